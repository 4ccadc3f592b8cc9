/*
 * DAO for CachedObject rows: the BaseDao writes, single lookups by etag, key, filename, url or
 * hashed url, a count over a list of keys, a full listing, and deletion by key or by filename.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;

import java.util.List;

@Dao
public abstract class CacheDao implements BaseDao<CachedObject> {
    public abstract CachedObject getCachedObjectByEtag(String etag);

    public abstract CachedObject getCachedObjectByKey(String key);

    public abstract CachedObject getCachedObjectByFilename(String filename);

    public abstract CachedObject getCachedObjectByUrl(String url);

    public abstract CachedObject getCachedObjectByHashedUrl(String hashedUrl);

    public abstract int getCachedObjectCount(List<String> keys);

    public abstract List<CachedObject> getAllCachedObjects();

    public abstract void deleteByKey(String key);

    public abstract void deleteByFilename(String filename);
}
