package com.sollario.reader_sdk.component.object.db.dao;

import com.sollario.reader_sdk.component.object.content.PageZero;

public abstract class PageZeroDao extends BaseReaderPageDao<PageZero> {
    @Override
    protected String getTableName() {
        return "PageZero";
    }
}
