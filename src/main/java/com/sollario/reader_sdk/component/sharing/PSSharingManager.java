/*
 * Builds system intents for sharing. A share goes through a chooser as a send intent carrying
 * subject, text and an optional image. Mail uses a mailto intent to the given target.
 */
package com.sollario.reader_sdk.component.sharing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

public class PSSharingManager implements ISharingManager {

    /** ACTION_SEND with the title as subject, the description and link as text, and the image when given. */
    @Override
    public void share(Activity activity, String title, String description, String ref, Uri image, View rootView) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Description "D" with link "R" gives "D\nR". An empty description gives just "R", and an
        // empty link gives just "D".
        String text = TextUtils.isEmpty(description) ? ref : (TextUtils.isEmpty(ref) ? description : description + "\n" + ref);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image);
            // With an image, the type is image/jpeg and read permission on the Uri is granted so
            // the receiving app can open it.
            intent.setType("image/jpeg");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        activity.startActivity(Intent.createChooser(intent, title));
    }

    @Override
    public void share(Activity activity, String title, String description, String ref, View rootView) {
        // The cast to Uri selects the six-argument overload instead of calling this method again.
        share(activity, title, description, ref, (Uri) null, rootView);
    }

    @Override
    public void email(Activity activity, String target, String title, String content) {
        // The target becomes the mailto address; subject and body travel as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + target));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        activity.startActivity(intent);
    }
}
