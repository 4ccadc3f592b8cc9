/*
 * Shows a list of vertical videos as full-screen pages that the user swipes through.
 * preSetupExtras reads the intent extras and hides the system bars. These extras are a
 * MyDataHolder key for the stub list, the start position, some flags and the section-front
 * strings. setupViews then wires the toolbar back button and the ViewPager2 and calls
 * populateVerticalVideos. That method fetches the list, appends an ending-page stub and jumps to
 * the start position. Page changes keep mCurrentStub and videoClickedPosition in step, and public
 * getters expose those values, the flags and a shared mute state to code holding the activity.
 */
package com.sollario.peltato.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.brightcove.player.edge.OfflineCatalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.model.Video;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.adapters.VerticalVideoAdapter;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class Activity_VerticalVideo_FullScreen extends Activity_Basic {

    protected VerticalVideoAdapter mAdapter;
    protected View mBackButton;
    protected View mBackIcon;
    protected TextView mBackTV;
    /**
     * When true, setupViews moves the back text and icon from vertical centre to the bottom of
     * their parent.
     */
    protected boolean removeBackButtonMargin = false;
    private ViewPager2 mViewPager;
    /**
     * Key under which MyDataHolder stores the ArrayList of StubModel shown by the pager.
     */
    String mDataIdentifier;
    /**
     * Starts as the "Position" extra, or 0 when absent, then follows the selected page, so
     * getClickedVideoPosition reports the current page.
     */
    int videoClickedPosition;
    protected StubModel mCurrentStub;
    protected ArrayList<StubModel> mStubList;
    private boolean fromVerticalCardClicked = false;
    private boolean isFromTVFront = false;
    private String sectionFrontTitle = null;
    private boolean isVideoMuteEnabled = false;
    private String shareLinkSectionFront = null;
    private String pageNameSectionFront = null;
    /**
     * Brightcove Video objects keyed by vertical Brightcove id, filled by preloadVerticalVideos
     * callbacks and read through getPreloadedVideoForVerticalVideoId.
     */
    HashMap<String, Video> videoHashMap = new HashMap<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_verticle_video_full_screen;
    }

    @Override
    protected void preSetupExtras() {
        try {

            // Each extra is read only when its key exists, so missing keys leave the field
            // defaults of 0, false or null.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("VerticalVideoObj")) {
                    mDataIdentifier = extras.getString("VerticalVideoObj");
                }
                if (extras.containsKey("Position")) {
                    videoClickedPosition = extras.getInt("Position");
                }
                if (extras.containsKey("FromVerticalCardClicked")) {
                    fromVerticalCardClicked = extras.getBoolean("FromVerticalCardClicked", false);
                }
                if (extras.containsKey("IsFromTVFront")) {
                    isFromTVFront = extras.getBoolean("IsFromTVFront", false);
                }
                if (extras.containsKey("SectionFrontTitle")) {
                    sectionFrontTitle = extras.getString("SectionFrontTitle");
                }
                if (extras.containsKey("shareLink_from_section_front")) {
                    shareLinkSectionFront = extras.getString("shareLink_from_section_front", null);
                }
                if (extras.containsKey("pageData_from_section_front_video")) {
                    pageNameSectionFront = extras.getString("pageData_from_section_front_video", null);
                }
            }

            // Any exception here is caught, so a failure leaves the bars visible but the activity
            // still starts.
            WindowInsetsControllerCompat windowInsetsController =
                    WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
            if (windowInsetsController != null) {
                // Configure the behavior of the hidden system bars
                windowInsetsController.setSystemBarsBehavior(
                        WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                );
                // Hide both the status bar and the navigation bar
                windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        try {

            // The toolbar keeps only its back button, which routes through onBackPressed like the
            // system back key.
            if (mToolbar != null) {

                this.mToolbarLogo = (ImageView) mToolbar.findViewById(R.id.layout_toolbar_logo);
                if (this.mToolbarLogo != null) {
                    this.mToolbarLogo.setVisibility(View.GONE);
                }

                this.mToolbarTitle = (TextView) mToolbar.findViewById(R.id.layout_toolbar_title);
                if (this.mToolbarTitle != null) {
                    this.mToolbarTitle.setVisibility(View.GONE);
                }

                this.mBackButton = mToolbar.findViewById(R.id.layout_toolbar_back);
                if (this.mBackButton != null) {

                    this.mBackTV = (TextView) this.mBackButton.findViewById(R.id.layout_toolbar_back_text);
                    this.mBackIcon = this.mBackButton.findViewById(R.id.layout_toolbar_back_icon);

                    this.mBackButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });

                    if (this.removeBackButtonMargin) {
                        // A subject of 0 clears CENTER_VERTICAL, and the non-zero subject turns
                        // ALIGN_PARENT_BOTTOM on.
                        RelativeLayout.LayoutParams mBackParams = (RelativeLayout.LayoutParams) this.mBackTV.getLayoutParams();
                        mBackParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                        mBackParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                        this.mBackTV.setLayoutParams(mBackParams);

                        RelativeLayout.LayoutParams mBackIconParams = (RelativeLayout.LayoutParams) this.mBackIcon.getLayoutParams();
                        mBackIconParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                        mBackIconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                        this.mBackIcon.setLayoutParams(mBackIconParams);
                    }
                }
            }

            this.mViewPager = findViewById(R.id.layout_viewpager);
            if (this.mViewPager != null) {
                // The callback first updates mCurrentStub from mStubList and then records the
                // position.
                this.mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        pageSelected(position);
                        videoClickedPosition = position;
                    }
                });
            }

            // Needs mDataIdentifier and videoClickedPosition already read from the extras, and
            // mViewPager already found.
            populateVerticalVideos();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only moves when the index is below the list size, which includes the ending page. With four
     * videos plus the ending page, index 5 is ignored. With smoothScroll false the pager jumps
     * without animating.
     */
    public void autoPlayNextItem(int newPosition, boolean smoothScroll) {
        if (newPosition < mAdapter.mlist.size())
            mViewPager.setCurrentItem(newPosition, smoothScroll);
    }

    /**
     * An index out of range or a null list throws inside the try, leaving mCurrentStub unchanged.
     */
    private void pageSelected(int position) {
        try {
            mCurrentStub = mStubList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupContents() {
        super.setupContents();
    }

    /**
     * The adapter builds its pages from the activity's fragment manager and lifecycle. mStubList
     * is set only when the holder returns an ArrayList. Otherwise it stays null,
     * organiseVerticalModuleEndingPage throws, the catch prints the error and no adapter is
     * attached.
     */
    protected void populateVerticalVideos() {
        try {
            mAdapter = new VerticalVideoAdapter(getSupportFragmentManager(), getLifecycle());
            if (!TextUtils.isEmpty(this.mDataIdentifier)) {
                Object obj = MyDataHolder.getInstance().getData(this.mDataIdentifier);
                if (obj instanceof ArrayList) {
                    mStubList = (ArrayList<StubModel>) obj;
                }
            }

            // The ending stub is appended before the adapter receives the list, so it counts as
            // the last page.
            organiseVerticalModuleEndingPage();

            mAdapter.mlist = mStubList;
            mAdapter.mPosition = videoClickedPosition;
            // Keeps three pages on each side of the current one created.
            mViewPager.setOffscreenPageLimit(3);

            this.mViewPager.setAdapter(mAdapter);
            // Opens straight on the tapped item. A "Position" of 2 shows the third page without
            // animation.
            autoPlayNextItem(videoClickedPosition,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Not in use
    private void preloadVerticalVideos(ArrayList<StubModel> mList) {
        if (mList != null && mList.size() > 0) {
            // Each VideoModel is looked up by its verticalBrightcoveId, but only while the device
            // is connected, and other stub types are skipped. Results arrive asynchronously in
            // onVideo, and errors are dropped.
            OfflineCatalog offlineCatalog = ((MyApplication) this.getApplication()).mVideoDownloadsHelper.getCatalog();
            for (StubModel s :
                    mList) {
                if (s instanceof VideoModel) {
                    String videoId = ((VideoModel) s).verticalBrightcoveId;
                    if (NetworkUtils.isConnected(Activity_VerticalVideo_FullScreen.this)) {
                        offlineCatalog.findVideoByID(videoId, new VideoListener() {
                            @Override
                            public void onVideo(Video video) {
                                videoHashMap.put(videoId, video);
                            }

                            @Override
                            public void onError(String s) {

                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Returns null when the id has not been cached yet.
     */
    public Video getPreloadedVideoForVerticalVideoId(String id) {
        if (videoHashMap != null && videoHashMap.containsKey(id)) {
            return videoHashMap.get(id);
        }

        return null;
    }

    /**
     * Appends a stub titled "Vertical Module Ending Page" unless the last element already has that
     * title, so repeated calls add it only once. Nothing is added when the last element is null.
     * An empty list throws at get(-1), and a null title throws at equals. The caller catches both.
     */
    private void organiseVerticalModuleEndingPage() {
        StubModel stubModel = mStubList.get(mStubList.size() - 1);
        if (stubModel != null) {
            if (!mStubList.get(mStubList.size() - 1).title.equals("Vertical Module Ending Page")) {
                StubModel vEndingModel = new StubModel();
                vEndingModel.title = "Vertical Module Ending Page";
                // Adding at index size() appends to the end of the list.
                mStubList.add(mStubList.size(), vEndingModel);
            }
        }
    }

    public int getClickedVideoPosition() {
        return this.videoClickedPosition;
    }

    public boolean isFromVerticalCardClicked() {
        return fromVerticalCardClicked;
    }

    public void resetFromVerticalCardClicked(boolean value) {
        fromVerticalCardClicked = value;
    }

    public boolean isVerticalModuleFromTVFront() {
        return isFromTVFront;
    }

    public String getShareLinkSectionFront() {
        return shareLinkSectionFront;
    }

    public String getPageNameSectionFront() {
        return pageNameSectionFront;
    }

    public String getSectionFrontTitle() {
        return sectionFrontTitle;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry stored under the fixed key "vertical_video_selected_item". The list
        // stored under mDataIdentifier stays in MyDataHolder.
        MyDataHolder.getInstance().removeData("vertical_video_selected_item");
    }

    /**
     * The mute choice is held by the activity rather than by a page, so it lasts as the user
     * swipes between videos.
     */
    public void setIsVideoMuteEnabled(boolean isMuteEnabled) {
        this.isVideoMuteEnabled = isMuteEnabled;
    }

    public boolean getIsVideoMuteEnabled() {
        return this.isVideoMuteEnabled;
    }
}
