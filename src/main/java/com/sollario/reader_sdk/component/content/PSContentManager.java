/*
 * Each remote request builds a url through the endpoint manager, pulls bytes through load, parses
 * them with the parser manager and answers the listener. getConfig, getPublication, getZones and
 * getSearchResults chain onto getFeed, so their parsing also runs inside getFeed's pooled task.
 * loadEdition is shared by getEdition and storeDownloadedEdition and always ends in storeEdition.
 * The only mutable state the class keeps is mCancelled: cancel adds a url, and load checks it
 * after each fetch. Exceptions sent through onError are reported and reach the listener as
 * ContentException.
 */
package com.sollario.reader_sdk.component.content;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.SearchResult;
import com.sollario.reader_sdk.component.object.db.ContentDatabase;
import com.sollario.reader_sdk.component.parser.IParser;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Default content manager. Text and files come through the cache manager by the options'
 * cacheStrategy ("prefer_cache", "prefer_network", "cache_only", "network_only"); a downloaded
 * edition is read from its folder; editions and their pages are stored in the content database
 * (bookmarks, saved editions). Work runs on the PSThreadManager pool and the listeners are called
 * there.
 */
public class PSContentManager extends BaseManager implements IContentManager {

    private static final String TAG = "PS_PSContentManager";
    /**
     * An edition counts as downloaded only when the edition manager says so and this file exists
     * in the edition's folder.
     */
    public static final String EDITION_FILE = "edition.json";

    /**
     * Copy-on-write set, so cancel and load can use it from different threads without locking.
     */
    private final Set<String> mCancelled = new CopyOnWriteArraySet<>();

    public PSContentManager(IReaderManager readerManager) {
        super(readerManager);
    }

    /**
     * Uses the shared database instance and creates it from the application context when none
     * exists yet.
     */
    protected ContentDatabase getDatabase() {
        ContentDatabase db = ContentDatabase.getInstance();
        return db != null ? db : ContentDatabase.create(mReaderManager.getApplicationContext());
    }

    protected ICacheManager getCache() {
        return mReaderManager.getCacheManager();
    }

    /** Reports t to the listener (any of the listener kinds) as a ContentException. */
    protected void onError(Object content, Throwable t, Object listener) {
        // A ContentException passes through unchanged. Any other throwable is wrapped with
        // Reason.EXCEPTION and kept as the cause.
        ContentException ce = t instanceof ContentException ? (ContentException) t
                : new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
        // Reported before the listener is called, even when there is no listener to tell.
        ReaderManager.reportError(ce);
        // A null listener, or one of neither kind, gets no call at all.
        if (listener instanceof IContentListener) {
            ((IContentListener) listener).failed(ce);
        } else if (listener instanceof IContentListListener) {
            ((IContentListListener) listener).failed(ce);
        }
    }

    //region Transport

    /** The bytes of url by the options' cache strategy. */
    protected byte[] load(String url, ContentOptions options, boolean[] fromCache) throws ContentException {
        // fromCache is a one-element out-parameter; index 0 is set to true only when the bytes
        // come from the cache. An empty url fails before the cache is touched.
        if (TextUtils.isEmpty(url)) {
            throw new ContentException(ContentException.Reason.INVALID_EDITION, TAG);
        }
        // Null options or a null strategy behave as "prefer_cache".
        String strategy = options != null && options.cacheStrategy != null ? options.cacheStrategy : "prefer_cache";
        ICacheManager cache = getCache();
        // With "network_only" the cache is never read, so there is also no cached copy to fall
        // back on below.
        CachedObject cached = "network_only".equals(strategy) ? null : cache.getCachedObject(url);
        // A hit returns at once for "cache_only" and "prefer_cache". For "prefer_network" a hit is
        // only kept as a fallback if the fetch fails.
        if (cached != null && ("cache_only".equals(strategy) || "prefer_cache".equals(strategy))) {
            fromCache[0] = true;
            return cache.read(cached);
        }
        // "cache_only" with no entry fails without going to the network.
        if ("cache_only".equals(strategy)) {
            throw new ContentException(ContentException.Reason.CONNECTION_ERROR, TAG);
        }
        try {
            // Clears an old cancel mark, so a cancel made before this fetch began does not drop
            // its result.
            mCancelled.remove(url);
            byte[] data = cache.fetch(url);
            // The remove is true only if cancel(url) ran during the fetch, and then the data is
            // neither cached nor returned. The UNKNOWN exception is caught just below, so a
            // cancelled fetch with a cached copy still answers from the cache.
            if (mCancelled.remove(url)) {
                throw new ContentException(ContentException.Reason.UNKNOWN, TAG);
            }
            // Stores fresh bytes under the url for later cache hits. This also happens for
            // "network_only" requests.
            cache.put(null, url, data);
            return data;
        } catch (ContentException e) {
            // Falls back to the cached copy on any failure except not found. Example: with
            // "prefer_network", a cached copy and a connection error, the cached bytes are
            // returned with fromCache true. A FileNotFoundException cause is rethrown even though
            // a cached copy exists.
            if (cached != null && !(e.getInternalException() instanceof FileNotFoundException)) {
                fromCache[0] = true;
                return cache.read(cached);
            }
            throw e;
        }
    }

    /**
     * loadEdition turns this case into INVALID_EDITION.
     */
    protected static boolean isNotFound(ContentException e) {
        return e.getInternalException() instanceof FileNotFoundException;
    }

    /**
     * Reads the whole file into memory. Try-with-resources closes the stream even when reading
     * fails.
     */
    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return com.sollario.reader_sdk.component.downloads2.cache.PSCacheManager.readAll(in);
        }
    }

    //endregion

    @Override
    public void getFeed(String url, IContentListener<Feed> listener) {
        // Null options make load use "prefer_cache".
        getFeed(url, null, listener);
    }

    @Override
    public void getFeed(final String url, final ContentOptions options, final IContentListener<Feed> listener) {
        // The listener's deliverContent runs inside the try on the pool thread. An exception
        // thrown by the listener itself is therefore sent back to its failed method through
        // onError.
        PSThreadManager.getInstance().submit(() -> {
            try {
                boolean[] fromCache = new boolean[1];
                // The bytes are always decoded as UTF-8.
                Feed feed = new Feed(url, new String(load(url, options, fromCache), StandardCharsets.UTF_8));
                feed.setIsFromCache(fromCache[0]);
                listener.deliverContent(feed);
            } catch (Throwable t) {
                onError(null, t, listener);
            }
        }, "getFeed");
    }

    @Override
    public void getConfig(final String fileName, final IContentListener<PSConfig> listener) {
        ContentOptions options = new ContentOptions();
        // The fetch tries the network first; the cached config is used only when the fetch fails
        // with anything other than not found.
        options.cacheStrategy = "prefer_network";
        getFeed(mReaderManager.getEndpointManager().getConfigEndpoint(fileName).toString(), options, new IContentListener<Feed>() {
            @Override
            public void deliverContent(Feed content) {
                try {
                    // Gson returns null for empty text, and that becomes a ContentException
                    // instead of a null config.
                    PSConfig config = new Gson().fromJson(content.getContent(), PSConfig.class);
                    if (config == null) {
                        throw new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    }
                    // The config manager is updated before the listener sees the config.
                    mReaderManager.getConfigManager().setConfig(config);
                    listener.deliverContent(config);
                } catch (Throwable t) {
                    onError(content, t, listener);
                }
            }

            @Override
            public void failed(ContentException ex) {
                // getFeed's onError has already reported the failure, so it is only passed on
                // here.
                listener.failed(ex);
            }
        });
    }

    @Override
    public void getPublication(final ContentOptions options, final IContentListener<ReaderPublication> listener) {
        final Bundle bundle = new Bundle();
        // The same bundle goes to the parser, so it sees pub_guid only when options name a
        // publication.
        if (options != null && options.uniqueId != null) {
            bundle.putString("pub_guid", options.uniqueId);
        }
        // Works on a copy so the caller's options keep their strategy. A null or "prefer_cache"
        // strategy becomes "prefer_network"; "cache_only" and "network_only" are kept as given.
        ContentOptions fetch = new ContentOptions(options);
        if (options == null || options.cacheStrategy == null || "prefer_cache".equals(options.cacheStrategy)) {
            fetch.cacheStrategy = "prefer_network";
        }
        String url = mReaderManager.getEndpointManager().getEditionsForPublicationEndpoint(bundle).toString();
        getFeed(url, fetch, new IContentListener<Feed>() {
            @Override
            public void deliverContent(Feed content) {
                try {
                    ReaderPublication publication = mReaderManager.getParserManager().parseReaderPublication(content.getContent(), bundle, null);
                    // An empty edition list passes this check; only a missing publication or a
                    // null list fails.
                    if (publication == null || publication.getEditions() == null) {
                        throw new ContentException(ContentException.Reason.INVALID_PUBLICATION, TAG);
                    }
                    // A parsed id wins. Otherwise the id comes from options and may still be null.
                    if (publication.getId() == null && options != null) {
                        publication.setId(options.uniqueId);
                    }
                    // Without a parsed latest guid, the first edition in the list is taken as the
                    // latest.
                    if (publication.getLatestEditionGuid() == null && !publication.getEditions().isEmpty()) {
                        publication.setLatestEditionGuid(publication.getEditions().get(0).getEditionGuid());
                    }
                    publication.setUrl(content.getUrl());
                    publication.setIsFromCache(content.isFromCache());
                    listener.deliverContent(publication);
                } catch (Throwable t) {
                    onError(content, t, listener);
                }
            }

            @Override
            public void failed(ContentException ex) {
                listener.failed(ex);
            }
        });
    }

    @Override
    public void getEdition(String editionGuid, IContentListener<PageCollection> listener) {
        // The cast selects the ContentOptions overload, because a bare null would match the String
        // overload too.
        getEdition(editionGuid, (ContentOptions) null, listener);
    }

    @Override
    public void getEdition(String editionGuid, String pageType, IContentListener<PageCollection> listener) {
        // cacheStrategy stays "prefer_cache", which loadEdition turns into "prefer_network".
        ContentOptions options = new ContentOptions();
        options.pageType = pageType;
        getEdition(editionGuid, options, listener);
    }

    @Override
    public void getEdition(final String editionGuid, final ContentOptions options, final IContentListener<PageCollection> listener) {
        PSThreadManager.getInstance().submit(() -> {
            try {
                // The listener runs on the pool thread. If it throws, the exception reaches its
                // failed method through onError.
                listener.deliverContent(loadEdition(editionGuid, options));
            } catch (Throwable t) {
                onError(null, t, listener);
            }
        }, "getEdition");
    }

    /**
     * The edition: from its folder when downloaded, else from the edition endpoint. It and its
     * pages are stored in the content database, keeping saved bookmarks. A guid the server does not
     * know, or an answer without pages, fails with INVALID_EDITION.
     */
    protected ReaderEdition loadEdition(String editionGuid, ContentOptions options) throws ContentException {
        if (TextUtils.isEmpty(editionGuid)) {
            throw new ContentException(ContentException.Reason.INVALID_EDITION, TAG);
        }
        File dir = PSEditionManager.getEditionDir(mReaderManager.getApplicationContext(), editionGuid);
        // Both checks must pass. An edition marked downloaded whose edition.json is missing is
        // fetched from the endpoint instead.
        boolean downloaded = mReaderManager.getEditionManager().isDownloaded(editionGuid) && new File(dir, EDITION_FILE).exists();
        Feed feed = new Feed();
        feed.setId(editionGuid);
        try {
            if (downloaded) {
                feed.setContent(new String(readFile(new File(dir, EDITION_FILE)), StandardCharsets.UTF_8));
                feed.setContentDir(dir.getPath());
                feed.setIsFromZip(true);
            } else {
                ContentOptions fetch = new ContentOptions(options);
                // Only null options or an explicit "prefer_cache" become "prefer_network".
                // Example: non-null options whose cacheStrategy is null keep null here, and load
                // then treats them as "prefer_cache".
                if (options == null || "prefer_cache".equals(fetch.cacheStrategy)) {
                    fetch.cacheStrategy = "prefer_network";
                }
                String url = mReaderManager.getEndpointManager().getEditionEndpoint(editionGuid).toString();
                boolean[] fromCache = new boolean[1];
                feed.setContent(new String(load(url, fetch, fromCache), StandardCharsets.UTF_8));
                feed.setUrl(url);
                feed.setIsFromCache(fromCache[0]);
            }
        } catch (ContentException e) {
            // A not-found fetch becomes INVALID_EDITION with a user message naming the guid, and
            // the original error as its cause.
            if (isNotFound(e)) {
                ContentException invalid = new ContentException(ContentException.Reason.INVALID_EDITION, TAG, e);
                invalid.setUserMsg("Edition not found: " + editionGuid);
                throw invalid;
            }
            throw e;
        } catch (IOException e) {
            throw new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
        }
        Bundle bundle = new Bundle();
        bundle.putString("editionguid", editionGuid);
        // The parser is asked to parse pages because an edition without pages is rejected below.
        bundle.putBoolean("parse_pages", true);
        IParser<ReaderEdition> parser = mReaderManager.getParserManager().getReaderEditionParser(bundle);
        ReaderEdition edition = mReaderManager.getParserManager().parse(parser, feed.getContent(), null);
        if (edition == null || edition.getPages() == null || edition.getPages().isEmpty()) {
            throw new ContentException(ContentException.Reason.INVALID_EDITION, TAG);
        }
        edition.setIsFromCache(feed.isFromCache());
        // Each page is pointed at its local file where one exists; other pages keep their url.
        if (downloaded) {
            edition.setIsDownloaded(true);
            edition.setContentDir(dir.getPath());
            for (BaseReaderPage page : edition.getPages()) {
                setLocalFile(page, dir);
            }
        }
        // Stored on every successful load, from the network or from the folder, before it is
        // returned.
        storeEdition(edition);
        return edition;
    }

    /** Points a page of a downloaded edition at its file in dir. */
    protected void setLocalFile(BaseReaderPage page, File dir) {
        // Uses the ReaderPage's own file name if it is not empty, else the page number plus
        // ".pdf". Example: page 3 without a name looks for "3.pdf".
        String name = page instanceof ReaderPage && !TextUtils.isEmpty(((ReaderPage) page).getPageFileName())
                ? ((ReaderPage) page).getPageFileName() : page.getPageNum() + ".pdf";
        // A page whose file is missing is left unchanged, so getPageContent loads it by url.
        if (new File(dir, name).exists()) {
            page.setContentDir(dir.getPath());
            page.setFileName(name);
            page.setIsDownloaded(true);
            page.setIsFromZip(true);
        }
    }

    /** Stores the edition and its pages; a page keeps its saved bookmark. */
    protected void storeEdition(ReaderEdition edition) {
        // Only ReaderPage instances are stored; other BaseReaderPage kinds are skipped.
        ContentDatabase db = getDatabase();
        db.getReaderEditionDao().upsert(edition);
        for (BaseReaderPage page : edition.getPages()) {
            if (page instanceof ReaderPage) {
                db.getReaderPageDao().upsertPage((ReaderPage) page);
            }
        }
    }

    /** Called by the edition manager once a download is unpacked into dir. */
    public void storeDownloadedEdition(PageCollection edition, File dir) {
        try {
            // Goes through loadEdition with null options, so it reads from the folder only when
            // the edition manager reports it downloaded and edition.json exists.
            ReaderEdition stored = loadEdition(edition.getId(), null);
            edition.addContent(stored);
        } catch (ContentException e) {
            // Failure is only reported; the caller gets no exception and the edition gets no
            // content added.
            ReaderManager.reportError(e);
        }
    }

    @Override
    public LiveData<PageCollection> getDistinctLiveEdition(String editionGuid, ContentOptions options) {
        // The raw cast lets the DAO's LiveData be returned as LiveData<PageCollection>.
        return (LiveData) getDatabase().getReaderEditionDao().getLiveEdition(editionGuid);
    }

    @Override
    public LiveData<ReaderPage> getLivePage(String editionGuid, ContentOptions options) {
        if (options != null && !TextUtils.isEmpty(options.pageId)) {
            MutableLiveData<ReaderPage> data = new MutableLiveData<>();
            // A one-off lookup, not a live query, so later database changes do not update it.
            // postValue is used because the value is set on a pool thread.
            PSThreadManager.getInstance().submit(() -> data.postValue(getDatabase().getReaderPageDao().getPage(options.pageId)));
            return data;
        }
        // A live query by page number; null options mean page 1.
        return getDatabase().getReaderPageDao().getLivePage(editionGuid, options != null ? options.pageNum : 1);
    }

    @Override
    public void getPageContent(final BaseReaderPage page, final IContentListener<IContent> listener) {
        PSThreadManager.getInstance().submit(() -> {
            try {
                ByteContent content;
                String path = page.getFullPath();
                // A page file that exists on disk wins. Otherwise the url is loaded with the
                // default "prefer_cache".
                if (path != null && new File(path).exists()) {
                    content = new ByteContent(page.getUrl(), readFile(new File(path)));
                    content.setContentDir(page.getContentDir());
                    content.setFileName(page.getFileName());
                    content.setIsFromZip(true);
                } else {
                    boolean[] fromCache = new boolean[1];
                    content = new ByteContent(page.getUrl(), load(page.getUrl(), null, fromCache));
                    content.setIsFromCache(fromCache[0]);
                }
                // The id is set in both branches, so the content carries the page's id whether it
                // came from disk or the network.
                content.setId(page.getId());
                // A null listener is allowed; onError also skips it.
                if (listener != null) listener.deliverContent(content);
            } catch (Throwable t) {
                onError(page, t, listener);
            }
        }, "getPageContent");
    }

    /**
     * The page's overlays: those it holds, else its media objects feed (page number as index),
     * else its PXML file. An empty list when it has none.
     */
    @Override
    public void getOverlays(final ReaderPage page, final IContentListListener<List<MediaObject>> listener) {
        // Overlays the page already holds are answered at once on the caller's thread, with no
        // pooled task.
        if (page.getMediaObjects() != null) {
            listener.deliverContent(page.getMediaObjects());
            return;
        }
        PSThreadManager.getInstance().submit(() -> {
            try {
                IParser<List<MediaObject>> parser;
                String url = page.getMediaObjectsUrl();
                // A media objects url is preferred. Otherwise the PXML endpoint is built from the
                // page and its lastModified.
                if (!TextUtils.isEmpty(url)) {
                    parser = mReaderManager.getParserManager().getMediaObjectsParser(new Bundle());
                } else {
                    url = mReaderManager.getEndpointManager().getPXMLEndpoint(page, page.getLastModified()).toString();
                    parser = mReaderManager.getParserManager().getPXMLParser(new Bundle());
                }
                String text = new String(load(url, null, new boolean[1]), StandardCharsets.UTF_8);
                // First parses with the page number as index, then retries without it if the
                // result is null. If that is also null, the result is an empty list.
                List<MediaObject> overlays = mReaderManager.getParserManager().parse(parser, text, page.getPageNum(), null);
                if (overlays == null) {
                    overlays = mReaderManager.getParserManager().parse(parser, text, null);
                }
                if (overlays == null) {
                    overlays = new ArrayList<>();
                }
                for (MediaObject overlay : overlays) {
                    overlay.setEditionGuid(page.getEditionGuid());
                    // Overlays that carry page number 0 are given this page's number.
                    if (overlay.getPageNumber() == 0) {
                        overlay.setPageNumber(page.getPageNum());
                    }
                }
                // Cached on the page, so a later call returns at the check above, even for an
                // empty list.
                page.setMediaObjects(overlays);
                listener.deliverContent(overlays);
            } catch (Throwable t) {
                onError(page, t, listener);
            }
        }, "getOverlays");
    }

    @Override
    public void getPageZero(final String editionGuid, final IContentListener<PageZero> listener) {
        PSThreadManager.getInstance().submit(() -> {
            // Read only from the content database, as page number 0; there is no network fallback.
            PageZero pageZero = getDatabase().getPageZeroDao().getPageByNum(editionGuid, 0);
            if (pageZero != null) {
                listener.deliverContent(pageZero);
            } else {
                listener.failed(new ContentException(ContentException.Reason.INVALID_PAGES, TAG));
            }
        }, "getPageZero");
    }

    @Override
    public void getZones(String editionGuid, Date date, final IContentListListener<List<ReaderPublication>> listener) {
        // An empty bundle, so the parser gets no pub_guid here.
        final Bundle bundle = new Bundle();
        // Null options mean the zones feed is read with "prefer_cache".
        getFeed(mReaderManager.getEndpointManager().getZonesEndpoint(editionGuid, date).toString(), null, new IContentListener<Feed>() {
            @Override
            public void deliverContent(Feed content) {
                try {
                    ReaderPublication zones = mReaderManager.getParserManager().parseReaderPublication(content.getContent(), bundle, null);
                    List<ReaderPublication> list = new ArrayList<>();
                    if (zones != null && zones.getEditions() != null) {
                        // Each edition becomes its own zone holding only that edition. Example:
                        // three parsed editions give three zones.
                        for (ReaderEdition edition : zones.getEditions()) {
                            ReaderPublication zone = new ReaderPublication();
                            zone.setId(edition.getPublicationId());
                            zone.setName(edition.getPublicationName());
                            zone.setDisplayName(edition.getPublicationName());
                            zone.setLatestEditionGuid(edition.getEditionGuid());
                            zone.setLastModified(edition.getLastModified());
                            zone.setEditions(Collections.singletonList(edition));
                            list.add(zone);
                        }
                    }
                    listener.deliverContent(list);
                } catch (Throwable t) {
                    onError(content, t, listener);
                }
            }

            @Override
            public void failed(ContentException ex) {
                listener.failed(ex);
            }
        });
    }

    /** Search hits: a JSON array of {editionGuid, displayName, pageNumber, text}. */
    @Override
    public void getSearchResults(String query, String editionGuid, boolean isArchive, final IContentListListener<List<SearchResult>> listener) {
        ContentOptions options = new ContentOptions();
        // The search is never answered from the cache and has no cached fallback, though load
        // still stores the fresh answer.
        options.cacheStrategy = "network_only";
        getFeed(mReaderManager.getEndpointManager().getSearchEndpoint(query, editionGuid, isArchive).toString(), options, new IContentListener<Feed>() {
            @Override
            public void deliverContent(Feed content) {
                try {
                    // Text that is not a JSON array throws JSONException, which reaches failed
                    // through onError.
                    JSONArray array = new JSONArray(content.getContent());
                    List<SearchResult> results = new ArrayList<>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        SearchResult result = new SearchResult();
                        // Missing keys give empty strings, and a missing pageNumber gives 0, as
                        // optString and optInt do.
                        result.setId(json.optString("editionGuid"));
                        result.setDisplayName(json.optString("displayName"));
                        result.setPageNum(json.optInt("pageNumber"));
                        result.setText(json.optString("text"));
                        results.add(result);
                    }
                    listener.deliverContent(results);
                } catch (Throwable t) {
                    onError(content, t, listener);
                }
            }

            @Override
            public void failed(ContentException ex) {
                listener.failed(ex);
            }
        });
    }

    @Override
    public void getEditionListFromDb(final List<String> editionGuids, final IContentListListener<List<PageCollection>> listener) {
        PSThreadManager.getInstance().submit(() -> {
            try {
                List<PageCollection> list = new ArrayList<>();
                // A null or empty guid list skips the query and delivers an empty list.
                if (editionGuids != null && !editionGuids.isEmpty()) {
                    list.addAll(getDatabase().getReaderEditionDao().getEditions(editionGuids));
                }
                listener.deliverContent(list);
            } catch (Throwable t) {
                onError(null, t, listener);
            }
        }, "getEditionListFromDb");
    }

    @Override
    public void getEditionListFromDb(final boolean downloadedOnly, final IContentListListener<List<PageCollection>> listener) {
        PSThreadManager.getInstance().submit(() -> {
            try {
                // Copied into a new list typed as PageCollection.
                listener.deliverContent(new ArrayList<PageCollection>(getDatabase().getReaderEditionDao().getEditions(downloadedOnly)));
            } catch (Throwable t) {
                onError(null, t, listener);
            }
        }, "getEditionListFromDb");
    }

    @Override
    public void getEditionListFromDb(final List<String> editionGuids, final boolean downloadedOnly, final IContentListListener<List<IContent>> listener, final ContentOptions options) {
        PSThreadManager.getInstance().submit(() -> {
            try {
                List<IContent> list = new ArrayList<>();
                // pageType "template" switches to the template edition table.
                if (options != null && "template".equals(options.pageType)) {
                    list.addAll(getDatabase().getTemplateEditionDao().getEditions(downloadedOnly));
                } else {
                    list.addAll(getDatabase().getReaderEditionDao().getEditions(downloadedOnly));
                }
                // Filters after loading all editions. Null keeps them all; an empty list removes
                // them all.
                if (editionGuids != null) {
                    list.removeIf(edition -> !editionGuids.contains(edition.getId()));
                }
                listener.deliverContent(list);
            } catch (Throwable t) {
                onError(null, t, listener);
            }
        }, "getEditionListFromDb");
    }

    /** Deletes the edition's downloaded folder and marks it and its pages not downloaded. */
    @Override
    public void deleteEdition(final PageCollection edition, final IContentListener<PageCollection> listener) {
        // Runs on the caller's thread, not the pool.
        try {
            File dir = PSEditionManager.getEditionDir(mReaderManager.getApplicationContext(), edition.getId());
            // The folder is removed before the database is updated, and deletion failures are not
            // checked.
            deleteRecursively(dir);
            ContentDatabase db = getDatabase();
            ReaderEdition stored = db.getReaderEditionDao().getEdition(edition.getId());
            if (stored != null) {
                stored.setIsDownloaded(false);
                stored.setContentDir(null);
                db.getReaderEditionDao().upsert(stored);
            }
            // Every stored page of the edition is cleared of its local file, not only pages that
            // had one.
            for (ReaderPage page : db.getReaderPageDao().getPages(edition.getId(), null)) {
                page.setIsDownloaded(false);
                page.setContentDir(null);
                page.setFileName(null);
                db.getReaderPageDao().upsert(page);
            }
            // The caller's object is updated too, so it matches the database.
            edition.setIsDownloaded(false);
            edition.setContentDir(null);
            if (listener != null) listener.deliverContent(edition);
        } catch (Throwable t) {
            onError(edition, t, listener);
        }
    }

    private static void deleteRecursively(File file) {
        // listFiles is null for a plain file or a missing path, which ends the recursion. Children
        // go first because a directory must be empty to be deleted.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteRecursively(f);
            }
        }
        file.delete();
    }

    /** Moves a cached item into destinationPath. */
    @Override
    public void moveContent(IContent content, String destinationPath, IContentListener<IContent> listener) {
        try {
            // Looked up by the content's url. With no cache entry it fails with CONNECTION_ERROR
            // before anything is moved.
            CachedObject cached = getCache().getCachedObject(content.getUrl());
            if (cached == null) {
                throw new ContentException(ContentException.Reason.CONNECTION_ERROR, TAG);
            }
            getCache().move(cached, destinationPath);
            if (listener != null) listener.deliverContent(content);
        } catch (Throwable t) {
            onError(content, t, listener);
        }
    }

    @Override
    public void cancel(String url) {
        // A null url is ignored. A mark stays in the set until load next fetches that url.
        if (url != null) {
            mCancelled.add(url);
        }
    }
}
