/*
 * Supplies the reader's advertising views: a banner WebView taken from the activity layout, a
 * banner load that builds an ad-server URL for the current page and device class, and a
 * front-cover (page zero) view that is either an Ad Manager view or a configured WebView.
 * makeBannerAdView has to run first so that the WebView handed to loadBannerAd already has
 * JavaScript, DOM storage and link handling set up. Banner loads are queued on the parent view,
 * and the pendingBannerLoad field links consecutive calls so that a newer page replaces a load
 * still queued. getAdSize picks the front-cover ad size from the usable screen height.
 */
package com.sollario.peltato.reader.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.peltato.readerui.components.advert.ReaderUiAdvertManager;
import com.sollario.peltato.R;
import com.sollario.peltato.datalayer.model.UserProfile;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

public class PeltatoAdvertManager extends ReaderUiAdvertManager {

    /**
     * The most recent load posted to the banner's parent, shared between successive loadBannerAd
     * calls so each call can remove the previous one before posting its own.
     */
    private Runnable pendingBannerLoad;

    /**
     * Only the reader manager's application context is used, and it goes to the superclass.
     */
    public PeltatoAdvertManager(IReaderManager readerManager){
        super(readerManager.getApplicationContext());
    }

    @Override
    public View makeBannerAdView(Activity context){
        WebView webView = null;
        try{
            // Reuses the banner view declared in the activity's layout instead of creating one; if
            // it is missing or not a WebView, the exception is caught, the trace is printed and
            // null is returned.
            webView = (WebView) context.findViewById(R.id.reader_banner_adView);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            MobileAds.registerWebView(webView);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    try
                    {
                        // Every link tapped in the banner opens in an external viewer activity,
                        // and NEW_TASK lets it start as its own task. Returning true below keeps
                        // the banner on the ad page. If no activity can be started, the trace is
                        // printed and the banner still stays where it is.
                        Intent openURL = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                        openURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(openURL);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        return webView;
    }

    @Override
    public void loadBannerAd(ViewGroup parent, final View bannerView, PageGroup readerPage, PageCollection edition) {
        try{
            // Read before the WebView check, so a page group without a page throws and is caught
            // even when the banner is not a WebView.
            int page = readerPage.getPage().getPageNum();
            // Views that are not WebViews get no ad load.
            if (bannerView instanceof WebView){
                final WebView webView = (WebView) bannerView;
                final Context context = bannerView.getContext();

                // Phones get the 320x50 banner; extra-large tablets switch to 728x90 with the
                // tablet device and targeting labels.
                String width = "320";
                String height = "50";
                String EV = "mobile_e-edition";
                String device = "android";
                if (DeviceUtils.isXLargeTablet(context)){
                    width = "728";
                    height = "90";
                    device = "androidtab";
                    EV = "tablet_e-edition";
                }

                // The {DEVICE} token in the ad unit resource becomes "android" or "androidtab".
                String unitAdv = context.getResources().getString(R.string.advert_reader).replace("{DEVICE}", device);
                boolean isLoggedIn = UserProfile.INSTANCE.isLoggedIn();

                // Parameters are appended to the live advert URL resource in a fixed order, and
                // refresh and refresh_max are fixed at 15 and 20.
                Uri.Builder builder =  Uri.parse(context.getString(R.string.urls_peltato_avert_live)).buildUpon()
                                        .appendQueryParameter("width", width)
                                        .appendQueryParameter("height", height)
                                        .appendQueryParameter("unit", unitAdv)
                                        .appendQueryParameter("refresh", String.valueOf(15))
                                        .appendQueryParameter("refresh_max", String.valueOf(20))
                                        .appendQueryParameter("targeting",EV)
                                        .appendQueryParameter("version", "new");

                if (DeviceUtils.isXLargeTablet(context)){
                    builder.appendQueryParameter("prebid",context.getString(R.string.ad_prebid_tablet));
                }else {
                    builder.appendQueryParameter("prebid",context.getString(R.string.new_ad_prebid));
                }

                    // Logged-in users are tagged as subscribers and also send the profile's PPID;
                    // everyone else sends only sub_type=nonsubscriber.
                    if (isLoggedIn){
                        builder.appendQueryParameter("sub_type", "subscriber");
                        builder.appendQueryParameter("ppid", UserProfile.INSTANCE.getPPID(context));
                    }else{
                        builder.appendQueryParameter("sub_type", "nonsubscriber");
                    }



                final Uri pageUri = builder.build();
                // Tags the parent with the page number this load was built for.
                parent.setTag(R.id.tag_metaPosition, page);
                // Drops any load still queued from an earlier page, so only the newest URL runs.
                // Only the banner load this manager posted earlier is removed from the parent.
                parent.removeCallbacks(pendingBannerLoad);
                pendingBannerLoad = new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // The built URL is percent-decoded before loading, so the values
                            // encoded by appendQueryParameter reach the WebView unescaped. For
                            // example, a "/" in the unit is sent as "/" and not "%2F".
                            webView.loadUrl(Uri.decode(pageUri.toString()));
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                };
                // Posting puts the load on the parent's message queue instead of running it
                // inline, which is what allows the next call to cancel it.
                parent.post(pendingBannerLoad);
            }


        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public View makePageZeroAdView(Activity context, final PageZero pageZero) {
        View view = null;
        try{
            // The content type picks the view: "dfp" gives an Ad Manager view, "webview" gives a
            // configured WebView, and any other value returns null.
            if("dfp".equals(pageZero.getContentType())){
                AdManagerAdView dfpAdView = new AdManagerAdView(context);
                // The size comes from getAdSize, so it matches the usable screen height at the
                // time the view is created.
                dfpAdView.setAdSizes(getAdSize(context));
                String deviceType = "android";
                if (DeviceUtils.isXLargeTablet(context)){
                    deviceType = "androidtab";
                }

                // The {DEVICE} token in the ad unit path becomes "android" or "androidtab".
                dfpAdView.setAdUnitId("/NETWORK_CODE/publisher.mobileapp/{DEVICE}/e-edition/frontcover".replace("{DEVICE}",deviceType));
                view = dfpAdView;
            }
            else if("webview".equals(pageZero.getContentType())){
                WebView pageZeroWebView = new WebView(context);
                pageZeroWebView.setWebChromeClient(new WebChromeClient());
                pageZeroWebView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageFinished(WebView view, String url){
                        super.onPageFinished(view, url);
                    }
                });

                WebSettings sapiWebSettings = pageZeroWebView.getSettings();
                sapiWebSettings.setJavaScriptEnabled(true);
                sapiWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                sapiWebSettings.setDatabaseEnabled(true);
                sapiWebSettings.setDomStorageEnabled(true);
                sapiWebSettings.setLoadsImagesAutomatically(true);
                // Connectivity is checked once, when the view is created. Offline views prefer
                // cached content, and online ones use the normal cache rules.
                if (NetworkUtils.isConnected(context)){
                    sapiWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                }else{
                    sapiWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
                sapiWebSettings.setAllowFileAccess(true);
                sapiWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                view = pageZeroWebView;
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        return view;
    }

    /**
     * Returns the tallest table entry whose height is strictly below the usable screen height in
     * dp. Usable height is the screen height minus the status bar, minus a 48 dp footer on phones,
     * and minus two action bars and any soft-key navigation bar on tablets. Example: a phone 1920
     * px tall at 480 dpi with a 72 px status bar gives 1920-72-144 = 1704 px. At a scale of 3 that
     * is 568 dp, so 512x565 is returned.
     */
    public AdSize getAdSize(Activity context) {

        int screenDensity = DeviceUtils.getScreenDPI(context);

        AdSize adSize;

        //Go Through all sizes and get best match
        AdSize[] sizes_array = {
                new AdSize(768, 1024),
                new AdSize(663, 740),
                new AdSize(470, 600),
                new AdSize(526, 577),
                new AdSize(512, 565),
                new AdSize(400, 550),
                new AdSize(526, 500),
                new AdSize(484, 492),
                new AdSize(320, 480),
                new AdSize(280, 400),
                new AdSize(280, 375),
                new AdSize(342, 373),
                new AdSize(260, 350),
                new AdSize(310, 338),
                new AdSize(240, 300),
                new AdSize(284, 288)
        };

        // Determine the screen height (less decorations) to use for the ad height.
        int adviewHeight=0;
        int[] resolution = DeviceUtils.getScreenSize(context);
        int statusBarHeight = DeviceUtils.getStatusBarHeight(context);
        int navigationBarHeight = 0;

        float footerHeight = 0;
        if (DeviceUtils.isPhone(context)) {
            float density = context.getResources().getDisplayMetrics().densityDpi;
            // Converts 48 dp to pixels, for example 48*(480/160) = 144 px at 480 dpi.
            footerHeight = 48 * (density/160);
        }

        adviewHeight = resolution[1] - statusBarHeight - (int)footerHeight;

        if (DeviceUtils.isTablet(context)){
            int actionBarHeight=0;
            TypedArray actionbarSizeTypedArray = context.getTheme().obtainStyledAttributes(
                    new int[] { android.R.attr.actionBarSize });
            actionBarHeight = (int) actionbarSizeTypedArray.getDimension(0, 0);
            actionbarSizeTypedArray.recycle();

            // Tablets reserve two action-bar heights, plus the system navigation bar when soft
            // keys are present.
            navigationBarHeight = actionBarHeight + actionBarHeight;

            boolean hasSoftKeys = DeviceUtils.hasSoftKeys(context, context.getWindowManager());
            if (hasSoftKeys) {
                navigationBarHeight += DeviceUtils.getNavigationBarHeight(context.getResources(),true);
            }

            adviewHeight = adviewHeight - navigationBarHeight;
        }
        Double adviewHeightDpDouble = ((double)adviewHeight/(double)DeviceUtils.getScreenDensityScale(context));
        // Math.round yields a long, and toIntExact throws ArithmeticException outside int range.
        // makePageZeroAdView catches that and returns null.
        int adviewHeightDp = Math.toIntExact(Math.round(adviewHeightDpDouble));
        // Heights in the table descend from 1024 to 288, so the first match is the tallest size
        // that fits. Because the test is strict, an exact fit is skipped.
        for (int i = 0; i < sizes_array.length; i++) {
            adSize = sizes_array[i];
            if(adviewHeightDp > adSize.getHeight()){
                //We have found a good fit, return the size
                Log.w("AdSizeLog","Found: " + adSize.getHeight() + " for " + adviewHeightDp);
                return adSize;
            }
        }

        // Reached only when the usable height is 288 dp or less. A fixed size is then chosen by
        // device class and density; for example, an extra-large tablet above DENSITY_HIGH gets
        // 400x550.
        if (DeviceUtils.isXLargeTablet(context)) { //Handle Big Tablets
            if(screenDensity > DisplayMetrics.DENSITY_HIGH) {
                return new AdSize(400, 550);
            }
            else{
                return new AdSize(470, 600);
            }
        }
        else if(DeviceUtils.isPhone(context)) { //Handle Phone
            // Phones with soft keys get the smaller 240x300.
            if (DeviceUtils.hasSoftKeys(context, context.getWindowManager())) {
                return new AdSize(240, 300);
            } else {
                return new AdSize(260, 350);
            }
        }
        else {//Handle Out of Range - Small Tablet

            if(screenDensity > DisplayMetrics.DENSITY_HIGH) {
                return new AdSize(280, 400);// Small Tablets
            }
            else{
                return new AdSize(280, 375);// Small Tablets
            }
        }
    }
}
