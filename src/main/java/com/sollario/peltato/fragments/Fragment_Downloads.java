/*
 * Shows the downloads list by reusing the saved-content fragment with a download adapter and its
 * own save file, and starts the download flow for a video passed in as an argument.
 * extractArguments keeps the passed item in mStub. onActivityCreated hands it to doDownload unless
 * a partial-access user without an open paywall gets the saved dialog instead, and onLoginComplete
 * retries it after sign-in. doDownload clears mStub once the rent or purchase dialog call returns.
 * Outcomes reported by the downloads helper's listener feed back into onItemAdded and
 * onItemDeleted, and for videos onItemDeleted also removes the offline copy.
 */
package com.sollario.peltato.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.brightcove.player.model.Video;
import com.sollario.peltato.User;
import com.sollario.peltato.adapters.Adapter_Downloads;
import com.sollario.peltato.adapters.Adapter_SavedContent;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.ParserConsts;

public class Fragment_Downloads extends Fragment_Saved{

    protected StubModel mStub;

    public Fragment_Downloads(){}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            if(mSavedContentAdapter != null){
                // Skipped when the parent has not created an adapter.
                mSavedContentAdapter.isDownload = true;
            }

            // Partial-access users see the saved dialog instead of the download flow unless the
            // paywall is already open. mStub is kept in that case, so onLoginComplete can still
            // start the download.
            if(User.USERACCESSLEVEL.equals(PeltatoEnums.UserAccessLevel.PARTIALACCESS) && !PeltatoUtils.isPaywallOpen()){
                loadSavedDialog();
            }else if(mStub != null && mStub instanceof VideoModel){
                // The rent or purchase dialog is given the root view cast to a ViewGroup, so the
                // flow only runs when the root is one.
                if(mRootView instanceof ViewGroup){
                    doDownload((VideoModel)mStub);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void extractArguments() {
        super.extractArguments();
        try{
            Bundle mArgs = getArguments();
            if(mArgs != null) {
                // Stays null when no item was passed, and the later checks then skip the download.
                mStub = mArgs.getParcelable("stubModel");
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected Adapter_SavedContent getAdapter() {
        return new Adapter_Downloads();
    }

    @Override
    protected void onItemDeleted(StubModel mStubModel) {
        super.onItemDeleted(mStubModel);
        try{
            // Video items also lose their offline copy, found by its Brightcove asset id. The
            // isAdded and activity checks skip this once the fragment is detached.
            if(isAdded() && getActivity() != null && mStubModel.contentType.equals(ParserConsts.PeltatoContentType.VIDEO)){
                VideoModel mVideo = (VideoModel)mStubModel;
                mApplication.mVideoDownloadsHelper.deleteVideo(mVideo.brightCoveAssetId,null);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onLoginComplete(Intent payload){
        super.onLoginComplete(payload);
        try{
            // Resumes a download held back before sign-in. mStub is already null here if
            // doDownload ran earlier.
            if (mStub != null && mStub instanceof VideoModel) {
                if (mRootView instanceof ViewGroup) {
                    doDownload((VideoModel) mStub);
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    public void doDownload(final VideoModel mVideo){
        try{
            // A queue-full, deleted, cancelled or failed outcome removes the item from the list,
            // and a bookmark adds it. Licence, start, progress and finish events change nothing
            // here.
            mApplication.mVideoDownloadsHelper.showRentPurchaseDialog(getContext(), (ViewGroup) mRootView, mVideo.brightCoveAssetId, mVideo, new Listeners.OfflineVideoListener(){

                @Override
                public void onVideoLicenseObtained(Video video){ }

                @Override
                public void onQueueFull(Video video) {
                    onItemDeleted(mVideo);
                }

                @Override
                public void onVideoDeleted(Video video) {
                    onItemDeleted(mVideo);
                }

                @Override
                public void onVideoDownloaded(Video video) {}

                @Override
                public void onVideoDownloadCancelled(Video video) {
                    onItemDeleted(mVideo);
                }
                @Override
                public void onVideoDownloadFailed(Video video) {
                    onItemDeleted(mVideo);
                }

                @Override
                public void onVideoBookmarked(Video video){
                    onItemAdded(mVideo);
                }

                @Override
                public void onVideoDownloadProgress(Video video, double percent){}

                @Override
                public void onVideoDownloadStarted(Video video, long enqueueId){ }

            });
            // Cleared after the dialog call so that a later onLoginComplete does not offer the
            // same download again.
            mStub = null;
        }catch (Exception e){ e.printStackTrace();}

    }

    @Override
    public void onDestroy(){
        // Drops the pending item before the parent tears down.
        mStub = null;
        super.onDestroy();
    }

    @Override
    protected boolean treatVideoAsArticle() {
        return false;
    }

    @Override
    public String getSaveIOFilename(){
        // Names the file this list is saved to and loaded from.
        return "nv_downloads.bodge";
    }
}
