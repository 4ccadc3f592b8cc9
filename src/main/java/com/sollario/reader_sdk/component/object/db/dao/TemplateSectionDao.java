/*
 * Room DAO for TemplateSection rows, adding to the base DAO operations a lookup of one edition's
 * sections.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.sollario.reader_sdk.component.object.content.template.TemplateSection;

import java.util.List;

@Dao
public abstract class TemplateSectionDao implements BaseDao<TemplateSection> {
    /**
     * There is no ORDER BY, so section order is unspecified; Room returns an empty list when
     * nothing matches.
     */
    @Query("SELECT * FROM TemplateSection WHERE editionGuid = :editionGuid")
    public abstract List<TemplateSection> getTemplateSectionsByEditionGuid(String editionGuid);
}
