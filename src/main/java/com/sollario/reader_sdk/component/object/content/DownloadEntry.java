/*
 * Holds one edition's download record as plain fields: its guid, a PSDownloadState, a timestamp,
 * the zip location and the content options used. Every getter and setter reads or writes its field
 * directly with no checks, so unset references stay null and the timestamp stays 0.
 */
package com.sollario.reader_sdk.component.object.content;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager.PSDownloadState;

/**
 * The download state of one edition, stored by the edition manager.
 */
public class DownloadEntry {

    private ContentOptions mContentOptions;
    private String mEditionGuid;
    private PSDownloadState mState;
    /**
     * A raw long whose unit and meaning are left to callers; nothing here sets or compares it.
     */
    private long mTimestamp;
    /**
     * Null until setZipLocation is called.
     */
    private String mZipLocation;

    public ContentOptions getContentOptions() {
        return mContentOptions;
    }

    public void setContentOptions(ContentOptions contentOptions) {
        mContentOptions = contentOptions;
    }

    public String getEditionGuid() {
        return mEditionGuid;
    }

    public void setEditionGuid(String editionGuid) {
        mEditionGuid = editionGuid;
    }

    public PSDownloadState getState() {
        return mState;
    }

    public void setState(PSDownloadState state) {
        mState = state;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public String getZipLocation() {
        return mZipLocation;
    }

    public void setZipLocation(String zipLocation) {
        mZipLocation = zipLocation;
    }
}
