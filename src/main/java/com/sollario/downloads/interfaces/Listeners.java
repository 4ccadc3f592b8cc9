package com.sollario.downloads.interfaces;

import com.android.volley.Cache;
import com.sollario.downloads.components.BaseError;

public class Listeners
{
    /**
     * onSuccess hands over the body as a cache entry: isFromCache is true when the network failed
     * and the last good copy was read from the permanent cache instead.
     */
    public interface DownloadListener
    {
        void onSuccess(String url, boolean isFromCache, Cache.Entry cacheEntry);

        void onFailure(String url, BaseError error);

        void onAddedToDownloadQueue();
    }
}
