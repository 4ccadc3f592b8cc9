// Stand-in for Prebid Mobile (org.prebid:prebid-mobile-sdk), which the registry does not serve: only the
// members this app calls. No bid server stands behind it: demand requests answer NO_BIDS.
package org.prebid.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import org.prebid.mobile.api.data.InitializationStatus;

public final class PrebidMobile {
    private static boolean sdkInitialized;
    private static String prebidServerAccountId = "";
    private static int timeoutMillis = 2000;
    private static boolean shareGeoLocation;
    private static int creativeFactoryTimeout = 6000;
    private static int creativeFactoryTimeoutPreRenderContent = 30000;
    private static PrebidEventDelegate eventDelegate;

    public interface SdkInitializationListener {
        void onInitializationComplete(InitializationStatus status);
    }

    private PrebidMobile() {}

    public static boolean isSdkInitialized() { return sdkInitialized; }

    public static void checkGoogleMobileAdsCompatibility(String version) {}

    /**
     * Starts on the main thread's next turn, as the SDK starts asynchronously; with no server to ask
     * for its status, it reports SERVER_STATUS_WARNING.
     */
    public static void initializeSdk(Context context, String serverUrl, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            sdkInitialized = true;
            if (listener != null) listener.onInitializationComplete(InitializationStatus.SERVER_STATUS_WARNING);
        });
    }

    public static void setPrebidServerAccountId(String id) { prebidServerAccountId = id; }

    public static void setTimeoutMillis(int millis) { timeoutMillis = millis; }

    public static void setShareGeoLocation(boolean share) { shareGeoLocation = share; }

    public static boolean isShareGeoLocation() { return shareGeoLocation; }

    public static void setCreativeFactoryTimeout(int millis) { creativeFactoryTimeout = millis; }

    public static void setCreativeFactoryTimeoutPreRenderContent(int millis) { creativeFactoryTimeoutPreRenderContent = millis; }

    public static void setEventDelegate(PrebidEventDelegate delegate) { eventDelegate = delegate; }
}
