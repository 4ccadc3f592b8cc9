/*
 * Fetches and parses the app's startup feeds (navigation, section fronts, edition lists, edition
 * covers and edition-ID conversions) and stores the parsed models in MyDataHolder under fixed keys
 * for other code to read. Most public download methods build a URL from a string resource and
 * report it through Listener_CoreDownload.downloadUrl. When the device is connected they queue a
 * request through download(); when it is offline they read the permanent cache entry directly, and
 * both routes reach the same on...Downloaded handler. Edition lists instead go through the reader
 * SDK's content manager. A handler that gets usable data saves it and calls downloadSuccessful;
 * when the content is missing or does not parse, it reports through onDownloadFailed. The
 * navigation URL is kept in mFeedUrl so that cancelDownloads can later cancel that request.
 */
package com.sollario.peltato.components.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.downloads.interfaces.Listeners.DownloadListener;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.reader.manager.PeltatoReaderManager;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.downloads.Parser_Editions;
import com.sollario.peltato.downloads.Parser_Misc;
import com.sollario.peltato.downloads.Parser_NavigationSections;
import com.sollario.peltato.downloads.Parser_Screens;
import com.sollario.peltato.models.EditionCoverModel;
import com.sollario.peltato.models.PaywallModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.WhatsNewItemModel;
import com.sollario.peltato.models.WhatsNewModel;
import com.sollario.peltato.models.navigation.NavigationSectionModel;
import com.sollario.peltato.models.navigation.SectionFrontModel;
import com.sollario.peltato.models.screens.ScreensModel;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.utilities.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Helper_CoreDownloads
{
    /**
     * Navigation feed URL with {DEVICE} filled in. downloadNavigationFeed sets it,
     * onNavigationDownloaded reads it when saving the download time, and cancelDownloads reads it;
     * it is null until a navigation download has been started.
     */
    protected String mFeedUrl;
    protected boolean mIsFromCache = false;
    /**
     * Application singleton, read for the device type and written with the whats-new flag; if the
     * lookup in the constructor throws, it stays null and the navigation methods fail inside their
     * own try blocks.
     */
    protected MyApplication myApplication;
    private final String TAG = Helper_CoreDownloads.class.getSimpleName();

    /**
     * Only caches the application instance; no download starts until a public method is called.
     */
    public Helper_CoreDownloads()
    {
        try
        {
            myApplication = MyApplication.getInstance();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts the navigation feed load. The device type replaces {DEVICE} before the URL is
     * reported, so listeners see the final address. Online, it queues a request that may return
     * stale cached data; offline, it feeds the permanent cache entry straight into
     * onNavigationDownloaded, or reports NO_CACHE when there is none. Exceptions thrown while
     * setting up are printed and not reported to the listener.
     */
    public void downloadNavigationFeed(final Context context, final Listeners.Listener_CoreDownload coreDownloadListener, final Listeners.Listener_ForceUpdate forceUpdateListener)
    {
        try
        {
            //Navigation file
            mFeedUrl = context.getResources().getString(R.string.urls_navigation);

            //Fill in parameters
            mFeedUrl = mFeedUrl.replace("{DEVICE}", myApplication.mDeviceType);

            if(coreDownloadListener != null)
            {
                coreDownloadListener.downloadUrl(mFeedUrl);
            }

            // Status preferences in a file named from the sharedFeeds resource plus
            // feeddownloadtime; the two keys written below record whether the feed came from cache
            // and a label for its last download.
            final SharedPreferences sharedPreferences_NavigationFeed = context.getSharedPreferences(context.getString(R.string.sharedFeeds) + "feeddownloadtime", Context.MODE_PRIVATE);

            // Both outcomes of the queued request land in this class's handlers, so a subclass
            // that overrides onNavigationDownloaded or onDownloadFailed changes the network path
            // as well as the offline path.
            DownloadListener listener = new DownloadListener()
            {
                @Override
                public void onSuccess(String url, boolean isFromCache, Cache.Entry cacheEntry)
                {
                    onNavigationDownloaded(context, url, isFromCache, cacheEntry, coreDownloadListener, forceUpdateListener);
                }

                @Override
                public void onFailure(String url, BaseError error)
                {
                    onDownloadFailed(url, error, coreDownloadListener);
                }

                @Override
                public void onAddedToDownloadQueue(){}

            };

            // The status is cleared before the request is queued, so while it runs the preferences
            // show no cached load; commit writes synchronously before the request starts.
            if(NetworkUtils.isConnected(context))
            {
                //Wipe the download datetime
                SharedPreferences.Editor editor = sharedPreferences_NavigationFeed.edit();
                editor.putBoolean("downloadedFromFeed", false);
                editor.putString("feedLastDownloaded", "");
                editor.commit();

                // Stale data is allowed and the cache is used; nv4_navigation is the cache set
                // that cancelDownloads uses to cancel this request.
                download(mFeedUrl, true, true, "nv4_navigation", listener);
            }
            else
            {
                // Offline path: only the permanent cache is consulted, and an entry with null data
                // counts as missing.
                Cache.Entry cacheEntry = RequestQueueSingleton.getInstance().getPermCacheEntry(mFeedUrl);
                if(cacheEntry != null && cacheEntry.data != null)
                {
                    //Otherwise, load feed from the cache
                    SharedPreferences.Editor editor = sharedPreferences_NavigationFeed.edit();
                    editor.putBoolean("downloadedFromFeed", true);
                    editor.putString("feedLastDownloaded", "Device offline");
                    editor.commit();

                    // Called directly on the current thread with isFromCache true, so the handler
                    // skips marking the file good and saving a download time.
                    onNavigationDownloaded(context, mFeedUrl, true, cacheEntry, coreDownloadListener, forceUpdateListener);
                }
                else
                {
                    onDownloadFailed(mFeedUrl, DownloadErrorHolder.DownloadError.NO_CACHE, coreDownloadListener);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Parses the navigation JSON and applies its parts in a fixed order: free article count,
     * version check, paywall, what's new, tracking data, screens, then navigation tabs. The
     * earlier parts are stored even when the version check then forces an update or the tabs fail
     * to parse. Success needs a parsed tab list; otherwise it reports CONTENT_UNAVAILABLE when the
     * text is not valid JSON and NO_CACHE in the other cases, exceptions included.
     */
    protected void onNavigationDownloaded(Context context, String url, boolean isFromCache, Cache.Entry cacheEntry, Listeners.Listener_CoreDownload coreDownloadListener, Listeners.Listener_ForceUpdate forceUpdateListener)
    {
        try
        {
            DownloadErrorHolder.DownloadError downloadError = null;
            JSONObject jsonFile = null;
            try
            {
                // Volley's parseCharset takes the charset from the Content-Type response header
                // and falls back to UTF-8 when none is given.
                String jsonString = new String(cacheEntry.data, HttpHeaderParser.parseCharset(cacheEntry.responseHeaders, StandardCharsets.UTF_8.displayName()));
                jsonFile = new JSONObject(jsonString);
            }
            catch(UnsupportedEncodingException |JSONException e)
            {
                // An unsupported charset and malformed JSON are both reported further down as
                // CONTENT_UNAVAILABLE.
                downloadError = DownloadErrorHolder.DownloadError.CONTENT_UNAVAILABLE;
                Log.e(TAG, "Navigation: Convert to JSON: ");
                e.printStackTrace();
            }

            // From here on a JSON object is present. articleCount sets the static free-credit
            // maximum on User, defaulting to 15 when the key is absent or not a number.
            if(jsonFile != null)
            {
                //Get article count user has
                User.FREECREDIT_MAXIMUM = jsonFile.optInt("articleCount", 15);

                //Version setting
                boolean isValidVersion = false;
                // isValidVersion stays false unless versions.android is present and not empty, so
                // a feed without that value counts as requiring an update.
                JSONObject versionObject = jsonFile.optJSONObject("versions");
                if(versionObject != null)
                {
                    String androidVersion = versionObject.optString("android");
                    if(!TextUtils.isEmpty(androidVersion))
                    {
                        // The feed value must be a plain integer string. Anything else throws
                        // NumberFormatException, which the outer catch reports as a failed
                        // download.
                        int feedAppVersion = Integer.parseInt(androidVersion);
                        int currentAppVersion;
                        // Flags 0 asks for basic package information only, which is enough to read
                        // the version code.
                        PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
                        // getLongVersionCode exists only from API 28; older devices use the int
                        // versionCode field.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                        {
                            // The long version code goes through a string so that Integer.parseInt
                            // can read it. A code beyond the int range throws, and the outer catch
                            // reports a failed download.
                            currentAppVersion = Integer.parseInt(Long.toString(packageInfo.getLongVersionCode()));
                        }
                        else
                        {
                            currentAppVersion = packageInfo.versionCode;
                        }

                        // Example: feed value 42 with installed version code 41 gives false, which
                        // leads to a force update; a code of 42 or higher passes.
                        isValidVersion = currentAppVersion >= feedAppVersion;
                    }
                }

                //Get paywall
                JSONObject paywallObject = jsonFile.optJSONObject("paywall");
                // Paywall settings are parsed and stored under dbid_paywalldata whenever the
                // object is present, whatever the version check decides.
                if(paywallObject != null)
                {
                    Parser_Misc parserMisc = new Parser_Misc();
                    PaywallModel paywallModel = parserMisc.parsePaywall(paywallObject);
                    MyDataHolder.getInstance().saveData("dbid_paywalldata", paywallModel);
                }

                //Whats new
                JSONObject whatsnewObject = jsonFile.optJSONObject("whatnew");
                // The key read is whatnew.
                if(whatsnewObject != null)
                {
                    // The model is saved under whats_new before the version comparison below.
                    WhatsNewModel model = parseWhatsNew(whatsnewObject);
                    MyDataHolder.getInstance().saveData("whats_new", model);

                    //Check verson number
                    int newVersion = 0;
                    // A version missing from the feed reads as 0 through optInt, and a negative
                    // one is also treated as 0.
                    if (model.version >= 0)
                    {
                        newVersion = model.version;
                    }

                    // The what's-new version lives in the per-user preference file, separate from
                    // the feed status preferences used above.
                    SharedPreferences preferences = context.getSharedPreferences(User.getUserPreferenceFilename(context), Context.MODE_PRIVATE);
                    int currentWhatNewVersion;
                    // A missing stored version and a stored 0 both give 0 here.
                    if(preferences.contains("whatsnewversion"))
                        currentWhatNewVersion = preferences.getInt("whatsnewversion", 0);
                    else
                        currentWhatNewVersion = 0;

                    // A stored 0 always shows the screen. Because the feed version is saved
                    // afterwards, a feed version of 0 keeps the stored value at 0 and the screen
                    // is flagged on every load.
                    if(currentWhatNewVersion == 0)
                    {
                        //Old user or first run
                        myApplication.mShowWhatsNew = true;
                    }
                    else
                    {
                        // Example: stored 3 and feed 5 shows the screen and clears seenwhatsnew;
                        // stored 5 and feed 5, or stored 6 and feed 5, hides it. seenwhatsnew is
                        // reset only on this branch.
                        if(currentWhatNewVersion < newVersion)
                        {
                            //Users version is less than the feed version
                            myApplication.mShowWhatsNew = true;

                            //Set flag so we know to show it
                            preferences.edit().putBoolean("seenwhatsnew", false).commit();
                        }
                        else
                        {
                            myApplication.mShowWhatsNew = false;
                        }
                    }

                    //Save new version
                    preferences.edit().putInt("whatsnewversion", newVersion).commit();
                }

                //Tracking data
                JSONArray trackingDataArray = jsonFile.optJSONArray("trackingData");
                // Tracking entries are stored as a map under dbid_trackingdata; when the parser
                // returns null nothing is saved, so any earlier stored map stays.
                if(trackingDataArray != null)
                {
                    Parser_Misc parser = new Parser_Misc();
                    HashMap<String, StubModel> trackingData = parser.parseTrackingData(trackingDataArray);
                    if(trackingData != null)
                        MyDataHolder.getInstance().saveData("dbid_trackingdata", trackingData);
                }

                //Screens
                Parser_Screens parser_screens = new Parser_Screens(context);
                // The screens parser reads from the whole feed object, not a sub-object.
                ScreensModel screensModel = parser_screens.parseScreens(jsonFile);
                if(screensModel != null)
                    MyDataHolder.getInstance().saveData("dbid_screensUI", screensModel);

                //Check if app version was below feed version
                if(!isValidVersion && !context.getResources().getBoolean(R.bool.no_force_update))
                {
                    //Request force update
                    if(forceUpdateListener != null)
                    {
                        // The return skips the tab parsing and any success or failure callback, so
                        // the force-update listener is the only signal the caller gets. With no
                        // force-update listener, control falls through and the load reports a
                        // failure.
                        forceUpdateListener.forceUpdate();
                        return;
                    }
                }
                else
                {
                    //Navigations/tabs
                    Parser_NavigationSections parser = new Parser_NavigationSections();
                    // Reached when the version is valid or the no_force_update resource is true,
                    // in which case an old app version is ignored and tabs are parsed as usual.
                    ArrayList<NavigationSectionModel> navigationSections = parser.parseNavigationFeed(jsonFile);
                    if(navigationSections != null)
                    {
                        // Only fresh network data is confirmed to the request queue and
                        // timestamped, under mFeedUrl rather than the callback URL; cached loads,
                        // online or offline, leave the stored time as it was.
                        if(!isFromCache)
                        {
                            //Download was good
                            RequestQueueSingleton.getInstance().fileWasGood(url, cacheEntry);
                            PeltatoUtils.saveDownloadTime(context, "feeddownloadtime", mFeedUrl);
                        }

                        //Save for launching
                        MyDataHolder.getInstance().saveData(url, navigationSections);

                        // The tab list has just been saved with the request URL as its key, so
                        // readers must look it up with the same filled-in feed URL.
                        if (coreDownloadListener != null)
                            coreDownloadListener.downloadSuccessful();

                        return;
                    }
                }
            }

            // Reached when parsing failed, the tabs were null, or a force update was needed
            // without a listener; only a JSON conversion failure carries CONTENT_UNAVAILABLE.
            if(downloadError == null)
                downloadError = DownloadErrorHolder.DownloadError.NO_CACHE;

            onDownloadFailed(url, downloadError, coreDownloadListener);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Any exception, such as a non-numeric version string or a version code beyond the int
            // range, becomes a NO_CACHE failure for the listener.
            onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, coreDownloadListener);
        }
    }

    /**
     * Builds the what's-new model from version, title, items and pagedata; a null object yields an
     * empty model, and an exception yields null.
     */
    private WhatsNewModel parseWhatsNew(JSONObject jsonObject)
    {
        try
        {
            WhatsNewModel whatsNewModel = new WhatsNewModel();
            Parser_Misc parser = new Parser_Misc();

            if(jsonObject != null)
            {
                whatsNewModel.version = jsonObject.optInt("version");
                whatsNewModel.title = jsonObject.optString("title");
                // When the items array is missing the helper returns an empty list, not null.
                whatsNewModel.items = parseWhatsNewItems(jsonObject.optJSONArray("items"));
                whatsNewModel.omniture = parser.parseOmniture(jsonObject.optJSONObject("pagedata"));
            }

            return whatsNewModel;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Converts each object in the array into an item with five string fields, using optString so
     * missing keys become empty strings. A null array gives an empty list; an entry that is not an
     * object makes getJSONObject throw, and the whole result becomes null rather than a partial
     * list.
     */
    private ArrayList<WhatsNewItemModel> parseWhatsNewItems(JSONArray jsonArray)
    {
        try
        {
            ArrayList<WhatsNewItemModel> items = new ArrayList<>();

            if(jsonArray != null)
            {
                int length = jsonArray.length();
                for(int i = 0; i < length; i++)
                {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if(object != null)
                    {
                        WhatsNewItemModel item = new WhatsNewItemModel();
                        item.title = object.optString("title");
                        item.caption = object.optString("caption");
                        item.image_path = object.optString("image_path");
                        item.background_color = object.optString("background_color");
                        item.text_color = object.optString("text_color");

                        items.add(item);
                    }
                }
            }

            return items;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Overload that passes isCachedOnly as false.
     */
    public void downloadSectionFront(Context context, String cacheSetKeySuffix, final SectionModel sectionModel, Listeners.Listener_CoreDownload coreDownloadListener)
    {
        downloadSectionFront(context, cacheSetKeySuffix, sectionModel, false, coreDownloadListener);
    }

    /**
     * Loads one section front from the section's link, following the navigation pattern: a queued
     * request when connected, the permanent cache entry when offline, NO_CACHE when neither is
     * available. The caller picks the cache set through cacheSetKeySuffix.
     */
    public void downloadSectionFront(final Context context, String cacheSetKeySuffix, final SectionModel sectionModel, final boolean isCachedOnly, final Listeners.Listener_CoreDownload coreDownloadListener)
    {
        try
        {
            // A null sectionModel throws here and the exception is only printed, so the listener
            // hears nothing.
            final String url = sectionModel.link;

            if(NetworkUtils.isConnected(context))
            {
                DownloadListener listener = new DownloadListener()
                {
                    @Override
                    public void onSuccess(String url, boolean isFromCache, Cache.Entry cacheEntry)
                    {
                        onSectionFrontDownloaded(context, url, sectionModel, isFromCache, cacheEntry, coreDownloadListener);
                    }

                    @Override
                    public void onFailure(String url, BaseError error)
                    {
                        onDownloadFailed(url, error, coreDownloadListener);
                    }

                    @Override
                    public void onAddedToDownloadQueue() {}

                };

                download(url, true, true, cacheSetKeySuffix, listener);
            }
            else
            {
                Cache.Entry cacheEntry = RequestQueueSingleton.getInstance().getPermCacheEntry(url);
                if(cacheEntry != null && cacheEntry.data != null)
                {
                    onSectionFrontDownloaded(context, url, sectionModel, true, cacheEntry, coreDownloadListener);
                }
                else
                {
                    onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, coreDownloadListener);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Parses a section front and fills a blank title, a null type and a blank link from the
     * section model that requested it. Example: a front whose feed title is empty, loaded for a
     * section titled News, is stored with the title News. The front is saved under the request
     * URL.
     */
    protected void onSectionFrontDownloaded(Context context, String url, SectionModel sectionModel, boolean isFromCache, Cache.Entry cacheEntry, final Listeners.Listener_CoreDownload coreDownloadListener)
    {
        try
        {
            JSONObject jsonFile = null;
            try
            {
                String jsonString = new String(cacheEntry.data, HttpHeaderParser.parseCharset(cacheEntry.responseHeaders, StandardCharsets.UTF_8.displayName()));
                jsonFile = new JSONObject(jsonString);
            }
            catch(UnsupportedEncodingException | JSONException e)
            {
                // A conversion error leaves jsonFile null, so the method falls through to a
                // NO_CACHE failure.
                Log.e(TAG, "Section: Failed Convert to JSON: " + url);
                e.printStackTrace();
            }

            if(jsonFile != null)
            {
                Parser_NavigationSections parser = new Parser_NavigationSections();
                SectionFrontModel sectionFront = parser.parseSectionFrontModel(jsonFile);
                if(sectionFront != null)
                {
                    // As with navigation, only fresh network data is marked good and timestamped,
                    // here under sectiondownloadtime keyed by the section URL.
                    if(!isFromCache)
                    {
                        RequestQueueSingleton.getInstance().fileWasGood(url, cacheEntry);
                        PeltatoUtils.saveDownloadTime(context, "sectiondownloadtime", url);
                    }

                    //Set the title from model
                    if(TextUtils.isEmpty(sectionFront.title))
                        sectionFront.title = sectionModel.title;

                    //Set type if required
                    if(sectionFront.type == null)
                        sectionFront.type = sectionModel.type;

                    //Set models link as correct
                    if(TextUtils.isEmpty(sectionFront.link))
                        sectionFront.link = sectionModel.link;

                    //Add to data holder for caching
                    MyDataHolder.getInstance().saveData(url, sectionFront);

                    if(coreDownloadListener != null)
                        coreDownloadListener.downloadSuccessful();

                    return;
                }
            }

            // Reached when the JSON is invalid or the parser returns null. An exception thrown in
            // this method is printed in the catch below and no failure callback follows.
            onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, coreDownloadListener);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Requests the main publication's edition list through the reader SDK. The URL from the SDK's
     * endpoint manager is used only for listener reporting and failure callbacks; the content
     * manager request is driven by the uniqueId in the options.
     */
    public void downloadEditions(final Context context, final Listeners.Listener_CoreDownload coreDownloadListener)
    {
        try
        {
            String uniqueId = context.getString(R.string.publication_guid);

            // The bundle asks the endpoint to ignore the publication GUID and adds the user's
            // stored zip code.
            Bundle bundle = new Bundle();
            bundle.putBoolean("ignorePubGuid", true);
            bundle.putString("zipcode", User.getUserData(context, "zipCode"));
            // The URL is built before the request so the listener can be told it first.
            final String url = ReaderManagerInstance.getInstance().getEndpointManager().getEditionsForPublicationEndpoint(bundle).toString();
            if(coreDownloadListener != null)
                coreDownloadListener.downloadUrl(url);

            ContentOptions options = new ContentOptions();
            options.uniqueId = uniqueId;
            // Only this request sets addToBackStack to false; the other edition requests leave the
            // option at its default.
            options.addToBackStack = false;

            ReaderManagerInstance.getInstance().getContentManager().getPublication(options, new IContentManager.IContentListener<ReaderPublication>()
            {
                @Override
                public void deliverContent(ReaderPublication publication)
                {
                    // The publication's own cache flag is passed along; a ContentException in
                    // failed is mapped to a download error by onDownloadFailed.
                    onEditionListDownloaded(context, url, publication.isFromCache(), publication, coreDownloadListener);
                }

                @Override
                public void failed(ContentException e)
                {
                    onDownloadFailed(url, e, coreDownloadListener);
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same SDK flow for the classic publication, whose GUID fills {PUBGUID} in the editions URL;
     * the result is stored under dbid_classiclist.
     */
    public void downloadClassicEditions(final Context context, final Listeners.Listener_CoreDownload coreDownloadListener)
    {
        try
        {
            String uniqueId = context.getString(R.string.reader_classic_pubguid);
            final String url = context.getString(R.string.urls_getEditionsFromPubGuid).replace("{PUBGUID}", uniqueId);
            if(coreDownloadListener != null)
                coreDownloadListener.downloadUrl(url);

            ContentOptions options = new ContentOptions();
            options.uniqueId = uniqueId;

            ReaderManagerInstance.getInstance().getContentManager().getPublication(options, new IContentManager.IContentListener<ReaderPublication>()
            {
                @Override
                public void deliverContent(ReaderPublication publication)
                {
                    onClassicEditionListDownloaded(context, url, publication.isFromCache(), publication, coreDownloadListener);
                }

                @Override
                public void failed(ContentException e)
                {
                    onDownloadFailed(url, e, coreDownloadListener);
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as downloadClassicEditions with the feedme publication GUID; the result is stored
     * under dbid_feedmelist.
     */
    public void downloadFeedMeEditions(final Context context, final Listeners.Listener_CoreDownload coreDownloadListener)
    {
        try
        {
            String uniqueId = context.getString(R.string.reader_feedme_pubguid);
            final String url = context.getString(R.string.urls_getEditionsFromPubGuid).replace("{PUBGUID}", uniqueId);
            if(coreDownloadListener != null)
                coreDownloadListener.downloadUrl(url);

            ContentOptions options = new ContentOptions();
            options.uniqueId = uniqueId;

            ReaderManagerInstance.getInstance().getContentManager().getPublication(options, new IContentManager.IContentListener<ReaderPublication>()
            {
                @Override
                public void deliverContent(ReaderPublication publication)
                {
                    onFeedMeEditionListDownloaded(context, url, publication.isFromCache(), publication, coreDownloadListener);
                }

                @Override
                public void failed(ContentException e)
                {
                    onDownloadFailed(url, e, coreDownloadListener);
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Takes any publication GUID and uses the generic URL resource. Editions from any publication
     * requested this way are stored under the one key dbid_funbookeditionlist, so results for
     * different publications share that key.
     */
    public void requestEditionsListFromPublication(final Context context, final Listeners.Listener_CoreDownload coreDownloadListener, String uniqueId)
    {
        try
        {
            final String url = context.getString(R.string.urls_generic_getEditionsFromPubGuid).replace("{PUBGUID}", uniqueId);
            if(coreDownloadListener != null)
                coreDownloadListener.downloadUrl(url);

            ContentOptions options = new ContentOptions();
            options.uniqueId = uniqueId;

            ReaderManagerInstance.getInstance().getContentManager().getPublication(options, new IContentManager.IContentListener<ReaderPublication>()
            {
                @Override
                public void deliverContent(ReaderPublication publication)
                {
                    onPublicationEditionListDownloaded(context, url, publication.isFromCache(), publication, coreDownloadListener);
                }

                @Override
                public void failed(ContentException e)
                {
                    onDownloadFailed(url, e, coreDownloadListener);
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Saves the edition list when a publication arrived; a null publication reports NO_CACHE.
     */
    private void onPublicationEditionListDownloaded(Context context, String url, boolean isFromCache, ReaderPublication publication, final Listeners.Listener_CoreDownload coreDownloadListener)
    {
        try
        {
            if(publication != null)
            {
                MyDataHolder.getInstance().saveData("dbid_funbookeditionlist", publication.getEditions());

                if(coreDownloadListener != null)
                    coreDownloadListener.downloadSuccessful();

                return;
            }

            onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, coreDownloadListener);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shorthand that always allows stale data and uses the cache.
     */
    protected void download(final String url, final String cacheSetKeySuffix, final DownloadListener listener)
    {
        download(url, true, true, cacheSetKeySuffix, listener);
    }

    /**
     * Submits the request to the PSThreadManager pool instead of calling the request queue on the
     * caller's thread, so the method returns before the request is made. Every request asks for
     * JSON through the Accept header, and results reach the listener through
     * RequestQueueSingleton.
     */
    protected void download(final String url, final boolean allowStale, final boolean useCache, final String cacheSetKeySuffix, final DownloadListener listener)
    {
        PSThreadManager.getInstance().submit(() ->
        {
            HashMap<String, String> headers =  new HashMap<>();
            headers.put("Accept", "application/json");
            RequestQueueSingleton.getInstance().download(url, allowStale, useCache, headers, cacheSetKeySuffix, listener);
        });
    }

    /**
     * Stores the main edition list under dbid_editionlist, which downloadEditionCovers reads, so
     * downloadEditions must succeed first for covers to be fetched.
     */
    protected void onEditionListDownloaded(Context context, String url, boolean isFromCache, ReaderPublication publication, final Listeners.Listener_CoreDownload coreDownloadListener)
    {
        try
        {
            if(publication != null)
            {
                //Add to data holder for caching
                MyDataHolder.getInstance().saveData("dbid_editionlist", publication.getEditions());

                if(coreDownloadListener != null)
                    coreDownloadListener.downloadSuccessful();

                return;
            }
            onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, coreDownloadListener);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stores the classic list under dbid_classiclist, or reports NO_CACHE for a null publication.
     */
    protected void onClassicEditionListDownloaded(Context context, String url, boolean isFromCache, ReaderPublication publication, final Listeners.Listener_CoreDownload coreDownloadListener)
    {
        try
        {
            if(publication != null)
            {
                //Add to data holder for caching
                MyDataHolder.getInstance().saveData("dbid_classiclist", publication.getEditions());

                if(coreDownloadListener != null)
                    coreDownloadListener.downloadSuccessful();

                return;
            }
            onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, coreDownloadListener);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stores the feedme list under dbid_feedmelist, or reports NO_CACHE for a null publication.
     */
    protected void onFeedMeEditionListDownloaded(Context context, String url, boolean isFromCache, ReaderPublication publication, final Listeners.Listener_CoreDownload coreDownloadListener)
    {
        try
        {
            if(publication != null)
            {
                //Add to data holder for caching
                MyDataHolder.getInstance().saveData("dbid_feedmelist", publication.getEditions());

                if(coreDownloadListener != null)
                    coreDownloadListener.downloadSuccessful();

                return;
            }
            onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, coreDownloadListener);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fetches covers for the first edition in the stored dbid_editionlist. When that list is
     * missing, not an ArrayList or empty, nothing is fetched and the listener is told the download
     * succeeded.
     */
    public void downloadEditionCovers(final Context context, final Listeners.Listener_CoreDownload coreDownloadListener)
    {
        try
        {
            Object coverObject = MyDataHolder.getInstance().getData("dbid_editionlist");
            if(coverObject instanceof ArrayList)
            {
                // Unchecked cast: the list is taken to hold ReaderEdition objects as stored by
                // onEditionListDownloaded.
                ArrayList<ReaderEdition> editions = (ArrayList<ReaderEdition>)coverObject;
                if(editions.size() > 0)
                {
                    // A null suffix stores the covers under the base key.
                    downloadEditionCovers(context, coreDownloadListener, editions.get(0), null);
                    return;
                }
            }

            if(coreDownloadListener != null)
                coreDownloadListener.downloadSuccessful();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the cover list for one edition, with the edition ID replacing {EGUID}. Online it
     * uses the nv4_editioncover cache set, offline the permanent cache; fileSuffix only changes
     * the key the covers are stored under.
     */
    public void downloadEditionCovers(final Context context, final Listeners.Listener_CoreDownload coreDownloadListener, final ReaderEdition edition, final String fileSuffix)
    {
        try
        {
            //Edition covers file
            String url = context.getResources().getString(R.string.urls_editioncovers);

            //Fill in parameters
            url = url.replace("{EGUID}", edition.getId());

            if(coreDownloadListener != null)
            {
                coreDownloadListener.downloadUrl(url);
            }

            DownloadListener listener = new DownloadListener()
            {
                @Override
                public void onSuccess(String url, boolean isFromCache, Cache.Entry cacheEntry)
                {
                    onEditionCoverDownloaded(url, isFromCache, cacheEntry, coreDownloadListener, fileSuffix);
                }

                @Override
                public void onFailure(String url, BaseError error)
                {
                    onDownloadFailed(url, error, coreDownloadListener);
                }

                @Override
                public void onAddedToDownloadQueue(){}

            };

            if(NetworkUtils.isConnected(context))
            {
                // The short overload means stale data is allowed and the cache is used.
                download(url, "nv4_editioncover", listener);
            }
            else
            {
                Cache.Entry cacheEntry = RequestQueueSingleton.getInstance().getPermCacheEntry(url);
                if(cacheEntry != null && cacheEntry.data != null)
                {
                    onEditionCoverDownloaded(url, true, cacheEntry, coreDownloadListener, fileSuffix);
                }
                else
                {
                    onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, coreDownloadListener);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The cover feed is a JSON array, not an object. Success needs at least one parsed cover, so
     * an empty array ends as a NO_CACHE failure.
     */
    protected void onEditionCoverDownloaded(String url, boolean isFromCache, Cache.Entry cacheEntry, Listeners.Listener_CoreDownload coreDownloadListener, String fileSuffix)
    {
        try
        {
            JSONArray jsonFile = null;
            try
            {
                String jsonString = new String(cacheEntry.data, HttpHeaderParser.parseCharset(cacheEntry.responseHeaders, StandardCharsets.UTF_8.displayName()));
                jsonFile = new JSONArray(jsonString);
            }
            catch(UnsupportedEncodingException |JSONException e)
            {
                Log.e(TAG, "EditionCover: Convert to JSON: ");
                e.printStackTrace();
            }

            if(jsonFile != null)
            {
                Parser_Editions parser = new Parser_Editions();
                ArrayList<EditionCoverModel> editionCovers = parser.parseEditionCovers(jsonFile);
                if(editionCovers != null && editionCovers.size() > 0)
                {
                    if(!isFromCache)
                    {
                        //Download was good
                        RequestQueueSingleton.getInstance().fileWasGood(url, cacheEntry);
                    }

                    // Example: suffix _2 stores under nv4_editioncoverlist.bodge_2; a null or
                    // empty suffix stores under nv4_editioncoverlist.bodge.
                    MyDataHolder.getInstance().saveData("nv4_editioncoverlist.bodge" + (TextUtils.isEmpty(fileSuffix) ? "" : fileSuffix), editionCovers);

                    if (coreDownloadListener != null)
                        coreDownloadListener.downloadSuccessful();

                    return;
                }
            }
            onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, coreDownloadListener);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Common failure path: hands the URL and error to the listener and prints anything the
     * listener throws, so an exception from the listener does not propagate to the download
     * callback.
     */
    protected void onDownloadFailed(String url, BaseError error, Listeners.Listener_CoreDownload coreDownloadListener)
    {
        if(coreDownloadListener != null)
        {
            try
            {
                coreDownloadListener.downloadFailed(url, error);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adapter for reader SDK failures that converts the ContentException with PeltatoReaderManager
     * before taking the common path.
     */
    protected void onDownloadFailed(String url, ContentException e, Listeners.Listener_CoreDownload coreDownloadListener)
    {
        try
        {
            onDownloadFailed(url, PeltatoReaderManager.contentExceptionToDownloadError(e), coreDownloadListener);
        }
        catch(Exception e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * Cancels the navigation URL in two cache sets, nv4_navigation and nv4_launcher. It relies on
     * mFeedUrl, so it targets only the navigation URL most recently built by this instance.
     */
    public void cancelDownloads()
    {
        try
        {
            //Cancel any old downloads
            RequestQueueSingleton.getInstance().cancelDownload(mFeedUrl, "nv4_navigation");
            RequestQueueSingleton.getInstance().cancelDownload(mFeedUrl, "nv4_launcher");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Converts an edition ID between desktop and app forms, the direction chosen by
     * convertAppToDesktop. A result already in the data holder under editionConversion_ plus the
     * ID goes straight to success without a request; otherwise it follows the usual online or
     * offline cache flow.
     */
    public void convertDesktopEditionToAppEdition(Context context, String desktopEditionID, Listeners.Listener_CoreDownload coreDownloadListener, boolean convertAppToDesktop)
    {
        try
        {
            Object editionIdObject = MyDataHolder.getInstance().getData("editionConversion_" + desktopEditionID);
            // Only a String counts as a stored conversion.
            if(editionIdObject instanceof String)
            {
                coreDownloadListener.downloadSuccessful();
            }
            else
            {
                //Conversion endpoint
                String url = convertAppToDesktop ? context.getResources().getString(R.string.urls_convertEditionFromAppToDesktop) : context.getResources().getString(R.string.urls_convertEditionFromDesktopToApp);

                //Fill in parameters
                url = url.replace("{EDID}", desktopEditionID);

                if(coreDownloadListener != null)
                {
                    coreDownloadListener.downloadUrl(url);
                }

                DownloadListener listener = new DownloadListener()
                {
                    @Override
                    public void onSuccess(String url, boolean isFromCache, Cache.Entry cacheEntry)
                    {
                        onConvertEditionDownloaded(url, isFromCache, cacheEntry, coreDownloadListener, desktopEditionID);
                    }

                    @Override
                    public void onFailure(String url, BaseError error)
                    {
                        onDownloadFailed(url, error, coreDownloadListener);
                    }

                    @Override
                    public void onAddedToDownloadQueue(){}
                };

                if(NetworkUtils.isConnected(context))
                {
                    // Conversion requests use the nv4_editioncover cache set, the same one the
                    // cover downloads use.
                    download(url, "nv4_editioncover", listener);
                }
                else
                {
                    Cache.Entry cacheEntry = RequestQueueSingleton.getInstance().getPermCacheEntry(url);
                    if(cacheEntry != null && cacheEntry.data != null)
                        onConvertEditionDownloaded(url, true, cacheEntry, coreDownloadListener, desktopEditionID);
                    else
                        onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, coreDownloadListener);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The response body is the edition ID as plain text decoded with the header charset. The
     * result is stored keyed by the ID that was asked for, which is the key
     * convertDesktopEditionToAppEdition checks before downloading again.
     */
    protected void onConvertEditionDownloaded(String url, boolean isFromCache, Cache.Entry cacheEntry, Listeners.Listener_CoreDownload coreDownloadListener, String desktopEditionID)
    {
        try
        {
            String editionID = new String(cacheEntry.data, HttpHeaderParser.parseCharset(cacheEntry.responseHeaders, StandardCharsets.UTF_8.displayName()));
            //An empty GUID means no conversion, so keep the given edition
            if(editionID.equals("00000000-0000-0000-0000-000000000000"))
                editionID = desktopEditionID;

            // An empty body is not stored and reports NO_CACHE.
            if(!TextUtils.isEmpty(editionID))
            {
                if(!isFromCache)
                {
                    //Download was good
                    RequestQueueSingleton.getInstance().fileWasGood(url, cacheEntry);
                }

                MyDataHolder.getInstance().saveData("editionConversion_" + desktopEditionID, editionID);

                if (coreDownloadListener != null)
                    coreDownloadListener.downloadSuccessful();

                return;
            }
            onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, coreDownloadListener);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Decides from a stored timestamp whether a feed needs downloading. The array holds, in order,
     * a Boolean that is true when a download is needed, a Boolean that is true when the cached
     * version can be used, and a string with the elapsed time. With no timestamp under prefix it
     * returns true, false and an empty string.
     */
    protected Object[] checkCacheStatus(Context context, String prefix)
    {
        Object[] checks = new Object[3];

        boolean needToDownloadFile = true, downloadedCachedVersion = false;
        long lastDownloadTime = 0;
        String lastSectionDownloaded = "";
        long timeFromLastDownloadInMillis;
        long elapsedForDisplay = 0;
        try
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedFeeds) + "feeddownloadtime", Context.MODE_PRIVATE);
            if(sharedPreferences.contains(prefix))
            {
                lastDownloadTime = sharedPreferences.getLong(prefix, 0);
                timeFromLastDownloadInMillis = System.currentTimeMillis() - lastDownloadTime;
                // That is 300000 ms. Example: a download 90000 ms ago gives false, true and 1 min,
                // 30 sec; one 400000 ms ago gives true, false and 0 min, 0 sec, since the elapsed
                // time is kept only for recent downloads. A timestamp in the future gives a
                // negative difference and also counts as recent.
                long fiveMins = 5 * 60 * 1000;
                if(timeFromLastDownloadInMillis < fiveMins)
                {
                    //No need to download the section, as we downloaded less than 5 minutes ago
                    elapsedForDisplay = timeFromLastDownloadInMillis;
                    needToDownloadFile = false;
                    downloadedCachedVersion = true;
                }
                else
                {
                    //Download it
                    needToDownloadFile = true;
                    downloadedCachedVersion = false;
                }

                lastSectionDownloaded = checkLastDownloaded(elapsedForDisplay);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        checks[0] = needToDownloadFile;
        checks[1] = downloadedCachedVersion;
        checks[2] = lastSectionDownloaded;

        return checks;
    }

    /**
     * Formats milliseconds as whole minutes plus the remaining whole seconds, dropping leftover
     * milliseconds. Example: 125400 gives 2 min, 5 sec. The Long argument is unboxed, so a null
     * would throw.
     */
    protected String checkLastDownloaded(Long time)
    {
        return String.format("%d min, %d sec",
                TimeUnit.MILLISECONDS.toMinutes(time),
                TimeUnit.MILLISECONDS.toSeconds(time) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))
        );
    }
}
