/*
 * Holds a publication's name, its publish and processed dates, the guid of its latest edition and
 * its list of ReaderEdition objects, plus live and processed flags. Accessors read and write
 * fields directly, so the edition list is shared by reference and nothing checks that the latest
 * guid matches an entry in it.
 */
package com.sollario.reader_sdk.component.object.content;

import java.util.List;

/**
 * A publication and its list of editions (newest first, as the server lists them).
 */
public class ReaderPublication extends BaseContent {

    private String mName;
    /**
     * Both dates stay as text; this class never parses or compares them.
     */
    private String mPublishDate;
    private String mProcessedDate;
    private String mLatestEditionGuid;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPublishDate() {
        return mPublishDate;
    }

    public void setPublishDate(String publishDate) {
        mPublishDate = publishDate;
    }

    public String getProcessedDate() {
        return mProcessedDate;
    }

    public void setProcessedDate(String processedDate) {
        mProcessedDate = processedDate;
    }

    public String getLatestEditionGuid() {
        return mLatestEditionGuid;
    }

    public void setLatestEditionGuid(String latestEditionGuid) {
        mLatestEditionGuid = latestEditionGuid;
    }


    /**
     * Stored as given, with no sorting or copying here, so its order is whatever the caller set.
     */
    private List<ReaderEdition> mEditions;
    /**
     * Both flags start false until their setters are called.
     */
    private boolean mIsLive;
    private boolean mHasProcessed;

    public List<ReaderEdition> getEditions() {
        return mEditions;
    }

    public void setEditions(List<ReaderEdition> editions) {
        mEditions = editions;
    }

    public boolean isLive() {
        return mIsLive;
    }

    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }

    public boolean hasProcessed() {
        return mHasProcessed;
    }

    public void setHasProcessed(boolean hasProcessed) {
        mHasProcessed = hasProcessed;
    }
}
