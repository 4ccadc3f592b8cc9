package com.sollario.peltato.components.helpers;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sollario.utilities.Consts;

/**
 * Every path prints the stack trace. Only handleReportException sends it to Crashlytics, and only
 * when Consts.isDebug is false.
 */
public class Helper_Exception {

    //handle exception and report
    public static void handleReportException(Exception ex) {
        handleException(ex, true);
    }

    //handle exception
    public static void handleException(Exception ex) {
        handleException(ex, false);
    }

    //handle exception
    public static void handleException(Exception ex, boolean isReportException) {
        //always print exception so can be seen in logcat
        ex.printStackTrace();

        //report exception to crashlytics
        if (isReportException && !Consts.isDebug) FirebaseCrashlytics.getInstance().recordException(ex);
    }
}
