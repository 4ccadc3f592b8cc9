/*
 * Room DAO for TemplatePullout rows, adding to the base DAO operations a lookup of one edition's
 * pullouts.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;

import java.util.List;

@Dao
public abstract class TemplatePulloutDao implements BaseDao<TemplatePullout> {
    /**
     * There is no ORDER BY, so row order is unspecified; Room returns an empty list when nothing
     * matches.
     */
    @Query("SELECT * FROM TemplatePullout WHERE editionGuid = :editionGuid")
    public abstract List<TemplatePullout> getTemplatePulloutsByEditionGuid(String editionGuid);
}
