/*
 * Points the shared page queries of BaseReaderPageDao at the PopupPage table.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.PopupPage;

@Dao
public abstract class PopupPageDao extends BaseReaderPageDao<PopupPage> {
    @Override
    protected String getTableName() {
        return "PopupPage";
    }
}
