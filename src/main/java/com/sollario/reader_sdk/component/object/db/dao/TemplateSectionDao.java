package com.sollario.reader_sdk.component.object.db.dao;

import com.sollario.reader_sdk.component.object.content.template.TemplateSection;

import java.util.List;

public abstract class TemplateSectionDao implements BaseDao<TemplateSection> {
    public abstract List<TemplateSection> getTemplateSectionsByEditionGuid(String editionGuid);
}
