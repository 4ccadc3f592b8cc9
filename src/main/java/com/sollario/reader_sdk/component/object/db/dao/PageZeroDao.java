/*
 * Points the shared page queries of BaseReaderPageDao at the PageZero table.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.PageZero;

@Dao
public abstract class PageZeroDao extends BaseReaderPageDao<PageZero> {
    @Override
    protected String getTableName() {
        return "PageZero";
    }
}
