/*
 * Opens media tapped in reader pages. An article tap fetches the edition's popup-list feed, parses
 * it into ReaderArticleModel items, finds the tapped article's position, stores the list and
 * edition in ReaderDataHolder and posts a "readerArticle" ActionEvent pointing at them. Video and
 * gallery taps resolve a relative target against a base URL, show a cancelable progress dialog,
 * download through ReaderDownloadHelper, and on success post the result serialized with Gson as an
 * ActionEvent parameter. displaySpinner posts the dialog's show and dismiss calls through a
 * Handler, and the download callbacks call it on both success and failure. Failures are reported
 * or printed, never thrown.
 */
package com.sollario.peltato.reader.manager;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.peltato.readerui.components.content.ReaderUiMediaLoader;
import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.R;
import com.sollario.peltato.bus.ActionEvent;
import com.sollario.peltato.bus.ActionEventBus;
import com.sollario.peltato.datalayer.model.ArticleContentDetails;
import com.sollario.peltato.datalayer.model.ContentData;
import com.sollario.peltato.datalayer.model.article.ImageData;
import com.sollario.peltato.datalayer.model.article.ImageGalleryModel;
import com.sollario.peltato.newsdayv6.models.ModelDataParser;
import com.sollario.peltato.newsdayv6.models.ReaderArticleModel;
import com.sollario.peltato.reader.ReaderDownloadHelper;
import com.sollario.peltato.reader.ReaderListeners;
import com.sollario.peltato.reader.ReaderUtils;
import com.sollario.peltato.reader.ui.data.ReaderDataHolder;
import com.sollario.peltato.utilities.Consts;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PeltatoMediaLoader extends ReaderUiMediaLoader {
    public PeltatoMediaLoader(IReaderManager readerManager) {
        super(readerManager);
    }

    /**
     * Source label for the ContentExceptions reported from the article path.
     */
    private static final String TAG = "PS_PeltatoMediaLoader";

    @Override
    public <T extends PageCollection> void loadArticleMediaObject(final Activity activity, final MediaObject mediaObject, final T pageCollection) {
        try {
            // Only ReaderEdition collections are handled; any other PageCollection makes this
            // method return without doing anything.
            if (pageCollection instanceof ReaderEdition) {
                // Each parsed article's guid is compared against this id to find which item to
                // open first.
                final String articleId = getArticleIdFromMediaObject(mediaObject);
                final ReaderEdition readerEdition = (ReaderEdition) pageCollection;

                // The same URI is the feed address, the ReaderDataHolder key for the parsed list
                // and the "dbid_article" value, so the receiver of the event can look the list up
                // by it.
                final Uri popupListURI = ReaderManagerInstance.getInstance().getEndpointManager().getPopupListEndpoint(pageCollection);
                final IContentManager.IContentListener<Feed> contentListener = new IContentManager.IContentListener<Feed>() {
                    @Override
                    public void deliverContent(Feed feed) {
                        try {
                            if (feed != null && feed.getContent() != null) {
                                ArrayList<ReaderArticleModel> articleList = ModelDataParser.formatReaderArticles(activity, feed, readerEdition);

                                //Make sure we received some items
                                if (articleList != null && !articleList.isEmpty()) {
                                    // The position stays 0 when no guid matches, so the first
                                    // article opens; with guids [a, b, c] and tapped id b, count
                                    // reaches 1 at the match and 1 is sent.
                                    int selectedPosition = 0;
                                    int count = 0;

                                    //Find the current article position
                                    for (final ReaderArticleModel article : articleList) {
                                        if (articleId.equals(article.guid)) {
                                            selectedPosition = count;
                                            break;
                                        }
                                        count++;
                                    }

                                    // Both the list and the edition are stored before the event is
                                    // posted, so they are already in the holder when the event
                                    // goes out.
                                    ReaderDataHolder.getInstance().saveData(popupListURI.toString(), articleList);
                                    ReaderDataHolder.getInstance().saveData("dbid_edition", pageCollection);

                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("stubposition", selectedPosition);
                                    params.put("stuborigin", Consts.StubOrigin.Reader);
                                    params.put("dbid_article", popupListURI.toString());
                                    ActionEventBus.sendActionEvent(new ActionEvent("readerArticle", params, null));
                                }
                            }
                        } catch (Exception ex) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
                        }
                    }

                    @Override
                    public void failed(ContentException error) {
                        // The SDK's own ContentException becomes the cause of the wrapper, keeping
                        // the original reason inside the report.
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, error));
                    }
                };

                // Nothing here waits for the feed; the result arrives only through deliverContent
                // or failed above.
                ReaderManagerInstance.getInstance().getContentManager().getFeed(popupListURI.toString(), contentListener);
            }
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    @Override
    public <T extends PageCollection> void loadOVideoMediaObject(Activity activity, MediaObject mediaObject, T pageCollection) {
        try {
            // A null or empty target means there is nothing to play, so no dialog is shown and
            // nothing is downloaded.
            if (!TextUtils.isEmpty(mediaObject.getTarget())) {
                String mediaUrl = mediaObject.getTarget();

                if (!mediaUrl.startsWith("http://") && !mediaUrl.startsWith("https://")) {
                    // A target without an http(s) scheme is treated as relative: e.g. "/v/1"
                    // becomes the base-URL resource + "/v/1" + "?device=androidphone-a5".
                    mediaUrl = activity.getString(R.string.urls_basenewsday) + mediaObject.getTarget() + "?device=androidphone-a5";
                }

                // Inflated with no parent because the view belongs to the dialog window; the
                // dialog is cancelable so the user can back out of a slow download.
                View fullView = LayoutInflater.from(activity).inflate(R.layout.progress_loading, null);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity)
                        .setCancelable(true)
                        .setView(fullView);
                alertDialog.setCancelable(true);

                final AlertDialog alert = alertDialog.create();
                displaySpinner(true, alert);

                if (pageCollection instanceof ReaderEdition) {
                    final ReaderDownloadHelper downloadHelper = new ReaderDownloadHelper();

                    // The page number comes from the edition and the raw target, where the gallery
                    // path passes -1 instead.
                    downloadHelper.downloadIndividualReaderStubs(activity, mediaUrl,
                            (ReaderEdition) pageCollection,
                            ReaderUtils.getCurrentPageNumberFromEdition((ReaderEdition) pageCollection, mediaObject.getTarget()),
                            "paper", new ReaderListeners.IndividualStuffsDownloadListerner() {
                                @Override
                                public void downloadSuccessful(Object myObject) {
                                    // The video event is posted before the spinner is dismissed;
                                    // on failure, below, the spinner is only dismissed and the
                                    // error is not reported.
                                    onVideoDownloaded(myObject);
                                    displaySpinner(false, alert);
                                }

                                @Override
                                public void downloadFailed(String s, BaseError e) {
                                    displaySpinner(false, alert);
                                }
                            });
                }
            }
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    /**
     * Static, so it needs no loader instance. It rebuilds the ArticleContentDetails with the type
     * tag "tag_paper_video" and content formatted for that tag, then posts it as JSON under
     * "dbid_video". Any other result type is ignored, and null content is passed on unchanged as
     * null.
     */
    protected static void onVideoDownloaded(Object myObject) {
        try {
            if (myObject instanceof ArticleContentDetails) {
                ContentData content = ((ArticleContentDetails) myObject).getContent();
                if (content != null) {
                    content = ((ArticleContentDetails) myObject).formatContentData("tag_paper_video", content);
                }

                String sharedArticleMedia = new Gson().toJson(new ArticleContentDetails(
                        ((ArticleContentDetails) myObject).getId(),
                        "tag_paper_video",
                        ((ArticleContentDetails) myObject).getArticleId(),
                        content,
                        ((ArticleContentDetails) myObject).getPageName(),
                        ((ArticleContentDetails) myObject).getPageUrl(),
                        ((ArticleContentDetails) myObject).getMediaRefSection(),
                        ((ArticleContentDetails) myObject).getMediaRefSubsection(),
                        ((ArticleContentDetails) myObject).getMediaContentType()));

                HashMap<String, Object> params = new HashMap<>();
                params.put("dbid_video", sharedArticleMedia);
                ActionEventBus.sendActionEvent(new ActionEvent("readerArticleVideoObject", params, null));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public <T extends PageCollection> void loadGalleryMediaObject(final Activity activity, final MediaObject mediaObject, final T pageCollection) {
        try {
            if (!TextUtils.isEmpty(mediaObject.getTarget())) {
                String mediaUrl = mediaObject.getTarget();

                if (!mediaUrl.startsWith("http://") && !mediaUrl.startsWith("https://")) {
                    mediaUrl = activity.getString(R.string.urls_basenewsday) + mediaObject.getTarget() + "?device=androidphone-a5";
                }

                if (!TextUtils.isEmpty(mediaUrl)) {
                    // This cast is unchecked, so a collection that is not a ReaderEdition throws
                    // ClassCastException, which the outer catch only prints.
                    final ReaderEdition currentEdition = (ReaderEdition) pageCollection;

                    View fullView = LayoutInflater.from(activity).inflate(R.layout.progress_loading, null);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity)
                            .setCancelable(true)
                            .setView(fullView);
                    alertDialog.setCancelable(true);

                    final AlertDialog alert = alertDialog.create();
                    displaySpinner(true, alert);

                    final ReaderDownloadHelper downloadHelper = new ReaderDownloadHelper();
                    // The download is made with a page number of -1, unlike the video path, which
                    // derives one from the edition.
                    downloadHelper.downloadIndividualReaderStubs(activity, mediaUrl, currentEdition, -1, "paper",
                            new ReaderListeners.IndividualStuffsDownloadListerner() {
                                @Override
                                public void downloadSuccessful(Object myObject) {
                                    onImageGalleryDataDownloaded(myObject);
                                    displaySpinner(false, alert);
                                }

                                @Override
                                public void downloadFailed(String s, BaseError e) {
                                    displaySpinner(false, alert);
                                }
                            });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends a gallery event only when the download gave content with at least one image; the count
     * is passed as a string (3 images give "3") along with the list and a trailing 0.
     */
    private void onImageGalleryDataDownloaded(Object myObject) {
        try {
            if (myObject instanceof ArticleContentDetails) {
                ContentData content = ((ArticleContentDetails) myObject).getContent();
                if (content != null) {
                    List<ImageData> imageList = content.getImages();

                    if (imageList != null && !imageList.isEmpty()) {
                        ImageGalleryModel imageModel = new ImageGalleryModel(
                                content.getHeadline(),
                                content.getShareLink(),
                                content.getId(),
                                String.valueOf(imageList.size()),
                                content.getPagedata(),
                                imageList, 0
                        );

                        String sharedArticleMedia = new Gson().toJson(imageModel);

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("dbid_image", sharedArticleMedia);
                        ActionEventBus.sendActionEvent(new ActionEvent("readerArticleImageObject", params, null));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, otherwise the constructor throws and the error is only printed. The show or dismiss
     * then runs later from that Looper's queue, not inside this call.
     */
    public static void displaySpinner(final boolean isShow, final AlertDialog alert) {
        try {
            final Handler handler = new Handler();
            handler.post(() -> {
                if (alert != null) {
                    try {
                        if (isShow) {
                            alert.show();
                            if (alert.getWindow() != null) {
                                // Applied after show(), when the dialog window exists; the width
                                // is a fixed 600 pixels and the height wraps the progress layout.
                                alert.getWindow().setLayout(600, LinearLayout.LayoutParams.WRAP_CONTENT);
                            }
                        } else {
                            alert.dismiss();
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
