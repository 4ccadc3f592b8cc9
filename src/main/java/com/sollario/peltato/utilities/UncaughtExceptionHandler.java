/*
 * Installs itself as the default uncaught-exception handler when constructed. It logs each
 * uncaught throwable's localized message and then passes the throwable on to the handler that was
 * installed before.
 */
package com.sollario.peltato.utilities;

import android.util.Log;

public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mOriginalHandler;

    public UncaughtExceptionHandler() {
        mOriginalHandler = Thread.getDefaultUncaughtExceptionHandler();
        if(mOriginalHandler != this) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.getStackTraceString(throwable);
        // String.valueOf logs "null" when the throwable has no message.
        Log.e("uncaughtException", String.valueOf(throwable.getLocalizedMessage()));
        if (mOriginalHandler != null) {
            mOriginalHandler.uncaughtException(thread, throwable);
        }
    }
}
