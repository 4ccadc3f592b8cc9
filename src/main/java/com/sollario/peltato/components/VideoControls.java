/*
 * Drives the on-screen controls of a video player. init binds the views from a root layout and
 * sends button clicks either to the playlist panel or to a Listeners.VideoControlsListener, and
 * the host pushes state back in through videoPlaybackChanged, displayCastSwitch, setVideoDuration
 * and updateProgress. Two Handlers do the timing work: one re-posts a duration request to the
 * listener every second, and the other fades the menus out 5000 ms after it is started. The flags
 * mControlsVisible, mHasPaused, mPlaylistIsActive and mAdditionalBtnsEnabled are shared by these
 * paths and decide whether auto-hide and polling restart. init must run before the other methods.
 */
package com.sollario.peltato.components;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.sollario.peltato.R;
import com.sollario.utilities.DeviceUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideoControls {
    private Handler mAutoHider;
    private ViewGroup mTopContainer, mBottomContainer, mControlsContainer;
    protected ViewGroup mPlaylistContainer;
    protected TextView mTitleTop, mTitleBottom, mTitleCentre;
    private TextView mPlayListBtn;
    protected ImageView mPlaylistCloseBtn;

    private Activity mActivity;
    private GestureDetector mGestureDetector;
    private ImageView mPlayBtn, mCCBtn, mZoomBtn, mShareBtn, mCloseBtn, mDownloadBtn, mVolumeBtn;
    private Listeners.VideoControlsListener mListener;
    private SeekBar mSeekBar;
    private TextView mTimeElapsed, mDuration;
    private boolean mHasPaused;
    private Handler mProgressHandler;
    private boolean mIsFullScreen, mIsCasting;
    public boolean mFromSaved = false;
    private boolean mAdditionalBtnsEnabled = true;
    private boolean mControlsVisible = true;
    private boolean mShowTitle = true;
    private boolean mZoomBtnEnabled = true;
    protected MediaRouteButton mMediaRouteBtn;

    private boolean mPlaylistIsActive;

    /**
     * The context is ignored, so every field keeps its default until init runs; the handlers stay
     * null, and the polling and fading methods do nothing before then because they check for null.
     */
    public VideoControls(Context pContext) {
    }

    public void init(Activity pActivity, View pRoot, boolean pIsFullScreen) {
        try {
            mActivity = pActivity;
            mIsFullScreen = pIsFullScreen;

            // Any of these lookups yields null when the layout has no view with that id, which is
            // why most later uses check for null first.
            mPlayBtn = (ImageView) pRoot.findViewById(R.id.videoplayer_btn_play);
            mTimeElapsed = (TextView) pRoot.findViewById(R.id.videoplayer_time_elapsed);
            mSeekBar = (SeekBar) pRoot.findViewById(R.id.videoplayer_seekbar);
            mDuration = (TextView) pRoot.findViewById(R.id.videoplayer_time_duration);

            mCCBtn = (ImageView) pRoot.findViewById(R.id.videoplayer_btn_cc);
            mZoomBtn = (ImageView) pRoot.findViewById(R.id.videoplayer_btn_zoom);
            mShareBtn = (ImageView) pRoot.findViewById(R.id.layout_btn_share);
            mCloseBtn = (ImageView) pRoot.findViewById(R.id.layout_btn_back);
            mPlayListBtn = (TextView) pRoot.findViewById(R.id.layout_btn_playlist);
            mPlaylistCloseBtn = (ImageView) pRoot.findViewById(R.id.layout_btn_close);
            mMediaRouteBtn = (MediaRouteButton) pRoot.findViewById(R.id.videoplayer_btn_chromecast);
            mDownloadBtn = (ImageView) pRoot.findViewById(R.id.videoplayer_btn_download);
            mTitleTop = (TextView) pRoot.findViewById(R.id.layout_textview_title);
            mTitleCentre = (TextView) pRoot.findViewById(R.id.layout_textview_title_centre);
            mVolumeBtn = (ImageView) pRoot.findViewById(R.id.videoplayer_btn_volume);

            mTitleBottom = (TextView) pRoot.findViewById(R.id.layout_textview_title_landscape);

            mControlsContainer = (ViewGroup) pRoot.findViewById(R.id.videoview_controls);
            mTopContainer = (ViewGroup) pRoot.findViewById(R.id.layout_container_top);
            mBottomContainer = (ViewGroup) pRoot.findViewById(R.id.layout_container_bottom);
            mPlaylistContainer = (ViewGroup) pRoot.findViewById(R.id.layout_container_centre);

            // Placed after mActivity is assigned because it reads a content-description string
            // through the activity.
            videoMaximizeChange(pIsFullScreen);
            // A single listener serves every button, and btnPressed tells the buttons apart by
            // view id.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View pV) {
                    btnPressed(pV);
                }
            };
            if (mPlayBtn != null)
                mPlayBtn.setOnClickListener(listener);

            if (mCCBtn != null)
                mCCBtn.setOnClickListener(listener);

            if (mVolumeBtn != null)
                mVolumeBtn.setOnClickListener(listener);

            if (mZoomBtn != null)
                mZoomBtn.setOnClickListener(listener);

            if (mShareBtn != null)
                mShareBtn.setOnClickListener(listener);

            if (mCloseBtn != null)
                mCloseBtn.setOnClickListener(listener);

            if (mPlayListBtn != null)
                mPlayListBtn.setOnClickListener(listener);

            if (mPlaylistCloseBtn != null)
                mPlaylistCloseBtn.setOnClickListener(listener);

            if (mMediaRouteBtn != null) {
                // The cast button is connected to the cast framework only when
                // DeviceUtils.isGoogle() is true; otherwise it is left as the layout defines it.
                if (DeviceUtils.isGoogle())
                    CastButtonFactory.setUpMediaRouteButton(pActivity.getApplicationContext(), mMediaRouteBtn);
            }

            if (mDownloadBtn != null) {
                mDownloadBtn.setOnClickListener(listener);
            }

            // The no-argument Handler constructor binds to the calling thread's Looper, and the
            // posted runnables update views from that thread's queue. If any earlier step throws,
            // both handlers stay null.
            mProgressHandler = new Handler();
            setupSeekerBar();
            mAutoHider = new Handler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupSeekerBar() {
        try {
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar pArg0) {
                    try {
                        // Polling stops while the thumb is dragged, so periodic duration requests
                        // are paused until the drag ends.
                        stopDuration();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar pArg0) {
                    try {
                        // The final position is reported in the seek bar's own scale, which
                        // setVideoDuration sets from the duration value. Polling resumes and fires
                        // one second later; the chain was cleared at drag start, so only one runs.
                        mListener.vc_seekBarChanged(pArg0.getProgress());
                        pendingDuration();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onProgressChanged(SeekBar pArg0, int pArg1, boolean pArg2) {
                    try {
                        // The user flag is ignored, so the elapsed label follows programmatic
                        // changes from updateProgress and resetSeekBar as well as drags.
                        mTimeElapsed.setText(formatTime(pArg1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds touch handling and title and close-button visibility for the current screen mode,
     * using the orientation in pNewConfig.
     */
    public void updateScreenSituation(View pRoot, Configuration pNewConfig, boolean pIsFullScreen) {
        try {
            mIsFullScreen = pIsFullScreen;
            // The old listener is cleared and a fresh GestureDetector is bound on each call, so
            // repeated calls leave exactly one detector attached.
            pRoot.setOnTouchListener(null);
            mGestureDetector = new GestureDetector(mActivity, new MyGestureDetector());

            pRoot.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View pV, MotionEvent pEvent) {
                    return mGestureDetector.onTouchEvent(pEvent);
                }
            });

            int titleVisibility = View.VISIBLE;
            int titleBottomVisibility = View.GONE;
            int closeMode;

            // In full screen the close button shows. On an extra-large tablet in landscape, the
            // top and centre titles give way to the bottom title.
            if (mIsFullScreen) {
                closeMode = View.VISIBLE;
                if (DeviceUtils.isXLargeTablet(mActivity) && pNewConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    titleVisibility = View.GONE;
                    titleBottomVisibility = View.VISIBLE;
                }
            } else {
                // Outside full screen, titles show only on an extra-large tablet with
                // showTitle(true); mShowTitle has no effect in full screen.
                if (!DeviceUtils.isXLargeTablet(mActivity) || !mShowTitle)
                    titleVisibility = View.GONE;
                closeMode = View.GONE;
            }

            if (mTitleTop != null)
                mTitleTop.setVisibility(titleVisibility);

            if (mTitleCentre != null)
                mTitleCentre.setVisibility(titleVisibility);

            if (mTitleBottom != null)
                mTitleBottom.setVisibility(titleBottomVisibility);

            if (mCloseBtn != null)
                mCloseBtn.setVisibility(closeMode);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while additional buttons are disabled, so mIsCasting is not updated then
     * either.
     */
    public void displayCastSwitch(boolean pIsVideoPlaying, boolean pCastIsPlaying) {
        try {
            if (!mAdditionalBtnsEnabled)
                return;

            mIsCasting = pCastIsPlaying;
            if (pCastIsPlaying) {
                // Buttons whose enabled flag is off are left alone, so the visibility set by the
                // enableDisable methods survives both cast states.
                if (mCCBtn != null && mCCBtn.isEnabled())
                    mCCBtn.setVisibility(View.GONE);

                if (mShareBtn != null && mShareBtn.isEnabled())
                    mShareBtn.setVisibility(View.GONE);

                if (mMediaRouteBtn != null && mMediaRouteBtn.isEnabled()) {
                    if (DeviceUtils.isGoogle()) {
                        mMediaRouteBtn.setVisibility(View.VISIBLE);
                        // While casting, the play button shows the cast icon instead of play or
                        // pause, and the cast button is forced visible with a different indicator.
                        mMediaRouteBtn.setRemoteIndicatorDrawable(mActivity.getResources().getDrawable(R.drawable.annotation_icon_sound_outline));
                    }
                }

                if (mPlayBtn != null)
                    mPlayBtn.setImageResource(R.drawable.ic_castplus);

                if (mVolumeBtn != null && mVolumeBtn.isEnabled())
                    mVolumeBtn.setVisibility(View.GONE);
            } else {
                if (mCCBtn != null && mCCBtn.isEnabled())
                    mCCBtn.setVisibility(View.VISIBLE);
                if (mShareBtn != null && mShareBtn.isEnabled())
                    mShareBtn.setVisibility(View.VISIBLE);
                if (mMediaRouteBtn != null && mMediaRouteBtn.isEnabled()) {
                    if (DeviceUtils.isGoogle()) {
                        mMediaRouteBtn.setRemoteIndicatorDrawable(mActivity.getResources().getDrawable(R.drawable.mr_button_dark));
                    }
                }
                // When casting ends, the play icon and the polling and auto-hide state are rebuilt
                // from the local playback state.
                videoPlaybackChanged(pIsVideoPlaying);

                if (mVolumeBtn != null && mVolumeBtn.isEnabled())
                    mVolumeBtn.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the playing state in mHasPaused, which hideShowMenus and the playlist methods read
     * to decide whether auto-hide and polling restart.
     */
    public void videoPlaybackChanged(boolean pIsVideoPlaying) {
        try {
            if (mPlayBtn != null)
                mPlayBtn.setImageResource(pIsVideoPlaying ? R.drawable.ic_pause : R.drawable.ic_play);

            mHasPaused = !pIsVideoPlaying;

            if (pIsVideoPlaying) {
                // An immediate duration request fills the labels at once; pendingDuration then
                // repeats it every 1000 ms. pendingDuration does not clear earlier posts, so each
                // call here adds another chain unless stopDuration ran first.
                if (mListener != null)
                    mListener.vc_requestDuration();

                pendingDuration();
                // mHasPaused is already false in this branch, so auto-hide starts here only when
                // the playlist is closed and the additional buttons are disabled.
                if (!mHasPaused && !mPlaylistIsActive && !mAdditionalBtnsEnabled) {
                    startAutoFader();
                }
            } else {
                stopAutoFader();
                stopDuration();
                // On pause, hidden controls are brought back, and auto-hide does not rearm because
                // mHasPaused is now true.
                if(!mControlsVisible)
                    videoClicked();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The icon and the accessibility text both follow the new state, and the text names the action
     * a tap would perform next.
     */
    public void videoCChanged(boolean pIsCCActive) {
        try {
            if (mCCBtn != null) {
                mCCBtn.setImageResource(pIsCCActive ? R.drawable.ic_vid_cc : R.drawable.ic_vid_cc_grey);
                mCCBtn.setContentDescription(mActivity.getString(pIsCCActive?R.string.contDesc_disableCC : R.string.contDesc_enableCC));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void videoVolume(boolean pIsVolumeActive) {
        try {
            if(mVolumeBtn != null){
                mVolumeBtn.setImageResource(pIsVolumeActive? R.drawable.ic_vol_unmute : R.drawable.ic_vol_mute);
                mVolumeBtn.setContentDescription(mActivity.getString(pIsVolumeActive? R.string.contDesc_disableAudio: R.string.contDesc_enableAudio ));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The icon is always reset to the enter-fullscreen one. In full screen the button is hidden
     * rather than switched to an exit icon.
     */
    public void videoMaximizeChange(boolean pIsFullScreen) {
        try {
            if (mZoomBtn != null) {
                mZoomBtn.setImageResource(R.drawable.ic_vid_fullscreen);
                mZoomBtn.setContentDescription(mActivity.getString(R.string.contDesc_enterfullscreen));
                if (pIsFullScreen) {
                    mZoomBtn.setVisibility(View.GONE);
                } else {
                    mZoomBtn.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the playlist. Auto-hide and polling stop while it is open, and both restart on
     * close only if playback was not paused.
     */
    public void playlistBtnPressed() {
        try {
            if (mPlaylistContainer != null) {
                if (!mPlaylistIsActive) {
                    mPlaylistContainer.setVisibility(View.VISIBLE);
                    stopAutoFader();
                    stopDuration();
                } else {
                    // INVISIBLE rather than GONE keeps the panel's layout space. stopDuration runs
                    // before pendingDuration so reopening and closing never leaves two polling
                    // chains.
                    mPlaylistContainer.setVisibility(View.INVISIBLE);
                    if (!mHasPaused) {
                        startAutoFader();
                        stopDuration();
                        pendingDuration();
                    }
                }
                mPlaylistIsActive = !mPlaylistIsActive;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike playlistBtnPressed, this always closes. The restart steps also run when the panel was
     * already closed, and stopDuration first keeps polling to a single chain.
     */
    public void playlistCloseBtnClicked() {
        try {
            if (mPlaylistContainer != null) {
                mPlaylistContainer.setVisibility(View.INVISIBLE);
                if (!mHasPaused) {
                    startAutoFader();
                    stopDuration();
                    pendingDuration();
                }
                mPlaylistIsActive = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mZoomBtnEnabled is remembered so enableDisableBottomControls can reapply it. With
     * pEnableDisplay false the button stays visible but disabled, with a grey icon and a
     * disabled-state description.
     */
    public void enableDisableZoomBtn(boolean pEnabled, boolean pEnableDisplay) {
        try {
            mZoomBtnEnabled = pEnabled;
            if (pEnabled && mAdditionalBtnsEnabled) {
                if (mZoomBtn != null) {
                    mZoomBtn.setVisibility(View.VISIBLE);
                    mZoomBtn.setEnabled(pEnableDisplay);
                    if (pEnableDisplay) {
                        videoMaximizeChange(mIsFullScreen);
                    } else {
                        mZoomBtn.setImageResource(R.drawable.ic_vid_fullscreen_grey);
                        mZoomBtn.setContentDescription(mActivity.getString(R.string.contDesc_fullscreendisabled));
                    }
                }
            } else {
                if (mZoomBtn != null) {
                    mZoomBtn.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Visibility has three states: VISIBLE when usable, INVISIBLE to keep its slot when unusable,
     * and GONE when additional buttons are off. The enabled flag is always written, because
     * enableDisableAdditionalBtns and displayCastSwitch read it back as the stored state.
     */
    public void enableDisableCloseCaptioning(boolean pEnabled, boolean pEnableDisplay) {
        try {
            if (mAdditionalBtnsEnabled) {
                if (pEnabled && pEnableDisplay) {
                    if (mCCBtn.getVisibility() != View.VISIBLE)
                        mCCBtn.setVisibility(View.VISIBLE);
                } else {
                    if (mCCBtn.getVisibility() != View.INVISIBLE)
                        mCCBtn.setVisibility(View.INVISIBLE);
                }
            } else {
                if (mCCBtn.getVisibility() != View.GONE)
                    mCCBtn.setVisibility(View.GONE);
            }
            mCCBtn.setEnabled(pEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the same three visibility states as closed captioning, and the enabled flag written at
     * the end is the state that enableDisableAdditionalBtns re-reads.
     */
    public void enableDisableShareBtn(boolean pEnable) {
        try {
            if (mAdditionalBtnsEnabled) {
                if (pEnable) {
                    if (mShareBtn.getVisibility() != View.VISIBLE)
                        mShareBtn.setVisibility(View.VISIBLE);
                } else {
                    if (mShareBtn.getVisibility() != View.INVISIBLE)
                        mShareBtn.setVisibility(View.INVISIBLE);
                }
            } else {
                if (mShareBtn.getVisibility() != View.GONE)
                    mShareBtn.setVisibility(View.GONE);
            }
            mShareBtn.setEnabled(pEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The button shows only when it is enabled and DeviceUtils.isGoogle() is true, but the enabled
     * flag stores pEnable either way.
     */
    public void enableDisableChromecastBtn(boolean pEnable) {
        try {
            if (mAdditionalBtnsEnabled) {
                if (pEnable && DeviceUtils.isGoogle()) {
                    if (mMediaRouteBtn.getVisibility() != View.VISIBLE) {
                        mMediaRouteBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mMediaRouteBtn.getVisibility() != View.INVISIBLE)
                        mMediaRouteBtn.setVisibility(View.INVISIBLE);
                }
            } else {
                if (mMediaRouteBtn.getVisibility() != View.GONE)
                    mMediaRouteBtn.setVisibility(View.GONE);
            }
            mMediaRouteBtn.setEnabled(pEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other buttons, the playlist button ignores mAdditionalBtnsEnabled and uses only
     * VISIBLE or GONE.
     */
    public void enableDisablePlayLists(boolean pEnable) {
        try {
            if (pEnable) {
                if (mPlayListBtn.getVisibility() != View.VISIBLE)
                    mPlayListBtn.setVisibility(View.VISIBLE);
            } else {
                if (mPlayListBtn.getVisibility() != View.GONE)
                    mPlayListBtn.setVisibility(View.GONE);
            }
            mPlayListBtn.setEnabled(pEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only two states here: GONE, not INVISIBLE, when it is disabled or additional buttons are
     * off.
     */
    public void enableDisableDownloadBtn(boolean pEnable) {
        try {
            if (pEnable && mAdditionalBtnsEnabled) {
                mDownloadBtn.setVisibility(View.VISIBLE);
            } else {
                mDownloadBtn.setVisibility(View.GONE);
            }
            mDownloadBtn.setEnabled(pEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pIsBookmark picks which selector drawable is shown, and pState sets the selected state that
     * the selector draws.
     */
    public void updateBookmarkDownloadBtn(boolean pIsBookmark, boolean pState) {
        try {
            if (mDownloadBtn != null) {
                mDownloadBtn.setImageResource(pIsBookmark ? R.drawable.selector_downloads_white : R.drawable.selector_bookmarks_white);
                mDownloadBtn.setSelected(pState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The flag is set first because each enableDisable call below reads it. Each button then
     * re-applies its own stored enabled flag, so turning the extras back on restores their earlier
     * state. The controls are hidden when the extras are disabled.
     */
    public void enableDisableAdditionalBtns(boolean pEnabled) {
        setAdditionalBtnsEnabled(pEnabled);
        hideShowMenus(!pEnabled);
        enableDisableCloseCaptioning(mCCBtn.isEnabled(), pEnabled);
        enableDisableShareBtn(mShareBtn.isEnabled());
        enableDisableDownloadBtn(mDownloadBtn.isEnabled());
        enableDisableChromecastBtn(mMediaRouteBtn.isEnabled());
    }

    /**
     * The zoom button reuses the enabled state remembered in mZoomBtnEnabled, with pEnabled as its
     * display flag, while the time labels and seek bar switch between VISIBLE and GONE.
     */
    public void enableDisableBottomControls(boolean pEnabled) {
        enableDisableZoomBtn(mZoomBtnEnabled, pEnabled);

        int visibility = pEnabled ? View.VISIBLE : View.GONE;

        if (mTimeElapsed != null)
            mTimeElapsed.setVisibility(visibility);

        if (mDuration != null)
            mDuration.setVisibility(visibility);

        if (mSeekBar != null)
            mSeekBar.setVisibility(visibility);
    }

    /**
     * Only stored; it takes effect at the next updateScreenSituation call outside full screen.
     */
    public void showTitle(boolean pShow) {
        mShowTitle = pShow;
    }

    public void hideShowMenus(boolean pHideControls) {
        try {
            boolean playlistActive = false;
            // Hiding keeps mPlaylistIsActive unchanged, so showing again can restore the playlist
            // panel as it was.
            if (pHideControls) {
                if (mTopContainer != null)
                    mTopContainer.setVisibility(View.GONE);

                if (mBottomContainer != null)
                    mBottomContainer.setVisibility(View.GONE);

                if (mControlsContainer != null)
                    mControlsContainer.setVisibility(View.GONE);

                if (mPlaylistContainer != null && mPlaylistIsActive)
                    mPlaylistContainer.setVisibility(View.INVISIBLE);

                if (mTitleCentre != null)
                    mTitleCentre.setVisibility(View.GONE);

                mControlsVisible = false;
            } else {
                if (mTopContainer != null) {
                    // applyFade uses fill-after, which leaves a view at zero alpha. Clearing the
                    // animation is what makes it visible again, since setting visibility alone
                    // would not.
                    mTopContainer.clearAnimation();
                    mTopContainer.setVisibility(View.VISIBLE);
                }

                if (mBottomContainer != null) {
                    mBottomContainer.clearAnimation();
                    mBottomContainer.setVisibility(View.VISIBLE);
                }
                if (mControlsContainer != null) {
                    mControlsContainer.clearAnimation();
                    mControlsContainer.setVisibility(View.VISIBLE);
                }

                if (mTitleCentre != null) {
                    mTitleCentre.setVisibility(View.VISIBLE);
                }

                if (mPlaylistContainer != null && mPlaylistIsActive) {
                    mPlaylistContainer.setVisibility(View.VISIBLE);
                    playlistActive = true;
                }

                mControlsVisible = true;

                // Auto-hide rearms only when playback is running and no playlist covers the
                // player; a paused player keeps its controls on screen.
                if (!mHasPaused) {
                    if(!playlistActive) {
                        startAutoFader();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Until a listener is set, every button does nothing, including the playlist buttons that are
     * handled locally.
     */
    private void btnPressed(View pView) {
        try {
            if (mListener == null)
                return;

            if (pView == null)
                return;

            switch (pView.getId()) {
                case R.id.layout_btn_playlist:
                    playlistBtnPressed();
                    break;
                case R.id.layout_btn_close:
                    playlistCloseBtnClicked();
                    break;
                case R.id.videoplayer_btn_play:
                    mListener.vc_playBtnPressed();
                    break;
                case R.id.videoplayer_btn_volume:
                    mListener.vc_volumeBtnPressed();
                    break;
                case R.id.videoplayer_btn_cc:
                    mListener.vc_ccBtnPressed();
                    break;
                case R.id.videoplayer_btn_zoom:
                    mListener.vc_zoomBtnPressed();
                    break;
                case R.id.layout_btn_share:
                    mListener.vc_shareBtnPressed();
                    break;
                case R.id.layout_btn_back:
                    mListener.vc_doneBtnPressed();
                    break;
                case R.id.videoplayer_btn_download:
                    mListener.vc_downloadBtnPressed(pView);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enableDisableSeekBar(boolean pEnable) {
        try {
            if (mSeekBar != null)
                mSeekBar.setEnabled(pEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        /**
         * A single tap anywhere on the root toggles the controls through videoClicked.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent pE) {
            try {
                videoClicked();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent pE) {
            // Returning true from onDown makes onTouch claim the gesture, so the detector receives
            // the rest of it and can report the tap.
            return true;
        }
    }

    /**
     * Toggles the controls using mControlsVisible, which fadeOutMenu clears as soon as a fade
     * begins, so a tap during the fade shows the controls again.
     */
    public void videoClicked() {
        try {
            if (mControlsVisible) {
                mControlsVisible = false;
                hideShowMenus(true);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    hideShowMenus(false);
                } else {
                    hideShowMenus(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call cancels any queued fade and queues a new one 5000 ms out. stopAutoFader
     * removes all of them at once.
     */
    public void startAutoFader() {
        try {
            if (mAutoHider != null) {
                mAutoHider.removeCallbacksAndMessages(null);
                mAutoHider.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        fadeOutMenu();
                    }
                }, 5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopAutoFader() {
        try {
            if (mAutoHider != null)
                mAutoHider.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is cleared before the 500 ms fades finish. Each fade ends in hideShowMenus(true),
     * which sets the containers GONE, so that runs once for each faded container.
     */
    public void fadeOutMenu() {
        try {
            mControlsVisible = false;
            if (mTopContainer != null)
                applyFade(mTopContainer);

            if (mBottomContainer != null)
                applyFade(mBottomContainer);

            if (mControlsContainer != null)
                applyFade(mControlsContainer);

            stopAutoFader();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void applyFade(final View pView) {
        try {

            // Fades from fully opaque to transparent over 500 ms, speeding up toward the end, and
            // holds the final alpha.
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setDuration(500);
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation pAnimation) {
                }

                @Override
                public void onAnimationRepeat(Animation pAnimation) {
                }

                @Override
                public void onAnimationEnd(Animation pAnimation) {
                    try {
                        // After the fade, visibility becomes GONE and the held zero alpha is
                        // cleared, so a later VISIBLE shows the view normally.
                        hideShowMenus(true);
                        if (pView != null)
                            pView.clearAnimation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (pView != null)
                pView.startAnimation(anim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each run asks the listener for the duration and then re-posts itself, so polling continues
     * every 1000 ms until stopDuration clears the handler.
     */
    private void pendingDuration() {
        try {
            if (mProgressHandler != null) {
                mProgressHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mListener != null) {
                                mListener.vc_requestDuration();
                            }
                            pendingDuration();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every pending post on this handler at once, which ends all running polling chains.
     */
    public void stopDuration() {
        try {
            if (mProgressHandler != null)
                mProgressHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The seek bar maximum and the duration label use the same value, so progress is on that scale
     * and formatTime reads it as milliseconds.
     */
    public void setVideoDuration(int pDuration) {
        try {
            if (mDuration != null) {
                mDuration.setText(formatTime(pDuration));
            }
            if (mSeekBar != null) {
                mSeekBar.setMax(pDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetSeekBar() {
        // Moving to zero also fires onProgressChanged, which resets the elapsed label to 00:00.
        mSeekBar.setProgress(0);
    }

    public void updateProgress(int pProgress) {
        try {
            if (mSeekBar != null) {
                mSeekBar.setProgress(pProgress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Minutes are total minutes and seconds are the remainder, with no hours field: 125000 ms
     * gives 2 minutes and 125 - 120 = 5 seconds, shown as 02:05. 6000000 ms gives 100:00.
     */
    public String formatTime(long pMillis) {
        return String.format(Locale.ENGLISH, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(pMillis), TimeUnit.MILLISECONDS.toSeconds(pMillis)
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(pMillis)));
    }

    public void setVideoControlListener(Listeners.VideoControlsListener pVideoControlsListener) {
        mListener = pVideoControlsListener;
    }

    /**
     * Only stops duration polling; auto-hide timing and the visible controls are left as they are.
     */
    public void minimisedCalled() {
        try {
            stopDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getPlayBtn() {
        return mPlayBtn;
    }

    public View getCCBtn() {
        return mCCBtn;
    }

    public View getShareBtn() {
        return mShareBtn;
    }

    public View getZoomBtn() {
        return mZoomBtn;
    }

    public View getCloseBtn() {
        return mCloseBtn;
    }

    public View getDownloadBtn() {
        return mDownloadBtn;
    }

    public MediaRouteButton getCastBtn() {
        return mMediaRouteBtn;
    }

    public SeekBar getSeekBar() {
        return mSeekBar;
    }

    public TextView getTimeElapsedView() {
        return mTimeElapsed;
    }

    public TextView getDurationView() {
        return mDuration;
    }

    public boolean isAdditionalBtnsEnabled() {
        return mAdditionalBtnsEnabled;
    }

    public void setAdditionalBtnsEnabled(boolean pAdditionalBtnsEnabled) {
        mAdditionalBtnsEnabled = pAdditionalBtnsEnabled;
    }
}
