/*
 * Holds one pullout row of a template edition as plain fields with a getter and setter each. No
 * value is validated, and the boolean field defaults to false.
 */
package com.sollario.reader_sdk.component.object.content.template;

/**
 * A pullout row of a template edition.
 */
public class TemplatePullout {

    private String mEditionGuid;
    /**
     * Defaults to false; nothing here sets it from the other fields.
     */
    private boolean mFiltered;
    private String mName;
    /**
     * Section id as text; it is not checked against any section.
     */
    private String mSectionid;
    private String mThumbnail;

    public String getEditionGuid() {
        return mEditionGuid;
    }

    public void setEditionGuid(String editionGuid) {
        mEditionGuid = editionGuid;
    }

    public boolean isFiltered() {
        return mFiltered;
    }

    public void setFiltered(boolean filtered) {
        mFiltered = filtered;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getSectionid() {
        return mSectionid;
    }

    public void setSectionid(String sectionid) {
        mSectionid = sectionid;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(String thumbnail) {
        mThumbnail = thumbnail;
    }
}
