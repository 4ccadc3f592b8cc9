/*
 * Points the shared edition queries of BaseEditionDao at the ReaderEdition table.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.ReaderEdition;

@Dao
public abstract class ReaderEditionDao extends BaseEditionDao<ReaderEdition> {
    @Override
    protected String getTableName() {
        return "ReaderEdition";
    }
}
