// Stand-in for the Rhythm NewMedia ad SDK (com.rhythmnewmedia.sdk), which no registry serves: only the
// members this app calls. No ad server stands behind it: every ad request answers no ad.
package com.rhythmnewmedia.sdk;

public final class AdParameters {
    public enum Gender { male, female }

    private static String appId;
    private static boolean testMode;
    private static Gender gender;

    private AdParameters() {}

    public static void setAppId(String id) { appId = id; }

    public static void setTestMode(boolean test) { testMode = test; }

    public static void setGender(Gender g) { gender = g; }

    public static String getVersion() { return "0.0"; }
}
