package com.sollario.reader_sdk.component.object.db.dao;

import com.sollario.reader_sdk.component.object.content.ReaderEdition;

public abstract class ReaderEditionDao extends BaseEditionDao<ReaderEdition> {
    @Override
    protected String getTableName() {
        return "ReaderEdition";
    }
}
