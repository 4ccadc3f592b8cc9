/*
 * Hosts a looping ViewPager of section pages and keeps the rest of the app in step with whichever
 * page is showing. The section list comes from MyDataHolder under "dbid_frontsectionlist" and is
 * handed to a new Adapter_SectionTab in populateViewPager. Selecting a page, by swipe or through
 * onSectionChanged, runs pageSelected. It first tidies the page being left, then updates the
 * selected section, expand toggle, interstitial check, banner and page-state tracking, and only
 * then records the new position. Parse.ly pageviews are sent from the page-change listener, and a
 * section opened through the adapter's stand-alone listener replaces the pager contents until back
 * navigation restores a list. Promo alerts are downloaded after each rebuild and pushed into the
 * section fronts around the current page.
 */
package com.sollario.peltato.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.peltato.readerui.models.navigation.SectionModel;
import com.peltato.readerui.utilities.ContentType;
import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_SectionTab;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.models.AlertModel;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.WeatherCurrentModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.ParserConsts;
import com.sollario.peltato.widgets.LoopViewPager;
import com.parsely.parselyandroid.ParselyMetadata;
import com.parsely.parselyandroid.ParselyTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Fragment_SectionTab extends Fragment_Basic {

    //region Shared Interfaces
    //**************************************************************************
    // Region: Shared Interfaces
    //**************************************************************************

    public Listeners.Listener_BannerLoader mBannerLoaderListener;
    /**
     * Host-supplied callbacks, this one and the banner loader above. Each use below checks for
     * null first, so any of them may be left unset.
     */
    public Listeners.Listener_InterstitialCheck mInterstitialCheckListener;
    public Listeners.Listener_AppBarLayoutToggle mExpandedToggleListener;
    /**
     * This one is not called here. populateViewPager copies it into each new adapter, so it only
     * reaches the section pages if it is set before the pager is built.
     */
    public Listeners.Listener_VideoResize mResizeOrder;

    //Endregion

    //region Declarations
    //**************************************************************************
    // Region: Declarations
    //**************************************************************************

    private ArrayList<SectionModel> mSectionList;
    /**
     * Replaced by every populateViewPager call, so any reference to an older adapter goes stale.
     * Its mSubSectionList maps pager positions to the sub-section currently open on that page.
     */
    private Adapter_SectionTab mTabAdapter;
    private LoopViewPager mViewPager;
    /**
     * Background looper started in onCreate and quit in onDestroy. mOffUiHandler posts to it;
     * onDestroyView clears its queue and drops it.
     */
    private HandlerThread mHandlerThread;
    private Handler mOffUiHandler;
    private ViewPager.OnPageChangeListener mOnPageChangedListener;
	public ArrayList<AlertModel> mAlertList;

    //Core
    private Fragment mCurrentFragment;
    /**
     * Read from resources in onActivityCreated and passed unchanged to both the interstitial and
     * the orientation checks.
     */
    private int mAdFreq;
    /**
     * Set by onConfigurationChanged. The next pageSelected passes it to the interstitial check,
     * then clears it instead of updating mCurrentPosition, so a page event caused by the change
     * does not move the recorded position.
     */
    private boolean mConfigChanged = false;
    /**
     * Set just before onSectionChanged moves the pager, so the interstitial check for that
     * programmatic move is told to suppress the ad. pageSelected clears it after one use.
     */
    private boolean mSuppressIntAd = false;
    /**
     * Starts true, so the first onResume only clears it instead of tracking.
     * onOmnitureReactivated(false) sets it again so the next resume also skips tracking.
     */
    public boolean mOmnitureDisabled = true;

    /**
     * True while the pager shows the main section list. It becomes false after
     * onStandAloneSelected replaces the list with one section, and canGoBack uses that false value
     * to restore a list.
     */
    private boolean mUsingMainSections = false;
    /**
     * A section chosen before onActivityCreated runs. It is consumed there through
     * onSectionChanged and then cleared.
     */
    private Object mSelectedObject;

    public String mCurrentSectionName = null;
    /**
     * Last position Parse.ly tracking ran for. The starting value -1 matches no position, so the
     * first tracked page always flushes and stops the previous engagement.
     */
    private int fragmentTempPosition = -1;
	/**
	 * Position of the page treated as current. pageSelected uses it to find the page being left
	 * before overwriting it with the new position.
	 */
	private int mCurrentPosition = 0;
	/**
	 * Position that onSectionChanged expects the page-change listener to report, set to the target
	 * list index plus one. Together with fromSectionNav it lets only that page send a Parse.ly
	 * pageview.
	 */
	private int getmCurrentPosition = 1;
	/**
	 * True from the moment onSectionChanged moves the pager until the listener sees the expected
	 * position. While it is true, pages passed through on the way send no Parse.ly pageview.
	 */
	private boolean fromSectionNav = false;
	/**
	 * URL of the last section page sent to Parse.ly. It is passed as the referrer of the next
	 * pageview and engagement.
	 */
	private String previousVisitedRefUrl = null;

    //Endregion

    //region Lifecycle
    //**************************************************************************
    // Region: Lifecycle
    //**************************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The background thread starts before any view exists. Its handler is cleared in
        // onDestroyView, and the thread itself is quit in onDestroy.
        mHandlerThread = new HandlerThread("SectionTabThread");
        mHandlerThread.start();
        mOffUiHandler = new Handler(mHandlerThread.getLooper());
        Log.d("SectionTracking","Inside onCreate of Fragment_SectionTab");

    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        try {
            // The cast requires the layout's view to be a LoopViewPager. The null check skips the
            // listener setup when no such view is found.
            mViewPager = (LoopViewPager) view.findViewById(R.id.layout_viewpager);
            if (mViewPager != null) {
                mViewPager.setBoundaryCaching(true);
                mOnPageChangedListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        try {
                            if (isAdded() && getActivity() != null && mViewPager != null) {
                                // The handling is posted to the pager so it runs after this
                                // callback returns. It also runs only while the fragment is still
                                // attached.
                                mViewPager.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        pageSelected(position);
										// A move started by onSectionChanged is tracked only when
										// the expected position arrives, and that clears the flag.
										// If another position arrives first, neither branch runs
										// and nothing is tracked.
										if (fromSectionNav && (getmCurrentPosition == position)){
											parselySectionTrackingHandling(position);
											fromSectionNav = false;
										} else if (!fromSectionNav) {
                                            // For ordinary swipes position 0 is never tracked,
                                            // while positions up to the list size are. For
                                            // example, with 5 sections positions 1 to 5 send a
                                            // pageview.
                                            if (mSectionList.size() >= position && position != 0) {
                                                parselySectionTrackingHandling(position);
                                            }
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                };
                mViewPager.addOnPageChangeListener(mOnPageChangedListener);
            }
            // Resets the flag that onStandAloneSelected sets to true, so a freshly built view
            // starts outside stand-alone mode.
            MyDataHolder.getInstance().saveData("isfrom_subsection",false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Tracks the section page at the given position with Parse.ly.
	 *
	 * @param position Position of the item in the adapter
	 */
	private void parselySectionTrackingHandling(int position) {
		// Only section fronts are tracked. Any other page type returns before the previous
		// engagement is stopped.
		Fragment fragment = mTabAdapter.getItem(position);
		if (!(fragment instanceof Fragment_SectionFront)) {
			return;
		}

		Fragment_SectionFront sectionFrontFragment = (Fragment_SectionFront) fragment;
		String url;
		String title = null;

		// When the tracked position changes, queued events are flushed and the old engagement and
		// flush timer are stopped before the new pageview. Tracking the same position twice skips
		// this step.
		if (position != fragmentTempPosition) {
			ParselyTracker.sharedInstance().flushEventQueue();
			ParselyTracker.sharedInstance().stopEngagement();
			ParselyTracker.sharedInstance().stopFlushTimer();
			Log.d("ArticleTracking", "Engagement is not active");
			fragmentTempPosition = position;
		}

		// A null link skips the pageview entirely, although the flush step above has already run.
		if (sectionFrontFragment.getSectionModel().link != null) {
			// The feed link becomes a page URL by removing "/json", then the device query, then
			// one trailing slash. For example, "/news/json?device=androidphone-a5" becomes
			// "/news?device=androidphone-a5" and then "/news".
			url = sectionFrontFragment.getSectionModel().link
					.replace("/json", "").replace("?device=androidphone-a5", "")
					.replace("?device=androidphone-a5", "");

			if (url.endsWith("/")) {
				url = url.substring(0, url.length() - 1);
			}

			if(sectionFrontFragment.getSectionModel().title != null){
				title = sectionFrontFragment.getSectionModel().title;
			}

			// The cleaned URL is stored under "section_url_for_articles" in MyDataHolder.
			MyDataHolder.getInstance().saveData("section_url_for_articles",url);
			ParselyMetadata metadata;
			// The section title, which may be null, fills two metadata slots; every other slot is
			// null.
			metadata = new ParselyMetadata(
					null,
					url,
					title,
					null,
					null,
					title,
					null);

			// The previous section URL serves as referrer here, and then the current URL becomes
			// the referrer for the next call.
			ParselyTracker.sharedInstance().trackPageview(url,previousVisitedRefUrl,metadata,null);
			ParselyTracker.sharedInstance().startEngagement(url,previousVisitedRefUrl);
			previousVisitedRefUrl  = url;
		}
	}

    @Override
    protected int getLayout() {
        return R.layout.fragment_sectiontab;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // If the stored value is not an ArrayList, mSectionList keeps whatever it already
            // held, which is null on first creation.
            mAdFreq = getResources().getInteger(R.integer.adfreq_sectionfront);

            Object obj = MyDataHolder.getInstance().getData("dbid_frontsectionlist");
            if (obj instanceof ArrayList<?>) {
                mSectionList = (ArrayList<SectionModel>) obj;
            }

            // Set before either branch so that onSectionChanged treats the pager as showing main
            // sections.
            mUsingMainSections = true;

            // A section given to setSelectedObject earlier is opened through onSectionChanged
            // instead of the default build. It is then cleared so it is not applied twice.
            if (mSelectedObject != null) {
                onSectionChanged(mSelectedObject,false, false);
                mSelectedObject = null;
            } else {
                populateViewPager(mSectionList);
                setCurrentSectionModel();
                checkIsFragExpandable();
                // Tracking is posted to mHandler so it runs in a later message rather than inside
                // this call.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        trackOmniture("null");
                    }
                });
            }

            // Alerts are requested on both paths, so the new adapter receives them once the
            // download succeeds.
            downloadAlertsList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void populateViewPager(ArrayList<SectionModel> sections) {
        try {
            // Before the old adapter is discarded, the video is removed from every section front
            // it has registered.
            if (mTabAdapter != null) {
                SparseArray<Fragment> fragments = mTabAdapter.getRegisteredFragments();
                int size = fragments.size();

                for (int i = 0; i < size; i++) {
                    Fragment fragment = fragments.get(fragments.keyAt(i));
                    if (fragment instanceof Fragment_SectionFront) {
                        Fragment_SectionFront sectionFront = (Fragment_SectionFront) fragment;
                        sectionFront.removeVideoNow();
                    }
                }
            }

            // Each call builds a fresh adapter with an empty sub-section map, so sub-sections open
            // in the previous adapter are dropped. The adapter's callbacks are wired back into
            // this fragment's handlers.
            mTabAdapter = new Adapter_SectionTab(getChildFragmentManager());
            mTabAdapter.mSectionModelList = sections;
            mTabAdapter.mSubSectionList = new HashMap<>();
            mTabAdapter.mSimpleListener = new Listeners.Listener_SimpleInterface() {
                @Override
                public void listenerVerdict(boolean success) {
                    downloadAlertsList();
                }
            };
            mTabAdapter.mOmnitureActivationListener = new Listeners.Listener_SimpleInterface() {
                @Override
                public void listenerVerdict(boolean success) {
                    onOmnitureReactivated(success);
                }
            };
            mTabAdapter.mSectionFrontDataListener = new Listeners.Listener_SectionFrontDataModified() {
                @Override
                public void onDataUpdated(Object object, boolean adding) {
                    onSubSectionUpdated(object, adding);
                }
            };
            mTabAdapter.mStandAloneListener = new Listeners.Listener_StandAloneSection() {
                @Override
                public void onSectionSelected(SectionModel section) {
                    onStandAloneSelected(section);
                }
            };
            mTabAdapter.mResizeOrder = mResizeOrder;
            // Setting the new adapter makes the pager show pages built for the given list.
            mViewPager.setAdapter(mTabAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("SectionTracking","Inside onPause of Fragment_SectionTab");
    }
    private void pageSelected(final int position) {
        try {
            if (isAdded() && getActivity() != null) {
                // Background downloads are paused on every page change.
                if (mApplication != null && mApplication.mBackgroundDownloadHelper != null) {
                    mApplication.mBackgroundDownloadHelper.onPause(true);
                }
                // mCurrentPosition still holds the page being left at this point. That page has
                // its video stopped and its list scrolled back to the top. Any open sub-section on
                // it is reset and its entry removed from the adapter's map.
                Fragment fragment = mTabAdapter.getRegisteredFragments().get(mCurrentPosition);
                if (fragment instanceof Fragment_SectionFront) {
                    final Fragment_SectionFront sectionFront = (Fragment_SectionFront) fragment;
                    sectionFront.removeVideoNow();

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (isAdded() && getActivity() != null) {
                                    if (sectionFront != null && sectionFront.mRecyclerView != null) {
                                        LinearLayoutManager layoutManager = (LinearLayoutManager) sectionFront.mRecyclerView.getLayoutManager();
                                        if (layoutManager != null) {
                                            layoutManager.scrollToPositionWithOffset(0, 0);
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

                    if (sectionFront.mSubSectionModel != null) {
                        sectionFront.resetSectionModule();
                        if (mTabAdapter.mSubSectionList != null && mTabAdapter.mSubSectionList.size() > 0) {
                            mTabAdapter.mSubSectionList.remove(mCurrentPosition);
                        }
                    }
                }

                // The app bar is told to expand on every page change.
                if (mExpandedToggleListener != null) {
                    mExpandedToggleListener.onExpandedToggleUpdated(true);
                }

                checkIsFragExpandable();

                if (mInterstitialCheckListener != null) {
                    // For example, with 5 sections a move from position 0 to position 5 passes 6
                    // as the ad start position. Every other move passes the previous position.
                    int adStartPosition = mCurrentPosition;
                    if (mCurrentPosition == 0 && position == mSectionList.size()) {
                        adStartPosition = mSectionList.size() + 1;
                    }

                    mInterstitialCheckListener.interstitialCheck(position, adStartPosition, mAdFreq, mConfigChanged, mSuppressIntAd);
                    // The suppression flag set by onSectionChanged applies to one check only.
                    mSuppressIntAd = false;
                }

                setCurrentSectionModel();
                // The banner check gets the new position, which checkBannerAd maps to list entry
                // position - 1.
                checkBannerAd(getResources().getConfiguration(), position);

                // A selection flagged through setFromAdapter skips tracking once and clears the
                // flag. Otherwise positions 1 to the list size are tracked: with 5 sections, 1 to
                // 5 are tracked and 0 and 6 are not.
                if (mViewPager.setFromAdapter){
                    mViewPager.setFromAdapter = false;
                } else {
                    if ((position == 1 || position == mSectionList.size())){
                        trackOmniture("null");
                    } else if( position >= 2 && position<mSectionList.size()) {
                        trackOmniture("null");
                    }
                }

                // After a configuration change the recorded position and fragment stay as they
                // were and the flag is cleared. Otherwise both move to the new page, which must
                // happen last because the steps above rely on the old position.
                if (mConfigChanged) {
                    mConfigChanged = false;
                } else {
                    mCurrentPosition = position;
                    mCurrentFragment = mTabAdapter.getRegisteredFragments().get(mCurrentPosition);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkIsFragExpandable() {
        try {
            if (isAdded() && getActivity() != null) {
                // The pager's current item indexes the adapter's list directly. Any section whose
                // type is not SCORES is reported as expandable.
                int position = mViewPager.getCurrentItem();
                SectionModel sectionModel = mTabAdapter.mSectionModelList.get(position);

                boolean isExpandable = !ParserConsts.PeltatoContentType.SCORES.equals(sectionModel.type);

                if (mExpandedToggleListener != null) {
                    mExpandedToggleListener.isExpandable(isExpandable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCurrentSectionModel() {
        try {
            if (isAdded() && getActivity() != null) {
                // The section at the current item is published on the application object and its
                // section-changed listener is notified. A null entry publishes nothing.
                int position = mViewPager.getCurrentItem();
                SectionModel selectedSection = mTabAdapter.mSectionModelList.get(position);
                if (selectedSection != null) {
                    mApplication.selectedSectionModel = selectedSection;
                    if (mApplication.mSectionChangedListener != null) {
                        mApplication.mSectionChangedListener.listenerVerdict(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Landscape always hides the banner. In portrait, position p maps to list entry p - 1, but
     * only for 1 <= p <= size. For example, with a 5-entry list, positions 1 to 5 use entries
     * 0 to 4. Any other position loads the banner with an empty title.
     */
    private void checkBannerAd(Configuration config, int position) {
        try {
            if (mBannerLoaderListener != null) {
                if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mBannerLoaderListener.bannerToggleActivation(false);
                } else {
                    String sectionTitle = "";
                    ContentType contentType = null;
                    if (mTabAdapter != null && mTabAdapter.mSectionModelList != null && mTabAdapter.mSectionModelList.size() > 0) {
                        if (position > 0 && position <= mTabAdapter.mSectionModelList.size()) {
                            SectionModel sectionModel = mTabAdapter.mSectionModelList.get(position - 1);
                            if(sectionModel != null) {
                                sectionTitle = sectionModel.title;
                                contentType = sectionModel.type;
                            }
                        }
                    }

                    //Check Feedme or Scores
                    if(!TextUtils.isEmpty(sectionTitle) && (sectionTitle.equalsIgnoreCase(getResources().getString(R.string.Feed_Me)) || ParserConsts.PeltatoContentType.SCORES.equals(contentType))) {
                        mBannerLoaderListener.bannerToggleActivation(false);
                    } else {
                        mBannerLoaderListener.bannerAdLoaded(sectionTitle);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void trackOmniture(String omnitureId) {
        try {
            if (isAdded() && getActivity() != null) {
                // The page is looked up by getActualCurrentItem, unlike the list lookups elsewhere
                // that use getCurrentItem.
                Fragment fragment = mTabAdapter.getRegisteredFragments().get(mViewPager.getActualCurrentItem());
                if (fragment != null) {
                    // An id of "null" tracks the current page whatever its id. Any other id tracks
                    // only if it equals the page's view id as a string, which is how the ready
                    // callback below retries for the page that became ready.
                    if (omnitureId.equals(Integer.toString(fragment.getId())) || omnitureId.equals("null")) {
                        if (fragment instanceof OmnitureTracking.TrackingInterface) {
                            final OmnitureTracking.TrackingInterface trackingFragment = (OmnitureTracking.TrackingInterface) fragment;
                            OmnitureModel omnitureModel = trackingFragment.getOmniture();
                            // When the page has no tracking model yet, a ready listener is
                            // registered so tracking runs again once the page supplies its id.
                            if (omnitureModel != null) {
                                String title = omnitureModel.pageName;
                                HashMap<String, String> extraDatapoints = null;

                                // A pending app link is attached to this one state call and then
                                // cleared. Its page name comes from mCurrentFragment when that
                                // supports tracking, otherwise from the current page; pageSelected
                                // updates mCurrentFragment only after calling this.
                                if (!TextUtils.isEmpty(OmnitureTracking.mAppLink)) {
                                    extraDatapoints = new HashMap<>();
                                    String appLink = OmnitureTracking.mAppLink;
                                    String appLinkPage = mCurrentFragment instanceof OmnitureTracking.TrackingInterface ? ((OmnitureTracking.TrackingInterface) mCurrentFragment).getAppLinkPage() : trackingFragment.getAppLinkPage();
                                    Log.w("Robin", "AppLinkPage: " + appLinkPage);
                                    extraDatapoints.put("appLink", appLink.toLowerCase(Locale.ENGLISH));
                                    extraDatapoints.put("appLinkPage", appLinkPage.toLowerCase(Locale.ENGLISH));
                                    OmnitureTracking.mAppLink = null;
                                }
                                OmnitureTracking.trackState(title, omnitureModel,PeltatoEnums.OmnitureSource.App, extraDatapoints);
                                // After a state call succeeds, the ready listener is removed so
                                // the page does not trigger a second call.
                                trackingFragment.setTrackingListener(null);
                            } else {
                                trackingFragment.setTrackingListener(new Listeners.ReadyToTrackListener() {
                                    @Override
                                    public void ready(String omnitureId) {
                                        trackOmniture(omnitureId);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-enabling tracks the current page at once. Disabling marks tracking off for the next
     * onResume and, if the page has no ready listener, installs one so tracking still runs when
     * the page becomes ready.
     */
    private void onOmnitureReactivated(boolean reenable) {
        try {
            if (isAdded() && getActivity() != null) {
                Fragment fragment = mTabAdapter.getRegisteredFragments().get(mViewPager.getActualCurrentItem());
                if (fragment instanceof OmnitureTracking.TrackingInterface) {
                    final OmnitureTracking.TrackingInterface trackingFragment = (OmnitureTracking.TrackingInterface) fragment;
                    if (reenable) {
                        trackOmniture("null");
                    } else {
                        mOmnitureDisabled = true;
                        if (trackingFragment.getTrackingListener() == null) {
                            trackingFragment.setTrackingListener(new Listeners.ReadyToTrackListener() {
                                @Override
                                public void ready(String omnitureId) {
                                    trackOmniture(omnitureId);
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries are keyed by the pager's actual current item. Adding replaces any entry for that
     * position, removing a missing key does nothing, and objects that are not a SectionModel are
     * ignored.
     */
    private void onSubSectionUpdated(Object object, boolean adding) {
        try {
            if (isAdded() && getActivity() != null) {
                if (mTabAdapter != null) {
                    int currentItem = mViewPager.getActualCurrentItem();

                    if (object instanceof SectionModel) {
                        SectionModel sectionModel = (SectionModel) object;
                        if (mTabAdapter.mSubSectionList != null) {
                            if (adding) {
                                mTabAdapter.mSubSectionList.put(currentItem, sectionModel);
                            } else {
                                mTabAdapter.mSubSectionList.remove(currentItem);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the pager with a one-entry list holding the chosen section and leaves main-section
     * mode, after saving the section and the "isfrom_subsection" flag to MyDataHolder. The banner
     * check gets position 0, which checkBannerAd maps to an empty title, so in portrait the banner
     * loader receives "".
     */
    private void onStandAloneSelected(SectionModel sectionModel) {
        try {
            ArrayList<SectionModel> standAlone = new ArrayList<>();
            standAlone.add(sectionModel);

            MyDataHolder.getInstance().saveData("dbid_mytowns_selected",sectionModel);
            MyDataHolder.getInstance().saveData("isfrom_subsection",true);
            populateViewPager(standAlone);
            mUsingMainSections = false;
            setCurrentSectionModel();
            checkIsFragExpandable();
            checkBannerAd(getResources().getConfiguration(), 0);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    trackOmniture("null");
                }
            });
            downloadAlertsList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSectionChanged(final Object object, boolean reload,boolean smoothScroll) {
        try {
            // Objects that are not a SectionModel are ignored.
            if (object instanceof SectionModel) {
                final SectionModel sectionModel = (SectionModel) object;
                mCurrentFragment = getCurrentFragment();
                // A swipeable section is looked up by link in the main list. The loop does not
                // break, so duplicate links resolve to the last match. A section that is not
                // found, or not swipeable, falls through to stand-alone mode.
                if (sectionModel.swipe) {
                    int position = -1;
                    for (int i = 0, len = mSectionList.size(); i < len; i++) {
                        SectionModel model = mSectionList.get(i);
                        if (model.link.equals(sectionModel.link)) {
                            position = i;
                        }
                    }

                    if (position != -1) {
                        position = Math.max(0, position);

                        // The pager is rebuilt from the main list when it shows a stand-alone
                        // section, has no adapter yet, or a reload is requested. Otherwise the
                        // existing pages stay and only their open sub-sections are reset.
                        boolean gotoLive = !mUsingMainSections || mTabAdapter == null || reload;
                        mCurrentFragment = getCurrentFragment();
                        if (gotoLive) {
                            populateViewPager(mSectionList);
                            downloadAlertsList();
                        } else {
                            if (mTabAdapter.mSubSectionList != null) {
                                int size = mTabAdapter.mSubSectionList.size();
                                // The keys are copied first so entries can be removed from the map
                                // inside the loop without a concurrent-modification failure.
                                ArrayList<Integer> keys = new ArrayList<>(mTabAdapter.mSubSectionList.keySet());
                                for (int i = 0; i < size; i++) {
                                    int key = keys.get(i);
                                    // Keys in mSubSectionList are actual pager positions, as
                                    // stored by onSubSectionUpdated. They are used directly to
                                    // look up the registered fragment, which is keyed the same way.
                                    Fragment fragment = mTabAdapter.getRegisteredFragments().get(key);
                                    if (fragment instanceof Fragment_SectionFront) {
                                        Fragment_SectionFront sectionFront = (Fragment_SectionFront) fragment;
                                        sectionFront.resetSectionModule();
                                    }
                                    mTabAdapter.mSubSectionList.remove(key);
                                }
                            }
                        }

                        // Flags this programmatic move so the interstitial check suppresses the
                        // ad. It also sets the expected listener position, the index plus one, for
                        // Parse.ly tracking.
                        mSuppressIntAd = true;
                        mViewPager.setCurrentItem(position,smoothScroll);
						getmCurrentPosition = position + 1;
						fromSectionNav = true;

                        setCurrentSectionModel();
                        checkIsFragExpandable();
                        // In this posted step, state tracking runs only when the section at the
                        // current item is titled "Top Stories".
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded() && getActivity() != null) {
                                    int position = mViewPager.getCurrentItem();
                                    String title = mTabAdapter.mSectionModelList.get(position).title;
                                    if ("Top Stories".equals(title)) {
                                        trackOmniture("null");
                                    }
                                }
                            }
                        });
                        // For a found swipeable section the method returns here, so the
                        // stand-alone call below runs only in the other cases.
                        mUsingMainSections = true;
                        return;
                    }
                }

                onStandAloneSelected(sectionModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when there is no adapter or the lookup throws. Otherwise it returns the page
     * registered at the actual current item, which is itself null when nothing is registered
     * there.
     */
    public Fragment getCurrentFragment() {
        try {
            if (mTabAdapter != null && mTabAdapter.getRegisteredFragments() != null) {
                return mTabAdapter.getRegisteredFragments().get(mViewPager.getActualCurrentItem());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Unlike getCurrentFragment this makes no null checks, so it must only be called after an
     * adapter has been set.
     */
    private SectionModel getCurrentSection() {
        return mTabAdapter.mSectionModelList.get(mViewPager.getActualCurrentItem());
    }

    /**
     * Re-reads the list and rebuilds the pager; if the stored value is missing, the previous list
     * is reused. mUsingMainSections is not changed here.
     */
    public void updateSectionList() {
        try {
            Object obj = MyDataHolder.getInstance().getData("dbid_frontsectionlist");
            if (obj instanceof ArrayList<?>) {
                mSectionList = (ArrayList<SectionModel>) obj;
            }

            populateViewPager(mSectionList);
			downloadAlertsList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The object is applied only when onActivityCreated runs, so it has to be set before then.
     */
    public void setSelectedObject(Object selectedObject) {
        mSelectedObject = selectedObject;
    }

    //Endregion

    //region Common Tasks
    //**************************************************************************
    // Region: Common Tasks
    //**************************************************************************

	private void downloadAlertsList() {
		// When the promo feed download succeeds, the alert list is read back from MyDataHolder
		// into the adapter and pushed into nearby section fronts. A failure only logs.
		mApplication.mDownloadsHelper.downloadPromoFeed(new Listeners.Listener_CoreDownload() {
			@Override
			public void downloadSuccessful() {
				if (mTabAdapter!=null){
					//ALERTS
					mTabAdapter.mAlertModelList=getAlerts();
					updateSectionFrontAlert();
				}

			}

			@Override
			public void downloadUrl(String url) {
				Log.d("Casey","Download url");
			}

			@Override
			public void downloadFailed(String url, BaseError errBase) {
				Log.d("Casey","Download fail");
			}
		});

	}


	/**
	 * A successful download only reads the forecast model back from MyDataHolder, keyed by the
	 * weather feed URL string, and logs it.
	 */
	public void downloadWeather(){
		mApplication.mDownloadsHelper.downloadWeatherForecast(new Listeners.Listener_CoreDownload() {
			@Override
			public void downloadSuccessful() {
				String weatherForecastEndpoint = getString(R.string.urls_weatherFeed);
				WeatherCurrentModel CurrentProvider = (WeatherCurrentModel) MyDataHolder.getInstance().getData(weatherForecastEndpoint);
				Log.d("Casey","current weather" +CurrentProvider);

			}

			@Override
			public void downloadUrl(String url) {
				Log.d("Casey","Download url");
			}

			@Override
			public void downloadFailed(String url, BaseError errBase) {

				Log.d("Casey","Download fail");
			}
		});


	}

	/**
	 * Runs on the UI thread and visits up to three positions: the pager's actual current item, the
	 * one before and the one after. With current item 3 it visits 3, 2 and 4; with current item 0
	 * and an adapter count of 5, the one-before case becomes 5 + 2 = 7. Loop indexes above 2 reuse
	 * the last computed position.
	 */
	private void updateSectionFrontAlert() {
		PSThreadManager.getInstance().submitOnUiThread(() -> {
			try {
				if (mTabAdapter != null) {
					SparseArray<Fragment> fragments = mTabAdapter.getRegisteredFragments();
					int position = 0;
					for (int i = 0; i < fragments.size(); i++) {
						switch (i) {
							case 1:
								// if we have -1 position, then show last page
								position = mViewPager.getActualCurrentItem() - 1;
								if (position < 0) {
									position = mTabAdapter.getCount() + 2;
								}
								break;
							case 0:
								position = mViewPager.getActualCurrentItem();
								break;
							case 2:
								// if we have +1, then show first section page.
								position = mViewPager.getActualCurrentItem() + 1;
								if (position > mTabAdapter.getCount() + 2) {
									position = 0;
								}
								break;
						}

						// Only section fronts at those positions receive the alert list and
						// refresh their alert UI.
						Fragment fragment = fragments.get(position);
						if (fragment instanceof Fragment_SectionFront) {
							Fragment_SectionFront sectionFront = (Fragment_SectionFront) fragment;
							sectionFront.updateAlerts(mTabAdapter.mAlertModelList);
							sectionFront.updateAlertUI();
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		});
	}

	/**
	 * The "{DEVICE}" placeholder in the alerts URL resource is replaced with the application's
	 * device type. The resulting string is the key the alert list is read from in MyDataHolder.
	 */
	public ArrayList<AlertModel> getAlerts() {
		String alert=getString(R.string.urls_alerts);
		String alertsEndpoint=alert.replace("{DEVICE}",mApplication.mDeviceType);
		return (ArrayList<AlertModel>) MyDataHolder.getInstance().getData(alertsEndpoint);
	}

    //Endregion

    //region Core Listeners
    //**************************************************************************
    // Region: Core Listeners
    //**************************************************************************

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            // Marks the change so the next pageSelected leaves mCurrentPosition as it is. The
            // banner is checked with newConfig, so switching to landscape hides it at once.
            mConfigChanged = true;
            if (mInterstitialCheckListener != null) {
                mInterstitialCheckListener.orientationCheck(mCurrentPosition, mAdFreq);
            }

            checkBannerAd(newConfig, mCurrentPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Log.d("SectionTracking", "Inside onResume of Fragment_SectionTab");
            // The first resume after creation, or after tracking was disabled, only clears the
            // flag. Later resumes track the current page.
            if (mOmnitureDisabled) {
                mOmnitureDisabled = false;
            } else {
                trackOmniture("null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Endregion

    //region Destruction
    //**************************************************************************
    // Region: Destruction
    //**************************************************************************

    @Override
    public void onDestroyView() {
        try {
            // Pending work on the background handler is dropped along with the view. The thread
            // keeps running until onDestroy quits it.
            if(mOffUiHandler!=null) {
                mOffUiHandler.removeCallbacksAndMessages(null);
                mOffUiHandler = null;
            }
            Log.d("SectionTracking","Inside onDestroyView of Fragment_SectionTab");
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Quits the looper thread started in onCreate, so it ends with the fragment.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean canGoBack() {
        try {
            // The current child page decides first. If it reports that it cannot go back, false is
            // returned and nothing else happens.
            if (mCurrentFragment instanceof Fragment_Basic) {
                Fragment_Basic base = (Fragment_Basic) mCurrentFragment;
                if (!base.canGoBack()) {
                    return false;
                }
            }

            // In stand-alone mode, back opens the saved original section, which is used only once,
            // or else the first entry of the custom navigation list, and returns false. An empty
            // navigation list throws and is caught, leaving the base class to decide, as it also
            // does in main-section mode.
            if (!mUsingMainSections) {
                SectionModel sectionModel = null;
                if (mApplication.mOriginalSection != null) {
                    sectionModel = mApplication.mOriginalSection;
                    mApplication.mOriginalSection = null;
                } else {
                    Object obj = MyDataHolder.getInstance().getData("dbid_customnavigationlist");
                    if (obj instanceof ArrayList<?>) {
                        ArrayList<SectionModel> navList = (ArrayList<SectionModel>) obj;
                        sectionModel = navList.get(0);
                    }
                }

                if (sectionModel != null) {
                    onSectionChanged(sectionModel, false, false);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.canGoBack();
    }
    //Endregion

    //region Activity Results Listeners
    //**************************************************************************
    // Region: Activity Results Listeners
    //**************************************************************************

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 2001, an OK result carrying both an article id and a module id goes to the
        // current section front. A parent content type of NEWSDAYTV reloads that page; any other
        // type scrolls it to the article within the module.
        if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            String articleId = bundle.getString("articleId", null);
                            String moduleId = bundle.getString("moduleId", null);
                            if (!TextUtils.isEmpty(articleId) && !TextUtils.isEmpty(moduleId)) {
                                Fragment fragment = getCurrentFragment();
                                if (fragment instanceof Fragment_SectionFront) {
                                    Fragment_SectionFront sectionFront = (Fragment_SectionFront) fragment;
                                    String parentName = bundle.getString("parentContentType");
                                    ContentType contentType = ParserConsts.PeltatoContentType.fromFeedName(parentName);
                                    //Refresh Peltato TV
                                    if (ParserConsts.PeltatoContentType.NEWSDAYTV.equals(contentType)) {
                                        sectionFront.reload(true,true);
                                    } else {
                                        sectionFront.scrollTo(articleId, moduleId);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else if(requestCode == 1920) {
            try {
                if ((resultCode == Activity.RESULT_OK) && (data != null)) {
                    Fragment fragment = getCurrentFragment();
                    if (fragment instanceof Fragment_SectionFront) {
                        Fragment_SectionFront sectionFront = (Fragment_SectionFront) fragment;
                        sectionFront.onActivityResult(requestCode, resultCode, data);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    //Endregion
}
