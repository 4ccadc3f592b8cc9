package com.sollario.subscriptionsdk;

import android.content.Context;
import android.util.Log;

import com.sollario.utilities.Consts;

/**
 * Records subscription transactions in the log (debug builds only).
 */
public class TXLogger {
    private static final String TAG = "TXLogger";

    public static void recordActivity(Context context, String activity) {
        if (Consts.isDebug) Log.d(TAG, activity);
    }
}
