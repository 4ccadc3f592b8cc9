/*
 * Shows one positioned item of a full-screen vertical video list. The item is either a Brightcove
 * vertical player hosted as a child fragment, or, when hasEndingPage is set, an ending page whose
 * label goes back. setupViews binds the views and picks one of the two layouts, then setupContent
 * calls loadVideo, which stores the VideoModel in MyDataHolder and adds the player under a tag
 * built from verticalBrightcoveId. resizeVideoCommand later finds the player by that same tag.
 * When a non-looping video completes, a two-second countdown runs and then asks the host activity
 * to autoplay the next position.
 */
package com.sollario.peltato.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_VerticalVideo_FullScreen;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.models.VideoModel;

import java.util.Objects;

/**
 * Relies on Fragment_ArticleBase for mStubModel, mPosition, mParentSection, stubOrigin,
 * mApplication and mHandler, and must be hosted by Activity_VerticalVideo_FullScreen, because
 * several methods cast getActivity() to that type.
 */
public class Fragment_VerticalVideo_FullScreen extends Fragment_ArticleBase {

    /**
     * Argument key whose string, if present, setupViews shows in textView.
     */
    private static final String ARG_TEXT = "text";

    /**
     * Set by the owner to receive resize events; the player's callback reads it at event time, so
     * it may be assigned after loadVideo has run.
     */
    public Listeners.Listener_VideoResize mResizeOrder;
    protected boolean mIsLandscape;
    protected FrameLayout mFragContainer;
    /**
     * Written by resizeVideoCommand: true after a request to leave inline presentation, false
     * after a request to return inline.
     */
    protected boolean mIsVideoFullScreen;
    /**
     * Read only in setupViews, so it must be set before the view is created. When true,
     * setupContent still calls loadVideo, which adds the player into the hidden container.
     */
    public boolean hasEndingPage = false;
    LinearLayout container_swipe_up, container_ending_page;
    LinearLayout container_autoplay_indicator;
    ImageView img_up;
    TextView textView, textview_progress_status_id;
    ProgressBar progress_circular_id;
    /**
     * Countdown state shared by the worker thread and the UI callbacks: pStatus climbs from 0 to
     * 100, and count is the digit shown, from 5 down to 0. Both are reset at each countdown start.
     */
    int pStatus = 0;
    int count = 5;
    /**
     * Worker thread of the current countdown, cleared by the delayed callback that ends it.
     */
    Thread t = null;

    @Override
    protected int getLayout() {
        return R.layout.fragment__vertical_video__full_screen;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);
        // Must run first, because every step below reads the view fields it assigns.
        initViews(view);
        if (getArguments() != null) {
            String text = getArguments().getString(ARG_TEXT);
            textView.setText(text);
        }
        if (hasEndingPage) {
            container_ending_page.setVisibility(View.VISIBLE);
            TextView lbl_ending_page_text_second = view.findViewById(R.id.lbl_ending_page_text_second);
            // The short-circuit keeps the cast from running when no activity is attached.
            boolean isFromTVFront = (getActivity() != null) && ((Activity_VerticalVideo_FullScreen) getActivity()).isVerticalModuleFromTVFront();

            String title = ((Activity_VerticalVideo_FullScreen) getActivity()).getSectionFrontTitle();
            // For example, a non-empty section title is formatted into the resource and gets "
            // Stories" appended unless the result already contains "Stories". An empty title
            // instead formats "Top Stories".
            if (!isFromTVFront) {
                if (!TextUtils.isEmpty(title)) {
                    title = String.format(getActivity().getString(R.string.lbl_ending_page_text_second), title);
                    if (!title.contains("Stories")) {
                        title = title.concat(" Stories");
                    }
                } else {
                    title = String.format(getActivity().getString(R.string.lbl_ending_page_text_second), "Top Stories");
                }
            }

            if (getActivity() != null) {
                // From the TV front, the title built above is ignored in favour of a fixed
                // resource string.
                lbl_ending_page_text_second.setText(isFromTVFront ? getActivity().getString(R.string.lbl_ending_page_text_second_tv_front) : title);
            }

            // Tapping the label leaves this screen through the activity's back handling.
            lbl_ending_page_text_second.setOnClickListener((v) -> {
                Objects.requireNonNull(getActivity()).onBackPressed();
            });

            mFragContainer.setVisibility(View.GONE);
            container_swipe_up.setVisibility(View.GONE);
        } else {
            mFragContainer.setVisibility(View.VISIBLE);
            container_swipe_up.setVisibility(View.VISIBLE);
            container_ending_page.setVisibility(View.GONE);

            // Only the player layout shows the swipe-up hint.
            animateSwipeUpView();
        }
    }

    private void initViews(View view) {
        textView = view.findViewById(R.id.textView);
        mFragContainer = view.findViewById(R.id.layout_fragmentHolder);
        container_swipe_up = view.findViewById(R.id.container_swipe_up);
        container_ending_page = view.findViewById(R.id.container_ending_page);

        img_up = view.findViewById(R.id.img_up);
        textview_progress_status_id = view.findViewById(R.id.textview_progress_status_id);
        progress_circular_id = view.findViewById(R.id.progress_circular_id);
        container_autoplay_indicator = view.findViewById(R.id.container_autoplay_indicator);

    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);

        // Runs after setupViews, since loadVideo adds the player into mFragContainer.
        loadVideo();
    }

    public void loadVideo() {
        try {
            // The child fragment manager and the activity casts below need the fragment to be
            // attached, so a detached call does nothing.
            if (isAdded() && getActivity() != null) {
                if (mApplication != null && mApplication.mBackgroundDownloadHelper != null) {
                    mApplication.mBackgroundDownloadHelper.onPause(false);
                }
                VideoModel videoModel = (VideoModel) mStubModel;

                String dbId;
                // Picks the MyDataHolder key: the link when present, otherwise "fragvideo" plus
                // verticalBrightcoveId. For example, an empty link with id 123 gives
                // "fragvideo123", which also equals the child tag. The player receives this key as
                // "dbid_video".
                if (TextUtils.isEmpty(videoModel.link)) {
                    dbId = "fragvideo" + videoModel.verticalBrightcoveId;
                } else {
                    dbId = videoModel.link;
                }

                MyDataHolder.getInstance().saveData(dbId, videoModel);

                // The tag always uses verticalBrightcoveId, even when dbId is the link, so a
                // repeated call for the same model finds the existing player instead of adding a
                // second one.
                Fragment frag = getChildFragmentManager().findFragmentByTag("fragvideo" + videoModel.verticalBrightcoveId);
                if (frag == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("parentsection", mParentSection);
                    bundle.putString("dbid_video", dbId);

                    bundle.putSerializable("stuborigin", stubOrigin);
                    bundle.putBoolean("liveplayerallowfullscreen", true);
                    bundle.putBoolean("liveplayerfrag", true);
                    bundle.putBoolean("liveplayerautoplay", true);
                    bundle.putInt("verticalVideoPosition", mPosition);

                    // Exactly one of the two origin flags goes into the bundle.
                    if ((getActivity() != null) && ((Activity_VerticalVideo_FullScreen) getActivity()).isVerticalModuleFromTVFront()) {
                        bundle.putBoolean("IsFromTVFront", true);
                    } else {
                        bundle.putBoolean("is_from_section_front", true);
                    }

                    String shareLink_from_section_front = getActivity() != null ? ((Activity_VerticalVideo_FullScreen) getActivity()).getShareLinkSectionFront() : null;
                    if (shareLink_from_section_front != null) {
                        bundle.putString("shareLink_from_section_front", shareLink_from_section_front);
                    }

                    String pageData_from_section_front = getActivity() != null ? ((Activity_VerticalVideo_FullScreen) getActivity()).getPageNameSectionFront() : null;
                    if (pageData_from_section_front != null) {
                        bundle.putString("pageData_from_section_front_video", pageData_from_section_front);
                    }

                    Fragment_BrightCove_Vertical_Video baseFragment = new Fragment_BrightCove_Vertical_Video();
                    baseFragment.setArguments(bundle);
                    // Listeners are attached before the transaction commits.
                    setupCompleteListener(videoModel, baseFragment);

                    FragmentTransaction frags = getChildFragmentManager().beginTransaction();
                    frags.add(mFragContainer.getId(), baseFragment, "fragvideo" + videoModel.verticalBrightcoveId);
                    frags.commit();

                    mFragContainer.setTag(R.id.tag_metaItem, videoModel);
                } else if (frag instanceof Fragment_BrightCove_Vertical_Video) {
                    Fragment_BrightCove_Vertical_Video baseFragment = (Fragment_BrightCove_Vertical_Video) frag;
                    // A player restored by the child fragment manager comes back through its
                    // constructor without these plain listener fields, so they are reattached when
                    // missing.
                    if (baseFragment.mCompleteListener == null) {
                        setupCompleteListener(videoModel, baseFragment);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only printed, and the page is left without a player.
            e.printStackTrace();
        }
    }

    private void setupCompleteListener(VideoModel videoModel, Fragment_BrightCove_Vertical_Video baseFragment) {
        baseFragment.mCompleteListener = (dataKey) -> {
            if (getActivity() != null) {
                // Looping videos never start the countdown, and a completion that arrives with no
                // activity is ignored.
                if (!videoModel.loop) {
                    loadingProgressNextVideoAutoPlay();
                }
            }
        };

        // Relays the player's resize events to whoever set mResizeOrder on this fragment.
        baseFragment.mResizeOrder = (key, isFullScreen, isLandscapeRotated, hasBackButtonClicked) -> {
            if (mResizeOrder != null) {
                mResizeOrder.onVideoResize(key, isFullScreen, isLandscapeRotated, hasBackButtonClicked);
            }
        };
    }

    /**
     * presentInline true returns the player inline and puts holdingView, when given, back into
     * mFragContainer; false marks full screen. In both cases the player is told the new state
     * through screenSizeChanged.
     */
    public void resizeVideoCommand(final View holdingView, boolean presentInline, boolean isOrientationChange, boolean hasBackButtonClicked) {
        try {
            if (isAdded() && getActivity() != null) {
                VideoModel videoModel = (VideoModel) mStubModel;
                // This does nothing unless loadVideo has added the player, tagged with the
                // verticalBrightcoveId.
                Fragment frag = getChildFragmentManager().findFragmentByTag("fragvideo" + videoModel.verticalBrightcoveId);
                // instanceof is false for null, so this also covers the case where loadVideo has
                // not added a player yet.
                if (frag instanceof Fragment_BrightCovePlayer) {
                    Fragment_BrightCovePlayer baseFragment = (Fragment_BrightCovePlayer) frag;

                    if (presentInline) {
                        if (holdingView != null && mFragContainer != null) {
                            mFragContainer.addView(holdingView);
                        }
                    }
                    mIsVideoFullScreen = !presentInline;

                    //TELL the FRAGMENT to RESIZE VIDEO
                    baseFragment.screenSizeChanged(!presentInline);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void animateSwipeUpView() {
        // The arrow animates, and the whole hint is hidden after 4000 ms through the base class
        // handler, whatever the animation's own length.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.swipe_up);
        img_up.startAnimation(animation);

        mHandler.postDelayed(() -> {
            container_swipe_up.setVisibility(View.GONE);
        }, 4000);
    }

    /**
     * Countdown shown after a video completes: the circle fills from 1 to 100 while the digit
     * drops from 5 to 0, and after 2000 ms the next item autoplays.
     */
    private void loadingProgressNextVideoAutoPlay() {
        pStatus = 0;
        count = 5;
        textview_progress_status_id.setText(String.valueOf(count));
        container_autoplay_indicator.setVisibility(View.VISIBLE);

        // Create a Handler instance on the main thread
        Handler handler = new Handler();

        // Each of the 100 steps posts its own progress value and then sleeps 10 ms, so the fill
        // takes at least about one second.
        t = new Thread(() -> {
            while (pStatus < 100) {
                pStatus++;
                final int progress = pStatus;

                // Update the progress on the main thread
                handler.post(() -> {
                    // This runs on the Handler's thread and uses the value captured when it was
                    // posted.
                    progress_circular_id.setProgress(progress);
                    // Only multiples of 20 change the digit: 20 shows 4, 40 shows 3, 60 shows 2,
                    // 80 shows 1 and 100 shows 0. Any other value keeps the previous count.
                    switch (progress) {
                        case 100:
                            count = 0;
                            break;
                        case 80:
                            count = 1;
                            break;
                        case 60:
                            count = 2;
                            break;
                        case 40:
                            count = 3;
                            break;
                        case 20:
                            count = 4;
                            break;
                    }
                    textview_progress_status_id.setText(String.valueOf(count));
                });

                // Delay the next progress update
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        // Start the background thread
        t.start();

        // After 2 seconds, stop the background thread
        handler.postDelayed(() -> {
            // The countdown ends on this 2000 ms timer, not on the bar reaching 100.
            t.interrupt(); // Interrupt the background thread
            t = null;

            container_autoplay_indicator.setVisibility(View.GONE);
            // Advances to mPosition + 1 with autoplay on, so item 3 leads to item 4. This is
            // skipped if the fragment lost its activity during the countdown.
            if (getActivity() != null) {
                // start next video auto play
                ((Activity_VerticalVideo_FullScreen) getActivity()).autoPlayNextItem(mPosition + 1, true);
            }
        }, 2000);
    }
}
