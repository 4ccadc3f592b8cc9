/*
 * Sets up the Google Mobile Ads library and fills the page-zero slot of the SDK's advert flow.
 * init starts the ads library for the application. loadPageZeroAd attaches the given view to its
 * root and then acts on the content type carried by the PageZero object: it either requests an Ad
 * Manager banner or opens a URL in a WebView.
 */
package com.peltato.readerui.components.advert;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.sollario.reader_sdk.component.advert.PSAdvertManager;
import com.sollario.reader_sdk.component.object.content.PageZero;

public abstract class  ReaderUiAdvertManager extends PSAdvertManager
{
    private static final String TAG = "PS_ReaderUiAdvertManager";

    public ReaderUiAdvertManager(final Application application)
    {
        super(application);
    }

    @Override
    public void init(final Application application)
    {
        try
        {
            // The completion callback is empty, so nothing here waits for or inspects the
            // initialization status; any thrown exception is only printed.
            MobileAds.initialize(application, initializationStatus ->
            {

            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void removePendingRequest()
    {
        //Not implemented
    }

    @Override
    public void getActiveRequests()
    {
        //Not implemented
    }

    @Override
    public void loadPageZeroAd(final ViewGroup rootView, final View adView, final PageZero pageZeroObject)
    {
        // A null PageZero leaves rootView untouched. Otherwise adView is added before any type
        // check, so it stays attached even when neither branch below matches.
        if(pageZeroObject != null)
        {
            try
            {
                rootView.addView(adView);
                // The extras come from the superclass and are passed to the AdMob adapter as
                // network extras on the request.
                final Bundle extras = getRequestExtras();
                // The view's class and the content type must both agree: for example, an
                // AdManagerAdView whose content type is "webview" is added but never loaded.
                if(adView instanceof AdManagerAdView && "dfp".equals(pageZeroObject.getContentType()))
                {
                    final AdManagerAdView dfpAdView = (AdManagerAdView)adView;
                    // Every callback only logs, so load failures show up in logcat but change
                    // nothing in the layout.
                    dfpAdView.setAdListener(new AdListener()
                    {
                        @Override
                        public void onAdClicked()
                        {
                            // Code to be executed when the user clicks on an ad.
                            Log.d(TAG, "onAdClicked: ");
                        }

                        @Override
                        public void onAdClosed()
                        {
                            // Code to be executed when the user is about to return
                            // to the app after tapping on an ad.
                            Log.d(TAG, "onAdClosed: ");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError)
                        {
                            // Code to be executed when an ad request fails.
                            Log.e(TAG, "onAdFailedToLoad: " + adError.toString());
                        }

                        @Override
                        public void onAdImpression()
                        {
                            // Code to be executed when an impression is recorded
                            // for an ad.
                            Log.d(TAG, "onAdImpression: ");
                        }

                        @Override
                        public void onAdLoaded()
                        {
                            // Code to be executed when an ad finishes loading.
                            Log.d(TAG, "onAdLoaded: ");
                        }

                        @Override
                        public void onAdOpened()
                        {
                            // Code to be executed when an ad opens an overlay that
                            // covers the screen.
                            Log.d(TAG, "onAdOpened: ");
                        }
                    });
                    final AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                                                                         .build();
                    dfpAdView.loadAd(adRequest);
                }
                else if(adView instanceof WebView && "webview".equals(pageZeroObject.getContentType()))
                {
                    // The URL is loaded first and the view is made visible afterwards; visibility
                    // is set only on this path.
                    final WebView webView = (WebView) adView;
                    webView.loadUrl(pageZeroObject.getWebviewUrl());
                    webView.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception ex)
            {
                // Exceptions are printed and swallowed; if one is thrown after addView, adView
                // stays in rootView.
                ex.printStackTrace();
            }
        }
    }
}
