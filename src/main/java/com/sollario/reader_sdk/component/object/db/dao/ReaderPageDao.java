package com.sollario.reader_sdk.component.object.db.dao;

import com.sollario.reader_sdk.component.object.content.ReaderPage;

public abstract class ReaderPageDao extends BaseReaderPageDao<ReaderPage> {
    @Override
    protected String getTableName() {
        return "ReaderPage";
    }
}
