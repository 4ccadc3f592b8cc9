package com.sollario.reader_sdk.component.downloads2;

/**
 * The reader's queued downloads, by URL.
 */
public interface IDownloadsManager {
    /** The queued request for the URL, or null when none is queued. */
    Object getActiveRequest(String url);
}
