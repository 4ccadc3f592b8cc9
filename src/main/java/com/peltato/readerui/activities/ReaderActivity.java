/*
 * Hosts the PDF edition reader. It wires the toolbar, drawer, page navigation and banner views,
 * loads the app config and an edition through the SDK content manager, and places the reader
 * fragment into the fragment container. Control starts in setupViews, setupToolbar and
 * setupArguments; doPostOnCreate then calls setupReader, which fetches config.json if needed and
 * opens either the edition guid from the intent or the publication's first edition. Taps on the
 * toolbar, drawer and page navigation, and results from other activities, become SDK Actions such
 * as GOTOPAGE or calls on the interaction manager. handleAction receives SDK Actions back and
 * keeps the current page, page label, saved indicator and banner in step. readerFrag, mEdition,
 * mCurrentPage and the ready flags are shared state written from asynchronous content callbacks,
 * and most view changes are posted to mUiHandler.
 */
package com.peltato.readerui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.peltato.readerui.R;
import com.peltato.readerui.ReaderUiConfigManager;
import com.peltato.readerui.components.ReaderUiListeners;
import com.peltato.readerui.components.helpers.Helper_ReaderDrawer;
import com.peltato.readerui.components.menu.IReaderUiInteractionManager;
import com.peltato.readerui.models.navimenu.SimpleNavigationModel;
import com.peltato.readerui.utilities.ReaderUiUtils;
import com.peltato.readerui.widgets.NoUnderlineClickableSpan;
import com.peltato.readerui.widgets.PageNavigation;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.BaseToolbarActivity;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.reader_sdk.fragment.reader.PSPdfReader;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The activity is its own Action observer: setupReader adds it, onResume enables it, onPause
 * disables it and onDestroy removes it, so handleAction only reacts while the activity is in the
 * foreground.
 */
public class ReaderActivity extends BaseToolbarActivity implements IActionListener {

    /**
     * Used as the log tag and as the source name on every Action and ContentException this
     * activity creates.
     */
    private static final String TAG = "PS_ReaderActivity";

    /**
     * Holds clickable text that leads to article settings and a cross that hides the banner; both
     * paths hide it through displayView.
     */
    protected RelativeLayout mBackFromArticleContainer;
    protected TextView mBackTV;
    protected View mBackBtn;
    /**
     * These toolbar buttons are looked up in setupToolbar and stay null when the toolbar layout
     * lacks them. onSectionsDownloaded shows mSectionsBtn and onSectionsFailed hides it.
     */
    protected View mMenuBtn, mArchiveBtn, mSectionsBtn;

    /**
     * The container is hidden on phones in landscape. mBannerAdView starts as the layout's view
     * and is replaced by the advert manager's own view when one exists; onPageChanged loads ads
     * into whichever view is held.
     */
    protected RelativeLayout mBannerContainer;
    protected WebView mBannerAdView;

    protected PageNavigation mPageNavigation;
    /**
     * Shows the PAGE_NUM_LABEL string carried by page-change actions.
     */
    protected TextView mPnumLabel;

    /**
     * Filled from the intent extras, with mRequestedPageNum defaulting to -1 when "page_num" is
     * absent. Both are overwritten after each successful edition load, so a later setupReader
     * reopens the same edition and page.
     */
    protected String mRequestedEditionGuid;
    protected int mRequestedPageNum;
    protected DrawerLayout mDrawerLayout;
    protected Helper_ReaderDrawer mReaderDrawerHelper;
    protected Configuration mCurrentConfiguration;
    /**
     * onSectionsDownloaded resets this to false and sets it to true once it has refreshed the
     * navigation list. onSectionsFailed only applies its fallback list while the flag is still
     * false.
     */
    protected boolean hasGoneThrough;
    /**
     * mConfigReady becomes true after config.json is stored, and mContentReady after an edition
     * has been handed to the reader. loadFragment tags the reader fragment only when both are
     * true, and setupReader fetches the config again while mContentReady is false.
     */
    protected boolean mConfigReady, mContentReady;
    /**
     * Cleared when the back-from-article cross is tapped.
     */
    protected boolean mInitialReturnDisplay;

    /**
     * The last PAGE_NUM reported by a page action. It starts at 0, serves as the target page when
     * the paper is reopened or reloaded, and feeds shouldShowBanner.
     */
    protected int mCurrentPage;
    protected ReaderEdition mEdition;
    /**
     * Created once through the reader loader in setupReaderFragment; later editions are swapped in
     * with updateCollection rather than by building a new fragment.
     */
    protected IReader<PageCollection> readerFrag;

    @Override
    public int getLayout() {
        return R.layout.activity_reader;
    }

    /**
     * Returns 0 whatever the flag; the flag is not read here.
     */
    public int getReaderCurrentChild(final boolean useRawChildPosition) {
        return 0;
    }

    /**
     * Finds the page-number label, drawer, back-from-article banner, ad banner and page
     * navigation, each only if present in the layout. Any exception is sent to onContentException
     * and a short toast is shown.
     */
    @Override
    public void setupViews () {
        super.setupViews();

        Resources res = getResources();

        mPnumLabel = (TextView) findViewById(R.id.pageNavigation_pageNumber);

        // Nav drawer to be set up
        try {
            mDrawerLayout = findViewById(R.id.mainActivity_drawerLayout);
            if (mDrawerLayout != null) {

                // The helper forwards each clicked drawer entry, either a SimpleNavigationModel
                // menu item or a ReaderSection, to onDrawerLayoutItemClicked.
                mReaderDrawerHelper = new Helper_ReaderDrawer();
                mReaderDrawerHelper.init(this, mDrawerLayout, new ReaderUiListeners.Listener_NaviClicked() {
                    @Override
                    public void NaviItemClicked(Object object) {
                        onDrawerLayoutItemClicked(object);
                    }
                });
            }

            mBackFromArticleContainer = findViewById(R.id.reader_backfromarticle);
            if (mBackFromArticleContainer != null) {
                ImageView cross = mBackFromArticleContainer.findViewById(R.id.reader_backfromarticle_cross);
                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackFromArticleCrossClicked();
                    }
                });

                TextView tv = mBackFromArticleContainer.findViewById(R.id.reader_backfromarticle_text);
                // LinkMovementMethod lets the ClickableSpan from addClickablePart receive taps,
                // and BufferType.SPANNABLE keeps that span on the text.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setText(addClickablePart(res.getString(R.string.reader_backfromarticle)), TextView.BufferType.SPANNABLE);
            }

            mBannerContainer = (RelativeLayout) findViewById(R.id.reader_bannerpanel);
            if (mBannerContainer != null) {
                // Hide the banner from the start on phones in landscape; onConfigurationChanged
                // and updateBannerVisibility apply the same rule later.
                if (isHideAdsBanner()) {
                    mBannerContainer.setVisibility(View.GONE);
                }
                mBannerAdView = (WebView) mBannerContainer.findViewById(R.id.reader_banner_adView);

                // When an advert manager exists, its banner view replaces the one from the layout.
                if (ReaderManagerInstance.getInstance().getAdvertManager() != null) {
                    mBannerAdView = (WebView) ReaderManagerInstance.getInstance().getAdvertManager().makeBannerAdView(this);
                }
            }

            mPageNavigation = (PageNavigation) findViewById(R.id.reader_pageNavigation);
            // Listeners are attached only when both the page navigation and the banner container
            // exist.
            if (mPageNavigation != null && mBannerContainer != null) {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPageNavigationClicked(v);
                    }
                };
                // A single listener serves all six widgets and dispatches by view id in
                // onPageNavigationClicked.
                mPageNavigation.savedText.setOnClickListener(onClickListener);
                mPageNavigation.pageNumber.setOnClickListener(onClickListener);
                mPageNavigation.leftButton.setOnClickListener(onClickListener);
                mPageNavigation.rightButton.setOnClickListener(onClickListener);
                mPageNavigation.endButton.setOnClickListener(onClickListener);
                mPageNavigation.startButton.setOnClickListener(onClickListener);
            }

            // On phones, the toolbar and page navigation are shown in portrait and hidden in
            // landscape; onConfigurationChanged repeats this check on rotation.
            mCurrentConfiguration = getResources().getConfiguration();
            if(DeviceUtils.isPhone(this)) {
                showToolbars(mCurrentConfiguration.orientation != Configuration.ORIENTATION_LANDSCAPE);
            }
        } catch (Exception e) {
            onContentException(e);
            Toast.makeText(this, "Condition failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * We need to handle the saved text for the page navigation.
     */
    public void displayPageNavigationSavedText(boolean shouldDisplay) {
        // Checks the current visibility first, so nothing is posted when the state already
        // matches. The change itself is posted to mUiHandler, and the runnable checks the views
        // again because it runs later.
        try {

            if (mPageNavigation != null && mPageNavigation.savedText != null) {
                int visibility = shouldDisplay ? View.VISIBLE : View.GONE;
                if (mPageNavigation.savedText.getVisibility() != visibility) {
                    final int finalVisibility = visibility;
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mPageNavigation != null && mPageNavigation.savedText != null) {
                                    mPageNavigation.savedText.setVisibility(finalVisibility);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setupToolbar(final boolean isInitialized) {

        super.setupToolbar(isInitialized);

        if (mToolbar != null) {

            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionBarItemClicked(v);
                }
            };

            // Handle clicks for back button
            mBackBtn = mToolbar.findViewById(R.id.layout_toolbar_back);
            if (mBackBtn != null) {
                mBackTV = mBackBtn.findViewById(R.id.layout_toolbar_back_text);
                mBackBtn.setOnClickListener(onClickListener);
            }

            // So we handle clicks for the rest of the main menu items
            mMenuBtn = mToolbar.findViewById(R.id.layout_btn_menu);
            if (mMenuBtn != null) {
                mMenuBtn.setOnClickListener(onClickListener);
            }

            mArchiveBtn = mToolbar.findViewById(R.id.layout_btn_archive);
            if (mArchiveBtn != null) {
                mArchiveBtn.setOnClickListener(onClickListener);
            }

            mSectionsBtn = mToolbar.findViewById(R.id.layout_btn_sections);
            if (mSectionsBtn != null) {
                mSectionsBtn.setOnClickListener(onClickListener);
            }
        }
    }

    @Override
    public void setupArguments() {

        super.setupArguments();

        try {
            // Gets aguments from intent
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mRequestedPageNum = extras.getInt("page_num", -1);
                mRequestedEditionGuid = extras.getString("editionguid");
            }

        } catch (Exception e) {
            onContentException(e);
        }
    }

    @Override
    protected void doPostOnCreate(final boolean isInitialized) {

        super.doPostOnCreate(isInitialized);

        try {
            setupReader();
        } catch (Exception e) {
            onContentException(e);
        }
    }

    /**
     * Back runs onBackPressed, and menu opens the drawer from the END edge. Sections and archive
     * hand the current edition to the interaction manager; sections also passes the reader's
     * current page, so readerFrag must already exist, and otherwise the exception goes to
     * onContentException.
     */
    protected void onActionBarItemClicked (final View view) {

        if (view != null) {
            try {
                int viewId = view.getId();

                if (viewId == R.id.layout_toolbar_back) {
                    onBackPressed();
                } else if (viewId == R.id.layout_btn_menu) {
                    if (mDrawerLayout != null) {
                        mDrawerLayout.openDrawer(GravityCompat.END);
                    }

                } else if (viewId == R.id.layout_btn_sections) {
                    ReaderManagerInstance.getInstance().getInteractionManager().onViewSectionsSelected(this, getCurrentEdition(), readerFrag.getCurrentPage());

                } else if (viewId == R.id.layout_btn_archive) {
                    ReaderManagerInstance.getInstance().getInteractionManager().onViewArchiveSelected(this, getCurrentEdition());

                }
            } catch (Exception e) {
                onContentException(e);
            }
        }
    }

    /**
     * Add a clickable part to a string, from "Change" up to the next '>'
     */
    protected SpannableStringBuilder addClickablePart (final String str) {

        SpannableStringBuilder ssb = new SpannableStringBuilder(str);

        try {
            int ix = str.indexOf("Change");
            int end = str.indexOf(">", ix) + 1;

            NoUnderlineClickableSpan clickable = new NoUnderlineClickableSpan() {
                @Override
                public void onClick(View view) {
                    try {
                        // Hide the banner, then open the article settings
                        if (mBackFromArticleContainer != null) {
                            // The banner is hidden before article settings open, and the Activity
                            // passed on is taken from the tapped view's context.
                            displayView(false, mBackFromArticleContainer);

                            ((IReaderUiInteractionManager) ReaderManagerInstance.getInstance().getInteractionManager()).onViewArticleSettingsSelected((Activity) view.getContext());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            clickable.mLinkColour = getResources().getColor(R.color.blue_peltato_core);
            ssb.setSpan(clickable, ix, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {   e.printStackTrace(); }

        return ssb;
    }

    // Left nav item clicked handler
    protected void onDrawerLayoutItemClicked(final Object contentHolder) {

        try {
            if (contentHolder instanceof SimpleNavigationModel) {
                String sectionName = ((SimpleNavigationModel) contentHolder).label;
                String[] navi_items = getResources().getStringArray(R.array.reader_navimenuu);
                ArrayList<String> navi_items_list = new ArrayList<String>(Arrays.asList(navi_items));

                if (sectionName.equals("readersearch")) {
                    ReaderManagerInstance.getInstance().getInteractionManager().onViewSearchSelected(this, getCurrentEdition());

                } else if (sectionName.equals(navi_items_list.get(0))) {
                    String paperName = "Todays Paper";
                    // Call the Open Paper method
                    openPaper(paperName);

                } else if (sectionName.equals(navi_items_list.get(2))) {
                    ReaderManagerInstance.getInstance().getInteractionManager().onViewZonesSelected(this, getCurrentEdition());

                } else if (sectionName.equals(navi_items_list.get(3))) {
                    ReaderManagerInstance.getInstance().getInteractionManager().onViewPagesSelected(this, getCurrentEdition());

                } else if (sectionName.equals(navi_items_list.get(4))) {
                    ReaderManagerInstance.getInstance().getInteractionManager().onViewArchiveSelected(this, getCurrentEdition());

                } else if (sectionName.equals(navi_items_list.get(5))) {
                    ((IReaderUiInteractionManager) ReaderManagerInstance.getInstance().getInteractionManager()).onViewArchiveClassicSelected(this, readerFrag.getPageCollection());

                } else if (sectionName.equals(navi_items_list.get(6))) {
                    onDownloadEditionSelected();

                } else if (sectionName.equals(navi_items_list.get(7))) {
                    downloadPage();

                } else if (sectionName.equals(navi_items_list.get(8))) {
                    ReaderManagerInstance.getInstance().getInteractionManager().onViewDownloadsSelected(this);

                } else if (sectionName.equals(navi_items_list.get(9))) {
                    ReaderManagerInstance.getInstance().getInteractionManager().onShareEditionSelected(this, getCurrentEdition(), readerFrag.getCurrentPage());

                } else if (sectionName.equals(navi_items_list.get(10))) {
                    ReaderManagerInstance.getInstance().getInteractionManager().onSharePageSelected(this, getCurrentEdition(), readerFrag.getCurrentPage());

                } else if (sectionName.equals(navi_items_list.get(11))) {
                    ((IReaderUiInteractionManager) ReaderManagerInstance.getInstance().getInteractionManager()).onViewArticleSettingsSelected(this);

                } else if (sectionName.equals(navi_items_list.get(12))) {
                    ((IReaderUiInteractionManager) ReaderManagerInstance.getInstance().getInteractionManager()).onViewFeedMeSelected(this, getCurrentEdition());

                } else if (sectionName.equals(navi_items_list.get(13))) {
                    ((IReaderUiInteractionManager) ReaderManagerInstance.getInstance().getInteractionManager()).onViewFunBookSelected(this, getCurrentEdition());

                }
            } else if (contentHolder instanceof ReaderSection) {
                ReaderSection section = (ReaderSection) contentHolder;
                int startPage = section.startPage;

                section.name.equals("Sports");

                // Jumps to the section's first page through a delayed GOTOPAGE action.
                setPdfReaderPageJump(startPage);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the publication named by the publication_guid resource. For "Fun Book" it reloads a
     * fixed edition guid; otherwise it reloads the publication's first edition, but only when that
     * edition differs from the one shown. Either way mCurrentPage is kept as the target page. An
     * empty publication or a failed fetch just hides the progress bar.
     */
    protected void openPaper(String paper){

        try {

            String publicationGuid = getString(R.string.publication_guid);
            boolean isFunBook = false;
            String funBookEditionGuId = "";

            if (paper.equals("Fun Book")) {
                funBookEditionGuId = "f65218de-4350-4767-8c9e-ff69ba12e6b3";
                isFunBook = true;
            }

            ContentOptions options = new ContentOptions();
            options.uniqueId = publicationGuid;
            // The fetched publication is not added to the back stack.
            options.addToBackStack = false;

            // Final copies are needed so the anonymous listener can capture these values.
            final boolean finalIsFunBook = isFunBook;
            final String finalFunBookEditionGuId = funBookEditionGuId;

            ReaderManagerInstance.getInstance().getContentManager().getPublication(options, new IContentManager.IContentListener<ReaderPublication>() {
                @Override
                public void deliverContent(final ReaderPublication readerPublication) {

                    if(readerPublication != null && readerPublication.getEditions().size() > 0){

                        ReaderEdition itemInstance = readerPublication.getEditions().get(0);

                        if(finalIsFunBook) {

                            reloadReaderFragment(finalFunBookEditionGuId, mCurrentPage);

                        } else {

                            // The guids are compared ignoring case; reloadReaderFragment compares
                            // them again with case-sensitive equals before fetching.
                            if (getCurrentEdition() == null || !getCurrentEdition().getId().equalsIgnoreCase(itemInstance.getEditionGuid())) {
                                reloadReaderFragment(itemInstance.getEditionGuid(), mCurrentPage);
                            }
                        }

                    } else {
                        hideProgressBar();
                    }
                }

                @Override
                public void failed(ContentException ex) {
                    hideProgressBar();
                }
            });

        } catch (Exception e) {
            onContentException(e);
        }
    }

    /**
     * Create (or delete if already downloaded) an edition
     */
    protected void onDownloadEditionSelected () {

        try {
            if (readerFrag.getPageCollection().isDownloaded()) {

                IContentManager.IContentListener<PageCollection> listener = new IContentManager.IContentListener<PageCollection>() {
                    @Override
                    public void deliverContent(PageCollection edition) {
                        Log.d(TAG, "Downloading not allowed: " + edition.getUrl());
                        PSUtils.displayToast(ReaderActivity.this, getString(R.string.toast_edition_already_downloaded) + ": " + edition.getDisplayName());
                    }

                    @Override
                    public void failed(ContentException ex) {
                        PSUtils.displayToast(ReaderActivity.this, getString(R.string.toast_edition_deleted_failure));
                        ReaderManager.reportError(ex);
                    }
                };
                ReaderManagerInstance.getInstance().getEditionManager().remove(readerFrag.getPageCollection(), listener);

            } else {
                IContentManager.IContentProgressListener progListener = new IContentManager.IContentProgressListener() {
                    @Override
                    public void deliverContent(IContent content) {
                        Log.d(TAG, "Downloaded and unzipped: " + content.getUrl());

                    }

                    @Override
                    public void failed(ContentException ex) {
                        ReaderManager.reportError(ex);
                    }

                    @Override
                    public void progressUpdate(String assetUrl, int percent, PSEditionManager.PSDownloadState downloadState) {
                        Log.d(TAG, "Downloaded: " + percent + "%");
                    }
                };
                ReaderManagerInstance.getInstance().getEditionManager().get(readerFrag.getPageCollection(), progListener);
            }
        } catch (Exception e) {
            onContentException(e);
        }
    }

    /**
     * Saves the current page as a bookmark. Any exception, including a missing reader, is only
     * printed.
     */
    protected void downloadPage () {

        try {

            IContentManager.IContentListener listener = new IContentManager.IContentListener() {
                @Override
                public void deliverContent(IContent iContent) {
                }

                @Override
                public void failed(ContentException e) {

                }
            };
            // The current page is bookmarked under the collection id with the flag set to false,
            // and PAGE_SAVED is sent. The result listener ignores both outcomes.
            ReaderManagerInstance.getInstance().getBookmarkManager().addBookmark(readerFrag.getCurrentPageNum(), readerFrag.getPageCollection().getId(), false, listener);
            // Observers receive PAGE_SAVED, including this activity while it is resumed;
            // handleAction routes it to onPageDownloadedStateChanged.
            ReaderManagerInstance.getInstance().getActionManager().notify(new Action(Action.ActionName.PAGE_SAVED, TAG));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Back from article cross clicked
     */
    protected void onBackFromArticleCrossClicked () {

        // Hides the banner and records that the initial return display has been dismissed; nothing
        // happens when the banner is absent from the layout.
        try {
            if (mBackFromArticleContainer != null) {
                displayView(false, mBackFromArticleContainer);
                mInitialReturnDisplay = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle click on the page navigation widget
     */
    protected void onPageNavigationClicked (final View view) {

        // The page-number label opens a spinner built from the current edition, the current
        // configuration and the reader's current index. It is passed a single-page flag that is
        // the inverse of the dual-page-spread state, and the chosen path goes to
        // onSpinnerNumberSelected. The four arrow buttons go to onNavButtonClicked.
        if (view != null) {
            try {
                final int viewId = view.getId();

                if (viewId == R.id.pageNavigation_pageNumber) {

                    int currentPosition = readerFrag.getCurrentPageIndex();

                    ReaderUiUtils.openPageNumberSpinner(this, getCurrentEdition(), mCurrentConfiguration, currentPosition, !(readerFrag.isDualPageSpread()),new ReaderUiListeners.Listener_PageNumber() {
                        @Override
                        public void onPageNumberReturned(int position, String path) {
                            onSpinnerNumberSelected(path);
                        }
                    });

                } else if (viewId == R.id.pageNavigation_start) {
                    onNavButtonClicked(view);

                } else if (viewId == R.id.pageNavigation_left) {
                    onNavButtonClicked(view);

                } else if (viewId == R.id.pageNavigation_right) {
                    onNavButtonClicked(view);

                } else if (viewId == R.id.pageNavigation_end) {
                    onNavButtonClicked(view);

                }
            } catch (Exception e) {
                onContentException(e);
            }
        }
    }

    /**
     * When we get a valid page number selected
     */
    protected void onSpinnerNumberSelected(String pageNumber) {

        // A label such as "12-13" is split on '-', parsed to 12 and jumped to. "1", or in
        // landscape any label starting with "0" such as "0-1", jumps to page 2 instead. A null
        // label or a non-numeric prefix throws, and the exception goes to onContentException.
        try {
            if (!pageNumber.equals("1") && !(mCurrentConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE && pageNumber.startsWith("0"))) {

                // Remove anything after the -
                String[] split = pageNumber.split("-");
                int pnum = Integer.parseInt(split[0]);

                Log.w(TAG, "Jumping to: " + pnum);

                // Also jump to the correct pdf page as we go to the new pno
                setPdfReaderPageJump(pnum);

            } else {
                setPdfReaderPageJump(2);
            }

        } catch (Exception e) {
            onContentException(e);
        }
    }

    /**
     * Posts a GOTOPAGE action with PAGE_NUM to mUiHandler to run 222 ms later. Nothing is sent
     * when the handler is null or the action manager is missing when the delay ends. Each call
     * posts its own action, so quick repeated calls send several jumps.
     */
    protected void setPdfReaderPageJump (final int pnum) {

        try {
            if (mUiHandler != null) {
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            if (ReaderManagerInstance.getInstance().getActionManager() != null) {
                                Action action = new Action(Action.ActionName.GOTOPAGE, TAG);
                                action.addParam(Action.ActionParam.PAGE_NUM, pnum);
                                ReaderManagerInstance.getInstance().getActionManager().notify(action);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 222);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the page navigation action for the clicked nav button
     */
    protected void onNavButtonClicked (final View v) {
        try {
            ReaderUiConfigManager configManager = (ReaderUiConfigManager) ReaderManagerInstance.getInstance().getConfigManager();
            if (v != null) {

                // Left sends OPEN_PREVIOUS_PAGE, right OPEN_NEXT_PAGE, start OPEN_FIRST_PAGE and
                // end OPEN_FINAL_PAGE; any other id sends nothing.
                if (v.getId() == R.id.pageNavigation_left) {

                    Action action = new Action(Action.ActionName.OPEN_PREVIOUS_PAGE, TAG);
                    ReaderManagerInstance.getInstance().getActionManager().notify(action);

                } else if (v.getId() == R.id.pageNavigation_right) {

                    Action action = new Action(Action.ActionName.OPEN_NEXT_PAGE, TAG);
                    ReaderManagerInstance.getInstance().getActionManager().notify(action);

                } else if (v.getId() == R.id.pageNavigation_start) {

                    Action action = new Action(Action.ActionName.OPEN_FIRST_PAGE, TAG);
                    ReaderManagerInstance.getInstance().getActionManager().notify(action);

                } else if (v.getId() == R.id.pageNavigation_end) {

                    Action action = new Action(Action.ActionName.OPEN_FINAL_PAGE, TAG);
                    ReaderManagerInstance.getInstance().getActionManager().notify(action);

                }
            }

        } catch (Exception e) {
            onContentException(e);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // An open drawer takes priority: back closes it and the activity stays.
            if (mReaderDrawerHelper != null && mReaderDrawerHelper.isNaviDrawerOpen()) {
                mReaderDrawerHelper.openCloseNaviDrawer(false);
                return;
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            onContentException(e);
        }
    }

    @Override
    protected void onResume()  {

        super.onResume();

        try {
            if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getActionManager() != null) {
                // Re-enables the observer disabled in onPause, so actions reach handleAction
                // again.
                ReaderManagerInstance.getInstance().getActionManager().enableObserver(this);
            }

            if (readerFrag != null) {
                // Re-reads the download state of the current collection so the saved text matches
                // it when the activity returns.
                displayPageNavigationSavedText(ReaderManagerInstance.getInstance().getEditionManager().isDownloaded(readerFrag.getPageCollection()));
            }

        } catch (Exception e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        try {
            if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getActionManager() != null) {
                // Pairs with enableObserver in onResume, so no actions are handled while paused.
                ReaderManagerInstance.getInstance().getActionManager().disableObserver(this);
            }
        } catch (Exception e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    protected void onDestroy() {

        try {
            if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getActionManager() != null) {
                // Removes the observer added in setupReader before the base class tears the
                // activity down.
                ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
            }
        } catch (Exception e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

        super.onDestroy();
    }

    protected void setupReader () {

        try {

            // Registers the activity as an Action observer before any content is requested.
            ReaderManagerInstance.getInstance().getActionManager().addObserver(this);
            // The config is fetched when none is stored or no edition has been loaded yet. Once it
            // is stored, either the requested edition or the publication default is opened, and
            // only then is mConfigReady set.
            if (ReaderManagerInstance.getInstance().getConfigManager().getConfig() == null || !mContentReady) {

                ReaderManagerInstance.getInstance().getContentManager().getConfig("config.json", new IContentManager.IContentListener<PSConfig>() {
                    @Override
                    public void deliverContent(final PSConfig psConfig) {

                        ReaderManagerInstance.getInstance().getConfigManager().setConfig(psConfig);
                        if (TextUtils.isEmpty(mRequestedEditionGuid)) {
                            setupReaderFragment();
                        } else {
                            setupReaderFragment(mRequestedEditionGuid, mRequestedPageNum);
                        }
                        mConfigReady = true;
                    }

                    @Override
                    public void failed(final ContentException ex) {
                        hideProgressBar();
                    }
                });

            } else {
                // Config is present and content is ready, so the edition is opened without
                // fetching the config again.
                if (ReaderManagerInstance.getInstance().getConfigManager().getConfig() != null) {
                    if (TextUtils.isEmpty(mRequestedEditionGuid)) {
                        setupReaderFragment();
                    } else {
                        setupReaderFragment(mRequestedEditionGuid, mRequestedPageNum);
                    }
                }
            }
        } catch (Exception e) {
            onContentException(e);
        }
    }

    /**
     * Switches the existing reader to another edition without recreating the fragment. Nothing
     * happens when the guid is empty or no reader exists yet, and setupReaderFragment covers that
     * case.
     */
    protected void reloadReaderFragment(final String newEditionGuid, final int targetPNum) {

        try {

            // Edition Guid specified, is it the same as the existing edition?
            if (!TextUtils.isEmpty(newEditionGuid) && readerFrag != null) {

                showProgressBar();
                // The reader is blocked from loading while the edition is fetched. The failure
                // callback and an exception during delivery unblock it, and the same-edition
                // branch unblocks it at once.
                readerFrag.setBlockReaderLoad(true);

                // Reload needed?
                if (getCurrentEdition() == null || !getCurrentEdition().getId().equals(newEditionGuid)) {

                    ReaderManagerInstance.getInstance().getContentManager().getEdition( newEditionGuid, new IContentManager.IContentListener<PageCollection>() {
                        @Override
                        public void deliverContent(final PageCollection pageCollection) {

                            try {
                                if (pageCollection instanceof ReaderEdition) {
                                    ContentOptions options = new ContentOptions();
                                    mEdition = (ReaderEdition) pageCollection;
                                    options.pageNum = targetPNum;
                                    updateEdition(mEdition);

                                    // The requested fields are updated so a later setupReader
                                    // reopens this edition and page.
                                    mRequestedPageNum = targetPNum;
                                    mRequestedEditionGuid = mEdition.getEditionGuid();
                                    readerFrag.updateCollection(mEdition, options);
                                    mContentReady = true;

                                    // Refreshes the drawer list and sections button for the new
                                    // edition.
                                    onSectionsDownloaded();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                readerFrag.setBlockReaderLoad(false);
                            }
                            hideProgressBar();
                        }

                        @Override
                        public void failed(ContentException ex) {
                            hideProgressBar();
                            ReaderManager.reportError(ex);
                            if (readerFrag != null) {
                                readerFrag.setBlockReaderLoad(false);
                            }
                        }
                    });

                } else {
                    hideProgressBar();
                    readerFrag.setBlockReaderLoad(false);

                    // The guid already matches, so only the page may change. With the reader on
                    // page 5, a target of 8 sends a delayed GOTOPAGE 8, while a target of 5 is
                    // only logged.
                    if (getCurrentEdition() != null && readerFrag.getCurrentPageNum() != targetPNum) {
                        setPdfReaderPageJump(targetPNum);
                    } else {
                        Log.d(TAG, "reloadReaderFragment: skipping reload, already on page  " + " " + targetPNum + "   [ " + newEditionGuid + " ]");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the container content without adding to the back stack.
     */
    protected void loadFragment(final Fragment frag) {
        loadFragment(frag, false, false, null);
    }

    /**
     * Shows the progress bar, then runs the transaction on the UI thread. A PSPdfReader is placed
     * with the tag "arg_reader_fragment" only when both config and content are ready; any other
     * non-null fragment, including a reader placed before both flags are set, is placed without
     * the tag. The transaction is added to the back stack only on request.
     */
    public void loadFragment(final Fragment frag, final boolean addToBackstack, final boolean displayBackBtn, final String header) {

        showProgressBar();
        runOnUiThread(() -> {
            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                if (frag instanceof PSPdfReader && mConfigReady && mContentReady) {
                    hideProgressBar();
                    ft.replace(R.id.fragment_container, frag, "arg_reader_fragment");
                } else if (frag != null) {
                    ft.replace(R.id.fragment_container, frag);
                    hideProgressBar();
                }

                if (addToBackstack) {
                    ft.addToBackStack(null);
                }
                ft.commit();

            } catch (Exception e) {
                onContentException(e);
            }
        });
    }

    /**
     * Opens an edition by guid and creates or updates the reader fragment. When the guid matches
     * the edition already shown and a reader exists, a forced GOTOPAGE with page -1 is sent if
     * mCurrentPage differs from pageNum, and onBackPressed then closes the drawer or runs the base
     * back handling. When the guid differs, mEdition is cleared. In both cases the edition is
     * fetched below.
     */
    protected void setupReaderFragment(final String editionGuid, final int pageNum) {

        try {
            showProgressBar();

            if (!TextUtils.isEmpty(editionGuid) && getCurrentEdition() != null) {
                if (!getCurrentEdition().getId().equalsIgnoreCase(editionGuid)) {
                    mEdition = null;
                } else {
                    if (readerFrag != null) {
                        if (mCurrentPage != pageNum) {
                            Action action = new Action(Action.ActionName.GOTOPAGE, TAG);
                            action.addParam(Action.ActionParam.PAGE_NUM, -1);
                            action.setForceNotify(true);
                            ReaderManagerInstance.getInstance().getActionManager().notify(action);
                        }
                        onBackPressed();
                    }
                }
            }

            if (!TextUtils.isEmpty(editionGuid)) {

                // Only a ReaderEdition result is used. The back text is updated, the container and
                // page are set in the options, the requested fields are stored, the reader is
                // created or updated, ad tags are requested, and the reader is placed with
                // loadFragment.
                ReaderManagerInstance.getInstance().getContentManager().getEdition(editionGuid, new IContentManager.IContentListener<PageCollection>() {
                    @Override
                    public void deliverContent(PageCollection collection) {

                        try {

                            if (collection instanceof ReaderEdition) {

                                updateEdition((ReaderEdition) collection);

                                ContentOptions options = new ContentOptions();
                                options.layoutId = R.id.fragment_container;
                                options.pageNum = pageNum;

                                mRequestedPageNum = pageNum;
                                mRequestedEditionGuid = collection.getEditionGuid();

                                if (readerFrag == null) {
                                    // This is the first creation of the reader; later calls reuse
                                    // it through updateCollection.
                                    readerFrag = ReaderManagerInstance.getInstance().getReaderLoader().getReaderFragment(collection, options, null);
                                } else {
                                    readerFrag.updateCollection(collection, options);
                                }

                                // downloadReaderAdverts reads the edition through readerFrag, so
                                // it must run after readerFrag is assigned.
                                downloadReaderAdverts();

                                // mContentReady is set before loadFragment, so the reader gets its
                                // tag when the config is also ready.
                                mContentReady = true;
                                loadFragment((Fragment) readerFrag);

                                onSectionsDownloaded();
                            }

                        } catch (Exception e) {
                            onContentException(e);
                        }
                    }

                    @Override
                    public void failed(ContentException ex) {
                        hideProgressBar();
                    }
                });

            } else {
                hideProgressBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Used to open a page (or another edition) returned to the reader
        try {
            // For 10012 the result code is not checked: the page in "frag_edpno" is jumped to, or
            // mCurrentPage when that extra is absent.
            if (requestCode == 10012) {

                if (data != null && data.getExtras() != null) {
                    Bundle args = data.getExtras();

                    setPdfReaderPageJump(args.getInt("frag_edpno", mCurrentPage));
                }

            } else if (resultCode == Activity.RESULT_OK) {

                // For these request codes, a different edition guid loads that edition, through
                // reloadReaderFragment if a reader exists or otherwise setupReaderFragment. A
                // matching guid with a positive "frag_edpno" jumps to that page; for example, 7
                // jumps to page 7, while a missing page (-1) does nothing.
                if (requestCode == 10008 || requestCode == 10014 || requestCode == 10010 || requestCode == 10007) {

                    if (data != null && data.getExtras() != null) {
                        Bundle args = data.getExtras();
                        // Defaults to the current edition's guid, so a result without
                        // "editionguid" counts as the same edition.
                        String editionGuid = args.getString("editionguid", mEdition == null ? null : mEdition.getEditionGuid());
                        int targetPNum = args.getInt("frag_edpno", -1);

                        // If it's not the same edition - load new one
                        if (!TextUtils.isEmpty(editionGuid) && (mEdition == null || !editionGuid.equalsIgnoreCase(mEdition.getEditionGuid()))) {

                            // If already another one open
                            if (readerFrag != null) {
                                reloadReaderFragment(editionGuid, targetPNum);
                            } else {
                                setupReaderFragment(editionGuid, targetPNum);
                            }

                        } else if (targetPNum > 0) {
                            setPdfReaderPageJump(targetPNum);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the first edition of the publication. The configured unique id is used unless this is
     * a debug build or the id is empty; in those cases the publication_guid resource is used
     * instead, provided the resource is not empty. For example, an empty configured id with a
     * non-empty resource uses the resource, and a release build with both set uses the configured
     * id.
     */
    protected void setupReaderFragment () {

        try {

            showProgressBar();

            String pubguid = getString(R.string.publication_guid);
            String uniqueid = ReaderManagerInstance.getInstance().getConfigManager().getUniqueId();

            // Either use the configured unique id or the default pubguid for this app
            if (!TextUtils.isEmpty(pubguid)) {

                if (PSUtils.isDebug() || TextUtils.isEmpty(uniqueid)) {
                    uniqueid = pubguid;
                }
            }

            ContentOptions options = new ContentOptions();
            options.uniqueId = uniqueid;
            options.addToBackStack = false;

            ReaderManagerInstance.getInstance().getContentManager().getPublication(options, new IContentManager.IContentListener<ReaderPublication>() {
                @Override
                public void deliverContent(final ReaderPublication readerPublication) {

                    if(readerPublication != null && readerPublication.getEditions().size() > 0){

                        ReaderEdition itemInstance = readerPublication.getEditions().get(0);

                        // Keep reference
                        mEdition = readerPublication.getEditions().get(0);

                        // Load back up
                        setupReaderFragment(itemInstance.getEditionGuid(), mCurrentPage);

                    } else {

                        hideProgressBar();
                    }
                }

                @Override
                public void failed(ContentException ex) {
                    hideProgressBar();
                }
            });

        } catch (Exception e) {
            onContentException(e);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // The new configuration is stored for the spinner and landscape checks. On phones the
        // toolbars are toggled, and the banner is hidden in phone landscape; it becomes visible
        // again on the next page change through onPageChanged.
        super.onConfigurationChanged(newConfig);

        try {
            mCurrentConfiguration = newConfig;

            if(DeviceUtils.isPhone(this)) {
                showToolbars(mCurrentConfiguration.orientation != Configuration.ORIENTATION_LANDSCAPE);
            }

            if (mBannerContainer != null && isHideAdsBanner()) {
                mBannerContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            onContentException(e);
        }
    }

    /**
     * Each view's visibility change is posted through displayView, so this can be called from any
     * thread.
     */
    public void showToolbars(boolean shouldShow) {

        try {
            if (mToolbar != null) {
                displayView(shouldShow, mToolbar);
            }
            if (mPageNavigation != null) {
                displayView(shouldShow, mPageNavigation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean handleAction(final Action action) {

        if (action != null) {
            try {
                final Action.ActionName actionName = action.getName();
                switch (actionName) {
                    case EDITION_LOADED:
                    case EDITION_OPENED:
                        onPageChanged(action);
                        if (readerFrag != null) {
                            displayPageNavigationSavedText(ReaderManagerInstance.getInstance().getEditionManager().isDownloaded(readerFrag.getPageCollection()));
                        }
                        return true;
                    case PAGE_CHANGED:
                        onPageChanged(action);
                        return true;
                    case DOWNLOAD_EDITION_FINISHED:
                        if (readerFrag != null) {
                            displayPageNavigationSavedText(ReaderManagerInstance.getInstance().getEditionManager().isDownloaded(readerFrag.getPageCollection()));
                        }
                        return true;

                    case PDF_PINCH_TO_ZOOM: {
                        HashMap<Action.ActionParam, Object> params = action.getParams();
                        if (params != null && params.size() > 0) {
                            if (params.containsKey(Action.ActionParam.VISIBILITY)) {
                                if (shouldShowBanner()) {
                                    // The value is parsed from its string form, so an Integer or a
                                    // numeric string both work; an Integer 8 (View.GONE) hides the
                                    // banner. When shouldShowBanner is false, the banner is hidden
                                    // whatever value was sent.
                                    updateBannerVisibility(Integer.parseInt(String.valueOf(params.get(Action.ActionParam.VISIBILITY))));
                                } else {
                                    updateBannerVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    // Falls through to the download state handling
                    case PAGE_DELETED:
                    case PAGE_SAVED:
                        onPageDownloadedStateChanged(action);
                        return true;
                    default:
                        return false;
                }
            } catch (Throwable e) {   e.printStackTrace(); }
        }

        return false;
    }

    protected void onPageDownloadedStateChanged (final Action action) {

        try {
            if (action.getName() != Action.ActionName.PAGE_SAVED && action.getName() != Action.ActionName.PAGE_DELETED && (action.getName() == Action.ActionName.PAGE_CHANGED || action.getName() == Action.ActionName.EDITION_LOADED)) {
                boolean isDownloaded = action.getParam(Action.ActionParam.IS_DOWNLOADED) instanceof Boolean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the page number only when PAGE_NUM is an Integer and the label only when
     * PAGE_NUM_LABEL is a String. If an advert manager, banner container and banner view all
     * exist, the banner is either shown with an ad loaded for the current page group or hidden. A
     * bad page index or a missing reader throws after the page and label are already stored, and
     * the exception goes to onContentException.
     */
    protected void onPageChanged (final Action action) {

        try {
            Object pageNum = action.getParam(Action.ActionParam.PAGE_NUM);
            if (pageNum instanceof Integer) {
                mCurrentPage = (int) pageNum;
            }

            Object pageNumLabel = action.getParam(Action.ActionParam.PAGE_NUM_LABEL);
            if (pageNumLabel instanceof String) {
                if (mPnumLabel != null) {
                    mPnumLabel.setText(((String) pageNumLabel));
                }
            }

            if (ReaderManagerInstance.getInstance().getAdvertManager() != null && mBannerContainer != null && mBannerAdView != null) {
                if (shouldShowBanner()) {
                    updateBannerVisibility(View.VISIBLE);
                    ReaderManagerInstance.getInstance().getAdvertManager().loadBannerAd(mBannerContainer, mBannerAdView, readerFrag.getPageGroups().get(readerFrag.getCurrentPageIndex()), readerFrag.getPageCollection());

                } else {
                    updateBannerVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            onContentException(e);
        }
    }

    /**
     * Posts the change only when it differs from the container's current visibility. A null
     * container throws, and the exception is printed.
     */
    protected void updateBannerVisibility (int newVisibility) {

        try {

            // Banner is always hidden on phones in landscape
            if (isHideAdsBanner()) {
                newVisibility = View.GONE;
            }

            if (mBannerContainer.getVisibility() != newVisibility) {
                final int finalVisibility = newVisibility;
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mBannerContainer.setVisibility(finalVisibility);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the device is online and either the page is not 0 or the device is in
     * portrait. On page 0 in landscape it is false, on page 0 in portrait it is true, and offline
     * it is always false.
     */
    protected boolean shouldShowBanner () {

        if (NetworkUtils.isConnected(this) && (mCurrentPage != 0 || (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_PORTRAIT))) {
            return true;
        }
        return false;
    }

    /**
     * Get the edition we're currently on
     */
    protected ReaderEdition getCurrentEdition () {
        // Returns null when no reader exists. A collection that is not a ReaderEdition fails the
        // cast; that error is reported and null is returned.
        try {
            if (readerFrag != null) {
                return (ReaderEdition) readerFrag.getPageCollection();
            }
        } catch (Exception e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

        return null;
    }

    /**
     * So we can keep the edition name up to date in the back button
     */
    protected void updateEdition (final ReaderEdition edition) {

        try {
            // A null edition throws here, and the exception goes to onContentException.
            setBackBtnText(edition.getDisplayName());
        } catch (Exception e) {
            onContentException(e);
        }
    }

    protected void setBackBtnText (final String label) {

        // The label is set through the thread manager on the UI thread, because callers include
        // content callbacks.
        PSThreadManager.getInstance().submitOnUiThread(() -> {
            try {
                if (mBackTV != null) {
                    mBackTV.setText(label);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Sections have been downloaded, so let's update our interface as necessary
     */
    protected void onSectionsDownloaded () {

        // The flag is reset right away, before the posted work runs. If the edition turns out to
        // have no sections, it stays false so onSectionsFailed can still supply the fallback list.
        hasGoneThrough = false;
        PSThreadManager.getInstance().submitOnUiThread(() -> {
            try {
                if (getCurrentEdition() != null && getCurrentEdition().getSections() != null) {
                    if (mReaderDrawerHelper != null) {
                        mReaderDrawerHelper.updateNavigationList(getCurrentEdition());
                    }

                    if (mSectionsBtn != null) {
                        displayView(true, mSectionsBtn);
                    }

                    if (!hasGoneThrough) {
                        hasGoneThrough = true;
                    }
                }

            } catch (Exception e) {
                onContentException(e);
            }
        }) ;
    }

    protected void onSectionsFailed (final String editionGuid, final DownloadErrorHolder.DownloadError error) {

        try {
            // Always make sure we at least get a navigation list
            if (!hasGoneThrough) {
                if (mReaderDrawerHelper != null) {
                    mReaderDrawerHelper.updateNavigationList(mEdition);
                }

                if (mSectionsBtn != null) {
                    displayView(false, mSectionsBtn);
                }
                hasGoneThrough = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Download the page specific ad tags for the current edition
     */
    protected void downloadReaderAdverts () {


            // Builds the ad-tag URL by replacing {PUBGUID} with the reader_live_acc_id resource
            // and {EGUID} with the current edition guid. The fetched feed is only logged, and
            // failures go to onContentException. Without a current edition the guid lookup throws,
            // and the exception is reported the same way.
            try {
                String reader_live_acc_id = getString(R.string.reader_live_acc_id);
                String guid = getCurrentEdition().getEditionGuid();
                String url = getString(R.string.urls_pageSpecificAdTags_prefix).replace("{PUBGUID}", reader_live_acc_id).replace("{EGUID}", guid);
                ReaderManagerInstance.getInstance().getContentManager().getFeed(url, new IContentManager.IContentListener<Feed>() {
                    @Override
                    public void deliverContent(final Feed content) {
                        Log.d(TAG, "deliverContent: " + content.getContent());
                    }

                    @Override
                    public void failed(final ContentException ex) {

                        onContentException(ex);
                    }
                });
            } catch (Exception e) {
                onContentException(e);
            }
    }

    /**
     * Posts the visibility change to mUiHandler so it can be requested from any thread. A null
     * view is ignored, and hiding uses GONE, so the view gives up its layout space.
     */
    protected void displayView (final boolean shouldShow, final View view) {

        if (view != null) {
            try {

                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            view.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
                        } catch (Exception e) {
                            onContentException(e);
                        }
                    }

                });
            } catch (Exception e) {
                onContentException(e);

            }
        }
    }

    /**
     * If we're in landscape mode (and not using a tablet), let's hide the banner here
     *
     * @return to hide or not
     */
    private boolean isHideAdsBanner () {
        // Reads the live resource configuration rather than mCurrentConfiguration, so the check
        // also works before the first configuration change is stored.
        return (DeviceUtils.isPhone(this) && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));
    }
}
