/*
 * Shows a paged edition (a PageCollection) in a ReaderPager as single or dual-page spreads, and
 * turns actions from the shared action manager into navigation, sharing, bookmarking, popups and
 * media playback. Loading runs setPageCollection or updateCollection, then loadReader and
 * loadCollection, then obtainCollection and onCollectionObtained, then onContentsObtained, then
 * loadPages once the page zero fetch settles, then loadContent on the UI thread. From there,
 * doPostLoadPageJump and onPageChanged settle the position through updateCurrentPage. The methods
 * share mPageGroups, the current, previous and next group fields, and a pending jump page number
 * that is kept both in mPostLoadPageJumpNum and in internal preferences under the edition guid.
 * Outgoing actions get their page and edition fields from addPageParams and addDefaultParams.
 * Subclasses supply the popups through getPopups and openPopupsList.
 */
package com.sollario.reader_sdk.fragment.reader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.gallery.ImageGalleryActivity;
import com.sollario.reader_sdk.adapter.BasePagerAdapter;
import com.sollario.reader_sdk.adapter.reader.PSPagesAdapter;
import com.sollario.reader_sdk.adapter.reader.PagesAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.ReaderActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.content.PSDataHolder;
import com.sollario.reader_sdk.component.listener.PageCallback;
import com.sollario.reader_sdk.component.listener.PageSelectedListener;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.livedata.DistinctLiveData;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReader;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.object.content.gallery.ImageGallery;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.pageprompt.PSPageSelectPrompt;
import com.sollario.reader_sdk.component.parser.content.ImageGalleryParser;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.component.reader.ReaderPager;
import com.sollario.reader_sdk.component.security.ISecurityCheckListener;
import com.sollario.reader_sdk.component.security.ISecurityManager;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.fragment.BaseFragment;
import com.sollario.reader_sdk.fragment.page.PageFragment;
import com.sollario.reader_sdk.util.Consts;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.reader_sdk.widget.DownloadEditionDialog;
import com.sollario.reader_sdk.widget.PSViewPager;
import com.sollario.reader_sdk.widget.video.SimpleMediaPlayer;
import com.sollario.utilities.ColourUtils;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.Listeners;
import com.pdftron.pdf.PDFNet;
import com.pdftron.pdf.utils.ActionUtils;
import com.pdftron.sdf.Obj;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The type parameter fixes which PageCollection subtype is held in mPageCollection and handed to
 * the content callbacks. Content manager listeners are typed on PageCollection, so several calls
 * pass listeners through a raw cast. The class both observes actions (handleAction, registered in
 * setupComponents) and produces them.
 */
public abstract class PSReader<T extends PageCollection> extends BaseFragment implements IReader<T>, ReaderActionListener {
    /**
     * getPageNumberString puts this between the two numbers of a dual spread, so pages 4 and 5
     * read "4 & 5". The field is public and non-final, so other code can replace it at runtime.
     */
    public static String PAGE_NUM_DPS = " & ";
    public static String PAGE_NUM_SEPARATOR = " / ";
    private static final String TAG = "PS_PSReader";
    /**
     * Request options for the current edition. loadSettings turns pageNum or pageId into a pending
     * jump and sets pageNum back to 0 afterwards. obtainCollection fills uniqueId and
     * requestedPath when they are empty, and it dereferences this field without a null check.
     */
    protected ContentOptions mContentOptions;
    /**
     * mPreviousCollection is the edition shown before a switch. shouldResetAdapter compares it
     * with the new one to decide whether the pager needs its adapter attached again.
     */
    protected T mPageCollection, mPreviousCollection;
    /**
     * A page number, not a pager index, to show once the spreads are laid out. The value -1 means
     * none. setPostLoadPageJumpNum also writes it to preferences, and getPostLoadPageJumpNum
     * prefers the stored copy.
     */
    protected int mPostLoadPageJumpNum = -1;
    /**
     * isDualPageSpread holds the chosen mode and is read through isDualPageSpread(), where the
     * forced flags take precedence. mChangingOrientation, mChangingCollection and
     * mPageGroupsNeedUpdate decide whether loadReader fetches the edition or only rebuilds the
     * spreads, and whether loadContent performs a jump.
     */
    protected boolean isBroadsheet, isDualPageSpread, isFitToWidth, mChangingOrientation, mChangingCollection, mPageGroupsNeedUpdate;
    /**
     * forceDualPageSpread and forceSinglePageSpread are kept mutually exclusive by their setters:
     * switching one on switches the other off.
     */
    protected boolean forceDualPageSpread;
    protected boolean forceSinglePageSpread;
    /**
     * Created lazily by loadAdapter the first time loadContent runs with spreads available.
     * resetContents destroys it and sets it to null.
     */
    protected PagesAdapter mPagesAdapter;
    /**
     * The spreads the pager shows; an index into this list equals the pager item index. It is null
     * until loadPages adopts groups, and hasContent requires it.
     */
    protected PageGroups mPageGroups;
    /**
     * Built in setupComponents and handed to the adapter, so page fragments can report loaded
     * groups or pages and load failures back to this reader.
     */
    protected PageCallback mPageCallback;
    protected ReaderPager mViewPager;
    protected PageZero mPageZero;
    /**
     * Indexes into mPageGroups around the current position, set by updateCurrentPage.
     * resetContents sets all three to -1, meaning none.
     */
    protected int mCurrentPageIndex, mPreviousPageIndex, mNextPageIndex;
    /**
     * The index that was current before the latest updateCurrentPage. With the last swipe
     * direction it selects the group whose page observers are dropped.
     */
    protected int mPreviouslyViewedPageIndex;
    protected PageGroup mCurrentPageGroup, mPreviousPageGroup, mNextPageGroup;
    protected PageGroup mPreviouslyViewedPageGroup;
    protected BaseReaderPage mCurrentPage;
    public BaseReaderPage mPreviousPage;
    protected String mCurrentPageId;
    protected String mPageType;
    /**
     * updateOrientation compares incoming orientations against this to detect a rotation. onPause
     * copies it into mPreviousOrientation.
     */
    protected int mCurrentOrientation = Configuration.ORIENTATION_UNDEFINED;
    protected int mPreviousOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * mVideoPlayerView is a lightbox player added to the embed container, and canGoBack is true
     * while it is set. mPagerBlocker is an overlay that covers the pager while a prompt or dialog
     * is open.
     */
    protected View mVideoPlayerView, mPagerBlocker;
    /**
     * mContentLoaded makes mLoadListener.loaded() fire for the first loaded page only.
     * mBlockReaderLoad skips a single loadReader call in init and is then cleared.
     */
    protected boolean mContentLoaded, mBlockReaderLoad;
    protected FragmentManager mPopupFragmentManager;
    protected DownloadEditionDialog mDownloadEditionDialog;
    protected PSPageSelectPrompt mPageSelectPrompt;
    /**
     * Maps a page id to the LiveData observed for it, so observePage registers at most one
     * observer per id. The map is created in setupComponents and emptied by clearObservedPages.
     */
    protected Map<String, LiveData<? extends BaseReaderPage>> mObservedPages;
    protected ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * wasFitToWidth is the fit-to-width value before the latest setFitToWidth. mChangingFitToWidth
     * asks loadReader to rebuild the spreads and loadContent to re-run the pending jump.
     */
    protected boolean mChangingFitToWidth, wasFitToWidth;
    /**
     * Taken from ReaderManagerInstance.sReaderLoadListener in setupComponents. It is told of load
     * failures and of the first loaded page, and while it is non-null, resetContents keeps
     * mPreviousCollection.
     */
    protected ReaderLoadListener mLoadListener;
    /**
     * TRANSPARENT counts as unset, so setupArguments fills in the configured reader background
     * only when nothing was set earlier.
     */
    protected int mBgColor = Color.TRANSPARENT;
    /**
     * Debounces taps on PDF links. The PDF action callback sets it, and
     * mResetActionInProgressRunnable clears it on the main handler, so it is volatile.
     */
    protected volatile boolean mActionInProgress = false;
    /**
     * Posted by the PDF action callback after Consts.ACTION_DELAY. It clears the debounce flag and
     * announces BLOCK_FURTHER_ACTIONS with STATE false, together with the current page and edition
     * fields.
     */
    protected final Runnable mResetActionInProgressRunnable = () -> {
        try {
            mActionInProgress = false;
            Action onPageContentsObtainedAction = new Action(Action.ActionName.BLOCK_FURTHER_ACTIONS, TAG);
            onPageContentsObtainedAction.addParam(Action.ActionParam.STATE, false);
            addPageParams(onPageContentsObtainedAction, getCurrentPage());
            addDefaultParams(onPageContentsObtainedAction);
            // Fire/notify action
            ReaderManagerInstance.getInstance().getActionManager().notify(onPageContentsObtainedAction);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    };
    /**
     * One shared instance, so loadPages always posts the same runnable, which loads content with
     * the EDITION_LOADED announcement enabled.
     */
    protected final Runnable mLoadContentRunnable = () -> loadContent(true);
    /**
     * alreadyTrackedOpening suppresses one EDITION_OPENED announcement; trackEditionOpened then
     * clears it. isTrackingDone records, inside doPostLoadPageJump, whether a page change, and so
     * page tracking, has already been triggered.
     */
    protected boolean alreadyTrackedOpening, isTrackingDone;
    /**
     * When true, setupComponents initialises PDFNet and installs the PDF link intercept callback.
     * Subclasses can set it to false before setup to skip both.
     */
    protected boolean mRequirePDFTron = true;
    /**
     * The reader whose callback is currently installed in the PDF action intercept singleton.
     */
    private static PSReader<?> sPdfCallbackOwner;

    /**
     * Tapping the blocker overlay closes whatever goBack can close. When canGoBack reports nothing
     * open, the tap becomes a back press on the activity.
     */
    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        try {
            mPagerBlocker = v.findViewById(R.id.readerPager_touchBlocker);
            if (mPagerBlocker != null) {
                mPagerBlocker.setOnClickListener(view -> {
                    if (canGoBack()) {
                        goBack();
                    } else {
                        getActivity().onBackPressed();
                    }
                });
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Hands the root view to the embedding manager as the container for embeds such as the
     * lightbox video player. The cast requires the layout root to be a ViewGroup.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //Initialise the embed container on the root view
        try {

            if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getEmbeddingManager() != null) {
                ReaderManagerInstance.getInstance().getEmbeddingManager().setReaderContainer((ViewGroup) view);
            }

        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return view;
    }

    /**
     * Reads back the fields written by onSaveInstanceState under the same keys. The edition itself
     * is not in the bundle, only its guid, so it is fetched again and passed to
     * onRestoredEditionObtained.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            try {
                //Restore variables
                alreadyTrackedOpening = savedInstanceState.getBoolean("trackedopening");
                mContentOptions = savedInstanceState.getParcelable("contentoptions");
                mPageType = savedInstanceState.getString("pagetype");
                forceDualPageSpread = savedInstanceState.getBoolean("forcedualpagespread");
                isDualPageSpread = savedInstanceState.getBoolean("dualpagespread");
                isFitToWidth = savedInstanceState.getBoolean("fitToWidth");
                wasFitToWidth = savedInstanceState.getBoolean("wasFitToWidth");
                mPostLoadPageJumpNum = savedInstanceState.getInt("postloadpagejump");
                mCurrentOrientation = savedInstanceState.getInt("currentorientation");
                mPreviousOrientation = savedInstanceState.getInt("previousorientation");
                mCurrentPageId = savedInstanceState.getString("currentpageid");
                mCurrentPageIndex = savedInstanceState.getInt("currentpageindex");
                mPreviouslyViewedPageIndex = savedInstanceState.getInt("previouspageindex");
                //Restore state of the components
                String guid = savedInstanceState.getString("editionguid");
                if (!TextUtils.isEmpty(guid)) {
                    // The double cast lets a listener typed on T be passed where the content
                    // manager expects one typed on PageCollection. The delivered edition is used
                    // as T unchanged.
                    ReaderManagerInstance.getInstance().getContentManager().getEdition(guid, (IContentManager.IContentListener<PageCollection>) (IContentManager.IContentListener) new IContentManager.IContentListener<T>() {
                        @Override
                        public void deliverContent(final T edition) {
                            onRestoredEditionObtained(edition);
                        }

                        @Override
                        public void failed(final ContentException ex) {
                            if (mLoadListener != null) {
                                mLoadListener.failed(ex);
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(e);
                ReaderManager.reportError(contentException);
            }
        }
    }

    /**
     * Restores the edition using the saved content options. A saved jump page overrides their page
     * number, so the reader reopens where it was: a restored jump of 12 becomes options.pageNum
     * 12, which loadSettings turns back into a pending jump.
     */
    protected void onRestoredEditionObtained(T edition) {
        try {
            ContentOptions contentOptions = mContentOptions != null ? mContentOptions : new ContentOptions();
            // Only positive numbers are applied, because -1 marks no pending jump and page 0 is
            // never a jump target.
            if (mPostLoadPageJumpNum > 0) {
                contentOptions.pageNum = mPostLoadPageJumpNum;
            }
            updateCollection(edition, contentOptions);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * The popup fragment manager defaults to the parent fragment manager, unless
     * setPopupFragmentManager already supplied one.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            if (isAdded() && mPopupFragmentManager == null) {
                mPopupFragmentManager = getParentFragmentManager();
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * With setup done, screenshots are blocked through FLAG_SECURE unless the config allows them,
     * and then init starts the reader.
     */
    @Override
    protected void doPostOnCreate(boolean isSetup) {
        super.doPostOnCreate(isSetup);
        try {
            if (isSetup) {
                applyFlagSecure(!ReaderManagerInstance.getInstance().getConfigManager().allowScreenshots());
                init();
            } else {
                Log.w(TAG, "doPostOnCreate: NOT INITIALIZED");
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * On resume, re-enables the action observer that onPause disabled, rechecks the orientation
     * because it may have changed while paused, and applies any pending page jump.
     */
    @Override
    protected void doOnPostResume(boolean isSetup) {
        super.doOnPostResume(isSetup);
        try {
            ReaderManagerInstance.getInstance().getActionManager().enableObserver(this);
            //Update page select prompt
            if (mPageSelectPrompt != null) {
                mPageSelectPrompt.onResume();
            }
            // Magazine mode is turned on for any auto-hide setting other than -999.
            ReaderManagerInstance.getInstance().getConfigManager().setReaderMagazineMode(ReaderManagerInstance.getInstance().getConfigManager().getReaderAutoHideNavBars() != -999);
            // updateOrientation also returns true while an earlier change is still pending. The
            // orientation handler then runs with announcement only after the first load.
            mChangingOrientation = updateOrientation(getResources().getConfiguration().orientation);
            if (mChangingOrientation) {
                onOrientationChanged(!isFirstLoad());
            }
            //Do a pagejump on resume
            doPostLoadPageJump();
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Entry point of the loading pipeline, called by init and by updateCollection for a new
     * edition. Settings are read only on the first load. The orientation handler runs on the first
     * load as well as on a rotation, so landscape dual-page defaults apply from the start.
     */
    protected void loadReader() {
        try {
            //Ensure the orientation is up to date
            mChangingOrientation = updateOrientation(getResources().getConfiguration().orientation);
            // loadSettings itself acts only while mChangingCollection is set, so a first load of
            // an edition already in place only picks up the content options jump.
            if (isFirstLoad()) {
                loadSettings();
            }
            // Resets the shared PDF zoom level to 0.0 before the spreads are laid out again.
            PSUtils.setCurrentPDFZoomLevel(0.0);
            if (mChangingOrientation || isFirstLoad()) {
                onOrientationChanged(!isFirstLoad());
            }
            // A fit-to-width change needs the spreads rebuilt even for the same edition, so the
            // rebuild flag is raised here for the branch below.
            if (mChangingFitToWidth) {
                //Adapters etc need updating
                mPageGroupsNeedUpdate = true;
                Log.d(TAG, "loadReader: mChangingFitToWidth true");
            }
            //Check we have an collection
            if (mChangingCollection || (mObservedPages != null && mObservedPages.size() == 0)) {
                //Need to load the collection
                loadCollection();
            } else {
                // Same edition and something already observed: the edition is not fetched again,
                // and the spreads are only rebuilt when flagged, for example after a fit-to-width
                // change.
                if (mPageGroupsNeedUpdate) {
                    loadPages(mPageGroups, shouldBeDualPageSpread(), ReaderManagerInstance.getInstance().isRightToLeftMode());
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Stops playback and embeds, and records the orientation. It disables this observer so a
     * paused reader does not act on actions. The config is saved only when the savePSConfig hook
     * returns true. Cleanup comes before super.onPause.
     */
    @Override
    public void onPause() {
        //Pause any playing video
        try {
            if (mVideoPlayerView instanceof SimpleMediaPlayer && ((SimpleMediaPlayer) mVideoPlayerView).getMediaPlayer() != null) {
                ((SimpleMediaPlayer) mVideoPlayerView).getMediaPlayer().pause();
            }
            if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getEmbeddingManager() != null) {
                ReaderManagerInstance.getInstance().getEmbeddingManager().onPause();
            }
            mPreviousOrientation = mCurrentOrientation;
            //Pause page select prompt
            if (mPageSelectPrompt != null) {
                mPageSelectPrompt.onPause();
            }
            ReaderManagerInstance.getInstance().getActionManager().disableObserver(this);
            //Save the config file if required
            if (savePSConfig()) {
                // The config is saved under the name "renewal_psconfigfile" only when the config
                // manager currently holds one.
                PSConfig config = ReaderManagerInstance.getInstance().getConfigManager().getConfig();
                if (config != null) {
                    ReaderManager.saveReaderConfig(config, "renewal_psconfigfile");
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        super.onPause();
    }

    /**
     * Writes the keys that onViewStateRestored reads. Only the edition guid is stored, so the
     * edition is fetched again on restore.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            //Save variables (matching restore from onViewStateRestored)
            outState.putParcelable("contentoptions", mContentOptions);
            outState.putString("pagetype", mPageType);
            outState.putBoolean("forcedualpagespread", forceDualPageSpread);
            outState.putBoolean("dualpagespread", isDualPageSpread);
            outState.putBoolean("fitToWidth", isFitToWidth);
            outState.putBoolean("wasFitToWidth", wasFitToWidth);
            outState.putInt("postloadpagejump", mPostLoadPageJumpNum);
            outState.putInt("currentorientation", mCurrentOrientation);
            outState.putInt("previousorientation", mPreviousOrientation);
            outState.putString("currentpageid", mCurrentPageId);
            outState.putInt("currentpageindex", mCurrentPageIndex);
            outState.putInt("previouspageindex", mPreviouslyViewedPageIndex);
            //Save state of the components
            outState.putBoolean("trackedopening", alreadyTrackedOpening);
            // Without an edition no guid is written, and onViewStateRestored then skips fetching
            // one.
            if (mPageCollection != null) {
                outState.putString("editionguid", mPageCollection.getEditionGuid());
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Clears the position, spreads, adapter, observed pages, current edition, the shared
     * "arg_edition" entry and the tracking manager's edition and page. mPreviousCollection
     * survives while a load listener exists, so shouldResetAdapter can still compare old and new
     * editions; onDestroy sets the listener to null first so both go.
     */
    @Override
    public void resetContents() {
        //Reset postload page
        mPostLoadPageJumpNum = -1;
        //Reset properties
        mCurrentPage = null;
        // The jump stored in preferences is left alone, so getPostLoadPageJumpNum can still find
        // it for this edition guid later.
        mCurrentPageId = null;
        mCurrentPageGroup = null;
        mCurrentPageIndex = -1;
        mNextPageGroup = null;
        mNextPageIndex = -1;
        mPreviousPageGroup = null;
        mPreviousPageIndex = -1;
        mPreviouslyViewedPageGroup = null;
        mPreviouslyViewedPageIndex = -1;
        mPageGroups = null;
        //Reset adapter
        if (mPagesAdapter != null) {
            // The adapter is destroyed before its reference is dropped, so it can release its page
            // fragments.
            mPagesAdapter.onDestroy();
        }
        mPagesAdapter = null;
        //Reset observed items
        clearObservedPages();
        //Remove reference to edition
        mPageCollection = null;
        // Keeping the previous edition while a listener is attached lets setPageCollection's
        // switch be detected by shouldResetAdapter during the next loadContent.
        if (mLoadListener == null) {
            mPreviousCollection = null;
        }

        // onContentsObtained skips editions whose id matches the one saved under "arg_edition".
        // Removing it lets the next delivery, even of the same edition, be laid out.
        PSDataHolder.getInstance().removeData("arg_edition");
        ReaderManagerInstance.getInstance().getTrackingManager().setCurrentEdition(null);
        ReaderManagerInstance.getInstance().getTrackingManager().setCurrentPage(null);
    }

    /**
     * Only forgets the map entries, so observePage will register again for those ids. Observers
     * already attached stay bound to the lifecycles of their page fragments.
     */
    protected void clearObservedPages() {
        //Remove reference to any pages in pagegroups
        if (mObservedPages != null) {
            mObservedPages.clear();
        }
    }

    /**
     * Drops the observed page map before the view and the page fragments that own the observers go
     * away.
     */
    @Override
    public void onDestroyView() {
        try {
            clearObservedPages();
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        super.onDestroyView();
    }

    /**
     * Order matters here. The close is tracked while mPageCollection is still set. The listener is
     * set to null before resetContents so the previous edition is dropped too. The adapter is
     * detached from the pager, and the PDF callback is removed only if this reader installed it.
     */
    @Override
    public void onDestroy() {
        try {
            //Reset on exit
            trackEditionClosed();
            // With no load listener, resetContents also clears mPreviousCollection.
            mLoadListener = null;
            resetContents();
            // Detaching the adapter lets the pager drop its page fragments before the pager
            // reference is released.
            if (mViewPager != null) {
                mViewPager.setAdapter(null);
                mViewPager = null;
            }
            mContentOptions = null;
            //Destroy page select prompt
            if (mPageSelectPrompt != null) {
                mPageSelectPrompt.onDestroy();
                mPageSelectPrompt = null;
            }
            if (mDownloadEditionDialog != null) {
                mDownloadEditionDialog.onDestroy();
                mDownloadEditionDialog = null;
            }
            //Clean up any video player views
            if (mVideoPlayerView instanceof SimpleMediaPlayer) {
                ((SimpleMediaPlayer) mVideoPlayerView).onDestroy();
            }
            // Clear the embeds if the instance manager is available
            if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getEmbeddingManager() != null) {
                // Clear the embeds list and view
                ReaderManagerInstance.getInstance().getEmbeddingManager().clearEmbedsForList(null);
            }
            mVideoPlayerView = null;
            // Reset the container for embeds
            if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getEmbeddingManager() != null) {
                ReaderManagerInstance.getInstance().getEmbeddingManager().setReaderContainer(null);
            }
            //Reset variables
            mPostLoadPageJumpNum = -1;
            mCurrentOrientation = Configuration.ORIENTATION_UNDEFINED;
            mPreviousOrientation = Configuration.ORIENTATION_UNDEFINED;
            mActionInProgress = false;
            // A pending debounce reset is cancelled so it cannot notify BLOCK_FURTHER_ACTIONS
            // after the reader is gone.
            mHandler.removeCallbacks(mResetActionInProgressRunnable);
            // Another reader may have installed its own callback since this one did. The global
            // callback is cleared only when this instance is still the recorded owner.
            if (sPdfCallbackOwner == this) {
                ActionUtils.getInstance().setActionInterceptCallback(null);
                sPdfCallbackOwner = null;
            }
            mPageType = null;
            mPageCallback = null;
            mPagesAdapter = null;
            mPageGroups = null;
            mPopupFragmentManager = null;
            mPageCollection = null;
            mPreviousCollection = null;
            mObservedPages = null;
            mPageZero = null;
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
            mViewPager = null;
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        super.onDestroy();
    }

    /**
     * Handles rotation only while the fragment is usable and resumed. Otherwise doOnPostResume
     * notices the changed orientation when the reader comes back.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // The same update as in loadReader; on the first load the handler runs even without a
            // change.
            if (usableAndResumed()) {
                mChangingOrientation = updateOrientation(getResources().getConfiguration().orientation);
                if (mChangingOrientation || isFirstLoad()) {
                    onOrientationChanged(!isFirstLoad());
                }
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Delegates using the orientation recorded by updateOrientation or init.
     */
    public void onOrientationChanged(boolean sendAction) {
        try {
            onOrientationChanged(mCurrentOrientation, sendAction);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * With dpsInLandscapeDefault set, it asks for dual pages in landscape and single pages
     * otherwise through a TOGGLE_PAGE_MODE action. This reader also observes that action, and the
     * pending jump is then applied. ORIENTATION_CHANGED is announced only when sendAction is true,
     * which callers pass as false on the first load.
     */
    public void onOrientationChanged(int newOrientation, boolean sendAction) {
        try {
            // For example, a turn to landscape sends VALUE true. handleAction then switches to
            // dual spreads and keeps the current page number as the pending jump.
            if (getConfig().getSettings().dpsInLandscapeDefault) {
                //Force change page mode according to orientation (Landscape > Dual)
                Action action = new Action(Action.ActionName.TOGGLE_PAGE_MODE, TAG);
                action.addParam(Action.ActionParam.VALUE, isLandscape(newOrientation));
                action.setWaiting(true);
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
                doPostLoadPageJump();
            }
            //Notify
            if (sendAction) {
                // handleAction answers this action by clearing mChangingOrientation, so the
                // rotation is treated as handled.
                Action action = new Action(Action.ActionName.ORIENTATION_CHANGED, TAG);
                action.addParam(Action.ActionParam.ORIENTATION, newOrientation);
                addPageParams(action, mCurrentPage);
                addDefaultParams(action);
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
            // The breadcrumb is written only when a FirebaseApp exists, so the reader runs in
            // hosts without Firebase configured.
            if (!FirebaseApp.getApps(getContext()).isEmpty()) {
                FirebaseCrashlytics.getInstance().log(getClass().getSimpleName() + ".onOrientationChanged: " + newOrientation);
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Registers the activity and this reader with the manager, records the orientation, clears the
     * change flags and the PDF debounce, then loads. A load block requested through
     * setBlockReaderLoad is used up by this one call.
     */
    protected void init() {
        try {
            if (ReaderManagerInstance.getInstance().getEmbeddingManager() != null) {
                ReaderManagerInstance.getInstance().getEmbeddingManager().setReaderContainer(mRootView);
            }
            //Set up custom components (e.g. reader type)
            ReaderManagerInstance.getInstance().setParent(getActivity());
            ReaderManagerInstance.getInstance().setReader(this);
            //Set the current orientation
            mCurrentOrientation = getResources().getConfiguration().orientation;
            mChangingOrientation = false;
            mChangingFitToWidth = false;
            //Reset the action in progress state
            mHandler.removeCallbacks(mResetActionInProgressRunnable);
            // The pending reset runnable is removed before the flag is cleared, so a stale reset
            // cannot run in the middle of a new tap.
            mActionInProgress = false;
            //Load the reader
            if (!mBlockReaderLoad) {
                // When blocked, nothing loads now; a later updateCollection or loadReader call has
                // to start the pipeline.
                loadReader();
            } else {
                mBlockReaderLoad = false;
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public T getPageCollection() {
        return mPageCollection;
    }

    /**
     * Stores a new edition without loading it; callers follow with loadReader. A null or different
     * current edition marks a collection change, and a different one is tracked as closed and kept
     * as previous. The current page number is saved as a jump before resetContents clears it.
     */
    @Override
    public void setPageCollection(final T pageCollection) {
        try {
            Log.d(TAG, "setEdition: " + pageCollection.getEditionGuid());
            //Get save position and reset contents
            if (mPageCollection == null) {
                mChangingCollection = true;
            } else if (!mPageCollection.getId().equals(pageCollection.getId())) {
                //Track close
                trackEditionClosed();
                //Reset contents
                mChangingCollection = true;
                mPreviousCollection = mPageCollection;
            }
            //Save position
            int position = getCurrentPageNum();
            if (position > -1) {
                if (getResources().getBoolean(R.bool.save_last_viewed_pnum)) {
                    // The preference key is built from the edition still held in mPageCollection,
                    // so the number is stored under the outgoing edition's guid.
                    setPostLoadPageJumpNum(position);
                }
            }
            //Reset current data
            resetContents();

            //Set the new edition
            mPageCollection = pageCollection;
            // The publication guid is mapped to its name here so addDefaultParams can fill
            // PUBLICATION_NAME for collections that are not ReaderEditions.
            if (ReaderManagerInstance.getInstance() != null && mPageCollection instanceof ReaderEdition) {
                ReaderManagerInstance.getInstance().mapPubGuidToPubName(mPageCollection.getPublicationId(), ((ReaderEdition) mPageCollection).getPublicationName());
            }

            if (!FirebaseApp.getApps(getContext()).isEmpty()) {
                FirebaseCrashlytics.getInstance().log(getClass().getSimpleName() + ".setPageCollection: " + mPageCollection.getId());
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Reuses the current content options, or empty ones when none exist.
     */
    @Override
    public void updateCollection(final T pageCollection) {
        try {
            // The options object is shared, not copied, so changes made while loading stay visible
            // in mContentOptions.
            ContentOptions contentOptions = mContentOptions != null ? mContentOptions : new ContentOptions();
            updateCollection(pageCollection, contentOptions);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Chooses between a full reload and an in-place merge. A full reload happens when there are no
     * spreads, no edition, no pages, or a different id: for example, opening edition B while A is
     * shown. Otherwise the same edition arriving again is merged in place.
     */
    @Override
    public void updateCollection(final T pageCollection, final ContentOptions contentOptions) {
        try {
            // Stored first, so loadSettings and obtainCollection see these options in the reload
            // that follows.
            mContentOptions = contentOptions;
            //Check if we need to load new page groups
            if (mPageGroups == null || mPageCollection == null || mPageCollection.getPages() == null || mPageCollection.getPages().size() <= 0 || !mPageCollection.getId().equals(pageCollection.getId())) {
                //New edition
                setPageCollection(pageCollection);
                // Starts the pipeline for the edition just set.
                loadReader();
            } else {
                // Same edition with laid-out pages: merged into the current object without
                // rebuilding the pager.
                updateCollectionState(pageCollection);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Ignores editions with another id. For the same id it merges when both objects have the same
     * simple class name, compared case-insensitively. Otherwise it replaces the edition, which
     * only stores it and does not reload.
     */
    @Override
    public void updateCollectionState(final T pageCollection) {
        //Check if we need to update the current edition
        try {
            // With no current edition nothing happens, so a merge never creates the first edition.
            if (mPageCollection != null && mPageCollection.getId().equals(pageCollection.getId())) {
                //Update the current edition
                if (mPageCollection.getClass().getSimpleName().equalsIgnoreCase(pageCollection.getClass().getSimpleName())) {
                    // mergeWith updates the object the adapter and spreads already reference, so
                    // they need no reassignment.
                    mPageCollection.mergeWith(pageCollection);
                } else {
                    // A different class for the same id, for example another PageCollection
                    // subtype, cannot be merged, so it replaces the current object.
                    setPageCollection(pageCollection);
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Moves the pager to the pending page number and returns the chosen index, or -1 when nothing
     * was done. It needs content and an adapter attached, and it acts on a pending number or on
     * the first load. A page outside the valid index range falls back to the first page.
     */
    @Override
    public int doPostLoadPageJump() {
        try {
            // Without both an edition and spreads there is nothing to jump within, and -1 is
            // returned.
            if (hasContent()) {
                int firstPage = mPageGroups.getFirstPageIndex();
                int lastPage = mPageGroups.getLastPageIndex();
                // Reading the number also deletes it from preferences once the adapter is
                // attached, so each stored jump is applied once.
                int jumpNum = getPostLoadPageJumpNum();
                // Until loadContent has created and attached the adapter the jump stays pending,
                // and a later call retries it.
                if (mViewPager != null && mViewPager.getAdapter() != null && mPagesAdapter != null) {
                    //Check the first load flag
                    if (jumpNum > -1 || mIsFirstLoad) {
                        //Get the page jump
                        BaseReaderPage selectedPage = null;
                        // Already showing that page number: it is reselected, so tracking can
                        // still run below.
                        if (mCurrentPage != null && jumpNum == mCurrentPage.getPageNum()) {
                            //Already on same page so just select it
                            selectedPage = mCurrentPage;
                        } else {
                            //Check that its valid (no point looking for page 0 or below. CURRENTLY)
                            if (jumpNum > 0 && jumpNum < mPageGroups.getPageCount()) {
                                //Try to retrieve content for the provided post load page jump num
                                selectedPage = mPageGroups.getPageByPnum(jumpNum);
                            }
                        }
                        //See if we're still null, if so then search the page groups
                        if (selectedPage == null) {
                            // findContentByPnum returns the current page for numbers of 0 or
                            // below. So a first load with no jump (-1) stays on the current page,
                            // or lands on the first page when there is none.
                            selectedPage = findContentByPnum(jumpNum);
                        }
                        //Build the correct index based on the page returned, otherwise first page
                        final int selectedIndex;
                        // For example, a jump to page 40 in a 32-page edition finds nothing and
                        // resolves to the first index.
                        if (selectedPage == null) {
                            selectedIndex = firstPage;
                        } else {
                            // One index covers both pages of a dual spread, so page 5 and page 4
                            // can resolve to the same index.
                            selectedIndex = mPageGroups.getIndexForPage(selectedPage);
                        }
                        //Only proceed if page found is within valid range
                        if ((mPageGroups.isReversed() ? (selectedIndex <= firstPage && selectedIndex >= lastPage) : (selectedIndex >= firstPage && selectedIndex <= lastPage))) {
                            // The checks below make sure onPageChanged with notify runs at least
                            // once. Moving the pager fires onPageSelected, which notifies, and the
                            // last check forces it when neither move happened.
                            isTrackingDone = false;
                            // Set without animation so the jump is not shown scrolling through
                            // every page in between.
                            if (mViewPager.getCurrentItem() != selectedIndex) {
                                mViewPager.setCurrentItem(selectedIndex, false);
                                isTrackingDone = true;
                            }
                            // Calls onPageChanged directly when the pager's listener did not
                            // update the current index, for example because the pager was already
                            // on that item.
                            if (mCurrentPageIndex != selectedIndex) {
                                onPageChanged(selectedIndex, true);
                                isTrackingDone = true;
                            }
                            // Pager and current index already agree, for instance when resuming on
                            // the same page, so this call forces page tracking anyway.
                            if (mViewPager.getCurrentItem() == selectedIndex && selectedIndex == mCurrentPageIndex && !isTrackingDone) {
                                //May already be on this page, but we need to ensure tracking is done
                                onPageChanged(selectedIndex, true);
                                isTrackingDone = true;
                            }
                        } else {
                            // For an out-of-range index, the first page is reported as current
                            // without moving the pager.
                            onPageChanged(firstPage, true);
                        }
                        // Pending jump consumed; it is cleared from both the field and
                        // preferences.
                        clearPostLoadPageJumpNum();
                        return selectedIndex;
                    }
                }
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        return -1;
    }

    /**
     * Returns 0 until an edition and its spreads exist, so page labels read a total of 0 before
     * loading.
     */
    @Override
    public int getPageCount() {
        try {
            if (hasContent()) {
                return mPageCollection.getPageCount();
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return 0;
    }

    @Override
    public void setBlockReaderLoad(final boolean shouldBlock) {
        mBlockReaderLoad = shouldBlock;
    }

    @Override
    public boolean isReaderLoadBlocked() {
        return mBlockReaderLoad;
    }

    /**
     * Many methods use this guard: both the edition and the laid-out spreads must exist.
     */
    public boolean hasContent() {
        return mPageCollection != null && mPageGroups != null;
    }

    @Override
    public boolean shouldBeDualPageSpread() {
        return isDualPageSpread();
    }

    @Override
    public boolean isForcedDualPageSpread() {
        return forceDualPageSpread;
    }

    /**
     * Setting the dual flag on clears the single flag. Setting it off leaves the single flag
     * untouched, which also ends the mutual calls between the two setters.
     */
    @Override
    public void setForcedDualPageSpread(final boolean forcedDualPageSpread) {
        forceDualPageSpread = forcedDualPageSpread;
        if (forceDualPageSpread) {
            setForcedSinglePageSpread(false);
        }
    }

    @Override
    public boolean isForceSinglePageSpread() {
        return forceSinglePageSpread;
    }

    /**
     * The mirror of setForcedDualPageSpread: enabling single clears dual, and disabling changes
     * nothing else.
     */
    @Override
    public void setForcedSinglePageSpread(final boolean forcedSinglePageSpread) {
        forceSinglePageSpread = forcedSinglePageSpread;
        if (forceSinglePageSpread) {
            setForcedDualPageSpread(false);
        }
    }

    /**
     * Forced dual wins over forced single, which wins over the stored mode. With force single set,
     * a stored true still reads false.
     */
    @Override
    public boolean isDualPageSpread() {
        if (forceDualPageSpread) {
            return true;
        } else if (forceSinglePageSpread) {
            return false;
        } else {
            return isDualPageSpread;
        }
    }

    /**
     * Only stores the mode; sendAction is not read in this class. The adapter and spreads change
     * only when the callers update them afterwards.
     */
    @Override
    public void setDualPageSpread(final boolean dualPageSpread, final boolean sendAction) {
        isDualPageSpread = dualPageSpread;
    }

    @Override
    public boolean isFitToWidth() {
        return isFitToWidth;
    }

    /**
     * Marks the next EDITION_OPENED as already tracked. On the first load the old value is taken
     * equal to the new one, so the change test passes only through the first-load clause.
     * Otherwise UPDATED_FIT_TO_WIDTH fires only when the value flips.
     */
    @Override
    public void setFitToWidth(final boolean fitToWidth, boolean sendAction) {
        try {
            // Suppresses the next opening announcement, so the edition is not reported as opened
            // again.
            alreadyTrackedOpening = true;
            if (isFirstLoad()) {
                this.wasFitToWidth = fitToWidth;
            } else {
                this.wasFitToWidth = this.isFitToWidth;
            }
            this.isFitToWidth = fitToWidth;
            // For example, moving from false to true after loading announces the change and raises
            // mChangingFitToWidth. Setting true twice announces nothing the second time.
            if (wasFitToWidth != fitToWidth || isFirstLoad()) {
                mChangingFitToWidth = true;
                Action action = new Action(Action.ActionName.UPDATED_FIT_TO_WIDTH, TAG);
                action.addParam(Action.ActionParam.FIT_TO_WIDTH, this.isFitToWidth);
                addPageParams(action, mCurrentPage);
                addDefaultParams(action);
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public BasePagerAdapter getPagesAdapter() {
        return mPagesAdapter;
    }

    @Override
    public BaseReaderPage getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public String getCurrentPageId() {
        return mCurrentPageId;
    }

    @Override
    public int getCurrentPageIndex() {
        return mCurrentPageIndex;
    }

    /**
     * Gives -1 when no page is current, which callers read as no position to save.
     */
    @Override
    public int getCurrentPageNum() {
        if (mCurrentPage == null) {
            return -1;
        } else {
            return mCurrentPage.getPageNum();
        }
    }

    /**
     * Makes a group current and keeps page observers around it. After a swipe it first drops
     * observers for one group, picked from the previously viewed index shifted by the swipe. It
     * then records the old position, observes the current, previous and next groups, and saves the
     * page for reopening.
     */
    public void updateCurrentPage(BaseReaderPage pageNum, int pageIndex, final PageGroup pageGroup) {
        try {
            // A LEFT swipe shifts by +1, a RIGHT swipe by -1, and any other direction skips the
            // removal.
            int adapterPosition = 0;
            PSViewPager.SwipeDirection dir = mViewPager.getLastSwipeDirection();
            if (dir == PSViewPager.SwipeDirection.LEFT) {
                adapterPosition = 1;
            } else if (dir == PSViewPager.SwipeDirection.RIGHT) {
                adapterPosition = -1;
            }

            if (adapterPosition != 0) {
                // For example, a previously viewed index of 4 and a LEFT swipe give 5. That
                // group's left and right page ids leave mObservedPages, and observePage below
                // registers them again if the group is still a neighbour.
                int newPreviouslyIndex = mPreviouslyViewedPageIndex + adapterPosition;
                // Bounds check, so the first or last group never indexes outside the list.
                if (newPreviouslyIndex >= 0 && newPreviouslyIndex < mPageGroups.size()) {
                    PageGroup previousPreviousPage = mPageGroups.get(newPreviouslyIndex);
                    if (previousPreviousPage != null) {
                        if (previousPreviousPage.hasLeft()) {
                            mObservedPages.remove(previousPreviousPage.getLeft().getId());
                        }
                        if (previousPreviousPage.hasRight()) {
                            mObservedPages.remove(previousPreviousPage.getRight().getId());
                        }
                    }
                }
            }

            //Update the previously viewed lists
            mPreviouslyViewedPageIndex = mCurrentPageIndex;
            // The outgoing position becomes the previously viewed one before the current fields
            // are overwritten.
            mPreviouslyViewedPageGroup = mCurrentPageGroup;
            //Update current page
            mCurrentPage = pageNum;
            // Page observers apply updates only to the page with this id.
            mCurrentPageId = mCurrentPage.getId();
            mCurrentPageIndex = pageIndex;
            mCurrentPageGroup = pageGroup;

            //Observe current pages content
            observePage(mCurrentPageGroup.getLeft(), mCurrentPageIndex);
            observePage(mCurrentPageGroup.getRight(), mCurrentPageIndex);

            //Update previous page
            if ((mCurrentPageIndex - 1) >= 0) {
                // The first group has no previous group and gets -1.
                mPreviousPageIndex = mCurrentPageIndex - 1;
            } else {
                mPreviousPageIndex = -1;
            }
            // Negative or out-of-range indexes leave the previous group null, which onPageChanged
            // reads as nothing to block toward.
            if (mPreviousPageIndex >= 0 && mPreviousPageIndex < mPageGroups.size()) {
                mPreviousPageGroup = mPageGroups.get(mPreviousPageIndex);
                observePage(mPreviousPageGroup.getLeft(), mPreviousPageIndex);
                observePage(mPreviousPageGroup.getRight(), mPreviousPageIndex);
            } else {
                mPreviousPageGroup = null;
            }

            //Update next page
            if ((mCurrentPageIndex + 1) >= 0) {
                // The next index is always one past the current; the size check below turns an
                // index past the last group into a null next group, as with current 9 of 10
                // groups.
                mNextPageIndex = mCurrentPageIndex + 1;
            } else {
                mNextPageIndex = -1;
            }
            // Neighbouring groups are observed too, so updates that arrive for them are already
            // subscribed when the user swipes there.
            if (mNextPageIndex >= 0 && mNextPageIndex < mPageGroups.size()) {
                mNextPageGroup = mPageGroups.get(mNextPageIndex);
                observePage(mNextPageGroup.getLeft(), mNextPageIndex);
                observePage(mNextPageGroup.getRight(), mNextPageIndex);
            } else {
                mNextPageGroup = null;
            }
            //Ensure the page group is updated (may have some content)
            mPageGroups.set(pageIndex, pageGroup);
            //Track this as last viewed page number
            if (getResources().getBoolean(R.bool.save_last_viewed_pnum)) {
                // Only when saving the last viewed page is enabled: the page number is stored so
                // reopening the edition returns to it.
                setPostLoadPageJumpNum(mCurrentPage.getPageNum());
            }
            // The edition guid is saved as the last viewed edition, and the tracking manager is
            // given the current edition and page.
            ReaderManagerInstance.getInstance().getPreferenceManager().setLastViewedEdition(mCurrentPage.getEditionGuid());
            ReaderManagerInstance.getInstance().getTrackingManager().setCurrentEdition(mPageCollection);
            ReaderManagerInstance.getInstance().getTrackingManager().setCurrentPage(mCurrentPage);
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Moves input and accessibility focus onto the current page's content view 100 ms later. It
     * only acts when the view can take focus, does not already hold accessibility focus, and its
     * fragment is still resumed. It then sends a focused event so accessibility services announce
     * the page.
     */
    public void requestContentFocus() {
        // Accessibility functionality for A11y
        try {
            // Works from fragments the adapter has already created; a page not yet built gets no
            // focus.
            if (mViewPager != null && mPagesAdapter != null) {
                final Fragment fragment = mPagesAdapter.getExistingFragment(mCurrentPageIndex);
                if (fragment instanceof PageFragment) {
                    final PageFragment pageFragment = (PageFragment) fragment;
                    final View contentView = pageFragment.getContentView();
                    if (contentView != null) {
                        // The check runs inside the delayed block, so it sees the view's state at
                        // that moment rather than at scheduling time.
                        contentView.postDelayed(() -> {
                            try {
                                boolean isFocusable = contentView.isFocusable();
                                boolean isFocused = contentView.hasFocus();
                                boolean isAccessibilityFocused = contentView.isAccessibilityFocused();
                                if (isFocusable && !isAccessibilityFocused && pageFragment.usableAndResumed()) {
                                    contentView.requestFocus();
                                    contentView.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null);
                                    contentView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                                }
                            } catch (Exception e) {
                                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                            }
                        }, 100);
                    }
                }
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Records a new orientation and reports a change. It returns true while an earlier change is
     * still pending, so a second call does not lose it. For example, rotating while paused leaves
     * onConfigurationChanged inactive, and doOnPostResume then sees the difference here.
     */
    public boolean updateOrientation(final int newOrientation) {
        boolean hasChanged = (mCurrentOrientation != newOrientation);
        if (hasChanged) {
            mPreviousOrientation = mCurrentOrientation;
            mCurrentOrientation = newOrientation;
        }
        // mChangingOrientation is cleared by loadContent and by the ORIENTATION_CHANGED action,
        // which ends the pending state.
        return mChangingOrientation ? mChangingOrientation : hasChanged;
    }

    @Override
    public int getLayout() {
        return R.layout.ps_reader_fragment;
    }

    /**
     * Before loadPages adopts spreads, the edition's own groups are returned, which is what
     * onContentsObtained passes to loadPages.
     */
    @Override
    public PageGroups getPageGroups() {
        if (mPageGroups == null && mPageCollection != null) {
            return mPageCollection.getPageGroups();
        }
        return mPageGroups;
    }

    @Override
    public String getPageNumberLabel() {
        return getPageNumberLabel(mCurrentPageIndex);
    }

    /**
     * Fills the {PAGENUM} and {TOTALNUM} placeholders of the label format resource. For example,
     * spread 4 and 5 of a 32-page edition supplies "4 & 5" and "32". An empty string comes back
     * when the fragment is unusable.
     */
    @Override
    public String getPageNumberLabel(final int pageIndex) {
        try {
            // A detached fragment cannot read resources, so the label stays empty.
            if (usable()) {
                String pageNumberString = getPageNumberString(pageIndex);
                pageNumberString = TextUtils.isEmpty(pageNumberString) ? "" : pageNumberString;
                return getResources().getString(R.string.reader_format_pagenumberlabel)
                        .replace("{PAGENUM}", pageNumberString)
                        .replace("{TOTALNUM}", Integer.toString(getPageCount()));
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        return "";
    }

    /**
     * Builds the page numbers of the spread at an index. The left page is shown unless it is the
     * PageZero cover, and the separator is added only after a left page of a dual spread. Dual 4
     * and 5 give "4 & 5"; PageZero with right page 1 gives "1"; an index out of range gives "".
     */
    @Override
    public String getPageNumberString(final int pageIndex) {
        StringBuilder pageNumberString = new StringBuilder();
        try {
            if (usable() && pageIndex > -1 && mPageGroups != null && pageIndex < mPageGroups.size()) {
                PageGroup pageGroup = mPageGroups.get(pageIndex);
                BaseReaderPage leftPage = pageGroup.getLeft();
                BaseReaderPage rightPage = pageGroup.getRight();
                // Skipping PageZero also skips the separator, so no stray " & " is left before the
                // right number.
                if (leftPage != null && !(leftPage instanceof PageZero)) {
                    pageNumberString.append(leftPage.getPageNum());
                    if (pageGroup.isDualPage()) {
                        pageNumberString.append(PAGE_NUM_DPS);
                    }
                }
                if (rightPage != null) {
                    pageNumberString.append(rightPage.getPageNum());
                }
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        return pageNumberString.toString();
    }

    /**
     * Returns the stored jump for this edition, falling back to the field. Once the adapter is
     * attached, a found value, or the first load, clears the store, so the caller consumes it.
     * Without an edition the key cannot be built, and the error is reported with -1 returned.
     */
    @Override
    public int getPostLoadPageJumpNum() {
        try {
            // The preference wins because it outlives the fragment, for example a page saved
            // before the reader was recreated.
            int savedPref = ReaderPreferences.getInternalPrefs().getInt(getPostLoadPageJumpNumKey(), mPostLoadPageJumpNum);
            if (mViewPager != null && mViewPager.getAdapter() != null && mPagesAdapter != null) {
                // On the first load the store is cleared even when no jump is stored, which also
                // runs the wider cleanup in clearPostLoadPageJumpNum.
                if (savedPref > -1 || mIsFirstLoad) {
                    clearPostLoadPageJumpNum();
                }
            }
            return savedPref;
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return -1;
    }

    /**
     * Negative numbers are ignored, so -1 never overwrites a pending jump. The number is written
     * both to the field and to preferences under the current edition's key, which requires
     * mPageCollection.
     */
    @Override
    public void setPostLoadPageJumpNum(final int pageNum) {
        try {
            if (pageNum >= 0) {
                mPostLoadPageJumpNum = pageNum;
                ReaderPreferences.addInternalPref(getPostLoadPageJumpNumKey(), pageNum);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Writes only the preference, leaving the field untouched. onPageChanged uses this form to
     * store a popup's parent page; pageType is not read here.
     */
    @Override
    public void setPostLoadPageJumpNum(final int pageNum, String pageType) {
        if (pageNum >= 0) {
            ReaderPreferences.addInternalPref(getPostLoadEditionPageJumpNumKey(), pageNum);
        }
    }

    /**
     * Clears the pending jump for the current edition. When saving the last viewed page is
     * disabled, every key ending in "_savedPageRef", for any edition, is removed too. The removal
     * is committed synchronously.
     */
    public void clearPostLoadPageJumpNum() {
        try {
            mPostLoadPageJumpNum = -1;
            ReaderPreferences.removeInternalPref(getPostLoadPageJumpNumKey());
            // With saving disabled no stored position should survive, so the entries of other
            // editions are swept as well.
            if (!getResources().getBoolean(R.bool.save_last_viewed_pnum)) {
                SharedPreferences prefs = ReaderPreferences.getInternalPrefs();
                Set<String> inPrefs = prefs.getAll().keySet();
                SharedPreferences.Editor editor = prefs.edit();
                for (String key : inPrefs) {
                    if (key.endsWith("_savedPageRef")) {
                        editor.remove(key);
                    }
                }
                // commit rather than apply, so the keys are gone before the next read of the
                // preferences.
                editor.commit();
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * For example, edition guid "g1" gives the key "g1_savedPageRef". clearPostLoadPageJumpNum
     * relies on this suffix to find the keys.
     */
    protected String getPostLoadPageJumpNumKey() {
        return mPageCollection.getEditionGuid() + "_savedPageRef";
    }

    /**
     * Produces the same key as getPostLoadPageJumpNumKey, so both setPostLoadPageJumpNum overloads
     * write the same entry.
     */
    protected String getPostLoadEditionPageJumpNumKey() {
        return mPageCollection.getEditionGuid() + "_savedPageRef";
    }

    @Override
    public int getPreviouslyViewedPageIndex() {
        return mPreviouslyViewedPageIndex;
    }

    /**
     * Returns one page of the spread at an index. In dual mode the parity of the index picks the
     * slot: index 3 asks for slot 1 and index 4 for slot 0. In single mode slot 0 is always used.
     * An invalid index lands in readerLoadFailure and null is returned.
     */
    @Override
    public BaseReaderPage getReaderPage(final int pageIndex) {
        try {
            if (mPageGroups != null) {
                return mPageGroups.get(pageIndex).getPage(shouldBeDualPageSpread() ? (pageIndex % 2) : 0);
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        return null;
    }

    @Override
    public ReaderPager getViewPager() {
        return mViewPager;
    }

    /**
     * Moves by a relative number of spreads. goToIndex checks the range, so stepping past either
     * end does nothing: -1 from index 0 gives -1, which is ignored.
     */
    @Override
    public void goToDirection(final int dir) {
        try {
            // In a reversed (right-to-left) layout, +1 still means the next pager item, whichever
            // page number that shows.
            goToIndex(mCurrentPageIndex + dir);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * The last pager item is the adapter's count minus one, so it follows the spreads the adapter
     * holds.
     */
    @Override
    public void goToEndPage() {
        try {
            if (mViewPager != null) {
                goToIndex(getPagesAdapter().getCount() - 1);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void goToNextPage() {
        try {
            goToDirection(1);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Goes to a page number. While resumed, the number is turned into a spread index. Otherwise it
     * is stored as a jump for doOnPostResume. Numbers of 0 or below are ignored, as is the call
     * when there is no pager.
     */
    @Override
    public void goToPage(final int pNum) {
        try {
            if (mViewPager != null && pNum > 0) {
                if (usableAndResumed()) {
                    // In dual mode two page numbers map to the same spread index.
                    goToIndex(mPageGroups.getIndexForPnum(pNum));
                } else {
                    //Delay to when resume
                    setPostLoadPageJumpNum(pNum);
                }
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Moves the pager to a spread index within the adapter's count. Without a security manager it
     * moves on the pager's next message. With one, it moves only after allowPageAccess succeeds,
     * and stays put on failure. Outside the resumed state, the target's page number is stored for
     * the resume jump.
     */
    @Override
    public void goToIndex(final int pageIndex) {
        try {
            // Range check against the adapter count, so -1 and indexes at or past the end are
            // dropped without any action.
            if (mPageGroups != null && mPagesAdapter != null && mPagesAdapter.getCount() > pageIndex && pageIndex > -1) {
                // Navigation needs a live, resumed view; otherwise the target is deferred as a
                // page number.
                if (usableAndResumed() && mViewPager != null) {
                    //Check if page requested is locked via ISecurityManager
                    ISecurityManager security = ReaderManagerInstance.getInstance().getSecurityManager();
                    // No security manager means every page is freely reachable.
                    if (security == null) {
                        mViewPager.post(() -> {
                            try {
                                // Animated only for neighbouring spreads: going from 5 to 6
                                // scrolls, while 5 to 9 switches directly.
                                mViewPager.setCurrentItem(pageIndex, Math.abs(mViewPager.getCurrentItem() - pageIndex) == 1);
                            } catch (Throwable e) {
                                readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                            }
                        });
                    } else {
                        // Access is checked with the page id of the target spread's page, scoped
                        // to this publication and edition.
                        security.allowPageAccess(mPageCollection.getPublicationId(), mPageCollection.getEditionGuid(), mPageGroups.getPageByIndex(pageIndex).getPageId(), new ISecurityCheckListener() {
                            @Override
                            public void success() {
                                try {
                                    // Clear jump post load jump request
                                    clearPostLoadPageJumpNum();
                                    // Make request to update current position
                                    mViewPager.post(() -> {
                                        try {
                                            mViewPager.setCurrentItem(pageIndex, Math.abs(mViewPager.getCurrentItem() - pageIndex) == 1);
                                        } catch (Throwable e) {
                                            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                        }
                                    });
                                } catch (Throwable e) {
                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                }
                            }

                            @Override
                            public void failed(final ContentException exception) {
                                //Not allowed, do nothing
                            }
                        });
                    }
                } else {
                    Log.e("Alex", "Not Ready!: " + pageIndex);
                    //Reader isnt ready yet, so save it for the post load jump
                    setPostLoadPageJumpNum(mPageGroups.getPageByIndex(pageIndex).getPageNum());
                }
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void goToPrevPage() {
        try {
            goToDirection(-1);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void goToStartPage() {
        try {
            goToIndex(0);
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Scans the spreads in order for a page with the given id and returns the first match. An
     * empty id or no match returns null. Without spreads the loop throws, the error is reported,
     * and null is returned.
     */
    protected BaseContent findContentByPageId(String pageId) {
        BaseContent content = null;
        try {
            if (!TextUtils.isEmpty(pageId)) {
                for (PageGroup pageGroup : mPageGroups) {
                    content = pageGroup.getPageById(pageId);
                    if (content != null) {
                        return content;
                    }
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return content;
    }

    /**
     * A number of 0 or below returns the current page, which keeps a first load with no jump where
     * it is. Otherwise the first spread holding that number supplies the page. No match, or
     * missing spreads, gives null.
     */
    protected BaseReaderPage findContentByPnum(int pnum) {
        try {
            // With no current page, numbers of 0 or below fall to the loop, which finds no spread
            // for them and returns null.
            if (pnum <= 0 && mCurrentPage != null) {
                return mCurrentPage;
            } else {
                for (PageGroup pageGroup : mPageGroups) {
                    BaseReaderPage page = pageGroup.getPageByPnum(pnum);
                    if (page != null) {
                        return page;
                    }
                }
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        return null;
    }

    @Override
    public FragmentManager getPopupFragmentManager() {
        return mPopupFragmentManager;
    }

    @Override
    public void setPopupFragmentManager(final FragmentManager fragmentManager) {
        mPopupFragmentManager = fragmentManager;
    }

    /**
     * Called by the action manager for every notified action while this observer is enabled. True
     * means the action was consumed; false lets other observers handle it too, as for
     * OPEN_GALLERY, ORIENTATION_CHANGED, PDF_PINCH_TO_ZOOM and unknown names. Any error is
     * reported and false returned.
     */
    @Override
    public boolean handleAction(final @Nullable Action action) {
        try {
            if (action != null) {
                Action.ActionName actionName = action.getName();
                HashMap<Action.ActionParam, Object> params = action.getParams();
                // Each case checks hasParams before reading, except the page browser visibility
                // case, which reads params directly.
                final boolean hasParams = params != null;
                switch (actionName) {
                    // Closing the page browser hides the blocker. The FLAG handling that follows
                    // can then show or hide it again when the action also carries a flag.
                    case PAGEBROWSER_VISBILITY_CHANGED: {
                        Object visibilityObj = params.get(Action.ActionParam.VISIBILITY);
                        if (visibilityObj instanceof Integer && (Integer) visibilityObj == View.GONE) {
                            hidePageBlocker();
                        }
                    }
                    //Falls through to the blocker flag handling
                    case BLOCK_READER_TOUCH:
                        // FLAG true shows the blocker, false hides it, and a missing or
                        // non-boolean flag leaves it unchanged.
                        if (hasParams) {
                            Object result = params.get(Action.ActionParam.FLAG);
                            if (result instanceof Boolean) {
                                if ((boolean) result) {
                                    showPageBlocker();
                                } else {
                                    hidePageBlocker();
                                }
                            }
                        }
                        return true;
                    case OPEN_PREVIOUS_PAGE:
                        goToPrevPage();
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    case OPEN_NEXT_PAGE:
                        goToNextPage();
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    case OPEN_FIRST_PAGE:
                        goToStartPage();
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    case OPEN_FINAL_PAGE:
                        goToEndPage();
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    // Target resolution order: PAGE_GUID when it is a string, otherwise
                    // PAGE_INDEX. If that yields no index above -1, PAGE_NUM is used through
                    // goToPage. So an unknown guid with PAGE_NUM 12 still reaches page 12, as long
                    // as the id lookup gives -1 for it.
                    case GOTOPAGE:
                        if (hasParams) {
                            int pageIndex = -1;
                            // A string guid takes precedence even when PAGE_INDEX is also present.
                            Object pageGuid = params.get(Action.ActionParam.PAGE_GUID);
                            if (pageGuid instanceof String) {
                                pageIndex = mPageGroups.getIndexForId((String) pageGuid);
                            } else {
                                Object pageIndexObj = params.get(Action.ActionParam.PAGE_INDEX);
                                if (pageIndexObj instanceof Integer) {
                                    pageIndex = (int) pageIndexObj;
                                }
                            }
                            // An index of 0 is valid and is used directly.
                            if (pageIndex > -1) {
                                goToIndex(pageIndex);
                            } else {
                                Object pageNum = params.get(Action.ActionParam.PAGE_NUM);
                                if (pageNum instanceof Integer) {
                                    goToPage((int) pageNum);
                                }
                            }
                        }
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    // PAGE_INDEX takes priority here; PAGE_NUM is read only when no integer index
                    // is present.
                    case GOTOINDEX:
                        if (hasParams) {
                            Object pageIndexObj = params.get(Action.ActionParam.PAGE_INDEX);
                            if (pageIndexObj instanceof Integer) {
                                int index = (int) pageIndexObj;
                                goToIndex(index);
                            } else {
                                Object pageNum = params.get(Action.ActionParam.PAGE_NUM);
                                if (pageNum instanceof Integer) {
                                    goToPage((int) pageNum);
                                }
                            }
                        }
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    // Four actions share bookmark and download handling; bookmarkSavePageAction
                    // tells them apart by action name.
                    case DOWNLOAD_PAGE:
                    case DELETE_PAGE:
                    case ADD_BOOKMARK:
                    case REMOVE_BOOKMARK:
                        bookmarkSavePageAction(action);
                        return true;
                    // Prints the fragment shown at the pager's current item, and only when it is a
                    // PageFragment; other page kinds are skipped silently.
                    case PRINT_PAGE:
                        Fragment fragment = mPagesAdapter.getExistingFragment(mViewPager.getCurrentItem());
                        if (fragment instanceof PageFragment) {
                            ((PageFragment) fragment).printPage();
                        }
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    // With native sharing disabled this returns false, leaving the action for
                    // other observers.
                    case SHARE_PAGE:
                        if (!ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings().disableNativeShare) {
                            sharePageAction(action);
                            return true;
                        } else {
                            return false;
                        }
                    // Shares the edition link for page 1 with empty title and description,
                    // anchored on the root view. It returns true even when sharing is disabled or
                    // the fragment is unusable.
                    case SHARE_EDITION:
                        if (usable() && !ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings().disableNativeShare) {
                            // The link is built from the collection id and page number 1.
                            Uri link = ReaderManagerInstance.getInstance().getEndpointManager().getShareLink(getPageCollection().getId(), 1);
                            ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), "", "", link.toString(), mRootView);
                        }
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    // Opens the URI in an ACTION_VIEW intent, typed when MIME_TYPE is given. With
                    // no matching app, startActivity throws ActivityNotFoundException, which the
                    // catch below handles.
                    case OPEN_URI:
                        if (hasParams) {
                            Object paramObj = params.get(Action.ActionParam.URI);
                            if (paramObj instanceof String) {
                                String target = (String) paramObj;
                                if (!TextUtils.isEmpty(target)) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    Object mimeObj = params.get(Action.ActionParam.MIME_TYPE);
                                    if (mimeObj instanceof String) {
                                        // The MIME type set here is also what the catch block
                                        // reads to decide on the audio toast.
                                        intent.setDataAndType(Uri.parse(target), (String) mimeObj);
                                    } else {
                                        intent.setData(Uri.parse(target));
                                    }
                                    startActivity(intent);
                                }
                            }
                        }
                        return true;
                    // VIMEO targets are opened through the urls_vimeo template. VIDEO targets play
                    // in a lightbox embed added to the reader container, and are opened externally
                    // when no embed is available. Other media types are ignored, and the action
                    // always counts as consumed.
                    case OPEN_VIDEO:
                        if (hasParams) {
                            Object mediaObj = params.get(Action.ActionParam.MEDIA_OBJECT);
                            if (mediaObj instanceof MediaObject) {
                                MediaObject mediaObject = (MediaObject) mediaObj;
                                // The media type is compared case-insensitively, so "vimeo" and
                                // "Vimeo" match too.
                                if ("VIMEO".equalsIgnoreCase(mediaObject.getMediaType())) {
                                    String id = mediaObject.getTarget().replace("http://", "").replace("tel://", "").replace("https://", "");
                                    if (!TextUtils.isEmpty(id)) {
                                        // The id replaces the {{{ID}}} placeholder in the URL
                                        // template resource.
                                        String url = getString(R.string.urls_vimeo).replace("{{{ID}}}", id);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Object mimeObj = params.get(Action.ActionParam.MIME_TYPE);
                                        if (mimeObj instanceof String) {
                                            intent.setDataAndType(Uri.parse(url), (String) mimeObj);
                                        } else {
                                            intent.setData(Uri.parse(url));
                                        }
                                        startActivity(intent);
                                    }
                                } else if ("VIDEO".equalsIgnoreCase(mediaObject.getMediaType())) {
                                    //Grab player
                                    if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getEmbeddingManager() != null) {
                                        // While this view is set, canGoBack is true and goBack
                                        // removes it, so the player behaves like an overlay.
                                        mVideoPlayerView = ReaderManagerInstance.getInstance().getEmbeddingManager().getLightboxVideoPlayerEmbed(getContext(), mediaObject);
                                        if (mVideoPlayerView != null) {
                                            ReaderManagerInstance.getInstance().getEmbeddingManager().getReaderContainer().addView(mVideoPlayerView);
                                        } else {
                                            // No embed could be made, so the raw target is opened
                                            // by whatever app handles it.
                                            String target = mediaObject.getTarget();
                                            if (!TextUtils.isEmpty(target)) {
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                                                startActivity(intent);
                                            }
                                        }
                                    } else {
                                        String target = mediaObject.getTarget();
                                        if (!TextUtils.isEmpty(target)) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                        }
                        return true;
                    // Needs a non-empty address string. Title and content are optional and passed
                    // as null when missing or not strings.
                    case OPEN_EMAIL:
                        if (hasParams) {
                            Object emailObj = params.get(Action.ActionParam.EMAIL);
                            if (emailObj instanceof String) {
                                String target = (String) emailObj;
                                Object titleObj = params.get(Action.ActionParam.TITLE);
                                Object contentObj = params.get(Action.ActionParam.CONTENT);
                                String title = titleObj instanceof String ? (String) titleObj : null;
                                String content = contentObj instanceof String ? (String) contentObj : null;
                                if (!TextUtils.isEmpty(target)) {
                                    ReaderManagerInstance.getInstance().getSharingManager().email(getActivity(), target, title, content);
                                }
                            }
                        }
                        return true;
                    // Only logs the media type; the action is still reported as consumed.
                    case OPEN_MEDIA_OBJ:
                        if (hasParams) {
                            Object mediaObj = params.get(Action.ActionParam.MEDIA_OBJECT);
                            if (mediaObj instanceof MediaObject) {
                                MediaObject mediaObject = (MediaObject) mediaObj;
                                Log.w(TAG, "Handling MediaObject: " + mediaObject.getMediaType());
                            }
                        }
                        return true;
                    // Opens a popup by id from the subclass's popup spreads. When the id is
                    // unknown the load listener gets INVALID_ARTICLES. When no popups are loaded
                    // but a request for the additional URL is still active, a toast says they are
                    // downloading. Otherwise the listener is told they are unavailable.
                    case OPEN_POPUP:
                        if (hasParams) {
                            Object popupObj = params.get(Action.ActionParam.POPUP_ID);
                            if (popupObj instanceof String) {
                                String popupId = (String) popupObj;
                                PageGroups popupGroups = getPopups();
                                // An empty id, null popups or an empty popup list all lead to the
                                // download check below rather than to the lookup.
                                if (!TextUtils.isEmpty(popupId) && popupGroups != null && popupGroups.size() > 0) {
                                    BaseReaderPage page = popupGroups.getPageById(popupId);
                                    if (page != null) {
                                        openPopupsList(page);
                                    } else if (mLoadListener != null) {
                                        mLoadListener.failed(new ContentException(ContentException.Reason.INVALID_ARTICLES, getString(R.string.reader_popups_unavailable), TAG));
                                    }
                                } else if (ReaderManagerInstance.getInstance().getDownloadsManager().getActiveRequest(mContentOptions.additionalUrl) != null) {
                                    //The popups have not finished downloading yet
                                    //Inform the user that we will continue download and they can try again in a few moments
                                    displayToast(getString(R.string.reader_popups_downloading));
                                } else if (mLoadListener != null) {
                                    mLoadListener.failed(new ContentException(ContentException.Reason.INVALID_ARTICLES, getString(R.string.reader_popups_unavailable), TAG));
                                }
                            }
                        }
                        return true;
                    // Fetches the feed at the media object's target and parses it as an image
                    // gallery. ImageGalleryActivity opens only when the gallery has at least one
                    // image, and it receives the same URL with manual loading flagged. The result
                    // is false, so other observers also receive the action.
                    case OPEN_GALLERY:
                        if (hasParams) {
                            Object mediaObj = action.getParam(Action.ActionParam.MEDIA_OBJECT);
                            if (mediaObj instanceof MediaObject) {
                                String url = ((MediaObject) mediaObj).getTarget();
                                // The callback may arrive after the fragment is detached, which is
                                // why deliverContent checks usable() before starting the activity.
                                ReaderManagerInstance.getInstance().getContentManager().getFeed(url, new IContentManager.IContentListener<Feed>() {
                                    @Override
                                    public void deliverContent(final Feed feed) {
                                        try {
                                            if (usable()) {
                                                JSONObject json = new JSONObject(feed.getContent());
                                                ImageGallery gallery = ReaderManagerInstance.getInstance().getParserManager().parse(new ImageGalleryParser(), json, null);
                                                // A gallery that fails to parse or has no images
                                                // opens nothing and shows no message.
                                                if (gallery != null && gallery.getGallerySize() > 0) {
                                                    Intent intent = new Intent(getActivity(), ImageGalleryActivity.class);
                                                    intent.putExtra("arg_url", url);
                                                    intent.putExtra("arg_manual_load", true);
                                                    getActivity().startActivity(intent);
                                                }
                                            }
                                        } catch (Throwable e) {
                                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                        }
                                    }

                                    @Override
                                    public void failed(final ContentException ex) {
                                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
                                    }
                                });
                            }
                        }
                        return false;
                    // An explicit FIT_TO_WIDTH boolean sets the mode; otherwise the mode is
                    // flipped. The adapter gets the new mode and a copy of the spreads, and the
                    // change flag is cleared because the layout is already applied.
                    case TOGGLE_FIT_TO_WIDTH:
                        boolean shouldFitToWidth = !isFitToWidth;
                        if (hasParams) {
                            Object result = params.get(Action.ActionParam.FIT_TO_WIDTH);
                            if (result instanceof Boolean) {
                                shouldFitToWidth = (boolean) result;
                            }
                        }
                        setFitToWidth(shouldFitToWidth, true);
                        // setFitToWidth has already announced the change; the adapter still needs
                        // both flags before it rebuilds from the copy.
                        mPagesAdapter.setFitToWidth(shouldFitToWidth);
                        mPagesAdapter.setDualPageSpread(isDualPageSpread);
                        mPagesAdapter.updateContents(true, new PageGroups(mPageGroups), false);
                        // Cleared here so a later loadContent does not treat this as a pending fit
                        // change and re-run the jump.
                        mChangingFitToWidth = false;
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    // VALUE sets dual (true) or single (false); without it the stored mode is
                    // flipped. The current page's index is looked up in a copy rebuilt in the new
                    // mode, the adapter and the live spreads are switched, the pager moves to that
                    // index, and the page number is stored as a jump.
                    case TOGGLE_PAGE_MODE:
                        // The flip reads the stored field, not isDualPageSpread(), so forced modes
                        // do not affect which way it toggles.
                        int defaultDualMode = !isDualPageSpread ? 1 : 0;
                        if (hasParams) {
                            Object result = params.get(Action.ActionParam.VALUE);
                            if (result instanceof Boolean) {
                                defaultDualMode = ((Boolean) result) ? 1 : 0;
                            }
                        }
                        setDualPageSpread(defaultDualMode == 1, true);
                        if (mPageGroups != null) {
                            // The index is looked up in a rebuilt copy because one index covers
                            // two pages in dual mode. For example, a page shown alone in single
                            // mode can share an index with its neighbour afterwards.
                            PageGroups pageGroups = new PageGroups(mPageGroups);
                            pageGroups.setDualPageMode(defaultDualMode == 1);
                            int currentPageIndex = -1;
                            int currentPageNum = -1;
                            if (mCurrentPage != null) {
                                //Store current page index and ref for render
                                currentPageIndex = pageGroups.getIndexForPage(mCurrentPage);
                                // The page number survives the layout change even when the index
                                // does not, so it is kept for the jump below.
                                currentPageNum = mCurrentPage.getPageNum();
                            }

                            mPagesAdapter.setFitToWidth(isFitToWidth);
                            mPagesAdapter.setDualPageSpread(defaultDualMode == 1);
                            // The live spreads switch mode too, so later index lookups agree with
                            // what the adapter shows.
                            mPageGroups.setDualPageMode(defaultDualMode == 1);
                            mPagesAdapter.updateContents(true, pageGroups, false);
                            mChangingFitToWidth = false;
                            // With no current page the index stays -1, and goToIndex ignores it.
                            goToIndex(currentPageIndex);
                            if (mCurrentPage != null) {
                                if (currentPageNum == -1) {
                                    currentPageNum = mCurrentPage.getPageNum();
                                }
                                // Stored as a jump so a reload or resume after the switch lands on
                                // the same page number.
                                setPostLoadPageJumpNum(currentPageNum);
                            }
                        } else {
                            Log.d(TAG, "mPageGroups is null: ");
                        }
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    // Only clears the pending rotation flag; false lets other observers also react
                    // to the rotation.
                    case ORIENTATION_CHANGED:
                        mChangingOrientation = false;
                        return false;
                    // These four actions carry an updated ReaderPage in PAGE, which is merged
                    // through updatePageContent.
                    case BOOKMARK_ADDED:
                    case BOOKMARK_REMOVED:
                    case PAGE_SAVED:
                    case PAGE_DELETED:
                        // The updated ReaderPage replaces its copy in the spreads, and the current
                        // position is reloaded when it is the page shown.
                        if (hasParams) {
                            Object pageObj = params.get(Action.ActionParam.PAGE);
                            if (pageObj instanceof ReaderPage) {
                                updatePageContent((ReaderPage) pageObj);
                            }
                        }
                        return true;
                    // A section with a real page number is re-sent as a GOTOPAGE action by number,
                    // which this reader handles as well. PAGE_NUM -1 or a missing value continues
                    // into the zoom branch below and ends with false.
                    case SECTION_SELECTED:
                        if (hasParams) {
                            Object pageNumObj = params.get(Action.ActionParam.PAGE_NUM);
                            if (pageNumObj instanceof Integer) {
                                Integer pageNum = (Integer) pageNumObj;
                                // -1 marks a section without a page to go to.
                                if (pageNum != -1) {
                                    Action goToPageAction = new Action(Action.ActionName.GOTOPAGE, TAG, Action.ActionParam.PAGE_NUM, pageNum);
                                    ReaderManagerInstance.getInstance().getActionManager().notify(goToPageAction);
                                    return true;
                                }
                            }
                        }
                        //Falls through to the zoom level handling
                    case PDF_PINCH_TO_ZOOM:
                        // A zoom level above 1 with persistPDFPageZoomState enabled refreshes the
                        // adapter with the PDF zoom flag set. It returns false either way, so
                        // others see the zoom too.
                        if (hasParams) {
                            Object result = params.get(Action.ActionParam.PDF_ZOOM_LEVEL);
                            // Zoom levels of 1 or below, or zoom persistence switched off, leave
                            // the adapter as it is.
                            if (result instanceof Double && (Double) result > 1 && getConfig().getSettings().persistPDFPageZoomState) {
                                updateAdapter(true);
                            }
                        }
                        return false;
                    // Unsupported actions go to the action manager's own handler, with this
                    // fragment's context.
                    case NOT_SUPPORTED:
                        ReaderManagerInstance.getInstance().getActionManager().handleNotSupported(getContext(), action);
                        return true;
                    default:
                        return false;
                }
            }
        } catch (Throwable e) {
            // Missing apps for audio/mpeg get a toast; other ActivityNotFoundExceptions are only
            // reported below.
            if (e instanceof ActivityNotFoundException) {
                Object object = action.getParam(Action.ActionParam.MIME_TYPE);
                if (object instanceof String && "audio/mpeg".equalsIgnoreCase((String) object)) {
                    PSUtils.displayToast(getContext(), getResources().getString(R.string.error_no_audio_app));
                }
            }
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return false;
    }

    /**
     * For the listed actions, adds the edition guid and the current page's guid and number; an
     * action without params gets a new map. A missing collection or current page throws, and the
     * error is only reported.
     */
    @Override
    public void addParams(final Action action) {
        try {
            if (action != null) {
                HashMap<Action.ActionParam, Object> params = action.getParams();
                if (params == null) {
                    params = new HashMap<>();
                }
                Action.ActionName actionName = action.getName();
                switch (actionName) {
                    case OPEN_FIRST_PAGE:
                    case OPEN_PREVIOUS_PAGE:
                    case OPEN_NEXT_PAGE:
                    case OPEN_FINAL_PAGE:
                    case ADD_BOOKMARK:
                    case REMOVE_BOOKMARK:
                    case SHARE_PAGE:
                    case PRINT_PAGE:
                        params.put(Action.ActionParam.EDITION_GUID, mPageCollection.getEditionGuid());
                        params.put(Action.ActionParam.PAGE_GUID, getCurrentPage().getPageId());
                        params.put(Action.ActionParam.PAGE_NUM, getCurrentPage().getPageNum());
                        break;
                }
                action.setParams(params);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Adds the page number, page guid and section name, and sets PAGE only when the action has
     * none. That keeps the PageGroup that onPageLoaded puts in PAGE. A null action or page adds
     * nothing.
     */
    public void addPageParams(final Action action, final BaseReaderPage page) {
        try {
            if (action != null && page != null) {
                action.addParam(Action.ActionParam.PAGE_NUM, page.getPageNum());
                action.addParam(Action.ActionParam.PAGE_GUID, page.getPageId());
                addSectionName(action, page);
                //Check page param
                if(action.getParam(Action.ActionParam.PAGE)==null){
                    // Without a PAGE value, the page itself is attached so observers can read it
                    // directly.
                    action.addParam(Action.ActionParam.PAGE, page);
                }
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * On tablets with bottom padding allowed, landscape past the first spread gives the pager a
     * -90 bottom margin, except for four listed publications. Every other case resets the margin
     * to 0. Called after each notified page change.
     */
    private void handleTabletBottomMargin() {
        try {
            if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().isBottomPaddingAllowed() && getActivity() != null && DeviceUtils.isTablet(getActivity())) {
                int bottomMargin = 0;
                // Portrait always ends up with a zero margin, which undoes a landscape adjustment
                // after rotating back.
                if (isLandscape(getResources().getConfiguration().orientation)) {
                    //Publications excluded from the landscape margin adjustment
                    String publicationId = mPageCollection.getPublicationId();
                    // The publication ids compared here are kept out of the margin change;
                    // getCurrentPageIndex() > 0 keeps the first spread at 0.
                    if (!publicationId.equals("fca8d4fe-24e7-4de6-9910-96f5c3cf5d3d")
                            && !publicationId.equals("d8495258-cb1c-405a-9f57-43e7a2bc54da")
                            && !publicationId.equals("a924d75f-095d-46a5-b572-4d23a4ccf394")
                            && !publicationId.equals("67d8ea70-f1d9-409a-a674-56b945e4478a")
                            && getCurrentPageIndex() > 0) {
                        // A negative bottom margin lets the pager extend 90 pixels past the bottom
                        // of its constraint.
                        bottomMargin = -90;
                    }
                }
                if (mViewPager != null) {
                    // The cast requires the pager's parent to be a ConstraintLayout; any other
                    // layout throws, and the stack trace is only printed.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mViewPager.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, bottomMargin);
                    mViewPager.setLayoutParams(layoutParams);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a popup by id among the subclass's popups and casts it to PopupPage. An empty id or
     * no popups give null.
     */
    protected PopupPage getPopupById(final String id) {
        PageGroups popups = getPopups();
        if (!TextUtils.isEmpty(id) && popups != null && popups.size() > 0) {
            return (PopupPage) popups.getPageById(id);
        }
        return null;
    }

    /**
     * Subclasses return the popup spreads for the current edition; null or empty means none are
     * loaded yet, which OPEN_POPUP treats as still downloading or unavailable.
     */
    protected abstract PageGroups getPopups();

    /**
     * Subclasses show the popup list opened at the given popup page.
     */
    protected abstract void openPopupsList(final BaseReaderPage page);

    /**
     * True when the pager has no adapter, or when the edition changed and the adapter does not
     * already hold the new edition's guid. In every other case the adapter stays attached, and
     * loadContent only refreshes its contents.
     */
    public boolean shouldResetAdapter() {
        try {
            // With no adapter attached, mViewPager must exist; a null pager throws here and ends
            // in readerLoadFailure with false returned.
            if (mViewPager.getAdapter() == null) {
                return true;
            } else if (hasContent() && (mPreviousCollection == null || !mPageCollection.getId().equals(mPreviousCollection.getId()))) {
                // For example, switching from edition A to B with the adapter still on A returns
                // true, and the pager gets the adapter set again.
                return mPagesAdapter.getEdition() == null || !mPagesAdapter.getEdition().getEditionGuid().equals(mPageCollection.getEditionGuid());
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        return false;
    }

    /**
     * The content manager's live edition is typed on PageCollection, so it is cast to LiveData of
     * T through a raw type.
     */
    protected LiveData<T> getLiveCollection(final String guid, ContentOptions options) {
        return (LiveData<T>) (LiveData) ReaderManagerInstance.getInstance().getContentManager().getDistinctLiveEdition(guid, options);
    }

    /**
     * While the collection is changing, the fit-to-width and dual-page defaults are read from
     * preferences, with the reader config as fallback. Then the content options' page number, or
     * the page id when no number is set, becomes the pending jump. The page number in the options
     * is set to 0 after use.
     */
    protected void loadSettings() {
        try {
            PSConfig config = ReaderManagerInstance.getInstance().getConfigManager().getConfig();
            if (config != null) {
                PSConfigGenericReader reader = config.getReader();
                if (reader != null) {
                    PSConfigGenericReaderSettings readerSettings = reader.getSettings();
                    if (readerSettings != null) {
                        // Preferences and config are applied only when a collection change is
                        // pending, so a reload of the same edition keeps the user's current modes.
                        if (mChangingCollection) {
                            SharedPreferences prefs = ReaderPreferences.getInternalPrefs();
                            //Default fit width setting from config
                            boolean useFitToWidth = prefs.getBoolean("useFitToWidth",
                                    readerSettings.broadsheet);
                            // Fit to width is only switched on here, never off. A stored false, or
                            // broadsheet off, leaves the current value.
                            if (useFitToWidth) {
                                isBroadsheet = useFitToWidth;
                                // Already fitting to width: nothing to change or track.
                                if (!isFitToWidth) {
                                    alreadyTrackedOpening = true;
                                    if (isFirstLoad()) {
                                        this.wasFitToWidth = true;
                                    } else {
                                        this.wasFitToWidth = this.isFitToWidth;
                                    }
                                    this.isFitToWidth = true;
                                    // Keeps the reader on the same page number after the layout
                                    // switch.
                                    if (mCurrentPage != null) { //Need to ensure we go to the correct page num
                                        setPostLoadPageJumpNum(mCurrentPage.getPageNum());
                                    }
                                }
                            }
                            //Default dual page setting form config
                            boolean useDualPageSpread;
                            // In landscape-default mode the orientation alone decides: landscape
                            // means dual pages, anything else single.
                            if (readerSettings.dpsInLandscapeDefault) {
                                useDualPageSpread = mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE;
                            } else {
                                useDualPageSpread = prefs.getBoolean("useDoublePageMode",
                                        readerSettings.dpsOnLaunch);
                            }
                            // sendAction false: the mode is only stored here, and the adapter
                            // picks it up when it is built or updated.
                            setDualPageSpread(useDualPageSpread, false);
                        }
                    }
                }
            }
            //Check post load page jump number
            if (mContentOptions != null) {
                int pageNum = 0;
                // A page number in the options takes priority over a page id.
                if (mContentOptions.pageNum > 0) {
                    pageNum = mContentOptions.pageNum;
                    // Consumed, so later loads with the same options object do not jump again.
                    mContentOptions.pageNum = 0;
                } else if (!TextUtils.isEmpty(mContentOptions.pageId)) {
                    // The id lookup needs mPageGroups; while it is still null the lookup throws,
                    // the error is reported, and no jump is stored.
                    BaseReaderPage page = mPageGroups.getPageById(mContentOptions.pageId);
                    if (page != null) {
                        pageNum = page.getPageNum();
                    }
                }
                if (pageNum > 0) {
                    //Save the page num for later jump
                    setPostLoadPageJumpNum(pageNum);
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Ready means the collection exists and has a page list, even an empty one.
     */
    public boolean isContentReady(final T collection) {
        return collection != null && collection.getPages() != null;
    }

    /**
     * Records the shown edition as previous when a different edition with content replaces it
     * after the first load. It then observes the live edition so later changes merge in, and moves
     * on to onContentsObtained. A missing or empty page list first passes through obtainPages.
     */
    public void onCollectionObtained(final T collection) {
        try {
            //Check for previous edition
            if (mChangingCollection && !collection.equals(mPageCollection) && collection.hasContent() && !isFirstLoad()) {
                mPreviousCollection = mPageCollection;
            }
            //Observe changes to the edition to ensure data such as page groups/pages/downloads etc stay updated
            observeCollection(getLiveCollection(collection.getId(), mContentOptions));
            // An empty list reaches obtainPages, which delivers it unchanged; only a null list
            // fails there with INVALID_PAGES.
            List<BaseReaderPage> pages = collection.getPages();
            if (pages == null || pages.isEmpty()) {
                obtainPages(collection, new IContentManager.IContentListListener<List<? extends BaseReaderPage>>() {
                    @Override
                    public void deliverContent(final List<? extends BaseReaderPage> content) {
                        onContentsObtained(collection);
                    }

                    @Override
                    public void failed(final ContentException ex) {
                        onContentException(ex);
                    }
                });
            } else {
                //Have all content, proceed
                onContentsObtained(collection);
            }
        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Lays out the pages unless this same edition was already laid out. The id saved under
     * "arg_edition" decides this, except during a rotation, which always lays out again. The
     * edition is saved there before loadPages runs.
     */
    public void onContentsObtained(final T collection) {
        try {
            Object savedData = PSDataHolder.getInstance().getData("arg_edition");
            final PageCollection savedCollection = savedData instanceof PageCollection ? (PageCollection) savedData : null;

            // For example, edition A delivered twice lays out once, unless the second delivery
            // comes during a rotation. An edition with no page list never lays out.
            if ((isContentReady(collection) && (savedCollection == null || !collection.getId().equals(savedCollection.getId()))) || mChangingOrientation) {
                // Saved first, so a delivery arriving while loadPages runs sees this edition as
                // handled.
                PSDataHolder.getInstance().saveData("arg_edition", collection);
                PageGroups pageGroups = getPageGroups();
                boolean useDual = shouldBeDualPageSpread();
                boolean rightToLeft = ReaderManagerInstance.getInstance().isRightToLeftMode();
                loadPages(pageGroups, useDual, rightToLeft);
            }
        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Requests the edition from the content manager. Results go through updateCollection, which
     * may reload, before the caller's listener hears of them. Empty uniqueId and requestedPath
     * options are filled from the current edition, and subclasses can adjust the options in
     * addExtraContentOptions. Null mContentOptions or mPageCollection throws and is routed to
     * onContentException.
     */
    public void obtainCollection(final T collection, IContentManager.IContentListener<T> loadListener) {
        try {
            //Obtain the edition
            IContentManager.IContentListener<T> loadLn = new IContentManager.IContentListener<T>() {
                @Override
                public void deliverContent(T pageCollection) {
                    try {
                        // The update runs before the caller is notified, so the caller sees the
                        // reader already switched to the delivered edition.
                        updateCollection(pageCollection);
                        //Notify listener
                        if (loadListener != null) {
                            loadListener.deliverContent(pageCollection);
                        }
                    } catch (Throwable e) {
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                    }
                }

                @Override
                public void failed(ContentException ex) {
                    if (loadListener != null) {
                        loadListener.failed(ex);
                    }
                }
            };
            //Set the uniqueId if it wasnt supplied
            if (TextUtils.isEmpty(mContentOptions.uniqueId)) {
                // The publication id is the default uniqueId.
                mContentOptions.uniqueId = mPageCollection.getPublicationId();
            }
            //Set the requested path if it wasnt supplied
            if (TextUtils.isEmpty(mContentOptions.requestedPath)) {
                String path = mPageCollection.getContentDir();
                // An edition's own content directory is preferred; otherwise the path manager
                // supplies the current path for its content.
                if (TextUtils.isEmpty(path)) path = ReaderManagerInstance.getInstance().getPathManager().getCurrentPathForContent(mPageCollection);
                mContentOptions.requestedPath = path;
            }
            //Add any modifications to the options
            addExtraContentOptions(mContentOptions);
            //Trigger download of edition
            ReaderManagerInstance.getInstance().getContentManager().getEdition(collection.getId(), mContentOptions, (IContentManager.IContentListener<PageCollection>) (IContentManager.IContentListener) loadLn);
        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Delivers the collection's pages to the listener right away on the calling thread. A missing
     * collection or a null page list fails with INVALID_PAGES.
     */
    public void obtainPages(final T collection, final IContentManager.IContentListListener<List<? extends BaseReaderPage>> loadLn) {
        try {
            if (collection == null || collection.getPages() == null) {
                if (loadLn != null) {
                    loadLn.failed(new ContentException(ContentException.Reason.INVALID_PAGES, TAG));
                }
            } else {
                if (loadLn != null) {
                    loadLn.deliverContent(collection.getPages());
                }
            }
        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Reports INVALID_PAGES when the collection or its page list is missing; in other cases the
     * listener is not called here.
     */
    public void obtainSections(final T collection, final IContentManager.IContentListListener<List<? extends IContent>> loadLn) {
        try {
            if (collection == null || collection.getPages() == null) {
                if (loadLn != null) {
                    loadLn.failed(new ContentException(ContentException.Reason.INVALID_PAGES, TAG));
                }
            }
        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Starts loading the current edition. Without spreads it is fetched first, and it proceeds to
     * onCollectionObtained either way. With no edition set, nothing happens.
     */
    public void loadCollection() {
        try {
            if (mPageCollection != null) {
                mPageCollection.getId();
                // Spreads already attached to the edition mean its content is present, so no fetch
                // is made.
                if (mPageCollection.getPageGroups() == null) {
                    //Trigger download of edition
                    obtainCollection(mPageCollection, new IContentManager.IContentListener<T>() {
                        @Override
                        public void deliverContent(final T collection) {
                            onCollectionObtained(collection);
                        }

                        @Override
                        public void failed(final ContentException ex) {
                            onContentException(ex);
                        }
                    });
                } else {
                    //Already have groups, proceed
                    onCollectionObtained(mPageCollection);
                }
            }
        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Tracks the edition as opened, then subscribes on the UI thread to the live edition under
     * this fragment's lifecycle. Any earlier observers this fragment attached to the same LiveData
     * are removed first, so repeated calls leave only one. Each change is handed to
     * onCollectionObserved on the UI thread.
     */
    public void observeCollection(final LiveData<T> liveCollection) {
        // Track the opened edition
        trackEditionOpened();
        //Observe for changes to edition data
        PSThreadManager.getInstance().submitOnUiThread(()->{
            try {
                if (liveCollection != null) {
                    // removeObservers(this) removes only the observers tied to this fragment as
                    // owner; observers of other owners stay.
                    if (liveCollection.hasObservers()) {
                        liveCollection.removeObservers(this);
                    }
                    // Bound to this fragment's lifecycle, so the observer stops receiving changes
                    // once the fragment is destroyed.
                    liveCollection.observe(this, new Observer<T>() {
                        @Override
                        public void onChanged(final T pageCollection) {
                            Log.d(TAG, "observeCollection: ");
                            // Hands the change back to the UI thread so onCollectionObserved runs
                            // there.
                            PSThreadManager.getInstance().submitOnUiThread(()->{
                                try {
                                    if (pageCollection != null) {
                                        onCollectionObserved(pageCollection);
                                    } else {
                                        Log.d(TAG, "observeCollection: else");
                                    }
                                } catch (Throwable e) {
                                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                    contentException.setInternalException(e);
                                    ReaderManager.reportError(contentException);
                                }
                            });
                        }
                    });
                } else if (PSUtils.isDebug()) {
                    Log.w(TAG, "liveCollection was null, is content still observed?");
                }
            } catch (Throwable e) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(e);
                ReaderManager.reportError(contentException);
            }
        });
    }

    /**
     * Merges the observed edition only when it matches the current id and the spreads exist;
     * afterwards the collection change is treated as finished. Anything else is logged and
     * skipped.
     */
    public void onCollectionObserved(final T observedEdition) {
        try {
            // mPageCollection must be set; a null value throws and is reported, which also skips
            // the merge.
            if (!mPageCollection.getId().equals(observedEdition.getId()) || mPageGroups == null) {
                Log.d(TAG, "onCollectionObserved: else");
            } else {
                updateCollectionState(observedEdition);
                // Clearing the flag means later loadReader calls rebuild or keep the spreads
                // instead of fetching the edition again.
                mChangingCollection = false;
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Subscribes once per page id to live updates for that page, using the page fragment at the
     * given index as lifecycle owner. If that fragment does not exist yet, nothing is recorded, so
     * a later call can try again. Only updates for the current page are applied.
     */
    public void observePage(final BaseReaderPage page, final int pageIndex) {
        try {
            if (page != null) {
                final String pageId = page.getId();
                // mObservedPages must already exist; setupComponents creates it, and after
                // onDestroy it is null and this throws into the catch.
                if (!mObservedPages.containsKey(pageId)) {
                    // The fragment the adapter created for this index is the owner, so the
                    // observer ends with that page.
                    final LifecycleOwner owner = (LifecycleOwner) mPagesAdapter.getExistingFragment(pageIndex);
                    if (owner != null) {
                        ContentOptions options = new ContentOptions();
                        options.pageType = page.getPageType();
                        options.pageId = pageId;
                        final LiveData<ReaderPage> liveData = getLivePageObserver(options);
                        if (liveData != null) {
                            mObservedPages.put(pageId, liveData);
                            // Updates for neighbouring pages are ignored until that page is
                            // current; onPageChanged then reloads with the spreads as they stand.
                            final Observer<ReaderPage> observer = (ReaderPage observedPage) -> {
                                try {
                                    if (observedPage != null && observedPage.getId().equals(mCurrentPageId)) {
                                        updatePageContent(observedPage);
                                    }
                                } catch (Exception e) {
                                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                    contentException.setInternalException(e);
                                    ReaderManager.reportError(contentException);
                                }
                            };
                            // Registration is posted to the UI thread because LiveData.observe
                            // must be called on the main thread.
                            PSThreadManager.getInstance().submitOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        liveData.observe(owner, observer);
                                    } catch (Exception e) {
                                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Copies content from the page already in the spreads into the update, then puts the update in
     * its place. When that spread is the one shown, the current index is reloaded through
     * onPageChanged without a PAGE_CHANGED announcement.
     */
    protected void updatePageContent(final BaseReaderPage observedPage) {
        if (observedPage != null) {
            try {
                if (mPageGroups != null && mPageGroups.size() > 0) {
                    // Matched by page id, so the update can be a different object from the one in
                    // the spreads.
                    BaseReaderPage currentPage = mPageGroups.getPageById(observedPage.getPageId());
                    if (currentPage != null) {
                        // Content the spreads already hold is carried into the update before it
                        // replaces them.
                        observedPage.addContent(currentPage);
                    }
                    // setPage returns the spread index it placed the page at; -1 means the page is
                    // not in the spreads and nothing is reloaded.
                    int pageIndex = mPageGroups.setPage(observedPage);
                    if (pageIndex > -1) {
                        //Check if reload is needed
                        if (mCurrentPageIndex == pageIndex) {
                            //Reload page at index
                            onPageChanged(pageIndex, false);
                        }
                    }
                }
            } catch (Throwable e) {
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            }
        }
    }

    /**
     * Wraps the content manager's live page for the current edition in a DistinctLiveData, so
     * repeats that compare equal are not delivered again.
     */
    protected LiveData<ReaderPage> getLivePageObserver(final ContentOptions pageOptions) {
        return new DistinctLiveData<ReaderPage>() {
            @Override
            protected boolean equals(final ReaderPage newObj, final ReaderPage lastObj) {
                // A null new value never counts as equal, so a null is always delivered;
                // observePage's observer ignores it.
                return newObj != null ? newObj.equals(lastObj) : false;
            }

            @Override
            protected LiveData<ReaderPage> load() {
                // Reads mPageCollection when the LiveData loads, so the edition current at that
                // moment is used.
                return ReaderManagerInstance.getInstance().getContentManager().getLivePage(mPageCollection.getId(), pageOptions);
            }
        }.asLiveData();
    }

    /**
     * Builds or refreshes the pager for the current spreads. It creates the adapter if needed,
     * attaches it when shouldResetAdapter says so, and updates it. Then it settles the position
     * and announces EDITION_LOADED when asked. Finally it clears the first-load and change flags
     * and checks the download prompt. Without a usable view, pager or spreads, the load listener
     * gets CANT_RECOVER.
     */
    @Override
    public void loadContent(boolean sendAction) {
        try {
            // Posted from loadPages, so the view can be gone by the time this runs; that path ends
            // in the CANT_RECOVER failure.
            if (usable() && mViewPager != null && mPageGroups != null) {
                if (mPagesAdapter == null) {
                    loadAdapter();
                }
                //Reset adapter?
                if (shouldResetAdapter()) {
                    // Setting the adapter makes the pager rebuild its items, which happens only
                    // for a new adapter or a new edition.
                    mViewPager.setAdapter(mPagesAdapter);
                }
                //Update contents (in case we had a new edition etc)
                updateAdapter(false);
                //Get current page index
                int pageIndex = mCurrentPageIndex;

                //Check for any pages to jump too
                if (mIsFirstLoad || mChangingOrientation || mChangingFitToWidth) {
                    // The first load, a rotation or a fit-to-width change use the pending jump. -1
                    // means no jump was made, and the current index is kept.
                    int jumpToIndex = doPostLoadPageJump();
                    if (jumpToIndex != -1) {
                        pageIndex = jumpToIndex;
                    }
                } else {
                    //Make sure the current page is correct once adapter is up to date
                    if (pageIndex > -1) {
                        // Without a change in progress, the current page is resolved again at the
                        // same index, because the spread there may be a new object after the
                        // update.
                        PageGroup pageGroup = mPageGroups.get(pageIndex);
                        // The left page of the spread stands for the spread here; if it is null
                        // the current page is not updated.
                        BaseReaderPage pageNum = pageGroup.getLeft();
                        if (pageNum != null) {
                            updateCurrentPage(pageNum, pageIndex, pageGroup);
                        }
                    } else {
                        // No current index yet, as after resetContents, so the pending jump or the
                        // first page decides the position.
                        int jumpToIndex = doPostLoadPageJump();
                        if (jumpToIndex != -1) {
                            pageIndex = jumpToIndex;
                        }
                    }
                }

                //Notify change of page
                if (sendAction && !mChangingOrientation && mCurrentPage != null && mPageGroups != null && mPageGroups.size() > 0) {
                    // The label and flags come from the page change action builder, so
                    // EDITION_LOADED carries the same page fields as PAGE_CHANGED.
                    Action action = createPageChangeAction(pageIndex, mCurrentPage);
                    if (action != null) {
                        // Renamed rather than built separately, so observers tell an edition load
                        // from a page turn only by the name.
                        action.setName(Action.ActionName.EDITION_LOADED);
                        action.addParam(Action.ActionParam.FIT_TO_WIDTH, isFitToWidth);
                        //Notify
                        ReaderManagerInstance.getInstance().getActionManager().notify(action);
                    }
                }
                // The reader view is made visible only once content is loaded.
                if (getVisibility() != View.VISIBLE) {
                    setVisibility(View.VISIBLE);
                }
                //Clear first load flag
                if (mIsFirstLoad) {
                    // Cleared after the jump so later loads are not treated as first loads.
                    mIsFirstLoad = false;
                }
                //Clear orientation change flag
                mChangingOrientation = false;
                //Clear fit width change falg
                mChangingFitToWidth = false;
                //Check if edition needs to be downloaded
                promptForDownload();
            } else {
                // Nothing to load into, so the listener hears the reader cannot recover rather
                // than waiting.
                if (mLoadListener != null) {
                    mLoadListener.failed(new ContentException(ContentException.Reason.CANT_RECOVER, TAG));
                }
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Builds the spreads once the page zero fetch has settled, whether it succeeded or not, then
     * posts loadContent to the UI thread. Landscape always builds dual spreads. Existing spreads
     * are updated in place; otherwise the given groups are adopted and reversed when right-to-left
     * mode disagrees with their order. A loaded page zero becomes the first page in the list.
     */
    protected void loadPages(final PageGroups pageGroups, final boolean dualPageMode, final boolean rtl) {
        try {
            Runnable loadRunnable = new Runnable() {
                @Override
                public void run() {
                    boolean isDPS = dualPageMode;
                    // In landscape the spreads are built dual even when dualPageMode is false, for
                    // example with a forced single page spread.
                    if (isLandscape(getResources().getConfiguration().orientation)) {
                        isDPS = true;
                    }
                    // Existing spreads are updated in place, so objects holding mPageGroups see
                    // the new pages without being reassigned.
                    if (mPageGroups != null) {
                        mPageGroups.update(pageGroups.getPageList(), isDPS, false);
                    } else if (pageGroups != null) {
                        mPageGroups = pageGroups;
                        mPageGroups.setDualPageMode(isDPS);
                        // reversePages runs only when the order disagrees with the mode, so
                        // calling this twice never reverses twice.
                        if (rtl != mPageGroups.isReversed()) {
                            mPageGroups.reversePages();
                        }
                    }
                    //Handle Page Zero if its loaded
                    if (mPageZero != null) {
                        // In dual mode page zero fills the left slot of the first spread, next to
                        // the first page.
                        if (isDPS) {
                            mPageGroups.get(0).setLeft(mPageZero);
                        }
                        // A PageZero already at the front from an earlier load is removed first,
                        // so repeated loads keep exactly one.
                        if (mPageGroups.getPageList().get(0) instanceof PageZero) {
                            mPageGroups.getPageList().remove(0);
                        }
                        // Page zero leads the page list in both modes, and setPage places it in
                        // the spreads.
                        mPageGroups.getPageList().add(0, mPageZero);
                        mPageGroups.setPage(mPageZero);
                    }
                    if (mPageGroups != null) {
                        // The spreads are stored on the edition, so loadCollection sees groups
                        // next time and skips the fetch.
                        mPageCollection.setPageGroups(mPageGroups);
                    }
                    //Ensure flag is marked that page groups are now up to date (may have been changed)
                    mPageGroupsNeedUpdate = false;
                    //Load the content
                    PSThreadManager.getInstance().submitOnUiThread(mLoadContentRunnable);
                }
            };
            // Both branches run the layout, so a missing page zero only reports an error and never
            // stops the edition loading. With no edition set, loadPageZero calls neither branch,
            // and the layout does not run.
            loadPageZero(new IContentManager.IContentListener<PageZero>() {
                @Override
                public void deliverContent(final PageZero content) {
                    loadRunnable.run();
                }

                @Override
                public void failed(final ContentException ex) {
                    // The failure is reported, and the layout runs without page zero.
                    ReaderManager.reportError(ex);
                    loadRunnable.run();
                }
            });
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Fetches page zero for the current edition, then downloads its offline image and attaches it
     * before reporting success. pageZeroLoaded runs as soon as the image download is requested,
     * before the image arrives. A fetch failure clears mPageZero so no stale page zero is
     * inserted.
     */
    protected void loadPageZero(IContentManager.IContentListener<PageZero> listener) {
        try {
            if (mPageCollection != null) {
                // With no edition nothing is requested and the listener is never called.
                ReaderManagerInstance.getInstance().getContentManager().getPageZero(mPageCollection.getId(), new IContentManager.IContentListener<PageZero>() {
                    @Override
                    public void deliverContent(final PageZero content) {
                        //Save reference
                        mPageZero = content;
                        //Download the image
                        ReaderManagerInstance.getInstance().getImageManager().downloadImage(getContext(), mPageZero.getOfflineImage(), new IContentManager.IContentListener<ByteContent>() {
                            @Override
                            public void deliverContent(final ByteContent imageContent) {
                                //Attach to page zero
                                mPageZero.setPageContent(imageContent);
                                //Notify listener
                                listener.deliverContent(mPageZero);
                            }

                            @Override
                            public void failed(final ContentException ex) {
                                listener.failed(ex);
                            }
                        });
                        //Notify sub-reader
                        pageZeroLoaded();
                    }

                    @Override
                    public void failed(final ContentException ex) {
                        // Cleared so loadPages lays out without a page zero from an earlier
                        // edition.
                        mPageZero = null;
                        listener.failed(ex);
                    }
                });
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Hook for subclasses, called after page zero is fetched and before its image is attached.
     */
    protected void pageZeroLoaded() {
    }

    /**
     * Checks, when showEditionDownloadOnRead is on and a dialog exists, whether to offer
     * downloading an edition that is not downloaded. The dialog decides between showing the prompt
     * and downloading automatically. Every path that shows no prompt hides the blocker; a shown
     * prompt keeps it until the user decides.
     */
    protected void promptForDownload() {
        try {
            // With the option off the blocker is simply hidden and no download is considered.
            if (getConfig().showEditionDownloadOnRead) {
                if (mDownloadEditionDialog != null) {
                    //Check if we should prompt
                    if (mPageCollection != null && !mPageCollection.isDownloaded()) {
                        // The dialog decides per edition guid whether the prompt is due.
                        if (mDownloadEditionDialog.shouldShow(mPageCollection.getEditionGuid())) {
                            //Prompt to download
                            mDownloadEditionDialog.setEditionGuid(mPageCollection.getEditionGuid());
                            mDownloadEditionDialog.setDecisionListener(new Listeners.CompleteFailedListener() {
                                @Override
                                public void complete() {
                                    hidePageBlocker();
                                    triggerEditionDownloadFromPrompt();
                                }

                                @Override
                                public void failed() {
                                    hidePageBlocker();
                                }
                            });
                            // The blocker is left as it is; complete or failed from the dialog
                            // hides it.
                            mDownloadEditionDialog.showView();
                        } else if (mDownloadEditionDialog.shouldAutoDownload()) {
                            Log.w("Alex", "Downloading edition automatically...");
                            // A download already running for this edition is not started a second
                            // time.
                            if (!ReaderManagerInstance.getInstance().getEditionManager().isInProgress(mPageCollection)) {
                                ReaderManagerInstance.getInstance().getEditionManager().get(mPageCollection, null);
                            }
                        } else {
                            // Neither prompting nor auto-downloading is due, so the reader is
                            // unblocked.
                            hidePageBlocker();
                        }
                    } else {
                        hidePageBlocker();
                    }
                } else {
                    hidePageBlocker();
                }
            } else {
                hidePageBlocker();
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Starts the full edition download after the user accepts the prompt, unless one is already
     * running. No listener is passed.
     */
    protected void triggerEditionDownloadFromPrompt() {
        try {
            if (!ReaderManagerInstance.getInstance().getEditionManager().isInProgress(mPageCollection)) {
                ReaderManagerInstance.getInstance().getEditionManager().get(mPageCollection, null);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Pushes the current edition, modes and a copy of the spreads into the adapter. A full refresh
     * is asked for only when the adapter's fit-to-width differs from the reader's. isPDFPageZoom
     * is passed through to updateContents.
     */
    public void updateAdapter(boolean isPDFPageZoom) {
        //Update adapter with the new content
        try {
            if (mPagesAdapter != null) {
                // Read before setFitToWidth below, which would make the values equal.
                boolean refresh = (mPagesAdapter.getFitToWidth() != isFitToWidth);
                // The cast requires a ReaderEdition; another collection type throws here and goes
                // to readerLoadFailure.
                mPagesAdapter.setEdition((ReaderEdition) mPageCollection);
                mPagesAdapter.setDualPageSpread(isDualPageSpread());
                mPagesAdapter.setFitToWidth(isFitToWidth());
                // A copy is handed over, so the adapter does not share the list that loadPages and
                // updatePageContent change.
                mPagesAdapter.updateContents(refresh, new PageGroups(mPageGroups), isPDFPageZoom);
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Makes the spread at a position current and runs everything that goes with a page change.
     * That includes storing a popup's parent page, observing neighbours, moving focus and limiting
     * swipes toward blocked or locked neighbours. With notify it also announces PAGE_CHANGED,
     * tracks the page and adjusts the tablet margin. Called by the pager listener, post-load jumps
     * and page updates.
     */
    public void onPageChanged(final int position, final boolean notify) {
        try {
            // Negative positions and empty spreads are ignored, so a pager reporting -1 changes
            // nothing.
            if (position > -1 && mPageGroups != null && mPageGroups.size() > 0) {
                PageGroup pageGroup = mPageGroups.get(position);
                BaseReaderPage pageNum = pageGroup.getPage();
                if (pageNum != null) {
                    //Check if we need to update tracked page pnum (e.g. popup)
                    if (pageNum.getPageType().equals("popup") && pageNum.getParentPage() > 0) {
                        // A popup with a parent page greater than 0 stores the parent page number,
                        // so reopening lands on the page the popup came from.
                        setPostLoadPageJumpNum(pageNum.getParentPage(), "popup");
                    }
                    //Update the current page position
                    updateCurrentPage(pageNum, position, pageGroup);
                    // Focus follows the page change, so screen readers move to the new page.
                    requestContentFocus();
                    //Restrict swiping towards blocked or locked neighbouring pages
                    PSViewPager.SwipeDirection direction = PSViewPager.SwipeDirection.BOTH;
                    // A blocked next spread sets LEFT and a blocked previous spread sets RIGHT,
                    // both blocked set NONE, and neither leaves BOTH. The pager interprets the
                    // value. Blocking comes from isSwipeBlocked first, then from the security
                    // manager's lock check when one exists.
                    boolean left = mNextPageGroup != null && isSwipeBlocked(mNextPageGroup);
                    boolean right = mPreviousPageGroup != null && isSwipeBlocked(mPreviousPageGroup);
                    // The lock check runs only when the article-level rule did not already block
                    // that side.
                    if (!left && mNextPageGroup != null && ReaderManagerInstance.getInstance().getSecurityManager() != null) {
                        left = ReaderManagerInstance.getInstance().getSecurityManager().isPageLocked(mNextPageGroup.getPage());
                    }
                    if (!right && mPreviousPageGroup != null && ReaderManagerInstance.getInstance().getSecurityManager() != null) {
                        right = ReaderManagerInstance.getInstance().getSecurityManager().isPageLocked(mPreviousPageGroup.getPage());
                    }
                    // For example, a locked next page with a free previous page sets LEFT; both
                    // locked set NONE.
                    if (left && right) {
                        direction = PSViewPager.SwipeDirection.NONE;
                    } else if (left) {
                        direction = PSViewPager.SwipeDirection.LEFT;
                    } else if (right) {
                        direction = PSViewPager.SwipeDirection.RIGHT;
                    }
                    // Applied on every change, so a limit from an earlier position does not carry
                    // over.
                    mViewPager.setAllowedDirection(direction);
                    //Notify reader
                    if (notify) {
                        // A null action means building it failed, and then nothing is announced.
                        Action action = createPageChangeAction(position, pageNum);
                        if (action != null) {
                            //Notify
                            ReaderManagerInstance.getInstance().getActionManager().notify(action);
                        }
                        //(track the page changed)
                        Bundle bundle = new Bundle();
                        // The tracking bundle records whether the spread was dual, so a spread
                        // counts as one tracked view.
                        bundle.putBoolean("dualpagespread", isDualPageSpread());
                        ReaderManagerInstance.getInstance().getTrackingManager().trackPageChanged(getContext(), getPageCollection(), getCurrentPage(), bundle);
                        //Adjust the bottom margin for tablets in landscape
                        handleTabletBottomMargin();
                    }
                }
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Builds a PAGE_CHANGED action for a page at an index. It carries the number label, index,
     * bookmark and download booleans with ACTIVE or DEFAULT states, and first and last page
     * booleans. Page and edition fields are added too. The first and last page states, INACTIVE at
     * the ends, are added only when the prev/next buttons are hidden. Returns null after reporting
     * any error.
     */
    protected Action createPageChangeAction(final int pageIndex, final BaseReaderPage page) {
        try {
            String pageNumberLabel = getPageNumberLabel(pageIndex);
            Action action = new Action(Action.ActionName.PAGE_CHANGED, TAG);
            action.addParam(Action.ActionParam.PAGE_NUM_LABEL, pageNumberLabel);
            action.addParam(Action.ActionParam.PAGE_INDEX, pageIndex);
            // A bookmarked page maps to ACTIVE, anything else to DEFAULT, and the same holds for
            // downloads below.
            boolean isBookmarked = page.isBookmarked();
            action.addParam(Action.ActionParam.IS_BOOKMARKED, isBookmarked);
            PSConfigItemState.ITEM_STATE bookmarkState = PSConfigItemState.ITEM_STATE.DEFAULT;
            if (isBookmarked) {
                bookmarkState = PSConfigItemState.ITEM_STATE.ACTIVE;
            }
            boolean isDownloaded = page.isDownloaded();
            action.addParam(Action.ActionParam.IS_DOWNLOADED, isDownloaded);
            PSConfigItemState.ITEM_STATE downloadState = PSConfigItemState.ITEM_STATE.DEFAULT;
            if (isDownloaded) {
                downloadState = PSConfigItemState.ITEM_STATE.ACTIVE;
            }

            PSConfigItemState.ITEM_STATE isFirstPageState = PSConfigItemState.ITEM_STATE.DEFAULT;
            // First and last page are judged by the spreads, so in dual mode both pages of the
            // opening spread count as on the first spread.
            boolean isFirstPage = mPageGroups.isFirstPage(page);
            if(isFirstPage){
                isFirstPageState = PSConfigItemState.ITEM_STATE.INACTIVE;
            }
            action.addParam(Action.ActionParam.IS_FIRSTPAGE, isFirstPage);

            PSConfigItemState.ITEM_STATE isLastPageState = PSConfigItemState.ITEM_STATE.DEFAULT;
            boolean isLastPage = mPageGroups.isLastPage(page);
            if(isLastPage){
                isLastPageState = PSConfigItemState.ITEM_STATE.INACTIVE;
            }
            action.addParam(Action.ActionParam.IS_LASTPAGE, isLastPage);

            action.addParam(Action.ActionParam.IS_BOOKMARKED_STATE, bookmarkState);
            action.addParam(Action.ActionParam.IS_DOWNLOADED_STATE, downloadState);
            // Missing reader settings skip the end-of-edition states entirely.
            if(ReaderManagerInstance.getInstance().getConfigManager().getReaderSettings() != null && !ReaderManagerInstance.getInstance().getConfigManager().getReaderSettings().showPrevNextBtns){
                action.addParam(Action.ActionParam.IS_FIRSTPAGE_STATE, isFirstPageState);
                action.addParam(Action.ActionParam.IS_LASTPAGE_STATE, isLastPageState);
            }
            // PAGE is not set yet, so addPageParams attaches the page itself.
            addPageParams(action, page);
            addDefaultParams(action);
            return action;
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return null;
    }

    /**
     * Handles a spread reported loaded by its fragment. The first one tells the load listener the
     * reader has loaded. The current spread updates the current page at the current index; any
     * other spread replaces its entry in the list by id. PAGE_LOADED is then announced with the
     * group as PAGE.
     */
    public void onPageLoaded(final PageGroup pageLoaded, final boolean currentPage) {
        try {
            // mContentLoaded is never reset here, so loaded() fires once per reader instance.
            if (!mContentLoaded) {
                if (mLoadListener != null) {
                    mLoadListener.loaded();
                }
                mContentLoaded = true;
            }
            // For the current spread the stored index is reused, which assumes the spread has not
            // moved in the list.
            if (currentPage) {
                updateCurrentPage(pageLoaded.getPage(), mCurrentPageIndex, pageLoaded);
                requestContentFocus();
            } else {
                //Update the page group in the list (so it can be re-initialised)
                int index = mPageGroups.getIndexForId(pageLoaded.getId());
                // A spread no longer in the list, for example after an edition switch, is not put
                // back.
                if (index != -1) {
                    mPageGroups.set(index, pageLoaded);
                }
            }
            //Notify reader
            Action action = new Action(Action.ActionName.PAGE_LOADED, TAG);
            // PAGE is the group; addPageParams leaves it alone because it only fills a missing
            // PAGE.
            action.addParam(Action.ActionParam.PAGE, pageLoaded);
            addPageParams(action, pageLoaded.getPage());
            addDefaultParams(action);
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Names the section a page belongs to. A TemplatePage uses its own section when set. Otherwise
     * the edition's sections are scanned from last to first, and the first whose start page is at
     * or below the page number wins. Nothing is added when no name is found.
     */
    protected Action addSectionName(Action action, BaseReaderPage page) {
        try {
            String sectionName;
            // An empty template section falls through to the edition's section list.
            if (page instanceof TemplatePage && !TextUtils.isEmpty(((TemplatePage) page).getSection())) {
                sectionName = ((TemplatePage) page).getSection();
            } else {
                sectionName = null;
                if (mPageCollection instanceof ReaderEdition) {
                    List<ReaderSection> sections = ((ReaderEdition) mPageCollection).getSections();
                    if (sections != null) {
                        // For example, sections starting at 1, 5 and 12 with page 7: 12 is skipped
                        // and 5 matches, so that section's name is used.
                        for (int i = sections.size() - 1; i >= 0; i--) {
                            ReaderSection section = sections.get(i);
                            // The scan goes by list order, so this matches the nearest preceding
                            // section only when sections are sorted by start page.
                            if (page.getPageNum() >= section.startPage) {
                                sectionName = section.name;
                                break;
                            }
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(sectionName)) {
                action.addParam(Action.ActionParam.SECTION_NAME, sectionName);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return action;
    }

    /**
     * Passes the tapped media object to the media loader, together with the edition and its
     * last-modified value; nothing is loaded without an edition.
     */
    protected void handleOverlayClicked(final MediaObject mediaObject) {
        try {
            if (mPageCollection != null) {
                //Load the media object
                ReaderManagerInstance.getInstance().getMediaLoader().loadMediaObject(getActivity(), mediaObject, mPageCollection, mPageCollection.getLastModified());
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Creates the adapter and gives it the page callback, the current modes and a unique id
     * checker. The checker returns the current edition guid, or "" when no edition is set or on
     * error.
     */
    protected void loadAdapter() {
        try {
            //Init adapter
            mPagesAdapter = createPagesAdapter();
            mPagesAdapter.setPageCallback(mPageCallback);
            // Reads mPageCollection on each call, so the checker always reflects the edition now
            // shown.
            mPagesAdapter.setUniqueIdChecker(() -> {
                try {
                    return mPageCollection != null ? mPageCollection.getEditionGuid() : "";
                } catch (Throwable e) {
                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    contentException.setInternalException(e);
                    ReaderManager.reportError(contentException);
                }
                return "";
            });
            mPagesAdapter.setDualPageSpread(isDualPageSpread());
            mPagesAdapter.setFitToWidth(isFitToWidth());
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Page fragments live in the child fragment manager so they belong to this reader; subclasses
     * can return another adapter.
     */
    protected PagesAdapter createPagesAdapter() {
        return new PSPagesAdapter(getChildFragmentManager());
    }

    /**
     * Reads the page type argument, defaulting to "normal", and takes the configured background
     * when none was set. Forced spread modes are applied with single after dual, so a config
     * forcing both ends with single pages.
     */
    @Override
    public void setupArguments(final Bundle arguments) {
        try {
            //Extract arguments
            if (arguments != null) {
                // Without arguments the page type keeps its previous value.
                mPageType = arguments.getString("arg_page_type", "normal");
            }
            //Set default background color
            if (mBgColor == Color.TRANSPARENT) {
                // A colour set before arguments arrive, through setBackgroundColorValue, is kept.
                setBackgroundColorValue(ReaderManagerInstance.getInstance().getConfigManager().getReaderBackgroundColor());
            }
            //Check for page spread settings
            setForcedDualPageSpread(ReaderManagerInstance.getInstance().getConfigManager().isForceDoublePageSpread());
            // Setting single to false leaves a forced dual intact, while setting it to true clears
            // dual.
            setForcedSinglePageSpread(ReaderManagerInstance.getInstance().getConfigManager().isForceSinglePageSpread());
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Prepares shared components before any load. It creates the observed page map, registers this
     * reader with the action manager and takes the global load listener. It updates the
     * orientation early for preloaded content and builds the page callback. When mRequirePDFTron
     * is set, it initialises PDFNet once and installs this reader's PDF link callback as the
     * global one.
     */
    @Override
    public void setupComponents() {
        try {
            //Setup any custom components or instances for this reader
            mObservedPages = new HashMap<>();
            //Init the action observer
            ReaderManagerInstance.getInstance().getActionManager().addObserver(this);
            //Grab the load listener
            mLoadListener = ReaderManagerInstance.getInstance().sReaderLoadListener;
            //Perform early orientation update (required if content was preloaded after orientation already set)
            mChangingOrientation = updateOrientation(getResources().getConfiguration().orientation);
            //Init page calback
            mPageCallback = new PageCallback() {
                // A loaded PageGroup is handled directly. A loaded page is first mapped to its
                // spread, and is ignored when not found. Either is current when its id matches the
                // current page's id.
                @Override
                public void onPageLoaded(final IContent page) {
                    if (page instanceof PageGroup) {
                        // The group's main page id is compared, so a spread counts as current when
                        // that page is the current page.
                        PSReader.this.onPageLoaded((PageGroup) page, mCurrentPage == null ? false : ((PageGroup) page).getPage().getId().equals(mCurrentPage.getId()));
                    } else if (page instanceof BaseReaderPage) {
                        // mPageGroups must exist here; a page reported before the spreads exist
                        // throws to the caller.
                        int index = mPageGroups.getIndexForPage((BaseReaderPage) page);
                        if (index > -1) {
                            PageGroup pageGroup = mPageGroups.get(index);
                            PSReader.this.onPageLoaded(pageGroup, mCurrentPage == null ? false : page.getId().equals(mCurrentPage.getId()));
                        }
                    }
                }

                @Override
                public void onPageLoadFailed(final Throwable error) {
                    // Page load failures are routed as INVALID_PAGES through readerLoadFailure to
                    // the load listener.
                    readerLoadFailure(new ContentException(ContentException.Reason.INVALID_PAGES, TAG, error));
                }
            };

            //Init PDFTron features
            try {
                // Subclasses that do not show PDFs can turn this off to skip PDFNet initialisation
                // and the global callback.
                if (mRequirePDFTron) {
                    //Init PDFTron
                    try {
                        // PDFNet is process-wide, so it is initialised only once per process.
                        if (!PDFNet.hasBeenInitialized()) {
                            PDFNet.initialize(ReaderManagerInstance.getInstance().getApplicationContext(), R.raw.pdfnet, "YOUR_PDFTRON_LICENSE_KEY");
                        }
                    } catch (Throwable e) {
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(e);
                        ReaderManager.reportError(contentException);
                    }
                    //Add handler for PDF Actions (i.e. link overlays in PDF files)
                    ActionUtils.ActionInterceptCallback pdfActionCallback = (actionParameter, pdfViewCtrl) -> {
                        if (!mActionInProgress) {
                            mActionInProgress = true;
                            try {
                                com.pdftron.pdf.Action action = actionParameter.getAction();
                                int actionType = action.getType();
                                // Only URI link actions are inspected; other PDF action types get
                                // no handling here.
                                if (actionType == com.pdftron.pdf.Action.e_URI) {
                                    Obj target = action.getSDFObj().findObj("URI");
                                    if (target != null) {
                                        String uri = target.getAsPDFText();
                                        if (!TextUtils.isEmpty(uri)) {
                                            if (uri.startsWith("http://{")) {
                                                uri = uri.replaceFirst("http://", "");
                                            }
                                            // URIs that do not start with "{" after stripping are
                                            // ordinary links and are ignored here.
                                            if (uri.startsWith("{")) {
                                                MediaObject mediaObject = MediaObject.fromString(uri);
                                                if (mediaObject != null) {
                                                    handleOverlayClicked(mediaObject);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                contentException.setInternalException(e);
                                ReaderManager.reportError(contentException);
                            }
                        }
                        // A reset is posted for every tap, including ignored ones; the first one
                        // to run clears the flag and announces the unblock.
                        mHandler.postDelayed(mResetActionInProgressRunnable, Consts.ACTION_DELAY);
                        return true;
                    };
                    // The callback is global, so the reader set up last receives all PDF link
                    // actions.
                    ActionUtils.getInstance().setActionInterceptCallback(pdfActionCallback);
                    // Recorded so onDestroy removes the callback only while this reader still owns
                    // it.
                    sPdfCallbackOwner = this;
                }
            } catch (Throwable e) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(e);
                ReaderManager.reportError(contentException);
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Creates the page change listener once and reuses it across calls. It binds the pager, routes
     * prevented swipes to onSwipePrevented and applies the background colour. It also finds the
     * page select prompt and the download dialog.
     */
    @Override
    public void setupViews(final View view) {
        try {
            if (view != null) {
                // The same listener instance survives view recreation, so page selection always
                // reaches onPageChanged with notify true.
                if (mOnPageChangeListener == null) {
                    mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(final int position) {
                            onPageChanged(position, true);
                        }

                        @Override
                        public void onPageScrollStateChanged(final int state) {
                        }
                    };
                }
                mViewPager = (ReaderPager) view.findViewById(R.id.readerPager);
                //Set up viewpager
                mViewPager.clearOnPageChangeListeners();
                // Existing listeners are cleared first, so setupViews running again does not
                // deliver each selection twice.
                mViewPager.addOnPageChangeListener(mOnPageChangeListener);
                // The pager calls this when it refuses a swipe, so the reader can check whether
                // the swipe should be allowed after all.
                mViewPager.mSwipePreventedListener = new PSViewPager.SwipePreventedListener() {
                    @Override
                    public void onSwipePrevented() {
                        //Check if the swipe was blocked but is actually allowed
                        PSReader.this.onSwipePrevented();
                    }
                };
                // mBgColor holds whatever setupArguments or setBackgroundColorValue stored before
                // the views were set up.
                ReaderManagerInstance.getInstance().getStylingManager().applyBackgroundColor(mViewPager, "reader_primary", mBgColor);
                //Find any important views
                mPageSelectPrompt = (PSPageSelectPrompt) view.findViewById(R.id.pageSelectPrompt);
                // Either view may be missing from a layout; the code that uses them checks for
                // null.
                mDownloadEditionDialog = (DownloadEditionDialog) view.findViewById(R.id.downloadEditionDialog);
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Adds the edition guid, name, publication guid, date and page count. The publication name
     * comes from the ReaderEdition, or from the guid-to-name map that setPageCollection fills.
     * Nothing is added without an edition.
     */
    @Override
    public void addDefaultParams(final Action action) {
        try {
            if (mPageCollection != null) {
                action.addParam(Action.ActionParam.EDITION_GUID, mPageCollection.getEditionGuid());
                action.addParam(Action.ActionParam.EDITION_NAME, mPageCollection.getName());
                action.addParam(Action.ActionParam.PUBLICATION_GUID, mPageCollection.getPublicationId());
                action.addParam(Action.ActionParam.DATE, mPageCollection.getDate());
                action.addParam(Action.ActionParam.PAGE_COUNT, mPageCollection.getPageCount());
                // Only ReaderEdition carries its publication name; other collections rely on the
                // map.
                if (mPageCollection instanceof ReaderEdition) {
                    ReaderEdition readerEdition = (ReaderEdition) mPageCollection;
                    action.addParam(Action.ActionParam.PUBLICATION_NAME, readerEdition.getPublicationName());
                } else if (ReaderManagerInstance.getInstance() != null) {
                    String pubName = ReaderManagerInstance.getInstance().getPublicationNameFromGuid(mPageCollection.getPublicationId());
                    action.addParam(Action.ActionParam.PUBLICATION_NAME, pubName);
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Announces EDITION_OPENED unless suppressed once by alreadyTrackedOpening, then clears the
     * suppression. It runs every time observeCollection runs.
     */
    protected void trackEditionOpened() {
        try {
            // Without an edition nothing is announced, but the suppression is still cleared below.
            if (mPageCollection != null && !alreadyTrackedOpening) {
                Action action = new Action(Action.ActionName.EDITION_OPENED, TAG);
                addPageParams(action, mCurrentPage);
                addDefaultParams(action);
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
            // Cleared unconditionally, so the suppression lasts for exactly one call.
            alreadyTrackedOpening = false;
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Announces EDITION_CLOSED with the edition fields; it must run before the edition reference
     * is cleared.
     */
    protected void trackEditionClosed() {
        try {
            if (mPageCollection != null) {
                //Notify that the edition was closed
                Action action = new Action(Action.ActionName.EDITION_CLOSED, TAG);
                addDefaultParams(action);
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Forwards to the pager; with no pager the call does nothing.
     */
    @Override
    public void enablePageSwipe(final boolean allowSwipeAccess) {
        try {
            if (mViewPager != null) {
                mViewPager.enablePageSwipe(allowSwipeAccess);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Shared by ADD_BOOKMARK, REMOVE_BOOKMARK, DOWNLOAD_PAGE and DELETE_PAGE. It picks the prompt
     * message, with translations overriding the bookmark texts. It marks download and delete as
     * non-bookmark actions, fetches the edition for the current page type and continues in
     * promptForDoublePage.
     */
    protected void bookmarkSavePageAction(final Action action) {
        try {
            //Translations used for the prompt message
            final PSLanguageTranslations languageTranslations = PSLanguageTranslations.getInstance();

            //Identify what the action was to select the correct message
            Action.ActionName actionName = action.getName();
            // ADD_BOOKMARK and REMOVE_BOOKMARK have translatable messages; download and delete use
            // string resources only.
            boolean addBookmark = actionName.equals(Action.ActionName.ADD_BOOKMARK);
            boolean isBookmarkAction = true;

            String message;
            if (addBookmark) {
                //Adding bookmark
                message = getString(R.string.reader_dialog_selectPage_message_bookmark);
                // Get the language translation if any
                if(languageTranslations != null && PSUtils.isValidString(languageTranslations.dpsDescriptionBookmark)){
                    message = languageTranslations.dpsDescriptionBookmark;
                }

            } else {
                //Removing bookmark
                if (actionName.equals(Action.ActionName.REMOVE_BOOKMARK)) {
                    message = getString(R.string.reader_dialog_selectPage_message_bookmark_remove);
                    // Get the language translation if any
                    if(languageTranslations != null && PSUtils.isValidString(languageTranslations.dpsDescriptionRemoveBookmark)){
                        message = languageTranslations.dpsDescriptionRemoveBookmark;
                    }
                } else {
                    isBookmarkAction = false;
                    // DOWNLOAD_PAGE gets the downloaded message; anything else reaching here,
                    // which is DELETE_PAGE, gets the deleted message.
                    message = actionName.equals(Action.ActionName.DOWNLOAD_PAGE) ? getString(R.string.reader_dialog_selectPage_message_page_downloaded) : getString(R.string.reader_dialog_selectPage_message_page_deleted);
                }
            }
            final boolean isBookmark = isBookmarkAction;
            final String finalMsg = message;
            // The edition is fetched for the current page type, and the prompt runs with that copy
            // rather than mPageCollection.
            ReaderManagerInstance.getInstance().getContentManager().getEdition(mPageCollection.getEditionGuid(), getPageType(), (IContentManager.IContentListener<PageCollection>) (IContentManager.IContentListener) new IContentManager.IContentListener<T>() {
                @Override
                public void deliverContent(final T pageCollection) {
                    try {
                        promptForDoublePage(pageCollection, isBookmark, finalMsg, action);
                    } catch (Throwable e) {
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(e);
                        ReaderManager.reportError(contentException);
                    }
                }

                @Override
                public void failed(final ContentException ex) {
                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    contentException.setInternalException(ex);
                    ReaderManager.reportError(contentException);
                }
            });
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * For a dual spread, asks which page to act on through the inline prompt or a dialog. All
     * choices go through the bookmark manager's toggle, with isBookmark telling bookmark from
     * download. For a single page, the page named by the action's PAGE_GUID is used when found,
     * otherwise the current spread's page.
     */
    protected void promptForDoublePage(T pageCollection, boolean isBookmark, String finalMsg, Action action) {
        try {
            // Assumes a current spread exists; without one this throws and the error is reported.
            if (mCurrentPageGroup.isDualPage()) {
                // The listener reads mCurrentPageGroup when the user chooses, so it acts on the
                // spread current at that moment.
                PageSelectedListener pgListener = new PageSelectedListener() {
                    @Override
                    public void leftPageSelected() {
                        try {
                            //Toggle the bookmark
                            if (mCurrentPageGroup != null) {
                                ReaderManagerInstance.getInstance().getBookmarkManager().toggleBookmark(mCurrentPageGroup.getLeft(), pageCollection, isBookmark, null);
                            }
                        } catch (Throwable e) {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(e);
                            ReaderManager.reportError(contentException);
                        }
                    }

                    @Override
                    public void bothPagesSelected() {
                        try {
                            //Toggle the bookmarks
                            if (mCurrentPageGroup != null) {
                                // "Both" toggles left then right as two separate calls, each with
                                // the same isBookmark flag.
                                ReaderManagerInstance.getInstance().getBookmarkManager().toggleBookmark(mCurrentPageGroup.getLeft(), pageCollection, isBookmark, null);
                                ReaderManagerInstance.getInstance().getBookmarkManager().toggleBookmark(mCurrentPageGroup.getRight(), pageCollection, isBookmark, null);
                            }
                        } catch (Throwable e) {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(e);
                            ReaderManager.reportError(contentException);
                        }
                    }

                    @Override
                    public void rightPageSelected() {
                        try {
                            //Toggle the bookmark
                            if (mCurrentPageGroup != null) {
                                ReaderManagerInstance.getInstance().getBookmarkManager().toggleBookmark(mCurrentPageGroup.getRight(), pageCollection, isBookmark, null);
                            }
                        } catch (Throwable e) {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(e);
                            ReaderManager.reportError(contentException);
                        }
                    }
                };
                //Determine the page text
                String lText = getString(R.string.left);
                // Default texts come from resources; the translations below replace them when
                // present.
                String rText = getString(R.string.right);
                String title = getString(R.string.ps_pageSelectPrompt_title);
                // Download and delete prompts use the downloads title, unless a translated title
                // overrides it below.
                if (!isBookmark) {
                    title = getString(R.string.ps_pageSelectPrompt_title_downloads);
                }
                String bothText = getString(R.string.ps_pageSelectPrompt_both);

                final PSLanguageTranslations languageTranslations = PSLanguageTranslations.getInstance();

                // Translation precedence: left before leftPage, right before rightPage, and
                // dpsTitle before bookmarks. The bookmarks title applies only to bookmark actions.
                if (languageTranslations != null) {
                    //Check for language suffixed text
                    if (PSUtils.isValidString(languageTranslations.left)) {
                        lText = languageTranslations.left;
                    } else if (!TextUtils.isEmpty(languageTranslations.leftPage)) {
                        lText = languageTranslations.leftPage;
                    }

                    if (PSUtils.isValidString(languageTranslations.right)) {
                        rText = languageTranslations.right;
                    } else if (!TextUtils.isEmpty(languageTranslations.rightPage)) {
                        rText = languageTranslations.rightPage;
                    }
                    if (!TextUtils.isEmpty(languageTranslations.bothPages)) {
                        bothText = languageTranslations.bothPages;
                    }

                    if (!TextUtils.isEmpty(languageTranslations.dpsTitle)) {
                        title = languageTranslations.dpsTitle;
                    } else if (isBookmark && !TextUtils.isEmpty(languageTranslations.bookmarks)) {
                        title = languageTranslations.bookmarks;
                    }
                }

                // The inline prompt is used unless the config asks for a dialog or the layout has
                // no prompt view. The inline prompt also shows the blocker, which goBack or a tap
                // on the blocker clears.
                if (!ReaderManagerInstance.getInstance().getConfigManager().getUseDialogForPageSelectPrompt() && mPageSelectPrompt != null) {
                    //Apply the page select icons
                    setupPagePromptIcons();

                    mPageSelectPrompt.setTitle(title);

                    // A translated bookmark description replaces the message for every action
                    // kind, downloads included.
                    if(languageTranslations != null && !TextUtils.isEmpty(languageTranslations.whichPagesBookmark)){
                        mPageSelectPrompt.setDescription(languageTranslations.whichPagesBookmark);
                    }else{
                        mPageSelectPrompt.setDescription(finalMsg);
                    }

                    mPageSelectPrompt.setLeftPageText(lText);
                    mPageSelectPrompt.setRightPageText(rText);
                    mPageSelectPrompt.setBothPagesText(bothText);
                    //Display instead of the dialog
                    mPageSelectPrompt.setPageSelectedListener(pgListener);
                    mPageSelectPrompt.setPageGroup(mCurrentPageGroup);
                    mPageSelectPrompt.showView();
                    //Display the keybackground to obscure other actions
                    showPageBlocker();
                } else {
                    // The dialog path uses the message chosen in bookmarkSavePageAction and the
                    // left and right texts; the title and the both-pages text are not passed.
                    PSUtils.showSelectPageDialog(getActivity(), finalMsg, lText, rText, pgListener, (ViewGroup) getView());
                }
            } else {
                //Determine the page that was interacted with
                BaseReaderPage targetPage = mCurrentPageGroup.getPage();
                //Use the page given in the action params, if any
                if (action != null) {
                    // A PAGE_GUID param lets an action name a page other than the current one, as
                    // long as it is found in the spreads.
                    HashMap<Action.ActionParam, Object> params = action.getParams();
                    if (params != null && params.containsKey(Action.ActionParam.PAGE_GUID)) {
                        Object value = params.get(Action.ActionParam.PAGE_GUID);
                        if (value instanceof String) {
                            String pageId = (String) value;
                            BaseContent page = findContentByPageId(pageId);
                            if (page instanceof BaseReaderPage) {
                                targetPage = (BaseReaderPage) page;
                            }
                        }
                    }
                }
                //Perform the toggle on the target page
                if (targetPage != null) {
                    // A missing target, such as an empty spread, toggles nothing.
                    ReaderManagerInstance.getInstance().getBookmarkManager().toggleBookmark(targetPage, pageCollection, isBookmark, null);
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Finds the nav bar item whose default state triggers ADD_BOOKMARK and uses its default and
     * active icon URLs. The left, middle and right lists are searched in that order, and a later
     * match replaces an earlier one, so a right-side item wins. Without a match the bundled
     * bookmark drawables are used.
     */
    protected void setupPagePromptIcons() {
        try {
            //Identify the state and get the interable items based on the ACTION name, NOT INDEX
            PSConfigNavigationBarItems navBarItems = ReaderManagerInstance.getInstance().getConfigManager().getReaderNavBarItems();
            // Matching is done on the action's config name, not on the item's position, so
            // reordering the nav bar keeps the icons.
            IConfigItem itemObj = null;
            if (navBarItems != null) {
                //Left align
                List<IConfigItem> leftItems = navBarItems.getLeft();
                // Each loop stops at its first match within that list.
                if (leftItems != null && leftItems.size() > 0) {
                    for (IConfigItem item : leftItems) {
                        PSConfigItemState state = item.getState(PSConfigItemState.ITEM_STATE.DEFAULT);
                        if (state.action != null && state.action.name.equalsIgnoreCase(Action.ActionName.ADD_BOOKMARK.getConfigName())) {
                            itemObj = item;
                            break;
                        }
                    }
                }
                //Middle align
                List<IConfigItem> middleItems = navBarItems.getMiddle();
                if (middleItems != null && middleItems.size() > 0) {
                    for (IConfigItem item : middleItems) {
                        PSConfigItemState state = item.getState(PSConfigItemState.ITEM_STATE.DEFAULT);
                        if (state.action != null && state.action.name.equalsIgnoreCase(Action.ActionName.ADD_BOOKMARK.getConfigName())) {
                            itemObj = item;
                            break;
                        }
                    }
                }
                //Right align
                List<IConfigItem> rightItems = navBarItems.getRight();
                if (rightItems != null && rightItems.size() > 0) {
                    for (IConfigItem item : rightItems) {
                        PSConfigItemState state = item.getState(PSConfigItemState.ITEM_STATE.DEFAULT);
                        if (state.action != null && state.action.name.equalsIgnoreCase(Action.ActionName.ADD_BOOKMARK.getConfigName())) {
                            itemObj = item;
                            break;
                        }
                    }
                }
            }
            // The icons belong to mPageSelectPrompt, which the caller has already checked is
            // present.
            if (itemObj != null) {
                mPageSelectPrompt.setIconDefault(itemObj.getState(PSConfigItemState.ITEM_STATE.DEFAULT).url);
                mPageSelectPrompt.setIconSelected(itemObj.getState(PSConfigItemState.ITEM_STATE.ACTIVE).url);
            } else {
                //Apply default icon (fallback)
                mPageSelectPrompt.setIconDefault(R.drawable.bookmark);
                mPageSelectPrompt.setIconSelected(R.drawable.bookmark_w);
            }

        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Only ORIENTATION_LANDSCAPE counts; undefined and square orientations count as portrait.
     */
    public boolean isLandscape(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Shares a page. For a dual spread the user picks left or right in a dialog with translated
     * texts; a single page shares the current page directly.
     */
    public void sharePageAction(final Action action) {
        try {
            final Action.ActionName actionName = action.getName();
            // Assumes a current spread exists; a null one throws and is reported.
            if (mCurrentPageGroup.isDualPage()) {
                PageSelectedListener pgListener = new PageSelectedListener() {
                    @Override
                    public void leftPageSelected() {
                        try {
                            if (mCurrentPageGroup != null) {
                                doSharePage(mCurrentPageGroup.getLeft());
                            }
                        } catch (Throwable e) {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(e);
                            ReaderManager.reportError(contentException);
                        }
                    }

                    // The share dialog offers no both-pages choice, so this callback has nothing
                    // to do.
                    @Override
                    public void bothPagesSelected() {
                        //Impossible, NOOP
                    }

                    @Override
                    public void rightPageSelected() {
                        try {
                            if (mCurrentPageGroup != null) {
                                doSharePage(mCurrentPageGroup.getRight());
                            }
                        } catch (Throwable e) {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(e);
                            ReaderManager.reportError(contentException);
                        }
                    }
                };
                //Determine the page text
                String shareText = getString(R.string.reader_dialog_selectPage_message_share);
                String lText = getString(R.string.left);
                String rText = getString(R.string.right);
                PSLanguageTranslations languageTranslations = PSLanguageTranslations.getInstance();
                if (languageTranslations != null) {
                    if (PSUtils.isValidString(languageTranslations.dpsDescriptionShare)) {
                        shareText = languageTranslations.dpsDescriptionShare;
                    }
                    if (PSUtils.isValidString(languageTranslations.left)) {
                        lText = languageTranslations.left;
                    } else if (!TextUtils.isEmpty(languageTranslations.leftPage)) {
                        lText = languageTranslations.leftPage;
                    }

                    if (PSUtils.isValidString(languageTranslations.right)) {
                        rText = languageTranslations.right;
                    } else if (!TextUtils.isEmpty(languageTranslations.rightPage)) {
                        rText = languageTranslations.rightPage;
                    }
                }

                // The dialog is always used for sharing, whatever the inline prompt setting.
                PSUtils.showSelectPageDialog(getActivity(), shareText, lText, rText, pgListener, (ViewGroup) getView());
            } else {
                // Without a current page nothing is shared.
                if (mCurrentPage != null) {
                    doSharePage(mCurrentPage);
                }
            }
            Log.d(TAG, "Action: " + actionName);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Shares one page with a title, description, link and, when possible, a thumbnail. Nothing
     * happens when the fragment is unusable, sharing is disabled, there is no edition, or the page
     * is null. The link falls back to the endpoint's share link for the page number. The image
     * comes from the page thumbnail or the page JPEG endpoint, unless thumbnails are turned off.
     */
    public void doSharePage(final BaseReaderPage image) {
        try {
            // If sharing is disabled do nothing
            if (!usable()) {
                return;
            }
            // A missing manager instance counts as sharing disabled.
            boolean areShareOptionsDisabled = ReaderManagerInstance.getInstance() == null || ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings().disableNativeShare;
            if (areShareOptionsDisabled) {
                return;
            }
            if (mPageCollection != null) {
                //Pull together share data
                if (image != null) {
                    String name = mPageCollection.getName();
                    String pubName = mPageCollection instanceof ReaderEdition ? ((ReaderEdition) mPageCollection).getPublicationName() : name;
                    // Subclasses can override getShareTitle, getShareDescription and getShareLink
                    // to change the shared text.
                    String title = getShareTitle(pubName, image);
                    SimpleContent<?> content = image.getPageContent();
                    String description = getShareDescription(content);
                    // An empty link from the hook falls back to the endpoint link built from the
                    // edition guid and page number.
                    String ref = getShareLink(content);
                    if (image != null) {
                        //Build share link
                        if (TextUtils.isEmpty(ref)) {
                            // The endpoint link uses the page number, so both pages of a spread
                            // share different links.
                            ref = ReaderManagerInstance.getInstance().getEndpointManager().getShareLink(image.getEditionGuid(), image.getPageNum()).toString();
                        }
                        //Build share image
                        Uri shareImage = null;
                        // The resource flag turns off the shared thumbnail, and the share then
                        // carries text only.
                        boolean ignoreImage = getResources().getBoolean(R.bool.flags_disable_sharePageThumbnail);
                        if (!ignoreImage) {
                            if (image instanceof ReaderPage && !TextUtils.isEmpty(((ReaderPage) image).getThumbnailUrl())) {
                                shareImage = Uri.parse(((ReaderPage) image).getThumbnailUrl().replace("https://origin.", "https://"));
                            }
                            //Fallback to build from other page data
                            if (shareImage == null && !TextUtils.isEmpty(image.getIosPid())) {
                                // Without a thumbnail, the JPEG endpoint is built from the page's
                                // iosPid and last-modified value when an iosPid exists.
                                shareImage = ReaderManagerInstance.getInstance().getEndpointManager().getPageJpgEndpoint(image.getIosPid(), image.getLastModified());
                            }
                        }
                        // The page id names the cached image file, with "image" used when the page
                        // has no id.
                        if (shareImage != null) {
                            share(shareImage, title, description, ref, image.getPageId() != null ? image.getPageId() : "image");
                        } else {
                            //Send without image
                            ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), title, description, ref, (Uri) null, mRootView);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Hook for subclasses; "" means no description.
     */
    protected String getShareDescription(final SimpleContent<?> content) {
        return "";
    }

    /**
     * Hook for subclasses; "" makes doSharePage use the endpoint share link.
     */
    protected String getShareLink(final SimpleContent<?> content) {
        return "";
    }

    /**
     * For example, publication "Daily", edition display name "Monday" and page display name "5"
     * give "Daily, Monday - Page 5".
     */
    protected String getShareTitle(final String pubName, final BaseReaderPage page) {
        return pubName + ", " + mPageCollection.getDisplayName() + " - Page " + page.getDisplayName();
    }

    /**
     * Downloads the image, decodes it, and writes it as a quality-100 JPEG named after fileName in
     * the external cache. It exposes the file through the app's ".shareProvider" FileProvider and
     * shares it. A download failure shares without an image; a null ByteContent shares nothing.
     */
    protected void share(final Uri image, final String title, final String description, final String ref, final String fileName) {
        try {
            if (image != null) {
                // Decoding or reading problems still share, with a null image, because shareImage
                // stays null.
                IContentManager.IContentListener<ByteContent> resultLn = new IContentManager.IContentListener<ByteContent>() {
                    @Override
                    public void deliverContent(final ByteContent byteContent) {
                        Log.e("Robin", "deliverContent content");
                        // A null result skips sharing entirely, unlike the failure callback.
                        if (byteContent != null) {
                            try {
                                Uri shareImage = null;
                                byte[] imageFile = byteContent.getContent();
                                if (imageFile != null) {
                                    // Undecodable bytes give a null bitmap, and the share goes out
                                    // without an image.
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageFile, 0, imageFile.length);
                                    // The same file name is reused for a page, so sharing it again
                                    // overwrites the earlier image.
                                    File savingFile = new File(getActivity().getExternalCacheDir() + "/" + fileName + ".jpeg");
                                    if (bitmap != null) {
                                        try {
                                            FileOutputStream fOut = new FileOutputStream(String.valueOf(savingFile));
                                            // Quality 100 keeps the JPEG as close to the source as
                                            // the format allows.
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                            fOut.close();
                                        } catch (Throwable e) {
                                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                            contentException.setInternalException(e);
                                            ReaderManager.reportError(contentException);
                                        }
                                        // The authority is the package name plus ".shareProvider",
                                        // so a FileProvider with that authority must be declared
                                        // for this to work. The URI is built even if writing the
                                        // file failed.
                                        shareImage = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".shareProvider", savingFile);
                                    }
                                }

                                ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), title, description, ref, shareImage, mRootView);
                            } catch (Throwable e) {
                                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                contentException.setInternalException(e);
                                ReaderManager.reportError(contentException);
                            }
                        }
                    }

                    @Override
                    public void failed(final ContentException ex) {
                        Log.e(TAG, "failed content");
                        // The share still happens on failure, with text and link only.
                        ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), title, description, ref, (Uri) null, mRootView);
                    }
                };

                // The URI is turned back into a string because the image manager takes a URL
                // string.
                ReaderManagerInstance.getInstance().getImageManager().downloadImage(getContext(), image.toString(), resultLn);
            } else {
                //Send without image
                ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), title, description, ref, image, mRootView);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    public void addExtraContentOptions(final ContentOptions options) {
    }

    /**
     * Shortcut to the reader section of the current config; it assumes the config manager has one.
     */
    public PSConfigGenericReader getConfig() {
        return ReaderManagerInstance.getInstance().getConfigManager().getReader();
    }

    /**
     * Sends a load failure to the load listener when one is set, and otherwise to the error
     * reporter. A null exception is replaced with an UNKNOWN one. If reporting itself throws, both
     * the original and the new error are passed on.
     */
    public void readerLoadFailure(final @Nullable ContentException ex) {
        try {
            // A substitute is needed because listeners and the reporter expect a non-null
            // exception.
            ContentException edEx = ex != null ? ex : new ContentException(ContentException.Reason.UNKNOWN, TAG);
            // With a listener the host handles the failure and it is not reported here as well.
            if (mLoadListener != null) {
                edEx.printStackTrace();
                mLoadListener.failed(edEx);
            } else {
                ReaderManager.reportError(edEx);
            }
        } catch (Throwable e) {
            // Here the listener receives the original exception as given, even when it is null,
            // and then an UNKNOWN one wrapping the reporting error.
            if (mLoadListener != null) {
                mLoadListener.failed(ex);
                mLoadListener.failed(new ContentException(ContentException.Reason.UNKNOWN, TAG, e));
            } else {
                if (ex != null) {
                    ContentException originalException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    originalException.setInternalException(ex);
                    ReaderManager.reportError(originalException);
                }
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(e);
                ReaderManager.reportError(contentException);
            }
        }
    }

    /**
     * Shown through a post on the view, so the change always happens on the view's thread
     * whichever thread calls this.
     */
    public void showPageBlocker() {
        try {
            if (mPagerBlocker != null) {
                // The post also runs after pending layout work, so a blocker requested during
                // layout appears once it completes.
                mPagerBlocker.post(() -> mPagerBlocker.setVisibility(View.VISIBLE));
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Posted like showPageBlocker, so a show and a hide requested in turn apply in the same order.
     */
    public void hidePageBlocker() {
        try {
            if (mPagerBlocker != null) {
                mPagerBlocker.post(() -> mPagerBlocker.setVisibility(View.GONE));
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * True while a lightbox video, the inline page prompt or the download dialog is open, meaning
     * goBack has something to close.
     */
    @Override
    public boolean canGoBack() {
        if (mVideoPlayerView != null) {
            return true;
        } else if (mPageSelectPrompt != null && !mPageSelectPrompt.isHidden()) {
            return true;
        } else if (mDownloadEditionDialog != null && !mDownloadEditionDialog.isHidden()) {
            return true;
        }
        return false;
    }

    /**
     * Closes every open overlay at once. A lightbox video leaves the reader container and goes
     * back to the view group stored in its tag, when there is one, with the fullscreen icon reset.
     * The page prompt and the download dialog are hidden, and finally the blocker.
     */
    @Override
    public void goBack() {
        //Clear any overlays etc
        try {
            // The player's parent is assumed to be a ViewGroup, which holds while it sits in the
            // embed container.
            if (mVideoPlayerView != null) {
                ((ViewGroup) mVideoPlayerView.getParent()).removeView(mVideoPlayerView);
                // A ViewGroup stored under tag_metaItem is the inline spot the player came from,
                // so the player is placed back there.
                Object mediaObj = mVideoPlayerView.getTag(R.id.tag_metaItem);
                if (mediaObj instanceof ViewGroup) {
                    //Revert to old position
                    ((ViewGroup) mediaObj).addView(mVideoPlayerView);
                }
                //Update fullscreen icon in controls
                if (mVideoPlayerView instanceof SimpleMediaPlayer) {
                    // The controls are told the player left fullscreen so their icon matches.
                    SimpleMediaPlayer playerWidget = (SimpleMediaPlayer) mVideoPlayerView;
                    if (playerWidget.getMediaControls() != null) {
                        playerWidget.getMediaControls().setFullscreenStatus(false);
                    }
                }
                //Clear the video
                mVideoPlayerView.setTag(R.id.tag_metaItem, null);
                mVideoPlayerView = null;
            }
            if (mPageSelectPrompt != null && !mPageSelectPrompt.isHidden()) {
                mPageSelectPrompt.hideView();
            }
            if (mDownloadEditionDialog != null && !mDownloadEditionDialog.isHidden()) {
                mDownloadEditionDialog.hideView();
            }

            // Hidden last, after every overlay it was covering is gone.
            hidePageBlocker();
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Reports GONE when there is no view, so loadContent treats an unattached reader as not
     * visible.
     */
    @Override
    public int getVisibility() {
        try {
            View view = getView();
            if (view != null) {
                return view.getVisibility();
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return View.GONE;
    }

    /**
     * Without a view the call does nothing.
     */
    @Override
    public void setVisibility(final int visibility) {
        try {
            View view = getView();
            if (view != null) {
                view.setVisibility(visibility);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Adds or clears FLAG_SECURE on the activity window, which keeps the window out of screenshots
     * and screen recordings. It returns early when the window is already in the requested state.
     */
    public void applyFlagSecure(boolean active) {
        try {
            Window window = getActivity().getWindow();
            getActivity().getWindowManager();
            int flags = window.getAttributes().flags;

            // For example, asking for active while the flag is already set changes nothing.
            if (active && (flags & WindowManager.LayoutParams.FLAG_SECURE) != 0) {
                return;
            } else if (!active && (flags & WindowManager.LayoutParams.FLAG_SECURE) == 0) {
                return;
            }

            // Only reached when the requested state differs from the window's current flags.
            if (active) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                ViewCompat.isAttachedToWindow(window.getDecorView());
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Converts an RGB string to a colour int and stores it; a string the converter cannot read is
     * reported and leaves the old value.
     */
    @Override
    public void setBackgroundColorValue(final String bgColor) {
        try {
            setBackgroundColorValue(ColourUtils.convertRgbToColour(bgColor));
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Only stores the value; setupViews applies it to the pager, so calls after that need
     * setBackgroundColor.
     */
    @Override
    public void setBackgroundColorValue(final int color) {
        mBgColor = color;
    }

    /**
     * Applies a colour to the pager right away, without storing it in mBgColor.
     */
    public void setBackgroundColor(final int color) {
        try {
            if (mViewPager != null) {
                mViewPager.setBackgroundColor(color);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * "normal" unless the arguments or setPageType set another value; bookmarkSavePageAction
     * requests the edition with it.
     */
    @Override
    public String getPageType() {
        return mPageType;
    }

    @Override
    public void setPageType(final String type) {
        mPageType = type;
    }

    @Override
    public ContentOptions getContentOptions() {
        return mContentOptions;
    }

    /**
     * Replaces the options object that loadSettings, obtainCollection and the popup download check
     * read.
     */
    @Override
    public void setContentOptions(final ContentOptions contentOptions) {
        mContentOptions = contentOptions;
    }

    /**
     * Called when the pager refuses a swipe. If neither neighbour is blocked by the article-level
     * rule, swiping is enabled again. With a security manager and a next spread, access to the
     * next page is checked first; the previous spread is not checked here.
     */
    public void onSwipePrevented() {
        //Check if the swipe was blocked but is actually allowed
        if (!isSwipeBlocked(mNextPageGroup) && !isSwipeBlocked(mPreviousPageGroup)) {
            // Without an edition or a next spread, swiping is simply enabled.
            if (mPageCollection != null && mNextPageGroup != null) {
                // A next spread with no page, or no security manager, also enables swiping
                // directly.
                if (mNextPageGroup.getPage() != null && ReaderManagerInstance.getInstance().getSecurityManager() != null) {
                    ReaderManagerInstance.getInstance().getSecurityManager().allowPageAccess(mPageCollection.getPublicationId(), mPageCollection.getEditionGuid(), mNextPageGroup.getPage().getPageId(), new ISecurityCheckListener() {
                        @Override
                        public void success() {
                            //Allowed, ensure paging is enabled
                            mViewPager.enablePageSwipe(true);
                        }

                        @Override
                        public void failed(final ContentException exception) {
                            //Not allowed, do nothing
                        }
                    });
                } else {
                    //Apply
                    mViewPager.enablePageSwipe(true);
                }
            } else {
                //Apply
                mViewPager.enablePageSwipe(true);
            }
        }
    }

    /**
     * Only for REPLICA_PDF editions where both pages are TemplatePages: a swipe is blocked when
     * exactly one of them has the "article" level. For example, an article page next to a section
     * page blocks, and two article pages do not. A null spread or any other edition type returns
     * false.
     */
    protected boolean isSwipeBlocked(final PageGroup pageGroup) {
        try {
            // Non-replica editions never block swipes by level.
            if (mPageCollection instanceof ReaderEdition && ((ReaderEdition) mPageCollection).getEditionType() == ReaderEdition.EditionType.REPLICA_PDF) {
                BaseReaderPage currentPage = getCurrentPage();
                BaseReaderPage targetPage = pageGroup != null ? pageGroup.getPage() : null;
                if (currentPage instanceof TemplatePage && targetPage instanceof TemplatePage) {
                    // Comparing the two booleans with != is true exactly when one page is an
                    // article and the other is not.
                    return "article".equalsIgnoreCase(((TemplatePage) currentPage).getLevel()) != "article".equalsIgnoreCase(((TemplatePage) targetPage).getLevel());
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return false;
    }

    /**
     * Hook for subclasses: returning true makes onPause save the current config under
     * "renewal_psconfigfile".
     */
    protected boolean savePSConfig() {
        return false;
    }

    /**
     * resetFirstLoad runs on every stop, after super.onStop.
     */
    @Override
    public void onStop() {
        super.onStop();
        //Reset first load
        resetFirstLoad();
    }
}
