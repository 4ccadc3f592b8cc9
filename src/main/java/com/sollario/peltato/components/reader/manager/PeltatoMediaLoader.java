/*
 * Opens article, video and gallery media objects tapped in the reader by launching app activities.
 * Article objects fetch the edition's popup feed, parse it into stubs, cache the list in
 * MyDataHolder under the feed URL and open the article gallery at the stub whose guid matches the
 * tapped object. Video objects show a spinner, download the video stubs for the edition cached
 * under "dbid_edition", then open the player from data cached under the video URL. Gallery objects
 * open the photo gallery directly with the resolved URL. Failures are reported through
 * ReaderManager.reportError or printed.
 */
package com.sollario.peltato.components.reader.manager;

import com.sollario.reader_sdk.IReaderManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.peltato.readerui.components.content.ReaderUiMediaLoader;
import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_ArticleGallery;
import com.sollario.peltato.activities.Activity_PhotoGallery;
import com.sollario.peltato.activities.Activity_VideoPlayer;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.downloads.Parser_Stubs;
import com.sollario.peltato.models.ReaderArticleModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.reader.ReaderUtils;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PeltatoMediaLoader extends ReaderUiMediaLoader {
    //region Constants
    private static final String TAG = "PS_" + PeltatoMediaLoader.class.getSimpleName();
    //endregion

    //region Constructors
    public PeltatoMediaLoader(IReaderManager readerManager) {
        super(readerManager);
    }
    //endregion

    //region Abstract Overrides
    @Override
    public <T extends PageCollection> void loadArticleMediaObject(final Activity activity, MediaObject mediaObject, T collection) {
        // The outer catch covers only the synchronous part, which builds the endpoint and issues
        // the request; errors inside the feed callbacks are handled there.
        try {
            // Only editions are handled; for any other collection type this call does nothing.
            if (collection instanceof ReaderEdition) {
                //region Variables
                String articleGuid = getArticleIdFromMediaObject(mediaObject);
                final ReaderEdition readerEdition = (ReaderEdition) collection;
                //endregion

                //region Get Edition Popup Content
                final Uri url = ReaderManagerInstance.getInstance().getEndpointManager().getPopupListEndpoint(collection);
                //endregion

                //region Load Edition Popup Content
                ReaderManagerInstance.getInstance().getContentManager().getFeed(url.toString(), new IContentManager.IContentListener<Feed>() {
                    @Override
                    public void deliverContent(Feed feed) {
                        try {
                            //region Parse
                            JSONArray stubModelArray = new JSONArray(feed.getContent());
                            Parser_Stubs parser = new Parser_Stubs();
                            ArrayList<StubModel> articles = parser.parseReaderStubs(activity, stubModelArray, readerEdition);
                            //endregion

                            //region Save Content
                            if (articles != null) {
                                MyDataHolder.getInstance().saveData(url.toString(), articles);
                                //endregion

                                //region Load Popup Article At Position
                                if (articles.size() > 0) {
                                    // Defaults to the first stub when no guid matches; the loop
                                    // does not stop on a match, so a guid present twice resolves
                                    // to the later index, e.g. matches at 1 and 4 give 4.
                                    int foundPosition = 0;
                                    for (int i = 0, l = articles.size(); i < l; i++) {
                                        // Every parsed stub is cast to ReaderArticleModel to read
                                        // its guid.
                                        ReaderArticleModel currentArticle = (ReaderArticleModel) articles.get(i);
                                        if (articleGuid.equals(currentArticle.guid)) {
                                            foundPosition = i;
                                        }
                                    }

                                    // Set on the application before launching, so other code can
                                    // tell that an article was opened from the edition.
                                    MyApplication.getInstance().mEditionArticleOpened = true;
                                    Intent intent = new Intent(activity, Activity_ArticleGallery.class);
                                    intent.putExtra("stubposition", foundPosition);
                                    intent.putExtra("parentsection", "Paper");
                                    intent.putExtra("dbid_article", url.toString());
                                    intent.putExtra("stuborigin", MyApplication.StubOrigin.Reader);
                                    // Started for a result with request code 10015, so the calling
                                    // activity's onActivityResult receives it when the gallery
                                    // closes.
                                    activity.startActivityForResult(intent, 10015);
                                }
                                //endregion
                            }
                        } catch (JSONException e) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                    }

                    @Override
                    public void failed(ContentException contentException) {
                        // Feed load failures are wrapped in a new ContentException carrying this
                        // class's tag rather than forwarded as they are.
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, contentException));
                    }
                });
                //endregion
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public <T extends PageCollection> void loadOVideoMediaObject(final Activity activity, final MediaObject mediaObject, T collection) {
        try {
            // A null or empty target is skipped silently, with no spinner and no error.
            if (!TextUtils.isEmpty(mediaObject.getTarget())) {
                //region Variables
                String target = mediaObject.getTarget();
                String videoUrl = target;
                // Relative targets are resolved against the Peltato base url
                if (!target.startsWith("http://") && !target.startsWith("https://")) {
                    // Relative video targets also get a device query parameter, e.g. target "/v/1"
                    // becomes base + "/v/1?device=" + mDeviceType; absolute URLs are used
                    // unchanged.
                    videoUrl = activity.getString(R.string.urls_basenewsday) + mediaObject.getTarget() + "?device=" + MyApplication.getInstance().mDeviceType;
                }

                final ProgressDialog spinner = new ProgressDialog(activity);
                spinner.setMessage("Loading...");
                spinner.setCancelable(true);
                spinner.setCanceledOnTouchOutside(false);
                spinner.setIndeterminateDrawable(activity.getResources().getDrawable(R.drawable.spinner_blue));
                // Shown through a posted Runnable, so the dialog appears only after this method
                // returns.
                displaySpinner(true, spinner);

                // Stays -1 when the collection is not an edition; otherwise it is the page number
                // ReaderUtils finds for the target.
                int startingPage = -1;
                if (collection instanceof ReaderEdition) {
                    startingPage = ReaderUtils.getCurrentPageNumberFromEdition((ReaderEdition) collection, mediaObject.getTarget());
                }

                // The download needs an edition previously cached under "dbid_edition"; without
                // one the spinner is hidden at once and nothing is opened.
                Object data = MyDataHolder.getInstance().getData("dbid_edition");
                if (data instanceof ReaderEdition) {
                    ReaderEdition readerEdition = (ReaderEdition) data;
                    ((MyApplication) activity.getApplicationContext()).mReaderDownloadsHelper.downloadIndividualReaderStubs(activity, videoUrl, readerEdition, new Listeners.Listener_CoreDownload() {
                        @Override
                        public void downloadSuccessful() {
                            // The player is started before the spinner's hide is posted, and the
                            // hide goes to the Looper of whichever thread delivers this callback.
                            onVideoDownloaded(activity, mediaObject);
                            displaySpinner(false, spinner);
                        }

                        @Override
                        public void downloadFailed(String url, BaseError error) {
                            // On failure the spinner is hidden and nothing is shown to the user.
                            displaySpinner(false, spinner);
                        }

                        @Override
                        public void downloadUrl(String url) {

                        }
                    }, startingPage, "paper");
                } else {
                    displaySpinner(false, spinner);
                }
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public <T extends PageCollection> void loadGalleryMediaObject(final Activity activity, MediaObject mediaObject, T collection) {
        try {
            if (!TextUtils.isEmpty(mediaObject.getTarget())) {
                String target = mediaObject.getTarget();
                String galleryUrlStr = target;
                // Unlike videos, relative gallery targets get only the base URL, with no device
                // parameter.
                if (!target.startsWith("http://") && !target.startsWith("https://")) {
                    galleryUrlStr = activity.getString(R.string.urls_basenewsday) + mediaObject.getTarget();
                }

                Intent intent = new Intent(activity, Activity_PhotoGallery.class);
                intent.putExtra("webviewurl", galleryUrlStr);
                intent.putExtra("stuborigin", MyApplication.StubOrigin.Reader);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            // Errors here are only printed to the log, not reported through ReaderManager.
            e.printStackTrace();
        }
    }
    //endregion

    //region Callbacks
    protected static void onVideoDownloaded(final Context context, MediaObject mediaObject) {
        // Rebuilds the video URL exactly as loadOVideoMediaObject does, so it matches the key used
        // to look up the downloaded video in MyDataHolder.
        try {
            //region Variables
            String target = mediaObject.getTarget();
            String videoUrl = target;
            if (!target.startsWith("http://") && !target.startsWith("https://")) {
                videoUrl = context.getString(R.string.urls_basenewsday) + mediaObject.getTarget() + "?device=" + MyApplication.getInstance().mDeviceType;
            }
            //endregion

            //region Open Video Intent Layer
            Object dataHolder = MyDataHolder.getInstance().getData(videoUrl);
            // The player opens only if a VideoModel is cached under that URL; any other value, or
            // none, leaves the call with no effect. The player receives the URL key as
            // "dbid_video", not the model itself.
            if (dataHolder instanceof VideoModel) {
                VideoModel videoModel = (VideoModel) dataHolder;

                Intent intent = new Intent(context, Activity_VideoPlayer.class);
                intent.putExtra("parentsection", "Paper");
                intent.putExtra("dbid_video", videoUrl);
                intent.putExtra("stuborigin", MyApplication.StubOrigin.Reader);
                context.startActivity(intent);
            }
            //endregion
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Helpers
    public static void displaySpinner(final boolean display, final ProgressDialog spinner) {
        try {
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, normally the main thread; otherwise the constructor throws and
            // the outer catch prints it.
            Handler mainHandler = new Handler();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null dialog is ignored, so callers may pass null.
                        if (spinner != null) {
                            if (display) {
                                spinner.show();
                            } else {
                                spinner.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion
}
