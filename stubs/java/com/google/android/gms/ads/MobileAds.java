// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not
// serve usably: only the members this app calls. It loads no real ads (see AdManagerAdView).
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.Collections;

public final class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {}

    /** Nothing to start here: reports at once, with no mediation adapters. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus(Collections.emptyMap()));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) { requestConfiguration = configuration; }

    public static RequestConfiguration getRequestConfiguration() { return requestConfiguration; }

    public static String getVersion() { return "0.0.0"; }
}
