// Stand-in for the Play Licensing library (com.google.android.vending.licensing, LVL; not served by
// the registry) and for the Play licence server behind it, which is not on this host. The server
// side always refuses: every check gets NOT_LICENSED, which the policy records before the callback
// hears dontAllow. No key is checked or made here.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    private final Context context;
    private Policy policy;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        this.context = context;
        this.policy = policy;
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        if (policy == null) {
            callback.applicationError(LicenseCheckerCallback.ERROR_CHECK_IN_PROGRESS);
            return;
        }
        Policy checked = policy;
        handler.post(() -> {
            ResponseData response = new ResponseData();
            response.responseCode = Policy.NOT_LICENSED;
            response.packageName = context.getPackageName();
            response.timestamp = System.currentTimeMillis();
            checked.processServerResponse(Policy.NOT_LICENSED, response);
            if (checked.allowAccess()) {
                callback.allow(Policy.LICENSED);
            } else {
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        });
    }

    public synchronized void onDestroy() {
        policy = null;
        handler.removeCallbacksAndMessages(null);
    }
}
