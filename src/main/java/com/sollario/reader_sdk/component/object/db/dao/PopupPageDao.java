package com.sollario.reader_sdk.component.object.db.dao;

import com.sollario.reader_sdk.component.object.content.PopupPage;

public abstract class PopupPageDao extends BaseReaderPageDao<PopupPage> {
    @Override
    protected String getTableName() {
        return "PopupPage";
    }
}
