/*
 * Groups callback contracts as nested interfaces of one class with no state or behaviour, so
 * callers name them as Listeners.X. Some are linked: Listener_DeepLink and OfflineVideoListener
 * extend another listener, so whoever implements them owes the parent's methods as well. The list
 * interfaces are the ones ItemTouchHelperCallback calls during drag and swipe gestures.
 */
package com.sollario.peltato.components;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.brightcove.player.model.Video;
import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.PeltatoEnums;

import org.json.JSONObject;

/**
 * The older screens' callbacks, one nested interface each.
 */
public class Listeners
{
    /*************************************** Downloads ***************************************/

    public interface Listener_CoreDownload
    {
        void downloadSuccessful();
        void downloadUrl(String url);
        /**
         * Same signature as Listener_StubDownload.downloadFailed, so a class implementing both
         * interfaces answers both with a single method.
         */
        void downloadFailed(String url, BaseError error);
    }

    /** Passed where a core download listener is expected; told once the linked item is stored. */
    public interface Listener_DeepLink extends Listener_CoreDownload
    {
        /**
         * Whoever implements this must also implement the three inherited Listener_CoreDownload
         * methods.
         */
        void downloadComplete(String key);
    }

    public interface Listener_StubDownload
    {
        /**
         * Unlike the core listener's success callback, this one hands back a StubModel.
         */
        void downloadSuccessful(StubModel stubModel);
        void downloadFailed(String url, BaseError error);
    }

    public interface Listener_ForceUpdate
    {
        void forceUpdate();
    }

    /**
     * Neither callback carries data; which of the two is called is the only signal.
     */
    public interface EditionDetailListener
    {
        void complete();
        void failed();
    }

    public interface Listener_DiskAccess
    {
        void onSuccess(String result);
    }

    public interface Listener_NetworkChanged
    {
        void online(boolean wasOffline);
        void offline();
    }

    /***************************************** Login *****************************************/

    public interface LoginListener
    {
        void loginResult(PeltatoEnums.LoginCheckReaction reaction);
    }

    public interface LoginManagerListener
    {
        void loginSuccessful(String response);
        void loginFailed(String message, VolleyError error);
    }

    public interface RegisterListener
    {
        void onFinished(String response);
        void onErrored(VolleyError error);
    }

    public interface RegFinishedListener
    {
        /**
         * Same method names as RegisterListener, but success carries a JSONObject instead of a
         * String, so the two interfaces cannot stand in for each other.
         */
        void onFinished(JSONObject response);
        void onErrored(VolleyError error);
    }

    /**
     * Both overloads must be implemented; the second passes a String alongside the selected page.
     */
    public interface OnLoginPageListener
    {
        void onPageSelected(PeltatoEnums.LoginPageSelected page);
        void onPageSelected(PeltatoEnums.LoginPageSelected page, String extra);
    }

    public interface Listener_CreditChange
    {
        void addToRepository();
        void onLoginSelected(boolean isLogin);
    }

    /**************************************** Screens ****************************************/

    public interface Listener_SimpleInterface
    {
        void listenerVerdict(boolean verdict);
    }

    public interface Listener_AppBarLayoutToggle
    {
        void onExpandedToggleUpdated(boolean isExpanded);
        void isExpandable(boolean isExpandable);
    }

    public interface Listener_BannerLoader
    {
        void bannerToggleActivation(boolean isActive);
        void bannerAdLoaded(String adUnit);
    }

    public interface Listener_InterstitialCheck
    {
        void interstitialCheck(int position, int previousPosition, int count, boolean isSwipe, boolean isForced);
        void orientationCheck(int position, int orientation);
    }

    public interface Listener_Nativo
    {
        void nativoLoadCommand(net.nativo.sdk.ntvadtype.NtvBaseInterface layout, android.view.ViewGroup container, String sectionName, int position);
    }

    public interface Listener_Interstitial
    {
        void shown();
        void hidden(boolean reachedEnd);
    }

    public interface Listener_Swipe
    {
        void swipe(boolean isLeftToRight);
        void tapped();
    }

    public interface Listener_AdCallback
    {
        void callback(boolean isLoaded);
    }

    public interface Listener_VideoResize
    {
        void onVideoResize(String videoId, boolean isFullScreen, boolean isPlaying, boolean isLandscape);
    }

    /**
     * data is typed Object, so implementers must check and cast its runtime type themselves.
     */
    public interface Listener_SectionFrontDataModified
    {
        void onDataUpdated(Object data, boolean isFromCache);
    }

    public interface Listener_StandAloneSection
    {
        void onSectionSelected(SectionModel sectionModel);
    }

    public interface ReadyToTrackListener
    {
        void ready(String pageName);
    }

    public interface ImageGalleryViewPagerDisabler
    {
        void ViewPagerDisabledOrEnabled(boolean isEnabled);
    }

    /**
     * An item click carries the list position; the more-info click carries only the model.
     */
    public interface ListenerTvItems
    {
        void onItemClicked(StubModel stubModel, int position);
        void onMoreInfoClicked(StubModel stubModel);
    }

    /**
     * Declares no methods, so implementing it needs no code and only marks the type.
     */
    public interface ReaderContentListener
    {
    }

    /***************************************** Saved *****************************************/

    public interface Listener_SavedItemClicked
    {
        void onSavedClickHandled(boolean isHandled, StubModel stubModel);
    }

    public interface DeletionListener
    {
        void deleteItem(StubModel stubModel);
    }

    /**
     * Unlike DeletionListener, which passes a StubModel, this passes an untyped item with its list
     * position, so implementers must cast it.
     */
    public interface DeletedSavedContentListener
    {
        void deleteItem(Object item, int position);
    }

    /***************************************** Video *****************************************/

    public interface VideoDownloadProgressListener
    {
        void onVideoDownloadProgress(Video video, double progress);
        void onVideoDownloaded(Video video);
        void onVideoDownloadFailed(Video video);
    }

    /** Code casts progress listeners to it, so it extends them. */
    public interface OfflineVideoListener extends VideoDownloadProgressListener
    {
        /**
         * Whoever implements this owes these six methods plus the three progress callbacks it
         * inherits.
         */
        void onVideoDownloadStarted(Video video, long estimatedSize);
        void onVideoDownloadCancelled(Video video);
        void onVideoDeleted(Video video);
        void onVideoBookmarked(Video video);
        void onQueueFull(Video video);
        void onVideoLicenseObtained(Video video);
    }

    public interface VideoControlsListener
    {
        void vc_requestDuration();
        void vc_seekBarChanged(int progress);
        void vc_playBtnPressed();
        void vc_ccBtnPressed();
        void vc_volumeBtnPressed();
        void vc_playlistBtnPressed();
        void vc_shareBtnPressed();
        void vc_doneBtnPressed();
        /**
         * The only control callback that receives a View; the other nine take no arguments.
         */
        void vc_downloadBtnPressed(View view);
        void vc_zoomBtnPressed();
    }

    /***************************************** Lists *****************************************/

    public interface ItemTouchHelperAdapter
    {
        /**
         * ItemTouchHelperAdapter has the same two methods as ItemTouchHelperAdapterTwo but is not
         * its supertype, so an implementation of it cannot be passed to ItemTouchHelperCallback.
         */
        boolean onItemMove(int fromPosition, int toPosition);
        void onClearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
    }

    /**
     * ItemTouchHelperCallback drives this one. onItemMove gets the source and target adapter
     * positions during a drag, and its result is returned as the move's outcome. onItemDismiss
     * gets the swiped row's position, and onClearView comes once the gesture ends.
     */
    public interface ItemTouchHelperAdapterTwo
    {
        boolean onItemMove(int fromPosition, int toPosition);
        void onClearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
        void onItemDismiss(int position);
    }

    /**
     * A holder that implements this gets onItemSelected when a drag or swipe starts and
     * onItemClear when ItemTouchHelperCallback clears its view.
     */
    public interface ItemTouchHelperViewHolder
    {
        void onItemSelected();
        void onItemClear();
    }

    public interface OnStartDragListener
    {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    public interface OnGroupClickListener
    {
        boolean onGroupClick(int groupPosition);
    }
}
