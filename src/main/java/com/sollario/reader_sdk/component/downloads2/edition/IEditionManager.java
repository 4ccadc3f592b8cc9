/*
 * Declares how offline editions are downloaded, queried, cancelled and removed, keyed by edition
 * guid. Downloads and removals report through the content manager's listener types instead of
 * return values, while isDownloaded, isInProgress, getState and matchesState answer at once.
 */
package com.sollario.reader_sdk.component.downloads2.edition;

import com.sollario.reader_sdk.IManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads whole editions (their zip) for offline reading, and removes them.
 */
public interface IEditionManager extends IManager {
    /**
     * Asynchronous: the listener gets progress updates, then either the edition or a failure.
     */
    void get(PageCollection edition, IContentManager.IContentProgressListener listener);

    void remove(PageCollection edition, IContentManager.IContentListener<PageCollection> listener);

    void remove(String editionGuid, IContentManager.IContentListener<PageCollection> listener);

    boolean isDownloaded(PageCollection edition);

    boolean isDownloaded(String editionGuid);

    boolean isInProgress(PageCollection edition);

    /**
     * Returns an enum nested in PSEditionManager, so callers of this interface also depend on that
     * class.
     */
    PSEditionManager.PSDownloadState getState(String editionGuid);

    boolean matchesState(String editionGuid, PSEditionManager.PSDownloadState state);

    void cancelDownload(String url, String editionGuid);

    /**
     * Registers a listener by guid, so a caller can follow a download that another caller started.
     */
    void addDownloadListener(String editionGuid, IContentManager.IContentProgressListener listener);

    /** Downloads in progress: edition guid to the progress values reported so far. */
    ConcurrentHashMap<String, ArrayList<Integer>> getDownloads();

    /**
     * Hooks around the core zip download and removal; PSEditionManager calls them from download
     * and from remove.
     */
    void downloadExtras(PageCollection edition, ContentOptions contentOptions);

    void removeExtras(PageCollection edition, AtomicInteger toRemoveCount, String finalProgressPath,
                      IContentManager.IContentListener<IContent> contentListener);
}
