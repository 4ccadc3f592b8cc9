// Stand-in for the AdMarvel Android SDK (com.admarvel.android.ads), which no registry serves: only the
// members this app calls. No ad server stands behind it: every ad request reports that no ad was found.
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.Map;

public class AdMarvelInterstitialAds {
    public interface AdMarvelInterstitialAdListener {
        void onAdmarvelActivityLaunched(AdMarvelActivity activity);
        void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity activity);
        void onCloseInterstitialAd();
        void onFailedToReceiveInterstitialAd(SDKAdNetwork network, String publisherId, int errorCode, Utils.ErrorReason reason);
        void onReceiveInterstitialAd(SDKAdNetwork network, String publisherId, AdMarvelAd ad);
        void onRequestInterstitialAd();
    }

    private static AdMarvelInterstitialAdListener listener;

    public AdMarvelInterstitialAds(Context context, int textBackgroundColor, int textBorderColor, int textFontColor, int closeBackground) {}

    public static void setListener(AdMarvelInterstitialAdListener l) { listener = l; }

    public static AdMarvelInterstitialAdListener getListener() { return listener; }

    /** Reports the request, then, on the main thread, that no ad was found (code 205). */
    public void requestNewInterstitialAd(Context context, Map<String, String> targetParams, String partnerId, String siteId) {
        AdMarvelInterstitialAdListener l = listener;
        if (l == null) return;
        l.onRequestInterstitialAd();
        new Handler(Looper.getMainLooper()).post(() ->
                l.onFailedToReceiveInterstitialAd(SDKAdNetwork.ADMARVEL, partnerId, 205, Utils.getErrorReason(205)));
    }

    /** No ad is ever received here, so there is nothing to display. */
    public void displayInterstitial(Activity activity, SDKAdNetwork network, String publisherId, AdMarvelAd ad) {}
}
