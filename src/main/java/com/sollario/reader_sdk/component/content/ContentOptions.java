package com.sollario.reader_sdk.component.content;

import java.io.Serializable;

/**
 * Options of one content request: what to get (uniqueId, pageNum, pageId, pageType, date), how
 * (cacheStrategy: "prefer_cache" by default, "prefer_network", "cache_only", "network_only") and,
 * for fragments, where to show it (layoutId, addToBackStack, fragmentClass).
 */
public class ContentOptions implements Serializable {
    public String uniqueId;
    public int pageNum;
    public String pageId;
    public String pageType;
    public String date;
    public int layoutId;
    public boolean addToBackStack = true;
    public String cacheStrategy = "prefer_cache";
    public String additionalUrl;
    public long lastModified;
    public boolean downloaded;
    public boolean isRenewal;
    public String requestedPath;
    public Class fragmentClass;

    public ContentOptions() {
    }

    public ContentOptions(ContentOptions other) {
        if (other != null) {
            uniqueId = other.uniqueId;
            pageNum = other.pageNum;
            pageId = other.pageId;
            pageType = other.pageType;
            date = other.date;
            layoutId = other.layoutId;
            addToBackStack = other.addToBackStack;
            cacheStrategy = other.cacheStrategy;
            additionalUrl = other.additionalUrl;
            lastModified = other.lastModified;
            downloaded = other.downloaded;
            isRenewal = other.isRenewal;
            requestedPath = other.requestedPath;
            fragmentClass = other.fragmentClass;
        }
    }
}
