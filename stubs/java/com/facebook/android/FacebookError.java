// Stand-in for the old Facebook Android SDK (see Facebook.java): an error reported by Facebook.
package com.facebook.android;

public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
