/*
 * Fetches JSON feeds (stubs, push and promo alerts, deep links, weather, search, town lists,
 * scores, single games and user profiles) and parses each one with its parser class. The result
 * goes either straight to a listener or into the shared MyDataHolder store, under the URL or under
 * a fixed key. Every public download method wraps the caller's listener in a
 * Listeners.DownloadListener: success goes to a matching protected handler and failure goes to the
 * listener, through onDownloadFailed everywhere except downloadStub. Online, the request is queued
 * on a PSThreadManager worker and the method returns at once. Offline, the permanent cache entry
 * for the URL is parsed synchronously on the caller's thread, or NO_CACHE is reported. Where a
 * handler stores a result it does so before notifying the listener, and most handlers pass a fresh
 * entry to RequestQueueSingleton.fileWasGood.
 */
package com.sollario.peltato.components.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.collection.ArraySet;

import com.android.volley.Cache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.components.Listeners.Listener_CoreDownload;
import com.sollario.peltato.components.Listeners.Listener_DeepLink;
import com.sollario.peltato.components.Listeners.Listener_StubDownload;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.downloads.Parser_Alerts;
import com.sollario.peltato.downloads.Parser_Login;
import com.sollario.peltato.downloads.Parser_Scores;
import com.sollario.peltato.downloads.Parser_Search;
import com.sollario.peltato.downloads.Parser_Stubs;
import com.sollario.peltato.downloads.Parser_Weather;
import com.sollario.peltato.models.AlertModel;
import com.sollario.peltato.models.CityModel;
import com.sollario.peltato.models.ProfileModel;
import com.sollario.peltato.models.PushAlerts;
import com.sollario.peltato.models.SearchModule;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.WeatherModel;
import com.sollario.peltato.models.scores.GameModel;
import com.sollario.peltato.models.scores.ScoresFrontModel;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.utilities.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only state is the application reference, so one instance can serve many downloads at once.
 * Each request's own listener is captured by its own anonymous adapter, not by a field.
 */
public class Helper_Downloads {

    /**
     * Supplies string resources, the device type, the weather URL, shared preferences and
     * connectivity checks. It stays null if MyApplication.getInstance() throws in the constructor.
     */
    protected MyApplication myApplication;
    /**
     * Log tag used when a body cannot be turned into JSON.
     */
    private final String TAG = Helper_Downloads.class.getSimpleName();

    /**
     * Looks the application up once. A failure is only printed and leaves myApplication null.
     */
    public Helper_Downloads() {
        try {
            myApplication = MyApplication.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shorthand that always asks the queue to use and merge the cache. Stub, push alert, promo,
     * deep link and weather requests go through here; the other feeds compute their own cache
     * flag.
     */
    protected void download(String url, String callingClass, Listeners.DownloadListener downloadListener) {
        download(url, true, true, callingClass, downloadListener);
    }

    /**
     * Hands the request to RequestQueueSingleton from a PSThreadManager task, so queueing never
     * blocks the caller. The listener is called later by the queue, never by this method. useCache
     * and mergeCache are passed on unchanged, and callingClass is passed on as the caller label.
     */
    protected void download(final String url, final boolean useCache, final boolean mergeCache, final String callingClass,
                                     final Listeners.DownloadListener downloadListener) {

        PSThreadManager.getInstance().submit(() -> {
            // A new header map is built for each request. It asks the server for JSON because
            // every handler parses the body with org.json.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");

            RequestQueueSingleton.getInstance().download(url, useCache, mergeCache, headers, callingClass, downloadListener);
        });
    }

    /**
     * Download Stub
     *
     * @param url
     * @param listener
     */
    public void downloadStub(final String url, final Listener_StubDownload listener) {

        // Adapter from the queue's callback interface to the stub listener. Success goes to
        // onStubSuccessful, failure is forwarded as is, and the queued notice is ignored.
        Listeners.DownloadListener downloadListener = new Listeners.DownloadListener() {
            @Override
            public void onSuccess(String url, boolean fromCache, Cache.Entry entry) {
                onStubSuccessful(url, fromCache, entry, listener);
            }

            @Override
            public void onFailure(String url, BaseError error) {
                // Failures for stubs go straight to the listener instead of through
                // onDownloadFailed, so an exception thrown by downloadFailed is not caught in this
                // method.
                if(listener != null) {
                    listener.downloadFailed(url, error);
                }
            }

            @Override
            public void onAddedToDownloadQueue() {
                //Noop
            }
        };

        // Online, a network request is queued and this method returns. Offline, the permanent disk
        // cache entry for the same URL is parsed right away on this thread, so the listener is
        // called before this method returns.
        if (NetworkUtils.isConnected(myApplication)) {
            download(url, "nv4_stub", downloadListener);
        } else {
            // Get From Disk Cache
            Cache.Entry entry = RequestQueueSingleton.getInstance().getPermCacheEntry(url);

            // An entry with no data array cannot be decoded, so it is treated the same as no entry
            // at all and reported as NO_CACHE.
            if (entry != null && entry.data != null) { //Only parse if we have data
                onStubSuccessful(url, true, entry, listener);
            } else {
                if (listener != null) {
                    listener.downloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE);
                }
            }
        }
    }

    /**
     * Decodes the cached or downloaded body and passes the parsed StubModel directly to the
     * listener; nothing is written to MyDataHolder. When entry is null the listener is not called.
     */
    protected void onStubSuccessful(String url, boolean fromCache, Cache.Entry entry, Listener_StubDownload listener) {
        if (entry != null) {
            try {
                // The charset comes from the Content-Type response header and defaults to UTF-8
                // when none is given. An unknown charset name throws UnsupportedEncodingException,
                // which the catch below reports as UNKNOWN.
                String body = new String(entry.data, HttpHeaderParser.parseCharset(entry.responseHeaders, StandardCharsets.UTF_8.displayName()));
                JSONObject container = new JSONObject(body);

                Parser_Stubs parser_stubs = new Parser_Stubs();
                // Only the content object is parsed. A body without one, or where content is not
                // an object, gets NO_CACHE, the same code used when the device is offline and
                // nothing is cached.
                JSONObject content = container.optJSONObject("content");

                if (content == null) {
                    if (listener != null) {
                        listener.downloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE);
                    }
                    return;
                }

                // The stub is handed on as parsed; no null check is made here, so a null from
                // parseStub reaches downloadSuccessful.
                StubModel list = parser_stubs.parseStub(content);

                //Notify
                if (listener != null) {
                    listener.downloadSuccessful(list);
                }
            } catch (Exception ex) {
                // Any failure in decoding, JSON parsing or Parser_Stubs ends here. It is reported
                // as UNKNOWN, which keeps it apart from the NO_CACHE used for a missing content
                // object.
                ex.printStackTrace();
                if (listener != null) {
                    listener.downloadFailed(url, DownloadErrorHolder.DownloadError.UNKNOWN);
                }
            }
        }
    }

    /**
     * Download PushAlerts
     *
     * @param downloadListener
     */
    public void downloadPushAlerts(final Listener_CoreDownload downloadListener) {
        // All setup, including the resource lookup, sits inside a try whose catch only prints. An
        // exception raised before the request is queued therefore never reaches the listener.
        try {
            // {DEVICE} in the URL template is replaced by the application's device type. The
            // resulting URL is also the key for the permanent cache lookup on the offline branch.
            String url = myApplication.getString(R.string.urls_pushalerts).replace("{DEVICE}", myApplication.mDeviceType);

            // Success is parsed by onAlertsSuccessful; failure goes through the null-safe
            // onDownloadFailed.
            Listeners.DownloadListener downloadListener1 = new Listeners.DownloadListener() {
                @Override
                public void onSuccess(String url, boolean fromCache, Cache.Entry entry) {
                    onAlertsSuccessful(url, fromCache, entry, downloadListener);
                }

                @Override
                public void onFailure(String url, BaseError error) {
                    onDownloadFailed(url, error, downloadListener);
                }

                @Override
                public void onAddedToDownloadQueue() {
                    //Noop
                }
            };

            if (NetworkUtils.isConnected(myApplication)) {
                download(url, "nv4_pushalerts", downloadListener1);
            } else {
                // Get From Disk Cache
                Cache.Entry entry = RequestQueueSingleton.getInstance().getPermCacheEntry(url);

                if (entry != null && entry.data != null) { //Only parse if we have data
                    onAlertsSuccessful(url, true, entry, downloadListener);
                } else {
                    onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, downloadListener);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the push alert feed and stores it under the fixed key dbid_pushalerts, not under the
     * URL, then reports success. A body that is not JSON, or that Parser_Alerts turns into null,
     * is reported as NO_CACHE.
     */
    protected void onAlertsSuccessful(String url, boolean fromCache, Cache.Entry entry, Listener_CoreDownload downloadListener) {
        try {
            JSONObject body;
            try {
                String bodyStr = new String(entry.data, HttpHeaderParser.parseCharset(entry.responseHeaders, StandardCharsets.UTF_8.displayName()));
                body = new JSONObject(bodyStr);
            } catch (UnsupportedEncodingException | JSONException e) {
                // A decode or JSON error is only logged here. body is left null, so the failure is
                // reported below as NO_CACHE.
                Log.e(TAG, "Alerts: Convert to JSON: " + url);
                body = null;
                e.printStackTrace();
            }

            if (body != null) {
                Parser_Alerts parser = new Parser_Alerts();
                PushAlerts parseObj = parser.parsePushAlerts(body);

                // A null from the parser means the feed is unusable; the code then falls through
                // to the NO_CACHE report below the if.
                if (parseObj != null) {
                    // Only a body fetched fresh from the network is passed to fileWasGood once it
                    // has parsed. Entries marked as cached, including every offline fallback
                    // (which always passes true), are not passed again.
                    if (!fromCache) {
                        RequestQueueSingleton.getInstance().fileWasGood(url, entry);
                    }

                    // Save Results
                    MyDataHolder.getInstance().saveData("dbid_pushalerts", parseObj);

                    //Notify
                    if (downloadListener != null) {
                        // The listener may be null; the alerts are still stored for later readers
                        // of MyDataHolder.
                        downloadListener.downloadSuccessful();
                    }
                    return;
                }
            }

            // Notify
            onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, downloadListener);
        } catch (Exception ex) {
            // Exceptions from the parser, MyDataHolder or the listener are only printed, so in
            // that case the listener gets neither success nor failure.
            ex.printStackTrace();
        }
    }

    /**
     * Download PromoAlerts
     *
     * @param downloadListener
     */
    public void downloadPromoFeed(final Listener_CoreDownload downloadListener) {
        try {
            // Built from the alerts URL resource with the same {DEVICE} substitution. The URL is
            // also the MyDataHolder key for the parsed list.
            String url = myApplication.getString(R.string.urls_alerts).replace("{DEVICE}", myApplication.mDeviceType);

            // The stored list is cleared first, so once a refresh starts nobody reads the previous
            // list. If the new body yields no alerts array, nothing is stored in its place.
            MyDataHolder.getInstance().removeData(url);

            Listeners.DownloadListener downloadListener1 = new Listeners.DownloadListener() {
                @Override
                public void onSuccess(String url, boolean fromCache, Cache.Entry entry) {
                    onPromoDataLoad(url, fromCache, entry, downloadListener);
                }

                @Override
                public void onFailure(String url, BaseError error) {
                    onDownloadFailed(url, error, downloadListener);
                }

                @Override
                public void onAddedToDownloadQueue() {
                    //Noop
                }
            };

            if (NetworkUtils.isConnected(myApplication)) {
                download(url, "nv4_pushalerts", downloadListener1);
            } else {
                // Get From Disk Cache
                Cache.Entry entry = RequestQueueSingleton.getInstance().getPermCacheEntry(url);

                if (entry != null && entry.data != null) { //Only parse if we have data
                    onPromoDataLoad(url, true, entry, downloadListener);
                } else {
                    onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, downloadListener);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns the alerts array into AlertModel items, then trims the saved set of dismissed alerts
     * to links still in the feed, stores the list under the feed URL and reports success. A
     * missing or non-array alerts field skips parsing and storage but still reports success. A
     * success callback alone therefore does not mean a list was stored.
     */
    protected void onPromoDataLoad(String url, boolean fromCache, Cache.Entry entry, Listener_CoreDownload downloadListener) {
        try {
            JSONArray alertsArray;
            try {
                String bodyStr = new String(entry.data, HttpHeaderParser.parseCharset(entry.responseHeaders, StandardCharsets.UTF_8.displayName()));
                JSONObject body = new JSONObject(bodyStr);
                alertsArray = body.optJSONArray("alerts");
            } catch (JSONException e) {
                // Only JSON errors are handled here. An unsupported charset throws past this catch
                // to the outer one, which only prints and skips the listener.
                Log.e(TAG, "Promo: Convert to JSON: " + url);
                alertsArray = null;
                e.printStackTrace();
            }

            if (alertsArray != null) {
                ArrayList<AlertModel> alertList = new ArrayList<>();

                final Parser_Stubs parser_stubs = new Parser_Stubs();

                // Alerts keep the feed's order. optString never returns null, so the four text
                // fields are non-null strings even when a key is missing.
                for (int x = 0; x < alertsArray.length(); x++) {
                    JSONObject obj = alertsArray.optJSONObject(x);
                    String type = obj.optString("type");
                    String label = obj.optString("label");
                    String headline = obj.optString("headline");
                    String section = obj.optString("section");

                    // Each alert's content object goes through the same stub parser as standalone
                    // stubs, so every alert carries a full StubModel.
                    StubModel stub = parser_stubs.parseStub(obj.optJSONObject("content"));

                    AlertModel item = new AlertModel();
                    item.type = type;
                    item.label = label;
                    item.headline = headline;
                    item.content = stub;
                    item.section = section;

                    alertList.add(item);
                }

                //Remove Dismissed alerts that are no longer needed
                SharedPreferences sharedPref = myApplication.getSharedPreferences(myApplication.getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
                // The stored set is copied because a set returned by getStringSet must not be
                // changed in place. retainAll below then changes only the copy.
                Set<String> dismissedAlertsOld = new ArraySet<>(sharedPref.getStringSet(myApplication.getString(R.string.dismissed_alerts), null));
                // Collects the share links of the alerts now in the feed. The dismissed set is
                // compared against these links.
                Set<String> feedLinks = new ArraySet<>();
                for (int x = 0; x < alertList.size(); x++) {
                    feedLinks.add(alertList.get(x).content.shareLink);
                }
                // Keeps only dismissed links that still appear in the feed. Example: dismissed {A,
                // B} and feed links {B, C} leave {B}, so A is dropped once its alert is gone.
                dismissedAlertsOld.retainAll(feedLinks);

                // commit() writes synchronously on this thread, so the trimmed set is saved before
                // the list is stored and success is reported.
                sharedPref.edit().putStringSet(myApplication.getString(R.string.dismissed_alerts), new ArraySet<>(dismissedAlertsOld)).commit();

                // Save Results
                MyDataHolder.getInstance().saveData(url, alertList);
            }

            //Notify
            downloadListener.downloadSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Download Deeplink
     *
     * @param url
     * @param downloadListener
     */
    public void downloadDeepLinks(final String url, final Listener_DeepLink downloadListener) {
        try {
            // The adapter keeps the Listener_DeepLink type, so success can call downloadComplete
            // on it.
            Listeners.DownloadListener downloadListener1 = new Listeners.DownloadListener() {
                @Override
                public void onSuccess(String url, boolean fromCache, Cache.Entry entry) {
                    onDeeplinkSuccessful(url, fromCache, entry, downloadListener);
                }

                @Override
                public void onFailure(String url, BaseError error) {
                    // onDownloadFailed accepts this Listener_DeepLink, so Listener_DeepLink is a
                    // Listener_CoreDownload and shares its failure callback.
                    onDownloadFailed(url, error, downloadListener);
                }

                @Override
                public void onAddedToDownloadQueue() {
                    //Noop
                }
            };

            if (NetworkUtils.isConnected(myApplication)) {
                download(url, "nv4_deeplink", downloadListener1);
            } else {
                // Get From Disk Cache
                Cache.Entry entry = RequestQueueSingleton.getInstance().getPermCacheEntry(url);

                if (entry != null && entry.data != null) { //Only parse if we have data
                    onDeeplinkSuccessful(url, true, entry, downloadListener);
                } else {
                    onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, downloadListener);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the content object as a stub and stores it under the URL prefixed with /individual/.
     * It then calls downloadComplete with the bare URL, from which the caller can form the same
     * key. Example: url story/1 is stored as /individual/story/1.
     */
    protected void onDeeplinkSuccessful(String url, boolean fromCache, Cache.Entry entry, Listener_DeepLink downloadListener) {
        try {
            JSONObject baseObj = null;
            try {
                String bodyStr = new String(entry.data, HttpHeaderParser.parseCharset(entry.responseHeaders, StandardCharsets.UTF_8.displayName()));
                baseObj = new JSONObject(bodyStr);
            } catch (UnsupportedEncodingException | JSONException e) {
                // The body is not JSON here; baseObj stays null and the code falls through to the
                // NO_CACHE report.
                Log.e(TAG, "Alerts: Convert to JSON: " + url);
                e.printStackTrace();
            }

            if (baseObj != null) {
                // Get Content
                JSONObject contentObj = baseObj.optJSONObject("content");
                // contentObj is null when the body has no content object. What parseStub returns
                // for that decides between success and NO_CACHE.
                Parser_Stubs parser_stubs = new Parser_Stubs();
                StubModel stubModel = parser_stubs.parseStub(contentObj);

                if (stubModel != null) {
                    // As with the other feeds, fileWasGood is called only for a body just
                    // downloaded and parsed.
                    if (!fromCache) {
                        RequestQueueSingleton.getInstance().fileWasGood(url, entry);
                    }

                    //Save Results
                    String cacheUrl = "/individual/" + url;
                    MyDataHolder.getInstance().saveData(cacheUrl, stubModel);

                    //Notify
                    if (downloadListener != null) {
                        // Only deep links report through downloadComplete, and they pass the URL
                        // so the caller can find the stored stub.
                        downloadListener.downloadComplete(url);
                    }
                    return;
                }
            }

            // Notify
            onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, downloadListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Download Weather Forecast
     *
     * @param downloadListener
     */
    public void downloadWeatherForecast(final Listener_CoreDownload downloadListener) {
        try {
            // The URL comes from the application, not from a string resource, and is also the
            // MyDataHolder key.
            String url = myApplication.getWeatherUrl();

            // Clearing the old forecast first means the stored value after this call comes only
            // from this download, or from the cache fallback.
            MyDataHolder.getInstance().removeData(url);

            Listeners.DownloadListener downloadListener1 = new Listeners.DownloadListener() {
                @Override
                public void onSuccess(String url, boolean fromCache, Cache.Entry entry) {
                    onWeatherForecastDataLoad(url, fromCache, entry, downloadListener);
                }

                @Override
                public void onFailure(String url, BaseError error) {
                    onDownloadFailed(url, error, downloadListener);
                }

                @Override
                public void onAddedToDownloadQueue() {
                    //Noop
                }
            };

            if (NetworkUtils.isConnected(myApplication)) {
                download(url, "nv4_weatherforecast", downloadListener1);
            } else {
                // Get From Disk Cache
                Cache.Entry entry = RequestQueueSingleton.getInstance().getPermCacheEntry(url);

                if (entry != null && entry.data != null) { //Only parse if we have data
                    onWeatherForecastDataLoad(url, true, entry, downloadListener);
                } else {
                    onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, downloadListener);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores a WeatherModel under the URL when the body parses, then reports success whether or
     * not anything was stored. downloadWeatherForecast cleared the key beforehand, so a missing
     * entry is what a failed parse leaves behind.
     */
    protected void onWeatherForecastDataLoad(String url, boolean fromCache, Cache.Entry entry, Listener_CoreDownload downloadListener) {
        try {
            JSONObject body;
            try {
                String bodyStr = new String(entry.data, HttpHeaderParser.parseCharset(entry.responseHeaders, StandardCharsets.UTF_8.displayName()));
                body = new JSONObject(bodyStr);
            } catch (JSONException e) {
                // Only JSON errors land here. An unsupported charset goes to the outer catch,
                // which only prints, and the listener is not called.
                Log.e(TAG, "Promo: Convert to JSON: " + url);
                body = null;
                e.printStackTrace();
            }

            if (body != null) {
                Parser_Weather parser_weather = new Parser_Weather();
                // A null model skips both fileWasGood and storage, but the success callback below
                // still runs.
                WeatherModel weatherModel = parser_weather.parseWeatherData(body);

                //Save Results
                if (weatherModel != null) {
                    if (!fromCache) {
                        RequestQueueSingleton.getInstance().fileWasGood(url, entry);
                    }

                    // Save Results
                    MyDataHolder.getInstance().saveData(url, weatherModel);
                }
            }

            //Notify
            downloadListener.downloadSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Download Search
     *
     * @param context
     * @param url
     * @param downloadListener
     */
    public void downloadSearch(final Context context, String url, final Listener_CoreDownload downloadListener) {
        try {
            Listeners.DownloadListener downloadListener1 = new Listeners.DownloadListener() {
                @Override
                public void onSuccess(String url, boolean fromCache, Cache.Entry entry) {
                    onSearchDownloaded(context, url, fromCache, entry, downloadListener);
                }

                @Override
                public void onFailure(String url, BaseError error) {
                    onDownloadFailed(url, error, downloadListener);
                }

                @Override
                public void onAddedToDownloadQueue() {
                    //Noop
                }
            };

            // Connectivity is checked on the context passed in, not on the application.
            if (NetworkUtils.isConnected(context)) {
                // The cache flag is computed by checkSkipChache from the feeddownloadtime key and
                // this URL. onSearchDownloaded passes the same pair to saveDownloadTime.
                // mergeCache stays true.
                boolean useCache = PeltatoUtils.checkSkipChache(context, "feeddownloadtime", url);
                download(url, useCache, true, "nv4_mytownsearch", downloadListener1);
            } else {
                // Get From Disk Cache
                Cache.Entry entry = RequestQueueSingleton.getInstance().getPermCacheEntry(url);

                if (entry != null && entry.data != null) { //Only parse if we have data
                    onSearchDownloaded(context, url, true, entry, downloadListener);
                } else {
                    onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, downloadListener);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses a SearchModule and stores it under the URL. Fresh results also go to fileWasGood and
     * get a saved download time; cached ones do not, so reading old data offline leaves the saved
     * time unchanged.
     */
    protected void onSearchDownloaded(Context context, String url, boolean fromCache, Cache.Entry entry, Listener_CoreDownload downloadListener) {
        try {
            JSONObject rootObj = null;
            try {
                String bodyStr = new String(entry.data, HttpHeaderParser.parseCharset(entry.responseHeaders, StandardCharsets.UTF_8.displayName()));
                rootObj = new JSONObject(bodyStr);
            } catch (UnsupportedEncodingException | JSONException e) {
                Log.e(TAG, "Search: Convert to JSON: " + url);
                e.printStackTrace();
            }

            if (rootObj != null) {
                Parser_Search parser = new Parser_Search();
                // A null module means the body did not parse as a search result; it is reported as
                // NO_CACHE below.
                SearchModule modules = parser.parseSearch(rootObj);

                //Save Results
                if (modules != null) {
                    if (!fromCache) {
                        // Tell Our instance that cache was updated & save system time to SharedPreferences
                        RequestQueueSingleton.getInstance().fileWasGood(url, entry);
                        // Saved only after the body parsed, so a response that fails to parse does
                        // not change the cache decision made by checkSkipChache.
                        PeltatoUtils.saveDownloadTime(context, "feeddownloadtime", url);
                    }

                    // Save Results
                    MyDataHolder.getInstance().saveData(url, modules);

                    //Notify
                    if (downloadListener != null) {
                        downloadListener.downloadSuccessful();
                    }
                    return;
                }
            }

            // Notify
            onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, downloadListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Download My Towns list
     *
     * @param context
     * @param downloadListener
     */
    public void downloadMyTownsList(final Context context, final Listener_CoreDownload downloadListener) {
        try {
            // Uses the community URL with {DEVICE} substituted, read through the given context's
            // resources. It shares the feeddownloadtime key and the caller label with search.
            String url = context.getResources().getString(R.string.urls_community).replace("{DEVICE}", myApplication.mDeviceType);

            Listeners.DownloadListener downloadListener1 = new Listeners.DownloadListener() {
                @Override
                public void onSuccess(String url, boolean fromCache, Cache.Entry entry) {
                    onMyTownsObtained(context, url, fromCache, entry, downloadListener);
                }

                @Override
                public void onFailure(String url, BaseError error) {
                    onDownloadFailed(url, error, downloadListener);
                }

                @Override
                public void onAddedToDownloadQueue() {
                    //Noop
                }
            };

            if (NetworkUtils.isConnected(context)) {
                boolean useCache = PeltatoUtils.checkSkipChache(context, "feeddownloadtime", url);
                download(url, useCache, true, "nv4_mytownsearch", downloadListener1);
            } else {
                // Get From Disk Cache
                Cache.Entry entry = RequestQueueSingleton.getInstance().getPermCacheEntry(url);

                if (entry != null && entry.data != null) { //Only parse if we have data
                    onMyTownsObtained(context, url, true, entry, downloadListener);
                } else {
                    onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, downloadListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the town list into CityModel items and stores the list under the URL. A non-null list
     * counts as success even when it is empty; only a null from the parser is reported as
     * NO_CACHE.
     */
    protected void onMyTownsObtained(Context context, String url, boolean fromCache, Cache.Entry entry,
                                               Listener_CoreDownload downloadListener) {
        try {
            JSONObject rootObj = null;
            try {
                String bodyStr = new String(entry.data, HttpHeaderParser.parseCharset(entry.responseHeaders, StandardCharsets.UTF_8.displayName()));
                rootObj = new JSONObject(bodyStr);
            } catch (UnsupportedEncodingException | JSONException e) {
                Log.e(TAG, "MyTown: Convert to JSON: " + url);
                e.printStackTrace();
            }

            if (rootObj != null) {
                Parser_Search parser = new Parser_Search();
                ArrayList<CityModel> modules = parser.parseMyTownResults(rootObj);

                if (modules != null) {
                    //Save Results
                    if (!fromCache) {
                        // Tell Our instance that cache was updated & save system time to SharedPreferences
                        RequestQueueSingleton.getInstance().fileWasGood(url, entry);
                        // Recorded under the same feeddownloadtime key that downloadMyTownsList
                        // passes to checkSkipChache for this URL.
                        PeltatoUtils.saveDownloadTime(context, "feeddownloadtime", url);
                    }

                    // Save Results
                    MyDataHolder.getInstance().saveData(url, modules);

                    //Notify
                    if (downloadListener != null) {
                        downloadListener.downloadSuccessful();
                    }
                    return;
                }
            }

            // Notify
            onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, downloadListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Download Scores
     */
    public void downloadScores(final Context context, final String callerClass, SectionModel section, final Listener_CoreDownload downloadListener) {
        try {
            // The section's link is both the request URL and the MyDataHolder key. A null section
            // throws here, and the catch only prints, so no callback is made.
            String url = section.link;

            if (NetworkUtils.isConnected(context)) {
                // The adapter is built only on the online branch, because the offline branch calls
                // onScoresDownloaded directly.
                Listeners.DownloadListener downloadListener1 = new Listeners.DownloadListener() {
                    @Override
                    public void onSuccess(String url, boolean fromCache, Cache.Entry entry) {
                        onScoresDownloaded(context, url, fromCache, entry, downloadListener);
                    }

                    @Override
                    public void onFailure(String url, BaseError error) {
                        onDownloadFailed(url, error, downloadListener);
                    }

                    @Override
                    public void onAddedToDownloadQueue() {
                        //Noop
                    }
                };

                // Scores use their own sectiondownloadtime key, separate from the feed times, and
                // onScoresDownloaded saves the time under that same key.
                boolean useCache = PeltatoUtils.checkSkipChache(context, "sectiondownloadtime", url);

                // The caller's own label is passed on instead of a fixed one.
                download(url, useCache, true, callerClass, downloadListener1);
            } else {
                // Get From Disk Cache
                Cache.Entry entry = RequestQueueSingleton.getInstance().getPermCacheEntry(url);

                if (entry != null && entry.data != null) { //Only parse if we have data
                    onScoresDownloaded(context, url, true, entry, downloadListener);
                } else {
                    onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, downloadListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the scores front page into a ScoresFrontModel stored under the section URL. A fresh
     * result also goes to fileWasGood and gets a saved time under sectiondownloadtime; a null
     * model is reported as NO_CACHE.
     */
    protected void onScoresDownloaded(Context context, String url, boolean fromCache, Cache.Entry entry, Listener_CoreDownload downloadListener) {
        try {
            JSONObject rootObj = null;
            try {
                String bodyStr = new String(entry.data, HttpHeaderParser.parseCharset(entry.responseHeaders, StandardCharsets.UTF_8.displayName()));
                rootObj = new JSONObject(bodyStr);
            } catch (UnsupportedEncodingException | JSONException e) {
                Log.e(TAG, "Scores: Failed Convert to JSON: " + url);
                e.printStackTrace();
            }

            if (rootObj != null) {
                Parser_Scores parser_scores = new Parser_Scores();
                ScoresFrontModel scoresFrontModel = parser_scores.parseScoresFrontModel(rootObj);

                //Save Results
                if (scoresFrontModel != null) {
                    if (!fromCache) {
                        // Tell Our instance that cache was updated & save system time to SharedPreferences
                        RequestQueueSingleton.getInstance().fileWasGood(url, entry);
                        // Recorded under sectiondownloadtime so the next downloadScores call for
                        // this URL passes it to checkSkipChache.
                        PeltatoUtils.saveDownloadTime(context, "sectiondownloadtime", url);
                    }

                    // Save Results
                    MyDataHolder.getInstance().saveData(url, scoresFrontModel);

                    //Notify
                    if (downloadListener != null) {
                        downloadListener.downloadSuccessful();
                    }
                    return;
                }
            }

            // Notify
            onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, downloadListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Download Sports Link
     *
     * @param context
     * @param downloadWithCallback
     */
    public void downloadSportsLink(final Context context, final String url, final Listener_CoreDownload downloadWithCallback) {
        try {
            if (NetworkUtils.isConnected(context)) {
                Listeners.DownloadListener downloadListener1 = new Listeners.DownloadListener() {
                    @Override
                    public void onSuccess(String url, boolean fromCache, Cache.Entry entry) {
                        onSportsLinkDownloaded(context, url, fromCache, entry, downloadWithCallback);
                    }

                    @Override
                    public void onFailure(String url, BaseError error) {
                        onDownloadFailed(url, error, downloadWithCallback);
                    }

                    @Override
                    public void onAddedToDownloadQueue() {
                        //Noop
                    }
                };

                boolean useCache = PeltatoUtils.checkSkipChache(context, "feeddownloadtime", url);

                // Sports links share the feeddownloadtime key with the feed downloads, but under
                // their own URL.
                download(url, useCache, true, "nv4_sportslink", downloadListener1);
            } else {
                // Get From Disk Cache
                Cache.Entry entry = RequestQueueSingleton.getInstance().getPermCacheEntry(url);

                if (entry != null && entry.data != null) { //Only parse if we have data
                    onSportsLinkDownloaded(context, url, true, entry, downloadWithCallback);
                } else {
                    onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, downloadWithCallback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Here a setup failure is also reported to the listener as UNKNOWN, where most other
            // entry points only print it.
            onDownloadFailed(url, DownloadErrorHolder.DownloadError.UNKNOWN, downloadWithCallback);
        }
    }

    /**
     * Needs a game object at the top level of the body, and only that object is parsed. The
     * resulting GameModel is stored under /individual/ plus the URL, apart from any value stored
     * under the bare URL.
     */
    protected void onSportsLinkDownloaded(Context context, String url, boolean fromCache, Cache.Entry entry, Listener_CoreDownload downloadWithCallback) {
        try {
            JSONObject rootObj = null;
            try {
                String bodyStr = new String(entry.data, HttpHeaderParser.parseCharset(entry.responseHeaders, StandardCharsets.UTF_8.displayName()));
                rootObj = new JSONObject(bodyStr);
            } catch (UnsupportedEncodingException | JSONException e) {
                Log.e(TAG, "Sportslink: Failed Convert to JSON: " + url);
                e.printStackTrace();
            }

            if (rootObj != null) {
                // A body without a game object, or a null GameModel, is reported below as
                // NO_CACHE.
                JSONObject gameObj = rootObj.optJSONObject("game");

                if (gameObj != null) {
                    Parser_Scores parser = new Parser_Scores();
                    GameModel model = parser.parseGameModel(gameObj);

                    if (model != null) {
                        if (!fromCache) {
                            // Tell Our instance that cache was updated & save system time to SharedPreferences
                            RequestQueueSingleton.getInstance().fileWasGood(url, entry);
                            PeltatoUtils.saveDownloadTime(context, "feeddownloadtime", url);
                        }

                        //Save Results
                        String cacheUrl = "/individual/" + url;
                        MyDataHolder.getInstance().saveData(cacheUrl, model);

                        //Notify
                        if (downloadWithCallback != null) {
                            downloadWithCallback.downloadSuccessful();
                        }
                        return;
                    }
                }
            }

            // Notify
            onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, downloadWithCallback);
        } catch (Exception e) {
            e.printStackTrace();
            // Unexpected errors, including one thrown by the listener's downloadSuccessful, are
            // reported as UNKNOWN.
            onDownloadFailed(url, DownloadErrorHolder.DownloadError.UNKNOWN, downloadWithCallback);
        }
    }

    /**
     * Download User Profile
     *
     * @param context
     * @param downloadWithCallback
     */
    public void downloadProfiles(final Context context, final Listener_CoreDownload downloadWithCallback) {
        try {
            // The stored email address replaces {EMAIL}, so the cache entry, the download time and
            // the MyDataHolder key all follow that address.
            String emailAddress = User.getUserData(context, "emailAddress");
            String urlFeed = context.getResources().getString(R.string.urls_profile).replace("{EMAIL}", emailAddress);

            if(downloadWithCallback != null) {
                // The caller learns the final URL before any request starts. onProfileDownloaded
                // stores the model under the URL it receives.
                downloadWithCallback.downloadUrl(urlFeed);
            }

            if (NetworkUtils.isConnected(context)) {
                Listeners.DownloadListener downloadListener = new Listeners.DownloadListener() {
                    @Override
                    public void onSuccess(String url, boolean fromCache, Cache.Entry entry) {
                        onProfileDownloaded(context, url, fromCache, entry, downloadWithCallback);
                    }

                    @Override
                    public void onFailure(String url, BaseError error) {
                        onDownloadFailed(url, error, downloadWithCallback);
                    }

                    @Override
                    public void onAddedToDownloadQueue() {
                        //Noop
                    }
                };

                // The cache flag is computed from the feeddownloadtime key and the per-address
                // profile URL.
                boolean useCache = PeltatoUtils.checkSkipChache(context, "feeddownloadtime", urlFeed);

                download(urlFeed, useCache, true, "nv4_profile", downloadListener);
            } else {
                // Get From Disk Cache
                Cache.Entry entry = RequestQueueSingleton.getInstance().getPermCacheEntry(urlFeed);

                if (entry != null && entry.data != null) { //Only parse if we have data
                    onProfileDownloaded(context, urlFeed, true, entry, downloadWithCallback);
                } else {
                    onDownloadFailed(urlFeed, DownloadErrorHolder.DownloadError.NO_CACHE, downloadWithCallback);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the profile with Parser_Login and stores the ProfileModel under the URL. A fresh
     * result also goes to fileWasGood and gets a saved download time; a null model is reported as
     * NO_CACHE.
     */
    protected void onProfileDownloaded(Context context, String url, boolean fromCache, Cache.Entry entry, Listener_CoreDownload downloadWithCallback) {
        try {
            JSONObject rootObj = null;
            try {
                String bodyStr = new String(entry.data, HttpHeaderParser.parseCharset(entry.responseHeaders, StandardCharsets.UTF_8.displayName()));
                rootObj = new JSONObject(bodyStr);
            } catch (UnsupportedEncodingException | JSONException e) {
                Log.e(TAG, "Scores: Failed Convert to JSON: " + url);
                e.printStackTrace();
            }

            if (rootObj != null) {
                Parser_Login parser = new Parser_Login();
                ProfileModel model = parser.parseProfile(rootObj);

                if (model != null) {
                    if (!fromCache) {
                        // Tell Our instance that cache was updated & save system time to SharedPreferences
                        RequestQueueSingleton.getInstance().fileWasGood(url, entry);
                        PeltatoUtils.saveDownloadTime(context, "feeddownloadtime", url);
                    }

                    //Save Results
                    MyDataHolder.getInstance().saveData(url, model);

                    //Notify
                    if (downloadWithCallback != null) {
                        downloadWithCallback.downloadSuccessful();
                    }
                    return;
                }
            }

            // Notify
            onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, downloadWithCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Most failure paths report through here. A null listener is skipped, and an exception thrown
     * by downloadFailed is printed instead of passed on, so it cannot reach the handler that
     * called it or the queue.
     */
    protected void onDownloadFailed(String url, BaseError error, Listener_CoreDownload downloadWithCallback) {
        if(downloadWithCallback != null) {
            try {
                downloadWithCallback.downloadFailed(url, error);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Passes key and URL through to RequestQueueSingleton.cancelDownload. Any exception is printed
     * and swallowed, and this method notifies no listener.
     */
    public void onDownloadCanceled(String key, String url) {
        try {
            RequestQueueSingleton.getInstance().cancelDownload(key, url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
