/*
 * Manages the reader screen's banner advert area and its page navigation controls. Callers first
 * wire in the views with initialiseViews. They then request an advert for a page in one of two
 * ways: as a native ad view through loadAdvertForPage(Context, int) and createAdView, or as a web
 * page loaded into a WebView through loadAdvertForPage(WebView, int) after
 * setBannerAdViewWebSettings. Both paths stamp the banner container with the requested page in a
 * view tag, clear mAdvertHandler and post the load to it, so only the latest request stays
 * pending. The load itself happens only if currentPageNo still matches that tag when the runnable
 * runs. Visibility changes go through mHandler, and onDestroy clears both handlers and drops every
 * view reference.
 */
package com.sollario.peltato.components.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.peltato.readerui.widgets.PageNavigation;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.components.AdRequestManager;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.utilities.Consts;
import com.sollario.utilities.DeviceUtils;

import java.util.HashMap;

public class Helper_Reader
{
    private final String TAG = Helper_Reader.class.getSimpleName();

    //Banner
    protected RelativeLayout mBannerContainer;
    /**
     * The native banner currently attached to mBannerContainer; it is destroyed and replaced
     * whenever the resolved ad unit changes.
     */
    protected AdManagerAdView adBanner;
    protected PageNavigation mPageNavigation;
    protected MyApplication myApplication;

    //Advert Callbacks
    protected Handler mHandler;
    /**
     * Kept apart from mHandler so that clearing pending advert loads with
     * removeCallbacksAndMessages(null) does not also cancel queued visibility updates.
     */
    protected Handler mAdvertHandler;
    /**
     * Page the reader is showing, set by the caller; a posted advert load runs only when this
     * equals the page it was requested for. -1 means no page and is restored by onDestroy.
     */
    public int currentPageNo = -1;
    /**
     * Ad unit the current adBanner was built for; a native request builds a new banner only when
     * the resolved unit differs from this value.
     */
    protected String currentAdTag = "";
    /**
     * Ad unit resolved by the latest request with its {DEVICE} placeholder filled in; createAdView
     * reads it, so it has to be set before that call.
     */
    protected String newAdTag;
    /**
     * Optional per-page override: when it holds the requested page number, its value is passed to
     * AdRequestManager.getAdRequest in place of the device targeting string.
     */
    public HashMap<Integer, String> mSpecialAdverts;

    /**
     * Creates both handlers on the calling thread's looper, so every runnable posted later runs on
     * the thread that built this helper.
     */
    public Helper_Reader()
    {
        try {
            myApplication = MyApplication.getInstance();
            mHandler = new Handler(Looper.myLooper());
            mAdvertHandler = new Handler(Looper.myLooper());
        } catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Stores the banner container and navigation widget and routes all six navigation controls to
     * one click listener, which receives the clicked view and has to tell the controls apart
     * itself. The advert and navigation methods read these stored views, so this must run first.
     */
    public void initialiseViews(RelativeLayout bannerContainer, PageNavigation pageNav, View.OnClickListener pageNavOnClick)
    {
        try {
            mBannerContainer = bannerContainer;
            mPageNavigation = pageNav;

            //Page Navigation
            mPageNavigation.savedText.setOnClickListener(pageNavOnClick);
            mPageNavigation.pageNumber.setOnClickListener(pageNavOnClick);
            mPageNavigation.leftButton.setOnClickListener(pageNavOnClick);
            mPageNavigation.rightButton.setOnClickListener(pageNavOnClick);
            mPageNavigation.endButton.setOnClickListener(pageNavOnClick);
            mPageNavigation.startButton.setOnClickListener(pageNavOnClick);
        } catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Posts the change to mHandler rather than applying it directly, so callers on other threads
     * can use it; true shows the saved label, false removes it from layout with GONE.
     */
    public void displayPageNavigationSavedText(final boolean isShow)
    {
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(mPageNavigation.savedText!=null) {
                            int vis = isShow ? View.VISIBLE : View.GONE;
                            mPageNavigation.savedText.setVisibility(vis);
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                }
            });
        } catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Native ad path: resolves the ad unit, rebuilds the banner when the unit changed, then
     * schedules a load for the page in advertCallTime. advertCallTime is stored on the container
     * and compared with currentPageNo when the load runs, so a request for page 4 made after the
     * reader has moved on to page 5 loads nothing.
     */
    public void loadAdvertForPage(final Context context, final int advertCallTime)
    {
        if(context != null)
        {
            try
            {
                // Keyword substituted for {DEVICE} in the ad unit template: androidtab on
                // extra-large tablets, android otherwise.
                String target = "androidtab";
                if(!DeviceUtils.isXLargeTablet(context))
                    target = "android";

                //Advert Banner
                if (TextUtils.isEmpty(newAdTag)) {
                    newAdTag = context.getResources().getString(R.string.advert_reader);
                    newAdTag = newAdTag.replace("{DEVICE}", target);
                }

                // Resolves the downloadable-edition ad unit and fills in the device keyword; this
                // is the value compared with currentAdTag below.
                newAdTag = context.getResources().getString(R.string.downloadable_paper_1940edition_ad_unit_id);
                newAdTag = newAdTag.replace("{DEVICE}", target);

                // Debug builds replace the resolved unit with a fixed one.
                if (Consts.isDebug)
                    newAdTag = "ca-app-pub-3940256099942544/6300978111";

                final Bundle extras = new Bundle();
                // Targeting string sent with the ad request: tablet_e-edition on extra-large
                // tablets, mobile_e-edition otherwise.
                String targeting = "mobile_e-edition";
                if (DeviceUtils.isXLargeTablet(context))
                    targeting = "tablet_e-edition";
                extras.putString("pos", targeting);

                // Only a change of ad unit rebuilds the banner; repeated calls with the same unit
                // reuse adBanner and just load it again.
                if(!currentAdTag.equals(newAdTag))
                {
                    // Recorded before the banner is built, so a later call with the same unit
                    // skips this block whether or not creation succeeded.
                    currentAdTag = newAdTag;

                    //Clear view if re-using
                    if(mBannerContainer!=null)
                        mBannerContainer.removeAllViews();
                    if(adBanner!=null)
                        adBanner.destroy();

                    //Create Advert Objects
                    adBanner = createAdView(context);

                    //Add to view if created succesfully
                    if(adBanner!=null)
                    {
                        // Keeps the banner at its own size and centres it in the container.
                        RelativeLayout.LayoutParams adBannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
                        adBannerParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                        adBanner.setLayoutParams(adBannerParams);
                        if (mBannerContainer!=null)
                            mBannerContainer.addView(adBanner);
                    }
                }

                //Load Advert
                if(adBanner!=null)
                {
                    // Stamps the container with the requested page so the posted runnable can
                    // check it is still current; each later call overwrites the tag.
                    mBannerContainer.setTag(R.id.tag_metaPosition, advertCallTime);

                    if(mAdvertHandler!=null)
                    {
                        // Drops any load still queued from an earlier page, so rapid page flips
                        // leave only the last request pending.
                        mAdvertHandler.removeCallbacksAndMessages(null);
                        // Copied into a final local because the anonymous runnable can only
                        // capture effectively final variables, and targeting is reassigned above.
                        final String finalTarget = targeting;
                        mAdvertHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try {
                                    if (mBannerContainer != null) {
                                        // The tag was stored as an autoboxed Integer, so this cast
                                        // unboxes it.
                                        int currentAdvertPos = (int) mBannerContainer.getTag(R.id.tag_metaPosition);

                                        if (currentPageNo == currentAdvertPos) {
                                            AdManagerAdRequest adRequest = null;
                                            // A page listed in mSpecialAdverts gets its own
                                            // targeting value; every other page gets the device
                                            // targeting.
                                            if(mSpecialAdverts!=null && mSpecialAdverts.containsKey(currentAdvertPos))
                                                adRequest = AdRequestManager.getAdRequest(adBanner, mSpecialAdverts.get(currentAdvertPos));
                                            else
                                                adRequest = AdRequestManager.getAdRequest(adBanner, finalTarget);

                                            AdRequestManager.loadAd(adBanner, context, adRequest);
                                        }
                                    }
                                } catch (Exception e) { e.printStackTrace(); }
                            }
                        });
                    }
                }

            } catch(Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * Builds a native banner for the ad unit in newAdTag, sized BANNER on phones and LEADERBOARD
     * on extra-large tablets, and registers it with AdRequestManager together with a load
     * callback. Returns null when the context is null or construction throws, and callers check
     * for null before attaching the banner.
     */
    protected AdManagerAdView createAdView(Context c)
    {
        if(c!=null)
        {
            try
            {
                String target = "mobile_e-edition";
                if (DeviceUtils.isXLargeTablet(c))
                    target = "tablet_e-edition";

                AdManagerAdView adView = new AdManagerAdView(c);
                AdSize adSize = AdSize.BANNER;
                if (DeviceUtils.isXLargeTablet(c))
                    adSize = AdSize.LEADERBOARD;
                adView.setAdSizes(adSize);
                adView.setAdUnitId(newAdTag);
                // On a successful load outside landscape, the callback makes the container visible
                // through toggleBannerVis; in landscape the container's visibility is left
                // unchanged.
                AdRequestManager.setListenerAndLoadAd(adView, c, new Listeners.Listener_AdCallback()
                {
                    @Override
                    public void callback(boolean isSuccessful)
                    {
                        try {
                            if (isSuccessful && mBannerContainer != null)
                            {
                                Configuration config = mBannerContainer.getContext().getResources().getConfiguration();
                                if (config.orientation != Configuration.ORIENTATION_LANDSCAPE)
                                    toggleBannerVis(config, false);
                            }
                        } catch (Exception e){ e.printStackTrace(); }
                    }
                }, target);

                return adView;
            } catch(Exception e) { e.printStackTrace(); }
        }

        return null;
    }

    /**
     * Web ad path: builds an advert URL carrying size, ad unit, refresh, targeting, prebid and
     * subscriber parameters and loads it into the given WebView, with the same page-tag check and
     * queue clearing as the native path. A phone request carries width=320 and height=50; an
     * extra-large tablet request carries 728 and 90.
     */
    public void loadAdvertForPage(final WebView adView, final int advertCallTime)
    {
        try
        {
            Context context = adView.getContext();

            String targeting = "mobile_e-edition";
            if (DeviceUtils.isXLargeTablet(context))
                targeting = "tablet_e-edition";

            // Defaults are the tablet values; phones switch to 320x50 and the android keyword.
            int width = 728;
            int height = 90;
            String target = "androidtab";
            if(!DeviceUtils.isXLargeTablet(context)) {
                width = 320;
                height = 50;
                target = "android";
            }

            // Debug builds use a fixed unit; otherwise a unit already resolved by an earlier call
            // is reused, and the reader resource is read only when none is set yet.
            if (Consts.isDebug)
                newAdTag = "ca-app-pub-3940256099942544/6300978111";
            else if (TextUtils.isEmpty(newAdTag))
                newAdTag = context.getResources().getString(R.string.advert_reader);
            // The replace call does nothing when the unit has no {DEVICE} placeholder, so running
            // it on an already resolved unit leaves the unit unchanged.
            newAdTag = newAdTag.replace("{DEVICE}", target);

            boolean isLoggedIn = User.isLoggedIn();

            // The base URL depends on the environment: the stage resource when
            // PeltatoUtils.isStage() is true, the live one otherwise.
            String staging = PeltatoUtils.isStage() ? context.getString(R.string.urls_peltato_avert_stage) : context.getString(R.string.urls_peltato_avert_live);
            Uri.Builder builder = Uri.parse(staging).buildUpon();
            builder.appendQueryParameter("width", String.valueOf(width));
            builder.appendQueryParameter("height", String.valueOf(height));
            builder.appendQueryParameter("unit", newAdTag);
            builder.appendQueryParameter("refresh", String.valueOf(15));
            builder.appendQueryParameter("refresh_max", String.valueOf(20));
            builder.appendQueryParameter("targeting", targeting);
            builder.appendQueryParameter("version", "new");

            if (DeviceUtils.isXLargeTablet(context))
                builder.appendQueryParameter("prebid", context.getString(R.string.ad_prebid_tablet));
            else
                builder.appendQueryParameter("prebid", context.getString(R.string.new_ad_prebid));

            // Logged-in users are tagged subscriber and also send their PPID from User.getPPID;
            // everyone else is tagged nonsubscriber and sends no PPID.
            if(isLoggedIn)
            {
                builder.appendQueryParameter("sub_type", "subscriber");
                builder.appendQueryParameter("ppid", User.getPPID(context));
            } else {
                builder.appendQueryParameter("sub_type", "nonsubscriber");
            }

            final Uri uri = builder.build();

            // Needs the container set by initialiseViews; the posted runnable compares this tag
            // with currentPageNo.
            mBannerContainer.setTag(R.id.tag_metaPosition, advertCallTime);

            if(mAdvertHandler!=null)
            {
                mAdvertHandler.removeCallbacksAndMessages(null);
                mAdvertHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try {
                            if (mBannerContainer != null) {

                                int currentAdvertPos = (int) mBannerContainer.getTag(R.id.tag_metaPosition);
                                // The URL is decoded before loading, so the percent-encoding added
                                // by the builder is turned back into plain characters in the
                                // request.
                                if (currentPageNo == currentAdvertPos)
                                    adView.loadUrl(Uri.decode(uri.toString()));
                            }
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                });
            }
        } catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Enables JavaScript and DOM storage for the ad WebView and sends links the ad page navigates
     * to an external viewer through an ACTION_VIEW intent. Call it before
     * loadAdvertForPage(WebView, int) so the first load already uses these settings.
     */
    public void setBannerAdViewWebSettings(WebView adView)
    {
        try
        {
            WebSettings mAdViewSettings = adView.getSettings();
            mAdViewSettings.setJavaScriptEnabled(true);
            mAdViewSettings.setDomStorageEnabled(true);

            //Open clicked links outside the app
            adView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // The intent is started from the application context, which has no
                        // activity task, so FLAG_ACTIVITY_NEW_TASK is required.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        myApplication.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning true stops the WebView from loading the URL itself, even when
                    // starting the intent failed.
                    return true;
                }
            });
        } catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Posts a visibility change for the banner container: GONE when forget is true or the
     * configuration is landscape, VISIBLE otherwise. For example, portrait with forget false shows
     * the banner, and portrait with forget true hides it.
     */
    public void toggleBannerVis(final Configuration config, final boolean forget)
    {
        try {
            final int vis = (forget || config.orientation == Configuration.ORIENTATION_LANDSCAPE) ? View.GONE : View.VISIBLE;
            if(mHandler!=null)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(mBannerContainer!=null)
                            mBannerContainer.setVisibility(vis);
                    }
                });
            }
        } catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Drops queued advert loads only; the banner, queued visibility updates and a load that is
     * already running are not affected.
     */
    public void cancelAdverts()
    {
        try
        {
            if(mAdvertHandler!=null)
                mAdvertHandler.removeCallbacksAndMessages(null);
        } catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Empties and nulls both handlers, resets currentPageNo to -1, destroys the banner and
     * releases the views and application reference.
     */
    public void onDestroy()
    {
        try
        {
            if(mHandler!=null)
            {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            if(mAdvertHandler!=null)
            {
                mAdvertHandler.removeCallbacksAndMessages(null);
                mAdvertHandler = null;
            }

            currentPageNo = -1;
            mBannerContainer = null;
            if(adBanner!=null)
                adBanner.destroy();
            adBanner = null;
            mPageNavigation = null;
            myApplication = null;

        } catch (Exception e) { e.printStackTrace(); }
    }


}
