/*
 * Static helpers that the app's screens call directly. Most of them catch any exception, print it,
 * and return a fallback such as null, -1, false or an empty string. Section titles drive several
 * of them. The navigation list stored in MyDataHolder under "dbid_customnavigationlist" is read by
 * checkIfParent, which lets getNativoUrls and generateAdUnitByArticleSection fall back from a
 * child section to its parent. saveDownloadTime and checkSkipChache share per-date
 * SharedPreferences files, keyed by feed URL, to decide whether a fresh download is needed. Other
 * helpers build Volley requests, styled link and colour spans, ad and video keys, single-image
 * galleries, star-rating icon lists, device checks and background asset loads.
 */
package com.sollario.peltato.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.models.ArticleBodyModel;
import com.sollario.peltato.models.ArticleModel;
import com.sollario.peltato.models.ImageModel;
import com.sollario.peltato.models.PaywallModel;
import com.sollario.peltato.models.PhotoModel;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoArticleModel;
import com.sollario.peltato.models.scores.GameModel;
import com.sollario.peltato.widgets.NoUnderlineEmailLinkSpan;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.FileManipUtils;
import com.sollario.utilities.MiscUtils;

import customobject.VideoItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PeltatoUtils {

    /**
     * Matches a '#' followed by exactly 3, 6 or 8 hex digits. isValidColor uses matches(), so the
     * whole string must fit: "#FFF" and "#FF00AA" pass, while "#FFFF" and "FF00AA" fail.
     */
    public static final String COLOR_HEX_REGEXP = "#([0-9a-fA-F]{3}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})";

    /**
     * True only when the configuration's screen-size bucket, taken by masking screenLayout with
     * SCREENLAYOUT_SIZE_MASK, equals SCREENLAYOUT_SIZE_SMALL. Normal, large and xlarge screens all
     * return false.
     */
    public static boolean isPhoneSm(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    /**
     * A null context gives Phone. An xlarge tablet gives Landscape or Portrait from the passed
     * configuration's orientation, and every other device gives Phone. Orientation is checked only
     * for xlarge tablets, so a phone in landscape is still Phone.
     */
    public static PeltatoEnums.DisplayFormat getDisplayFormat(Context context, Configuration configuration) {
        if (context != null) {
            if (DeviceUtils.isXLargeTablet(context)) {
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return PeltatoEnums.DisplayFormat.Landscape;
                }
                return PeltatoEnums.DisplayFormat.Portrait;
            }
            return PeltatoEnums.DisplayFormat.Phone;
        }
        return PeltatoEnums.DisplayFormat.Phone;
    }

    /**
     * Reports whether a file exists at the given path. A null path makes the File constructor
     * throw; the catch logs it and returns false, so callers can pass unchecked paths.
     */
    public static boolean thumbnailExists(String thumb_path) {

        try {
            File f = new File(thumb_path);
            return f.exists();
        } catch (Exception ex) {
            Log.w("ThumbsAdapter", "File doesn't exist for: [" + thumb_path + "]");
            return false;
        }
    }

    /**
     * Posts the given JSON body to the shortener URL and reports through the listener: onFinished
     * gets the parsed response and onErrored gets the VolleyError. The request is only queued
     * here, so the result arrives later through Volley's callbacks and never as a return value.
     */
    public static void shortenUrl(final Context context, JSONObject request, final Listeners.RegFinishedListener urlShortenListener) {
        Response.Listener<JSONObject> responseStringListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Logs the whole response before handing the same object to the listener.
                Log.d("joss", "" + response.toString());
                urlShortenListener.onFinished(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                urlShortenListener.onErrored(error);
            }
        };

        String shortUrl = context.getString(R.string.urls_shortenurl);
        // The key string resource is appended as the "key" query parameter, so the URL resource
        // itself must not already end with a query string.
        shortUrl += "?key=" + context.getString(R.string.shortenurlkey);
        JsonObjectRequest jsObj = new JsonObjectRequest(Request.Method.POST, shortUrl, request, responseStringListener, errorListener);

        // Volley's response cache is turned off for this request, so each call really reaches the
        // shortener.
        jsObj.setShouldCache(false);

        // Volley grows the timeout by timeout × multiplier on each retry, so the first attempt
        // waits 50,000 ms and a retry waits 50,000 + 50,000 × 1 = 100,000 ms. With 2 retries
        // there are at most 3 attempts.
        int currentTimeout = 50000;
        int maxNumRetries = 2;
        float backoffMultiplier = DefaultRetryPolicy.DEFAULT_BACKOFF_MULT;
        jsObj.setRetryPolicy(new DefaultRetryPolicy(
                currentTimeout,
                maxNumRetries,
                backoffMultiplier
        ));

        // The app-wide queue from RequestQueueSingleton runs the request, so no queue is created
        // per call.
        RequestQueue queue = RequestQueueSingleton.getInstance().getRequestQueue();
        queue.add(jsObj);
    }

    /**
     * Same as the five-argument version, but with position 0, so every link in the text is
     * restyled.
     */
    public static Spannable noUnderline(Context activity, StubModel story, String contributors, PeltatoEnums.OmnitureSource source) {
        return noUnderline(activity, story, contributors, source, 0);
    }

    /**
     * Parses contributors as HTML, which turns anchor tags into URLSpans. Each URLSpan from
     * position to the end is swapped for a NoUnderlineEmailLinkSpan that has the same URL and
     * range, the default brand colour, the story and the source. Returns null for a null context,
     * empty text or any failure.
     */
    public static Spannable noUnderline(Context activity, StubModel story, String contributors, PeltatoEnums.OmnitureSource source, int position) {
        try {
            if (activity != null && !TextUtils.isEmpty(contributors)) {
                int defaultColour = activity.getResources().getColor(R.color.blue_peltato_core);
                // The cast needs fromHtml to return a mutable Spannable. If it does not, the cast
                // throws and the method returns null.
                Spannable spans = (Spannable) Html.fromHtml(contributors);

                // Spans that start before position are left as plain URLSpans. With position 0
                // every link is replaced.
                for (final URLSpan span : spans.getSpans(position, spans.length(), URLSpan.class)) {
                    // replace any span with the clickable version
                    spans.setSpan(new NoUnderlineEmailLinkSpan(span.getURL(), defaultColour, story, source), spans.getSpanStart(span), spans.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // remove the old span instance
                    spans.removeSpan(span);
                }

                return spans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes -99, which the four-argument version reads as "use the default brand colour".
     */
    public static Spannable colourSpanSet(Context context, int spanStartPosition, String rawText) {
        return colourSpanSet(context, spanStartPosition, rawText, -99);
    }

    /**
     * Creates a new spannable and includes the colour in between it.
     *
     * @param activity          holds ref to context
     * @param spanStartPosition position to start the span
     * @param rawText           updated string time
     * @param colour            colour to apply to the substring
     * @return a spannable containing the update time
     */

    public static Spannable colourSpanSet(Context activity, int spanStartPosition, String rawText, int colour) {
        try {
            if (activity != null && !TextUtils.isEmpty(rawText)) {
                if (colour == -99) {
                    colour = activity.getResources().getColor(R.color.blue_peltato_core);
                }
                // The HTML is parsed first, so spanStartPosition counts characters of the rendered
                // text, not of rawText. Tags such as <b> add no length.
                Spannable spans = (Spannable) Html.fromHtml(rawText);

                // EXCLUSIVE_EXCLUSIVE means text inserted later at either edge does not take on
                // the colour. A start beyond the text length makes setSpan throw, and the method
                // then returns null.
                spans.setSpan(new ForegroundColorSpan(colour), spanStartPosition, spans.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                return spans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Records the current time under the feed URL, in a preferences file named by the feeds string
     * resource plus the date string. checkSkipChache reads the same file and key, so both must get
     * identical date and URL strings.
     */
    public static void saveDownloadTime(Context activity, String date, String lastestUrl) {
        try {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.sharedFeeds) + date, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(lastestUrl, System.currentTimeMillis());
            // commit() writes to disk synchronously and blocks the caller until done, so a
            // checkSkipChache call right after this one sees the new time.
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false only when this date's file holds a time for this URL that is less than 5 × 60
     * × 1000 = 300,000 ms old. For example, a save 2 minutes ago gives false, and one 6 minutes
     * ago gives true. Any other case gives true, including no entry, a null context or an
     * exception.
     */
    public static boolean checkSkipChache(Context activity, String date, String lastestUrl) {
        boolean skipCache = true;
        try {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.sharedFeeds) + date, Context.MODE_PRIVATE);
            if (prefs.contains(lastestUrl)) {
                long lastDownload = prefs.getLong(lastestUrl, 0);
                if ((System.currentTimeMillis() - lastDownload) < 5 * 60 * 1000) {
                    skipCache = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return skipCache;
    }

    /**
     * Returns null for null input. When isExtected is true it returns the input untouched.
     * Otherwise it encodes the string to UTF-8 bytes and decodes them back as UTF-8, returning
     * null if that throws.
     */
    public static String jsonParsed(String jsonObj, boolean isExtected) {
        if (jsonObj != null) {
            if (isExtected) {
                return jsonObj;
            }
            try {

                return new String(jsonObj.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }


    /**
     * Rewrites positions in place. Each section's currentpos becomes its index in the list, and
     * each tab's currentpos becomes its index within its parent's tabs, so tab numbering restarts
     * at 0 in every section. isLast is cleared on every tab, while the sections' own isLast is
     * left alone. Nested tabs of tabs are not visited.
     */
    public static void modifyArrayList(ArrayList<SectionModel> sections) {
        try {
            int size = sections.size();
            for (int i = 0; i < size; i++) {
                SectionModel section = sections.get(i);
                section.currentpos = i;
                if (section.tabs != null && section.tabs.size() > 0) {
                    int tabsize = section.tabs.size();
                    for (int j = 0; j < tabsize; j++) {
                        SectionModel tab = section.tabs.get(j);
                        tab.currentpos = j;
                        tab.isLast = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of the first section whose title equals getItemAt exactly; case matters
     * here, unlike checkIfParent. Only top-level sections are searched, not tabs. Returns -1 when
     * nothing matches or when the list is null.
     */
    public static int getIntFromSectionArray(ArrayList<SectionModel> sections, String getItemAt) {
        try {
            int size = sections.size();

            for (int i = 0; i < size; i++) {
                if (sections.get(i).title.equals(getItemAt)) {
                    return i;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }


    /**
     * Creation of user agent
     *
     * @param context used to get phone width and height
     * @return user agent
     */
    public static String getUserAgent(Context context) {
        // Stays null if anything below throws, for example if the application context is not a
        // MyApplication, so callers get either the full string or null.
        String userAgent = null;
        try {
            MyApplication appInstance = (MyApplication) context.getApplicationContext();
            String deviceName = appInstance.getDeviceString() + "#";
            int[] resolution = DeviceUtils.getScreenSize(context);
            String androidVersion = "android:" + Build.VERSION.RELEASE;
            String width = "#width:" + Integer.toString(resolution[0]);
            String height = "#height:" + Integer.toString(resolution[1]);
            // Keeps only the second underscore-separated part of the density string, lowercased. A
            // value with no underscore makes the index throw, and the whole user agent comes back
            // null.
            String density = "#density:" + DeviceUtils.getScreenDensity(context).split("_")[1].toLowerCase();
            // The result has the shape
            // device#android:<release>peltato:v<version>#width:<w>#height:<h>#density:<d>#.
            userAgent = deviceName + androidVersion + "peltato:v" + MiscUtils.getAppVersion(context) + width + height + density + "#";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return userAgent;
    }

    /**
     * Gets application bundle id.
     *
     * @param context used get packagemane.
     * @return bundle id.
     */
    public static String getBundleId(Context context) {
        String bundleId = null;
        try {
            // Looks up the PackageInfo of this app's own package and returns its packageName.
            // Returns null if the lookup throws.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            bundleId = pInfo.packageName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bundleId;
    }

    /**
     * Parses the text with the pattern MM/dd/yyyy in the English locale and maps the weekday to an
     * English name. Text that does not parse is logged and gives "", so callers can show the
     * result without a null check.
     */
    public static String getDay(String uglyDate) {
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
            // over into the next year instead of failing.
            Date date = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).parse(uglyDate);
            Calendar c = Calendar.getInstance();
            c.setTime(date);

            int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

            switch (dayOfWeek) {
                case Calendar.SUNDAY:
                    return "Sunday";
                case Calendar.MONDAY:
                    return "Monday";
                case Calendar.TUESDAY:
                    return "Tuesday";
                case Calendar.WEDNESDAY:
                    return "Wednesday";
                case Calendar.THURSDAY:
                    return "Thursday";
                case Calendar.FRIDAY:
                    return "Friday";
                case Calendar.SATURDAY:
                    return "Saturday";
            }
        } catch (Exception ex) {
            Log.w("PeltatoUtils", "Error - unable to parse [" + uglyDate + "]");
        }

        return "";
    }

    /**
     * Parses uglyDate with inFormat and reformats it with outFormat, both in the English locale.
     * For example, inFormat MM/dd/yyyy with outFormat EEE turns a parsable date into a
     * three-letter weekday. Any parse or pattern error gives "".
     */
    public static String convertDate(String uglyDate, String inFormat, String outFormat) {
        try {
            String subject = uglyDate;
            SimpleDateFormat formatPeltato = new SimpleDateFormat(inFormat, Locale.ENGLISH);
            Date date = formatPeltato.parse(subject);
            formatPeltato = new SimpleDateFormat(outFormat, Locale.ENGLISH);
            return formatPeltato.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Returns 1 when Build.MANUFACTURER equals "amazon" (any case), else 0.
     */
    public static int checkIfGoogle() {
        return Build.MANUFACTURER.equalsIgnoreCase("amazon") ? 1 : 0;
    }

    // Resolves a section title to its parent section's title
    public static String checkIfParent(String section) {
        try {
            String result = section;
            SectionModel sect = null;
            Object holderSec = MyDataHolder.getInstance().getData("dbid_customnavigationlist");
            // The holder returns an untyped Object, so instanceof guards against it being missing
            // or another type. The element cast is unchecked and assumes a list of SectionModel.
            if (holderSec instanceof ArrayList<?>) {
                final ArrayList<SectionModel> sections = ((ArrayList<SectionModel>) holderSec);
                for (SectionModel tec : sections) {
                    if (tec.title.equalsIgnoreCase(section)) {
                        sect = tec;
                        // This break ends the outer scan at a top-level match. The break in the
                        // tab loop below only ends that inner loop.
                        break;
                    } else if (tec.tabs != null && tec.tabs.size() > 0) {
                        for (SectionModel tec2 : tec.tabs) {
                            if (tec2.title.equalsIgnoreCase(section)) {
                                // The containing section is recorded, not the tab, so a tab title
                                // resolves to its section's parent or title.
                                sect = tec;
                                break;
                            }
                        }
                    }
                }

                if (sect != null) {
                    result = !TextUtils.isEmpty(sect.parent) ? sect.parent : sect.title;
                }
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Falls back in three steps. First it tries the section's own URL, then the URL for the result
     * of checkIfParent, then the base URL resource. When checkIfParent finds no parent it returns
     * the same title, so the second lookup repeats the first and the base URL is used.
     */
    public static String getNativoUrls(Context context, String ad_unit, String section) {
        try {
            String url = getNativoUrl(context, section);
            if (url == null) {
                url = getNativoUrl(context, checkIfParent(section));
                if (url == null) {
                    url = context.getString(R.string.ad_nativo_base);
                }
            }
            return url;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Maps a section title to its ad URL resource by case-insensitive comparison with each title
     * string resource. Returns null for any title not listed, which getNativoUrls treats as "try
     * the next fallback".
     */
    private static String getNativoUrl(Context context, String section) {
        String ad_url;
        if (section.equalsIgnoreCase(context.getString(R.string.Most_Popular))) {
            ad_url = context.getResources().getString(R.string.ad_nativo_mostpopular);
        } else if (section.equalsIgnoreCase(context.getString(R.string.Long_Island))) {
            ad_url = context.getResources().getString(R.string.ad_nativo_longisland);
        } else if (section.equalsIgnoreCase(context.getString(R.string.Sports))) {
            ad_url = context.getResources().getString(R.string.ad_nativo_sports);
        } else if (section.equalsIgnoreCase(context.getString(R.string.Things_to_Do))) {
            ad_url = context.getResources().getString(R.string.ad_nativo_thingstodo);
        } else if (section.equalsIgnoreCase(context.getString(R.string.Restaurants))) {
            ad_url = context.getResources().getString(R.string.ad_nativo_restaurants);
        } else if (section.equalsIgnoreCase(context.getString(R.string.Feed_Me_TV))) {
            ad_url = context.getResources().getString(R.string.ad_nativo_feedmetv);
        } else if (section.equalsIgnoreCase(context.getString(R.string.Opinion))) {
            ad_url = context.getResources().getString(R.string.ad_nativo_opinion);
        } else if (section.equalsIgnoreCase(context.getString(R.string.Business))) {
            ad_url = context.getResources().getString(R.string.ad_nativo_business);
        } else if (section.equalsIgnoreCase(context.getString(R.string.USPolitics))) {
            ad_url = context.getResources().getString(R.string.ad_nativo_uspolitics);
        } else if (section.equalsIgnoreCase(context.getString(R.string.Nation_World))) {
            ad_url = context.getResources().getString(R.string.ad_nativo_nationandworld);
        } else if (section.equalsIgnoreCase(context.getString(R.string.Entertainment))) {
            ad_url = context.getResources().getString(R.string.ad_nativo_entertainment);
        } else if (section.equalsIgnoreCase(context.getString(R.string.NewYorkCity))) {
            ad_url = context.getResources().getString(R.string.ad_nativo_newyorkcity);
        } else if (section.equalsIgnoreCase(context.getString(R.string.Real_Estate))) {
            ad_url = context.getResources().getString(R.string.ad_nativo_realestate);
        } else if (section.equalsIgnoreCase(context.getString(R.string.Cars))) {
            ad_url = context.getResources().getString(R.string.ad_nativo_cars);
        } else if (section.equalsIgnoreCase(context.getString(R.string.Feed_Me))) {
            ad_url = context.getString(R.string.ad_nativo_feedme);
        } else {
            ad_url = null;
        }
        return ad_url;
    }


    /**
     * Picks an ad unit in this order. An empty section gives the home unit. Otherwise the method
     * tries the section's own unit, then the unit of checkIfParent's result, and finally the home
     * unit. The {DEVICE} placeholder is then filled in. Returns null for a null context or on
     * failure.
     */
    public static String generateAdUnitByArticleSection(Context context, String articleSection) {
        String ad_units = null;
        try {
            if (context != null) {
                // This default is overwritten on every branch below, since both the empty and the
                // non-empty paths assign ad_units again.
                ad_units = context.getString(R.string.ad_unit_id_default);
                if (TextUtils.isEmpty(articleSection)) {
                    ad_units = context.getString(R.string.ad_unit_id_home);
                } else {
                    // The name lookup returns null for an unknown title, which TextUtils.isEmpty
                    // treats as empty, so the fallback chain runs.
                    ad_units = getAdUnitBySectionName(context, articleSection);
                    if (TextUtils.isEmpty(ad_units)) {
                        // find parent
                        String parentSection = checkIfParent(articleSection);
                        if (!TextUtils.isEmpty(parentSection)) {
                            ad_units = getAdUnitBySectionName(context, parentSection);
                            if (TextUtils.isEmpty(ad_units)) {
                                // use home unit
                                ad_units = context.getString(R.string.ad_unit_id_home);
                            }
                        } else {
                            ad_units = context.getString(R.string.ad_unit_id_home);
                        }
                    }
                }
                if (!TextUtils.isEmpty(ad_units)) {
                    // For example, a template containing {DEVICE} becomes "...androidtab..." on an
                    // xlarge tablet and "...android..." elsewhere. A template without the
                    // placeholder is unchanged.
                    if (DeviceUtils.isXLargeTablet(context)) {
                        ad_units = ad_units.replace("{DEVICE}", "androidtab");
                    } else {
                        ad_units = ad_units.replace("{DEVICE}", "android");
                    }
                    Log.d("Dan", "ad unit used for " + articleSection + " is: " + ad_units);
                }
                if (com.sollario.utilities.Consts.isDebug) {
                    Log.w("Simon", "[" + articleSection + "] AdUnit for Article [" + articleSection + "] : " + ad_units);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ad_units;
    }


    /**
     * The checks run in order and the first hit wins. Top_Stories maps to the home unit, and
     * Nation_World and USPolitics share one unit, as do Restaurants and Feed_Me. The Video check
     * uses a case-sensitive contains instead of equalsIgnoreCase, so any title that includes the
     * Video string matches it unless an earlier title matched first. Returns null when nothing
     * matches.
     */
    private static String getAdUnitBySectionName(Context context, String articleSection) {
        if (articleSection.equalsIgnoreCase(context.getString(R.string.Top_Stories))) {
            return context.getString(R.string.ad_unit_id_home);
        } else if (articleSection.equalsIgnoreCase(context.getString(R.string.Most_Popular))) {
            return context.getString(R.string.ad_unit_id_mostpopular);
        } else if (articleSection.equalsIgnoreCase(context.getString(R.string.Long_Island))) {
            return context.getString(R.string.ad_unit_id_long_island);
        } else if (articleSection.equalsIgnoreCase(context.getString(R.string.Nassau))) {
            return context.getString(R.string.ad_unit_id_nassau);
        } else if (articleSection.equalsIgnoreCase(context.getString(R.string.Suffolk))) {
            return context.getString(R.string.ad_unit_id_suffolk);
        } else if (articleSection.equalsIgnoreCase(context.getString(R.string.Sports))) {
            return context.getString(R.string.ad_unit_id_sports);
        } else if (articleSection.equalsIgnoreCase(context.getString(R.string.High_School))) {
            return context.getString(R.string.ad_unit_id_hs_sports);
        } else if (articleSection.equalsIgnoreCase(context.getString(R.string.Business))) {
            return context.getString(R.string.ad_unit_id_business);
        } else if (articleSection.equalsIgnoreCase(context.getString(R.string.Nation_World)) || articleSection.equalsIgnoreCase(context.getString(R.string.USPolitics))) {
            return context.getString(R.string.ad_unit_id_nation_world);
        } else if (articleSection.equalsIgnoreCase(context.getString(R.string.Entertainment))) {
            return context.getString(R.string.ad_unit_id_entertainment);
        } else if (articleSection.equalsIgnoreCase(context.getString(R.string.Restaurants)) || articleSection.equalsIgnoreCase(context.getString(R.string.Feed_Me))) {
            return context.getString(R.string.ad_unit_id_restaurants);
        } else if (articleSection.equalsIgnoreCase(context.getString(R.string.Cars))) {
            return context.getString(R.string.ad_unit_id_cars);
        } else if (articleSection.equalsIgnoreCase(context.getString(R.string.Feed_Me_TV))) {
            return context.getString(R.string.ad_unit_id_feedmetv);
        } else if (articleSection.equalsIgnoreCase(context.getString(R.string.Real_Estate))) {
            return context.getString(R.string.ad_unit_id_real_estate);
        } else if (articleSection.equalsIgnoreCase(context.getString(R.string.Opinion))) {
            return context.getString(R.string.ad_unit_id_opinion);
        } else if (articleSection.equalsIgnoreCase(context.getString(R.string.Things_to_Do))) {
            return context.getString(R.string.ad_unit_id_thingstodo);
        } else if (articleSection.equalsIgnoreCase(context.getString(R.string.PhotoSection))) {
            return context.getString(R.string.ad_unit_id_photo);
        } else if (articleSection.contains(context.getString(R.string.Video))) {
            return context.getString(R.string.ad_unit_id_video);
        } else if (articleSection.equalsIgnoreCase(context.getString(R.string.Weather))) {
            return context.getString(R.string.ad_unit_id_weather);
        } else if (articleSection.equalsIgnoreCase(context.getString(R.string.Reader))) {
            return context.getString(R.string.ad_unit_id_storywindow);/* Story Window Ad Unit */
        }
        return null;
    }


    /**
     * Builds a top-level MAIN section from two string resources. The link resource's {DEVICE}
     * placeholder is replaced with deviceString. swipe is false for the new section. Returns null
     * if a resource lookup throws.
     */
    public static SectionModel createMediaSectionFront(Context callingContext, int resourceId, int resourceTitle, String deviceString) {
        try {
            String link, title;

            link = callingContext.getResources().getString(resourceId).replace("{DEVICE}", deviceString);
            title = callingContext.getResources().getString(resourceTitle);

            SectionModel section = new SectionModel();
            section.title = title;
            section.link = link;
            section.type = ParserConsts.PeltatoContentType.MAIN;
            section.swipe = false;

            return section;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a tag from "fragvideo" plus the Brightcove id found in the view's metadata tag, which
     * may be a VideoArticleModel's related video, a VideoItem or an ArticleBodyModel. It returns
     * plain "fragvideo" when the tag is none of these, or when a VideoArticleModel has no related
     * video. A null id field is appended as the text "null".
     */
    public static String getVideoTag(View aView) {
        String result = "fragvideo";
        try {
            Object metadataTag = aView.getTag(R.id.tag_metaItem);
            if (metadataTag instanceof VideoArticleModel) {
                VideoArticleModel item = (VideoArticleModel) metadataTag;
                if (item.relatedVideo != null) {
                    result = "fragvideo" + item.relatedVideo.brightcove_id;
                }
            } else if (metadataTag instanceof VideoItem) {
                VideoItem item = (VideoItem) metadataTag;
                result = "fragvideo" + item.mBrightCoveAssetId;
            } else if (metadataTag instanceof ArticleBodyModel) {
                ArticleBodyModel item = (ArticleBodyModel) metadataTag;
                result = "fragvideo" + item.brightcove_id;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    /**
     * Wraps the article's single lead image as a one-photo gallery with size "1", copying the
     * title, share link, id and omniture from the article. Returns null when the article has no
     * image, or on failure.
     */
    public static PhotoStubModel convertSingleArticleImage(ArticleModel item) {
        try {
            if (item.image != null) {

                PhotoStubModel model = new PhotoStubModel();
                model.title = item.title;
                model.shareLink = item.shareLink;
                model.id = item.id;
                model.omniture = item.omniture;
                model.gallerysize = "1";
                model.images = new ArrayList<>();

                // The loop body runs exactly once, so the gallery list always holds one photo.
                for (int i = 0; i < 1; i++) {

                    ImageModel articleImage = item.image;
                    PhotoModel image = new PhotoModel();
                    image.caption = articleImage.caption;
                    image.credit = articleImage.credit;
                    String path = articleImage.image_path_large;
                    // The large image path is preferred. The plain path is used only when the
                    // large one is null or empty.
                    if (TextUtils.isEmpty(path)) {
                        path = articleImage.image_path;
                    }
                    image.image_path = path;
                    model.images.add(image);
                }
                return model;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Like the article version, but the title, caption, credit and image path come from the body
     * model, while the share link, id and omniture come from the stub. Returns null when md is
     * null, and also if item is null, because the field access throws.
     */
    public static PhotoStubModel convertSingleArticleImage(StubModel item, ArticleBodyModel md) {
        try {
            if (md != null) {

                PhotoStubModel model = new PhotoStubModel();
                model.title = md.title;
                model.shareLink = item.shareLink;
                model.id = item.id;
                model.omniture = item.omniture;
                model.gallerysize = "1";
                model.images = new ArrayList<>();

                for (int i = 0; i < 1; i++) {

                    PhotoModel image = new PhotoModel();
                    image.caption = md.caption;
                    image.credit = md.credit;
                    image.image_path = md.image_path;
                    model.images.add(image);
                }
                return model;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static ArrayList<Integer> getCriticStarRating(double rating) {
        return getCriticStarRating(rating, PeltatoEnums.CriticalStarType.Regular);
    }

    /**
     * Returns four drawable ids, one per star slot, for ratings 0.5 to 4 in steps of 0.5. Whole
     * stars come first, then at most one half star, then grey stars. For example, 2.5 gives full,
     * full, half, grey. The Blue type swaps in the blue full and half icons, while the grey icon
     * is shared.
     */
    public static ArrayList<Integer> getCriticStarRating(double rating, PeltatoEnums.CriticalStarType aType) {
        try {
            ArrayList<Integer> star = new ArrayList<>();
            int fullStar = R.drawable.ic_star_full;
            int halfStar = R.drawable.ic_star_half;
            if (aType == PeltatoEnums.CriticalStarType.Blue) {
                fullStar = R.drawable.ic_star_full_blue;
                halfStar = R.drawable.ic_star_half_blue;
            }

            // Exact double comparison is used, so only the listed values match. Values such as
            // 2.4, 4.5, 0 or negatives fall to the last branch.
            if (rating == 0.5) {      // 0.5 ///
                star.add(halfStar);
                star.add(R.drawable.ic_star_grey);
                star.add(R.drawable.ic_star_grey);
                star.add(R.drawable.ic_star_grey);
            } else if ((double) rating == 1.0 || (double) rating == 1) {      // 1 ///
                star.add(fullStar);
                star.add(R.drawable.ic_star_grey);
                star.add(R.drawable.ic_star_grey);
                star.add(R.drawable.ic_star_grey);
            } else if (rating == 1.5) {      // 1.5 ///
                star.add(fullStar);
                star.add(halfStar);
                star.add(R.drawable.ic_star_grey);
                star.add(R.drawable.ic_star_grey);
            } else if ((double) rating == 2 || (double) rating == 2.0) {      // 2 ///
                star.add(fullStar);
                star.add(fullStar);
                star.add(R.drawable.ic_star_grey);
                star.add(R.drawable.ic_star_grey);
            } else if (rating == 2.5) {      // 2.5 ///
                star.add(fullStar);
                star.add(fullStar);
                star.add(halfStar);
                star.add(R.drawable.ic_star_grey);
            } else if ((double) rating == 3 || (double) rating == 3.0) {      // 3 ///
                star.add(fullStar);
                star.add(fullStar);
                star.add(fullStar);
                star.add(R.drawable.ic_star_grey);
            } else if (rating == 3.5) {      // 3.5 ///
                star.add(fullStar);
                star.add(fullStar);
                star.add(fullStar);
                star.add(halfStar);
            } else if ((double) rating == 4 || (double) rating == 4.0) {      // 4 ///
                star.add(fullStar);
                star.add(fullStar);
                star.add(fullStar);
                star.add(fullStar);
            } else {      // default ///
                star.add(R.drawable.ic_star_grey);
                star.add(R.drawable.ic_star_grey);
                star.add(R.drawable.ic_star_grey);
                star.add(R.drawable.ic_star_grey);
            }
            return star;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * True when the view has no drawable, when its drawable is not a BitmapDrawable (a vector or
     * colour drawable counts as empty), or when the bitmap drawable holds no bitmap.
     */
    public static boolean hasNullOrEmptyDrawable(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        BitmapDrawable bitmapDrawable = drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null;
        return bitmapDrawable == null || bitmapDrawable.getBitmap() == null;
    }

    /**
     * Uses the field pattern against the whole string. A null argument makes matcher throw, and
     * nothing here catches it.
     */
    public static boolean isValidColor(String color) {
        return Pattern.compile(COLOR_HEX_REGEXP).matcher(color).matches();
    }

    /**
     * Case-insensitive mapping: "bold" gives 1, "italic" gives 2, "bold italic" gives 3, and
     * anything else, including null or empty, gives 0. The compound value must have exactly one
     * space.
     */
    public static int getFontWeightFromString(String weight) {
        if (!TextUtils.isEmpty(weight)) {
            //0 - regular || 1 - Bold || 2 - Italic || 3 - Bold Italic
            if ("bold".equalsIgnoreCase(weight)) {
                return 1;
            } else if ("italic".equalsIgnoreCase(weight)) {
                return 2;
            } else if ("bold italic".equalsIgnoreCase(weight)) { // bold italic
                return 3;
            }
        }
        return 0;
    }


    /**
     * Returns true if any one of these Build-field checks hits. Some are prefix tests and most are
     * substring tests, and matching is case-sensitive. Since "sdk" is a substring test on PRODUCT,
     * any product name that contains it counts as an emulator.
     */
    public static boolean isEmulator() {
        String buildHardware = android.os.Build.HARDWARE;
        return (android.os.Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || buildHardware.contains("goldfish")
                || buildHardware.contains("ranchu")
                || android.os.Build.FINGERPRINT.startsWith("unknown")
                || android.os.Build.MODEL.contains("google_sdk")
                || android.os.Build.MODEL.contains("Emulator")
                || android.os.Build.MODEL.contains("Android SDK built for x86")
                || android.os.Build.FINGERPRINT.startsWith("generic")
                || android.os.Build.MANUFACTURER.contains("Genymotion")
                || android.os.Build.PRODUCT.contains("sdk_google")
                || android.os.Build.PRODUCT.contains("google_sdk")
                || android.os.Build.PRODUCT.contains("sdk")
                || android.os.Build.PRODUCT.contains("sdk_x86")
                || android.os.Build.PRODUCT.contains("vbox86p")
                || android.os.Build.PRODUCT.contains("emulator")
                || android.os.Build.PRODUCT.contains("simulator");

    }

    /**
     * Always returns false.
     */
    public static boolean isStage() {
        return false;
    }

    /**
     * True only when the PaywallModel stored under "dbid_paywalldata" has a set block equal to
     * "open", ignoring case because it is lowercased first. A missing holder entry, another object
     * type, or any exception gives false.
     */
    public static boolean isPaywallOpen() {
        boolean open = false;
        try {
            Object mPaywallData = MyDataHolder.getInstance().getData("dbid_paywalldata");
            if (mPaywallData instanceof PaywallModel) {
                String paywallBlock = ((PaywallModel) mPaywallData).getSetBlock();
                paywallBlock = paywallBlock.toLowerCase();
                if(!TextUtils.isEmpty(paywallBlock) && paywallBlock.equals("open")) open = true;
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return open;
    }

    /**
     * Returns the score cached on the story when it has a sports link. If no score is cached, it
     * falls back to the GameModel stored in MyDataHolder under "/individual/" plus that link. A
     * story with no sports link, a missing entry or any exception gives null.
     */
    public static GameModel checkForSportsScore(StubModel mSelectedStory) {
        GameModel model = null;
        try {
            String sportsLink = mSelectedStory.sportsLink;
            if (!TextUtils.isEmpty(sportsLink)) {
                if (null != mSelectedStory.sportsScore) {
                    model = mSelectedStory.sportsScore;
                } else {
                    Object holderTec = MyDataHolder.getInstance().getData("/individual/" + sportsLink);
                    if (holderTec instanceof GameModel) {
                        model = (GameModel)  holderTec;
                    }
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return model;
    }


    /**
     * Returns at once. The file is read on a PSThreadManager background thread, and the listener's
     * onSuccess then runs on the UI thread with the text. If reading throws, the error is printed
     * and the listener is never called, so callers get no failure callback.
     */
    public static void loadAssetTextAsString(Context context, String fileName, final Listeners.Listener_DiskAccess listener_diskAccess) {

        // load the asset in the background, then deliver the text on the UI thread
        PSThreadManager.getInstance().submit(() -> {
            try {

                final String jsonString = FileManipUtils.loadAssetTextAsString(context, fileName);

                // The listener runs on the UI thread, so it may touch views. An exception the
                // listener throws is printed and does not propagate.
                PSThreadManager.getInstance().submitOnUiThread(() -> {
                    try {
                        listener_diskAccess.onSuccess(jsonString);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }, true);
    }

}
