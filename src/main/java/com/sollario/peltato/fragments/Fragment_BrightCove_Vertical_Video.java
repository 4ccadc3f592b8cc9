/*
 * Plays one vertical video per fragment page inside Activity_VerticalVideo_FullScreen, built on
 * the hooks of Fragment_BrightCovePlayer. The video id comes from the fragment tag and is looked
 * up in AppDataHolderSingleton; playback and media tracking start only on the page whose
 * verticalVideoPosition argument equals the activity's clicked position. Mute state is read from
 * the activity on resume and written back on pause, so it carries from page to page. Several hooks
 * cast getActivity() to that activity.
 */
package com.sollario.peltato.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.brightcove.player.model.Video;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sollario.peltato.AppDataHolderSingleton;
import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_VerticalVideo_FullScreen;

import java.net.URI;

public class Fragment_BrightCove_Vertical_Video extends Fragment_BrightCovePlayer {

    private AppCompatImageView layout_imageview;
    private ProgressBar pb_loading;

    @Override
    protected Video getVerticalVideo() {
        String targetVideoID = null;
        String currentTag = getTag();
        // A tag of exactly nine characters gives an empty id and a null result, and no tag also
        // returns null; a tag shorter than nine makes substring throw
        // StringIndexOutOfBoundsException.
        if(currentTag != null) {
            targetVideoID = currentTag.substring(9); // skip the 9-character tag prefix
        }
        if(!TextUtils.isEmpty(targetVideoID)) {
            return AppDataHolderSingleton.getAllDataHolderInstance(mApplication).getVerticalVideo(targetVideoID);
        } else {
            return null;
        }
    }

    @Override
    public void playVideo(boolean autoPlay) {
        // Both positions fall back to 0, so with no activity or no arguments the page counts as
        // position 0. With clicked position 3, only the page whose argument is 3 plays; autoPlay
        // is ignored and true passed instead.
        int presentPosition = 0;
        if(getActivity() != null) {
            presentPosition = ((Activity_VerticalVideo_FullScreen)getActivity()).getClickedVideoPosition();
        }
        int itemPosition = 0;
        if(getArguments() != null) {
            itemPosition = getArguments().getInt("verticalVideoPosition", 0);
        }
        if(presentPosition == itemPosition) {
            super.playVideo(true);
        }
    }

    @Override
    protected void setupMediaTrackingSession(Video video) {
        int presentPosition = 0;
        if(getActivity() != null) {
            presentPosition = ((Activity_VerticalVideo_FullScreen)getActivity()).getClickedVideoPosition();
        }
        int itemPosition = 0;
        if(getArguments() != null) {
            itemPosition = getArguments().getInt("verticalVideoPosition", 0);
        }
        if(presentPosition == itemPosition) {
            super.setupMediaTrackingSession(video);
        }
    }

    @Override
    protected void initViews(View view, URI thumbnailUri) {
        // The activity's card-click flag is read and then reset with false before the views are
        // found, so the thumbnail is loaded only when the flag was set as this page built its
        // views.
        boolean isVideoClicked = false;
        if(getActivity() != null) {
            isVideoClicked = ((Activity_VerticalVideo_FullScreen)getActivity()).isFromVerticalCardClicked();
            ((Activity_VerticalVideo_FullScreen)getActivity()).resetFromVerticalCardClicked(false);
        }
        pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
        layout_imageview = (AppCompatImageView) view.findViewById(R.id.layout_imageview);
        if(isVideoClicked && thumbnailUri != null && layout_imageview != null) {
            try {
                String thumbnailUriStr = thumbnailUri.toString();
                // Glide caches the image on disk under DiskCacheStrategy.ALL and center-crops it
                // into the overlay; a failure hides the overlay through
                // setLoadingProgressVisibility(false).
                Glide.with(layout_imageview.getContext())
                        .load(thumbnailUriStr)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(layout_imageview);
            } catch (Exception e) {
                setLoadingProgressVisibility(false);
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void setLoadingProgressVisibility(boolean status) {
        // INVISIBLE rather than GONE keeps the thumbnail's layout space while hidden.
        if(layout_imageview != null) {
            layout_imageview.setVisibility(status ? View.VISIBLE : View.INVISIBLE);
        }
        // When loading ends, videoClicked on the controls runs 5000 ms later via mHandler, which
        // Fragment_Basic's onDestroy empties, so a pending call is dropped if the fragment is
        // destroyed first.
        if(mHandler != null && !status) {
            mHandler.postDelayed(() -> {
                if(getmVideoControls() != null) {
                    getmVideoControls().videoClicked();
                }
            }, 5000);
        }
    }

    @Override
    public void onResume() {
        // Set before super.onResume so the parent's resume work already runs with mIsPaused true.
        mIsPaused = true;
        checkMediaTracker();

        super.onResume();
        if(getActivity() != null) {
            // Initially set mute background
            setMute(((Activity_VerticalVideo_FullScreen)getActivity()).getIsVideoMuteEnabled());
            // videoVolume receives !isMuted(), so true means sound on for the controls.
            updateMuteControl();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mute is saved to the activity after the parent's pause work, so the next page's onResume
        // starts with the same setting.
        onHandleOfFragmentDestroy();
        if(getActivity() != null) {
            ((Activity_VerticalVideo_FullScreen)getActivity()).setIsVideoMuteEnabled(isMuted());
        }
    }

    @Override
    protected void initControls(View view) {
        super.initControls(view);
        TextView layout_textview_title_centre = (TextView)view.findViewById(R.id.layout_textview_title_centre);
        if(layout_textview_title_centre != null) {
            layout_textview_title_centre.setVisibility(View.VISIBLE);
        }
    }

    private void updateMuteControl() {
        if(getmVideoControls() != null) {
            getmVideoControls().videoVolume(!isMuted());
        }
    }

    @Override
    protected  Video getVerticalVideoFromId(String currentVideoId) {
        // Returns null when hosted by any other activity.
        if(getActivity() != null && getActivity() instanceof Activity_VerticalVideo_FullScreen) {
            return AppDataHolderSingleton.getAllDataHolderInstance(mApplication).getVerticalVideo(currentVideoId);
        }
        return null;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_vertical_videoplayer_brightcove;
    }

    @Override
    protected boolean isFromVerticalVideoModule() {
        return true;
    }
}
