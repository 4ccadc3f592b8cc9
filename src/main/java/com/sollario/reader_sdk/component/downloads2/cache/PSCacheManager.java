/*
 * Stores each URL's bytes in a file named by the hex SHA-1 of the URL and records a CachedObject
 * row under the same key in the downloads database. addToCache runs fetch and then put on the
 * thread manager. getCachedObject and remove look rows up by hash(url), so callers must pass
 * exactly the URL string that was stored. The code keeps file and row in step: lookup deletes a
 * row whose file is gone, and move renames the file before it updates the row.
 */
package com.sollario.reader_sdk.component.downloads2.cache;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.db.DownloadsDatabase;
import com.sollario.reader_sdk.component.object.db.dao.CacheDao;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Cache of downloaded reader files under files/reader_cache, indexed in the downloads database.
 */
public class PSCacheManager extends BaseManager implements ICacheManager {

    private static final String TAG = "PS_PSCacheManager";

    public PSCacheManager(IReaderManager readerManager) {
        super(readerManager);
    }

    /**
     * Fetches the DAO through the database singleton on each call and needs the reader manager's
     * application context.
     */
    protected CacheDao getDao() {
        return DownloadsDatabase.getInstance(mReaderManager.getApplicationContext()).getCacheDao();
    }

    protected File getCacheDir() {
        File dir = new File(mReaderManager.getApplicationContext().getFilesDir(), "reader_cache");
        // mkdirs runs on every call so the directory exists even if it was deleted in the
        // meantime. Its false result when the directory already exists is ignored.
        dir.mkdirs();
        return dir;
    }

    /**
     * Returns lowercase hex of the SHA-1 of the UTF-8 bytes, which is 40 characters on this path.
     * Each of the 20 digest bytes becomes two digits, so byte 10 gives 0a and byte -1 gives ff.
     */
    public static String hash(String url) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // If SHA-1 is unavailable, the fallback is the 32-bit String hash in hex, at most 8
            // characters.
            return Integer.toHexString(url.hashCode());
        }
    }

    @Override
    public void addToCache(final String path, final String url, final CacheDaoListener listener) {
        // The work runs on the thread manager so that network and disk stay off the caller's
        // thread. The listener is called on that worker thread.
        PSThreadManager.getInstance().submit(() -> {
            try {
                CachedObject cached = put(path, url, fetch(url));
                if (listener != null) listener.success(cached);
            } catch (ContentException e) {
                // The failure reports the directory argument, which is null when the default cache
                // directory was meant.
                if (listener != null) listener.failure(path, e);
            }
        }, "addToCache");
    }

    @Override
    public CachedObject getCachedObject(String url) {
        // Lookup uses the hash of the exact URL string, so the same resource with a different lm
        // value is a separate entry.
        CachedObject cached = getDao().getCachedObjectByKey(hash(url));
        // A row whose file was deleted outside the cache is removed here. Callers then see a miss
        // and can download again.
        if (cached != null && !new File(cached.getDirPath(), cached.getFilename()).exists()) {
            getDao().delete(cached);
            return null;
        }
        return cached;
    }

    @Override
    public byte[] read(CachedObject cachedObject) throws ContentException {
        try (InputStream in = new FileInputStream(new File(cachedObject.getDirPath(), cachedObject.getFilename()))) {
            return readAll(in);
        } catch (IOException e) {
            throw new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
        }
    }

    @Override
    public CachedObject put(String path, String url, byte[] data) throws ContentException {
        // A null path means the default reader_cache directory.
        File dir = path != null ? new File(path) : getCacheDir();
        dir.mkdirs();
        String key = hash(url);
        // The file is named by the key, so storing the same URL again in the same directory
        // overwrites its file.
        File file = new File(dir, key);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            throw new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
        }
        CachedObject cached = new CachedObject();
        cached.setKey(key);
        cached.setHashedUrl(key);
        cached.setUrl(url);
        cached.setDirPath(dir.getPath());
        cached.setFilename(key);
        cached.setIsFromCache(true);
        // Both dates are set to the write time in milliseconds; no response headers are consulted
        // here.
        cached.serverDate = System.currentTimeMillis();
        cached.lastModified = cached.serverDate;
        getDao().upsert(cached);
        return cached;
    }

    @Override
    public CachedObject move(CachedObject cachedObject, String path) throws ContentException {
        File from = new File(cachedObject.getDirPath(), cachedObject.getFilename());
        File dir = new File(path);
        dir.mkdirs();
        File to = new File(dir, cachedObject.getFilename());
        // When source and target are the same file, nothing is renamed and only the row is
        // rewritten. A failed rename throws before the row changes, so the row still points at the
        // old place.
        if (!from.equals(to) && !from.renameTo(to)) {
            throw new ContentException(ContentException.Reason.EXCEPTION, TAG);
        }
        cachedObject.setDirPath(dir.getPath());
        getDao().upsert(cachedObject);
        return cachedObject;
    }

    @Override
    public void remove(String url) {
        CachedObject cached = getDao().getCachedObjectByKey(hash(url));
        if (cached != null) {
            new File(cached.getDirPath(), cached.getFilename()).delete();
            getDao().deleteByKey(cached.getKey());
        }
    }

    @Override
    public byte[] fetch(String url) throws ContentException {
        HttpURLConnection connection = null;
        try {
            // Placeholder hosts are rewritten to the reader server before the connection opens.
            // This needs the endpoint manager.
            String address = mReaderManager.getEndpointManager().toServerUrl(url);
            connection = (HttpURLConnection) new URL(address).openConnection();
            // The timeouts are in milliseconds: 15 s to connect and 30 s for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // A 404 and any other status of 400 or above both end as CONNECTION_ERROR through the
            // catch below. The 404 message carries the original URL, not the rewritten address.
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new FileNotFoundException(url);
            }
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        } catch (IOException e) {
            // throwConnectionError is typed to return byte[] only so it can sit in a return
            // statement; it always throws, and the finally block still disconnects.
            return throwConnectionError(e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private byte[] throwConnectionError(IOException e) throws ContentException {
        throw new ContentException(ContentException.Reason.CONNECTION_ERROR, TAG, e);
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // The loop stops when read returns -1 at the end of the stream, so an empty stream yields
        // an empty array.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
