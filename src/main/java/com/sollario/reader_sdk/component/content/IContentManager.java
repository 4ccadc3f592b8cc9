/*
 * Defines the content manager's contract. Callers pass a guid, url or page, optional
 * ContentOptions and a listener. The listener answers through deliverContent on success and
 * through failed with a ContentException otherwise. Two methods answer with LiveData from the
 * content database instead of a listener. cancel(url) marks a url so that a fetch already running
 * for it is not delivered.
 */
package com.sollario.reader_sdk.component.content;

import androidx.lifecycle.LiveData;

import com.sollario.reader_sdk.IManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.SearchResult;

import java.util.Date;
import java.util.List;

/**
 * Gets the reader's content (config, publication, editions, pages, overlays, feeds) from the
 * cache, the content database or the network, and answers through listeners off the UI thread.
 */
public interface IContentManager extends IManager {

    /**
     * Callback for a single item, so T is bound to IContent.
     */
    interface IContentListener<T extends IContent> {
        void deliverContent(T content);

        void failed(ContentException ex);
    }

    /**
     * T is unbounded, so plain lists such as List<MediaObject> or List<SearchResult> can be
     * delivered.
     */
    interface IContentListListener<T> {
        void deliverContent(T content);

        void failed(ContentException ex);
    }

    /**
     * Adds download progress, keyed by edition guid and reported with the edition manager's
     * download state.
     */
    interface IContentProgressListener<T extends IContent> extends IContentListener<T> {
        void progressUpdate(String editionGuid, int progress, PSEditionManager.PSDownloadState state);
    }

    /**
     * In PSContentManager the parsed config is also stored in the config manager before it is
     * delivered.
     */
    void getConfig(String fileName, IContentListener<PSConfig> listener);

    void getPublication(ContentOptions options, IContentListener<ReaderPublication> listener);

    /**
     * In PSContentManager this overload passes null options, and loadEdition then fetches with
     * "prefer_network".
     */
    void getEdition(String editionGuid, IContentListener<PageCollection> listener);

    void getEdition(String editionGuid, ContentOptions options, IContentListener<PageCollection> listener);

    /**
     * In PSContentManager this builds options with only pageType set.
     */
    void getEdition(String editionGuid, String pageType, IContentListener<PageCollection> listener);

    LiveData<PageCollection> getDistinctLiveEdition(String editionGuid, ContentOptions options);

    /**
     * In PSContentManager a pageId gives a one-off lookup; otherwise the page is found by pageNum.
     */
    LiveData<ReaderPage> getLivePage(String editionGuid, ContentOptions options);

    void getPageContent(BaseReaderPage page, IContentListener<IContent> listener);

    void getOverlays(ReaderPage page, IContentListListener<List<MediaObject>> listener);

    void getPageZero(String editionGuid, IContentListener<PageZero> listener);

    void getFeed(String url, IContentListener<Feed> listener);

    void getFeed(String url, ContentOptions options, IContentListener<Feed> listener);

    void getZones(String editionGuid, Date date, IContentListListener<List<ReaderPublication>> listener);

    void getSearchResults(String query, String editionGuid, boolean isArchive, IContentListListener<List<SearchResult>> listener);

    /**
     * In PSContentManager a null or empty guid list delivers an empty list.
     */
    void getEditionListFromDb(List<String> editionGuids, IContentListListener<List<PageCollection>> listener);

    void getEditionListFromDb(boolean downloadedOnly, IContentListListener<List<PageCollection>> listener);

    /**
     * In PSContentManager pageType "template" reads template editions. A null guid list keeps
     * every edition.
     */
    void getEditionListFromDb(List<String> editionGuids, boolean downloadedOnly, IContentListListener<List<IContent>> listener, ContentOptions options);

    void deleteEdition(PageCollection edition, IContentListener<PageCollection> listener);

    void moveContent(IContent content, String destinationPath, IContentListener<IContent> listener);

    /**
     * Has an effect only while a fetch for exactly this url is running or starts later.
     */
    void cancel(String url);
}
