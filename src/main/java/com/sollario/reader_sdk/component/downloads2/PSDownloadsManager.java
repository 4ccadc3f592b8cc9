package com.sollario.reader_sdk.component.downloads2;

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
}
