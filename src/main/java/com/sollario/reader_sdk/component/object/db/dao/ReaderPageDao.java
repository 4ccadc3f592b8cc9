/*
 * Points the shared page queries of BaseReaderPageDao at the ReaderPage table.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.ReaderPage;

@Dao
public abstract class ReaderPageDao extends BaseReaderPageDao<ReaderPage> {
    @Override
    protected String getTableName() {
        return "ReaderPage";
    }
}
