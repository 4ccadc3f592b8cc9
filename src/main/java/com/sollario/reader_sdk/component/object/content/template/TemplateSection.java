/*
 * Holds one section row of a template edition in plain fields with a getter and setter each. The
 * advert list uses the same TemplateAdvert type as TemplatePage, which Converters stores as JSON
 * text.
 */
package com.sollario.reader_sdk.component.object.content.template;

import java.util.List;

/**
 * A section row of a template edition.
 */
public class TemplateSection {

    /**
     * Stored by reference and null until set; the getter returns this same list.
     */
    private List<TemplateAdvert> mAdverts;
    /**
     * Colour kept as raw text with no format check.
     */
    private String mColour;
    private String mEditionGuid;
    private String mLogoUrl;
    private String mName;
    /**
     * Guid of this section; mEditionGuid ties it to its edition, and neither is checked.
     */
    private String mSectionGuid;

    public List<TemplateAdvert> getAdverts() {
        return mAdverts;
    }

    public void setAdverts(List<TemplateAdvert> adverts) {
        mAdverts = adverts;
    }

    public String getColour() {
        return mColour;
    }

    public void setColour(String colour) {
        mColour = colour;
    }

    public String getEditionGuid() {
        return mEditionGuid;
    }

    public void setEditionGuid(String editionGuid) {
        mEditionGuid = editionGuid;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        mLogoUrl = logoUrl;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getSectionGuid() {
        return mSectionGuid;
    }

    public void setSectionGuid(String sectionGuid) {
        mSectionGuid = sectionGuid;
    }
}
