// Stand-in for Amazon Publisher Services (APS, com.amazon.android:aps-sdk), which the registry does not
// serve: only the members this app calls. No bid server stands behind it: bid requests fail with no fill.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static AdRegistration instance;
    private static boolean useGeoLocation;
    private static boolean logging;
    private final String appId;

    private AdRegistration(String appId) { this.appId = appId; }

    public static AdRegistration getInstance(String appId, Context context) {
        if (instance == null || !instance.appId.equals(appId)) instance = new AdRegistration(appId);
        return instance;
    }

    public static void useGeoLocation(boolean use) { useGeoLocation = use; }

    public static void enableLogging(boolean enable) { logging = enable; }
}
