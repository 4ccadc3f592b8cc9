/*
 * Downloads reader feeds through the reader SDK's downloads manager and turns the responses into
 * stub models stored in MyDataHolder. The entry points first check connectivity. Online, they
 * download, with PeltatoUtils.checkSkipChache choosing the cache strategy. Offline, they fall back
 * to the permanent cache entry for the URL or report NO_CACHE. Individual stub downloads pass
 * their data to onReaderArticlesDownloaded, which parses the JSON, saves the result keyed by URL
 * and reports success or CONTENT_UNAVAILABLE. Success and failure reach the caller's
 * Listener_CoreDownload on the UI thread through PSThreadManager.
 */
package com.sollario.peltato.components.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.downloads.Parser_Stubs;
import com.sollario.peltato.downloads.manager.PeltatoDownloadManager;
import com.sollario.peltato.downloads.reader.ND_DownloadManager;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.reader.ReaderUtils;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.utilities.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Helper_ReaderDownloads
{
    private final String TAG = Helper_ReaderDownloads.class.getSimpleName();
    protected MyApplication myApplication;
    protected boolean mIsFromCache = false;
    protected ArrayList<String> mUnzipping;

    //DOWNLOAD MANAGERS
    public ND_DownloadManager mDownloadManager;
    public PeltatoDownloadManager mPeltatoDownloadManager;


    /**
     * Shorthand that always requests the prefer_network cache strategy.
     */
    protected void download(String url, String editionId, Listeners.DownloadListener downloadListener) {
        download(url, true, false, editionId, downloadListener);
    }

    /**
     * When allowStoreInMemCache is true, the cache strategy is set to prefer_network; otherwise
     * ContentOptions keeps its defaults. The result is delivered to downloadListener by the SDK's
     * downloads manager.
     */
    protected void download(String url, boolean allowStoreInMemCache, boolean allowStoreInDiskCache, String editionId, Listeners.DownloadListener downloadListener) {
        ContentOptions contentOptions = new ContentOptions();
        if(allowStoreInMemCache) {
            contentOptions.cacheStrategy = "prefer_network";
        }

        ReaderManagerInstance.getInstance().getDownloadsManager().download(null, url, contentOptions, downloadListener);
    }

    /**
     * Online, it downloads the feed and forwards failures to the core listener. Offline, it looks
     * up the permanent cache entry for the URL and reports NO_CACHE when there is none or the
     * entry has no data.
     */
    public void downloadCustomEditions(final Context context, String url, final String editionId, final com.sollario.peltato.components.Listeners.Listener_CoreDownload downloadListener)
    {
        try {
            final Listeners.DownloadListener downloadListener1 = new Listeners.DownloadListener() {
                @Override
                public void onFailure(String url, BaseError downloadError) {
                    // Failures are passed to onDownloadFailed so the core listener hears about
                    // them on the UI thread.
                    onDownloadFailed(url, downloadError, downloadListener);
                }

                @Override
                public void onSuccess(String url, boolean fromCache, Cache.Entry cachedItem) {
                    Log.d(TAG, "onSuccess: ");
                }

                @Override
                public void onAddedToDownloadQueue() {

                }
            };

            if (NetworkUtils.isConnected(context)) {

                // The result of checkSkipChache is keyed on feeddownloadtime and the URL, the same
                // key saveDownloadTime writes after a fresh parse, and it selects the cache
                // strategy.
                boolean allowStoreInMemCache = PeltatoUtils.checkSkipChache(context, "feeddownloadtime", url);
                download(url, allowStoreInMemCache, false, editionId, downloadListener1);

            } else {

                // Offline fallback: the permanent cache entry stored under this URL.
                Cache.Entry cachedItem = RequestQueueSingleton.getInstance().getPermCacheEntry(url);
                if(cachedItem!=null && cachedItem.data!=null)
                {
                    Log.d(TAG, "downloadCustomEditions: ");

                } else {
                    onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, downloadListener);
                }
            }
        } catch(Exception e) { e.printStackTrace(); }
    }


    /**
     * Classic editions take the same path as custom editions, with the fixed edition id
     * nv4_readerclassic.
     */
    public void downloadClassicEditions(Context context, String url, final com.sollario.peltato.components.Listeners.Listener_CoreDownload downloadListener) {
        try {
            String editionId = "nv4_readerclassic";
            downloadCustomEditions(context, url, editionId, downloadListener);
        } catch(Exception e){ e.printStackTrace(); }
    }

    /**
     * Convenience overload with page number -1, which skips the page tagging in
     * onReaderArticlesDownloaded, and an empty media content type.
     */
    public void downloadIndividualReaderStubs(Context context, String url, ReaderEdition edition, final com.sollario.peltato.components.Listeners.Listener_CoreDownload downloadListener)  {
        downloadIndividualReaderStubs(context, url, edition, downloadListener,-1, "");
    }
    /**
     * Fetches one stub feed under edition id nv4_individualstub and parses it with
     * onReaderArticlesDownloaded, either from the network or, offline, from the permanent cache.
     * The cache path passes isCached as true, so the download time is not saved again. pageNumber
     * and mediaContentType are copied onto the parsed model.
     */
    public void downloadIndividualReaderStubs(final Context context, String url, final ReaderEdition edition, final com.sollario.peltato.components.Listeners.Listener_CoreDownload downloadListener, final int pageNumber, String mediaContentType)
    {
        try {
            // The requested URL is captured so parsing and saving use it rather than the URL the
            // SDK hands back to the callback.
            final String individualUrl = url;
            final String editionId = "nv4_individualstub";

            final Listeners.DownloadListener downloadListener1 = new Listeners.DownloadListener() {
                @Override
                public void onFailure(String url, BaseError downloadError) {
                    onDownloadFailed(url, downloadError, downloadListener);
                }

                @Override
                public void onSuccess(String url, boolean fromCache, Cache.Entry cachedItem) {
                    // fromCache from the SDK decides whether the download time is refreshed after
                    // parsing.
                    onReaderArticlesDownloaded(context, individualUrl, editionId, fromCache, cachedItem, null, edition, downloadListener, pageNumber, mediaContentType);
                }

                @Override
                public void onAddedToDownloadQueue() {

                }
            };

            if (NetworkUtils.isConnected(context)) {

                boolean allowStoreInMemCache = PeltatoUtils.checkSkipChache(context, "feeddownloadtime", url);
                download(url, allowStoreInMemCache, false, editionId, downloadListener1);

            } else {

                Cache.Entry cachedItem = RequestQueueSingleton.getInstance().getPermCacheEntry(individualUrl);
                if(cachedItem!=null && cachedItem.data!=null)
                {
                    onReaderArticlesDownloaded(context, individualUrl, editionId, true, cachedItem, null, edition, downloadListener, pageNumber, mediaContentType);

                } else {
                    onDownloadFailed(individualUrl, DownloadErrorHolder.DownloadError.NO_CACHE, downloadListener);
                }
            }
        } catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Decodes the response, taken from cachedItem when present and from dataIn otherwise, parses
     * it as JSON and branches on its shape and editionId. A JSON array with nv4_readerarticles
     * becomes a list of stubs; a JSON object with nv4_individualstub becomes one stub with page
     * tagging. A successful parse is saved in MyDataHolder under url and reported through
     * downloadSuccessful. Any other combination, empty input or parse error reports
     * CONTENT_UNAVAILABLE.
     */
    public void onReaderArticlesDownloaded(Context context, String url, String editionId, boolean isCached, Cache.Entry cachedItem, String dataIn, ReaderEdition edition, com.sollario.peltato.components.Listeners.Listener_CoreDownload downloadListener, int pageNumber, String mediaContentType)
    {
        try
        {
            boolean isGood = false;


            JSONArray convertedArray = null;
            JSONObject convertJSONObj = null;
            try {

                String fileStringContents = null;
                if (cachedItem != null)
                    fileStringContents = new String(cachedItem.data, HttpHeaderParser.parseCharset(cachedItem.responseHeaders, StandardCharsets.UTF_8.displayName()));
                else
                    fileStringContents = dataIn;


                if (!TextUtils.isEmpty(fileStringContents)) {
                    // nextValue reads only the first JSON value, so the top-level type picks the
                    // branch below; a string or number leaves both results null and ends as a
                    // failure.
                    Object objectResult = new JSONTokener(fileStringContents).nextValue();
                    if (objectResult instanceof JSONObject)
                        convertJSONObj = (JSONObject) objectResult;
                    else if (objectResult instanceof JSONArray)
                        convertedArray = (JSONArray) objectResult;
                }

            } catch (UnsupportedEncodingException | JSONException e) {
                Log.e(TAG, editionId + ": Convert to JSON: " + url);
                e.printStackTrace();
            }


            //PARSE STUBS
            Parser_Stubs parserStubs = new Parser_Stubs();
            if(convertedArray!=null)
            {
                if(editionId.equals("nv4_readerarticles"))
                {
                    ArrayList<StubModel> stubs = parserStubs.parseReaderStubs(context, convertedArray, edition);
                    if(stubs!=null)
                    {
                        //Save last downloaded time
                        if(!isCached) {
                            // Only fresh network data marks the cache entry good and updates
                            // feeddownloadtime, so the next checkSkipChache call sees the new
                            // time.
                            RequestQueueSingleton.getInstance().fileWasGood(url, cachedItem);
                            PeltatoUtils.saveDownloadTime(context, "feeddownloadtime", url);
                        }

                        // Stored under the request URL, so readers of MyDataHolder must look it up
                        // with the same URL.
                        MyDataHolder.getInstance().saveData(url, stubs);
                        isGood = true;
                    }
                }

            } else if(convertJSONObj != null) {

                if(editionId.equals("nv4_individualstub"))
                {
                    StubModel oldModel = parserStubs.parseOldStubs(convertJSONObj);

                    if(oldModel!=null)
                    {
                        //Save last downloaded time
                        if(!isCached) {
                            RequestQueueSingleton.getInstance().fileWasGood(url, cachedItem);
                            PeltatoUtils.saveDownloadTime(context, "feeddownloadtime", url);
                        }

                        //Add omniture tagging
                        if(pageNumber!=-1)
                        {
                            // Page tagging: pageName joins the edition name, the page number and
                            // the lowercased publication name with hyphens, then adds the base
                            // model's hier when the base Omniture feed loads. For edition name E,
                            // page 3 and publication Pub, the name starts E-3-pub.
                            String pubName = ReaderUtils.getPublicationName(edition.getPublicationName());
                            String pageName = edition.getName()+"-"+pageNumber+"-"+pubName.toLowerCase(Locale.ENGLISH);
                            String baseName = "feeds/omniture_reader_base.json";
                            OmnitureModel baseOmnitureModel = OmnitureTracking.getBaseOmnitureModel(context, baseName);
                            if(baseOmnitureModel!=null)
                                pageName+="-"+baseOmnitureModel.hier;

                            // pageUrl is the SDK's share link for this edition GUID and page.
                            String fullShareLink = ReaderManagerInstance.getInstance().getEndpointManager()
                                    .getShareLink(edition.getEditionGuid(), pageNumber).toString();

                            oldModel.pageName = pageName;
                            oldModel.pageUrl = fullShareLink;

                            // Section lookup failures are caught here so they do not discard the
                            // model that is already tagged.
                            try {
                                String section = ReaderUtils.getReaderSection(edition, pageNumber);
                                if(!TextUtils.isEmpty(section))
                                {
                                    // The same lowercased section fills both the section and the
                                    // subsection fields.
                                    String lowerCaseSection = section.toLowerCase(Locale.ENGLISH);
                                    oldModel.mediaRefSection = lowerCaseSection;
                                    oldModel.mediaRefSubsection = lowerCaseSection;
                                }
                            } catch(Exception e) { e.printStackTrace(); }
                        }

                        // Set on every parsed individual stub, including when no page number was
                        // given.
                        oldModel.mediaContentType = mediaContentType;

                        MyDataHolder.getInstance().saveData(url, oldModel);
                        isGood = true;
                    }
                }
            }



            if(isGood)
            {
                final com.sollario.peltato.components.Listeners.Listener_CoreDownload listenerCoreDownload = downloadListener;
                // The callback is moved onto the UI thread; a null listener is tolerated.
                PSThreadManager.getInstance().submitOnUiThread(() -> {
                    if(listenerCoreDownload!=null)
                        listenerCoreDownload.downloadSuccessful();
                });
            } else {
                onDownloadFailed(url, DownloadErrorHolder.DownloadError.CONTENT_UNAVAILABLE, downloadListener);
            }


        } catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Posts downloadFailed with the URL and error to the UI thread and ignores a null listener.
     */
    protected void onDownloadFailed(final String url, final BaseError downloadError, final com.sollario.peltato.components.Listeners.Listener_CoreDownload downloadListener)
    {
        try {
            PSThreadManager.getInstance().submitOnUiThread(() -> {
                if(downloadListener!=null)
                    downloadListener.downloadFailed(url, downloadError);
            });

        } catch(Exception e) { e.printStackTrace(); }
    }

}
