// Stand-in for the Play Licensing library (LVL, not served): the result callback.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    int ERROR_CHECK_IN_PROGRESS = 4;

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
