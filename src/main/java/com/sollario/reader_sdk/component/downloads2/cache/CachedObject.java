/*
 * Data holder with plain accessors that extends Volley's Cache.Entry, so one object carries both
 * the file location and the HTTP cache fields. PSCacheManager fills it in put, changes its
 * directory in move and stores it through the cache DAO.
 */
package com.sollario.reader_sdk.component.downloads2.cache;

import com.android.volley.Cache;

/**
 * One cached download: the URL, where its file lies (dirPath/filename) and the HTTP cache fields of
 * Volley's Cache.Entry. Keyed by key (the URL's hash).
 */
public class CachedObject extends Cache.Entry {

    /**
     * Holds only the directory; the file is new File(dirPath, filename). move changes this field
     * while filename stays the same.
     */
    private String mDirPath;
    private long mDownloadId;
    private String mFilename;
    /**
     * PSCacheManager.put sets hashedUrl, key and filename all to the same SHA-1 hex of the URL.
     */
    private String mHashedUrl;
    /**
     * PSCacheManager.put sets this to true for data it has written itself.
     */
    private boolean mFromCache;
    private boolean mFromZip;
    private String mKey;
    private String mType;
    private String mUrl;

    public String getDirPath() {
        return mDirPath;
    }

    public void setDirPath(String dirPath) {
        mDirPath = dirPath;
    }

    public long getDownloadId() {
        return mDownloadId;
    }

    public void setDownloadId(long downloadId) {
        mDownloadId = downloadId;
    }

    public String getFilename() {
        return mFilename;
    }

    public void setFilename(String filename) {
        mFilename = filename;
    }

    public String getHashedUrl() {
        return mHashedUrl;
    }

    public void setHashedUrl(String hashedUrl) {
        mHashedUrl = hashedUrl;
    }

    public boolean isFromCache() {
        return mFromCache;
    }

    public void setIsFromCache(boolean fromCache) {
        mFromCache = fromCache;
    }

    public boolean isFromZip() {
        return mFromZip;
    }

    public void setIsFromZip(boolean fromZip) {
        mFromZip = fromZip;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
