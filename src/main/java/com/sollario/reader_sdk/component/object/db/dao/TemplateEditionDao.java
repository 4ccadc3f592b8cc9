/*
 * Room DAO for TemplateEdition rows, reusing BaseEditionDao's generic edition queries against its
 * own table name.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;

@Dao
public abstract class TemplateEditionDao extends BaseEditionDao<TemplateEdition> {
    @Override
    protected String getTableName() {
        return "TemplateEdition";
    }
}
