// Stand-in for the AdMarvel Android SDK (com.admarvel.android.ads), which no registry serves: only the
// members this app calls. No ad server stands behind it: every ad request reports that no ad was found.
package com.admarvel.android.ads;

import android.content.Context;
import android.view.View;
import java.util.Map;

/** Base of the SDK's mediation adapters to other ad networks. */
public abstract class AdMarvelAdapter {
    protected abstract AdMarvelAd loadAd(AdMarvelAd ad, AdMarvelXMLReader xmlReader);

    public abstract View requestNewAd(AdMarvelAdapterListener listener, Context context, AdMarvelAd ad,
                                      Map<String, String> targetParams, int backgroundColor, int textFontColor);

    protected abstract String getAdnetworkSDKVersionInfo();

    public abstract String getAdapterVersion();

    protected abstract void requestIntersitialNewAd(AdMarvelInterstitialAdapterListener listener, Context context, AdMarvelAd ad,
                                                    Map<String, String> targetParams, int backgroundColor, int textFontColor);

    protected abstract void initialize(Context context, Map<SDKAdNetwork, String> pubIds, AdMarvelInitializeListener listener);

    protected abstract void uninitialize(Context context, Map<SDKAdNetwork, String> pubIds);

    protected abstract void displayInterstitial(Context context, String pubId);
}
