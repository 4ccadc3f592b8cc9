// Stand-in for the AdMarvel Android SDK (com.admarvel.android.ads), which no registry serves: only the
// members this app calls. No ad server stands behind it: every ad request reports that no ad was found.
package com.admarvel.android.ads;

public class Utils {
    public enum ErrorReason { NO_AD_FOUND, INTERNAL_ERROR }

    /** 205 is "no ad found"; any other code is an internal error. */
    public static ErrorReason getErrorReason(int code) {
        return code == 205 ? ErrorReason.NO_AD_FOUND : ErrorReason.INTERNAL_ERROR;
    }
}
