// Stand-in for the old Facebook Android SDK's com.facebook.android.Facebook (the served
// facebook-android-sdk 3.23.1 needs com.android.support:support-v4:21, which is not served, and its
// DialogListener lacks the onPostComplete that this app overrides). Sign-in is not rebuilt: no
// Facebook app or server is on this host, so authorize and dialog end in onError and no token is
// ever issued.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Facebook {

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();

        void onPostComplete(Bundle values);
    }

    private String appId;
    private String accessToken;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public void setAppId(String appId) { this.appId = appId; }

    public void setAccessToken(String token) { accessToken = token; }

    public String getAccessToken() { return accessToken; }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        listener.onError(new DialogError("Facebook sign-in is not available", -1, null));
    }

    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        listener.onError(new DialogError("Facebook dialog " + action + " is not available", -1, null));
    }
}
