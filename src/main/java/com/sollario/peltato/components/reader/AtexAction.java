/*
 * Turns a tap on an object parsed from Atex content (PXML_Parser.AtexObject) into a screen or
 * action. doAtexAction chooses by the object's type string: "OGALLERY" goes to the photo gallery,
 * "OVIDEO" to loadVideo, and anything else to loadLink. Gallery and video targets without an http
 * or https scheme are joined to the urls_basenewsday string resource. Each method catches its own
 * exceptions and only prints them, so a bad object produces no visible response.
 */
package com.sollario.peltato.components.reader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_PhotoGallery;
import com.sollario.peltato.activities.Activity_VideoPlayer;
import com.sollario.peltato.activities.Activity_WebviewHolder;
import com.sollario.peltato.fragments.Fragment_Webview;
import com.sollario.peltato.models.VideoModel;
import com.sollario.reader_sdk.component.parser.content.PXML_Parser;

/**
 * This class is an extension for Reader; this is where you
 * map out what action you want to take when you click on any object in the atex json.
 */
public class AtexAction {

    public static final String TAG = "AtexAction";

    public static boolean PERFORMINGACTION;

    /**
     * The type match is exact and case-sensitive, so "ogallery" falls through to loadLink. A null
     * object or type throws, and the catch below swallows it, so nothing opens.
     */
    public static void doAtexAction(final Context context, PXML_Parser.AtexObject object, String lastUrl, String lastAd, String lastAdSize, String lastAdId, String lastLink) {
        try {
            Log.w(TAG, "Object: " + object.toString());
            if (object.type.equals("OGALLERY")) {
                loadGallery(context, object);
            } else if (object.type.equals("OVIDEO")) {
                loadVideo(context, object);
            }
            //Generic Link
            else {
                loadLink(context, object, lastUrl, lastAd, lastAdSize, lastAdId, lastLink);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Method to load a link in generic webview
     *
     * @param context
     * @param object
     */
    protected static void loadLink(final Context context, PXML_Parser.AtexObject object, String lastUrl, String lastAd, String lastAdSize, String lastAdId, String lastLink) {
        try {
            // A null or empty target does nothing.
            if (!TextUtils.isEmpty(object.target)) {
                //Email?
                if (Patterns.EMAIL_ADDRESS.matcher(object.target).matches()) {
                    // The address becomes a mailto SENDTO intent wrapped in a chooser, so the user
                    // chooses the mail app.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", object.target, null));
                    context.startActivity(Intent.createChooser(intent, "Send email..."));
                }
                //Weblink
                else {
                    // Any target that is not an email address, relative paths included, is handed
                    // unchanged to Fragment_Webview inside Activity_WebviewHolder, with a wide
                    // viewport and the object's eName as the "fragmentBack" extra.
                    Intent intent = new Intent(context, Activity_WebviewHolder.class);
                    intent.putExtra("loadThisFragment", Fragment_Webview.class.getName());
                    intent.putExtra("fragmentBack", object.eName);
                    intent.putExtra("webviewurl", object.target);
                    intent.putExtra("stuborigin", MyApplication.StubOrigin.Reader);
                    intent.putExtra("webviewwideviewport", true);
                    context.startActivity(intent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens Activity_PhotoGallery with the object's target url (if the target is populated).
     *
     * @param context
     * @param object
     */
    protected static void loadGallery(Context context, PXML_Parser.AtexObject object) {
        try {
            //populated?
            if (!TextUtils.isEmpty(object.target)) {
                String url = object.target;
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = context.getString(R.string.urls_basenewsday) + object.target;
                }
                Intent intent = new Intent(context, Activity_PhotoGallery.class);
                intent.putExtra("webviewurl", url);
                intent.putExtra("stuborigin", MyApplication.StubOrigin.Reader);
                context.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prepares a progress dialog for the video object; no download is started.
     *
     * @param context
     * @param object
     */
    protected static void loadVideo(Context context, PXML_Parser.AtexObject object) {
        try {
            //populated?
            if (!TextUtils.isEmpty(object.target)) {
                //Setup url
                String url = object.target;
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    // Only relative targets get the device query: "/v/1" becomes base +
                    // "/v/1?device=" + mDeviceType, while an absolute URL is kept exactly as
                    // given.
                    url = context.getString(R.string.urls_basenewsday) + object.target + "?device=" + MyApplication.getInstance().mDeviceType;
                }

                ProgressDialog mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage("Loading...");
                // The dialog can be closed with back but not by touching outside it.
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);

                Drawable spinner = context.getResources().getDrawable(R.drawable.spinner_blue);

                mProgressDialog.setIndeterminateDrawable(spinner);

                MyDataHolder.getInstance().getData("dbid_edition");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Launches Activity_VideoPlayer.java if a video model is stored for the object's url
     *
     * @param context
     * @param object
     */
    protected static void onVideoDownloaded(Context context, PXML_Parser.AtexObject object) {
        try {
            //Setup url
            String url = object.target;
            // Builds the URL the same way as loadVideo, so both arrive at the same key. Unlike the
            // other methods there is no emptiness check, and a null target throws inside
            // startsWith, which the catch swallows.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = context.getString(R.string.urls_basenewsday) + object.target + "?device=" + MyApplication.getInstance().mDeviceType;
            }
            // The player opens only if a VideoModel is stored under that exact URL; the intent
            // passes the URL as the "dbid_video" key, not the model itself.
            Object data = MyDataHolder.getInstance().getData(url);
            if (data instanceof VideoModel) {
                VideoModel videoModel = (VideoModel) data;
                Intent intent = new Intent(context, Activity_VideoPlayer.class);
                intent.putExtra("parentsection", "Paper");
                intent.putExtra("dbid_video", url);
                intent.putExtra("stuborigin", MyApplication.StubOrigin.Reader);
                context.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the error message of a failed download as a toast.
     *
     * @param context
     * @param org
     * @param error
     */
    public static void onDownloadFailed(final Context context, final String org, DownloadErrorHolder.DownloadError error) {
        try {
            final String Unexpected_Error = context.getResources().getString(R.string.Unexpected_Error);
            // A null error falls back to the Unexpected_Error string resource; otherwise the error
            // supplies its own user-facing message.
            final String msg = (error != null ? error.getUserMsg(context) : Unexpected_Error);
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, such as the main thread; otherwise it throws, the outer catch
            // swallows it, and no toast is shown. Posting shows the toast on a later pass of that
            // thread's loop.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An empty message is not shown, so no blank toast can appear.
                        if (context != null && !TextUtils.isEmpty(msg)) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
