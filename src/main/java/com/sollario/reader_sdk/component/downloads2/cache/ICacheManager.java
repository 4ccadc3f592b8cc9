package com.sollario.reader_sdk.component.downloads2.cache;

import com.sollario.reader_sdk.IManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Downloads URLs to files and keeps their index (CachedObject rows) so they can be read offline.
 */
public interface ICacheManager extends IManager {

    interface CacheDaoListener {
        void success(CachedObject cachedObject);

        void failure(String localPath, ContentException ex);
    }

    /** Downloads url into the directory path (the cache directory when null) and indexes it. */
    void addToCache(String path, String url, CacheDaoListener listener);

    /** The index entry of url, or null when it is not cached or its file is gone. */
    CachedObject getCachedObject(String url);

    byte[] read(CachedObject cachedObject) throws ContentException;

    /** Stores data for url in the directory path (the cache directory when null). */
    CachedObject put(String path, String url, byte[] data) throws ContentException;

    /** Moves a cached file into the directory path and updates its entry. */
    CachedObject move(CachedObject cachedObject, String path) throws ContentException;

    void remove(String url);

    /** GETs url from the network (placeholder hosts go to the reader server). */
    byte[] fetch(String url) throws ContentException;
}
