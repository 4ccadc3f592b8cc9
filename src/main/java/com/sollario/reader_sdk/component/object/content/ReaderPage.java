/*
 * Adds to the base page what is needed to show one PDF page: file names and URLs for the page, its
 * thumbnail and its overlay data, the parsed MediaObject list, and a few flags. Each accessor
 * reads or writes its field directly with no checks, so flags start false and references start
 * null until a parser or loader sets them.
 */
package com.sollario.reader_sdk.component.object.content;

import java.util.List;

/**
 * A PDF page of an edition, with its thumbnail and overlays (media objects).
 */
public class ReaderPage extends BaseReaderPage {

    /**
     * A plain flag that starts false; nothing in this class sets it.
     */
    private boolean mLoadedSafely;
    /**
     * Stored by reference, so changes made through the list from getMediaObjects appear in this
     * page.
     */
    private List<MediaObject> mMediaObjects;
    /**
     * The overlay file name and URL are plain strings with no link to the parsed list above;
     * setting them does not load or clear it.
     */
    private String mMediaObjectsFileName;
    private String mMediaObjectsUrl;
    private String mPageFileName;
    /**
     * Held only for callers to read; this class changes no behaviour based on it.
     */
    private boolean mPreview;
    /**
     * A hint stored for the viewer; nothing here switches to double-page mode because of it.
     */
    private boolean mSuggestDoublePageMode;
    /**
     * Like the overlay pair, the thumbnail file name and URL are independent strings, and either
     * can be set without the other.
     */
    private String mThumbnailFileName;
    private String mThumbnailUrl;
    private String mThumbsPageId;
    private String mViewId;

    public boolean isLoadedSafely() {
        return mLoadedSafely;
    }

    public void setLoadedSafely(boolean loadedSafely) {
        mLoadedSafely = loadedSafely;
    }

    public List<MediaObject> getMediaObjects() {
        return mMediaObjects;
    }

    public void setMediaObjects(List<MediaObject> mediaObjects) {
        mMediaObjects = mediaObjects;
    }

    public String getMediaObjectsFileName() {
        return mMediaObjectsFileName;
    }

    public void setMediaObjectsFileName(String mediaObjectsFileName) {
        mMediaObjectsFileName = mediaObjectsFileName;
    }

    public String getMediaObjectsUrl() {
        return mMediaObjectsUrl;
    }

    public void setMediaObjectsUrl(String mediaObjectsUrl) {
        mMediaObjectsUrl = mediaObjectsUrl;
    }

    public String getPageFileName() {
        return mPageFileName;
    }

    public void setPageFileName(String pageFileName) {
        mPageFileName = pageFileName;
    }

    public boolean isPreview() {
        return mPreview;
    }

    public void setPreview(boolean preview) {
        mPreview = preview;
    }

    public boolean isSuggestDoublePageMode() {
        return mSuggestDoublePageMode;
    }

    public void setSuggestDoublePageMode(boolean suggestDoublePageMode) {
        mSuggestDoublePageMode = suggestDoublePageMode;
    }

    public String getThumbnailFileName() {
        return mThumbnailFileName;
    }

    public void setThumbnailFileName(String thumbnailFileName) {
        mThumbnailFileName = thumbnailFileName;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        mThumbnailUrl = thumbnailUrl;
    }

    public String getThumbsPageId() {
        return mThumbsPageId;
    }

    public void setThumbsPageId(String thumbsPageId) {
        mThumbsPageId = thumbsPageId;
    }

    public String getViewId() {
        return mViewId;
    }

    public void setViewId(String viewId) {
        mViewId = viewId;
    }
}
