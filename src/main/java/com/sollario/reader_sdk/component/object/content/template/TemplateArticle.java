/*
 * Holds one article row of a template edition as plain mutable fields, one getter and setter per
 * field. Nothing is validated, copied or derived, so each getter returns exactly what was last
 * set. Object fields stay null and primitives stay false or 0 until a setter runs. TemplatePage
 * carries objects of this class in its full-article list, next to its TemplateArticleStub entries,
 * which hold only an article guid. The image and video lists use element types that Converters can
 * turn to and from JSON text.
 */
package com.sollario.reader_sdk.component.object.content.template;

import java.util.List;

/**
 * A article row of a template edition.
 */
public class TemplateArticle {

    private String mArticleGuid;
    private String mArticleTemplate;
    private String mAuthor;
    private String mAuthorCredit;
    private String mAuthoremail;
    private String mByline;
    private String mDateCreated;
    private String mDescription;
    private String mDescriptionNoScript;
    /**
     * Defaults to false, so an article built without calling the setter has drop caps enabled.
     */
    private boolean mDropcapsDisabled;
    /**
     * Guid of the edition this article belongs to; nothing here checks that it names an existing
     * edition.
     */
    private String mEditionGuid;
    private String mHeadline;
    /**
     * Stored by reference; Converters has a JSON converter pair for List<TemplateImage>, and null
     * stays null through it.
     */
    private List<TemplateImage> mImages;
    private String mLabel;
    /**
     * Position among its section's articles; an article whose order was never set reads as 0 and
     * ties with any real first article.
     */
    private int mOrderInSection;
    /**
     * Kept as the raw text it was set with, alongside mDateCreated; neither date is parsed or
     * checked here, so callers must handle format and null themselves.
     */
    private String mPublishDatetime;
    private String mSectionColour;
    private String mSectionName;
    private String mShareLink;
    private String mShortDescription;
    private String mShortHeadline;
    private String mSubHeadline;
    private String mTextDescription;
    private String mUniqueId;
    private List<TemplateVideo> mVideos;

    public String getArticleGuid() {
        return mArticleGuid;
    }

    public void setArticleGuid(String articleGuid) {
        mArticleGuid = articleGuid;
    }

    public String getArticleTemplate() {
        return mArticleTemplate;
    }

    public void setArticleTemplate(String articleTemplate) {
        mArticleTemplate = articleTemplate;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }

    public String getAuthorCredit() {
        return mAuthorCredit;
    }

    public void setAuthorCredit(String authorCredit) {
        mAuthorCredit = authorCredit;
    }

    public String getAuthoremail() {
        return mAuthoremail;
    }

    public void setAuthoremail(String authoremail) {
        mAuthoremail = authoremail;
    }

    public String getByline() {
        return mByline;
    }

    public void setByline(String byline) {
        mByline = byline;
    }

    public String getDateCreated() {
        return mDateCreated;
    }

    public void setDateCreated(String dateCreated) {
        mDateCreated = dateCreated;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescriptionNoScript() {
        return mDescriptionNoScript;
    }

    public void setDescriptionNoScript(String descriptionNoScript) {
        mDescriptionNoScript = descriptionNoScript;
    }

    public boolean isDropcapsDisabled() {
        return mDropcapsDisabled;
    }

    public void setDropcapsDisabled(boolean dropcapsDisabled) {
        mDropcapsDisabled = dropcapsDisabled;
    }

    public String getEditionGuid() {
        return mEditionGuid;
    }

    public void setEditionGuid(String editionGuid) {
        mEditionGuid = editionGuid;
    }

    public String getHeadline() {
        return mHeadline;
    }

    public void setHeadline(String headline) {
        mHeadline = headline;
    }

    /**
     * Returns the stored list itself, so adding or removing images through it changes this
     * article's list.
     */
    public List<TemplateImage> getImages() {
        return mImages;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes the caller makes to that list
     * show up here.
     */
    public void setImages(List<TemplateImage> images) {
        mImages = images;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public int getOrderInSection() {
        return mOrderInSection;
    }

    public void setOrderInSection(int orderInSection) {
        mOrderInSection = orderInSection;
    }

    public String getPublishDatetime() {
        return mPublishDatetime;
    }

    public void setPublishDatetime(String publishDatetime) {
        mPublishDatetime = publishDatetime;
    }

    public String getSectionColour() {
        return mSectionColour;
    }

    public void setSectionColour(String sectionColour) {
        mSectionColour = sectionColour;
    }

    public String getSectionName() {
        return mSectionName;
    }

    public void setSectionName(String sectionName) {
        mSectionName = sectionName;
    }

    public String getShareLink() {
        return mShareLink;
    }

    public void setShareLink(String shareLink) {
        mShareLink = shareLink;
    }

    public String getShortDescription() {
        return mShortDescription;
    }

    public void setShortDescription(String shortDescription) {
        mShortDescription = shortDescription;
    }

    public String getShortHeadline() {
        return mShortHeadline;
    }

    public void setShortHeadline(String shortHeadline) {
        mShortHeadline = shortHeadline;
    }

    public String getSubHeadline() {
        return mSubHeadline;
    }

    public void setSubHeadline(String subHeadline) {
        mSubHeadline = subHeadline;
    }

    public String getTextDescription() {
        return mTextDescription;
    }

    public void setTextDescription(String textDescription) {
        mTextDescription = textDescription;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public void setUniqueId(String uniqueId) {
        mUniqueId = uniqueId;
    }

    /**
     * Like getImages, returns the live stored list, or null if no videos were set.
     */
    public List<TemplateVideo> getVideos() {
        return mVideos;
    }

    public void setVideos(List<TemplateVideo> videos) {
        mVideos = videos;
    }
}
