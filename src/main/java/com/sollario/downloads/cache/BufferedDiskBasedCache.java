package com.sollario.downloads.cache;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * The permanent cache: the last good copy of each feed, kept on disk and read when the device is
 * offline or a download fails.
 */
public class BufferedDiskBasedCache extends DiskBasedCache
{
    public BufferedDiskBasedCache(File rootDirectory, int maxCacheSizeInBytes)
    {
        super(rootDirectory, maxCacheSizeInBytes);
    }

    /**
     * The file name that the cache stores a key under: the hash codes of the key's two halves.
     */
    public static String getFilenameForKey(String key)
    {
        int firstHalfLength = key.length() / 2;
        String localFilename = String.valueOf(key.substring(0, firstHalfLength).hashCode());
        localFilename += String.valueOf(key.substring(firstHalfLength).hashCode());
        return localFilename;
    }

    /**
     * One-off clean-up: drops every entry except the core feed and the edition lists, which the
     * app needs to start offline. Nothing happens once the clean-up has been done.
     */
    public synchronized void invalidateEverything(String coreUrl, String editionListUrl, String editionCoverUrl, boolean doneCleanup)
    {
        if(doneCleanup)
            return;

        String[] keep = {coreUrl, editionListUrl, editionCoverUrl};
        Cache.Entry[] entries = new Cache.Entry[keep.length];
        for(int i = 0; i < keep.length; i++)
        {
            if(keep[i] != null)
                entries[i] = get(keep[i]);
        }

        clear();

        for(int i = 0; i < keep.length; i++)
        {
            if(entries[i] != null)
                put(keep[i], entries[i]);
        }
    }
}
