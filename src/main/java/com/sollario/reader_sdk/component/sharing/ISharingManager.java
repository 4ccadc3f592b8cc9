package com.sollario.reader_sdk.component.sharing;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

/**
 * Shares reader content through the system's share sheet or by e-mail.
 */
public interface ISharingManager {
    void share(Activity activity, String title, String description, String ref, Uri image, View rootView);

    /** Shares the link alone. */
    void share(Activity activity, String title, String description, String ref, View rootView);

    void email(Activity activity, String target, String title, String content);
}
