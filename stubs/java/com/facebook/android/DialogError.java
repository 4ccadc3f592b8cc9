// Stand-in for the old Facebook Android SDK (see Facebook.java): a dialog's error.
package com.facebook.android;

public class DialogError extends Throwable {
    private final int errorCode;
    private final String failingUrl;

    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
        this.errorCode = errorCode;
        this.failingUrl = failingUrl;
    }
}
