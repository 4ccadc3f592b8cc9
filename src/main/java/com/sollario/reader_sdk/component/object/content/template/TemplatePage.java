/*
 * Extends PopupPage with the layout settings of one page of a template edition, kept in plain
 * fields with a getter and setter each. A page links to its articles in two ways: mArticles holds
 * TemplateArticleStub entries carrying only a guid, and mFullArticles holds complete
 * TemplateArticle objects. Adverts, stubs, hyperlinks and puzzles are lists whose element types
 * Converters can store as JSON text. The section kind is an enum that Converters stores by
 * constant name.
 */
package com.sollario.reader_sdk.component.object.content.template;

import com.sollario.reader_sdk.component.object.content.PopupPage;

import java.util.List;

/**
 * A page of a template (non-PDF) edition.
 */
public class TemplatePage extends PopupPage {

    private String mAdvertType;
    /**
     * Null until set; Converters turns a List<TemplateAdvert> into JSON text and back.
     */
    private List<TemplateAdvert> mAdverts;
    private String mAppendToUrl;
    /**
     * Light references holding only an article guid, unlike mFullArticles, which carries complete
     * articles.
     */
    private List<TemplateArticleStub> mArticles;
    private boolean mDisableDoubleTap;
    private boolean mDisableLoadInAdvance;
    private boolean mExternal;
    private boolean mFullPage;
    /**
     * Stored through Converters' List<String> JSON pair, so an empty list and null stay distinct.
     */
    private List<String> mHyperlinks;
    private boolean mInteractive;
    /**
     * Null until set, which differs from NONE; Converters writes the constant's name and reads it
     * back with valueOf.
     */
    private TemplatePage.SectionEnum mIsSectionPage;
    private String mLevel;
    /**
     * Sort position of the page; an unset value reads as 0, the same as an explicit first
     * position.
     */
    private int mOrderBy;
    private String mOriginalTemplateName;
    private boolean mPage0;
    /**
     * Plain int that defaults to 0 when unset; no check limits it to known platforms.
     */
    private int mPlatformId;
    private boolean mPullout;
    /**
     * Null until set; Converters has a JSON pair for List<TemplatePuzzle>.
     */
    private List<TemplatePuzzle> mPuzzles;
    private String mSection;
    private String mSectionColour;
    private String mTemplateName;

    public String getAdvertType() {
        return mAdvertType;
    }

    public void setAdvertType(String advertType) {
        mAdvertType = advertType;
    }

    public List<TemplateAdvert> getAdverts() {
        return mAdverts;
    }

    public void setAdverts(List<TemplateAdvert> adverts) {
        mAdverts = adverts;
    }

    public String getAppendToUrl() {
        return mAppendToUrl;
    }

    public void setAppendToUrl(String appendToUrl) {
        mAppendToUrl = appendToUrl;
    }

    public List<TemplateArticleStub> getArticles() {
        return mArticles;
    }

    public void setArticles(List<TemplateArticleStub> articles) {
        mArticles = articles;
    }

    public boolean isDisableDoubleTap() {
        return mDisableDoubleTap;
    }

    public void setDisableDoubleTap(boolean disableDoubleTap) {
        mDisableDoubleTap = disableDoubleTap;
    }

    public boolean isDisableLoadInAdvance() {
        return mDisableLoadInAdvance;
    }

    public void setDisableLoadInAdvance(boolean disableLoadInAdvance) {
        mDisableLoadInAdvance = disableLoadInAdvance;
    }

    public boolean isExternal() {
        return mExternal;
    }

    public void setExternal(boolean external) {
        mExternal = external;
    }

    public boolean isFullPage() {
        return mFullPage;
    }

    public void setFullPage(boolean fullPage) {
        mFullPage = fullPage;
    }

    public List<String> getHyperlinks() {
        return mHyperlinks;
    }

    public void setHyperlinks(List<String> hyperlinks) {
        mHyperlinks = hyperlinks;
    }

    public boolean isInteractive() {
        return mInteractive;
    }

    public void setInteractive(boolean interactive) {
        mInteractive = interactive;
    }

    /**
     * May return null, so callers comparing against SectionEnum constants must handle that case.
     */
    public TemplatePage.SectionEnum getIsSectionPage() {
        return mIsSectionPage;
    }

    public void setIsSectionPage(TemplatePage.SectionEnum isSectionPage) {
        mIsSectionPage = isSectionPage;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String level) {
        mLevel = level;
    }

    public int getOrderBy() {
        return mOrderBy;
    }

    public void setOrderBy(int orderBy) {
        mOrderBy = orderBy;
    }

    public String getOriginalTemplateName() {
        return mOriginalTemplateName;
    }

    public void setOriginalTemplateName(String originalTemplateName) {
        mOriginalTemplateName = originalTemplateName;
    }

    public boolean isPage0() {
        return mPage0;
    }

    public void setPage0(boolean page0) {
        mPage0 = page0;
    }

    public int getPlatformId() {
        return mPlatformId;
    }

    public void setPlatformId(int platformId) {
        mPlatformId = platformId;
    }

    public boolean isPullout() {
        return mPullout;
    }

    public void setPullout(boolean pullout) {
        mPullout = pullout;
    }

    public List<TemplatePuzzle> getPuzzles() {
        return mPuzzles;
    }

    public void setPuzzles(List<TemplatePuzzle> puzzles) {
        mPuzzles = puzzles;
    }

    public String getSection() {
        return mSection;
    }

    public void setSection(String section) {
        mSection = section;
    }

    public String getSectionColour() {
        return mSectionColour;
    }

    public void setSectionColour(String sectionColour) {
        mSectionColour = sectionColour;
    }

    public String getTemplateName() {
        return mTemplateName;
    }

    public void setTemplateName(String templateName) {
        mTemplateName = templateName;
    }

    /**
     * Stored by name. Renaming or removing a constant makes valueOf throw IllegalArgumentException
     * when an older stored name is read back.
     */
    public enum SectionEnum {
        NONE, SECTION, SUBSECTION
    }

    /**
     * Complete articles of the page, kept apart from the guid-only stubs in mArticles; the two
     * lists are not kept in step by this class.
     */
    private List<TemplateArticle> mFullArticles;

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<TemplateArticle> getFullArticles() {
        return mFullArticles;
    }

    public void setFullArticles(List<TemplateArticle> fullArticles) {
        mFullArticles = fullArticles;
    }
}
