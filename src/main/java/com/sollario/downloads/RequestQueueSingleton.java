package com.sollario.downloads;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.sollario.downloads.cache.BufferedDiskBasedCache;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.downloads.interfaces.Listeners.DownloadListener;

import java.io.File;
import java.util.Map;

/**
 * The app's one Volley queue, and the permanent cache that holds the last good copy of each feed.
 * A downloaded body goes into the permanent cache only once its handler found it good (fileWasGood),
 * so a broken body never replaces a working offline copy.
 */
public class RequestQueueSingleton
{
    private static final int PERM_CACHE_SIZE = 50 * 1024 * 1024;
    private static RequestQueueSingleton sInstance;

    private final Context mContext;
    private final RequestQueue mRequestQueue;
    private final BufferedDiskBasedCache mPermCache;
    private boolean mPermCacheRead;

    private RequestQueueSingleton(Context context)
    {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mContext = appContext;
        mRequestQueue = new RequestQueue(new DiskBasedCache(new File(appContext.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
        mPermCache = new BufferedDiskBasedCache(new File(appContext.getFilesDir(), "permcache"), PERM_CACHE_SIZE);
    }

    /** Made by the application at start-up, before any download is asked for; one per application. */
    public static synchronized RequestQueueSingleton init(Context context)
    {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if(sInstance == null || sInstance.mContext != appContext)
            sInstance = new RequestQueueSingleton(appContext);
        return sInstance;
    }

    public static synchronized RequestQueueSingleton getInstance()
    {
        return sInstance;
    }

    public RequestQueue getRequestQueue()
    {
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request)
    {
        mRequestQueue.add(request);
    }

    public Cache getPermCache()
    {
        return readPermCache();
    }

    /** The cache's index is read from disk on first use. */
    private synchronized BufferedDiskBasedCache readPermCache()
    {
        if(!mPermCacheRead)
        {
            mPermCache.initialize();
            mPermCacheRead = true;
        }
        return mPermCache;
    }

    public Cache.Entry getPermCacheEntry(String url)
    {
        if(url == null)
            return null;
        return readPermCache().get(url);
    }

    /** The handler parsed the body: keep it as the offline copy of this url. */
    public void fileWasGood(String url, Cache.Entry entry)
    {
        if(url == null || entry == null || entry.data == null)
            return;
        readPermCache().put(url, entry);
    }

    /**
     * Fetches url with the given headers. When the download fails and useCache is set, the last good
     * copy from the permanent cache is handed over instead (isFromCache true); without one, the
     * listener gets the error. useHttpCache lets Volley answer from its own HTTP cache.
     * The request is tagged with key, which cancelDownload uses together with the url.
     */
    public void download(final String url, final boolean useCache, final boolean useHttpCache, Map<String, String> headers,
                         String key, final DownloadListener listener)
    {
        DownloadRequest request = new DownloadRequest(url, headers, listener, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Cache.Entry entry = useCache ? getPermCacheEntry(url) : null;
                if(listener == null)
                    return;
                if(entry != null && entry.data != null)
                {
                    listener.onSuccess(url, true, entry);
                }
                else
                {
                    BaseError baseError = DownloadErrorHolder.volleyErrorToDownloadError(error);
                    listener.onFailure(url, baseError != null ? baseError : DownloadErrorHolder.DownloadError.UNKNOWN);
                }
            }
        });
        request.setTag(key);
        request.setShouldCache(useHttpCache);
        mRequestQueue.add(request);
        if(listener != null)
            listener.onAddedToDownloadQueue();
    }

    /**
     * Cancels the requests tagged with one of the two values: a download matches when the other value
     * is its url, a request that another class queued with a plain tag matches by the tag alone.
     */
    public void cancelDownload(final String first, final String second)
    {
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter()
        {
            @Override
            public boolean apply(Request<?> request)
            {
                Object tag = request.getTag();
                if(tag == null || !(tag.equals(first) || tag.equals(second)))
                    return false;
                if(!(request instanceof DownloadRequest))
                    return true;
                String other = tag.equals(first) ? second : first;
                return request.getUrl().equals(other);
            }
        });
    }

    /** A GET whose result is the response as a cache entry: its body and headers. */
    private static class DownloadRequest extends Request<Cache.Entry>
    {
        private final Map<String, String> mHeaders;
        private final DownloadListener mListener;

        DownloadRequest(String url, Map<String, String> headers, DownloadListener listener, Response.ErrorListener errorListener)
        {
            super(Method.GET, url, errorListener);
            mHeaders = headers;
            mListener = listener;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError
        {
            return mHeaders != null ? mHeaders : super.getHeaders();
        }

        @Override
        protected Response<Cache.Entry> parseNetworkResponse(NetworkResponse response)
        {
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            if(entry == null)
            {
                entry = new Cache.Entry();
                entry.data = response.data;
                entry.responseHeaders = response.headers;
                entry.allResponseHeaders = response.allHeaders;
            }
            return Response.success(entry, entry);
        }

        @Override
        protected void deliverResponse(Cache.Entry entry)
        {
            if(mListener != null)
                mListener.onSuccess(getUrl(), false, entry);
        }
    }
}
