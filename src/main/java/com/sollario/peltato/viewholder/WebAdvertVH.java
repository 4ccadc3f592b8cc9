/*
 * Shows an advert as a web page inside a list row. The constructor builds one JavaScript-enabled
 * WebView and, in a posted task, puts it in the inherited ad container at 450 by 450 pixels.
 * bindDatatoViewHolder re-attaches that same WebView if it has been detached, then loads an advert
 * URL whose query string carries the section's ad unit, the targeting, the login state and a
 * device-dependent prebid value. Every link the page tries to open is sent to an external activity
 * instead. getAdvert finds the WebView among the container's children, and removeAdverts stops
 * loading and empties the container; the next bind adds the view back.
 */
package com.sollario.peltato.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

public class WebAdvertVH extends BannerCubeAdvertVH {

    /**
     * One WebView per holder, reused across binds; null when the item view had no context or setup
     * threw.
     */
    private WebView mWebAd;

    public WebAdvertVH(View view, AdSize customAdSize) {
        super(view, customAdSize);
        mWebAd = createWebAd();

        // Posted so it runs after the current UI work; removeAllViews first makes the WebView the
        // container's only child.
        mAdContainerFL.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mAdContainerFL.removeAllViews();
                    // FrameLayout sizes are in pixels, not dp, so the on-screen size changes with
                    // screen density.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(450, 450);
                    mAdContainerFL.addView(mWebAd, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns null when the item view has no context or any setup step throws; the return inside
     * the if is the only path that yields a view.
     */
    private WebView createWebAd() {
        WebView newWebAd = null;
        try {
            Context context = itemView.getContext();
            if (context != null) {
                newWebAd = new WebView(context);
                WebSettings settings = newWebAd.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);

                // Links this WebView with the Google Mobile Ads SDK.
                MobileAds.registerWebView(newWebAd);

                newWebAd.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // The method returns true even if starting the activity fails, so the
                        // WebView itself never navigates to the link. FLAG_ACTIVITY_NEW_TASK is
                        // needed when starting from a context that is not an activity.
                        try {
                            // Redirect to an external browser
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MyApplication.getInstance().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return true;
                    }
                });

                return newWebAd;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void bindDatatoViewHolder(final RecyclerAdvert recyclerAdvert, final boolean fromPhoto) {
        super.bindDatatoViewHolder(recyclerAdvert, fromPhoto);

        final Context context = itemView.getContext();
        // Nothing loads when offline, when the inherited mIsVisible flag is false, or when the
        // WebView could not be created.
        if (NetworkUtils.isConnected(context) && mIsVisible && mWebAd != null) {
            mAdContainerFL.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Adds the view back only if it has no parent, as after removeAdverts
                        // emptied the container; adding a view that already has a parent would
                        // throw.
                        if (mWebAd.getParent() == null)
                            mAdContainerFL.addView(mWebAd, new FrameLayout.LayoutParams(450, 450));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mWebAd.post(new Runnable() {
                @Override
                public void run() {
                    // Photo rows use the PhotoSection string instead of the advert's own section
                    // name, and the section chooses the ad unit through getAdUnit.
                    String sectionName = !fromPhoto ? recyclerAdvert.mSectionName : itemView.getContext().getString(R.string.PhotoSection);
                    String adUnit = getAdUnit(context, sectionName);

                    StringBuilder linkBuilder = new StringBuilder();
                    // The base URL is the stage or live string resource, chosen by
                    // PeltatoUtils.isStage().
                    if (PeltatoUtils.isStage()) {
                        linkBuilder.append(context.getString(R.string.urls_peltato_avert_stage));
                    } else {
                        linkBuilder.append(context.getString(R.string.urls_peltato_avert_live));
                    }

                    // appendQueryParameter encodes each value, so the targeting and unit strings
                    // may contain reserved characters. The 300 by 250 sent to the page is separate
                    // from the 450-pixel container size.
                    Uri.Builder builder = Uri.parse(linkBuilder.toString()).buildUpon()
                            .appendQueryParameter("width", String.valueOf(300))
                            .appendQueryParameter("height", String.valueOf(250))
                            .appendQueryParameter("unit", adUnit)
                            .appendQueryParameter("refresh", String.valueOf(15))
                            .appendQueryParameter("refresh_max", String.valueOf(20))
                            .appendQueryParameter("targeting", recyclerAdvert.mTarget)
                            .appendQueryParameter("sub_type", User.isLoggedIn() ? "subscriber" : "nonsubscriber")
                            .appendQueryParameter("page_type", "Article")
                            .appendQueryParameter("version", "new");

                    // Extra-large tablets get their own prebid string resource.
                    if (DeviceUtils.isXLargeTablet(context))
                        builder.appendQueryParameter("prebid", context.getString(R.string.ad_prebid_tablet));
                    else
                        builder.appendQueryParameter("prebid", context.getString(R.string.new_ad_prebid));

                    Uri uri = builder.build();
                    mWebAd.loadUrl(uri.toString());
                }
            });
        }
    }

    @Override
    public View getAdvert() {
        // Returns the first WebView child, or null when the container is missing, empty or has no
        // WebView, or when the lookup throws.
        try {
            if (mAdContainerFL != null && mAdContainerFL.getChildCount() > 0) {
                int childCount = mAdContainerFL.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = mAdContainerFL.getChildAt(i);
                    if (child instanceof WebView)
                        return child;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void removeAdverts() {
        try {
            // stopLoading runs at once, while removal of all children is posted to run later.
            // mWebAd keeps the view so a later bind can attach it again.
            if (mAdContainerFL != null && mAdContainerFL.getChildCount() > 0) {
                int childCount = mAdContainerFL.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = mAdContainerFL.getChildAt(i);
                    if (child instanceof WebView)
                        ((WebView) child).stopLoading();
                }

                mAdContainerFL.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mAdContainerFL.removeAllViews();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
