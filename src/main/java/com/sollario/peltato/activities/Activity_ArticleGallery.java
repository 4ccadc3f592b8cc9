/*
 * Pages through a list of story stubs in a ViewPager with one fragment per page, and keeps the
 * toolbar, reader pager bar, banner ad, bookmark icon and Parsely analytics in step with the page
 * in view. setupViews finds and wires the toolbar and overlay views. setupContents then reads the
 * launch extras, builds mStubList from MyDataHolder data according to the StubOrigin, finds
 * mCurrentStub, and hands the list to Adapter_ArticleGallery. Each page change runs through
 * pageSelected, which moves mCurrentStub and mCurrentPosition and starts the per-page refreshes.
 * Lifecycle callbacks forward to the interstitial and mObbeTro helpers. onBackPressed drops the
 * shared data entry and can return the current article and module ids to the caller.
 */
package com.sollario.peltato.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdSize;
import com.peltato.readerui.models.navigation.SectionModel;
import com.peltato.readerui.widgets.OnOneOffClickListener;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.adapters.Adapter_ArticleGallery;
import com.sollario.peltato.components.CheckBookmarks;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.NativeShareHijacker;
import com.sollario.peltato.fragments.Fragment_Article;
import com.sollario.peltato.fragments.Fragment_ArticleBase;
import com.sollario.peltato.fragments.Fragment_ArticleReader;
import com.sollario.peltato.fragments.Fragment_ArticleVideo;
import com.sollario.peltato.fragments.Fragment_Basic;
import com.sollario.peltato.fragments.Fragment_BrightCovePlayer;
import com.sollario.peltato.fragments.Fragment_PhotoList;
import com.sollario.peltato.models.NativoModel;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.ReaderArticleModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.models.navigation.SectionFrontModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.ParserConsts;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.peltato.widgets.InterstitialAdvert;
import com.sollario.utilities.DeviceUtils;
import com.parsely.parselyandroid.ParselyMetadata;
import com.parsely.parselyandroid.ParselyTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class Activity_ArticleGallery extends Activity_Basic {
    /**
     * Holds two things at once: the MyDataHolder key read from the "dbid_article" extra, and the
     * value compared case-insensitively against stub ids to find the starting stub. onBackPressed
     * removes that holder entry unless the origin is Reader.
     */
    protected String mDataIdentifier;
    protected ViewPager mViewPager;
    protected RelativeLayout viewContainer;
    protected Adapter_ArticleGallery mAdapter;
    protected String mParentName;
    /**
     * Starts from the "stubposition" extra, but setupContents overwrites it with
     * mStubList.indexOf(mCurrentStub). It is therefore -1 whenever the starting stub is missing
     * from the built list.
     */
    protected int mCurrentPosition = 0;
    /**
     * Set by onConfigurationChanged and cleared by the next pageSelected. For that one call,
     * pageSelected leaves mCurrentPosition and the previous fragment's database alone.
     */
    protected boolean mConfigChanged = false;

    protected ImageView mShareBtn;
    protected ImageView mSaveBtn;
    protected ImageView mTextResizeBtn;
    protected TextView mCreditSubscribeBtn;
    protected TextView mBackTV;
    protected View mBackButton;

    /**
     * Pages in pager order. populateArticleGallery gives this same list to the adapter as mlist,
     * and pageSelected reads it by position.
     */
    protected ArrayList<StubModel> mStubList;
    protected ViewPager.OnPageChangeListener mOnPageChangedListener;
    protected StubModel mCurrentStub;
    /**
     * Size of mStubList when setupContents finished. It is used as the {TOTAL} in the reader pager
     * text.
     */
    protected int mTotalCount;
    /**
     * Read from an integer resource. It is passed with the current position when the interstitial
     * reloads on a configuration change.
     */
    protected int mAdFreq;
    protected InterstitialAdvert mInterstitalContainer;
    protected RelativeLayout mAdContainerFL;
    protected MyApplication.StubOrigin stubOrigin;
    /**
     * Only ever set to true, inside loadBannerAd, so once a banner has been bound for a photo
     * context it stays true for the life of the activity.
     */
    protected boolean isFromPhotoFront = false;
    /**
     * Set when the starting stub was not in the list, meaning position -1. onResume then tracks
     * stub 0, and parselyArticleTrackinghandling uses the flag once to read the referrer saved by
     * the previous gallery.
     */
    protected boolean isFromRelatedArticleFromInsideGalary = false;
    protected boolean mSuppressIntAd = false;
    /**
     * Set for the related, search, saved, deeplink and breaking-news origins. While true, it
     * blocks the first branch that derives a Parsely referrer from the section front link.
     */
    protected boolean isRealtedArticle = false;
    /**
     * Last position that was tracked. Starting at -1 makes the first tracked page always flush and
     * stop the tracker before its page view.
     */
    private int fragmentTempPosition = -1;
    /**
     * Referrer for the next Parsely page view. After each tracked page it becomes that page's
     * share link, so page B reports page A as its referrer.
     */
    private String previousVisitedRefUrl = null;
    /**
     * Set only in the Reader branch of setupContents. It keeps pageSelected from doing Parsely
     * tracking.
     */
    boolean fromPaperTab=false;

    /*PagerBar*/
    protected View mPagerBar;
    protected View mLeftBtn;
    protected View mRightBtn;
    protected ImageView mLeftBtnIV;
    protected ImageView mRightBtnIV;
    protected TextView mLeftBtnText;
    protected TextView mRightBtnText;
    protected TextView mPagerBarTV;

    /*Welcome*/
    protected View mWelcomeBar;
    protected View mWelcomeBarBtn;

    /*VideoHolder*/
    protected View mVideoPlayerHolder;
    protected FrameLayout mFragContainer2;

    /*Textsize*/
    protected int fontZoomValue, textSize;
    protected PubAdvertVH mBannerAdVH;
    private String mOriginModule;
    protected ViewGroup mSubscriberContainer;
    protected ViewGroup mToolbarRightContainer;
    /**
     * Maps the first index of each module's run in mStubList to that module's guid.
     * findOriginModule reads it to name the module of any position.
     */
    private SparseArray<String> mModuleIndex;
    /**
     * Section front found for the parent section. It is the source of the stub list in the default
     * origin and of the Parsely referrer URL.
     */
    private SectionFrontModel mSectionFrontModel;
    /**
     * Keyed by stub hashCode with the module name as value, and handed to the adapter. Only the
     * first module to claim a stub keeps it, because every put is guarded by a null get.
     */
    private SparseArray<String> mModuleStubMap;

    /**
     * Created in setupViews and passed to the adapter, so pages can open the login dialog through
     * a click listener that fires once.
     */
    public OnOneOffClickListener mOnLoginClick;

    /**
     * Only defers to the base class. resizeVideoCommand calls it when the video view goes back
     * into the page.
     */
    @Override
    protected void setRotationLock() {
        super.setRotationLock();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        try {
            // mObbeTro is optional. Each lifecycle forward in this class checks it for null first.
            if (mApplication.mObbeTro != null)
                mApplication.mObbeTro.onStart(this);

            if (mToolbar != null) {
                mToolbarLogo = (ImageView) mToolbar.findViewById(R.id.layout_toolbar_logo);
                // The logo and title are hidden so the toolbar only shows back, save, share,
                // text-size and subscribe controls.
                if (mToolbarLogo != null)
                    mToolbarLogo.setVisibility(View.GONE);

                mToolbarTitle = (TextView) mToolbar.findViewById(R.id.layout_toolbar_title);
                if (mToolbarTitle != null)
                    mToolbarTitle.setVisibility(View.GONE);

                mBackButton = mToolbar.findViewById(R.id.layout_toolbar_back);
                if (mBackButton != null) {
                    mBackButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBackPressed();
                        }
                    });
                }

                mBackTV = (TextView) mToolbar.findViewById(R.id.layout_toolbar_back_text);

                mSaveBtn = (ImageView) mToolbar.findViewById(R.id.layout_btn_save);
                if (mSaveBtn != null) {
                    mSaveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The save button works through mSavedHelper with the current stub and
                            // origin. It therefore always acts on whatever page pageSelected last
                            // made current.
                            mApplication.mSavedHelper.onSavedItemClicked(Activity_ArticleGallery.this, view, mCurrentStub, stubOrigin, true);
                        }
                    });
                }

                mShareBtn = (ImageView) mToolbar.findViewById(R.id.layout_btn_share);
                if (mShareBtn != null) {
                    mShareBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onShareBtnClicked(view);
                        }
                    });
                }

                mTextResizeBtn = (ImageView) mToolbar.findViewById(R.id.layout_btn_textresize);
                if (mTextResizeBtn != null) {
                    mTextResizeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onTextResizeBtnClicked(view);
                        }
                    });
                }

                mToolbarRightContainer = mToolbar.findViewById(R.id.layout_toolbar_right);
                mSubscriberContainer = (ViewGroup) mToolbar.findViewById(R.id.subscribeButton_container);
                // The subscribe button is looked up inside its container. It only gets a click
                // listener for partial-access users while the paywall is not open.
                mCreditSubscribeBtn = (TextView) mSubscriberContainer.findViewById(R.id.credit_subscribebtn);
                if (mCreditSubscribeBtn != null) {
                    if (User.USERACCESSLEVEL.equals(PeltatoEnums.UserAccessLevel.PARTIALACCESS)) {
                        if (!PeltatoUtils.isPaywallOpen())
                            mCreditSubscribeBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    onSubscribeBtnClicked();
                                }
                            });
                    }
                }
            }

            mViewPager = (ViewPager) findViewById(R.id.layout_viewpager);
            viewContainer = findViewById(R.id.fragment_container);
            if (mViewPager != null) {
                // Only onPageSelected does work. Any exception from pageSelected is caught here so
                // a bad page cannot break paging.
                mOnPageChangedListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        try {
                            pageSelected(position);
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

            mWelcomeBar = findViewById(R.id.layout_container_top);
            if (mWelcomeBar != null) {
                mWelcomeBarBtn = mWelcomeBar.findViewById(R.id.layout_imageview_plusminus);
                if (mWelcomeBarBtn != null) {
                    mWelcomeBarBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onWelcomeClosed(view);
                        }
                    });
                }

                TextView tmpTV = (TextView) mWelcomeBar.findViewById(R.id.layout_textview_welcome);
                if (tmpTV != null)
                    tmpTV.setText(Html.fromHtml(getResources().getString(R.string.reader_articlegreeting)));
            }

            mPagerBar = findViewById(R.id.layout_container_bottom);
            if (mPagerBar != null) {
                // The left and right pager-bar containers share one listener. onPagerBarClicked
                // tells them apart by view id.
                View.OnClickListener mClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPagerBarClicked(view);
                    }
                };

                mPagerBarTV = (TextView) mPagerBar.findViewById(R.id.pageCountreader);
                mLeftBtn = mPagerBar.findViewById(R.id.layout_container_left);
                if (mLeftBtn != null) {
                    mLeftBtnText = (TextView) mLeftBtn.findViewById(R.id.layout_textview_left);
                    mLeftBtnIV = (ImageView) mLeftBtn.findViewById(R.id.layout_imageview_left);
                    mLeftBtn.setOnClickListener(mClick);
                }

                mRightBtn = mPagerBar.findViewById(R.id.layout_container_right);
                if (mRightBtn != null) {
                    mRightBtnText = (TextView) mRightBtn.findViewById(R.id.layout_textview_right);
                    mRightBtnIV = (ImageView) mRightBtn.findViewById(R.id.layout_imageview_right);
                    mRightBtn.setOnClickListener(mClick);
                }
            }

            mVideoPlayerHolder = findViewById(R.id.layout_videoplayerHolder);
            mFragContainer2 = (FrameLayout) findViewById(R.id.layout_fragmentHolder2);
            mInterstitalContainer = (InterstitialAdvert) findViewById(R.id.layout_interstitialad);
            if (mInterstitalContainer != null) {
                // The interstitial ad unit string has a {DEVICE} placeholder. It becomes
                // "androidtab" when DeviceUtils.isXLargeTablet is true and "android" otherwise.
                String adUnit = getResources().getString(R.string.ad_unit_id_interstitial);
                if (DeviceUtils.isXLargeTablet(this)) {
                    adUnit = adUnit.replace("{DEVICE}", "androidtab");
                } else {
                    adUnit = adUnit.replace("{DEVICE}", "android");
                }
                mInterstitalContainer.mAdUnit = adUnit;
                // Both interstitial callbacks are empty, so showing or hiding the ad does not
                // change anything in this activity.
                mInterstitalContainer.mListener = new Listeners.Listener_Interstitial() {
                    @Override
                    public void shown() {

                    }

                    @Override
                    public void hidden(boolean hasError) {

                    }
                };
            }


            mAdContainerFL = (RelativeLayout) findViewById(R.id.layout_bannerad);

            mOnLoginClick = new OnOneOffClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Log.d("Alex", "login clicked");
                    mApplication.mLoginHelper.openLoginDialog(Activity_ArticleGallery.this, PeltatoEnums.LoginPageSelected.Login);
                }
            };

            // Sets up the shared Parsely tracker with the site URL resource. Every later
            // argument-less sharedInstance() call in this class returns that tracker.
            ParselyTracker.sharedInstance(getBaseContext().getString(R.string.url_parsely), getBaseContext());
            ParselyTracker.sharedInstance().setDebug(false);
            Log.d("ArticleTracking","Inside OnCreate of Activity_ArticleGallery");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only partial-access users with the paywall closed are affected. If the current stub's access
     * is LIMITED_DENIED, RESTRICTED or PREVIEW, the button is hidden and its container is anchored
     * left of the right-hand toolbar group. Otherwise the container is centred and the button is
     * shown.
     */
    protected void updateSubscribeVisibility() {
        try {
            if (User.USERACCESSLEVEL.equals(PeltatoEnums.UserAccessLevel.PARTIALACCESS)) {
                if (!PeltatoUtils.isPaywallOpen()) {
                    PeltatoEnums.ContentAccessLevel mContentAccess = User.checkFreeCreditRepository(mCurrentStub);

                    RelativeLayout.LayoutParams mContactParams = (RelativeLayout.LayoutParams) mBackButton.getLayoutParams();
                    RelativeLayout.LayoutParams mToolbarRightParams = (RelativeLayout.LayoutParams) mToolbarRightContainer.getLayoutParams();
                    RelativeLayout.LayoutParams mSubscriberParams = (RelativeLayout.LayoutParams) mSubscriberContainer.getLayoutParams();

                    if (mContentAccess == PeltatoEnums.ContentAccessLevel.LIMITED_DENIED ||
                            mContentAccess == PeltatoEnums.ContentAccessLevel.RESTRICTED ||
                            mContentAccess == PeltatoEnums.ContentAccessLevel.PREVIEW) {
                        // Passing 0 as the anchor clears a RelativeLayout verb and 1 sets it, so
                        // the two branches switch between centring and left-of placement.
                        mSubscriberParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        mSubscriberParams.addRule(RelativeLayout.LEFT_OF, mToolbarRightContainer.getId());
                        mCreditSubscribeBtn.setVisibility(View.GONE);
                    } else {
                        mSubscriberParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                        mSubscriberParams.addRule(RelativeLayout.LEFT_OF, 0);
                        mCreditSubscribeBtn.setVisibility(View.VISIBLE);
                    }

                    // All three layout params are set back so the toolbar lays out again. Only the
                    // subscriber params actually change.
                    mSubscriberContainer.setLayoutParams(mSubscriberParams);
                    mBackButton.setLayoutParams(mContactParams);
                    mToolbarRightContainer.setLayoutParams(mToolbarRightParams);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the parent section name in two cases. The first is a non-phone device when the origin
     * is not FromSearch. The second is when the current stub's access is RESTRICTED or PREVIEW.
     * Any other case, including an empty parent name, falls back to the "Back" string.
     */
    protected void updateBackBtnText() {
        try {
            if (mCurrentStub != null && mBackTV != null) {
                PeltatoEnums.ContentAccessLevel contentAccess = User.checkFreeCreditRepository(mCurrentStub);
                if (!TextUtils.isEmpty(mParentName) && (stubOrigin != MyApplication.StubOrigin.FromSearch && !DeviceUtils.isPhone(this))) {
                    mBackTV.setText(mParentName);
                } else if (!TextUtils.isEmpty(mParentName) && (contentAccess == PeltatoEnums.ContentAccessLevel.RESTRICTED || contentAccess == PeltatoEnums.ContentAccessLevel.PREVIEW))
                    mBackTV.setText(mParentName);
                else {
                    mBackTV.setText(getString(R.string.Back));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        try {
            ActionBar mActionBar = getSupportActionBar();
            if (mActionBar != null) {
                mActionBar.setDisplayShowTitleEnabled(false);
                mActionBar.setDisplayHomeAsUpEnabled(false);
                mActionBar.setDisplayShowHomeEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_articlegallery;
    }

    @Override
    protected void preSetupExtras() {

    }

    @Override
    protected void setupContents() {
        super.setupContents();
        try {
            // Loaded before the extras so the interstitial reload in onConfigurationChanged always
            // has a frequency.
            mAdFreq = getResources().getInteger(R.integer.adfreq_articlegallery);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("parentsection"))
                    mParentName = extras.getString("parentsection");

                // The identifier keys the stored list. That list becomes mStubList only when it is
                // not empty, and the origin switch below may replace it.
                if (extras.containsKey("dbid_article")) {
                    mDataIdentifier = extras.getString("dbid_article");
                    if (((ArrayList<StubModel>) MyDataHolder.getInstance().getData(mDataIdentifier)).size() > 0)
                        mStubList = (ArrayList<StubModel>) MyDataHolder.getInstance().getData(mDataIdentifier);
                }

                // Only the Reader branch uses this value as an index. At the end of the method it
                // is replaced by the found stub's index.
                if (extras.containsKey("stubposition"))
                    mCurrentPosition = extras.getInt("stubposition");

                if (extras.containsKey("stuborigin"))
                    stubOrigin = (MyApplication.StubOrigin) extras.getSerializable("stuborigin");

                if (extras.containsKey("moduleId"))
                    mOriginModule = extras.getString("moduleId");
            }

            switch (stubOrigin) {
                // Builds the gallery from every module of the photos front. The front is found
                // through the link of the SectionModel stored under "dbid_mediafront_photos". Only
                // whitelisted items of each module are concatenated, and each module's starting
                // index is recorded.
                case FromPhotos:
                    Object mPhotosSectionObject = MyDataHolder.getInstance().getData("dbid_mediafront_photos");
                    if (mPhotosSectionObject instanceof SectionModel) {
                        Object mPhotosFrontObject = MyDataHolder.getInstance().getData(((SectionModel) mPhotosSectionObject).link);
                        if (mPhotosFrontObject instanceof SectionFrontModel) {
                            mSectionFrontModel = (SectionFrontModel) mPhotosFrontObject;
                            if (mSectionFrontModel.content != null && mSectionFrontModel.content.size() > 0) {
                                mStubList = new ArrayList<StubModel>();
                                mModuleIndex = new SparseArray<>();
                                for (ModuleModel mPhotoModule : mSectionFrontModel.content) {
                                    if (mPhotoModule.items != null && mPhotoModule.items.size() > 0) {
                                        // The starting stub is searched in the unfiltered items of
                                        // each module until one matches, so a match in an earlier
                                        // module wins.
                                        if (mCurrentStub == null) {
                                            for (StubModel stub : mPhotoModule.items) {
                                                if (stub.id.equalsIgnoreCase(mDataIdentifier)) {
                                                    mCurrentStub = stub;
                                                    break;
                                                }
                                            }
                                        }

                                        ArrayList<StubModel> mTempItems = applyWhiteListFilter(mPhotoModule.items, mPhotoModule);
                                        if (mTempItems != null) {
                                            // The key is the list size before adding. With modules
                                            // of 3 and 4 kept items, the keys are 0 and 3.
                                            mModuleIndex.put(mStubList.size(), mPhotoModule.guid);
                                            mStubList.addAll(mTempItems);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Keeps the list taken from the extras without filtering or locating a starting
                // stub, so the final indexOf sees a null mCurrentStub.
                case FromFollowed:
                    break;
                // These origins page through the stored list after whitelist filtering. The
                // section front is looked up only for the Parsely referrer, and this branch leaves
                // mModuleIndex unset.
                case Related:
                case FromSearch:
                case FromSaved:
                case FromDeeplink:
                case BreakingNews:
                    Object mStubListObject = MyDataHolder.getInstance().getData(mDataIdentifier);
                    if (mStubListObject instanceof ArrayList<?>) {
                        ArrayList<StubModel> mTempList = (ArrayList<StubModel>) mStubListObject;
                        mStubList = applyWhiteListFilter(mTempList, null);
                        // Runs only on the filtered list, so a starting stub whose type is
                        // filtered out leaves mCurrentStub null.
                        for (StubModel stub : mStubList) {
                            if (stub.id.equalsIgnoreCase(mDataIdentifier)) {
                                mCurrentStub = stub;
                                break;
                            }
                        }

                        // Matches the parent name against section titles first, then against tab
                        // titles. A hit on a tab breaks out of both loops through the label.
                        Object mFrontSecList = MyDataHolder.getInstance().getData("dbid_frontsectionlist");
                        if (mFrontSecList instanceof ArrayList) {
                            SectionModel relatedSection = null;
                            ArrayList<SectionModel> sectionList = (ArrayList<SectionModel>) mFrontSecList;
                            sectionLoop:
                            for (SectionModel section : sectionList) {
                                if (mParentName.equalsIgnoreCase(section.title)) {
                                    relatedSection = section;
                                    break;
                                } else if (section.tabs != null && section.tabs.size() > 0) {
                                    for (SectionModel tab : section.tabs) {
                                        if (mParentName.equalsIgnoreCase(tab.title)) {
                                            relatedSection = tab;
                                            break sectionLoop;
                                        }
                                    }
                                }
                            }

                            // With no title match, the section stored under
                            // "dbid_mytowns_selected" is used as the section front source.
                            if (relatedSection == null) {
                                Object mTowns = MyDataHolder.getInstance().getData("dbid_mytowns_selected");
                                if (mTowns instanceof SectionModel) {
                                    relatedSection = (SectionModel) mTowns;
                                }
                            }

                            if (relatedSection != null) {
                                Object relatedSectionFrontObject = MyDataHolder.getInstance().getData(relatedSection.link);
                                if (relatedSectionFrontObject instanceof SectionFrontModel) {
                                    mSectionFrontModel = (SectionFrontModel) relatedSectionFrontObject;
                                }
                            }
                            // Only set when the stored list was found, and set even when no
                            // section front was found.
                            isRealtedArticle = true;
                        }
                    }
                    break;
                // Reader layout: pager bar shown with the content placed above it, banner, save
                // and share hidden, text resize shown. Paging is by the position extra.
                case Reader:
                    // Adding an ABOVE rule tied to the bar's id keeps the bottom bar from covering
                    // the content.
                    if (mPagerBar != null) {
                        View mFoundation = findViewById(R.id.layout_foundation);
                        if (mFoundation != null) {
                            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mFoundation.getLayoutParams();
                            mParams.addRule(RelativeLayout.ABOVE, mPagerBar.getId());
                            mFoundation.setLayoutParams(mParams);
                        }
                        mPagerBar.setVisibility(View.VISIBLE);
                    }

                    if (mAdContainerFL != null)
                        mAdContainerFL.setVisibility(View.GONE);
                    if (mSaveBtn != null)
                        mSaveBtn.setVisibility(View.GONE);
                    if (mShareBtn != null)
                        mShareBtn.setVisibility(View.GONE);
                    if (mTextResizeBtn != null)
                        mTextResizeBtn.setVisibility(View.VISIBLE);
                    fromPaperTab=true;
                    if (mWelcomeBar != null) {
                        // The welcome bar only appears while User.ARTICLE_WELCOMEBANNER is false.
                        // It closes itself after 4000 ms if still visible, and onWelcomeClosed
                        // then sets that flag.
                        if (!User.ARTICLE_WELCOMEBANNER) {
                            mWelcomeBar.setVisibility(View.VISIBLE);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mWelcomeBar != null && mWelcomeBar.getVisibility() == View.VISIBLE)
                                        onWelcomeClosed(mWelcomeBar);
                                }
                            }, 4000);
                        }
                    }

                    Object mStubListObject1 = MyDataHolder.getInstance().getData(mDataIdentifier);
                    if (mStubListObject1 instanceof ArrayList<?>) {
                        ArrayList<StubModel> mTempList = (ArrayList<StubModel>) mStubListObject1;
                        mStubList = applyWhiteListFilter(mTempList, null);
                        // The position extra indexes the filtered list, so it must count only kept
                        // items.
                        mCurrentStub = mStubList.get(mCurrentPosition);
                    }
                    break;
                // Any other origin builds the list from the parent section's front. On extra-large
                // tablets with a big box, the tablet merge below is used. Otherwise every module's
                // whitelisted items are concatenated in content order.
                default:
                    // Same section lookup as the related branch, but here the front's modules
                    // become the pages.
                    Object mFrontSecList = MyDataHolder.getInstance().getData("dbid_frontsectionlist");
                    if (mFrontSecList instanceof ArrayList) {
                        SectionModel relatedSection = null;
                        ArrayList<SectionModel> sectionList = (ArrayList<SectionModel>) mFrontSecList;
                        sectionLoop:
                        for (SectionModel section : sectionList) {
                            if (mParentName.equalsIgnoreCase(section.title)) {
                                relatedSection = section;
                                break;
                            } else if (section.tabs != null && section.tabs.size() > 0) {
                                for (SectionModel tab : section.tabs) {
                                    if (mParentName.equalsIgnoreCase(tab.title)) {
                                        relatedSection = tab;
                                        break sectionLoop;
                                    }
                                }
                            }
                        }

                        if (relatedSection == null) {
                            Object mTowns = MyDataHolder.getInstance().getData("dbid_mytowns_selected");
                            if (mTowns instanceof SectionModel) {
                                relatedSection = (SectionModel) mTowns;
                            }
                        }

                        if (relatedSection != null) {
                            Object relatedSectionFrontObject = MyDataHolder.getInstance().getData(relatedSection.link);
                            if (relatedSectionFrontObject instanceof SectionFrontModel) {
                                mSectionFrontModel = (SectionFrontModel) relatedSectionFrontObject;
                                if (mSectionFrontModel.content != null && mSectionFrontModel.content.size() > 0) {
                                    mStubList = new ArrayList<StubModel>();
                                    mModuleIndex = new SparseArray<>();
                                    mModuleStubMap = new SparseArray<>();
                                    // The tablet path needs both the tablet check and a big box
                                    // with an item list. Without them the plain concatenation
                                    // below is used.
                                    if (DeviceUtils.isXLargeTablet(mApplication) && mSectionFrontModel.mBigBox != null && mSectionFrontModel.mBigBox.items != null) {
                                        // Works on a copy with the big box removed, so the shared
                                        // front model's content list is not changed.
                                        ArrayList<ModuleModel> mTabletModule = new ArrayList<>(mSectionFrontModel.content);
                                        mTabletModule.remove(mSectionFrontModel.mBigBox);
                                        ModuleModel mHeroModule = null, mFeaturedContent = null, mSpecialReport = null,
                                                mTopStories = null;
                                        // Modules are found by their module name. The loop does
                                        // not break, so if a name appears twice the last one is
                                        // kept.
                                        for (int i = 0; i < mTabletModule.size(); i++) {
                                            if (mTabletModule.get(i).module.equalsIgnoreCase("featured-content")) {
                                                mFeaturedContent = mTabletModule.get(i);
                                            }
                                            if (mTabletModule.get(i).module.equalsIgnoreCase("special-report")) {
                                                mSpecialReport = mTabletModule.get(i);
                                            }
                                            if (mTabletModule.get(i).module.equalsIgnoreCase("top-stories")) {
                                                mTopStories = mTabletModule.get(i);
                                            }
                                            if (mTabletModule.get(i).module.equalsIgnoreCase("hero-module")) {
                                                mHeroModule = mTabletModule.get(i);
                                            }
                                        }

                                        String mBigBoxGuid = null;
                                        String mBigbodTopStubId = null;

                                        if (mSectionFrontModel.mBigBox.items.size() > 0) {
                                            mBigBoxGuid = mSectionFrontModel.mBigBox.guid;
                                            mBigbodTopStubId = mSectionFrontModel.mBigBox.items.get(0).id;
                                        }

                                        // The big box is matched by its guid or by its first stub
                                        // id, and either match selects its first stub. Otherwise
                                        // the top stories are searched, but only when the origin
                                        // module is top stories.
                                        if (mCurrentStub == null) {
                                            if (mDataIdentifier.equalsIgnoreCase(mBigBoxGuid) || mDataIdentifier.equalsIgnoreCase(mBigbodTopStubId)) {
                                                mCurrentStub = mSectionFrontModel.mBigBox.items.get(0);
                                            } else if (mTopStories != null && mOriginModule.equalsIgnoreCase(mTopStories.guid)) {
                                                for (StubModel stub : mTopStories.items) {
                                                    if (stub.id.equalsIgnoreCase(mDataIdentifier)) {
                                                        mCurrentStub = stub;
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        // Modules before this index are already merged into the list above
                                        int mIndexOffset = 2;
                                        // Hero items are added first without filtering. Each one
                                        // is mapped to the hero module unless an earlier module
                                        // already claimed it.
                                        if (mHeroModule != null) {
                                            mStubList.addAll(mHeroModule.items);

                                            for (StubModel stub : mHeroModule.items) {
                                                if (mCurrentStub == null && stub.id.equalsIgnoreCase(mDataIdentifier)) {
                                                    mCurrentStub = stub;
                                                }
                                                if (mModuleStubMap.get(stub.hashCode(), null) == null)
                                                    mModuleStubMap.put(stub.hashCode(), mHeroModule.module);
                                            }
                                        }

                                        // A null module or empty list gives null here, and that
                                        // moves the loop start back to 0.
                                        ArrayList<StubModel> mTopStoriesTempItems = applyWhiteListFilter(mTopStories != null ? mTopStories.items : null, mTopStories);
                                        if (mTopStoriesTempItems != null) {
                                            // For example, 4 filtered top stories T1 to T4 and big
                                            // box B1, B2 give [T1, T2, B1, B2, T3, T4] with keys
                                            // 0, 2 and 4. With one filtered story the start
                                            // becomes 1.
                                            int mBigBoxStart = Math.min(2, mTopStoriesTempItems.size());
                                            // Position 0 maps to the top-stories guid and the
                                            // big-box start to the big-box guid. The key just after
                                            // the big-box items maps back to top stories. Later
                                            // puts at an equal key overwrite earlier ones.
                                            mModuleIndex.put(0, mTopStories.guid);
                                            mModuleIndex.put(mBigBoxStart, mSectionFrontModel.mBigBox.guid);
                                            mModuleIndex.put(mBigBoxStart + mSectionFrontModel.mBigBox.items.size(), mTopStories.guid);
                                            // Big-box items are inserted at index 2, after the
                                            // first two filtered top stories, or at the end of a
                                            // shorter filtered list.
                                            mTopStoriesTempItems.addAll(mBigBoxStart, mSectionFrontModel.mBigBox.items);
                                            for (StubModel stub : mTopStoriesTempItems) {
                                                if (mModuleStubMap.get(stub.hashCode(), null) == null)
                                                    mModuleStubMap.put(stub.hashCode(), mTopStories.module);
                                            }
                                            mStubList.addAll(mTopStoriesTempItems);

                                            // Only the first featured item is used. It is inserted
                                            // at the featured module's index in the full content
                                            // list, and the big box counts in that index.
                                            if (mFeaturedContent != null) {
                                                StubModel mTopFeaturedItem = mFeaturedContent.items.get(0);
                                                mStubList.add(mSectionFrontModel.content.indexOf(mFeaturedContent), mTopFeaturedItem);
                                                if (mModuleStubMap.get(mTopFeaturedItem.hashCode(), null) == null)
                                                    mModuleStubMap.put(mTopFeaturedItem.hashCode(), mFeaturedContent.module);
                                            }

                                            // Special-report items are inserted as a block at that
                                            // module's index in the full content list. The
                                            // featured insert above has already shifted later
                                            // items.
                                            if (mSpecialReport != null) {
                                                mStubList.addAll(mSectionFrontModel.content.indexOf(mSpecialReport), mSpecialReport.items);
                                                for (StubModel stub : mSpecialReport.items) {
                                                    if (mModuleStubMap.get(stub.hashCode(), null) == null)
                                                        mModuleStubMap.put(stub.hashCode(), mSpecialReport.module);
                                                }
                                            }
                                        } else {
                                            // With no filtered top stories, every tablet module is
                                            // processed in the loop below.
                                            mIndexOffset = 0;
                                        }

                                        // Each remaining module is added like in the phone path:
                                        // start index recorded, stubs mapped, and its items
                                        // searched when it is the origin module.
                                        if (mTabletModule.size() > mIndexOffset) {
                                            for (int i = mIndexOffset; i < mTabletModule.size(); i++) {
                                                ModuleModel mGridModule = mTabletModule.get(i);
                                                ArrayList<StubModel> mTempItems = applyWhiteListFilter(mGridModule.items, mGridModule);
                                                if (mTempItems != null) {
                                                    mModuleIndex.put(mStubList.size(), mGridModule.guid);
                                                    mStubList.addAll(mTempItems);
                                                    for (StubModel stub : mTempItems) {
                                                        if (mModuleStubMap.get(stub.hashCode(), null) == null)
                                                            mModuleStubMap.put(stub.hashCode(), mGridModule.module);
                                                    }

                                                    if (mCurrentStub == null && mOriginModule.equalsIgnoreCase(mGridModule.guid)) {
                                                        for (StubModel stub : mGridModule.items) {
                                                            if (stub.id.equalsIgnoreCase(mDataIdentifier)) {
                                                                mCurrentStub = stub;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Walks the modules in content order, skipping null or
                                        // empty item lists.
                                        for (ModuleModel mModModule : mSectionFrontModel.content) {
                                            if (mModModule.items != null && mModModule.items.size() > 0) {
                                                // The starting stub is only searched inside the
                                                // module named by the "moduleId" extra, so an
                                                // identical id in another module is never picked.
                                                if (mCurrentStub == null && mOriginModule.equalsIgnoreCase(mModModule.guid)) {
                                                    for (StubModel stub : mModModule.items) {
                                                        if (stub.id.equalsIgnoreCase(mDataIdentifier)) {
                                                            mCurrentStub = stub;
                                                            break;
                                                        }
                                                    }
                                                }

                                                // A null result, from an excluded module name or no
                                                // kept items, adds nothing and records no index.
                                                ArrayList<StubModel> mTempItems = applyWhiteListFilter(mModModule.items, mModModule);
                                                if (mTempItems != null) {
                                                    mModuleIndex.put(mStubList.size(), mModModule.guid);
                                                    for (StubModel stub : mTempItems) {
                                                        if (mModuleStubMap.get(stub.hashCode(), null) == null)
                                                            mModuleStubMap.put(stub.hashCode(), mModModule.module);
                                                    }
                                                    mStubList.addAll(mTempItems);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
            }

            // Runs whether or not a list was built, so the back label is set even when the gallery
            // stays empty.
            updateBackBtnText();
            if (mStubList != null) {
                mTotalCount = mStubList.size();
                if (mTotalCount > 0) {
                    // indexOf gives -1 when the starting stub is null or absent.
                    // populateArticleGallery treats -1 as the related-article case.
                    mCurrentPosition = mStubList.indexOf(mCurrentStub);
                    populateArticleGallery();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<StubModel> applyWhiteListFilter(ArrayList<StubModel> itemList, ModuleModel moduleModel) {
        // Returns a new list of the items whose content type is in the allowed set, in their
        // original order. Modules named popular-topics, eat-in-destination, seasonal-list,
        // sponsor-module or vertical-video-list return null. So does a null or empty item list, or
        // any exception.
        try {
            if (moduleModel != null) {
                switch (moduleModel.module) {
                    case "popular-topics":
                    case "eat-in-destination":
                    case "seasonal-list":
                    case "sponsor-module":
                    case "vertical-video-list":
                        return null;
                }
            }

            if (itemList != null && itemList.size() > 0) {
                ArrayList<StubModel> mFilteredItems = new ArrayList<>();
                for (StubModel item : itemList) {
                    // The listed types fall through to break and are kept. Every other type is
                    // collected in mFilteredItems as a reject.
                    switch ((ParserConsts.PeltatoContentType) item.contentType) {
                        case ARTICLE:
                        case VIDEO_ARTICLE:
                        case PHOTOLIST:
                        case GALLERYARTICLE:
                        case WEBLINK:
                        case WEBVIEW:
                        case IMAGEGALLERY:
                        case VIDEO:
                        case VIDEO360:
                        case LIVEVIDEO:
                        case POLL:
                        case QUIZ:
                        case AUDIOARTICLE:
                            break;
                        default:
                            mFilteredItems.add(item);
                            break;
                    }
                }

                mFilteredItems.trimToSize();
                // The result is a copy of the input minus the rejects. For ARTICLE, X and VIDEO,
                // where X is not in the set, the rejects are [X] and the result is [ARTICLE,
                // VIDEO].
                ArrayList<StubModel> mTempStubModel = new ArrayList<>(itemList);
                mTempStubModel.removeAll(mFilteredItems);
                mTempStubModel.trimToSize();
                return mTempStubModel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void populateArticleGallery() {
        // Creates the adapter over mStubList and shows the starting page. Once this has run,
        // getRegisteredFragment, instantiateItem and the resize and credit callbacks can reach the
        // pages.
        try {
            mAdapter = new Adapter_ArticleGallery(getSupportFragmentManager());
            mAdapter.mParentName = mParentName;
            mAdapter.mlist = mStubList;
            mAdapter.mModuleStubMap = mModuleStubMap;
            mAdapter.stubOrigin = stubOrigin;
            mAdapter.mOnLoginClick = mOnLoginClick;
            // Video fragments send resize requests through this listener to resizeVideoCommand,
            // which moves the player view between the page and the activity holder.
            mAdapter.mResizeOrder = new Listeners.Listener_VideoResize() {
                @Override
                public void onVideoResize(String videoID, boolean fullscreen, boolean isResize, boolean needsOrientation) {
                    resizeVideoCommand(videoID, fullscreen, isResize, needsOrientation);
                }
            };
            mViewPager.setAdapter(mAdapter);
            mViewPager.setCurrentItem(mCurrentPosition);
            // Position 0 is handled by calling pageSelected directly, so the first page gets the
            // same per-page setup as pages chosen later.
            if (mCurrentPosition == 0) {
                pageSelected(mCurrentPosition);
            } else {
                // -1 means the starting stub was not in the list. The flag makes onResume track
                // stub 0 and lets the tracking method read the referrer saved by the previous
                // gallery.
                if (mCurrentPosition == -1) {
                    isFromRelatedArticleFromInsideGalary = true;
                }
            }
            // The credit listener exists only for partial-access users with the paywall closed.
            // Its addToRepository callback charges the current page through
            // freeCreditModification.
            if (User.USERACCESSLEVEL == PeltatoEnums.UserAccessLevel.PARTIALACCESS) {
                if (!PeltatoUtils.isPaywallOpen()) {
                    mAdapter.mCreditChangeListener = new Listeners.Listener_CreditChange() {
                        @Override
                        public void onLoginSelected(boolean isSubscribe) {

                        }

                        @Override
                        public void addToRepository() {
                            freeCreditModification();
                        }
                    };
                }
            }
            mAdapter.mSelectedIndex = mCurrentPosition;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void resizeVideoCommand(String videoID, boolean fullscreen, boolean isResize, boolean orientation) {
        // Looks in the current page for the child fragment tagged "fragvideo" plus the video id.
        // If it is a Fragment_BrightCovePlayer, the video is paused and its view detached. When
        // fullscreen is true, the view goes back to the page, the app bar is shown and the
        // rotation lock restored. When false, the view moves into the activity's second fragment
        // holder, the app bar is hidden and the orientation follows the sensor.
        try {
            String mFragmentVideoTag = "fragvideo" + videoID;
            Fragment currentFrag = mAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
            Fragment videoFrag = currentFrag.getChildFragmentManager().findFragmentByTag(mFragmentVideoTag);

            Fragment_BrightCovePlayer videoPlayerV4 = null;
            if (videoFrag instanceof Fragment_BrightCovePlayer)
                videoPlayerV4 = (Fragment_BrightCovePlayer) videoFrag;

            if (videoPlayerV4 != null) {
                videoPlayerV4.pauseVideo(false);
                View videoActivityView = videoPlayerV4.getView();
                // The view must leave its old parent before it can be added to mFragContainer2 or
                // handed back. A view can only have one parent.
                ViewGroup parentVideoView = (ViewGroup) videoActivityView.getParent();
                parentVideoView.removeView(videoActivityView);

                View returnVideoView;
                if (fullscreen) {
                    returnVideoView = videoActivityView;

                    if (mVideoPlayerHolder != null)
                        mVideoPlayerHolder.setVisibility(View.GONE);
                    if (mAppBarLayout != null)
                        mAppBarLayout.setVisibility(View.VISIBLE);
                    setRotationLock();
                } else {
                    // Passing null tells the page that the view now lives in the activity holder.
                    returnVideoView = null;
                    if (mVideoPlayerHolder != null) {
                        mVideoPlayerHolder.setVisibility(View.VISIBLE);
                        if (mFragContainer2 != null)
                            mFragContainer2.addView(videoActivityView);
                    }
                    if (mAppBarLayout != null)
                        mAppBarLayout.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }

                // The page types take different signatures. Only Fragment_Article receives the
                // video id.
                if (currentFrag instanceof Fragment_ArticleVideo) {
                    ((Fragment_ArticleVideo) currentFrag).resizeVideoCommand(returnVideoView, fullscreen, isResize, orientation);
                } else if (currentFrag instanceof Fragment_Article) {
                    ((Fragment_Article) currentFrag).resizeVideoCommand(videoID, returnVideoView, fullscreen, isResize, orientation);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void freeCreditModification() {
        // Runs the credit check for the current page and its two neighbours, which the pager keeps
        // built. Only the current page is charged, with addToRepo true. The banner is then
        // reloaded because the access level may have changed.
        try {
            if (mAdapter != null && mViewPager != null) {
                // This local shadows the field and reads the pager's current item, so it is
                // correct even after a configuration change.
                int mCurrentPosition = mViewPager.getCurrentItem();
                updateCreditUIDisplay(mCurrentPosition, true);

                // The neighbour checks are bounded to 0 and mlist.size() - 1. At the first page
                // only the next page is checked.
                int mNewPosition = mCurrentPosition - 1;
                if (mNewPosition >= 0)
                    updateCreditUIDisplay(mNewPosition, false);

                mNewPosition = mCurrentPosition + 1;
                if (mNewPosition < mAdapter.mlist.size())
                    updateCreditUIDisplay(mNewPosition, false);

                loadBannerAd(getResources().getConfiguration());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void pageSelected(int position) {
        // Runs for every page change. It pauses background downloads, moves mCurrentStub, then
        // refreshes the pager bar, app bar, save icon, subscribe button, back label, banner,
        // rating count, origin module and Parsely tracking.
        try {
            if (mApplication != null && mApplication.mBackgroundDownloadHelper != null)
                mApplication.mBackgroundDownloadHelper.onPause(true);

            // The position is used directly on mStubList, so it must be a valid pager index.
            mCurrentStub = mStubList.get(position);
            // After a configuration change the next selection only clears the flag.
            // mCurrentPosition and the old page's database are left as they were.
            if (mConfigChanged) {
                mConfigChanged = false;
            } else {
                if (mAdapter != null) {
                    // mCurrentPosition still holds the previous page here, so the database reset
                    // applies to the photo list being left.
                    Fragment currentFrag = (Fragment) mAdapter.getRegisteredFragment(mCurrentPosition);
                    if (currentFrag instanceof Fragment_PhotoList) {
                        ((Fragment_PhotoList) currentFrag).resetOmnitureDatabase();
                    }
                }
                mCurrentPosition = position;
            }
            checkReaderArticleChange(position);
            // Passing true expands the app bar on each new page when it is collapsed.
            toggleActionBarExpansion(true);

            // Native ad stubs and Reader origin have no save button. For every other page it is
            // shown and its state is reloaded through checkBookmarks.
            if (mCurrentStub instanceof NativoModel || (MyApplication.StubOrigin.Reader == stubOrigin)) {
                if (mSaveBtn != null)
                    mSaveBtn.setVisibility(View.GONE);
            } else {
                if (mSaveBtn != null)
                    mSaveBtn.setVisibility(View.VISIBLE);
                checkBookmarks();
            }
            updateSubscribeVisibility();
            updateBackBtnText();
            loadBannerAd(getResources().getConfiguration());
            // The rating counter only counts pages while the user has not opted out.
            if (!User.RATING_DONTSHOW)
                increaseArticleCount();

            findOriginModule(position);
            // Reader origin never reaches Parsely tracking, because setupContents sets
            // fromPaperTab for it.
            if (!fromPaperTab)
            parselyArticleTrackinghandling(position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parselyArticleTrackinghandling(int position) {
        // Tracks a Parsely page view and starts engagement for the page's share link. This only
        // happens for article, photo list, video or reader page types and only when the stub has a
        // link. Before switching to a new position, the queue is flushed and the old engagement
        // and flush timer are stopped.
        try {
        // getItem is only used for its type check. The tracked data comes from mCurrentStub.
        Fragment currentFrag = (Fragment) mAdapter.getItem(position);
        if (currentFrag instanceof Fragment_Article || currentFrag instanceof Fragment_PhotoList || currentFrag instanceof Fragment_ArticleVideo
                || currentFrag instanceof Fragment_ArticleReader) {
                if (position != fragmentTempPosition) {
                    ParselyTracker.sharedInstance().flushEventQueue();
                    ParselyTracker.sharedInstance().stopEngagement();
                    ParselyTracker.sharedInstance().stopFlushTimer();
                    fragmentTempPosition = position;
                }

                if (mCurrentStub!=null&&mCurrentStub.link!=null) {
                String postUrl = mCurrentStub.shareLink;

                // Referrer choice: a deeplink uses the stored section URL. The related-article
                // case uses the share link the previous gallery saved, and then deletes it.
                // Otherwise the referrer comes from the section front link, but only when none is
                // held yet.
                if (stubOrigin == MyApplication.StubOrigin.FromDeeplink) {
                    previousVisitedRefUrl = (String) MyDataHolder.getInstance().getData("section_url_for_articles");
                }else if(isFromRelatedArticleFromInsideGalary){
                    previousVisitedRefUrl = (String) MyDataHolder.getInstance().getData("ArticleSharelink");
                    MyDataHolder myData = MyDataHolder.getInstance();
                    myData.removeData("ArticleSharelink");
                    isFromRelatedArticleFromInsideGalary = false;
                }
                else {
                    // The referrer is the front link with "/json" and the device query removed.
                    // The first branch is skipped for related origins, but the second still fills
                    // an empty referrer from any section front.
                    if (mSectionFrontModel != null && mSectionFrontModel.link != null && !mSectionFrontModel.link.isEmpty() && previousVisitedRefUrl == null && !isRealtedArticle) {
                        previousVisitedRefUrl = mSectionFrontModel.link.replace("/json", "").replace("?device=androidphone-a5", "").replace("?device=androidphone-a5", "");
                        isRealtedArticle = false;
                    }else if(previousVisitedRefUrl==null && mSectionFrontModel != null){
                        previousVisitedRefUrl = mSectionFrontModel.link.replace("/json", "").replace("?device=androidphone-a5", "").replace("?device=androidphone-a5", "");
                    }
                    // Saving the current share link lets a related-article gallery opened from
                    // this page use it as its referrer.
                    MyDataHolder myData = MyDataHolder.getInstance();
                    myData.saveData("ArticleSharelink", (String) postUrl);
                }

                String postName = null;
                String postSection = null;
                String imageUrl = null;

                if (mCurrentStub.headline != null)
                    postName = mCurrentStub.headline;

                if (mCurrentStub.sectionName != null)
                    postSection = mCurrentStub.sectionName;

                if (mCurrentStub.image != null)
                    imageUrl = mCurrentStub.image.image_path;

                // Only section, thumbnail URL and title are passed. The other metadata slots are
                // null.
                ParselyMetadata metadata = new ParselyMetadata(null, null, postSection, null,
                        imageUrl, postName, null);

                // The same URL and referrer go to the page view and to the engagement session, so
                // the two line up for this page.
                ParselyTracker.sharedInstance().trackPageview(postUrl, previousVisitedRefUrl, metadata, null);
                Log.d("ArticleTracking","Current visible postName is : "+postName);
                ParselyTracker.sharedInstance().startEngagement(postUrl, previousVisitedRefUrl);
                // The next tracked page will report this page as its referrer.
                previousVisitedRefUrl = postUrl;

            }
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findOriginModule(int abPos) {
        // Finds which module a position belongs to through mModuleIndex. An exact key match
        // returns its guid. Otherwise the largest key below the position wins. With keys 0, 5 and
        // 9, position 7 gives the guid stored at 5. A null map or a position below every key
        // leaves mOriginModule unchanged.
        try {
            if (mModuleIndex != null) {
                if (mModuleIndex.indexOfKey(abPos) < 0) {
                    // SparseArray keys are kept in ascending order, so walking from the end finds
                    // the nearest lower start first.
                    for (int i = mModuleIndex.size() - 1; i >= 0; i--) {
                        if (abPos > mModuleIndex.keyAt(i)) {
                            mOriginModule = mModuleIndex.valueAt(i);
                            return;
                        }
                    }
                } else {
                    mOriginModule = mModuleIndex.get(abPos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void checkReaderArticleChange(int position) {
        // Updates the reader pager bar when it is visible, and in Reader origin can store the
        // current article's guid for the caller to return to.
        try {
            //PagerBar check
            if (mPagerBar != null && mPagerBar.getVisibility() == View.VISIBLE) {
                boolean mLeftBtnEnabled = true;
                boolean mRightBtnEnabled = true;
                // The first page disables the left button and the last page disables the right
                // one, so the buttons never page out of range.
                if (position == 0) {
                    mLeftBtnEnabled = false;
                } else if (position == (mStubList.size() - 1)) {
                    mRightBtnEnabled = false;
                }

                if (mLeftBtnIV != null)
                    mLeftBtnIV.setEnabled(mLeftBtnEnabled);

                if (mLeftBtnText != null)
                    mLeftBtnText.setEnabled(mLeftBtnEnabled);

                if (mRightBtnIV != null)
                    mRightBtnIV.setEnabled(mRightBtnEnabled);

                if (mRightBtnText != null)
                    mRightBtnText.setEnabled(mRightBtnEnabled);

                // The string's {COUNT} gets the 1-based position and {TOTAL} gets mTotalCount.
                // Position 2 of 10 reads 3 and 10.
                if (mPagerBarTV != null) {
                    String mPageText = getResources().getString(R.string.Articleof);
                    mPageText = mPageText.replace("{COUNT}", Integer.toString(position + 1));
                    mPageText = mPageText.replace("{TOTAL}", Integer.toString(mTotalCount));
                    mPagerBarTV.setText(mPageText);
                }
            }

            //Remember the reader article to return to
            if (stubOrigin == MyApplication.StubOrigin.Reader && (User.RETURN_ARTICLECHANGE == true)) {
                // Reader origin assumes every stub is a ReaderArticleModel. The guid is stored
                // only while User.RETURN_ARTICLECHANGE is on.
                ReaderArticleModel mRam = ((ReaderArticleModel) mCurrentStub);
                MyDataHolder mDataHolder = MyDataHolder.getInstance();
                mDataHolder.saveData("dbid_returnarticleguid", mRam.guid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void toggleActionBarExpansion(boolean b) {
        // Expands or collapses the app bar only when its state differs from b, so repeated calls
        // do not restart the animation.
        try {
            if (mAppBarLayout != null) {
                int totalHeight = mAppBarLayout.getHeight();
                int bottomPos = mAppBarLayout.getBottom();
                // The bar counts as expanded when its bottom equals its height. A 168 px bar with
                // bottom 168 is expanded, while bottom 40 means it is scrolled partly away.
                boolean isExpanded = (totalHeight - bottomPos == 0);
                if (isExpanded != b) {
                    mAppBarLayout.setExpanded(b);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void increaseArticleCount() {
        // Stores the app-wide rating count plus one. pageSelected calls this once per page change.
        User.saveRatingArticleCount(this, User.RATING_ARTICLECOUNT + 1);
    }

    protected void refreshArticlesForUser() {
        // Like freeCreditModification, but the current page is not charged and the banner is not
        // reloaded. It only makes the current page and its neighbours redraw their credit state,
        // for example after login.
        try {
            if (mAdapter != null && mViewPager != null) {
                int mCurrentPosition = mViewPager.getCurrentItem();
                updateCreditUIDisplay(mCurrentPosition, false);

                int mNewPosition = mCurrentPosition - 1;
                if (mNewPosition >= 0)
                    updateCreditUIDisplay(mNewPosition, false);

                mNewPosition = mCurrentPosition + 1;
                // Bounded by the pager adapter's list size, so the last page does not check past
                // the end.
                if (mNewPosition < ((Adapter_ArticleGallery) mViewPager.getAdapter()).mlist.size())
                    updateCreditUIDisplay(mNewPosition, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void updateCreditUIDisplay(int position, boolean addToRepo) {
        // instantiateItem returns the page fragment for the position. Only article and photo-list
        // pages have a credit check, and other types are ignored.
        try {
            Fragment_Basic mInitViewHolder = (Fragment_Basic) mAdapter.instantiateItem(mViewPager, position);
            if (mInitViewHolder instanceof Fragment_Article) {
                ((Fragment_Article) mInitViewHolder).checkCreditCount(((Fragment_Article) mInitViewHolder).mStubModel, addToRepo);
            } else if (mInitViewHolder instanceof Fragment_PhotoList) {
                ((Fragment_PhotoList) mInitViewHolder).checkCreditCount(((Fragment_PhotoList) mInitViewHolder).mStubModel, addToRepo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void checkBookmarks() {
        // Starts a CheckBookmarks task that sets the save icon for the current stub, with video
        // stubs treated like others. The stub is also tagged on the button.
        try {
            if (mCurrentStub != null && mSaveBtn != null) {
                CheckBookmarks bookmarks = new CheckBookmarks(this);
                bookmarks.imageView = mSaveBtn;
                bookmarks.stubModel = mCurrentStub;
                bookmarks.mForceIgnoreVideo = true;
                bookmarks.execute();
                mSaveBtn.setTag(R.id.tag_metaItem, mCurrentStub);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onSaveBtnClicked() {
        // For partial-access users with the paywall closed, saving is refused with a login dialog.
        // Otherwise the current stub is toggled in the saved-items map, the map is written back,
        // and a toast names the content type.
        try {
            if (User.USERACCESSLEVEL.equals(PeltatoEnums.UserAccessLevel.PARTIALACCESS)) {
                if (!PeltatoUtils.isPaywallOpen()) {
                    loadSavedDialog();
                    return;
                }
            }

            if (mCurrentStub != null) {
                // The saved map is keyed by stub id. If it cannot be loaded, nothing is saved and
                // the toast keeps the unexpected-error text.
                LinkedHashMap<String, StubModel> mTempList = mApplication.mSaveIOHelper.loadSavedItems("nv_bookmarked.bodge");
                String mToastMessage = getResources().getString(R.string.saveio_unexpected);
                if (mTempList != null) {
                    if (mTempList.containsKey(mCurrentStub.id)) {
                        mTempList.remove(mCurrentStub.id);
                        mToastMessage = getResources().getString(R.string.savedio_removeditem);
                        if (mSaveBtn != null)
                            mSaveBtn.setSelected(false);
                    } else {
                        mTempList.put(mCurrentStub.id, mCurrentStub);
                        mToastMessage = getResources().getString(R.string.savedio_saveditem);
                        if (mSaveBtn != null)
                            mSaveBtn.setSelected(true);
                    }
                    // These app-wide flags tell other screens that saved items changed. The second
                    // flag is set only when this gallery was opened from the saved list.
                    mApplication.mSavedAltered = true;
                    if (stubOrigin == MyApplication.StubOrigin.FromSaved)
                        mApplication.mSaveSavedAltered = true;

                    mApplication.mSaveIOHelper.saveSavedItems(mTempList, "nv_bookmarked.bodge");
                }

                // The toast's {METAITEM} becomes photo list, photo gallery, video or, by default,
                // article, depending on the stub's class.
                String mContentType = getResources().getString(R.string.contentType_Article);
                if (mCurrentStub instanceof PhotoStubModel) {
                    if (((PhotoStubModel) mCurrentStub).mIsPhotoList) {
                        mContentType = getResources().getString(R.string.contentType_photolist);
                    } else {
                        mContentType = getResources().getString(R.string.contentType_photogallery);
                    }
                } else if (mCurrentStub instanceof VideoModel) {
                    mContentType = getResources().getString(R.string.contentType_Video);
                }
                mToastMessage = mToastMessage.replace("{METAITEM}", mContentType);
                displayToast(mToastMessage, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadSavedDialog() {
        // Shows a dialog that cannot be cancelled by back or an outside touch. Both buttons go to
        // onSavedDialogClick.
        try {
            DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    onSavedDialogClick(dialogInterface, i);
                }
            };

            String mTitle = getResources().getString(R.string.credit_savedisabled_title);
            String mTxt = getResources().getString(R.string.credit_savedisabled);
            AlertDialog mAltDialog = new AlertDialog.Builder(this)
                    .setTitle(mTitle)
                    .setMessage(Html.fromHtml(mTxt))
                    .setPositiveButton("Login", mClickListener)
                    .setNegativeButton("Cancel", mClickListener)
                    .setCancelable(false)
                    .create();
            mAltDialog.setCanceledOnTouchOutside(false);
            modifyAlertDialog(mAltDialog);
            mAltDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSavedDialogClick(DialogInterface dialogInterface, int which) {
        // Dismisses the dialog for either button. Only the positive button opens the login dialog
        // on its login page.
        try {
            if (dialogInterface != null)
                dialogInterface.dismiss();

            if (which == AlertDialog.BUTTON_NEGATIVE) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            } else if (which == AlertDialog.BUTTON_POSITIVE) {
                dialogInterface.dismiss();
                mApplication.mLoginHelper.openLoginDialog(this, PeltatoEnums.LoginPageSelected.Login);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onShareBtnClicked(View view) {
        // Needs a non-empty share link. A playing video on the current page is paused first, and
        // the title, share link and omniture data go to NativeShareHijacker.
        try {
            if (mCurrentStub != null && !TextUtils.isEmpty(mCurrentStub.shareLink)) {
                Fragment fragmentForVideo = mAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
                if (fragmentForVideo instanceof Fragment_ArticleVideo) {
                    // This tag has no video id, unlike the tags resizeVideoCommand builds, so only
                    // a player registered under plain "fragvideo" is paused.
                    String videoFragTag = "fragvideo";
                    Fragment_ArticleVideo videoFragment = (Fragment_ArticleVideo) fragmentForVideo;
                    Fragment fragment = videoFragment.getChildFragmentManager().findFragmentByTag(videoFragTag);
                    if (fragment instanceof Fragment_BrightCovePlayer) {

                        Fragment_BrightCovePlayer mPlayer = (Fragment_BrightCovePlayer) fragment;
                        if (!mPlayer.mIsPaused)
                            mPlayer.pauseVideo(true);
                    }
                }
                NativeShareHijacker nShare = new NativeShareHijacker(this);
                nShare.setupHijacker(mCurrentStub.title, mCurrentStub.shareLink, mCurrentStub.omniture);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onTextResizeBtnClicked(View view) {
        // Opens a slider dialog with positions 0 to 3. On release it stores a slider value and a
        // zoom value and tells the reader pages around the current one to re-render.
        try {
            AlertDialog.Builder mybuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View mRootView = inflater.inflate(R.layout.dialog_textresize, (ViewGroup) findViewById(R.layout.activity_articlegallery));
            final SeekBar textSizeSeekbar = (SeekBar) mRootView.findViewById(R.id.sliderTextSize);
            textSizeSeekbar.incrementProgressBy(2);
            textSizeSeekbar.setMax(3);
            mybuilder.setCancelable(true);
            // -5 marks an unset value. In that case both the slider and the zoom start at 0.
            if (User.TEXTRESIZE_SLIDERVALUE != -5) {
                textSize = User.TEXTRESIZE_SLIDERVALUE;
                fontZoomValue = User.TEXTRESIZE_VALUE;
            } else {
                textSize = 0;
                fontZoomValue = 0;
            }

            textSizeSeekbar.setProgress(textSize);
            mybuilder.setView(mRootView);
            mybuilder.show();
            textSizeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // This field shadows the activity's fontZoomValue, so the activity field keeps the
                // value read when the dialog opened.
                int fontZoomValue;
                int progressChangedValue;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress 0 is stored as -10, so "reset to default" can be told apart from
                    // the untouched starting value 0.
                    if (progress == 0)
                        progressChangedValue = -10;
                    else
                        progressChangedValue = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // At -10 both stored values reset to 0. Otherwise the zoom is the slider plus
                    // one, so slider 2 stores zoom 3. A release with no movement stores nothing
                    // but still re-renders.
                    if (progressChangedValue == -10) {
                        User.saveTextResizeValues(Activity_ArticleGallery.this.getBaseContext(), true, 0);
                        User.saveTextResizeValues(Activity_ArticleGallery.this.getBaseContext(), false, 0);
                    } else if (progressChangedValue != 0) {
                        fontZoomValue = progressChangedValue + 1;
                        User.saveTextResizeValues(Activity_ArticleGallery.this.getBaseContext(), true, progressChangedValue);
                        User.saveTextResizeValues(Activity_ArticleGallery.this.getBaseContext(), false, fontZoomValue);
                    }

                    // The current page and its two neighbours are resized because the pager keeps
                    // them built. Indexes that have no registered fragment are skipped.
                    Fragment fragmentNew = mAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
                    resizeText(fragmentNew);
                    if (mAdapter.getRegisteredFragment(mViewPager.getCurrentItem() - 1) != null) {
                        Fragment fragmentPrev = mAdapter.getRegisteredFragment(mViewPager.getCurrentItem() - 1);
                        resizeText(fragmentPrev);
                    }
                    if (mAdapter.getRegisteredFragment(mViewPager.getCurrentItem() + 1) != null) {
                        Fragment fragmentNext = mAdapter.getRegisteredFragment(mViewPager.getCurrentItem() + 1);
                        resizeText(fragmentNext);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resizeText(Fragment fragmentNew) {
        // Only reader pages react to a text-size change.
        if (fragmentNew instanceof Fragment_ArticleReader) {
            Fragment_ArticleReader readerFragment = (Fragment_ArticleReader) fragmentNew;
            readerFragment.onTextResize();
        }
    }

    protected void onSubscribeBtnClicked() {
        // Opens the login dialog on its subscribe page. When mObbeTro is present, it also tracks a
        // payment-start event of type subscription with the offers it reports.
        try {
            if (mApplication != null) {
                mApplication.mLoginHelper.openLoginDialog(this, PeltatoEnums.LoginPageSelected.Subscribe);
                if (mApplication.mObbeTro != null) {
                    HashMap<String, Object> mDataMag = new HashMap<String, Object>();
                    mDataMag.put("category", "payment");
                    mDataMag.put("action", "start");
                    mDataMag.put("type", "subscription");
                    mDataMag.put("offersMultiple", mApplication.mObbeTro.setOffers(this));
                    mApplication.mObbeTro.trackEvent(this, mDataMag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onWelcomeClosed(View view) {
        // Slides the welcome bar up by its own height over 500 ms. When the slide ends, the bar is
        // hidden and the banner is marked as seen, so Reader origin will not show it again.
        if (view != null) {
            try {
                TranslateAnimation mSlide = new TranslateAnimation(0.0f, 0.0f, 0.0f, -mWelcomeBar.getHeight());
                mSlide.setDuration(500);
                // fillAfter keeps the bar in its moved position until the end callback sets it
                // GONE.
                mSlide.setFillAfter(true);
                mSlide.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            if (mWelcomeBar != null) {
                                mWelcomeBar.setVisibility(View.GONE);
                                User.setReaderArticleWelcomeBanner(Activity_ArticleGallery.this, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mWelcomeBar.startAnimation(mSlide);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void onPagerBarClicked(View view) {
        // Left moves one page back and right one page forward. -1 means "no move", so left on the
        // first page also does nothing. ViewPager clamps a right move past the last page to the
        // last index.
        if (view != null) {
            try {
                int mMovePosition = -1;

                int mResourceId = view.getId();
                switch (mResourceId) {
                    case R.id.layout_container_left:
                        mMovePosition = mViewPager.getCurrentItem() - 1;
                        break;
                    case R.id.layout_container_right:
                        mMovePosition = mViewPager.getCurrentItem() + 1;
                        break;
                }

                if (mMovePosition != -1)
                    mViewPager.setCurrentItem(mMovePosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadBannerAd(Configuration config) {
        // Shows a banner only when four checks pass: the origin is not Reader or ReaderArticle,
        // the screen is not landscape, access is FULL or LIMITED_GRANTED, and the stub is not a
        // native ad. A failed check removes any existing banner and hides the container.
        try {
            if (mAdContainerFL != null) {
                boolean load = false;

                if (stubOrigin != MyApplication.StubOrigin.Reader && stubOrigin != MyApplication.StubOrigin.ReaderArticle) {
                    load = true;
                }

                // The value 2 is Configuration.ORIENTATION_LANDSCAPE, so landscape never shows the
                // banner.
                if (config.orientation == 2) {
                    load = false;
                }

                PeltatoEnums.ContentAccessLevel accessLevel = User.checkFreeCreditRepository(mCurrentStub);
                if (accessLevel != PeltatoEnums.ContentAccessLevel.FULL && (accessLevel != PeltatoEnums.ContentAccessLevel.LIMITED_GRANTED))
                    load = false;

                if ((mCurrentStub instanceof NativoModel))
                    load = false;

                if (load) {
                    mAdContainerFL.setVisibility(View.VISIBLE);
                    // A leaderboard is used on extra-large tablets and a standard banner
                    // elsewhere. A new holder is built on each call, replacing the previous one.
                    AdSize mAdSize = AdSize.BANNER;
                    if (DeviceUtils.isXLargeTablet(this))
                        mAdSize = AdSize.LEADERBOARD;

                    mBannerAdVH = new PubAdvertVH(mAdContainerFL, mAdSize);
                    mBannerAdVH.mParentSection = mParentName;
                    mBannerAdVH.hideOnFail = true;
                    if (mBannerAdVH.mAdContainerFL != null) {
                        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mBannerAdVH.mAdContainerFL.getLayoutParams();
                        int mBottomMargin = 0;
                        // 4 dp is turned into pixels with the display density, so a density of 2.0
                        // gives 8 px. Other devices get no bottom margin.
                        if (DeviceUtils.isXLargeTablet(this))
                            mBottomMargin = (int) (4 * getResources().getDisplayMetrics().density);

                        mLayoutParams.bottomMargin = mBottomMargin;
                        mBannerAdVH.mAdContainerFL.setLayoutParams(mLayoutParams);
                    }

                    if (mBannerAdVH.mTitleTV != null) {
                        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mBannerAdVH.mTitleTV.getLayoutParams();
                        int mTopMargin = (int) (4 * getResources().getDisplayMetrics().density);
                        mLayoutParams.topMargin = mTopMargin;
                        mBannerAdVH.mTitleTV.setLayoutParams(mLayoutParams);
                    }

                    String adUnitAppend = "app_article_persistent";
                    String section = "";
                    int mBackground = getResources().getColor(R.color.grey_peltato_pagebg);
                    // Photo lists get a white background. Every other page gets the grey page
                    // color.
                    if (mCurrentStub instanceof PhotoStubModel && ((PhotoStubModel) mCurrentStub).mIsPhotoList)
                        mBackground = Color.WHITE;

                    section = mCurrentStub.sectionName;

                    BannerCubeAdvertVH.RecyclerAdvert Advertmodel = new BannerCubeAdvertVH.RecyclerAdvert(adUnitAppend, section, mAdSize, mBackground, 0, "article");
                    // Either a parent section named like the Photos string or FromPhotos origin
                    // marks the banner as a photo-front banner.
                    if (mParentName.equalsIgnoreCase(getString(R.string.Photos)))
                        isFromPhotoFront = true;
                    if (this.stubOrigin.equals(MyApplication.StubOrigin.FromPhotos))
                        isFromPhotoFront = true;
                    mBannerAdVH.mParentSection = mParentName;
                    mBannerAdVH.bindDatatoViewHolder(Advertmodel, isFromPhotoFront);

                } else {
                    if (mBannerAdVH != null) {
                        mBannerAdVH.removeAdverts();
                        mBannerAdVH = null;
                    }
                    mAdContainerFL.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1920:
                if (resultCode == RESULT_OK) {
                    Bundle mBundle = data.getExtras();
                    if (mBundle != null && mBundle.containsKey("articleId")) {
                        //HANDLE SAME ARTICLE RENDER
                        Fragment currentFrag = mAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
                        if (currentFrag instanceof Fragment_ArticleBase)
                            ((Fragment_Article) currentFrag).onActivityResult(requestCode, resultCode, data);
                    } else {
                        refreshArticlesForUser();
                    }

                    if (mCreditSubscribeBtn != null && mCreditSubscribeBtn.getVisibility() == View.VISIBLE)
                        mCreditSubscribeBtn.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            mConfigChanged = true;
            if (mInterstitalContainer != null) {
                mInterstitalContainer.requestReload(mCurrentPosition, mAdFreq);
            }
            loadBannerAd(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Log.d("ArticleTracking","Inside onResume of Activity_ArticleGallery");

            if (mInterstitalContainer != null)
                mInterstitalContainer.onResume();
            if (mApplication.mObbeTro != null)
                mApplication.mObbeTro.onResume(this);
            if (mApplication.mLoginAltered) {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mApplication.mLoginAltered = false;
                mCreditSubscribeBtn.setVisibility(View.GONE);
                loadBannerAd(getResources().getConfiguration());
            }
            refreshArticlesForUser();
            // mSavedAltered is not cleared here, so the bookmark icon is re-checked on each resume
            // while the flag stays set.
            if (mApplication.mSavedAltered) {
                checkBookmarks();
            }
            // Covers a start where the stub was not in the list. Stub 0 becomes current and is
            // tracked, and the flag is cleared.
            if (isFromRelatedArticleFromInsideGalary) {
                if (mStubList != null && !mStubList.isEmpty()) {
                    mCurrentStub = mStubList.get(0);
                    parselyArticleTrackinghandling(0);
                    isFromRelatedArticleFromInsideGalary = false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try {
            if (mInterstitalContainer != null)
                mInterstitalContainer.onPause();

            if (mApplication.mObbeTro != null)
                mApplication.mObbeTro.onPause(this);
            Log.d("ArticleTracking","Inside onPause of Activity_ArticleGallery");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        try {
            if (mApplication.mObbeTro != null)
                mApplication.mObbeTro.onStop(this);
            Log.d("ArticleTracking","Inside onStop of Activity_ArticleGallery");
            ParselyTracker.sharedInstance().flushEventQueue();
            ParselyTracker.sharedInstance().stopEngagement();
            ParselyTracker.sharedInstance().stopFlushTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            Log.d("ArticleTracking","Inside onDestroy of Activity_ArticleGallery");
            if (mInterstitalContainer != null) {
                mInterstitalContainer.onDestroy();
                mInterstitalContainer = null;
            }

            if (mApplication.mObbeTro != null)
                mApplication.mObbeTro.onDestroy(this);

            if (mAdapter != null) {
                mAdapter.mlist.clear();
                mAdapter.notifyDataSetChanged();
            }

            if (mViewPager != null) {
                mViewPager.setAdapter(null);
            }

            if (ParselyTracker.sharedInstance()!= null){
                ParselyTracker.sharedInstance().flushEventQueue();
                ParselyTracker.sharedInstance().stopEngagement();
                ParselyTracker.sharedInstance().stopFlushTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        boolean canGoBack = true;
        if (mInterstitalContainer != null && mInterstitalContainer.getVisibility() == View.VISIBLE) {
            boolean isComplete = false;
            if (mInterstitalContainer.getTag(R.id.tag_metaItem) != null)
                isComplete = (boolean) mInterstitalContainer.getTag(R.id.tag_metaItem);
            canGoBack = false;
        } else {
            if (mAdapter != null && mViewPager != null) {
                Fragment mCurrentFragment = mAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
                if (mCurrentFragment instanceof Fragment_Basic)
                    canGoBack = ((Fragment_Basic) mCurrentFragment).canGoBack();
            }
        }

        if (canGoBack) {
            // Reader origin keeps its stored list, so the paper screen that opened it can still
            // use it.
            if (!TextUtils.isEmpty(mDataIdentifier) && (stubOrigin != MyApplication.StubOrigin.Reader)) {
                MyDataHolder dataHolder = MyDataHolder.getInstance();
                dataHolder.removeData(mDataIdentifier);
            }

            switch (stubOrigin) {
                case FromFollowed:
                case FromSearch:
                case FromSaved:
                case FromDeeplink:
                case BreakingNews:
                case Reader:
                    break;
                default:
                    // A result is only set when both the current stub and an origin module are
                    // known. Otherwise the caller gets no data.
                    if (mCurrentStub != null && !TextUtils.isEmpty(mOriginModule)) {
                        Intent backIntent = new Intent();
                        backIntent.putExtra("articleId", mCurrentStub.id);
                        backIntent.putExtra("moduleId", mOriginModule);
                        setResult(RESULT_OK, backIntent);
                    }
                    break;
            }
            super.onBackPressed();
        }
    }
}
