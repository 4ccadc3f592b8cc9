// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not
// serve usably: only the members this app calls. It loads no real ads (see AdManagerAdView).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.Collections;

public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context) {}

    /** Ad web views need no registering here: there is no ad server to report to. */
    public static void registerWebView(android.webkit.WebView webView) {}

    /** Nothing to start here: reports on the main thread's next turn, with no mediation adapters. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onInitializationComplete(new InitializationStatus(Collections.emptyMap())));
    }

    /** Test devices only matter to a real ad server: kept nowhere. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {}

    public static String getVersion() { return "0.0.0"; }
}
