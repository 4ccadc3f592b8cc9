package com.sollario.reader_sdk.component.downloads2;

import com.sollario.downloads.interfaces.Listeners;
import com.sollario.reader_sdk.component.content.ContentOptions;

/**
 * The reader's queued downloads, by URL.
 */
public interface IDownloadsManager {
    /** The queued request for the URL, or null when none is queued. */
    Object getActiveRequest(String url);

    /** Queues the URL's download under the tag (the URL when null), with the options' cache strategy. */
    void download(Object tag, String url, ContentOptions options, Listeners.DownloadListener listener);
}
