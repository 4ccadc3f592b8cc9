package com.sollario.reader_sdk.component.downloads2;

import com.android.volley.Cache;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.reader_sdk.component.content.ContentOptions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Requests are kept here while they are queued; the content manager loads on its own threads, so
 * a URL that is not queued here has no active request.
 */
public class PSDownloadsManager implements IDownloadsManager {

    private final Map<String, Object> mActiveRequests = new ConcurrentHashMap<>();

    @Override
    public Object getActiveRequest(String url) {
        return url != null ? mActiveRequests.get(url) : null;
    }

    /** Through the app's download queue; "network_only" skips the saved copy, "prefer_network" skips the HTTP cache. */
    @Override
    public void download(Object tag, final String url, ContentOptions options, final Listeners.DownloadListener listener) {
        String strategy = options != null ? options.cacheStrategy : "prefer_cache";
        mActiveRequests.put(url, tag != null ? tag : url);
        RequestQueueSingleton.getInstance().download(url, !"network_only".equals(strategy), !"prefer_network".equals(strategy), null, url,
                new Listeners.DownloadListener() {
                    @Override
                    public void onSuccess(String doneUrl, boolean isFromCache, Cache.Entry cacheEntry) {
                        mActiveRequests.remove(url);
                        if (listener != null) listener.onSuccess(doneUrl, isFromCache, cacheEntry);
                    }

                    @Override
                    public void onFailure(String failedUrl, BaseError error) {
                        mActiveRequests.remove(url);
                        if (listener != null) listener.onFailure(failedUrl, error);
                    }

                    @Override
                    public void onAddedToDownloadQueue() {
                        if (listener != null) listener.onAddedToDownloadQueue();
                    }
                });
    }
}
