/*
 * Extends ReaderEdition with the settings of a template (non-PDF) edition, kept as plain fields
 * with a getter and setter each. The rules object and the page-browser section map are structured
 * values; Converters gives them database forms, the rules as JSON text and the map as a JSON
 * object keyed by number. Nothing is derived or validated here.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.util.SparseArray;

import com.sollario.reader_sdk.component.object.content.ReaderEdition;

/**
 * A template (non-PDF) edition.
 */
public class TemplateEdition extends ReaderEdition {

    private String mApplicationGuid;
    private String mArticleMode;
    private String mCache;
    private String mDateMode;
    /**
     * Null until set; Converters stores it as JSON text and reads it back as a
     * TemplateEditionRules instance.
     */
    private TemplateEditionRules mEditionRules;
    /**
     * A numeric form of the publication date kept beside any string dates; it defaults to 0 when
     * unset.
     */
    private long mEpochPubDate;
    private boolean mFinishedProcessing;
    private String mFlow;
    private String mImage;
    /**
     * Defaults to 0 when never set, so a zero here does not show the edition was processed.
     */
    private long mLastProcessed;
    private boolean mLive;
    /**
     * Maps an integer key to a section name. Converters stores it as a JSON object, for example
     * keys 0 and 5 with "Front" and "Sport" become {"0":"Front","5":"Sport"}.
     */
    private SparseArray<String> mPageBrowserSections;
    private boolean mSilentPushSent;

    public String getApplicationGuid() {
        return mApplicationGuid;
    }

    public void setApplicationGuid(String applicationGuid) {
        mApplicationGuid = applicationGuid;
    }

    public String getArticleMode() {
        return mArticleMode;
    }

    public void setArticleMode(String articleMode) {
        mArticleMode = articleMode;
    }

    public String getCache() {
        return mCache;
    }

    public void setCache(String cache) {
        mCache = cache;
    }

    public String getDateMode() {
        return mDateMode;
    }

    public void setDateMode(String dateMode) {
        mDateMode = dateMode;
    }

    public TemplateEditionRules getEditionRules() {
        return mEditionRules;
    }

    public void setEditionRules(TemplateEditionRules editionRules) {
        mEditionRules = editionRules;
    }

    public long getEpochPubDate() {
        return mEpochPubDate;
    }

    public void setEpochPubDate(long epochPubDate) {
        mEpochPubDate = epochPubDate;
    }

    public boolean isFinishedProcessing() {
        return mFinishedProcessing;
    }

    public void setFinishedProcessing(boolean finishedProcessing) {
        mFinishedProcessing = finishedProcessing;
    }

    public String getFlow() {
        return mFlow;
    }

    public void setFlow(String flow) {
        mFlow = flow;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public long getLastProcessed() {
        return mLastProcessed;
    }

    public void setLastProcessed(long lastProcessed) {
        mLastProcessed = lastProcessed;
    }

    public boolean isLive() {
        return mLive;
    }

    public void setLive(boolean live) {
        mLive = live;
    }

    /**
     * Returns the stored SparseArray itself, so changes through it alter this edition's map.
     */
    public SparseArray<String> getPageBrowserSections() {
        return mPageBrowserSections;
    }

    public void setPageBrowserSections(SparseArray<String> pageBrowserSections) {
        mPageBrowserSections = pageBrowserSections;
    }

    public boolean isSilentPushSent() {
        return mSilentPushSent;
    }

    public void setSilentPushSent(boolean silentPushSent) {
        mSilentPushSent = silentPushSent;
    }
}
