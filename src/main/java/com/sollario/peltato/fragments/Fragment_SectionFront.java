/*
 * Shows one news section front as a scrolling list of modules, with pull-to-refresh, a
 * breaking-alert banner and an optional "video now" panel that hosts a child video player
 * fragment. The section's data comes from the shared MyDataHolder cache, keyed by the link of
 * getSectionModel(), which prefers mSubSectionModel over mSectionModel. When the cache has no
 * entry, reload downloads it, and sectionDownloaded then rebuilds the adapter through getAdapter
 * and populateAdapter. Taps on rows reach onCoreItemClicked, onSharedItemClicked and
 * onCloseMoreClicked through listeners set on the adapter, and they open stories, editions, web
 * views or "more in" screens. Those screens report back through onActivityResult. Scrolling drives
 * the video-now panel between its expanded and minimised constraint layouts, and a flag freezes
 * the list's scrolling while that animation runs.
 */
package com.sollario.peltato.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArraySet;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.peltato.readerui.models.navigation.SectionModel;
import com.peltato.readerui.widgets.OnOneOffClickListener;
import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.MyApplication.StubOrigin;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_FragmentHolder;
import com.sollario.peltato.activities.Activity_VerticalVideo_FullScreen;
import com.sollario.peltato.adapters.Adapter_SectionFront;
import com.sollario.peltato.components.Listeners.Listener_CoreDownload;
import com.sollario.peltato.components.Listeners.Listener_SectionFrontDataModified;
import com.sollario.peltato.components.Listeners.Listener_SimpleInterface;
import com.sollario.peltato.components.Listeners.Listener_StandAloneSection;
import com.sollario.peltato.components.Listeners.Listener_VideoResize;
import com.sollario.peltato.components.Listeners.ReadyToTrackListener;
import com.sollario.peltato.components.NativeShareHijacker;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.dialogs.Dialog_FragmentHolder;
import com.sollario.peltato.models.AlertModel;
import com.sollario.peltato.models.EditionCoverModel;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.RundownModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.models.WeblinkModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.models.navigation.SectionFrontModel;
import com.sollario.peltato.utilities.PeltatoEnums.DisplayFormat;
import com.sollario.peltato.utilities.PeltatoEnums.SectionFrontRowType;
import com.sollario.peltato.utilities.PeltatoEnums.SectionFrontType;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.ParserConsts.PeltatoContentType;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.sectionfrontnew.BannerAlertVH;
import com.sollario.peltato.widgets.KustomRecyclerView;
import com.sollario.peltato.widgets.LoopViewPager;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.utilities.DeviceUtils;
import com.parsely.parselyandroid.ParselyMetadata;
import com.parsely.parselyandroid.ParselyTracker;

import java.util.ArrayList;
import java.util.Set;

import net.nativo.sdk.NativoSDK;

/**
 * Acts as its own SwipeRefreshLayout refresh listener and as the source of the tracking data
 * (omniture model, app-link page, ready listener) that the tracking interface asks for.
 */
public class Fragment_SectionFront extends Fragment_Basic implements SwipeRefreshLayout.OnRefreshListener, OmnitureTracking.TrackingInterface {

    /**
     * Data the list shows. It is read from MyDataHolder under the current section's link and
     * replaced on every successful download. populateAdapter and most click handlers dereference
     * it without a null check.
     */
    public SectionFrontModel mSectionFrontModel;
    /**
     * When non-null, getSectionModel returns this instead of mSectionModel, so downloads, cache
     * lookups and tracking all use the subsection's link and title.
     */
    public SectionModel mSubSectionModel;
    public SectionModel mSectionModel;
    /**
     * Optional callbacks supplied from outside. Every use is null-checked, so leaving them unset
     * just skips the matching hand-off.
     */
    public Listener_StandAloneSection mStandAloneListener;
    public Listener_SectionFrontDataModified mSectionFrontDataListener;
    public Listener_SimpleInterface mOmnitureActivationListener;

    /**
     * Holds whatever URL the download listener in reload reports through its downloadUrl callback.
     */
    protected String mCoreUrl;

    protected KustomRecyclerView mRecyclerView;
    protected Adapter_SectionFront mAdapter;

    /**
     * School-closing alert that updateAlertUI picked out of mAlertList. It is handed to each new
     * adapter as mCloseAlert.
     */
    public AlertModel closeAlert;
    protected View alertView;
    protected View alertKeyline;
    protected BannerAlertVH bannerAlertVH;

    protected SwipeRefreshLayout mSwipeRefreshLayout; // used to display refresh icon
    /**
     * Alerts kept by updateAlerts for this section. updateAlertUI reads them to drive the banner.
     */
    public ArrayList<AlertModel> mAlertList;
    public Listener_SimpleInterface mAlertsUpdateListener;

    protected ConstraintLayout mVideoNow;
    protected ProgressBar mVideoNowProgressBar;
    protected FrameLayout mVideoNowPlayerContainer;
    protected Fragment_BrightCovePlayer mVideoNowPlayer;
    protected ImageView mVideoNowToggle;
    /**
     * Constraint sets cloned from two layout files in setupViews. updateVideoNow applies one or
     * the other to mVideoNow.
     */
    protected ConstraintSet mVideoNowMinimised;
    protected ConstraintSet mVideoNowExpanded;
    protected TextView mVideoNowTitle;
    protected TextView mVideoNowDescription;
    protected TextView mVideoNowWatchNowLabel;
    protected TextView mVideoNowLiveLabel;
    protected View mMoreInAnchor;
    protected Dialog_FragmentHolder mMoreInHolder;
    /**
     * First item of the front's video-now module. It survives recreation through the
     * instance-state bundle under VIDEO_NOW_TAG.
     */
    public VideoModel mVideoNowModel;
    /**
     * Callback that receives the player's resize requests. It is also used by canGoBack to leave
     * full screen.
     */
    public Listener_VideoResize mResizeOrder;
    protected boolean mVideoNowIsExpanded = false;
    /**
     * Set in resizeVideoCommand to the inverse of preparingFullScreenView. canGoBack reads it to
     * decide whether back should first leave full screen.
     */
    private boolean mIsVideoFullScreen;
    /**
     * Whether the player was playing just before a resize was requested. resizeVideoCommand
     * restarts playback only when this is true.
     */
    private boolean mResumeAfterSizeChange;
    public ReadyToTrackListener mReadyToTrack;
    /**
     * Becomes true when the user starts dragging and false at idle. Settling after a drag leaves
     * it true, so fling motion still counts, while scrolling that never involves a drag does not.
     */
    private boolean mIsScrolling = false;
    private RecyclerView.OnScrollListener mVideoNowScrollListener;
    /**
     * Threshold in pixels. It applies both to accumulated drag distance and to how far from the
     * top an upward scroll may start and still expand the panel.
     */
    private final int mMinimumScrollDistance = 200;
    /**
     * Signed sum of dy while dragging, so opposite movements cancel out. It is reset to 0 only
     * when a scroll actually triggers a panel change.
     */
    private int mScrollDistance;
    /**
     * 1 for downward scrolling, -1 for upward and 0 before the first qualifying scroll. A change
     * of value re-arms mStateUpdatedOnScroll.
     */
    private int mScrollDirection;
    /**
     * Set by the scroll listener just before it animates the panel, and cleared only by the
     * transition's end or cancel callbacks. While it is set, the layout manager refuses vertical
     * scrolling.
     */
    private boolean mTopTransitionInProgress;
    /**
     * Stops repeated panel updates while the user keeps scrolling in one direction. Only a
     * direction change or a tap on the toggle clears it.
     */
    private boolean mStateUpdatedOnScroll;
    /**
     * Mirrors getUserVisibleHint(). loadVideoNowPlayer and startVideoNow act only while it is
     * true.
     */
    protected boolean mIsVisible;
    /**
     * Set by startVideoNow when the checks have passed but the fragment is hidden.
     * setUserVisibleHint loads the player once the fragment becomes visible, and
     * loadVideoNowPlayer clears the flag.
     */
    private boolean mVideoNowLoadRequired = false;
    /**
     * Bundle key for mVideoNowModel in saved instance state.
     */
    public static final String VIDEO_NOW_TAG = "video_now_frag";
    /**
     * Request codes that onActivityResult matches. The same codes are used both for activities
     * started for a result and for dialog fragments that have this fragment as their target.
     */
    private static final int REQUEST_FOR_MORE_SELECTION = 1198;
    private static final int REQUEST_FOR_INLINE_SCROLL = 1891;
    private static final int REQUEST_FOR_LIST_SCROLL = 1920;
    /**
     * Referrer URL passed to Parsely in ParselyTracking. It is recomputed from the section link on
     * each tracked page view.
     */
    private String previousVisitedRefUrl = null;

    /**
     * Records the subsection chosen in the "more in" screen. It is set together with
     * mSubSectionModel in onActivityResult.
     */
    public SectionModel mSubMoreSubSection;

    /**
     * Restores the video-now model early, so it is available before views are set up.
     * onViewStateRestored reads the same key again later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(savedInstanceState!=null)
        {
            mVideoNowModel = savedInstanceState.getParcelable(VIDEO_NOW_TAG);
        }
        Log.d("SectionTracking","Inside onCreate of Fragment_SectionFront");


    }

    /**
     * Layout resource whose views setupViews looks up by id.
     */
    @Override
    protected int getLayout()
    {
        return R.layout.fragment_sectionfront;
    }

    /**
     * Looks up each optional view and null-checks it, so a layout without the recycler, alert
     * banner, refresh container or video-now panel simply skips that setup. Any exception in the
     * whole method is caught and printed, which leaves the later fields unset.
     */
    @Override
    protected void setupViews(View parent, Bundle savedInstanceState)
    {
        try
        {
            mRecyclerView = parent.findViewById(R.id.layout_recyclerview);
            if(mRecyclerView!=null)
            {
                // If mAdapter is still null at this point, this only installs the layout manager;
                // the adapter is attached later by getAdapter.
                setRecyclerViewLayoutManager(getResources().getConfiguration());
                setupItemTouchEvents();
            }

            alertView = parent.findViewById(R.id.breaking_alert);
            if (alertView !=null)
            {
                // Banner clicks are forwarded to onAlertClicked and the banner's close button to
                // onAlertCloseClicked. BannerAlertVH receives both listeners, and updateAlertUI
                // binds alert data into it.
                View.OnClickListener mOnAlertClickListener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onAlertClicked(v);
                    }
                };

                View.OnClickListener mOnAlertCloseClickListener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onAlertCloseClicked(v);
                    }
                };

                bannerAlertVH = new BannerAlertVH(alertView,mOnAlertClickListener,mOnAlertCloseClickListener);
            }

            alertKeyline =  parent.findViewById(R.id.layout_greydivider);
            mSwipeRefreshLayout =  parent.findViewById(R.id.swipe_container);
            if(mSwipeRefreshLayout!=null)
            {
                mSwipeRefreshLayout.setOnRefreshListener(this);
                mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_peltato_core, R.color.red_peltato_core);
            }

            mMoreInAnchor = parent.findViewById(R.id.guideline1);
            mVideoNow = parent.findViewById(R.id.layout_video_now);
            if(mVideoNow!=null) {
                mVideoNowProgressBar = mVideoNow.findViewById(R.id.layout_spinner);
                mVideoNowPlayerContainer = mVideoNow.findViewById(R.id.layout_fragmentHolder);

                // Shared by the toggle icon and the "watch now" label. A tap flips the panel and
                // clears mStateUpdatedOnScroll, so the next qualifying scroll can change the state
                // again even in the same direction.
                View.OnClickListener listener = v ->
                {
                    mStateUpdatedOnScroll = false;
                    updateVideoNow(!mVideoNowIsExpanded);
                };
                mVideoNowToggle = mVideoNow.findViewById(R.id.layout_videonow_toggle);
                if (mVideoNowToggle != null) {
                    mVideoNowToggle.setOnClickListener(listener);
                }
                mVideoNowWatchNowLabel = mVideoNow.findViewById(R.id.layout_textview_watchnow);
                if (mVideoNowWatchNowLabel != null) {
                    mVideoNowWatchNowLabel.setOnClickListener(listener);
                }
                mVideoNowLiveLabel = mVideoNow.findViewById(R.id.layout_videonow_live);
                mVideoNowTitle = mVideoNow.findViewById(R.id.layout_textview_title);
                mVideoNowDescription = mVideoNow.findViewById(R.id.layout_textview_description);

                // Each ConstraintSet clones constraints from its own layout resource, and applyTo
                // later moves the panel's views between the two arrangements.
                mVideoNowMinimised = new ConstraintSet();
                mVideoNowExpanded = new ConstraintSet();
                mVideoNowMinimised.clone(getActivity(), R.layout.constraint_video_now_minimised);
                mVideoNowExpanded.clone(getActivity(), R.layout.constraint_video_now_expanded);

                // Setup the scroll listener
                mVideoNowScrollListener = new RecyclerView.OnScrollListener()
                {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            mIsScrolling = true;
                        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            mIsScrolling = false;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                    {
                        super.onScrolled(recyclerView, dx, dy);
                        // Scroll callbacks can arrive after the fragment is detached, so nothing
                        // runs without an activity.
                        if(getActivity()==null || !isAdded()){ return; }
                        try
                        {
                            if (mIsScrolling)
                            {
                                mScrollDistance += dy;
                                // If we have scrolled more than our min required distance, then update our local variable
                                if (Math.abs(mScrollDistance) > mMinimumScrollDistance)
                                {
                                    int direction = 1;
                                    if (dy > 0) // Scrolling downward
                                    {
                                        direction = 1;
                                    } else 
                                    {
                                        direction = -1;
                                        // Don't auto expand the video if we are greater than the minimum scroll distance at the top
                                        if (mRecyclerView.computeVerticalScrollOffset() > mMinimumScrollDistance) {
                                            return;
                                        }
                                    }

                                    //If we have changed direction, then reset our refreshed flag setting
                                    if (mScrollDirection != direction)
                                    {
                                        mScrollDirection = direction;
                                        mStateUpdatedOnScroll = false;
                                    }

                                    // If we aren't already doing a transition then update the state if needed
                                    if (!mTopTransitionInProgress && !mStateUpdatedOnScroll)
                                    {
                                        // Flags are set before updateVideoNow starts the
                                        // transition. mTopTransitionInProgress also blocks
                                        // scrolling through canScrollVertically until the
                                        // transition's listener clears it.
                                        mTopTransitionInProgress = true;
                                        mStateUpdatedOnScroll = true;
                                        mScrollDistance = 0;
                                        if (mScrollDirection == 1) // Scrolling downwards
                                        {
                                            updateVideoNow(false);
                                        } else if (mScrollDirection == -1) // Scrolling up
                                        {
                                            updateVideoNow(true);
                                        }

                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * On every touch that the recycler sees, finds the row under the finger and climbs exactly
     * four parents. If that ancestor is a LoopViewPager, paging is turned off when the row is a
     * carousel row or a web view container, and turned on for any other row. Returning false means
     * this listener never takes over the gesture.
     */
    private void setupItemTouchEvents()
    {
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (null != child)
                {
                    ViewParent carousel = child.getParent().getParent().getParent().getParent();
                    if(child.getId() == R.id.carousel_row_container || child.getId() == R.id.parent_webview)
                    {
                        try
                        {
                            if(carousel instanceof LoopViewPager)
                            {
                                ((LoopViewPager) carousel).setPagingEnabled(false);
                            }
                        }
                        catch (Exception err)
                        {
                            err.printStackTrace();
                        }
                    }
                    else
                    {
                        if(carousel instanceof LoopViewPager)
                        {
                            ((LoopViewPager) carousel).setPagingEnabled(true);
                        }
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * Installs a new LinearLayoutManager each time it runs, both from setupViews and on
     * configuration changes. When an adapter exists, it also recomputes the display format for
     * newConfig, reapplies the margins and rebuilds the adapter's rows.
     */
    protected void setRecyclerViewLayoutManager(Configuration newConfig)
    {
        try
        {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext())
            {
                // Stop scrolling while our transition animation is in progress
                @Override
                public boolean canScrollVertically()
                {
                    if(mTopTransitionInProgress)
                    {
                        return false;
                    }
                    return super.canScrollVertically();
                }
            };
            mRecyclerView.setLayoutManager(mLayoutManager);
            if(mAdapter!=null)
            {
                mAdapter.displayFormat = PeltatoUtils.getDisplayFormat(getActivity(), newConfig);
                setLandscapeMargin();
                // These are the same two Nativo flags that setUserVisibleHint resets. They are set
                // here before setupAdapterContents rebuilds the rows for the new format.
                mAdapter.mNativoPresent = false;
                mAdapter.mAddNativo = true;
                mAdapter.setupAdapterContents();
                mAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh adapter first, so populateAdapter and reload always have one. Nothing loads
     * when mSectionModel is null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        try
        {
            getAdapter();
            if(mSectionModel!=null)
            {
                // Cached data for the parent section is read first, and a cached entry for the
                // subsection then replaces it. So if only the parent is cached, the parent's front
                // is shown even while a subsection is selected.
                Object data = MyDataHolder.getInstance().getData(mSectionModel.link);
                if (data instanceof SectionFrontModel)
                {
                    mSectionFrontModel = (SectionFrontModel) data;
                }

                if (mSubSectionModel != null)
                {
                    data = MyDataHolder.getInstance().getData(mSubSectionModel.link);
                    if (data instanceof SectionFrontModel)
                    {
                        mSectionFrontModel = (SectionFrontModel) data;
                    }
                }

                // With cached data the list fills at once. Otherwise the spinner shows and reload
                // fetches the front, and sectionDownloaded finishes the work.
                if (mSectionFrontModel != null)
                {
                    populateAdapter(false);
                }
                else
                {
                    if(mSwipeRefreshLayout!=null)
                    {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                    reload(false, false);
                }
                // Runs whichever branch was taken, so an alert list supplied before this point is
                // shown even while the download is pending.
                updateAlertUI();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new adapter on every call and replaces the previous one. It is called from
     * onActivityCreated and after each download, so every field and listener the adapter needs is
     * set here before setAdapter.
     */
    protected void getAdapter()
    {
        try
        {
            mAdapter = new Adapter_SectionFront(getContext());
            if(DeviceUtils.isPhone(getActivity()))
            {
                // On phones, mSpecialHeight is the screen height minus 60 dp converted to pixels
                // (fiftyDp holds 60). Example: a 2400 px tall screen at density 3 gives 60 dp =
                // 180 px, so mSpecialHeight = 2220.
                int screenHeight = DeviceUtils.getScreenSize(getActivity())[1];
                float fiftyDp = 60f;
                fiftyDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fiftyDp, getActivity().getResources().getDisplayMetrics());
                mAdapter.mSpecialHeight = screenHeight - (int) fiftyDp;
            }
            mAdapter.mOnClickListener = new OnOneOffClickListener()
            {
                @Override
                public void onSingleClick(View v)
                {
                    onCoreItemClicked(v);
                }
            };
            mAdapter.mSavedClickedListener = new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    mApplication.mSavedHelper.onSavedItemClicked(getActivity(),v);
                }
            };
            mAdapter.mSharedClickedListener = new OnOneOffClickListener()
            {
                @Override
                public void onSingleClick(View v)
                {
                    onSharedItemClicked(v);
                }
            };
            mAdapter.mClosingClickedListener = new OnOneOffClickListener()
            {
                @Override
                public void onSingleClick(View v)
                {
                    onCloseMoreClicked(v);
                }
            };
            // Carries the current school-closing alert over to the new adapter, because
            // updateAlertUI may have found it before this adapter existed.
            mAdapter.mCloseAlert = closeAlert;
            mAdapter.recyclerView = mRecyclerView;
            mAdapter.mForceNativoChange = true;
            setLandscapeMargin();
            mRecyclerView.setAdapter(mAdapter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Phone format leaves the recycler's layout params untouched. Landscape gets side margins of
     * 200 dp, and any other non-phone format gets zero margins. The cast requires the recycler's
     * parent to be a RelativeLayout; otherwise the ClassCastException is caught and nothing
     * changes.
     */
    private void setLandscapeMargin()
    {
        try
        {
            DisplayFormat displayFormat = PeltatoUtils.getDisplayFormat(getActivity(),getResources().getConfiguration());
            if(displayFormat!=DisplayFormat.Phone)
            {
                RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
                if(displayFormat==DisplayFormat.Landscape)
                {
                    final float scale = getResources().getDisplayMetrics().density;
                    // dp to px with rounding: at density 2.0, 200 * 2.0 + 0.5 = 400.5, which
                    // truncates to 400 px on each side.
                    int myMargin = (int)(200f * scale + 0.5f);
                    recyclerParams.setMargins(myMargin,0,myMargin,0);
                }
                else
                {
                    recyclerParams.setMargins(0,0,0,0);
                }
                mRecyclerView.setLayoutParams(recyclerParams);
                mRecyclerView.invalidate();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Expects mSectionFrontModel and mSectionModel to be non-null, because both are dereferenced.
     * It turns the spinner off, shows or hides the video-now panel, hands the data to the adapter
     * and rebuilds its rows.
     */
    protected void populateAdapter(boolean immediateDownload)
    {
        try
        {
            if(mSwipeRefreshLayout!=null)
            {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            boolean hasVideoNow = false;

            if(mVideoNow!=null)
            {
                ModuleModel videoNow = mSectionFrontModel.mVideoNow;
                // A video-now module counts only when it has at least one item. Its first item
                // becomes the panel's model.
                hasVideoNow = videoNow != null && videoNow.items != null && videoNow.items.size() > 0;
                if(hasVideoNow) {
                        mVideoNow.setVisibility(View.VISIBLE);
                        StubModel stub = videoNow.items.get(0);
                        if (stub instanceof VideoModel) {
                            mVideoNowModel = (VideoModel) stub;
                            // All scroll listeners are cleared before this one is added, so
                            // repeated populate calls never stack copies. This also removes any
                            // other scroll listener on the recycler.
                            mRecyclerView.clearOnScrollListeners();
                            mRecyclerView.addOnScrollListener(mVideoNowScrollListener);
                        }
                } else {
                    mVideoNow.setVisibility(View.GONE);
                    mRecyclerView.clearOnScrollListeners();
                }
            }
            mAdapter.mSectionFront=mSectionFrontModel;
            mAdapter.mSectionModel=mSectionModel;
            mAdapter.displayFormat = PeltatoUtils.getDisplayFormat(getActivity(), getResources().getConfiguration());
            mAdapter.mIsVisible = getUserVisibleHint();
            mAdapter.setupAdapterContents();

            // Checked after setupAdapterContents, so the prefetch uses whatever mNativoUrl the
            // rebuilt adapter holds. It runs only for sections flagged as having sponsored
            // content.
            if(mSectionModel.hasSponsoredContent && !TextUtils.isEmpty(mAdapter.mNativoUrl))
            {
                Log.w(TAG, "["+mSectionModel.title+"] Attempting to precache nativo...");
                NativoSDK.prefetchAdForSection(mAdapter.mNativoUrl, mAdapter,null);
            }
            mAdapter.notifyDataSetChanged();

            // True only on the refresh path from sectionDownloaded. It resumes the background
            // downloads that reload paused.
            if(immediateDownload && mApplication!=null && mApplication.mBackgroundDownloadHelper!=null)
            {
                mApplication.mBackgroundDownloadHelper.onResume();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the fragment is added, resumed and visible. An existing player child
     * found by its tag is reused; if it is idle and holds a different asset id, it is given the
     * new video. Otherwise a new player is created and attached, and the panel state is reapplied
     * in both cases.
     */
    protected void loadVideoNowPlayer(final VideoModel videoNowPlaylist)
    {
        try
        {
            if(getActivity()==null || !isAdded() || !isResumed()){return;}
            if(mIsVisible) {
                mVideoNowPlayer = (Fragment_BrightCovePlayer) getChildFragmentManager().findFragmentByTag("fragvideonow");
                if (mVideoNowPlayer != null && mVideoNowPlayer.isAdded()) {
                    mVideoNowPlayer.setUserVisibleHint(getUserVisibleHint());
                    if (!mVideoNowPlayer.getBaseVideoView().isPlaying()) {
                        if (!mVideoNowPlayer.getVideoItem().brightCoveAssetId.equals(videoNowPlaylist.brightCoveAssetId)) {
                            mVideoNowPlayer.loadVideo(videoNowPlaylist);
                        }
                    }
                } else {
                    mVideoNowPlayer = new Fragment_BrightCovePlayer();
                    mVideoNowPlayer.setUserVisibleHint(getUserVisibleHint());
                    // Records whether the player was playing before forwarding the resize to
                    // mResizeOrder. resizeVideoCommand later uses that to resume playback.
                    mVideoNowPlayer.mResizeOrder = (videoId, shouldFullScreen, pausePlayer, showAdditionalControls) -> {
                        if (mResizeOrder != null) {
                            mResumeAfterSizeChange = mVideoNowPlayer.getBaseVideoView().isPlaying();
                            mResizeOrder.onVideoResize(videoId, shouldFullScreen, pausePlayer, showAdditionalControls);
                        }
                    };
                    addVideoNow(videoNowPlaylist);
                    // The container is tagged with the video so that code reading tag_metaItem
                    // from it finds the model. onDestroyView clears the tag.
                    mVideoNowPlayerContainer.setTag(R.id.tag_metaItem, videoNowPlaylist);
                }

                // Reapplies the current expansion state so a newly attached or reused player gets
                // the matching controls and mute state. Clearing the deferred-load flag marks the
                // pending load as done.
                updateVideoNow(mVideoNowIsExpanded);
                mVideoNowLoadRequired = false;
            }
        }
        catch (Exception e){ e.printStackTrace(); }
    }

    /**
     * Expanding starts playback unmuted when a player exists and is idle; without a player the
     * panel still changes state.
     * Collapsing never pauses playback.
     */
    private void updateVideoNow(boolean expand)
    {
        try
        {
            // The new state is stored first, because addVideoNow and the player's control
            // visibility read mVideoNowIsExpanded.
            mVideoNowIsExpanded = expand;
            ConstraintSet constraintSet;
            float titleTextSize;
            if(expand)
            {
                constraintSet = mVideoNowExpanded;
                // setTextSize(float) takes sp, so the title is 24 sp when expanded and 16 sp when
                // minimised.
                titleTextSize = 24.0f;

                if(mVideoNowPlayer!=null && !mVideoNowPlayer.isPlaying())
                {
                    mVideoNowPlayer.playVideo(true);
                    mVideoNowPlayer.setMute(false);
                }
            }
            else
            {
                constraintSet = mVideoNowMinimised;
                titleTextSize = 16.0f;
            }

            // Only the panel, player container, title, description and top container animate.
            // ORDERING_TOGETHER runs all their changes at the same time.
            AutoTransition transition = new AutoTransition();
            transition.addTarget(mVideoNow);
            transition.addTarget(mVideoNowPlayerContainer);
            transition.addTarget(mVideoNowTitle);
            transition.addTarget(mVideoNowDescription);
            transition.addTarget(R.id.layout_video_now_top_container);
            transition.setOrdering(TransitionSet.ORDERING_TOGETHER);
            // These callbacks are the only place that clears mTopTransitionInProgress. The list
            // stays frozen until this transition ends or is cancelled.
            transition.addListener(new Transition.TransitionListener()
            {
                @Override
                public void onTransitionStart(Transition transition) {
                }
                @Override
                public void onTransitionEnd(Transition transition) {
                    mTopTransitionInProgress = false;
                }
                @Override
                public void onTransitionCancel(Transition transition) {
                    mTopTransitionInProgress = false;
                }
                @Override
                public void onTransitionPause(Transition transition) {
                }
                @Override
                public void onTransitionResume(Transition transition) {
                }
            });
            // beginDelayedTransition has to come before applyTo so the constraint change is
            // captured and animated instead of jumping.
            TransitionManager.beginDelayedTransition(mVideoNow, transition);
            constraintSet.applyTo(mVideoNow);
            if(mVideoNowTitle!=null)
            {
                mVideoNowTitle.setTextSize(titleTextSize);
            }
            if(mVideoNowPlayer!=null)
            {
                // Any call unmutes a muted player, collapsing included. The player is also told
                // whether its parent is visible and whether to show the extra controls of the
                // expanded state.
                if(mVideoNowPlayer.isMuted())
                {
                    mVideoNowPlayer.setMute(false);
                }
                mVideoNowPlayer.parentVisibility = mIsVisible;
                mVideoNowPlayer.showHideAdditionalVideoControls(mVideoNowIsExpanded);
            }
            if(mVideoNowModel!=null)
            {
                if(mVideoNowTitle!=null)
                {
                    mVideoNowTitle.setText(mVideoNowModel.title);
                }
                if(mVideoNowDescription!=null)
                {
                    mVideoNowDescription.setText(mVideoNowModel.summary);
                }
                if(mVideoNowLiveLabel!=null)
                {
                    if(mVideoNowModel.isLive())
                    {
                        mVideoNowLiveLabel.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mVideoNowLiveLabel.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // The spinner is hidden only once both the privacy check and the login check are done,
            // so it keeps showing until both have finished.
            if(mVideoNowProgressBar!=null && mApplication.mPrivacyCheckDone && mApplication.mLoginCheckDone)
            {
                mVideoNowProgressBar.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a player. When preparingFullScreenView is true, the given view is put
     * back into the container and the player is told it is not full screen. When it is false, full
     * screen is recorded for canGoBack. Playback restarts only if it was running when the resize
     * was requested.
     */
    public void resizeVideoCommand(View videoView, boolean preparingFullScreenView, boolean autoPlay, boolean showAdditionalControls)
    {
        try {
            if (!isAdded() || getActivity()==null || mVideoNowPlayer==null) {
                return;
            }
            if (preparingFullScreenView && videoView != null && mVideoNowPlayerContainer != null) {
                mVideoNowPlayerContainer.addView(videoView);
            }

            mIsVideoFullScreen = !preparingFullScreenView;
            mVideoNowPlayer.screenSizeChanged(mIsVideoFullScreen);

            if (mResumeAfterSizeChange) {
                mVideoNowPlayer.playVideo(autoPlay);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads three view tags: tag_metaParent (row or item module), tag_metaItem (stub, module item,
     * edition cover or rundown) and tag_metaPosition. Vertical video rows open the full-screen
     * vertical player. Editions and rundowns are handled directly. Any other stub goes to
     * loadStub, or to a crossword web view for the special content types.
     */
    protected void onCoreItemClicked(View v)
    {
        try
        {
            if(!isAdded() || getActivity()==null){ return; }
            Object parent = v.getTag(R.id.tag_metaParent);
            Object child = v.getTag(R.id.tag_metaItem);
            int metaPosition = -1;
            String reviewHeadline=null;
            StubModel clickedStub = null;
            SectionFrontItemModuleNew parentItem = null;

            // Empty vertical video cards ignore taps.
            if(child instanceof SectionFrontItemModuleNew && ((SectionFrontItemModuleNew)child).type==SectionFrontType.VerticalVideoCardEmptyView)
            {
                return;
            }
            if(parent instanceof SectionFrontItemModuleNew)
            {
                parentItem = (SectionFrontItemModuleNew) parent;
            }
            else if(parent instanceof SectionFrontRowModule)
            {
                if(child instanceof SectionFrontItemModuleNew)
                {
                    // The position tag must be an Integer here. A missing tag throws while
                    // unboxing, and the outer catch ends the click.
                    metaPosition = (int) v.getTag(R.id.tag_metaPosition);
                }
                SectionFrontRowModule row = (SectionFrontRowModule) parent;

                if(row.mType ==SectionFrontRowType.VerticalVideoModuleRow)
                {
                    if(row.mContentsList.size() > 0)
                    {
                        // Copies the front's omniture content type and levels onto each stub.
                        // reviewHeadline ends up as the section title of the last module item in
                        // the row.
                        ArrayList<StubModel> stubList=new ArrayList<>();
                        for(int i=0; i<row.mContentsList.size(); i++)
                        {
                            Object _item = row.mContentsList.get(i);
                            if(_item instanceof SectionFrontItemModuleNew)
                            {
                                reviewHeadline = ((SectionFrontItemModuleNew) _item).getSectionTitle();
                                StubModel stubModel = ((SectionFrontItemModuleNew) _item).stubModel;
                                if(stubModel!=null)
                                {
                                    if(mSectionFrontModel !=null)
                                    {
                                        stubModel.mediaContentType = mSectionFrontModel.omniture.contenttype;
                                        stubModel.mediaRefSection= mSectionFrontModel.omniture.contentlevel1;
                                        stubModel.mediaRefSubsection =mSectionFrontModel.omniture.contentlevel2;
                                    }
                                    stubList.add(stubModel);
                                }
                            }
                        }
                        // The list is stored under a fixed key, and the intent carries that key in
                        // "VerticalVideoObj" instead of the list itself.
                        MyDataHolder.getInstance().saveData("vertical_video_selected_item",stubList);
                    }

                    Intent mIntent = new Intent(getActivity(), Activity_VerticalVideo_FullScreen.class);
                    mIntent.putExtra("VerticalVideoObj","vertical_video_selected_item");
                    mIntent.putExtra("loadThisFragment", Fragment_VerticalVideo_FullScreen.class.getName());
                    mIntent.putExtra("FromVerticalCardClicked", true);
                    mIntent.putExtra("IsFromTVFront",false);
                    mIntent.putExtra("Position",metaPosition);
                    mIntent.putExtra("SectionFrontTitle",reviewHeadline);
                    if(mSectionFrontModel !=null)
                    {
                        mIntent.putExtra("shareLink_from_section_front",mSectionFrontModel.omniture.pageurl);
                        mIntent.putExtra("pageData_from_section_front_video", mSectionFrontModel.omniture.title);
                    }
                    startActivity(mIntent);
                    return;
                }
            }

            // A SectionFrontItemModuleNew child also supplies the module index through
            // modulePosition, which overrides any position read from the tags.
            if(child instanceof StubModel)
            {
                clickedStub = (StubModel) child;
            }
            else if(child instanceof SectionFrontItemModuleNew)
            {
                clickedStub = ((SectionFrontItemModuleNew) child).stubModel;
                metaPosition = ((SectionFrontItemModuleNew) child).modulePosition;
            }
            else if(child instanceof EditionCoverModel)
            {
                EditionCoverModel cover = (EditionCoverModel) child;

                // The cover's guid has to match an edition the application already knows.
                // Otherwise a not-found toast is shown.
                ReaderEdition edition = mApplication.getEditionFromList(cover.mEditionGuid);
                if(edition!=null)
                {
                    metaPosition  = (int) v.getTag(R.id.tag_metaPosition);
                    mApplication.loadPaper(getActivity(), edition, metaPosition);
                }
                else
                {
                    displayToast(getResources().getString(R.string.readererr_editionnotfound),false);
                }
                return;
            }
            else if(child instanceof RundownModel)
            {
                RundownModel model = (RundownModel) child;
                // A rundown needs both a title and a non-empty web link. Missing either, the tap
                // is only logged.
                if (model.title == null || TextUtils.isEmpty(model.webLink))
                {
                    Log.e(TAG, "onCoreItemClicked: Rundown content missing");
                    return;
                }
                mApplication.loadWebView(getActivity(),model.title,model.webLink,false);
                return;
            }

            if(clickedStub!=null)
            {
                if(clickedStub instanceof WeblinkModel)
                {
                    // Web link stubs leave the front's omniture in the holder under
                    // "parent_omniture".
                    MyDataHolder.getInstance().saveData("parent_omniture",mSectionFrontModel.omniture);
                }
                // Puzzle, Alexa, tips and custom-promo stubs skip loadStub. They open their link
                // in a web view titled with the crossword string, or open the crosswords screen
                // when the link is empty.
                if(!clickedStub.contentType.equals(PeltatoContentType.PUZZLE)
                        && !clickedStub.contentType.equals(PeltatoContentType.ALEXA)
                        && !clickedStub.contentType.equals(PeltatoContentType.TIPS)
                        && !clickedStub.contentType.equals(PeltatoContentType.CUSTOMPROMO))
                {
                    StubOrigin stubOrigin = StubOrigin.Regular;
                    int startingPosition = 0;
                    String sectionTitle = "";
                    String parentHeadline = "";
                    ArrayList<StubModel> associatedContents = new ArrayList<>();

                    //In this scenario the user has clicked on a stub from a hero module or something from the related list
                    if(parentItem!=null)
                    {
                        stubOrigin = StubOrigin.Related;
                        // Single photos (not photo lists), videos and web links are opened alone.
                        // Other stubs open inside the parent's related media, starting at the
                        // tapped position.
                        if((clickedStub instanceof PhotoStubModel && !((PhotoStubModel)clickedStub).mIsPhotoList) || clickedStub instanceof VideoModel || clickedStub instanceof WeblinkModel)
                        {
                            //we have clicked on photo, video and weblink so just add the stub
                            associatedContents.add(clickedStub);
                        }
                        else
                        {
                            startingPosition = (int) v.getTag(R.id.tag_metaPosition);
                            associatedContents.addAll(parentItem.stubModel.relatedMedia);
                        }

                        // Find the module holding the clicked stub, either directly or within its related media
                        int modules = mSectionFrontModel.content.size();
                        // The label lets the inner break exit both loops at the first module whose
                        // items, or whose items' related media, contain the tapped id (compared
                        // case-insensitively). metaPosition then holds that module's index.
                        moduleSearch:
                        for(int i=0; i<modules; i++)
                        {
                            ModuleModel moduleModel = mSectionFrontModel.content.get(i);
                            if(moduleModel.items!=null && moduleModel.items.size() > 0)
                            {
                                for(StubModel stub : moduleModel.items)
                                {
                                    boolean relatedFound = false;
                                    if(stub.relatedMedia!=null && stub.relatedMedia.size()>0)
                                    {
                                        for(StubModel related : stub.relatedMedia)
                                        {
                                            if(related.id.equalsIgnoreCase(clickedStub.id))
                                            {
                                                relatedFound = true;
                                                break;
                                            }
                                        }
                                    }
                                    if(relatedFound || stub.id.equalsIgnoreCase(clickedStub.id))
                                    {
                                        metaPosition=i;
                                        break moduleSearch;
                                    }
                                }
                            }
                        }
                        // Example: parent id "p1" and tapped id "c2" give the section title
                        // "p1_c2".
                        sectionTitle = parentItem.stubModel.id + "_" + clickedStub.id;
                        parentHeadline = mSectionFrontModel.title;
                    }
                    else if(metaPosition!=-1)
                    {
                        ModuleModel moduleModel = mSectionFrontModel.content.get(metaPosition);
                        parentHeadline = mSectionFrontModel.title;
                        // When the tap came from a row position, single photos, videos and web
                        // links open alone from position 0. Anything else opens within the whole
                        // module, starting at the stub's own position field.
                        if((clickedStub instanceof PhotoStubModel && !((PhotoStubModel)clickedStub).mIsPhotoList) || clickedStub instanceof VideoModel || clickedStub instanceof WeblinkModel)
                        {
                            //we have clicked on photo, video and weblink so just add the stub
                            associatedContents.add(clickedStub);
                            startingPosition = 0;
                            sectionTitle = clickedStub.id;
                        }
                        else
                        {
                            startingPosition = clickedStub.position;
                            sectionTitle = mSectionFrontModel.title;
                            associatedContents.addAll(moduleModel.items);
                        }
                    }

                    // For videos, the headline is the related video's omniture title, or a single
                    // space when that title is null. For other stubs it is the headline, else the
                    // title, else whatever earlier steps set.
                    if(clickedStub instanceof VideoModel)
                    {
                        if(((VideoModel)clickedStub).relatedVideo!=null)
                        {
                            reviewHeadline= (((VideoModel)clickedStub).relatedVideo.omniture.title != null) ? ((VideoModel)clickedStub).relatedVideo.omniture.title : " ";
                        }
                    }
                    else
                    {
                        if(clickedStub.headline!=null && !clickedStub.headline.isEmpty())
                        {
                            reviewHeadline=clickedStub.headline;
                        }
                        else if(clickedStub.title!=null && !clickedStub.title.isEmpty())
                        {
                            reviewHeadline=clickedStub.title;
                        }
                    }

                    // The module at metaPosition is passed with the stub. metaPosition must be a
                    // valid index into the front's content here; otherwise the outer catch absorbs
                    // the failure.
                    mApplication.loadStub(getActivity(),clickedStub,associatedContents,startingPosition,parentHeadline,sectionTitle, stubOrigin,mSectionFrontModel, mSectionFrontModel.content.get(metaPosition), reviewHeadline);
                }
                else
                {
                    String link = clickedStub.link;
                    if(!TextUtils.isEmpty(link))
                    {
                        String title = getString(R.string.Crossword);
                        mApplication.loadWebView(getActivity(),title,link,true);
                    }
                    else
                    {
                        mApplication.loadCrosswords(getActivity());
                    }

                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shares only tags that are StubModel, using the stub's title, share link and omniture model.
     * Other tags are ignored.
     */
    protected void onSharedItemClicked(View sender)
    {
        try
        {
            if(!isAdded() || getActivity()==null){ return; }

            Object metaItem = sender.getTag(R.id.tag_metaItem);
            if(metaItem instanceof  StubModel)
            {
                StubModel stub = (StubModel) metaItem;
                new NativeShareHijacker(getActivity()).setupHijacker(stub.title, stub.shareLink, stub.omniture);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the tapped view's id: section "more in" button, review "more in", edition or
     * feed button, follow button. Any other view falls back to the tag type, AlertModel or
     * ModuleModel.
     */
    protected void onCloseMoreClicked(View sender)
    {
        try
        {
            if(!isAdded() || getActivity()==null || sender==null){ return; }
            Object metaItem = sender.getTag(R.id.tag_metaItem);
            if(sender.getId()==R.id.layout_btn_morein)
            {
                // The flag is stored before either path is taken, and ParselyTracking reads it
                // later to track the next page view as a subsection visit.
                MyDataHolder.getInstance().saveData("isfrom_moresubsection",true);
                if(metaItem instanceof ModuleModel)
                {
                    ModuleModel moduleModel = (ModuleModel) metaItem;
                    String morelabel = moduleModel.morelabel;
                    String morelink = moduleModel.morelink;

                    SectionModel section = new SectionModel();
                    section.title = morelabel;
                    section.link = morelink;
                    section.type = PeltatoContentType.SUBSECTION;
                    section.swipe=false;

                    // With a stand-alone listener, a module's "more in" link opens directly as an
                    // unswipeable subsection, and the original section is remembered. Without one,
                    // the code falls through to the section-level "more in" screen.
                    if(mStandAloneListener!=null)
                    {
                        mStandAloneListener.onSectionSelected(section);
                        mApplication.mOriginalSection = mSectionModel;
                        return;
                    }
                }

                // The section is stored under "moreparent" plus its link, and the "more in" screen
                // receives only that key. The screen's choice comes back to onActivityResult as
                // REQUEST_FOR_MORE_SELECTION.
                String key = "moreparent" + mSectionModel.link;
                MyDataHolder.getInstance().saveData(key, mSectionModel);

                String currentSection  = getSectionModel().title;

                // Extra-large tablets get a sized dialog anchored to the guideline view. Other
                // devices start a full activity for a result.
                if(DeviceUtils.isXLargeTablet(getActivity()))
                {
                    FragmentManager manager = getFragmentManager();
                    Fragment prev = manager.findFragmentByTag("dialog");
                    FragmentTransaction ft = manager.beginTransaction();
                    if (prev != null)
                    {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);

                    Bundle bundle = new Bundle();
                    bundle.putString("loadThisFragment", Fragment_MoreIn.class.getName());
                    bundle.putInt("dialogWidth", getResources().getDimensionPixelOffset(R.dimen.width_dialog_morein));
                    bundle.putInt("dialogHeight", getResources().getDimensionPixelOffset(R.dimen.height_dialog_morein));
                    bundle.putBoolean("isDialogFragment",true);
                    bundle.putString("dbid_sectionmodel", key);
                    bundle.putString("moreincurrentsection", currentSection);

                    mMoreInHolder = new Dialog_FragmentHolder();
                    mMoreInHolder.setArguments(bundle);
                    // Cancelling the dialog drops this fragment's reference to it.
                    mMoreInHolder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            try
                            {
                                if(isAdded() && getActivity()!=null && mMoreInHolder!=null)
                                {
                                    mMoreInHolder = null;
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Making this fragment the dialog's target routes its result into
                    // onActivityResult with this request code.
                    mMoreInHolder.setTargetFragment(this, REQUEST_FOR_MORE_SELECTION);
                    mMoreInHolder.source = mMoreInAnchor;
                    mMoreInHolder.show(manager,"dialog");
                }
                else
                {
                    Intent intent = new Intent(getActivity(), Activity_FragmentHolder.class);
                    intent.putExtra("loadThisFragment",Fragment_MoreIn.class.getName());
                    intent.putExtra("dbid_sectionmodel", key);
                    intent.putExtra("moreincurrentsection", currentSection);
                    startActivityForResult(intent, REQUEST_FOR_MORE_SELECTION);
                }
            }
            else if(sender.getId()==R.id.layout_review_morein)
            {
                // The tag is cast without a type check. Only the stand-alone listener handles this
                // tap, so without one nothing happens.
                ModuleModel moduleModel = (ModuleModel) metaItem;
                String morelabel = moduleModel.morelabel;
                String morelink = moduleModel.morelink;

                SectionModel section = new SectionModel();
                section.title = morelabel;
                section.link = morelink;
                section.type = PeltatoContentType.SUBSECTION;
                section.swipe=false;

                if(mStandAloneListener!=null)
                {
                    mStandAloneListener.onSectionSelected(section);
                    mApplication.mOriginalSection = mSectionModel;
                }
            }
            else if(sender.getId()==R.id.layout_btn_edition || sender.getId()==R.id.layout_imageview_feedme)
            {
                String link="";
                if(metaItem instanceof StubModel)
                {
                    StubModel stub = (StubModel) metaItem;
                }
                // The link comes from the tag, either a stub's link or a plain string. Any other
                // tag leaves it empty, which shows the not-found toast.
                Object tag = sender.getTag(R.id.tag_metaItem);
                if(tag instanceof StubModel)
                {
                    link = ((StubModel) tag).link;
                }
                else if(tag instanceof String)
                {
                    link = (String) tag;
                }

                if(!TextUtils.isEmpty(link) && link.contains("edid="))
                {
                    String filter = "edid=";
                    final String editionGuid;
                    // The edition id is everything after "edid=", so "...?edid=abc&x=1" gives
                    // "abc&x=1". A link without "edid=" shows the not-found toast instead.
                    int startIndex = link.indexOf(filter);
                    editionGuid= link.substring(startIndex).replace(filter,"");

                    // Edition conversion runs asynchronously. On success, the converted guid is
                    // read from the holder under "editionConversion_" plus the original id and
                    // must match a known edition, which opens at page 0. Every other outcome shows
                    // the not-found toast.
                    mApplication.mCoreDownloadsHelper.convertDesktopEditionToAppEdition(getActivity(), editionGuid, new Listener_CoreDownload()
                    {
                        @Override
                        public void downloadUrl(String coreUrl) {
                        }

                        @Override
                        public void downloadSuccessful()
                        {
                            try
                            {
                                Object data = MyDataHolder.getInstance().getData("editionConversion_"+editionGuid);
                                if(data instanceof String)
                                {
                                    String editionGuid = (String) data;
                                    ReaderEdition edition = mApplication.getEditionFromList(editionGuid);
                                    if(edition!=null)
                                    {
                                        mApplication.loadPaper(getActivity(), edition,0);
                                        return;
                                    }
                                }
                                String mEditionNotFound = getResources().getString(R.string.readererr_editionnotfound);
                                displayToast(mEditionNotFound,false);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void downloadFailed(String coreUrl, BaseError error)
                        {
                            try
                            {
                                String mEditionNotFound = getResources().getString(R.string.readererr_editionnotfound);
                                displayToast(mEditionNotFound,false);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    },false);
                }
                else
                {
                    String mEditionNotFound = getResources().getString(R.string.readererr_editionnotfound);
                    displayToast(mEditionNotFound,false);
                }
            }
            else if(sender.getId()==R.id.layout_btn_follow)
            {
                // The tag is expected to be a URL string, which is opened with ACTION_VIEW.
                String link = (String)sender.getTag(R.id.tag_metaItem);
                Intent mFollow_alertIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(mFollow_alertIntent);
            }
            else if(metaItem instanceof AlertModel)
            {
                AlertModel alert = (AlertModel) metaItem;
                mApplication.loadWebView(getActivity(),alert.content.title, alert.content.link,true);
            }
            else if(metaItem instanceof ModuleModel)
            {
                // Spaces are removed from the module title to form the key, so "Local News" is
                // stored under "moreparentLocalNews". The dialog opens at the top-start corner
                // with the tapped view as its source, and its result returns as
                // REQUEST_FOR_INLINE_SCROLL.
                ModuleModel moduleModel = (ModuleModel)metaItem;
                String title = moduleModel.title;
                title = title.replace(" ", "");
                String key = "moreparent" + title;
                MyDataHolder.getInstance().saveData(key, moduleModel);

                if(DeviceUtils.isXLargeTablet(getActivity()))
                {
                    FragmentManager manager = getFragmentManager();
                    Fragment prev = manager.findFragmentByTag("dialog");
                    FragmentTransaction ft = manager.beginTransaction();
                    if (prev != null)
                    {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);

                    Bundle bundle = new Bundle();
                    bundle.putString("loadThisFragment", Fragment_MoreIn.class.getName());
                    bundle.putInt("dialogWidth", getResources().getDimensionPixelOffset(R.dimen.width_dialog_morein));
                    bundle.putInt("dialogHeight", getResources().getDimensionPixelOffset(R.dimen.height_dialog_morein));
                    bundle.putBoolean("isDialogFragment",true);
                    bundle.putBoolean("moreineatin", true);
                    bundle.putString("dbid_sectionmodel",key);
                    bundle.putInt("dialogGravity", Gravity.TOP | Gravity.START);

                    mMoreInHolder = new Dialog_FragmentHolder();
                    mMoreInHolder.setArguments(bundle);
                    mMoreInHolder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            try
                            {
                                if(isAdded() && getActivity()!=null && mMoreInHolder!=null)
                                {
                                    mMoreInHolder = null;
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                    mMoreInHolder.setTargetFragment(this, REQUEST_FOR_INLINE_SCROLL);
                    mMoreInHolder.source = sender;
                    mMoreInHolder.show(manager,"dialog");
                }
                else
                {
                    Intent intent = new Intent(getActivity(), Activity_FragmentHolder.class);
                    intent.putExtra("loadThisFragment",Fragment_MoreIn.class.getName());
                    intent.putExtra("moreineatin", true);
                    intent.putExtra("dbid_sectionmodel",key);
                    startActivityForResult(intent, REQUEST_FOR_INLINE_SCROLL);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Nativo model is dropped before the refresh, so the adapter does not keep an ad from the
     * previous load.
     */
    @Override
    public void onRefresh()
    {
        blankNativo();
        reload(true, false);
    }

    /**
     * Background downloads pause while the section front downloads, and populateAdapter resumes
     * them on the refresh path. The request always targets getSectionModel(), so a selected
     * subsection is fetched instead of the parent. invalidateCache is passed straight to the
     * download helper.
     */
    public void reload( boolean isRefresh, boolean invalidateCache)
    {
        try
        {
            if(!isAdded() || getActivity()==null){ return; }
            if(mApplication!=null && mApplication.mBackgroundDownloadHelper!=null) {
                mApplication.mBackgroundDownloadHelper.onPause(false);
            }

            Listener_CoreDownload listener = new Listener_CoreDownload() {
                @Override
                public void downloadUrl(String coreUrl) {
                    mCoreUrl = coreUrl;
                }

                @Override
                public void downloadSuccessful() {
                    sectionDownloaded(isRefresh);
                }

                @Override
                public void downloadFailed(String url, BaseError error) {
                    onDownloadFailed(url, error);
                }
            };
            mApplication.mCoreDownloadsHelper.downloadSectionFront(getContext(), "nv4_sections", getSectionModel(), invalidateCache, listener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Work is submitted through submitOnUiThread, so adapter and view changes happen on the UI
     * thread whichever thread reports success. The data is read back from the holder by the
     * section link. Only when it is a SectionFrontModel are the adapter rebuilt and video now
     * started; the spinner stops and the listeners fire either way.
     */
    protected void sectionDownloaded(final boolean isLoadingForRefresh)
    {
        PSThreadManager.getInstance().submitOnUiThread(() ->
        {
            try {
                if(!isAdded() || getActivity()==null){ return; }
                Object data = MyDataHolder.getInstance().getData(getSectionModel().link);
                if(data instanceof SectionFrontModel)
                {
                    mSectionFrontModel =(SectionFrontModel)data;
                    getAdapter();
                    populateAdapter(isLoadingForRefresh);
                    startVideoNow();
                }
                if(mSwipeRefreshLayout!=null)
                {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if(isLoadingForRefresh)
                {
                    String msg = getResources().getString(R.string.sectionfront_refresh_success);
                    displayToast(msg,true);
                }

                if(mAlertsUpdateListener!=null)
                    mAlertsUpdateListener.listenerVerdict(true);
                if(mReadyToTrack!=null){
                    // The fragment's view id, as a decimal string, identifies this screen to the
                    // tracking listener.
                    String viewId = Integer.toString(getId());
                    mReadyToTrack.ready(viewId);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        });
    }

    /**
     * Shows the error's user message and stops the spinner. The data already on screen is left as
     * it is.
     */
    protected void onDownloadFailed(String url, BaseError error)
    {
        try
        {
            if(!isAdded() || getActivity()==null){ return; }
            displayToast(error.getUserMsg(getActivity()),false);
            if(mSwipeRefreshLayout!=null)
            {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Subsection first, then section. This returns null only when neither is set, and several
     * callers dereference the result directly.
     */
    protected SectionModel getSectionModel()
    {
        if(mSubSectionModel!=null)
        {
            return mSubSectionModel;
        }
        else if(mSectionModel!=null)
        {
            return mSectionModel;
        }
        return null;
    }

    /**
     * Clearing mSubSectionModel makes getSectionModel fall back to the parent section. The
     * listener gets an empty SectionModel with false, and reload then fetches the parent's front.
     */
    public void resetSectionModule()
    {
        try
        {
            if(!isAdded() || getActivity()==null){ return; }
            mSubSectionModel = null;

            if(mSectionFrontDataListener!=null)
            {
                SectionModel model = new SectionModel();
                mSectionFrontDataListener.onDataUpdated(model,false);
                blankNativo();
            }

            if(mSwipeRefreshLayout!=null)
            {
                // Turning the spinner on is posted to the view's message queue rather than done
                // directly.
                mSwipeRefreshLayout.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }

            reload(false, false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * When the player is full screen, back asks mResizeOrder to leave full screen with pausing
     * requested, and returns false so this back press is used up. Otherwise the base class
     * decides.
     */
    @Override
    public boolean canGoBack()
    {
        try
        {
            if(mIsVideoFullScreen && mResizeOrder!= null && mVideoNowModel !=null && mVideoNowPlayer!=null)
            {
                mResumeAfterSizeChange = mVideoNowPlayer.getBaseVideoView().isPlaying();
                mResizeOrder.onVideoResize(mVideoNowModel.brightCoveAssetId,mIsVideoFullScreen,true,false);
                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return super.canGoBack();
    }

    /**
     * Drops the adapter's current Nativo model.
     */
    protected void blankNativo()
    {
        try
        {
            if(!isAdded() || getActivity()==null){ return; }
            if(mAdapter!=null)
            {
                mAdapter.mNativoModel = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the banner state from mAlertList. A stub alert is shown unless its shareLink is in
     * the "dismissed_alerts" preference set. An alert with no stub content hides the banner.
     * Afterwards the adapter row 0 is rebuilt with the current school-closing alert.
     */
    protected void updateAlertUI()
    {
        try
        {
            if(!isAdded() || getActivity()==null){ return; }

            if(mAlertList!=null && mAlertList.size()>0)
            {
                SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
                closeAlert = null;
                for(int i=0; i<mAlertList.size();i++)
                {
                    AlertModel alert = mAlertList.get(i);

                    // closeAlert is reset once before the loop, so a school-closing alert is kept
                    // wherever it sits in the list. The last alert decides the banner's visibility.
                    if(alert!=null && alert.type.equalsIgnoreCase("school_closing")){
                        closeAlert = mAlertList.get(i);
                    }

                    else if(alert!=null && alert.content instanceof StubModel)
                    {
                        StubModel stub = alert.content;
                        bannerAlertVH.bindDataToViewHolder(alert,i);
                        // Example: alerts [stub with shareLink A, alert without stub content] show
                        // the banner for A and then hide it on the second entry, even if A was
                        // never dismissed.
                        Set<String> sharedLinks = prefs.getStringSet("dismissed_alerts", null);
                        if (sharedLinks == null) {
                            displayView(alertView, true);
                            displayView(alertKeyline, true);
                        } else {
                            if (sharedLinks.contains(stub.shareLink)) {
                                displayView(alertView, false);
                                displayView(alertKeyline, false);
                            } else {
                                displayView(alertView, true);
                                displayView(alertKeyline, true);
                            }
                        }
                    }
                    else
                    {
                        displayView(alertView, false);
                        displayView(alertKeyline, false);
                    }
                }
            }
            else
            {
                displayView(alertView, false);
                displayView(alertKeyline, false);
            }

            if(mAdapter!=null)
            {
                mAdapter.mCloseAlert = closeAlert;
                mAdapter.setupAdapterContents();
                mAdapter.notifyItemChanged(0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Needs an Integer position tag and a String group tag, otherwise the cast or unboxing throws
     * and the catch ends the click. A group of "BREAKING NEWS" in any case opens the stub with
     * BreakingNews origin; any other group uses FromDeeplink.
     */
    protected void onAlertClicked(View sender)
    {
        try
        {
            if(!isAdded() || getActivity()==null || sender==null){ return; }
            Object tag = sender.getTag(R.id.tag_metaItem);
            int stubPosition = (int) sender.getTag(R.id.tag_metaPosition);
            String group = (String) sender.getTag(R.id.tag_metaParent);
            StubOrigin origin = StubOrigin.FromDeeplink;

            if(tag instanceof  StubModel)
            {
                StubModel stub = (StubModel) tag;
                if(group.equalsIgnoreCase("BREAKING NEWS"))
                {
                    origin = StubOrigin.BreakingNews;
                }
                ArrayList<StubModel> data = new ArrayList<>();
                data.add(stub);

                mApplication.loadStub(getActivity(),stub,data,stubPosition,stub.sectionName,stub.link,origin);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds the banner's tag_alert link to the "dismissed_alerts" preference set and hides the
     * banner. updateAlertUI compares entries of this set against each alert's shareLink.
     */
    protected void onAlertCloseClicked(View sender)
    {
        try
        {
            if(!isAdded() || getActivity()==null || sender==null){ return; }

            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
            String link = (String) sender.getTag(R.id.tag_alert);

            Set<String> sharedLinks = prefs.getStringSet("dismissed_alerts", null);
            // Edits go into a new set, because the set returned by getStringSet must not be
            // modified. commit writes the change synchronously before the banner is hidden.
            Set<String> newLinks = new ArraySet<>(sharedLinks);
            if(link!=null)
            {
                newLinks.add(link);
            }

            prefs.edit().putStringSet("dismissed_alerts", new ArraySet<>(newLinks)).commit();
            displayView(alertView, false);
            displayView(alertKeyline, false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Keeps alerts whose section matches the current section's title, ignoring case, plus
     * school-closing alerts when that title is "Top Stories". It only rebuilds the list;
     * updateAlertUI must run afterwards to change the screen. A null argument leaves the list
     * empty.
     */
    public void updateAlerts(ArrayList<AlertModel> alerts)
    {
        try
        {
            mAlertList = new ArrayList<>();
            if (alerts != null)
            {
                String breakingNewsSection = getSectionModel().title;
                for (int i = 0; i < alerts.size(); i++)
                {
                    if (alerts.get(i).section.equalsIgnoreCase(breakingNewsSection))
                    {
                        mAlertList.add(alerts.get(i));
                    }
                    else if(alerts.get(i).type.equalsIgnoreCase("school_closing") &&
                            getSectionModel().title.equalsIgnoreCase("Top Stories"))
                    {
                        mAlertList.add(alerts.get(i));
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Null until a front has loaded, or when the front has no omniture model.
     */
    @Override
    public OmnitureModel getOmniture()
    {
        if(mSectionFrontModel!=null && mSectionFrontModel.omniture!=null)
            return mSectionFrontModel.omniture;
        return null;
    }

    /**
     * The front's title, or null before any data has loaded.
     */
    @Override
    public String getAppLinkPage()
    {
        if(mSectionFrontModel!=null)
            return mSectionFrontModel.title;
        return null;
    }

    @Override
    public ReadyToTrackListener getTrackingListener()
    {
        return mReadyToTrack;
    }

    @Override
    public void setTrackingListener(ReadyToTrackListener listener)
    {
        mReadyToTrack = listener;
    }

    /**
     * Handles the three request codes. A "more in" selection switches section or subsection, an
     * inline "more in" pick opens one stub from the holder, and a list pick opens a stub inside
     * its module.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        try
        {
            SectionModel sectionSelected = null;
            if(requestCode==REQUEST_FOR_MORE_SELECTION && resultCode==Activity.RESULT_OK)
            {
                if(data.getExtras()!=null)
                {
                    String selection = data.getExtras().getString("moreinselection");
                    if(!TextUtils.isEmpty(selection))
                    {
                        // Choosing the parent's own title resets to the parent section. Any other
                        // title is looked up among mSectionModel.tabs. The first exact title match
                        // decides the type-based handling below, and no match does nothing.
                        if(selection.equals(mSectionModel.title))
                        {
                            if(mOmnitureActivationListener!=null) {
                                mOmnitureActivationListener.listenerVerdict(false);
                            }
                            resetSectionModule();
                            mApplication.selectedSectionModel = mSectionModel;
                            if(mApplication.mSectionChangedListener!=null) {
                                mApplication.mSectionChangedListener.listenerVerdict(true);
                            }
                        }
                        else
                        {
                            for(SectionModel model : mSectionModel.tabs)
                            {
                                if (model.title.equals(selection))
                                {
                                    sectionSelected = model;
                                    break;
                                }
                            }
                        }

                        if(sectionSelected!=null)
                        {
                            // Main, subsection and community choices become the current
                            // subsection, are reported to the data listener with true and are
                            // downloaded as a refresh. The application's selected section and
                            // change listener are updated after reload is started.
                            if(sectionSelected.type.equals(PeltatoContentType.MAIN) || sectionSelected.type.equals(PeltatoContentType.SUBSECTION) || sectionSelected.type.equals(PeltatoContentType.COMMUNITY))
                            {
                                mSubSectionModel = sectionSelected;
                                mSubMoreSubSection = sectionSelected;
                                if(mOmnitureActivationListener!=null)
                                {
                                    mOmnitureActivationListener.listenerVerdict(false);
                                }

                                if(mSectionFrontDataListener!=null)
                                {
                                    mSectionFrontDataListener.onDataUpdated(mSubSectionModel,true);
                                    blankNativo();
                                }

                                if(mSwipeRefreshLayout!=null)
                                {
                                    mSwipeRefreshLayout.setRefreshing(true);
                                }

                                reload(true, false);
                                mApplication.selectedSectionModel = mSubSectionModel;
                                if(mApplication.mSectionChangedListener!=null) {
                                    mApplication.mSectionChangedListener.listenerVerdict(true);
                                }
                            }
                            else if(sectionSelected.type.equals(PeltatoContentType.SCORES))
                            {
                                if(mStandAloneListener!=null)
                                {
                                    mStandAloneListener.onSectionSelected(sectionSelected);
                                    mApplication.mOriginalSection = mSectionModel;
                                }
                            }
                            else if(sectionSelected.type.equals(PeltatoContentType.WEBLINK) || sectionSelected.type.equals(PeltatoContentType.WEBVIEW) || sectionSelected.type.equals(PeltatoContentType.ADVERTISING))
                            {
                                MyDataHolder.getInstance().saveData("parent_omniture",mSectionFrontModel.omniture);
                                mApplication.loadWebView(getActivity(), sectionSelected.title, sectionSelected.link, true);
                            }
                        }
                    }
                    // Runs after any selection, so the Parsely page view reflects the section now
                    // active.
                    ParselyTracking();
                }
            }
            else if(requestCode==REQUEST_FOR_INLINE_SCROLL && resultCode==Activity.RESULT_OK)
            {
                if(data.getExtras()!=null)
                {
                    // "moreinselection" holds a MyDataHolder key here, not a title. Only a
                    // StubModel stored under that key is opened.
                    String dbId = data.getExtras().getString("moreinselection");
                    Object savedObject = MyDataHolder.getInstance().getData(dbId);
                    if(savedObject instanceof  StubModel)
                    {
                        StubModel stub = (StubModel) savedObject;
                        ArrayList<StubModel> data1 = new ArrayList<>();
                        data1.add(stub);
                        mApplication.loadStub(getActivity(),stub,data1,0,dbId);
                    }
                }
            }
            else if(requestCode==REQUEST_FOR_LIST_SCROLL && resultCode==Activity.RESULT_OK)
            {
                if(data != null && data.getExtras() != null)
                {
                    Bundle extras = data.getExtras();
                    String listDbId = extras.getString("articleId");
                    if(!TextUtils.isEmpty(listDbId))
                    {
                        Object savedObject = MyDataHolder.getInstance().getData(listDbId);
                        if(savedObject instanceof ArrayList)
                        {
                            // The saved list is removed from the holder as soon as it is read, so
                            // each result is used once. The stub position must be within the list,
                            // and the origin string must exactly match a StubOrigin name or
                            // valueOf throws.
                            MyDataHolder.getInstance().removeData(listDbId);
                            ArrayList<StubModel> moduleItems = (ArrayList<StubModel>) savedObject;
                            int position = extras.getInt("stubposition");
                            StubModel stub = moduleItems.get(position);
                            if(stub!=null)
                            {
                                String sectionTitle = extras.getString("parentsection");
                                String originSelection = extras.getString("stuborigin");
                                String articleLink = extras.getString("dbid_article");
                                StubOrigin origin = StubOrigin.Regular;

                                if(!TextUtils.isEmpty(originSelection))
                                {
                                    origin = StubOrigin.valueOf(originSelection);
                                }

                                String selectedModuleGuid = extras.getString("moduleId");
                                ModuleModel selectedModule=null;
                                if(!TextUtils.isEmpty(selectedModuleGuid) && mSectionFrontModel!=null && mSectionFrontModel.content!=null)
                                {
                                    for(ModuleModel module : mSectionFrontModel.content)
                                    {
                                        if(selectedModuleGuid.equals(module.guid))
                                        {
                                            selectedModule = module;
                                            break;
                                        }
                                    }
                                }

                                // The stub opens only if the module with the returned guid is
                                // still in the current front.
                                if(isAdded() && getActivity()!=null && selectedModule!=null)
                                {
                                    mApplication.loadStub(getActivity(),stub,moduleItems,position,sectionTitle,articleLink,origin,mSectionFrontModel, selectedModule);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors visibility into mIsVisible. While video now has a model, a deferred player load runs
     * on becoming visible once both checks are done; hiding pauses and detaches the player, and
     * showing reattaches it. addVideoNow returns early when the player is already attached. The
     * adapter's adverts and animations are refreshed on every call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        try
        {
            mIsVisible = getUserVisibleHint();
            if(mVideoNowModel !=null)
            {
                if(mApplication.mPrivacyCheckDone && mApplication.mLoginCheckDone && mIsVisible && mVideoNowLoadRequired)
                {
                    loadVideoNowPlayer(mVideoNowModel);
                }

                if(mVideoNowPlayer!=null)
                {
                    mVideoNowPlayer.setUserVisibleHint(mIsVisible);
                    mVideoNowPlayer.parentVisibility = mIsVisible;
                    if(!mIsVisible)
                    {
                        mVideoNowPlayer.pauseVideo(true);
                        removeVideoNow();
                    }
                    else
                    {
                        addVideoNow(mVideoNowModel);
                    }
                }
            }
            if(mAdapter!=null)
            {
                mAdapter.mIsVisible=mIsVisible;
                mAdapter.refreshAdverts();
                if(isVisibleToUser)
                {
                    // Only on becoming visible are the Nativo flags reset and an update requested.
                    mAdapter.mNativoPresent = false;
                    mAdapter.mAddNativo = true;
                    mAdapter.nativoUpdateRequired();
                }
                mAdapter.loadAnimations();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            if(mAdapter!=null)
            {
                // false resumes the adapter's adverts; onPause passes true and onDestroyView
                // passes null.
                mAdapter.onPauseResumeDestroyAdverts(false);
                mAdapter.notifyDataSetChanged();
            }
            NativoSDK.onResume();

            // startVideoNow reads mSectionFrontModel without a check of its own, so it is only
            // called once data exists.
            if(mSectionFrontModel!=null)
            {
                startVideoNow();
            } else {
                Log.w(TAG, "Warn - Attempted to use mSectionFrontModel while it was null");
            }

            ParselyTracking();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** Starts the video-now player of the front's data: from onResume, or when the data arrives after it. */
    private void startVideoNow()
    {
        // Checks visibility only after both checks are done. When the fragment is hidden, the load
        // is deferred through mVideoNowLoadRequired. Both callers catch exceptions from here.
        if(mApplication.mPrivacyCheckDone && mApplication.mLoginCheckDone) {
            ModuleModel videoNowModule = mSectionFrontModel.mVideoNow;
            if (mIsVisible) {
                if (videoNowModule != null
                        && videoNowModule.items != null
                        && videoNowModule.items.size() > 0) {
                    loadVideoNowPlayer((VideoModel) videoNowModule.items.get(0));
                }
            } else {
                mVideoNowLoadRequired = true;
            }
        }
    }

    /**
     * Tracks a Parsely page view only when the holder flags say this front was reached from a
     * subsection or from a "more in" pick. A "more in" pick first adopts the application's
     * selected section as mSubSectionModel. After tracking, both flags are cleared, so the next
     * resume does not track again.
     */
    private void ParselyTracking() {
        Boolean isfromSubSection = false;
        Boolean isfrom_moreSubSection = false;

        if(MyDataHolder.getInstance().getData("isfrom_subsection") != null){
            isfromSubSection = ( Boolean ) MyDataHolder.getInstance().getData("isfrom_subsection");
        }

        if(MyDataHolder.getInstance().getData("isfrom_moresubsection") != null){
            isfrom_moreSubSection = ( Boolean ) MyDataHolder.getInstance().getData("isfrom_moresubsection");
        }

        if(isfrom_moreSubSection && mApplication.selectedSectionModel != null ){
            mSubSectionModel = mApplication.selectedSectionModel;
            MyDataHolder.getInstance().saveData("isfrom_moresubsection",false);
        }

        if(isfromSubSection || isfrom_moreSubSection) {
            // The previous page's events are flushed and its engagement and flush timer stopped
            // before the new page view starts.
            ParselyTracker.sharedInstance().flushEventQueue();
            ParselyTracker.sharedInstance().stopEngagement();
            ParselyTracker.sharedInstance().stopFlushTimer();

            if(getSectionModel().link != null) {

                // Example: link "/news/local/json" gives the URL "/news/local", and removing the
                // last path segment gives the referrer "/news".
                String refUrlToUse = getSectionModel().link.replace("/json", "").replace("?device=androidphone-a5","").replace("?device=androidphone-a5","");
                previousVisitedRefUrl = refUrlToUse.replaceAll("/[^/]*$", "");

                String imageUrlToUse = null, urlToUse = getSectionModel().link.replace("/json", "").replace("?device=androidphone-a5","").replace("?device=androidphone-a5",""),
                        sectionToUse = (getSectionModel().title!=null) ? getSectionModel().title : null ,
                        title = (getSectionModel().title !=null) ? getSectionModel().title : null , authorToUse=null, summaryToUse=null;

                // Metadata carries only the URL, section and title. The image, author and summary
                // stay null.
                ParselyMetadata newkey = new ParselyMetadata(null, urlToUse, sectionToUse, null, imageUrlToUse, title, null);
                ParselyTracker.sharedInstance().trackPageview(urlToUse, previousVisitedRefUrl, newkey,null);

                ParselyTracker.sharedInstance().startEngagement(urlToUse, previousVisitedRefUrl);

                previousVisitedRefUrl = urlToUse;
                MyDataHolder.getInstance().saveData("isfrom_subsection",false);
                MyDataHolder.getInstance().saveData("isfrom_moresubsection",false);
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        try
        {
            // Pauses Nativo and the adapter's adverts. The second log line dereferences
            // getSectionModel(), and if that throws, the catch absorbs it after the pause calls
            // have already run.
            NativoSDK.onPause();
            if (mAdapter != null)
            {
                mAdapter.onPauseResumeDestroyAdverts(true);
            }
            Log.d("SectionTracking","Inside onPause of Fragment_SectionFront");
            Log.d("SectionTracking","Inside onPause of Fragment_SectionFront and pause title is: "+ getSectionModel().title);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the layout manager and adapter rows for the new orientation or size, then passes
     * the change on to Nativo.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        try
        {
            setRecyclerViewLayoutManager(newConfig);
            NativoSDK.onConfigurationChanged(newConfig);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the adapter's adverts and releases the adapter. The recycler's adapter is cleared
     * only once the recycler detaches from the window. The video-now child and its view are
     * removed while the fragment is still attached, and the player reference is dropped before the
     * base class tears down the view.
     */
    @Override
    public void onDestroyView()
    {
        try 
        {
            Log.d("SectionTracking","Inside onDestroyView of Fragment_SectionFront");

            if (mAdapter != null)
            {
                mAdapter.onPauseResumeDestroyAdverts(null);
                mAdapter.onAdapterDestroyed();
                mRecyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
                 {
                    @Override
                    public void onViewAttachedToWindow(View v)
                    {

                    }

                    @Override
                    public void onViewDetachedFromWindow(View v)
                    {
                        mRecyclerView.setAdapter(null);
                    }
                });
            }

            if (getActivity() != null && isAdded())
            {
                removeVideoNow();
                if (mVideoNowPlayerContainer != null)
                {
                    mVideoNowPlayerContainer.removeAllViews();
                    mVideoNowPlayerContainer.setTag(R.id.tag_metaItem, null);
                }
            }
            if(mVideoNowPlayer != null)
            {
                mVideoNowPlayer = null;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Returns early without a player, without a model, or when a "fragvideonow" child already
     * exists, so calling it again never attaches a second player. The model is stored in the
     * holder under its asset id, and the player receives that id as "dbid_video".
     */
    public void addVideoNow(VideoModel videoModel)
    {
        try
        {
            if(mVideoNowPlayer==null || videoModel==null || getChildFragmentManager().findFragmentByTag("fragvideonow")!=null){ return; }

            String key = videoModel.brightCoveAssetId;
            MyDataHolder.getInstance().saveData(key,videoModel);
            Bundle bundle = new Bundle();
            bundle.putString("parentsection",mSectionFrontModel.title);
            bundle.putString("dbid_video",key);
            bundle.putSerializable("stuborigin", StubOrigin.Regular);
            bundle.putBoolean("liveplayerallowfullscreen", true);
            bundle.putBoolean("liveplayerfrag", true);
            bundle.putBoolean("liveplayerhasadverts", false);
            bundle.putBoolean("liveplayershowadditionalControls", false);
            bundle.putBoolean("liveplayershowtitle", false);
            // The player starts muted while the panel is minimised and autoplays only live videos.
            bundle.putBoolean("liveplayerstartmuted", !mVideoNowIsExpanded);
            bundle.putBoolean("liveplayerautoplay",videoModel.isLive());
            bundle.putBoolean("from-video-now",mSectionFrontModel.mVideoNow != null);

            mVideoNowPlayer.setArguments(bundle);
            getChildFragmentManager().beginTransaction().replace(R.id.layout_videoview, mVideoNowPlayer, "fragvideonow").commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * commitAllowingStateLoss lets removal go ahead even after state has been saved, as can happen
     * during onDestroyView or a visibility change.
     */
    public void removeVideoNow()
    {
        try
        {
            if(mVideoNowPlayer==null){ return; }
            getChildFragmentManager().beginTransaction().remove(mVideoNowPlayer).commitAllowingStateLoss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The refresh menu item does the same as a pull-to-refresh, apart from clearing the Nativo
     * model. It turns the spinner on directly, so it expects the swipe container to exist.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            case R.id.menu_refresh:
                mSwipeRefreshLayout.setRefreshing(true);
                reload(true, false);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Saves only the video-now model. The front's data is found again through MyDataHolder or
     * downloaded.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(VIDEO_NOW_TAG, mVideoNowModel);
    }

    /**
     * Restores the same model that onCreate may already have restored. Here, a null bundle keeps
     * the current value.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if(savedInstanceState!=null)
        {
            mVideoNowModel = savedInstanceState.getParcelable(VIDEO_NOW_TAG);
        }
    }

    /**
     * Scrolls the row that the adapter matches by section and article title to the top of the
     * list, with offset 0, and rebinds that row. Empty titles, a missing adapter or a NO_POSITION
     * match change nothing.
     */
    public void scrollTo(String sectionTitle, String articleTitle)
    {
        try
        {
            if(!TextUtils.isEmpty(sectionTitle) && !TextUtils.isEmpty(articleTitle) && mAdapter!=null)
            {
                int position = mAdapter.findArticle(sectionTitle,articleTitle);
                if(position!=RecyclerView.NO_POSITION)
                {
                    RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
                    if(manager instanceof LinearLayoutManager)
                    {
                        ((LinearLayoutManager)manager).scrollToPositionWithOffset(position,0);
                        mAdapter.notifyItemChanged(position);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
