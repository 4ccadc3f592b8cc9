/*
 * Shows a TV section front: a scrolling list of modules, an embedded player fragment in a top
 * container, a video details panel, and a horizontal series playlist held in the second child of a
 * ViewFlipper. On activity creation the section front is either taken from MyDataHolder under the
 * section link or downloaded through reload(), which leads to sectionDownloaded() on the UI
 * thread. That fills the list adapter and loads the first video of the first module into the
 * player fragment, which is kept under the tag "fragtvfront". Scrolling the list animates the top
 * container and details between MINIMISED and COLLAPSED through ConstraintSets, guarded by shared
 * flags, and tapping a series switches to the playlist view with an action mode that canGoBack()
 * later closes. The player fragment is removed in onStop unless onMoreInfoClicked cleared
 * removePlayer, and onResume reloads a player or front according to what is left.
 */
package com.sollario.peltato.fragments;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.google.android.material.tabs.TabLayout;
import com.peltato.readerui.models.navigation.SectionModel;
import com.peltato.readerui.widgets.OnOneOffClickListener;
import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_VerticalVideo_FullScreen;
import com.sollario.peltato.adapters.Adapter_TVCategory;
import com.sollario.peltato.adapters.Adapter_TVFront;
import com.sollario.peltato.components.CheckBookmarks;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.NativeShareHijacker;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.models.VideoSeriesModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.models.navigation.SectionFrontModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.ParserConsts;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.utilities.DeviceUtils;
import com.parsely.parselyandroid.ParselyMetadata;
import com.parsely.parselyandroid.ParselyTracker;

import java.util.ArrayList;

/**
 * This fragment displays the TV section front with a video player, video details and series playlists
 */
public class Fragment_TVFront extends Fragment_Basic implements Listeners.ListenerTvItems {

    //Models and info
    public SectionModel mSectionModel;
    /**
     * Module of the item most recently opened, set from clicked items or from the first module of
     * the front.
     */
    private ModuleModel mModuleModel;
    /**
     * Video currently loaded into the player; loadVideo compares its asset id to skip reloading
     * the same video, and onStop clears it when the player fragment is removed.
     */
    private VideoModel mVideoModel;

    //Adapters
    protected Adapter_TVFront mAdapter;
    /**
     * Horizontal episode adapter for the series view; each series click appends to its mList, and
     * canGoBack clears it when the series view closes.
     */
    private Adapter_TVCategory mPlaylistAdapter;
    /**
     * Front taken from MyDataHolder in sectionDownloaded; it supplies the first module and video
     * and the section title and share data passed to a new player.
     */
    private SectionFrontModel mSectionFrontModel;

    //Views
    private Toolbar mToolbar;
    /**
     * Belongs to the host activity; hidden while the series view is shown and made visible again
     * in canGoBack.
     */
    private TabLayout mTabLayout;
    /**
     * Holder inside the top container that carries the loaded model as a tag; resizeVideoCommand
     * puts the player's root view back into it after full screen.
     */
    private FrameLayout mFragContainer;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Child 0 holds the swipe-refresh list and child 1 the playlist container; a displayed child
     * above 0 is the test for "series view open".
     */
    private ViewFlipper mViewFlipper;

    //Video views
    private ConstraintLayout mVideoDetailsContainer;
    private View mBtnsContainer;
    /**
     * Its visibility always follows mBtnsContainer in updateVideoDetails.
     */
    private View mLLBTN;
    private TextView mVideoTitle;
    private TextView mAlsoInUpdate;
    private TextView mVideoDescription;
    private View mHeader;
    /**
     * Handed to the player through setBtnDownload; loadVideo tags it with the current video so the
     * saved helper can tell which item was tapped.
     */
    public ImageView mSaveBtn;
    public ImageView mShareBtn;
    private Button mWatchNowBTN;
    private Button mMoreInfoBTN;

    //Playlist views
    private ScrollView mPlaylistContainer;
    public View mPlaylistSidebar;
    public TextView mPlaylistTitle;
    public RecyclerView mPlaylistRecycler;


    //Top container views
    private ConstraintLayout mTopContainer;
    /**
     * Header title that is filled with a trimmed string resource only for one content type in
     * updateVideoDetails.
     */
    private TextView txtStreamingNow;
    /**
     * Y position of the list captured when a top container transition starts, compared to the
     * final position when the transition ends or is cancelled.
     */
    private float mRecyclerViewTop;

    //Action modes
    private ActionMode mTvFrontSeriesActionMode;

    //Players
    private Fragment_BrightCovePlayer mPlayer;

    //State
    private VideoDetailsState mCurrentState;
    /**
     * Cloned from the inflated details container in setupViews, so it holds the layout's starting
     * constraints and must be cloned before any other set is applied to that container.
     */
    private ConstraintSet mVideoDetailsCollapsed;
    /**
     * Cloned from a separate constraint layout resource; it is also the default set in
     * updateVideoDetails before the state switch chooses another.
     */
    private ConstraintSet mVideoDetailsExpanded;
    /**
     * Used only in the FILLED state, where the details take the whole area and the list is hidden.
     */
    private ConstraintSet mVideoDetailsFilled;

    //Top state
    private ConstraintSet mVideoTopContainerDefault;
    /**
     * Applied only when the next state is MINIMISED; every other state uses the default top set.
     */
    private ConstraintSet mVideoTopContainerMinimised;

    //State values
    private int mScrollDirection;
    /**
     * Also used as the description line limit when a series with several episodes opens.
     */
    private final int mDefaultVideoTitleMaxLines = 2;
    /**
     * Sum of dy since the last state change; it is reset when a transition starts and reduced when
     * a transition is cancelled.
     */
    private int mScrollDistance;
    /**
     * Three times the touch slop; for a slop of 8px the summed scroll must pass 24px before the
     * top container changes state.
     */
    private int mMinimumScrollDistance;

    //State transitions
    private boolean mIsScrolling;
    /**
     * Latch that allows only one state change per scroll direction; it is cleared when the
     * direction flips or when a series opens.
     */
    private boolean mStateUpdatedOnScroll;
    /**
     * True while a top container transition runs; it blocks vertical scrolling of the list and any
     * new transition until the transition ends or is cancelled.
     */
    private boolean mTopTransitionInProgress;
    /**
     * Set by resizeVideoCommand; while true, back asks for the player to leave full screen and a
     * destroyed action mode does not close the series view.
     */
    private boolean mIsVideoFullScreen;

    //Other
    private boolean mResumeAfterSizeChange;
    /**
     * Outer resize listener; the player's resize callback and canGoBack both forward to it.
     */
    public Listeners.Listener_VideoResize mResizeOrder;
    /**
     * Told true whenever the series view opens or is shown again after a resize.
     */
    public Listeners.Listener_AppBarLayoutToggle mExpandedToggleListener;

    //Helpers
    private String mCoreUrl;
    /**
     * Callback for the series action mode; built in setupViews and started whenever the series
     * view is displayed.
     */
    private ActionMode.Callback mTvFrontActionModeCallback;
    /**
     * Cleared by onMoreInfoClicked so that onStop keeps the player and onResume does not reload
     * the front; onResume sets it back to true at its end.
     */
    private boolean removePlayer = true;
    /**
     * Set by the completion listener before it advances to the next episode and consumed once by
     * the reuse branch of loadVideo.
     */
    private boolean isVideoFromPlaylist = false;
    @Override
    protected int getLayout() {
        return R.layout.fragment_tvfront;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Builds the list adapter first, then shows the section front: a cached SectionFrontModel is
     * used at once, otherwise the refresh spinner starts and a download begins. Nothing loads when
     * mSectionModel is null.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getAdapter();

        if (mSectionModel != null){
            // sectionDownloaded removes this cached entry after reading it, so a cache hit is used
            // only once.
            if (MyDataHolder.getInstance().getData(getSectionModel().link) instanceof SectionFrontModel) {
                sectionDownloaded(false);
            } else {
                if (mSwipeRefreshLayout != null)
                    mSwipeRefreshLayout.setRefreshing(true);

                // Not a manual refresh, so no success toast is shown and background downloads are
                // not resumed afterwards.
                reload(false);
            }
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The top constraint sets are re-read from resources for the new configuration and the
        // current state is applied again.
        updateVideoPlayerHeight(newConfig);
    }

    /**
     * Both sets must already exist (created in setupViews); a failure is printed and the previous
     * constraints stay in place.
     */
    private void updateTopConstraintSets() {
        try {
            mVideoTopContainerDefault.clone(getActivity(), R.layout.constraint_tv_front_top_container_default);
            mVideoTopContainerMinimised.clone(getActivity(), R.layout.constraint_tv_front_top_container_minimised);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setupViews(View view, Bundle savedInstanceState) {
        try {
            //Try to get the parent activity views
            if (getActivity() != null) {
                //Try to get the toolbar
                mToolbar = getActivity().findViewById(R.id.layout_toolbar);
                mTopContainer = view.findViewById(R.id.layout_tv_front_top_container);
                if (mTopContainer != null) {
                    // CHANGING lets size changes of children animate, not only views being added
                    // or removed.
                    mTopContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

                    mVideoTopContainerDefault = new ConstraintSet();
                    mVideoTopContainerMinimised = new ConstraintSet();

                    //Try to get the fragment holder
                    mFragContainer = mTopContainer.findViewById(R.id.layout_fragmentHolder);
                    //Update state to collapsed
                    mCurrentState = VideoDetailsState.COLLAPSED;

                    mTabLayout = getActivity().findViewById(R.id.mainActivity_tablayout);
                    mHeader = mTopContainer.findViewById(R.id.layout_tv_front_top_header);
                    txtStreamingNow = mTopContainer.findViewById(R.id.layout_textview_title);

                    mViewFlipper = view.findViewById(R.id.layout_viewflipper);
                    // The flipper's transition also animates size changes, for example when the
                    // details panel changes height.
                    if (mViewFlipper != null) {
                        mViewFlipper.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

                        // Set up the SwipeRefreshLayout.
                        mSwipeRefreshLayout = mViewFlipper.findViewById(R.id.swipe_container);
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_peltato_core,
                                    R.color.red_peltato_core);
                            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    // Manual refresh: when the download succeeds a success toast
                                    // is shown and background downloads are resumed.
                                    reload(true);
                                }
                            });

                            //Set up the recyclerview adapter
                            mRecyclerView = mSwipeRefreshLayout.findViewById(R.id.layout_recyclerview);
                            // Touch slop scaled for the display, multiplied by three to decide
                            // when a scroll counts as deliberate.
                            mMinimumScrollDistance = ViewConfiguration.get(mRecyclerView.getContext()).getScaledTouchSlop() * 3;
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
                                @Override
                                public boolean canScrollVertically() {
                                    //Disable scrolling if the top container is animating
                                    if (!mTopTransitionInProgress) {
                                        return super.canScrollVertically();
                                    }
                                    return false;
                                }

                                @Override
                                public boolean canScrollHorizontally() {
                                    //Disable horizontal scrolling, too easy to mix up scroll directions
                                    return false;
                                }
                            });
                            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                    super.onScrollStateChanged(recyclerView, newState);

                                    if (newState == 1)
                                        mIsScrolling = true;
                                    else if (newState == 0)
                                        mIsScrolling = false;
                                }

                                @Override
                                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);

                                    // Only scrolls made while the user is scrolling are summed;
                                    // scrolls caused by adapter changes while idle are ignored.
                                    if (getActivity() != null && isAdded() && mIsScrolling) {
                                        //Add up the scrolling
                                        mScrollDistance += dy;

                                        //Check the scrollvalue has updated past the abstracted minimum
                                        if (Math.abs(mScrollDistance) > mMinimumScrollDistance) {
                                            //Will we be hiding the views or shwoing them
                                            VideoDetailsState nextState;
                                            // 1 means scrolling down (dy above 0) toward
                                            // MINIMISED, -1 means scrolling up toward COLLAPSED.
                                            int nextDirection;

                                            //Scroll down
                                            if (dy > 0) {
                                                nextDirection = 1;
                                                nextState = VideoDetailsState.MINIMISED;
                                            }
                                            //Scroll up
                                            else {
                                                nextDirection = -1;
                                                // Scrolling up only restores the full top when the
                                                // list is near its start: with a minimum of 24px, an
                                                // offset of 100px returns here and keeps the
                                                // minimised view, while an offset of 10px lets it
                                                // collapse.
                                                nextState = VideoDetailsState.COLLAPSED;

                                                //However check we are within a acceptable range to display
                                                if (mRecyclerView.computeVerticalScrollOffset() > mMinimumScrollDistance)
                                                    return;
                                            }

                                            //A change in direction has been found
                                            if (mScrollDirection != nextDirection) {
                                                // A new direction re-arms the latch, so one
                                                // transition is allowed each time the user turns
                                                // around; more scrolling in the same direction does
                                                // nothing after the first change.
                                                mScrollDirection = nextDirection;
                                                mStateUpdatedOnScroll = false;
                                            }

                                            //Check we aren't animating, and that we have yet to update state
                                            if (!mTopTransitionInProgress && !mStateUpdatedOnScroll) {
                                                //Disable the refresh view from being triggered
                                                mSwipeRefreshLayout.setEnabled(false);
                                                //Progress has started
                                                mTopTransitionInProgress = true;
                                                //Video state has been corrected
                                                mStateUpdatedOnScroll = true;
                                                //Reset distance
                                                mScrollDistance = 0;

                                                int lastScrollDirection = mScrollDirection;
                                                // The flags are set before the animations start, so
                                                // onScrolled calls that arrive during the animation
                                                // meet the guard; the transition listener in
                                                // updateTopContainer clears the progress flag and
                                                // enables refresh again. Example: dragging down 30px
                                                // with a 24px minimum minimises once, further
                                                // downward scrolling is ignored, and scrolling up
                                                // near the top collapses again.
                                                updateTopContainer(nextState);
                                                updateVideoDetails(nextState, mVideoModel);
                                            }
                                        }
                                    }
                                }
                            });
                        }

                        //Set up the series view
                        mPlaylistContainer = mViewFlipper.findViewById(R.id.layout_playlist_container);
                        if (mPlaylistContainer != null) {
                            mPlaylistSidebar = mPlaylistContainer.findViewById(R.id.layout_sidebar);
                            mPlaylistTitle = mPlaylistContainer.findViewById(R.id.layout_textview_title);
                            mPlaylistRecycler = mPlaylistContainer.findViewById(R.id.layout_recyclerview_inner);
                            if (mPlaylistRecycler != null) {
                                // Episodes scroll sideways inside the vertical playlist container.
                                mPlaylistRecycler.setLayoutManager(new LinearLayoutManager(mPlaylistContainer.getContext(), LinearLayoutManager.HORIZONTAL, false));
                                mPlaylistAdapter = new Adapter_TVCategory(this);
                                // Playlist taps go through the same tag-reading handler as the
                                // main list.
                                mPlaylistAdapter.mOnClickListener = this::onItemClicked;
                                mPlaylistRecycler.setAdapter(mPlaylistAdapter);
                            }
                        }
                    }

                    mVideoDetailsContainer = view.findViewById(R.id.layout_videodetails);
                    if (mVideoDetailsContainer != null) {
                        mVideoDetailsCollapsed = new ConstraintSet();
                        // Taken from the live container, so this set records the inflated layout
                        // before any other set changes it.
                        mVideoDetailsCollapsed.clone(mVideoDetailsContainer);

                        mVideoDetailsExpanded = new ConstraintSet();
                        mVideoDetailsExpanded.clone(getActivity(), R.layout.constraint_tv_video_details_expanded);

                        mVideoDetailsFilled = new ConstraintSet();
                        mVideoDetailsFilled.clone(getActivity(), R.layout.constraint_tv_video_details_filled);

                        mVideoTitle = mVideoDetailsContainer.findViewById(R.id.layout_textview_title);
                        mAlsoInUpdate = mVideoDetailsContainer.findViewById(R.id.layout_textview_also_in_update);
                        mVideoDescription = mVideoDetailsContainer.findViewById(R.id.layout_textview_description);
                        mBtnsContainer = mVideoDetailsContainer.findViewById(R.id.layout_container_bottom);
                        mLLBTN = mVideoDetailsContainer.findViewById(R.id.cell_btns);
                        mSaveBtn = mBtnsContainer.findViewById(R.id.layout_btn_save);
                        mShareBtn = mBtnsContainer.findViewById(R.id.layout_btn_share);
                        mWatchNowBTN = mVideoDetailsContainer.findViewById(R.id.layout_btn_watch_now);
                        mMoreInfoBTN = mVideoDetailsContainer.findViewById(R.id.layout_btn_more_info);

                        if (mSaveBtn != null) {
                            // Hidden until loadVideo learns whether the current video can be
                            // downloaded.
                            mSaveBtn.setVisibility(View.INVISIBLE);
                            View.OnClickListener listener = v -> {
                                if (mVideoModel != null) {
                                    // The tapped view carries the current video as a tag set in
                                    // loadVideo; when the saved state changes, the player
                                    // refreshes its own download and bookmark state.
                                    mApplication.mSavedHelper.onSavedItemClicked(getActivity(), v, MyApplication.StubOrigin.FromVideos, false, new Listeners.Listener_SavedItemClicked() {
                                        @Override
                                        public void onSavedClickHandled(boolean isSaved, StubModel stubModel) {
                                            if (mPlayer!=null){
                                                mPlayer.updateDownLoadBookmarkState();
                                            }
                                        }
                                    });
                                }
                            };
                            mSaveBtn.setOnClickListener(listener);
                        }

                        if (mShareBtn != null) {
                            // The shared model is read from the button's tag, which loadVideo sets
                            // to the current video.
                            View.OnClickListener listener = this::onSharedItemClicked;
                            mShareBtn.setOnClickListener(listener);
                        }

                        if (mWatchNowBTN != null) {
                            View.OnClickListener listener = v -> {
                                if (mVideoModel != null) {
                                    // mPlayer is set whenever loadVideo sets mVideoModel, so a
                                    // non-null model means a player exists.
                                    mPlayer.vc_playBtnPressed();
                                }
                            };
                            mWatchNowBTN.setOnClickListener(listener);
                        }

                        if (mMoreInfoBTN != null) {
                            // Uses the current video; the handler casts it to VideoModel and reads
                            // its more-info link.
                            View.OnClickListener listener = v -> onMoreInfoClicked(mVideoModel);
                            mMoreInfoBTN.setOnClickListener(listener);
                        }

                        // Applies the current state to the top container and details now that
                        // every constraint set exists.
                        updateVideoPlayerHeight(getActivity().getResources().getConfiguration());
                    }

                    // Creates a CAB callback
                    mTvFrontActionModeCallback = new ActionMode.Callback() {

                        @Override
                        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                            // Inflate our menu from a resource file
                            mode.getMenuInflater().inflate(R.menu.tv_front_series, menu);
                            // Return true so that the action mode is shown
                            return true;
                        }

                        @Override
                        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                            // The menu never changes after creation, so nothing is redrawn.
                            return false;
                        }

                        @Override
                        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
                            // No menu item is handled here; returning false lets the click go
                            // elsewhere.
                            return false;
                        }

                        @Override
                        public void onDestroyActionMode(ActionMode mode) {
                            if (!mIsVideoFullScreen)
                                canGoBack();
                        }
                    };
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the top sets and applies mCurrentState to both the top container and the details
     * for the current video.
     */
    private void updateVideoPlayerHeight(Configuration newConfig) {
        try {
            updateTopConstraintSets();
            updateTopContainer(mCurrentState);
            updateVideoDetails(mCurrentState, mVideoModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the list adapter with one-off click listeners that ignore repeated taps, routing item
     * taps to onItemClicked(View) and save taps to the saved helper, then attaches it to the list.
     */
    private void getAdapter() {
        try {
            mAdapter = new Adapter_TVFront(this);
            mAdapter.mOnClickListener = new OnOneOffClickListener() {
                @Override
                public void onSingleClick(View v) {
                    onItemClicked(v);
                }
            };
            mAdapter.mSavedClickedListener = new OnOneOffClickListener() {
                @Override
                public void onSingleClick(View v) {
                    mApplication.mSavedHelper.onSavedItemClicked(getActivity(), v);
                }
            };
            mAdapter.mSharedClickedListener = new OnOneOffClickListener() {
                @Override
                public void onSingleClick(View v) {
                }
            };
            mRecyclerView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the model and adapter position from the view's tags. The position tag must be an
     * Integer because the cast unboxes it; a missing tag throws and ends in the catch.
     */
    protected void onItemClicked(View v) {
        try {
            if (isAdded() && getActivity() != null) {
                //Get the model
                Object metaModel = v.getTag(R.id.tag_metaItem);
                //Get the position if necessary
                int metaPosition = (int) v.getTag(R.id.tag_metaPosition);

                if (metaModel instanceof SectionFrontItemModuleNew) {
                    // Placeholder cards for empty vertical video modules do nothing when tapped.
                    if (((SectionFrontItemModuleNew) metaModel).type != null && ((SectionFrontItemModuleNew) metaModel).type.equals(PeltatoEnums.SectionFrontType.VerticalVideoCardEmptyView)) {
                        return;
                    }
                    StubModel item = ((SectionFrontItemModuleNew) metaModel).stubModel;
                    if (item instanceof VideoModel) {
                        // Only vertical video cards open the full screen activity; other plain
                        // videos in this list are not handled by this method.
                        if (((SectionFrontItemModuleNew) metaModel).type != null && ((SectionFrontItemModuleNew) metaModel).type.equals(PeltatoEnums.SectionFrontType.VerticalVideoCard)) {
                            VideoModel videoModel = (VideoModel) item;
                            mModuleModel = ((SectionFrontItemModuleNew) metaModel).moduleModel;
                            // The whole module item list is stored under a fixed key, and the
                            // activity receives that key with the tapped position so it can page
                            // through the same items.
                            MyDataHolder.getInstance().saveData("vertical_video_selected_item", mModuleModel.items);
                            Intent intent = new Intent(getActivity(), Activity_VerticalVideo_FullScreen.class);
                            intent.putExtra("VerticalVideoObj", "vertical_video_selected_item");
                            intent.putExtra("loadThisFragment", Fragment_VerticalVideo_FullScreen.class.getName());
                            intent.putExtra("FromVerticalCardClicked", true);
                            intent.putExtra("IsFromTVFront", true);
                            intent.putExtra("Position", metaPosition);
                            if (mSectionFrontModel != null) {
                                intent.putExtra("shareLink_from_section_front", mSectionFrontModel.omniture.pageurl);
                                intent.putExtra("pageData_from_section_front_video", mSectionFrontModel.omniture.title);
                            }
                            startActivity(intent);
                        }
                    } else if (item instanceof VideoSeriesModel) {
                        // A series opens the playlist view: episodes fill the playlist adapter,
                        // the first episode loads, and the details move to EXPANDED or FILLED.
                        VideoSeriesModel series = (VideoSeriesModel) item;

                        if (mPlaylistTitle != null) {
                            mPlaylistTitle.setText(series.title);
                        }

                        if (mPlaylistAdapter != null) {
                            // Each episode is wrapped as a Video item, and every VideoModel
                            // episode gets the series list as its playlist so the completion
                            // listener can advance to position + 1.
                            ArrayList episodes = new ArrayList<>();
                            if (series.episodes != null) {
                                for (StubModel episode : series.episodes) {
                                    if (episode instanceof VideoModel){
                                        ((VideoModel) episode).playlist = series.episodes;
                                    }
                                    episodes.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Video, episode.position, episode, ((SectionFrontItemModuleNew) metaModel).moduleModel));
                                }
                            }

                            // Episodes are appended, not replaced; canGoBack clears the list when
                            // the series view closes.
                            mPlaylistAdapter.mList.addAll(episodes);
                            // The first series sets currentSeries; later series replace it only
                            // when the title differs. The selected video is always the first
                            // episode, so an empty episode list throws here and ends in the catch.
                            if (mPlaylistAdapter.currentSeries == null)
                            {
                                mPlaylistAdapter.currentSeries = series;
                                mPlaylistAdapter.selectedVideo = mPlaylistAdapter.currentSeries.episodes.get(0);
                                mPlaylistAdapter.notifyDataSetChanged();
                            } else {
                                if (!mPlaylistAdapter.currentSeries.title.equals(series.title)){
                                   mPlaylistAdapter.currentSeries = series;
                                }
                                mPlaylistAdapter.selectedVideo = mPlaylistAdapter.currentSeries.episodes.get(0);
                                mPlaylistAdapter.notifyDataSetChanged();
                            }
                        }

                        // The top returns to its default layout and the scroll latch and progress
                        // flag are cleared, so the series view starts fully shown even if the list
                        // was minimised.
                        mVideoTopContainerDefault.applyTo(mTopContainer);
                        mVideoTitle.setMaxLines(mDefaultVideoTitleMaxLines);

                        mScrollDistance = 0;
                        mStateUpdatedOnScroll = false;
                        mTopTransitionInProgress = false;

                        // The first episode must be a VideoModel; any other type fails the cast
                        // and ends in the catch.
                        VideoModel firstVideo = (VideoModel) series.episodes.get(0);
                        mModuleModel = ((SectionFrontItemModuleNew) metaModel).moduleModel;
                        MyDataHolder.getInstance().saveData("clicked_on_video_series_module", true);

                        // Not autoplayed; if this episode has the same asset id as the current
                        // video, loadVideo returns at once and the current video stays.
                        loadVideo(firstVideo, false);

                        VideoDetailsState nextState;

                        // Example: three episodes give EXPANDED with the description limited to
                        // two lines and extra bottom padding (removed again in canGoBack); a
                        // single episode gives FILLED, where the details take the whole area.
                        if (series.episodes.size() > 1) {
                            nextState = VideoDetailsState.EXPANDED;

                            if (mVideoDescription != null) {
                                mVideoDescription.setMaxLines(mDefaultVideoTitleMaxLines);
                                mVideoDescription.setPadding(mVideoDescription.getPaddingLeft(), mVideoDescription.getPaddingTop(), mVideoDescription.getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.padding_large));
                            }
                        } else {
                            nextState = VideoDetailsState.FILLED;
                        }

                        // mVideoModel is the episode just loaded, or the earlier video if
                        // loadVideo returned early.
                        updateVideoDetails(nextState, mVideoModel);

                        // Child 1 is the playlist container; tabs hide and the action mode starts
                        // so back or the close button returns to the list.
                        mViewFlipper.setDisplayedChild(1);
                        mTabLayout.setVisibility(View.GONE);
                        mTvFrontSeriesActionMode = getActivity().startActionMode(mTvFrontActionModeCallback);
                        mExpandedToggleListener.onExpandedToggleUpdated(true);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClicked(StubModel stubModel, int position) {
        if (isAdded() && getActivity() != null && stubModel != null) {
            if (stubModel instanceof VideoModel) {
               loadVideo((VideoModel) stubModel, true);
               // Set again because loadVideo returns early when the asset id matches, which would
               // leave an equal but different model in place.
               mVideoModel = (VideoModel) stubModel;
               updateVideoDetails(mCurrentState,mVideoModel);
            }
        }
    }

    @Override
    public void onMoreInfoClicked(StubModel stubModel) {
        try {
            if (isAdded()){
                Log.d("LifeCycle","inside onMoreInfoClicked - TV_LifeCycle");
                removePlayer = false;
                // The model must be a VideoModel with a more-info model; a null link becomes an
                // empty string.
                mApplication.loadWebView(getActivity(),"",(((VideoModel) stubModel).moreModel.link != null) ? ((VideoModel) stubModel).moreModel.link : "",true);
                MyDataHolder.getInstance().saveData("more_info_btn_clicked", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates the top container to the minimised or default constraint set. On end or cancel the
     * progress flag clears and swipe refresh is enabled again.
     */
    private void updateTopContainer(VideoDetailsState nextState) {
        try {
            //Only the minimised state uses the minimised top container
            ConstraintSet state = nextState == VideoDetailsState.MINIMISED ? mVideoTopContainerMinimised
                    : mVideoTopContainerDefault;

            AutoTransition autoTransition = new AutoTransition();
            // Only the top container is animated by this transition.
            autoTransition.addTarget(mTopContainer);
            autoTransition.addListener(new androidx.transition.Transition.TransitionListener() {

                @Override
                public void onTransitionStart(@NonNull Transition transition) {
                    // Saved so the cancel path can measure how far the list moved.
                    mRecyclerViewTop = mRecyclerView.getY();
                }

                @Override
                public void onTransitionEnd(@NonNull Transition transition) {
                    //Clear starting transition
                    mTopTransitionInProgress = false;

                    float startPoint = mRecyclerViewTop;
                    float endPoint = mRecyclerView.getY();

                    float diffPoint = startPoint - endPoint;

                    mSwipeRefreshLayout.setEnabled(true);
                }

                @Override
                public void onTransitionCancel(@NonNull Transition transition) {
                    mTopTransitionInProgress = false;

                    float startPoint = mRecyclerViewTop;
                    float endPoint = mRecyclerView.getY();

                    // Example: if the list moved from Y 300 to Y 180, the difference is 120 and
                    // the cancel path subtracts 120 from the summed scroll distance.
                    float diffPoint = startPoint - endPoint;

                    mScrollDistance -= Math.abs(diffPoint);

                    mSwipeRefreshLayout.setEnabled(true);
                }

                @Override
                public void onTransitionPause(@NonNull Transition transition) {

                }

                @Override
                public void onTransitionResume(@NonNull Transition transition) {

                }
            });

            //Start transitioning
            TransitionManager.beginDelayedTransition(mTopContainer, autoTransition);

            state.applyTo(mTopContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateVideoDetails(@NonNull VideoDetailsState nextState, VideoModel videoModel) {
        // Records nextState as mCurrentState, picks visibility, sizes, padding and a constraint
        // set from the content type and the state, then applies them under one transition.
        try {
            if (isAdded() && getActivity() != null) {
                mCurrentState = nextState;

                //Get the configuration details for the screen
                Resources resources = getActivity().getResources();

                // Default paddings in pixels; only the phone MINIMISED case reduces the vertical
                // padding.
                int paddingVertical = Math.round(resources.getDimension(R.dimen.basedimen_2));
                int paddingHorizontal = Math.round(resources.getDimension(R.dimen.basedimen_4));

                //Holders for views to update UI
                int llbtnVisibility = View.VISIBLE;


                int viewFlipperVisibility = View.VISIBLE;
                int headerVisibility = View.GONE;
                int descriptionVisibility = View.VISIBLE;
                int alsoInUpdateVisibility = View.GONE;

                float titleFontSize;
                int titleMaxLines = 2;

                float descriptionFontSize;
                int descriptionMaxLines = 3;

                ConstraintSet newState = mVideoDetailsExpanded;

                //Background color and video details height
                int bgColor = resources.getColor(R.color.gray850);

                int videoDetailsHeight = ViewGroup.LayoutParams.MATCH_PARENT;

                //Display modes
                boolean displayControls = true;

                // With no video the content-type visibilities keep their defaults (header gone,
                // description shown); contentType must be non-null when a video is given.
                if (videoModel != null)
                {
                    // Only this content type shows the header with its trimmed title and the "also
                    // in" line; other videos hide the header, description and "also in".
                    if (videoModel.contentType.equals(ParserConsts.PeltatoContentType.NEWSDAYTV)){
                        if (txtStreamingNow != null){
                            String text = txtStreamingNow.getContext().getResources().getString(R.string.streaming_now);
                            text = text.trim();
                            txtStreamingNow.setText(text);
                        }
                        headerVisibility = View.VISIBLE;
                        descriptionVisibility = View.VISIBLE;
                        alsoInUpdateVisibility = View.VISIBLE;
                    } else {
                        headerVisibility = View.GONE;
                        displayControls = true;
                        descriptionVisibility = View.GONE;
                        alsoInUpdateVisibility = View.GONE;
                    }
                    // this condition is used for PeltatoExclusive videos if no More info is present
                    if ((videoModel.moreModel == null)) {
                        mMoreInfoBTN.setVisibility(View.INVISIBLE);
                    } else {
                        mMoreInfoBTN.setVisibility(View.VISIBLE);
                    }

                }

                //Possible states
                switch (mCurrentState) {
                    // FILLED: black background, list hidden, description without a line limit.
                    case FILLED:
                        newState = mVideoDetailsFilled;
                        descriptionFontSize = 18f;
                        descriptionMaxLines = Integer.MAX_VALUE;

                        bgColor = Color.BLACK;

                        videoDetailsHeight = ViewGroup.LayoutParams.MATCH_PARENT;

                        viewFlipperVisibility = View.GONE;

                        titleFontSize = 24f;

                        titleMaxLines = 2;

                        displayControls = true;

                        break;

                    case MINIMISED:
                        // Phones switch to the collapsed set with less vertical padding, a title
                        // of up to four lines, and the description and "also in" hidden.
                        // Extra-large tablets keep the expanded set with a larger title. Both hide
                        // the buttons and the player's extra controls.
                        paddingHorizontal = Math.round(resources.getDimension(R.dimen.basedimen_4));

                        if (!DeviceUtils.isXLargeTablet(getActivity())) {
                            newState = mVideoDetailsCollapsed;
                            paddingVertical = Math.round(resources.getDimension(R.dimen.basedimen_1));

                            //Notify dataset changed since the transitions have flagged this
                            if (mAdapter != null)
                                mAdapter.notifyDataSetChanged();

                            viewFlipperVisibility = View.VISIBLE;

                            titleFontSize = 16f;
                            titleMaxLines = 4;

                            descriptionFontSize = 14f;
                            descriptionMaxLines = 2;
                            descriptionVisibility = View.GONE;
                            alsoInUpdateVisibility = View.GONE;

                        } else {
                            viewFlipperVisibility = View.VISIBLE;

                            titleFontSize = 20f;
                            titleMaxLines = 2;
                            descriptionFontSize = 14f;
                            descriptionMaxLines = 2;
                        }

                        //Resize to match minimised mode
                        videoDetailsHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

                        llbtnVisibility = View.GONE;

                        //Hide the additional controls
                        displayControls = false;

                        break;

                    default:
                        // COLLAPSED and any other state: phones use the collapsed set and break
                        // out here; extra-large tablets go on to the EXPANDED values but keep the
                        // collapsed set.
                        newState = mVideoDetailsCollapsed;

                        //Resume normal video details
                        if (!DeviceUtils.isXLargeTablet(getActivity())) {
                            //Notify dataset changed since the transitions have flagged this
                            if (mAdapter != null)
                                mAdapter.notifyDataSetChanged();

                            viewFlipperVisibility = View.VISIBLE;

                            titleFontSize = 18f;

                            // Title lines stay at two and description lines at three from the
                            // defaults on phones.
                            descriptionFontSize = 13f;

                            videoDetailsHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

                            displayControls = true;

                            break;
                        }
                        //Tablets fall through to the expanded values

                    case EXPANDED:
                        // Reached by EXPANDED, which keeps the expanded set, and by collapsed
                        // tablets, which keep the collapsed set; the description is limited to two
                        // lines.
                        viewFlipperVisibility = View.VISIBLE;
                        titleFontSize = 18f;
                        descriptionFontSize = 14f;
                        descriptionMaxLines = 2;
                        videoDetailsHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                        displayControls = true;

                        break;
                }

                //Update the views
                //Polaroid grid
                if (mViewFlipper != null)
                    mViewFlipper.setVisibility(viewFlipperVisibility);


                //Title
                if (mVideoTitle != null) {
                    // setTextSize(float) uses sp units, so the sizes above scale with the user's
                    // font setting.
                    mVideoTitle.setTextSize(titleFontSize);
                    mVideoTitle.setMaxLines(titleMaxLines);

                    if (videoModel != null)
                        setVideoTitle(videoModel.title);
                }

                //Description
                if (mVideoDescription != null) {
                    mVideoDescription.setMaxLines(descriptionMaxLines);
                    mVideoDescription.setTextSize(descriptionFontSize);

                    if (videoModel != null)
                        setVideoDescription(videoModel.summary);
                }

                //Header
                if (mHeader != null) {
                    mHeader.setVisibility(headerVisibility);
                }

                if (mVideoDetailsContainer != null) {
                    //Padding
                    mVideoDetailsContainer.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, mVideoDetailsContainer.getPaddingBottom());


                    //Background color
                    mVideoDetailsContainer.setBackgroundColor(bgColor);

                    //Height
                    mVideoDetailsContainer.getLayoutParams().height = videoDetailsHeight;

                    AutoTransition autoTransition = new AutoTransition();
                    autoTransition.addListener(new androidx.transition.Transition.TransitionListener() {

                        @Override
                        public void onTransitionStart(@NonNull Transition transition) {
                        }

                        @Override
                        public void onTransitionEnd(@NonNull Transition transition) {
                        }

                        @Override
                        public void onTransitionCancel(@NonNull Transition transition) {
                        }

                        @Override
                        public void onTransitionPause(@NonNull Transition transition) {
                        }

                        @Override
                        public void onTransitionResume(@NonNull Transition transition) {
                        }
                    });

                    //Start transitioning
                    TransitionManager.beginDelayedTransition(mVideoDetailsContainer, autoTransition);

                    //Animate visibility sets
                    newState.setVisibility(mVideoDescription.getId(), descriptionVisibility);
                    newState.setVisibility(mAlsoInUpdate.getId(), alsoInUpdateVisibility);
                    // setVisibility writes into the shared ConstraintSet objects, so these
                    // visibilities stay in each set and are applied again the next time that set
                    // is used.
                    newState.applyTo(mVideoDetailsContainer);
                }

                if (mBtnsContainer != null) {
                    mBtnsContainer.setVisibility(llbtnVisibility);
                    // Both button containers share one visibility, hidden only in MINIMISED.
                    mLLBTN.setVisibility(llbtnVisibility);
                }

                if (mPlayer != null) {
                    // Extra player controls are hidden only in MINIMISED.
                    mPlayer.showHideAdditionalVideoControls(displayControls);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onSharedItemClicked(View v) {
        // Shares the model stored in the tapped view's tag with its title, share link and
        // analytics data; a view without a StubModel tag does nothing.
        try {
            if (isAdded() && getActivity() != null) {
                //Get the model
                Object metaModel = v.getTag(R.id.tag_metaItem);

                if (metaModel instanceof StubModel) {
                    StubModel model = (StubModel) metaModel;
                    NativeShareHijacker shareHijack = new NativeShareHijacker(getActivity());
                    shareHijack.setupHijacker(model.title, model.shareLink, model.omniture);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateAdapter(boolean isManualRefresh) {
        // Hands the front, section and current orientation to the adapter and rebuilds its
        // contents. A manual refresh resumes the background downloads that reload paused.
        try {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            // Pass the section front to the adapter
            mAdapter.mSectionFront = mSectionFrontModel;
            mAdapter.mSectionModel = mSectionModel;
            mAdapter.mOrientationLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            mAdapter.setupAdapterContents();
            mAdapter.notifyDataSetChanged();

            if (isManualRefresh) {
                if (mApplication != null) {
                    if (mApplication.mBackgroundDownloadHelper != null)
                        mApplication.mBackgroundDownloadHelper.onResume();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses autoPlay for both autoplay and thumbnail, so a video that autoplays also shows its
     * thumbnail.
     */
    protected void loadVideo(VideoModel videoModel, boolean autoPlay) {
        loadVideo(videoModel, autoPlay, autoPlay);
    }

    /**
     * Loads a video into the existing player fragment or creates one. Then it moves the selection
     * highlight in both adapters, updates the save and share buttons, and redraws the details. A
     * video with the same asset id as the current one, ignoring case, is skipped.
     */
    protected void loadVideo(VideoModel videoModel, boolean autoPlay, boolean showThumbnail) {
        //Load video model into player
        try {
            // Both asset ids must be non-null for this comparison; the early return keeps the
            // player, adapters and buttons as they are.
            if (mVideoModel != null && mVideoModel.brightCoveAssetId.equalsIgnoreCase(videoModel.brightCoveAssetId)) {
                Log.w(TAG, "Attempting to load video that is already playing");
                return;
            }
            //Store the video model locally
            mVideoModel = videoModel;
            String tag = "fragtvfront";

            Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
            //Favor existing view
            if (fragment != null && fragment.isAdded()) {
                mPlayer = (Fragment_BrightCovePlayer) fragment;
                // The playlist flag is passed to the player once and then cleared, so only the
                // auto-advance that set it is marked.
                if (isVideoFromPlaylist) {
                    mPlayer.isVideoFromPlaylist = true;
                }
                mPlayer.setAutoplay(autoPlay);
                isVideoFromPlaylist = false;
                mPlayer.setShowThumb(showThumbnail);
                mPlayer.setBtnDownload(mSaveBtn);
                mPlayer.isFromTab = true;
                mPlayer.loadVideo(mVideoModel);
            }
            //Fallback to creating new fragment
            else {
                mPlayer = new Fragment_BrightCovePlayer();
                mPlayer.setBtnDownload(mSaveBtn);

                // Called when playback completes; moves to the next playlist entry by position.
                // Example: position 2 in a five-item playlist loads index 3, while position 4
                // gives 5, which is not below the size, so playback stops. A looping video or one
                // without a playlist never advances.
                mPlayer.mCompleteListener = new Listeners.Listener_SimpleInterface() {
                    @Override
                    public void listenerVerdict(boolean aBoolean) {
                        try {
                            if (mVideoModel != null && mVideoModel.playlist != null && !mVideoModel.loop) {
                                int nextVideoPosition = mVideoModel.position + 1;
                                if (nextVideoPosition >= 0 && mVideoModel.playlist.size() > nextVideoPosition) {
                                    StubModel nextModel = mVideoModel.playlist.get(nextVideoPosition);
                                    if (nextModel instanceof VideoModel) {
                                        isVideoFromPlaylist = true;
                                        loadVideo((VideoModel) nextModel, false);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };

                //Player view callbacks
                mPlayer.mResizeOrder = new Listeners.Listener_VideoResize() {
                    @Override
                    public void onVideoResize(String assetId, boolean isFullScreen, boolean displayControls, boolean shouldPlay) {
                        try {
                            if (mResizeOrder != null) {
                                // Whether the video was playing when the resize began;
                                // resizeVideoCommand resumes playback only if it was.
                                mResumeAfterSizeChange = mPlayer.getBaseVideoView().isPlaying();
                                mResizeOrder.onVideoResize(assetId, isFullScreen, displayControls, shouldPlay);
                                if (!isFullScreen){
                                    // Leaving full screen finishes the series action mode;
                                    // resizeVideoCommand starts it again when the series view is
                                    // still shown.
                                    mTvFrontSeriesActionMode.finish();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                mPlayer.isFromTab = true;

                String videoDB = mVideoModel.link;

                //Store the video in the data holder under its link
                MyDataHolder.getInstance().saveData(videoDB, mVideoModel);

                Bundle args = new Bundle();
                // Requires the section front to be loaded, since its title is read without a null
                // check.
                args.putString("parentsection", mSectionFrontModel.title);
                args.putString("dbid_video", videoDB);
                args.putSerializable("stuborigin", MyApplication.StubOrigin.FromVideos);
                args.putBoolean("liveplayerallowfullscreen", true);
                args.putBoolean("liveplayerfrag", true);
                args.putBoolean("liveplayerautoplay", autoPlay);
                args.putBoolean("liveplayershowthumb", showThumbnail);
                args.putBoolean("IsFromTVFront", true);

                if (mSectionFrontModel != null) {
                    args.putString("shareLink_from_section_front", mSectionFrontModel.omniture.pageurl);
                    args.putString("pageData_from_section_front_video", mSectionFrontModel.omniture.title);
                }

                mPlayer.setArguments(args);
                // The new player fragment goes into the video view under the shared tag that the
                // lookups, resize, back and cleanup code use to find it.
                getChildFragmentManager().beginTransaction().add(R.id.layout_videoview, mPlayer, tag).commit();
                mFragContainer.setTag(R.id.tag_metaItem, videoModel);
            }

            // With the series view open, the old and new selected episodes are redrawn by position
            // so the highlight moves; this assumes each episode's position equals its index in the
            // adapter.
            if (mPlaylistAdapter != null && mViewFlipper != null && mViewFlipper.getDisplayedChild() > 0) {
                if (mPlaylistAdapter.selectedVideo != null){
                    int position = mPlaylistAdapter.selectedVideo.position;
                    mPlaylistAdapter.notifyItemChanged(position);
                }

                mPlaylistAdapter.selectedVideo = mVideoModel;
                mPlaylistAdapter.notifyItemChanged(mVideoModel.position);
            }

            if (mAdapter != null) {
                mAdapter.selectedVideo = mVideoModel;
                mAdapter.notifyDataSetChanged();
            }

            if (mSaveBtn != null) {
                // The save button shows only for downloadable videos, and its bookmark state is
                // then checked against the saved records for this model.
                if (mVideoModel.isDownloadable()) {
                    mSaveBtn.setVisibility(View.VISIBLE);
                } else {
                    mSaveBtn.setVisibility(View.INVISIBLE);
                }

                CheckBookmarks savedRecordCheck = new CheckBookmarks(getContext());
                savedRecordCheck.imageView = mSaveBtn;
                savedRecordCheck.stubModel = mVideoModel;
                savedRecordCheck.execute();

                mSaveBtn.setTag(R.id.tag_metaItem, mVideoModel);
            }

            if (mShareBtn != null){
                mShareBtn.setTag(R.id.tag_metaItem, mVideoModel);
            }

            // Redraws the details in the current state so the title, description and more-info
            // button match the new video.
            updateVideoDetails(mCurrentState, mVideoModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set the title text on the current video
     *
     * @param videoTitle Title
     */
    protected void setVideoTitle(String videoTitle) {
        // Null or empty titles are ignored so the previous title stays visible.
        if (mVideoTitle != null && !TextUtils.isEmpty(videoTitle)) {
            mVideoTitle.setText(videoTitle);
        }
    }


    /**
     * Set the description text on the current video
     *
     * @param videoDescription Description
     */
    protected void setVideoDescription(String videoDescription) {
        if (mVideoDescription != null && !TextUtils.isEmpty(videoDescription)) {
            // Surrounding whitespace is trimmed; null or empty descriptions leave the previous
            // text.
            videoDescription = videoDescription.trim();
            mVideoDescription.setText(videoDescription);
        }
    }


    /**
     * Sends a request to generate or retrieve existing FrontModel from core object
     *
     * @param isManualRefresh true if user is forcing a swipe refresh
     */
    private void reload(boolean isManualRefresh) {
        // Pauses background downloads, then asks the download helper for the section front.
        // Success goes to sectionDownloaded and failure to onDownloadFailed, and the reported URL
        // is kept in mCoreUrl.
        try {
            if (isAdded() && getActivity() != null) {
                //Pause background downloads
                if (mApplication != null) {
                    if (mApplication.mBackgroundDownloadHelper != null) {
                        mApplication.mBackgroundDownloadHelper.onPause(false);
                    }
                }

                Listeners.Listener_CoreDownload coreDownloadListener = new Listeners.Listener_CoreDownload() {
                    @Override
                    public void downloadUrl(String s) {
                        mCoreUrl = s;
                    }

                    @Override
                    public void downloadSuccessful() {
                        sectionDownloaded(isManualRefresh);
                    }

                    @Override
                    public void downloadFailed(String s, BaseError error) {
                        onDownloadFailed(s, error);
                    }
                };

                String mLogTag = "nv4_sections";

                //Call our corestuff retrieval
                mApplication.mCoreDownloadsHelper.downloadSectionFront(getContext(), mLogTag, getSectionModel(), coreDownloadListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Respond to a callback, take the SectionFrontModel from the data holder and populate the adapter and player
     */
    private void sectionDownloaded(boolean isManualRefresh) {
        // Runs on the UI thread because the download callback may arrive on another thread.
        PSThreadManager.getInstance().submitOnUiThread(() -> {
            try {
                if (isAdded() && getActivity() != null) {
                    // The download helper is expected to have stored the front under the section
                    // link before reporting success.
                    Object item = MyDataHolder.getInstance().getData(getSectionModel().link);
                    if (item instanceof SectionFrontModel) {
                        mSectionFrontModel = (SectionFrontModel) item;
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        populateAdapter(isManualRefresh);

                        // A video that is playing is left alone; otherwise the first video of the
                        // first module loads without autoplay but with its thumbnail.
                        if (mPlayer == null || !mPlayer.getBaseVideoView().isPlaying()) {
                            mModuleModel = getFirstModule();
                            VideoModel videoModel = getFirstVideo(mModuleModel);
                            loadVideo(videoModel, false, true);
                        }

                    }
                    // Removed whether or not a front was found, so the next onActivityCreated
                    // downloads again.
                    MyDataHolder.getInstance().removeData(getSectionModel().link);

                    if (isManualRefresh) {
                        // The toast appears on every successful manual refresh, even when no front
                        // was found.
                        displayToast("Content updated successfully", true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    protected void onDownloadFailed(String error, BaseError exceptionError) {
        try {
            if (isAdded() && getActivity() != null) {
                //Display error message
                displayToast(exceptionError.getUserMsg(getActivity()), false);

                //Remove busy clock
                if (mSwipeRefreshLayout != null)
                    mSwipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called when the player enters or leaves full screen. Returning to the page adds the player's
     * root view back into the holder; fullscreen is the opposite of addPlayerToHolder. Playback
     * continues only if the video was playing when the resize started.
     */
    public void resizeVideoCommand(View rootView, boolean addPlayerToHolder, boolean shouldStartPlaying, boolean isAnimated) {
        try {
            if (isAdded() && getActivity() != null) {
                Fragment fragment = getChildFragmentManager().findFragmentByTag("fragtvfront");
                if (fragment instanceof Fragment_BrightCovePlayer) {
                    Fragment_BrightCovePlayer player = (Fragment_BrightCovePlayer) fragment;

                    if (addPlayerToHolder && rootView != null && mFragContainer != null) {
                        //Add the player view back into the holder
                        mFragContainer.addView(rootView);
                    }

                    mIsVideoFullScreen = (!addPlayerToHolder);

                    player.screenSizeChanged(!addPlayerToHolder);

                    if (mResumeAfterSizeChange) {
                        player.playVideo(shouldStartPlaying);
                    }
                }

                // The series action mode was finished when leaving full screen, so it is started
                // again if the series view is still displayed.
                if (mViewFlipper.getDisplayedChild() == 1){
                    mTvFrontSeriesActionMode = getActivity().startActionMode(mTvFrontActionModeCallback);
                    mExpandedToggleListener.onExpandedToggleUpdated(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected SectionModel getSectionModel() {
        if (mSectionModel != null) {
            return mSectionModel;
        }
        return null;
    }

    /**
     * Removes the player fragment with commitAllowingStateLoss so it also works after state is
     * saved. It clears the holder and its tag, locks phones to portrait, and resumes background
     * downloads.
     */
    protected void destroyArticleVideo() {
        try {
            String tag = "fragtvfront";
            Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);

            if (fragment != null) {
                getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }

            if (mFragContainer != null){
                mFragContainer.removeAllViews();
                mFragContainer.setTag(R.id.tag_metaItem, null);

            }

            if (getActivity() != null) {
                if (!DeviceUtils.isXLargeTablet(getActivity())) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            if (mApplication != null) {
                if (mApplication.mBackgroundDownloadHelper != null)
                    mApplication.mBackgroundDownloadHelper.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean canGoBack() {
        try {
            if (mIsVideoFullScreen) {
                if (mResizeOrder != null && mVideoModel != null) {
                    Fragment fragment = getChildFragmentManager().findFragmentByTag("fragtvfront");
                    if (fragment instanceof Fragment_BrightCovePlayer) {
                        Fragment_BrightCovePlayer player = (Fragment_BrightCovePlayer) fragment;

                        mResumeAfterSizeChange = player.getBaseVideoView().isPlaying();
                        // Passing the current full screen flag, which is true here, lets the
                        // receiver switch out of full screen without starting playback.
                        mResizeOrder.onVideoResize(mVideoModel.brightCoveAssetId, mIsVideoFullScreen, true, false);
                        return false;
                    }
                }
            } else if (mViewFlipper != null && mViewFlipper.getDisplayedChild() > 0) {
                if (mPlaylistAdapter != null && mPlaylistAdapter.mList != null){
                    mPlaylistAdapter.mList.clear();
                    mPlaylistAdapter.notifyDataSetChanged();
                }

                if (mVideoDescription != null){
                    mVideoDescription.setVisibility(View.GONE);
                    mVideoDescription.setPadding(mVideoDescription.getPaddingLeft(), mVideoDescription.getPaddingTop(), mVideoDescription.getPaddingRight(), 0);
                }

                mViewFlipper.setDisplayedChild(0);
                mTabLayout.setVisibility(View.VISIBLE);
                updateVideoDetails(VideoDetailsState.COLLAPSED, mVideoModel);
                // Finishing the mode calls onDestroyActionMode, which calls canGoBack again; the
                // flipper is already on child 0 by then, so that call goes to the base class.
                mTvFrontSeriesActionMode.finish();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.canGoBack();

    }

    private ModuleModel getFirstModule() {
            // Throws when the front has no modules; callers catch it.
            return mSectionFrontModel.content.get(0);
    }

    private VideoModel getFirstVideo(ModuleModel moduleModel) {
        if (moduleModel != null) {

            // The first item of the module must be a VideoModel; anything else fails the cast.
            VideoModel videoModel = (VideoModel) moduleModel.items.get(0);
            return videoModel;
        }

        return null;
    }

    private VideoModel getFirstVideo() {
            return (VideoModel) getFirstModule().items.get(0);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (mPlayer != null && mPlayer.isAdded() && !mPlayer.getBaseVideoView().isPlaying() && mVideoModel != null) {
                // After onStop cleared mVideoModel this branch is skipped, so the front branch
                // reloads the first video.
                if (!mPlayer.getVideoItem().equals(mVideoModel)) {
                    loadVideo(mVideoModel, false);
                } else {
                    if (removePlayer) {
                        reload(false);
                    }
                }
            } else if (mSectionFrontModel != null) {
                mModuleModel = getFirstModule();
                VideoModel videoModel = getFirstVideo(mModuleModel);
                loadVideo(videoModel, false);
            }

            if (mAdapter != null) {
                //Start the adverts refreshes
                mAdapter.onPauseResumeDestroyAdverts(false);

                if (mApplication.mSavedAltered) {
                    mAdapter.notifyDataSetChanged();
                    mApplication.mSavedAltered = false;
                }
            }

            //Re-enable player removal on stop
            removePlayer = true;
            Log.d("LifeCycle","inside onResume - TV_LifeCycle");
            MyDataHolder.getInstance().saveData("more_info_btn_clicked",false);

            // mSectionModel must be non-null here; the tracked URL is the section link with fixed
            // substrings removed.
            if (mSectionModel.link != null) {
                String url = mSectionModel.link.replace("/json", "");
                url = url.replace("?device=androidphone-a5", "");
                url = url.replace("?device=androidphone-a5", "");

                String name = null;
                if (mSectionModel.title != null){
                    name = mSectionModel.title;
                }

                java.util.List<String> authors = null;
                String section = name;
                String tags = null;

                // The section title serves as both the page title and the section; authors and
                // tags are left empty.
                ParselyMetadata metadata = new ParselyMetadata(authors, null, name, null, tags, section, null);
                ParselyTracker.sharedInstance().trackPageview(url, null, metadata, null);
                // The engagement started here is stopped in onPause and in onStopParsely.
                ParselyTracker.sharedInstance().startEngagement(url, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Pauses advert refreshes and stops the engagement timing started in onResume.
        super.onPause();

        try {


            if (mAdapter != null)
                mAdapter.onPauseResumeDestroyAdverts(true);

            ParselyTracker.sharedInstance().stopEngagement();


            Log.d("LifeCycle","inside onPause - TV_LifeCycle");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        // Unless more info is open, removes the player fragment and clears mVideoModel. It also
        // resets the save button, destroys the adverts and finishes the series action mode.
        super.onStop();
        try {
            if (removePlayer) {
                //Remove player fragment
                String tag = "fragtvfront";
                Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
                if (fragment != null) {
                    getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    //Clear video model
                    mVideoModel = null;
                }

                //Clear the save button tag
                if (mSaveBtn != null) {
                    mSaveBtn.setSelected(false);
                    mSaveBtn.setTag(R.id.tag_metaItem, null);
                    mSaveBtn.setTag(R.id.tag_metaPosition, null);
                }

                if (mAdapter != null){
                    mAdapter.onPauseResumeDestroyAdverts(null);
                    mAdapter.onAdapterDestroyed();
                }
                if (mTvFrontSeriesActionMode != null)
                    mTvFrontSeriesActionMode.finish();
            }
            Log.d("LifeCycle","inside onStop - TV_LifeCycle");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Does the same cleanup as onStop without checking removePlayer, resets the series flag,
        // and flushes and stops tracking before the base class destroys the view.
        try {
            //Remove player fragment
            destroyArticleVideo();

            if (mSaveBtn != null) {
                mSaveBtn.setSelected(false);
                mSaveBtn.setTag(R.id.tag_metaItem, null);
                mSaveBtn.setTag(R.id.tag_metaPosition, null);
            }

            if (mAdapter != null){
                mAdapter.onPauseResumeDestroyAdverts(null);
                mAdapter.onAdapterDestroyed();
            }
            if (mTvFrontSeriesActionMode != null)
                mTvFrontSeriesActionMode.finish();

            MyDataHolder.getInstance().saveData("clicked_on_video_series_module",false);
            onStopParsely();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Sends queued tracking events, then stops the engagement and the flush timer.
     */
    private void onStopParsely() {
        ParselyTracker.sharedInstance().flushEventQueue();
        ParselyTracker.sharedInstance().stopEngagement();
        ParselyTracker.sharedInstance().stopFlushTimer();
    }

    /*
        Helper enums
    */
    private enum VideoDetailsState {
        COLLAPSED, EXPANDED, FILLED, MINIMISED, NEWSDAYTV
    }
}
