/*
 * Toggles whether a content item is saved, keeping each item in one of two files keyed by its id:
 * downloadable videos go to a downloads file and everything else to a bookmarks file. A tap enters
 * through the public onSavedItemClicked overloads, which find the StubModel, check the user's
 * access level, load the matching saved map and hand off to handleSavedItemClick. That method
 * decides between saving and removing, and routes downloadable videos through a delete
 * confirmation and the offline video listener, so the result can arrive later from a download
 * event. One shared callback then reloads the file, applies the change, writes it back, sets the
 * application's altered flags and shows a toast. The dialog helpers build and restyle the login
 * and confirm dialogs that these paths show.
 */
package com.sollario.peltato.components.helpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brightcove.player.model.Video;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.ParserConsts;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

public class Helper_SavedContent {
    /**
     * Tag used for the error logged when a tapped view carries no StubModel.
     */
    private static final String TAG = "PS_" + "Helper_SavedContent";

    /**
     * Application singleton, read once in the constructor; every file read and write, download
     * call, toast, login dialog and shared flag goes through it.
     */
    private final MyApplication mApplication;

    public Helper_SavedContent(){
        mApplication = MyApplication.getInstance();
    }

    /**
     * Uses the default file choice, so a downloadable video is looked up in the downloads file.
     */
    public boolean isSaved(StubModel stubModel) {
        return isSaved(stubModel, false);
    }

    /**
     * Any exception from choosing or loading the file is printed and reported as not saved.
     */
    public boolean isSaved(StubModel stubModel, boolean forceArticle) {
        try {
            String saveLocation = this.getSaveLocationFilename(stubModel, forceArticle);
            return isSaved(stubModel, mApplication.mSaveIOHelper.loadSavedItems(saveLocation));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null map, such as a file that could not be loaded, counts as not saved; only the presence
     * of the id key matters, not the stored value.
     */
    private boolean isSaved(StubModel stubModel, LinkedHashMap<String, StubModel> savedGalleries) {
        try {
            if (savedGalleries != null && savedGalleries.containsKey(stubModel.id)) {
                return true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only a downloadable VideoModel maps to the downloads file, and forceArticle sends even that
     * to the bookmarks file; any other model, or a non-downloadable video, always uses the
     * bookmarks file.
     */
    public String getSaveLocationFilename(StubModel stubModel, boolean forceArticle) {
        if(stubModel instanceof VideoModel && ((VideoModel)stubModel).isDownloadable() && !forceArticle) {
            return "nv_downloads.bodge";
        }
        return "nv_bookmarked.bodge";
    }

    /**
     * Short form for a tap from a regular list, so the FromSaved flag is never set by this path.
     */
    public void onSavedItemClicked(final Activity activity, final View view) {
        this.onSavedItemClicked(activity, view, MyApplication.StubOrigin.Regular);
    }

    public void onSavedItemClicked(final Activity activity, final View view, final MyApplication.StubOrigin stubOrigin) {
        this.onSavedItemClicked(activity, view, stubOrigin, false, null);
    }

    /**
     * Reads the StubModel stored on the view under the metaItem tag id; a null activity or view
     * does nothing, and a tag of any other type only logs an error.
     */
    public void onSavedItemClicked(final Activity activity, final View view, final MyApplication.StubOrigin stubOrigin, final boolean forceArticle, final Listeners.Listener_SavedItemClicked listener){
        try {
            if (activity != null && view != null) {
                Object tag = view.getTag(R.id.tag_metaItem);
                if(tag instanceof StubModel) {
                    this.onSavedItemClicked(activity, view, (StubModel)tag, stubOrigin, forceArticle, listener);
                } else {
                    Log.e(TAG, "onSavedItemClicked: missing tag");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes no listener, so nothing outside this class hears the result.
     */
    public void onSavedItemClicked(final Activity activity, final View view, final StubModel stubModel, final MyApplication.StubOrigin stubOrigin) {
        this.onSavedItemClicked(activity, view, stubModel, stubOrigin, false, null);
    }

    public void onSavedItemClicked(final Activity activity, final View view, final StubModel stubModel, final MyApplication.StubOrigin stubOrigin, final boolean forceArticle) {
        this.onSavedItemClicked(activity, view, stubModel, stubOrigin, forceArticle, null);
    }

    /**
     * Entry point once the model is known.
     */
    public void onSavedItemClicked(final Activity activity, final View view, final StubModel stubModel,
                                 final MyApplication.StubOrigin stubOrigin, final boolean forceArticle, final Listeners.Listener_SavedItemClicked listener) {
        try {
            // A partial-access user sees the saving-disabled dialog instead of any change, unless
            // the paywall is open. A null model then does nothing.
            if (User.USERACCESSLEVEL.equals(PeltatoEnums.UserAccessLevel.PARTIALACCESS) && !PeltatoUtils.isPaywallOpen()) {
                //show the 'saving disabled' dialog with a login option
                this.loadSavedDialog(activity);
            } else if(stubModel != null) {
                String saveLocation = this.getSaveLocationFilename(stubModel, forceArticle);
                LinkedHashMap<String, StubModel> savedGalleries = mApplication.mSaveIOHelper.loadSavedItems(saveLocation);

                // A null map means the file could not be loaded; the user then gets the generic
                // unexpected-error toast, because a null message falls back to that string.
                if (savedGalleries != null) {
                    onSavedItemClicked(activity, view, stubModel, savedGalleries, null, stubOrigin, forceArticle, listener);
                } else {
                    this.displaySavedClickedToast(stubModel, null);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * causesSave is passed through as given; null lets handleSavedItemClick choose by whether the
     * id is already saved, true asks only for a save, and false forces the remove path.
     */
    private void onSavedItemClicked(final Activity activity, final View view, final StubModel stubModel, final LinkedHashMap<String, StubModel> savedGalleries,
                                    final Boolean causesSave, final MyApplication.StubOrigin stubOrigin, final boolean forceArticle, final Listeners.Listener_SavedItemClicked listener) {
        try {
            // The callback reloads the file it was loaded from, applies the change and rewrites
            // it. The view's selected state follows the reported result.
            handleSavedItemClick(activity, view, stubModel, savedGalleries, causesSave, forceArticle, new Listeners.Listener_SavedItemClicked() {
                @Override
                public void onSavedClickHandled(boolean saved, StubModel handledModel) {
                    // Runs once per final result, which for downloadable videos may arrive well
                    // after the tap, when a download event fires.
                    try {
                        // The view's selected state shows whether the item is saved.
                        view.setSelected(saved);
                        String toastMessage = null;

                        // The file is read again rather than reusing the map loaded at tap time,
                        // so changes written in between are not overwritten. If the read fails,
                        // the older map is used instead.
                        String saveLocation = getSaveLocationFilename(stubModel, forceArticle);
                        LinkedHashMap<String, StubModel> currentGalleries = mApplication.mSaveIOHelper.loadSavedItems(saveLocation);
                        if (currentGalleries == null) currentGalleries = savedGalleries;

                        // For example, a saved non-video article puts its id into the bookmarks
                        // map and shows the saved-item message; an unsaved downloadable video
                        // removes its id from the downloads map and shows the downloads removal
                        // message.
                        if(saved) {
                            currentGalleries.put(stubModel.id, stubModel);
                            toastMessage = (isDownloadable(stubModel) && !forceArticle)? mApplication.getResources().getString(R.string.savedio_downloadingitem) : mApplication.getResources().getString(R.string.savedio_saveditem);
                        } else {
                            currentGalleries.remove(stubModel.id);
                            toastMessage = (isDownloadable(stubModel) && !forceArticle)? mApplication.getResources().getString(R.string.savedio_removeditem_downloads) : mApplication.getResources().getString(R.string.savedio_removeditem);
                        }

                        // Both flags are set before the file is written; the second is set only
                        // when the tap came from the saved list.
                        mApplication.mSavedAltered = true;
                        if(stubOrigin == MyApplication.StubOrigin.FromSaved) mApplication.mSaveSavedAltered = true;
                        mApplication.mSaveIOHelper.saveSavedItems(currentGalleries, saveLocation);
                        displaySavedClickedToast(stubModel, toastMessage);

                        // The outer listener is told last, after the file is written and the toast
                        // is shown.
                        if (listener != null) {
                            listener.onSavedClickHandled(saved, stubModel);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides between save and remove. Exceptions are printed, and in that case the listener may
     * never be called.
     */
    private void handleSavedItemClick(final Activity activity, final View view, final StubModel stubModel, final LinkedHashMap<String, StubModel> savedGalleries,
                                      Boolean causesSave, final boolean forceArticle, final Listeners.Listener_SavedItemClicked listener) {
        try {
            //remove or save?
            if(!savedGalleries.containsKey(stubModel.id) && (causesSave == null || causesSave)){
                // A downloadable video is not recorded yet; the record is added only when the
                // download events report it bookmarked.
                if(isDownloadable(stubModel) && !forceArticle) {
                    handleSavedVideoClick(activity, view, stubModel, savedGalleries, new Listeners.Listener_SavedItemClicked() {
                        @Override
                        public void onSavedClickHandled(boolean saved, StubModel handledModel) {
                            if(listener != null) listener.onSavedClickHandled(saved, stubModel);
                        }
                    });
                } else if (listener != null) {
                    listener.onSavedClickHandled(true, stubModel);
                }
            } else if(isDownloadable(stubModel) && !forceArticle){
                displayDeleteClickedDialog(activity, stubModel, new Listeners.Listener_SavedItemClicked() {
                    @Override
                    public void onSavedClickHandled(boolean saved, StubModel handledModel) {
                        try {
                            // On a confirmed delete, the video path runs again. Because the id is
                            // already saved, it deletes the video, and the result arrives from the
                            // download events.
                            if(isDownloadable(stubModel)) {
                                handleSavedVideoClick(activity, view, stubModel, savedGalleries, listener);
                            } else if(listener != null) {
                                listener.onSavedClickHandled(saved, stubModel);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            } else if(listener != null) listener.onSavedClickHandled(false, stubModel);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts a delete or a download for a downloadable video. The result reaches the listener only
     * through the OfflineVideoListener events below, never straight from this method.
     */
    private void handleSavedVideoClick(final Activity activity, View view, final StubModel stubModel, LinkedHashMap<String, StubModel> savedGalleries, final Listeners.Listener_SavedItemClicked listener) {
        try {
            // Each event that ends the request reports its outcome and marks the saved list as
            // altered: bookmarked reports saved, while failed, deleted and cancelled report not
            // saved. Download finished, queue full and license events only show a toast or update
            // the model.
            Listeners.OfflineVideoListener videoListener = new Listeners.OfflineVideoListener() {
                @Override
                public void onVideoDownloadStarted(Video video, long estimatedSize) {
                    try {
                        // The size estimate is checked against free space. When space is short,
                        // handling passes to the downloads helper, and no result is reported from
                        // here.
                        if(mApplication.mVideoDownloadsHelper.checkAvailableSpace(estimatedSize)) {
                            Log.d(TAG, "onDownloadStarted: ");
                        } else {
                            Log.d(TAG, "onDownloadStarted: not enough space");
                            mApplication.mVideoDownloadsHelper.handleNotEnoughSpace(activity, video);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVideoDownloadProgress(Video video, double progress) {
                }

                @Override
                public void onVideoDownloadFailed(Video video) {
                    mApplication.mSaveSavedAltered = true;
                    if (listener != null) listener.onSavedClickHandled(false, stubModel);
                }

                @Override
                public void onVideoDownloaded(Video video) {
                    mApplication.displayToast(mApplication.getString(R.string.saved_video_downloaded), false);
                }

                @Override
                public void onVideoBookmarked(Video video) {
                    mApplication.mSaveSavedAltered = true;
                    if (listener != null) listener.onSavedClickHandled(true, stubModel);
                }

                @Override
                public void onVideoDeleted(Video video) {
                    mApplication.mSaveSavedAltered = true;
                    if (listener != null) listener.onSavedClickHandled(false, stubModel);
                }

                @Override
                public void onVideoDownloadCancelled(Video video) {
                    mApplication.mSaveSavedAltered = true;
                    if (listener != null) listener.onSavedClickHandled(false, stubModel);
                }

                @Override
                public void onVideoLicenseObtained(Video video) {
                    // The license expiry is stored on the model as a month/day/four-digit-year
                    // string, formatted with the US locale so digits and order do not depend on
                    // the device locale. A null expiry leaves the old value.
                    try {
                        if(stubModel instanceof VideoModel) {
                            VideoModel videoModel = (VideoModel)stubModel;

                            Date expiryDate = video.getLicenseExpiryDate();
                            // A new formatter is made per event, since SimpleDateFormat keeps
                            // state while formatting.
                            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            if(expiryDate != null) {
                                videoModel.expiryDate = format.format(expiryDate);
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onQueueFull(Video video) {
                    mApplication.displayToast(mApplication.getString(R.string.video_download_queue_full), false);
                }
            };

            // Guards the cast below, so non-video models do nothing here.
            if(isDownloadable(stubModel)) {
                VideoModel videoModel = (VideoModel) stubModel;
                String videoId = videoModel.brightCoveAssetId;
                // A saved item with an asset id is deleted. An unsaved item, or a saved one whose
                // asset id is empty, opens the rent or purchase dialog instead.
                if(savedGalleries.containsKey(stubModel.id) && !TextUtils.isEmpty(videoId)) {
                    mApplication.mVideoDownloadsHelper.deleteVideo(videoId, videoListener);
                } else {
                    // The dialog is given the root of the tapped view's window.
                    ViewGroup root = (ViewGroup) view.getRootView();
                    mApplication.mVideoDownloadsHelper.showRentPurchaseDialog(view.getContext(), root, videoId, videoModel, videoListener);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a confirm dialog for removing a saved item; a null activity shows nothing and calls
     * nothing.
     */
    private void displayDeleteClickedDialog(Activity activity, final StubModel stubModel, final Listeners.Listener_SavedItemClicked listener) {
        if(activity != null) {
            try {
                DialogInterface.OnClickListener onClicked = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int actionId) {
                        try {
                            dialogInterface.dismiss();

                            // Only the positive button reports a result, as removed. Cancel just
                            // dismisses the dialog, so the listener is never called and the item
                            // stays saved.
                            switch (actionId) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    if (listener != null) {
                                        listener.onSavedClickHandled(false, stubModel);
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // The neutral label is empty, so displayAlertDialog adds no third button.
                displayAlertDialog(activity, "Delete Saved Item", "You are about to delete a saved item.  Are you certain you wish to proceed?",
                        activity.getResources().getString(R.string.Ok), activity.getResources().getString(R.string.Cancel), "", onClicked);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the toast for a save result, filling in the label for the item's content type.
     */
    private void displaySavedClickedToast(StubModel stubModel, String toastMessage){
        try {
            // A null message means a failure path, so the unexpected-error text is used.
            if(toastMessage == null) toastMessage = mApplication.getResources().getString(R.string.saveio_unexpected);
            String contentType;

            // Gallery and photo-list content share the gallery label. Only a PHOTOLIST model whose
            // mIsPhotoList flag is set gets the photo-list label, and only that case is cast to
            // PhotoStubModel.
            if (stubModel.contentType.equals(ParserConsts.PeltatoContentType.IMAGEGALLERY) ||
                    stubModel.contentType.equals(ParserConsts.PeltatoContentType.PHOTOLIST)) {
                contentType = mApplication.getResources().getString(R.string.contentType_photogallery);
                if(stubModel.contentType.equals(ParserConsts.PeltatoContentType.PHOTOLIST) && ((PhotoStubModel)stubModel).mIsPhotoList) {
                    contentType = mApplication.getResources().getString(R.string.contentType_photolist);
                }
            }else{
                // VIDEO gets the video label, and every other content type is labelled as an
                // article.
                if (stubModel.contentType.equals(ParserConsts.PeltatoContentType.VIDEO)) {
                    contentType  = mApplication.getResources().getString(R.string.contentType_Video);
                } else {
                    contentType  = mApplication.getResources().getString(R.string.contentType_Article);
                }
            }

            // The message string holds a {METAITEM} placeholder, which becomes the content-type
            // label; a message without it is shown as is.
            String message = toastMessage.replace("{METAITEM}", contentType);
            mApplication.displayToast(message, false);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the saving-disabled dialog to partial-access users, with Login and Cancel buttons
     * handled by onSavedDialogClick.
     */
    private void loadSavedDialog(final Activity activity){
        try {
            DialogInterface.OnClickListener onClicked = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int actionId) {
                    onSavedDialogClick(activity, dialogInterface, actionId);
                }
            };
            String titleText = mApplication.getResources().getString(R.string.credit_savedisabled_title);
            String messageText = mApplication.getResources().getString(R.string.credit_savedisabled);
            // The message resource holds HTML, which is rendered. The dialog cannot be dismissed
            // with back or by an outside touch, so the user must pick a button.
            AlertDialog alert = new AlertDialog.Builder(activity)
                    .setTitle(titleText)
                    .setMessage(Html.fromHtml(messageText))
                    .setPositiveButton("Login", onClicked)
                    .setNegativeButton("Cancel", onClicked)
                    .setCancelable(false)
                    .create();

            alert.setCanceledOnTouchOutside(false);
            // Restyling runs before show, so the show listener it installs fires when this dialog
            // appears.
            modifyAlertDialog(alert);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for a VideoModel that reports itself downloadable; this guards every cast to
     * VideoModel in this class.
     */
    private boolean isDownloadable(StubModel stubModel){
        return (stubModel instanceof VideoModel && ((VideoModel)stubModel).isDownloadable());
    }

    /**
     * Handles the login dialog's buttons: the dialog is always dismissed, and only the positive
     * button opens the login screen.
     */
    private void onSavedDialogClick(final Activity activity, DialogInterface dialogInterface, int actionId) {
        try {
            if (dialogInterface != null) {
                dialogInterface.dismiss();
            }

            switch (actionId) {
                case DialogInterface.BUTTON_NEGATIVE:
                    if (dialogInterface != null) {
                        dialogInterface.dismiss();
                    }
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    dialogInterface.dismiss();
                    mApplication.mLoginHelper.openLoginDialog(activity, PeltatoEnums.LoginPageSelected.Login);

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows a themed alert dialog on the activity's UI thread, so it can be called from
     * a download callback thread.
     */
    protected void displayAlertDialog(final Activity activity, final String title, final String message,
                                      final String posString, final String negString, final String neutralString,
                                      final DialogInterface.OnClickListener onDialogClicked) {
        if (activity != null) {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (activity != null) {
                                // The CustomAlertDialog style is applied by wrapping the activity
                                // context rather than passing a theme id to the builder.
                                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.CustomAlertDialog));

                                // An empty title or button label is skipped, so the caller chooses
                                // which buttons appear by passing empty strings.
                                if (!TextUtils.isEmpty(title)) {
                                    builder.setTitle(title);
                                }

                                builder.setMessage(message);

                                if (!TextUtils.isEmpty(posString)) {
                                    builder.setPositiveButton(posString, onDialogClicked);
                                }

                                if (!TextUtils.isEmpty(negString)) {
                                    builder.setNegativeButton(negString, onDialogClicked);
                                }

                                if (!TextUtils.isEmpty(neutralString)) {
                                    builder.setNeutralButton(neutralString, onDialogClicked);
                                }

                                AlertDialog alertDialog = builder.create();
                                // Restyling is applied after create and before show, which the
                                // show listener installed there needs.
                                modifyAlertDialog(alertDialog);

                                alertDialog.show();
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
    }

    /**
     * Sets the message and all three button texts to 16 dip, then installs a show listener that
     * colours the buttons. Null checks skip any view not found.
     */
    protected void modifyAlertDialog(final AlertDialog dialog) {
        try {
            // The standard message view is looked up here, despite the variable's name.
            TextView title = dialog.findViewById(android.R.id.message);

            if (title != null) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }

            Button button1 = dialog.findViewById(android.R.id.button1);
            if (button1 != null) {
                button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }

            Button button2 = dialog.findViewById(android.R.id.button2);
            if (button2 != null) {
                button2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }

            Button button3 = dialog.findViewById(android.R.id.button3);
            if (button3 != null) {
                button3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }

            // The button colour is applied on show, because getButton returns a button only once
            // the dialog has been shown. Any show listener set earlier on the dialog is replaced.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    try {
                        if (dialog != null) {
                            int dialogButtonColor = mApplication.getResources().getColor(R.color.blue_peltato_core);
                            //Change button text color
                            Button buttonNeg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            if (buttonNeg != null) {
                                buttonNeg.setTextColor(dialogButtonColor);
                            }

                            Button buttonPos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            if (buttonPos != null) {
                                buttonPos.setTextColor(dialogButtonColor);
                            }

                            Button buttonNeu = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                            if (buttonNeu != null) {
                                buttonNeu.setTextColor(dialogButtonColor);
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
}
