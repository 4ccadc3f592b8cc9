/*
 * Abstract base activity that hosts a reader fragment and keeps the toolbar, nav bars, menu
 * drawer, floating menu, tutorial overlay, page-number dialog and banner ads in step with it.
 * setupArguments turns the intent extras into an edition and ContentOptions, and loadContent
 * either asks ReaderManagerInstance to build a reader or, for a renewal, reattaches the fragment
 * tagged "arg_reader_fragment". As an action observer (added in setupComponents, enabled on
 * resume, disabled on pause, removed on destroy), handleAction dispatches each Action by name.
 * Many branches build index-aligned lists of actions and item states that onStateChanged passes to
 * refreshControls, which redraws the nav bars and menus. onPause saves the current edition under
 * getRenewEditionFileName() so a later launch without an edition can restore it.
 */
package com.sollario.reader_sdk.activity.reader;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.CustomToolbarActivity;
import com.sollario.reader_sdk.activity.FragmentHolderActivity;
import com.sollario.reader_sdk.activity.IReaderContainer;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.config.EditionState;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.edition.IEditionManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.menu.IMenuView;
import com.sollario.reader_sdk.component.menu.PSFloatingMenu;
import com.sollario.reader_sdk.component.menu.PSMenuDrawer;
import com.sollario.reader_sdk.component.menu.PSMenuFAB;
import com.sollario.reader_sdk.component.menu.PSMenuHelper;
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSAdvert;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.misc.ActionStateHolder;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.component.tutorial.TutorialView;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base activity for the reader, holds references to the reader fragment, toolbar, reader menu drawer etc.
 * <p>
 * Does NOT contain any edition specific content/views, this is performed by the reader fragment
 */

public abstract class ReaderContainerActivity extends CustomToolbarActivity implements IActionListener, IReaderContainer {

    /**
     * Also used as the origin of the actions this activity creates and as the source passed to
     * every ContentException it reports.
     */
    protected static final String TAG = "PS_ReaderContainerActivity";

    /**
     * Filled from the "editionGuid" and "articleGuid" extras in setupArguments; when the article
     * guid is empty it falls back to the pageId of the initial ContentOptions.
     */
    protected String mRequestedEditionGuid, mRequestedArticleGuid;
    /**
     * The edition handed to loadContent(). It comes from the courier manager's intent object, or,
     * when still null, from the saved config stored under getRenewEditionFileName(). onPause
     * writes it back under that same name.
     */
    protected ReaderEdition mCurrentEdition;
    /**
     * -1 means no page was requested. setupArguments sets it from the "pnum" extra, or otherwise
     * from ContentOptions.pageNum when that is not -1.
     */
    protected int mRequestedPnum = -1;
    /**
     * Options for the first load. Within setupArguments they are replaced from the
     * "arg_content_options" extra only while still null or while mFirstLoad is set, and a default
     * instance is created when the extra is missing.
     */
    protected ContentOptions mInitialContentOptions;

    /**
     * Looked up from the layout on the first setupNavBarToggle call and reused after that. Its
     * view tags record which image url was requested and whether that image finished loading.
     */
    protected ImageView mToolbarToggle;

    /**
     * Assigned in setupMenu from the layout. It stays null when the layout has no drawer, and
     * every use here checks for that except the toolbar home button handler.
     */
    protected PSMenuDrawer mMenuDrawer;
    protected PSMenuFAB mMenuFabBtn;
    /**
     * Set through setReader and cleared in onDestroy. Most callers null-check it because actions
     * can arrive before a reader is attached.
     */
    protected IReader<? extends PageCollection> mReaderFragment;

    /**
     * Assigned in setupMenu only when a floating menu config exists. Lifecycle calls are forwarded
     * to it in onResume, onPause and onDestroy.
     */
    protected PSFloatingMenu mMenuFabView;

    /**
     * Holds the spinner from the most recently opened page-number dialog. Both the dialog's layout
     * listener and its OK button read this field rather than a local.
     */
    protected Spinner mPageNumberSpinner;
    protected TutorialView mTutorialView;
    /**
     * Updated by the matching visibility-change handlers. isPageBrowserVisible is also set to true
     * directly when OPEN_CUSTOM_VIEW opens the page browser, before its visibility action arrives.
     */
    protected boolean isPageBrowserVisible, isTTSDialogVisible, isFontAdjusterDialogVisible;

    /**
     * Containers for the top and bottom banners. They are shown or hidden as a whole, while the
     * AdViews inside them stay attached.
     */
    protected View mAdViewToolbar, mAdViewFooter;
    /**
     * One-shot flag. setupComponents sets it when auto-hide is configured, and
     * checkForAutoHideNavBars clears it after scheduling the timed hide, so the timer is queued at
     * most once per setup.
     */
    protected boolean mHideNavBarsAfterDuration;
    //Keeps the most recent actions, capped at five entries
    protected LinkedList<Action> mActionStack = new LinkedList<Action>() {
        int capacity = 5;

        @Override
        public boolean add(Action e) {
            // Only add() enforces the cap: once five actions are held, the oldest at the head is
            // dropped before appending. After six adds the list holds actions two to six.
            // onPageChanged depends on the newest entry being the current PAGE_CHANGED.
            if (size() >= capacity) {
                removeFirst();
            }
            return super.add(e);
        }
    };
    /**
     * Created in setupAdvert when the matching bar ad is enabled. onPageChanged requests a fresh
     * ad for each on every page change of a "normal" reader.
     */
    protected AdView mAdViewTop, mAdViewBottom;
    /**
     * Reset to 0 in onPageChanged just before the banners are refetched.
     */
    protected int mAdCount = 0;
    /**
     * When true, a back press with nothing else left to close notifies an OPEN_CUSTOM_VIEW
     * "BackToSection" action instead of finishing the activity.
     */
    protected boolean mBackBtnInToolbar = false;
    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity reaches the started state. The archive, search, downloads and bookmarks
     * screens are all launched through it, and their result is only logged.
     */
    protected ActivityResultLauncher<Intent> mActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(final ActivityResult result) {
                    Log.d(TAG, "onActivityResult: ");
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Lock to portrait when the resource flag is set
        if (getResources().getBoolean(R.bool.flags_phone_isPortraitLocked)) {
            // SENSOR_PORTRAIT still lets the device sensor switch between normal and reverse
            // portrait, so only landscape is excluded.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Reuses this activity for a new launch intent. setIntent must run first so that
     * setupArguments reads the new extras. The existing fragment's first-load flag is reset before
     * loadContent so the new content is treated as a first load.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        try {
            setIntent(intent);
            setupArguments();
            if (mReaderFragment != null) {
                mReaderFragment.resetFirstLoad();
            }
            loadContent();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * On each resume the observer is re-enabled, and onMenuAndNavLoaded runs again so the download
     * buttons match the edition's current download status, which may have changed while paused.
     * The ad containers are then shown again.
     */
    @Override
    protected void doPostOnResume(boolean isInitialized) {
        super.doPostOnResume(isInitialized);
        try {
            ReaderManagerInstance.getInstance().getActionManager().enableObserver(this);
            if (mMenuFabView != null) {
                mMenuFabView.onResume();
            }
            onMenuAndNavLoaded();
            showAdView();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * The observer is disabled before super.onPause so no actions are handled while paused. When
     * savePSConfig() is true (it returns true in this class), mCurrentEdition is saved under
     * getRenewEditionFileName(). A later setupArguments with no edition restores it from there and
     * marks the load as a renewal.
     */
    @Override
    protected void onPause() {
        try {
            ReaderManagerInstance.getInstance().getActionManager().disableObserver(this);
            if (mMenuFabView != null) {
                mMenuFabView.onPause();
            }
            if (savePSConfig()) {
                ReaderManagerInstance.getInstance().saveReaderConfig(mCurrentEdition, getRenewEditionFileName());
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        super.onPause();
    }

    /**
     * The fragment is removed with commitAllowingStateLoss because, by the time the activity is
     * destroyed, its state may already be saved and a plain commit would throw. The reference is
     * cleared afterwards so later callbacks see no reader.
     */
    @Override
    protected void onDestroy() {
        try {
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
            if (mMenuDrawer != null) {
                mMenuDrawer.onDestroy();
            }
            if (mMenuFabView != null) {
                mMenuFabView.onDestroy();
            }
            Fragment fragment = null;
            if (mReaderFragment instanceof Fragment) {
                fragment = (Fragment) mReaderFragment;
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            mReaderFragment = null;
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        super.onDestroy();
    }

    /**
     * The floating menu is hidden straight away, repositioned 333 ms later, and shown again only
     * if it was visible before the change. isHidden is captured first because shouldHideMenu(true)
     * changes it. The drawer is rebuilt for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (mMenuFabView != null && mMenuFabBtn != null) {
                final boolean isHidden = mMenuFabView.isHidden();
                mMenuFabView.shouldHideMenu(true);
                mMenuFabView.postDelayed(() -> {
                    mMenuFabView.updatePosition();
                    if (!isHidden) {
                        mMenuFabView.shouldHideMenu(false);
                    }
                }, 333);
            }
            if (mMenuDrawer != null) {
                mMenuDrawer.refreshMenu();
            }
            onConfigurationUpdated();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Reapplies the page browser height for the current configuration. The container must be a
     * child of a ConstraintLayout, since its layout params are cast to that type. If the cast
     * fails, the exception is reported through onContentException.
     */
    protected void onConfigurationUpdated() {
        try {
            //Reapply the page browser height percentage for the current configuration
            View pageBrowserContainer = findViewById(R.id.pageBrowser_container);
            if (pageBrowserContainer != null) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) pageBrowserContainer.getLayoutParams();
                TypedValue typedValue = new TypedValue();
                Resources resources = getResources();
                // The third argument resolves resource references. getFloat then reads the value,
                // so the page_browser_height_percentage resource has to be declared as a float.
                resources.getValue(R.dimen.page_browser_height_percentage, typedValue, true);
                lp.matchConstraintPercentHeight = typedValue.getFloat();
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Precedence for the edition: an "editionGuid" extra only records the guids and leaves
     * mCurrentEdition untouched. Without that key, the courier manager may supply the edition
     * object. If no edition is set after that, the saved copy is loaded and the load is marked as
     * a renewal. For example, extras {editionGuid, pnum "4"} with no prior edition take the
     * renewal path with page 4 requested.
     */
    @Override
    public void setupArguments() {
        super.setupArguments();
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                try {
                    if (extras.containsKey("editionGuid")) {
                        mRequestedEditionGuid = extras.getString("editionGuid");
                        // "pnum" is read as a string and parsed. A non-numeric value throws inside
                        // the inner try, so the rest of this block is skipped for that intent and
                        // the error is reported.
                        mRequestedPnum = Integer.parseInt(extras.getString("pnum", "-1"));
                        mRequestedArticleGuid = extras.getString("articleGuid");
                    } else if (ReaderManagerInstance.getInstance().getCourierManager() != null) {
                        Object obj = ReaderManagerInstance.getInstance().getCourierManager().obtainObjectFromIntent(getIntent());
                        if (obj instanceof ReaderEdition) {
                            mCurrentEdition = (ReaderEdition) obj;
                        }
                    }
                    boolean isRenewal = false;
                    if (mCurrentEdition == null) {
                        // finish() does not return from this method. The option defaults below are
                        // still applied even when no saved edition exists.
                        isRenewal = true;
                        Object oEdition = ReaderManagerInstance.getInstance().getSavedConfig(getRenewEditionFileName());
                        if (oEdition instanceof ReaderEdition) {
                            mCurrentEdition = (ReaderEdition) oEdition;
                        } else {
                            finish();
                        }
                    }
                    if (mInitialContentOptions == null || mFirstLoad) {
                        ContentOptions contentOptions = extras.getParcelable("arg_content_options");
                        if (contentOptions != null) {
                            mInitialContentOptions = contentOptions;
                        }

                        if (mInitialContentOptions == null) {
                            mInitialContentOptions = new ContentOptions();
                        }
                    }
                    // Example: with no "pnum" extra, mRequestedPnum stays at -1. If the options
                    // carry pageNum 7, the requested page becomes 7. An explicit "pnum" always
                    // takes priority.
                    if (mRequestedPnum == -1 && mInitialContentOptions.pageNum != -1) {
                        mRequestedPnum = mInitialContentOptions.pageNum;
                    }

                    if (TextUtils.isEmpty(mRequestedArticleGuid)) {
                        mRequestedArticleGuid = mInitialContentOptions.pageId;
                    }

                    // The renewal flag makes loadContent reattach the fragment tagged
                    // "arg_reader_fragment" instead of asking the reader manager to create a new
                    // reader.
                    if (isRenewal) {
                        mInitialContentOptions.isRenewal = true;
                    }
                } catch (Throwable t) {
                    onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Subscribes to the action manager before any content loads. If nav bars are hidden on launch,
     * they start invisible. Otherwise, when the configured auto-hide value differs from -999, a
     * handler is created and the one-shot flag is set so checkForAutoHideNavBars can schedule the
     * hide. mAutoVisibilityHandler exists only in that branch.
     */
    @Override
    public void setupComponents() {
        super.setupComponents();
        try {
            ReaderManagerInstance.getInstance().getActionManager().addObserver(this);
            if (getConfigSettings() != null) {
                if (!getConfigSettings().displayNavBarOnLaunch) {
                    mNavBarsAreVisible = false;
                } else if (ReaderManagerInstance.getInstance().getConfigManager().getReaderAutoHideNavBars() != -999) {
                    mAutoVisibilityHandler = new Handler();
                    mHideNavBarsAfterDuration = true;
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void loadContent() {
        try {
            // Uses the state gathered by setupArguments together with mLoadListener, so
            // setupArguments must run first or the edition stays null and the listener gets
            // INVALID_EDITION.
            loadContent(mCurrentEdition, mInitialContentOptions, mLoadListener);
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * A null edition reports INVALID_EDITION to the listener, if there is one. Null or non-renewal
     * options ask the reader manager to build and attach a reader. Renewal options reuse the
     * fragment already registered under "arg_reader_fragment": they apply the options and page
     * type, make it the current reader, and re-place it. If no fragment has that tag, nothing is
     * loaded.
     */
    public void loadContent(final ReaderEdition edition, ContentOptions initialContentOptions, final ReaderLoadListener loadListener) {
        try {
            if (edition != null) {
                if (initialContentOptions == null || !initialContentOptions.isRenewal) {
                    //Create Reader and load content
                    ReaderManagerInstance.getInstance().loadReader(this, this, edition, initialContentOptions, loadListener);
                } else {
                    FragmentManager manager = getSupportFragmentManager();
                    IReader<?> readerFragment = null;
                    Fragment oFragment = manager.findFragmentByTag("arg_reader_fragment");
                    if (oFragment instanceof IReader) {
                        readerFragment = (IReader) oFragment;
                        readerFragment.setContentOptions(initialContentOptions);
                        readerFragment.setPageType(initialContentOptions.pageType);
                        setReader(readerFragment);
                        FragmentTransaction transaction = manager.beginTransaction();
                        // The same fragment instance is put into the container given by the
                        // options' layoutId under the same tag, so a later renewal can find it
                        // again.
                        transaction.replace(initialContentOptions.layoutId, (Fragment) readerFragment, "arg_reader_fragment");
                        transaction.commit();
                    }
                }
            } else if (loadListener != null) {
                loadListener.failed(new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Returns the reader fragment's page collection, not mCurrentEdition. It is null until a
     * reader has been set, which callers such as OPEN_SEARCH depend on being set.
     */
    public PageCollection getCurrentEdition() {
        if (mReaderFragment != null) {
            return mReaderFragment.getPageCollection();
        }
        return null;
    }

    /**
     * Container id for the reader fragment. setReader makes this view visible once a reader is
     * attached.
     */
    public int getReaderFragmentTarget() {
        return com.sollario.reader_sdk.R.id.reader_fragment_target;
    }

    @Override
    public IReader<? extends PageCollection> getReader() {
        return mReaderFragment;
    }

    /**
     * The visibility change is posted to the container's message queue, while the reader reference
     * is assigned at once. Code running in the same pass therefore already sees the new reader
     * before the container is shown.
     */
    @Override
    public <T extends PageCollection> void setReader(final IReader<T> readerFragment) {
        try {
            final View fragmentContainer = findViewById(getReaderFragmentTarget());
            if (fragmentContainer != null) {
                if (fragmentContainer.getVisibility() != View.VISIBLE) {
                    fragmentContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            fragmentContainer.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
            mReaderFragment = readerFragment;
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Every non-null action is pushed onto mActionStack first, because onPageChanged inspects the
     * action before it. A BUTTON_CALL param cancels any pending auto-hide. A STATE param overrides
     * the DEFAULT state used by handleSingleAction. True means the action was consumed.
     * PAGE_CHANGED, unmatched OPEN_CUSTOM_VIEW, unlisted names and any thrown error return false.
     */
    @Override
    public boolean handleAction(Action action) {
        if (action != null) {
            try {
                mActionStack.add(action);
                Action.ActionName actionName = action.getName();
                Log.d(TAG, "Action: " + actionName);
                ActionStateHolder actionStateHolder = null;
                boolean hasParams = false;
                HashMap<Action.ActionParam, Object> params = action.getParams();
                if (params != null) {
                    hasParams = true;
                    if (params.containsKey(Action.ActionParam.BUTTON_CALL)) {
                        cancelAutoHideNavBars();
                    }
                }
                PSConfigItemState.ITEM_STATE state = PSConfigItemState.ITEM_STATE.DEFAULT;
                if (hasParams) {
                    Object oState = params.get(Action.ActionParam.STATE);
                    if (oState instanceof PSConfigItemState.ITEM_STATE) {
                        state = (PSConfigItemState.ITEM_STATE) oState;
                    }
                }
                switch (actionName) {
                    case NOT_SUPPORTED:
                        ReaderManagerInstance.getInstance().getActionManager().handleNotSupported(this, action);
                        return true;
                    case EDITION_LOADED:
                        // The holder is built from the edition's page state. When no holder
                        // results (empty params or no reader yet), none of the follow-up steps
                        // run, but the action is still reported as handled.
                        actionStateHolder = handleEditionLoaded(action, params);
                        if (actionStateHolder != null) {
                            onStateChanged(actionStateHolder.mActions, actionStateHolder.mStates);

                            if (params != null) {
                                Object oPageNum = params.get(Action.ActionParam.PAGE_NUM);
                                if (oPageNum instanceof Integer) {
                                    int pageNum = (Integer) oPageNum;
                                    Log.d(TAG, "Action: " + actionName + " to " + pageNum);
                                }
                                //Page browser
                                Object o = params.get(Action.ActionParam.EDITION);
                                if (o instanceof ReaderEdition) {
                                    ReaderEdition edition = (ReaderEdition) o;
                                    // The page browser opens automatically once per edition. The
                                    // edition's guid is stored as true in the "edition_opened"
                                    // preferences, so shouldOpenPageBrowserOnFirstLoad returns
                                    // false on later loads of that same edition.
                                    if (shouldOpenPageBrowserOnFirstLoad(edition)) {
                                        SharedPreferences preferences = ReaderPreferences.getPrefs(getEditionPrefsKey());
                                        ReaderPreferences.addPref(preferences, edition.getEditionGuid(), true);
                                        mReaderFragment.showPageBrowser(R.id.pageBrowser_container);
                                    }
                                }
                            }
                            if (getConfigSettings() != null) {
                                //autoHide navbars
                                if (!getConfigSettings().displayNavBarOnLaunch) {
                                    autoHideNavBars();
                                }
                            }
                        }
                        return true;
                    case PAGE_CHANGED:
                        // The state lists come from the action's PAGE_NUM, and the break leads to
                        // a false return.
                        onPageChanged(action, createPageChangedActions(action, params));
                        break;
                    case OPEN_PAGE_NUMBER_SPINNER:
                        openPageNumberSpinner();
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    case TOGGLE_MENU:
                        if (mMenuDrawer != null) {
                            String result = "";
                            if (mMenuDrawer.isDrawerOpen()) {
                                mMenuDrawer.closeDrawer();
                                result = "closed";
                            } else {
                                mMenuDrawer.openDrawer();
                                result = "opened";
                            }
                            Log.d(TAG, "Action: " + actionName + " - " + result);
                        } else {
                            Log.e(TAG, "No menu to toggle");
                        }
                        return true;
                    case CLOSE_MENU:
                        if (mMenuFabView != null) {
                            if (!mMenuFabView.isHidden()) {
                                mMenuFabView.shouldHideMenu(true);
                            }
                        }
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    case TOGGLE_PAGEBROWSER:
                        // Closing goes through onBackPressed, so an open drawer, floating menu or
                        // tutorial is closed first and the page browser only closes on a later
                        // toggle.
                        if (isPageBrowserVisible) {
                            onBackPressed();
                        } else {
                            mReaderFragment.showPageBrowser(R.id.pageBrowser_container);
                        }
                        return true;
                    case PAGEBROWSER_VISBILITY_CHANGED:
                        // The enum name is spelled as declared. The handler updates
                        // isPageBrowserVisible and the footer, and returns the controls to
                        // refresh.
                        actionStateHolder = handlePageBrowserVisibilityChange(action, params);
                        if (actionStateHolder != null) {
                            onStateChanged(actionStateHolder.mActions, actionStateHolder.mStates);
                        }
                        return true;
                    case TTS_DIALOG_VISIBILITY_CHANGED:
                        actionStateHolder = handleTTSDialogVisibilityChange(action, params);
                        if (actionStateHolder != null) {
                            onStateChanged(actionStateHolder.mActions, actionStateHolder.mStates);
                        }
                        return true;
                    case FONT_ADJUSTER_VISIBILITY_CHANGED:
                        actionStateHolder = handleFontAdjusterDialogVisibilityChange(action, params);
                        if (actionStateHolder != null) {
                            onStateChanged(actionStateHolder.mActions, actionStateHolder.mStates);
                        }
                        return true;
                    case CLOSE_READER:
                    // Both names share the onBackPressed chain, so they may close a drawer, menu,
                    // tutorial or back-stack entry rather than leaving the reader.
                    case CLOSE_VIEW:
                        onBackPressed();
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    case OPEN_ARCHIVE:
                        // The target class comes from the class manager, so apps can substitute
                        // their own archive screen. "arg_loadedFromReader" tells that screen it
                        // was opened from here.
                        Class archiveClz = ReaderManagerInstance.getInstance().getClassManager().getArchiveClass();

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("arg_loadedFromReader", true);

                        Intent i = new Intent(this, archiveClz);
                        i.putExtras(bundle);

                        mActivityLauncher.launch(i);
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    case OPEN_SEARCH:
                        Class searchClz = ReaderManagerInstance.getInstance().getClassManager().getSearchClass();
                        Bundle searchBundle = new Bundle();
                        // The edition guid is taken from the reader's current page collection, so
                        // a reader must already be attached.
                        searchBundle.putString("arg_edition_id", getCurrentEdition().getEditionGuid());
                        searchBundle.putBoolean("arg_loadedFromReader", true);

                        Intent searchIntent = new Intent(this, searchClz);
                        searchIntent.putExtras(searchBundle);

                        mActivityLauncher.launch(searchIntent);
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    case OPEN_DOWNLOADS:
                        Class downloadsClz = ReaderManagerInstance.getInstance().getClassManager().getDownloadsClass();

                        Bundle downloadsBundle = new Bundle();
                        downloadsBundle.putBoolean("arg_loadedFromReader", true);

                        // The edition object is only passed when a courier manager exists and the
                        // reader's collection is a ReaderEdition. Otherwise the downloads screen
                        // receives just the flag.
                        if (ReaderManagerInstance.getInstance().getCourierManager() != null) {
                            PageCollection editionInReader = getCurrentEdition();
                            if (editionInReader instanceof ReaderEdition) {
                                ReaderEdition editionToDownload = (ReaderEdition) editionInReader;
                                String id = editionToDownload.getEditionGuid();
                                ReaderManagerInstance.getInstance().getCourierManager().passObjectViaBundle(downloadsBundle, editionToDownload, id);
                            }
                        }

                        Intent downloadIntent = new Intent(this, downloadsClz);
                        downloadIntent.putExtras(downloadsBundle);

                        mActivityLauncher.launch(downloadIntent);
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    case OPEN_BOOKMARKS:
                        Class bookmarksClz = ReaderManagerInstance.getInstance().getClassManager().getBookmarksClass();

                        Bundle bookmarksBundle = new Bundle();
                        bookmarksBundle.putBoolean("arg_loadedFromReader", true);
                        if (ReaderManagerInstance.getInstance().getCourierManager() != null) {
                            PageCollection editionInReader = getCurrentEdition();
                            if (editionInReader instanceof ReaderEdition) {
                                ReaderEdition editionToDownload = (ReaderEdition) editionInReader;
                                String id = editionToDownload.getEditionGuid();
                                ReaderManagerInstance.getInstance().getCourierManager().passObjectViaBundle(bookmarksBundle, editionToDownload, id);
                            }
                        }
                        // Besides the edition, the bookmarks screen is told to use the "normal"
                        // page type.
                        bookmarksBundle.putString("arg_page_type", "normal");

                        Intent bookmarksIntent = new Intent(this, bookmarksClz);
                        bookmarksIntent.putExtras(bookmarksBundle);

                        mActivityLauncher.launch(bookmarksIntent);
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    case DOWNLOAD_EDITION:
                        //Start the edition download process
                        IContentManager.IContentProgressListener listener = new IContentManager.IContentProgressListener() {
                            @Override
                            public void progressUpdate(String pageGuid, int percentageComplete, PSEditionManager.PSDownloadState downloadState) {
                                if (PSUtils.isDebug()) {
                                    Log.d(TAG, "Downloaded: " + percentageComplete + "%");
                                }
                            }

                            @Override
                            public void deliverContent(IContent content) {
                                if (PSUtils.isDebug()) {
                                    Log.d(TAG, "Downloaded and unzipped: " + content.getUrl());
                                }
                            }

                            @Override
                            public void failed(ContentException ex) {
                                onContentException(ex);
                            }
                        };
                        ReaderManagerInstance.getInstance().getEditionManager().get((PageCollection) getCurrentEdition(), listener);
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    case DELETE_EDITION:
                        // Success shows a toast with the edition's display name. Failure is
                        // reported and also shown to the user as a toast.
                        IContentManager.IContentListener deleteListener = new IContentManager.IContentListener<PageCollection>() {
                            @Override
                            public void deliverContent(PageCollection content) {
                                if (PSUtils.isDebug()) {
                                    Log.d(TAG, "Deleted: " + content.getUrl());
                                }
                                PSUtils.displayToast(ReaderContainerActivity.this, getString(R.string.toast_edition_deleted_success) + ": " + content.getDisplayName());
                            }

                            @Override
                            public void failed(ContentException ex) {
                                onContentException(ex);
                                PSUtils.displayToast(ReaderContainerActivity.this, getString(R.string.toast_edition_deleted_failure));
                            }
                        };
                        ReaderManagerInstance.getInstance().getEditionManager().remove(getCurrentEdition(), deleteListener);
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    case UPDATED_FIT_TO_WIDTH:
                        if (hasParams) {
                            Object oIsFitToWidth = params.get(Action.ActionParam.FIT_TO_WIDTH);
                            boolean isFitToWidth = false;
                            if (oIsFitToWidth instanceof Boolean) {
                                isFitToWidth = (boolean) oIsFitToWidth;
                            }
                            // Example: FIT_TO_WIDTH true gives ACTIVE. False or a non-Boolean
                            // value keeps the STATE param, or DEFAULT. Without any params, no
                            // controls are refreshed.
                            state = (isFitToWidth) ? PSConfigItemState.ITEM_STATE.ACTIVE : state;
                            handleSingleAction(action, state);
                        }
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    case PDF_TAPPED:
                        // Taps only toggle the bars in magazine mode. Showing cancels the pending
                        // timer; hiding runs autoHideNavBars at once, which also closes the page
                        // browser and clears the visibility flag.
                        if (getConfigSettings().magazineMode) {
                            cancelAutoHideNavBars();
                            mNavBarsAreVisible = !mNavBarsAreVisible;
                            if (mNavBarsAreVisible) {
                                showNavBar();
                                showFooterNavBar();
                            } else {
                                autoHideNavBars();
                            }
                        }
                        return true;
                    case PDF_PINCH_TO_ZOOM:
                        if (hasParams) {
                            Object oVisibility = params.get(Action.ActionParam.VISIBILITY);
                            if (oVisibility instanceof Integer) {
                                int visibility = (Integer) oVisibility;
                                // The visibility flag always follows the VISIBILITY param, but the
                                // bars and ads are only shown or hidden when
                                // hideNavbarOnPinchToZoom is set.
                                mNavBarsAreVisible = (visibility == View.VISIBLE);
                                if (getConfigSettings().hideNavbarOnPinchToZoom) {
                                    if (mNavBarsAreVisible) {
                                        cancelAutoHideNavBars();
                                        showNavBar();
                                        showFooterNavBar();
                                        showAdView();
                                    } else {
                                        hideNavBar(true);
                                        hideFooterNavBar(true);
                                        hideAdView();
                                    }
                                }
                            }
                        }
                        return true;
                    case TOGGLE_NAVBAR_VISIBILITY:
                        if (hasParams) {
                            Object oVisibility = params.get(Action.ActionParam.VISIBILITY);
                            if (oVisibility instanceof Integer) {
                                int visibility = (Integer) oVisibility;
                                // Only View.VISIBLE shows the bars. Any other integer, such as
                                // GONE or INVISIBLE, hides them immediately through
                                // autoHideNavBars.
                                if (visibility == View.VISIBLE) {
                                    cancelAutoHideNavBars();
                                    mNavBarsAreVisible = true;
                                    showNavBar();
                                    showFooterNavBar();
                                } else {
                                    autoHideNavBars();
                                }
                            }
                        }
                        return true;
                    case NAVBAR_TOGGLE:
                        // Flips the stored flag regardless of params. The timer is cancelled only
                        // when showing, since hiding happens at once.
                        mNavBarsAreVisible = !mNavBarsAreVisible;
                        if (mNavBarsAreVisible) {
                            cancelAutoHideNavBars();
                            showNavBar();
                            showFooterNavBar();
                        } else {
                            autoHideNavBars();
                        }
                        return true;
                    case DOWNLOAD_EDITION_STARTED:
                    case DOWNLOAD_EDITION_FINISHED:
                    case DOWNLOAD_EDITION_FAILED:
                    case DELETED_EDITION:
                    case BOOKMARK_ADDED:
                    case BOOKMARK_REMOVED:
                    case PAGE_SAVED:
                    case PAGE_DELETED:
                    case ORIENTATION_CHANGED:
                        // These names only restyle their own item. For example, onMenuAndNavLoaded
                        // sends DOWNLOAD_EDITION_FINISHED with STATE INACTIVE, so the matching
                        // controls are refreshed as INACTIVE.
                        handleSingleAction(action, state);
                        return true;
                    case OPEN_CUSTOM_VIEW:
                        if (params != null && params.size() > 0) {
                            Object o = params.get(Action.ActionParam.CUSTOM_VIEW);
                            if (o instanceof String) {
                                String customView = (String) o;
                                // The view name is compared case-insensitively. Other names,
                                // including the "BackToSection" that onBackPressed sends, fall
                                // through to the log and return false.
                                if ("tutorial".equalsIgnoreCase(customView)) {
                                    mTutorialView.showTutorial();
                                    return true;
                                } else if ("PageBrowser".equalsIgnoreCase(customView)) {
                                    if (isPageBrowserVisible) {
                                        onBackPressed();
                                    } else {
                                        // The flag is set before the browser is shown, so a second
                                        // request before its visibility action arrives is routed
                                        // to onBackPressed.
                                        isPageBrowserVisible = true;
                                        if (mReaderFragment != null) {
                                            mReaderFragment.showPageBrowser(R.id.pageBrowser_container);
                                        }
                                    }
                                    return true;
                                }
                            }
                        }
                        Log.d(TAG, "Action: " + actionName);
                        break;
                    default:
                        break;
                }
            } catch (Throwable t) {
                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }
        return false;
    }

    protected void showNavBars() {
        try {
            showNavBar();
            showFooterNavBar();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * All three must hold: the browser opens on launch, the nav bars show on launch, and this
     * edition's guid is not yet stored in the preferences. Example: with both settings true and
     * the guid absent, it returns true; after EDITION_LOADED stores the guid, it returns false.
     */
    protected boolean shouldOpenPageBrowserOnFirstLoad(ReaderEdition edition) {
        SharedPreferences preferences = ReaderPreferences.getPrefs(getEditionPrefsKey());
        return (getConfigSettings() != null && getConfigSettings().pageBrowserOnLaunch && getConfigSettings().displayNavBarOnLaunch && !preferences.getBoolean(edition.getEditionGuid(), false));
    }

    /**
     * Preferences name for the set of editions already opened. Subclasses can override it to keep
     * their records apart.
     */
    protected String getEditionPrefsKey() {
        return "edition_opened";
    }

    /**
     * Nothing happens when the holder is null, which is the case when PAGE_NUM is missing.
     * Otherwise the controls are refreshed, the auto-hide timer may restart, and the banners are
     * refetched for "normal" readers.
     */
    public void onPageChanged(final Action action, final ActionStateHolder actionStateHolder) {
        try {
            HashMap<Action.ActionParam, Object> params = action.getParams();
            Action.ActionName actionName = action.getName();
            if (actionStateHolder != null) {
                onStateChanged(actionStateHolder.mActions, actionStateHolder.mStates);

                //autoHide navbars
                PSConfigGenericReaderSettings configSettings = getConfigSettings();
                if (configSettings != null && configSettings.magazineMode && !configSettings.displayNavBarOnLaunch && mNavBarsAreVisible) {
                    // handleAction has already pushed this PAGE_CHANGED, so it sits at size-1 and
                    // the previous action at size-2. Example: [.., OPEN_NEXT_PAGE, PAGE_CHANGED]
                    // keeps the running timer. Any other previous action, or no previous action at
                    // all, restarts it.
                    int size = mActionStack.size();

                    if (size > 1) {
                        //The action before the current 'PAGE_CHANGED'
                        Action lastAction = mActionStack.get(size - 2);
                        if (lastAction != null) {
                            Action.ActionName lastActionName = lastAction.getName();
                            switch (lastActionName) {
                                case GOTOPAGE:
                                case OPEN_NEXT_PAGE:
                                case OPEN_PREVIOUS_PAGE:
                                    break;
                                default:
                                    cancelAutoHideNavBars();
                                    autoHideNavBars();
                                    break;
                            }
                        } else {
                            cancelAutoHideNavBars();
                            autoHideNavBars();
                        }
                    } else {
                        cancelAutoHideNavBars();
                        autoHideNavBars();
                    }
                }

                if (params != null) {
                    Object oPageNum = params.get(Action.ActionParam.PAGE_NUM);
                    if (oPageNum instanceof Integer) {
                        int pageNum = (Integer) oPageNum;
                        Log.d(TAG, "Action: " + actionName + " to " + pageNum);
                    }
                }

                // pageType is compared with equals, so the options must carry a non-null page
                // type. Only "normal" readers refetch ads.
                if (mInitialContentOptions != null && mInitialContentOptions.pageType.equals("normal")) {
                    mAdCount = 0;
                    fetchAdd(mAdViewTop);
                    fetchAdd(mAdViewBottom);
                }
            }
        } catch (Exception ex) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    /**
     * Returns null unless PAGE_NUM is an Integer. Otherwise it builds two lists that must stay
     * aligned by index: header items, then footer items, then ADD_BOOKMARK and DOWNLOAD_PAGE with
     * their state params, then OPEN_PREVIOUS_PAGE and OPEN_NEXT_PAGE when their state params are
     * present. A missing bookmark or download state param adds a null state at that index.
     */
    public ActionStateHolder createPageChangedActions(Action action, HashMap<Action.ActionParam, Object> params) {
        if (params != null) {
            try {
                Object oPageNum = params.get(Action.ActionParam.PAGE_NUM);
                if (oPageNum instanceof Integer) {
                    int pageNum = (Integer) oPageNum;
                    //Add actions from header and footer navbars and create states
                    ArrayList<Action> actions = new ArrayList<>();
                    ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList<>();

                    addNavBarActions(mHeaderNavBar, actions, states);
                    addNavBarActions(mFooterNavBar, actions, states);

                    //Ensure bookmark toggle state is shown according to current page's bookmark state
                    Action bookmarkAction = new Action(Action.ActionName.ADD_BOOKMARK, action.getOrigin());
                    // The new action carries the page change's params, and addDefaultParams then
                    // adds the action manager's defaults so it matches the configured items.
                    bookmarkAction.setParams(action.getParams());
                    ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(bookmarkAction);

                    PSConfigItemState.ITEM_STATE bookmarkedState = (PSConfigItemState.ITEM_STATE) action.getParam(Action.ActionParam.IS_BOOKMARKED_STATE);

                    actions.add(bookmarkAction);
                    states.add(bookmarkedState);

                    Action downloadAction = new Action(Action.ActionName.DOWNLOAD_PAGE, action.getOrigin());
                    downloadAction.setParams(action.getParams());
                    ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(downloadAction);

                    PSConfigItemState.ITEM_STATE downloadedState = (PSConfigItemState.ITEM_STATE) action.getParam(Action.ActionParam.IS_DOWNLOADED_STATE);

                    actions.add(downloadAction);
                    states.add(downloadedState);
                    //Ensure previous/next page buttons are shown according to current page
                    if (action.getParam(Action.ActionParam.IS_FIRSTPAGE_STATE) != null) {
                        Action previousPageAction = new Action(Action.ActionName.OPEN_PREVIOUS_PAGE, action.getOrigin());
                        previousPageAction.setParams(action.getParams());
                        ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(previousPageAction);

                        PSConfigItemState.ITEM_STATE isFirstPageState = (PSConfigItemState.ITEM_STATE) action.getParam(Action.ActionParam.IS_FIRSTPAGE_STATE);

                        actions.add(previousPageAction);
                        states.add(isFirstPageState);
                    }
                    if (action.getParam(Action.ActionParam.IS_LASTPAGE_STATE) != null) {
                        Action nextPageAction = new Action(Action.ActionName.OPEN_NEXT_PAGE, action.getOrigin());
                        nextPageAction.setParams(action.getParams());
                        ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(nextPageAction);

                        PSConfigItemState.ITEM_STATE isLastPageState = (PSConfigItemState.ITEM_STATE) action.getParam(Action.ActionParam.IS_LASTPAGE_STATE);

                        actions.add(nextPageAction);
                        states.add(isLastPageState);
                    }
                    ActionStateHolder actionStateHolder = new ActionStateHolder();
                    actionStateHolder.mActions = actions;
                    actionStateHolder.mStates = states;
                    return actionStateHolder;
                }
            } catch (Throwable t) {
                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }
        return null;
    }

    /**
     * Items are read in left, middle, right order. Since the header is read before the footer, the
     * resulting list order is fixed.
     */
    private void addNavBarActions(PSNavigationBarView navigationBar, ArrayList<Action> actions, ArrayList<PSConfigItemState.ITEM_STATE> states) {
        if (navigationBar != null) {
            PSConfigNavigationBarItems itemsList = navigationBar.getItemsList();
            if (itemsList != null) {
                addNavItemsToActions(itemsList.left, actions, states);
                addNavItemsToActions(itemsList.middle, actions, states);
                addNavItemsToActions(itemsList.right, actions, states);
            }
        }
    }

    /**
     * Only items whose current config state has an action are included. Each contributes a fresh
     * Action with default params, paired with the item's current state so its existing look is
     * reapplied.
     */
    private void addNavItemsToActions(List<IConfigItem> items, ArrayList<Action> actions, ArrayList<PSConfigItemState.ITEM_STATE> states) {
        if (items != null) {
            Action action;
            for (IConfigItem item : items) {
                if (item.getCurrentConfigItemState() != null && item.getCurrentConfigItemState().action != null) {
                    action = new Action(item.getCurrentConfigItemState().action);
                    ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);

                    actions.add(action);
                    states.add(item.getCurrentState());
                }
            }
        }
    }

    /**
     * Needs non-empty params and an attached reader, otherwise null. It starts from the
     * page-change lists, or empty lists when PAGE_NUM is not an Integer. When FIT_TO_WIDTH is
     * present, it appends TOGGLE_FIT_TO_WIDTH as ACTIVE or DEFAULT. A non-Boolean FIT_TO_WIDTH
     * fails the cast, is reported, and yields null.
     */
    protected ActionStateHolder handleEditionLoaded(Action action, HashMap<Action.ActionParam, Object> params) {
        try {
            if (params != null && params.size() > 0 && mReaderFragment != null) {
                ArrayList<Action> actions = new ArrayList<>();
                ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList<>();

                ActionStateHolder actionStateHolder = createPageChangedActions(action, params);
                if (actionStateHolder != null) {
                    actions = actionStateHolder.mActions;
                    states = actionStateHolder.mStates;
                }
                if (action.getParam(Action.ActionParam.FIT_TO_WIDTH) != null) {
                    Boolean isFitToWidth = (Boolean) action.getParam(Action.ActionParam.FIT_TO_WIDTH);
                    boolean fitToWidth = isFitToWidth;

                    //Do toggle to set the correct initial from fitToWidth
                    Action toggleAction = new Action(Action.ActionName.TOGGLE_FIT_TO_WIDTH, TAG);
                    toggleAction.addParam(Action.ActionParam.FIT_TO_WIDTH, isFitToWidth);
                    actions.add(toggleAction);
                    states.add(fitToWidth ? PSConfigItemState.ITEM_STATE.ACTIVE : PSConfigItemState.ITEM_STATE.DEFAULT);

                }
                ActionStateHolder actionStateHolder2 = new ActionStateHolder();
                actionStateHolder2.mActions = actions;
                actionStateHolder2.mStates = states;
                return actionStateHolder2;
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return null;
    }

    protected ActionStateHolder handlePageBrowserVisibilityChange(Action action, HashMap<Action.ActionParam, Object> params) {
        try {
            if (params != null && params.size() > 0) {
                Object oVisibility = params.get(Action.ActionParam.VISIBILITY);
                if (oVisibility instanceof Integer) {
                    // Only an Integer VISIBILITY produces a result. Any other type, or a missing
                    // value, returns null and nothing is refreshed.
                    int visibility = (Integer) oVisibility;

                    ArrayList<Action> actions = new ArrayList<>();
                    ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList<>();

                    PSConfigItemState.ITEM_STATE state = PSConfigItemState.ITEM_STATE.DEFAULT;
                    if (visibility == View.VISIBLE) {
                        //Toggle on
                        isPageBrowserVisible = true;
                        hideFooterNavBar(false);
                        state = PSConfigItemState.ITEM_STATE.ACTIVE;
                    } else {
                        //Toggle off
                        isPageBrowserVisible = false;

                        if(mNavBarsAreVisible){
                            showFooterNavBar();
                        }

                        state = PSConfigItemState.ITEM_STATE.DEFAULT;

                        //Ensure icons relating to the current page reflect its state
                        if (mReaderFragment != null) {
                            BaseReaderPage readerPage = getCurrentPage();
                            if (readerPage instanceof BaseReaderPage) {
                                readerPage = (BaseReaderPage) readerPage;
                                Action pageChangedAction = new Action(Action.ActionName.PAGE_CHANGED, TAG);
                                pageChangedAction.setParams(action.getParams());
                                pageChangedAction.addParam(Action.ActionParam.PAGE_NUM, readerPage.getPageNum());
                                boolean isBookmarked = readerPage.isBookmarked();
                                pageChangedAction.addParam(Action.ActionParam.IS_BOOKMARKED, isBookmarked);

                                PSConfigItemState.ITEM_STATE bookmarkState = PSConfigItemState.ITEM_STATE.DEFAULT;
                                bookmarkState = isBookmarked ? PSConfigItemState.ITEM_STATE.ACTIVE : bookmarkState;
                                action.addParam(Action.ActionParam.IS_BOOKMARKED_STATE, bookmarkState);

                                boolean isDownloaded = readerPage.isDownloaded();
                                action.addParam(Action.ActionParam.IS_DOWNLOADED, isDownloaded);

                                PSConfigItemState.ITEM_STATE downloadState = PSConfigItemState.ITEM_STATE.DEFAULT;
                                downloadState = isDownloaded ? PSConfigItemState.ITEM_STATE.ACTIVE : downloadState;
                                action.addParam(Action.ActionParam.IS_DOWNLOADED_STATE, downloadState);

                                ActionStateHolder actionStateHolder = createPageChangedActions(pageChangedAction, pageChangedAction.getParams());
                                if (actionStateHolder != null) {
                                    actions = actionStateHolder.mActions;
                                    states = actionStateHolder.mStates;
                                }

                            }
                        }
                    }
                    // Appended last in both branches, so the "PageBrowser" item always reflects
                    // the new state: ACTIVE when shown, DEFAULT when hidden.
                    Action customViewAction = new Action(Action.ActionName.OPEN_CUSTOM_VIEW, action.getOrigin());
                    ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(customViewAction);
                    customViewAction.addParam(Action.ActionParam.CUSTOM_VIEW, "PageBrowser");

                    actions.add(customViewAction);
                    states.add(state);
                    ActionStateHolder actionStateHolder = new ActionStateHolder();
                    actionStateHolder.mActions = actions;
                    actionStateHolder.mStates = states;
                    return actionStateHolder;
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return null;
    }

    /**
     * Null while no reader is attached, or when the reader reports no current page.
     */
    protected BaseReaderPage getCurrentPage() {
        return mReaderFragment != null ? mReaderFragment.getCurrentPage() : null;
    }

    /**
     * Sets isTTSDialogVisible from the VISIBILITY param and returns a single TOGGLE_TTS_DIALOG
     * entry, ACTIVE when the dialog is shown and DEFAULT otherwise. Missing or non-Integer
     * visibility returns null.
     */
    protected ActionStateHolder handleTTSDialogVisibilityChange(Action action, HashMap<Action.ActionParam, Object> params) {
        try {
            if (params != null && params.size() > 0) {
                Object oVisibility = params.get(Action.ActionParam.VISIBILITY);
                if (oVisibility instanceof Integer) {
                    int visibility = (Integer) oVisibility;

                    ArrayList<Action> actions = new ArrayList<>();
                    ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList<>();

                    PSConfigItemState.ITEM_STATE ttsState = PSConfigItemState.ITEM_STATE.DEFAULT;
                    if (visibility == View.VISIBLE) {
                        //Toggle on
                        isTTSDialogVisible = true;
                        ttsState = PSConfigItemState.ITEM_STATE.ACTIVE;
                    }
                    else{
                    //Toggle off
                        isTTSDialogVisible = false;
                        ttsState = PSConfigItemState.ITEM_STATE.DEFAULT;
                    }
                    //Ensure tts icon states correctly
                    actions.add(new Action(Action.ActionName.TOGGLE_TTS_DIALOG, action.getOrigin()));

                    states.add(ttsState);
                    ActionStateHolder actionStateHolder = new ActionStateHolder();
                    actionStateHolder.mActions = actions;
                    actionStateHolder.mStates = states;
                    return actionStateHolder;
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return null;
    }

    /**
     * Same pattern for the font size adjuster: it sets the flag and returns one FONT_ADJUSTER
     * entry with default params, ACTIVE when visible and DEFAULT when hidden.
     */
    protected ActionStateHolder handleFontAdjusterDialogVisibilityChange(Action action, HashMap<Action.ActionParam, Object> params) {
        try {
            if (params != null && params.size() > 0) {
                Object oVisibility = params.get(Action.ActionParam.VISIBILITY);
                if (oVisibility instanceof Integer) {
                    int visibility = (Integer) oVisibility;

                    ArrayList<Action> actions = new ArrayList<>();
                    ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList<>();

                    PSConfigItemState.ITEM_STATE fontState = PSConfigItemState.ITEM_STATE.DEFAULT;
                    if (visibility == View.VISIBLE) {
                        //Toggle on
                        isFontAdjusterDialogVisible = true;
                        fontState = PSConfigItemState.ITEM_STATE.ACTIVE;
                    }
                    else{
                    //Toggle off
                        isFontAdjusterDialogVisible = false;
                        fontState = PSConfigItemState.ITEM_STATE.DEFAULT;
                    }
                    //Set font size adjuster icon states correctly
                    Action fontAdjuster = new Action(Action.ActionName.FONT_ADJUSTER, action.getOrigin());
                    ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(fontAdjuster);
                    actions.add(fontAdjuster);
                    states.add(fontState);
                    ActionStateHolder actionStateHolder = new ActionStateHolder();
                    actionStateHolder.mActions = actions;
                    actionStateHolder.mStates = states;
                    return actionStateHolder;
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return null;
    }

    /**
     * Adds the action manager's default params so the action matches configured items, then
     * refreshes the controls with one-element lists.
     */
    protected void handleSingleAction(Action action, PSConfigItemState.ITEM_STATE state) {
        try {
            ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
            ArrayList<Action> actions = new ArrayList<>();
            ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList<>();
            actions.add(action);
            states.add(state);
            onStateChanged(actions, states);
            Log.d(TAG, "Action: " + action);
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void onStateChanged(ArrayList<Action> actions, ArrayList<PSConfigItemState.ITEM_STATE> states) {
        try {
            // Passes the current page, or null, together with the aligned lists. Every state
            // change in this class funnels through here.
            refreshControls(getCurrentPage() != null ? getCurrentPage() : null, actions, states);
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Acts as a gate called by the drawer, floating menu and nav bar callbacks and on resume. Each
     * component must be absent or loaded and a reader attached, so only the last of them to finish
     * proceeds. It then reports the download status: downloaded gives INACTIVE, in progress gives
     * ACTIVE, and failed or cancelled gives DEFAULT.
     */
    public void onMenuAndNavLoaded() {
        try {
            // Example: no header bar and a drawer not yet loaded gives isHeaderLoaded true but
            // isMenuLoaded false, so nothing runs until the drawer's callback arrives.
            boolean isHeaderLoaded = (mHeaderNavBar == null) || (mHeaderNavBar != null && mHeaderNavBar.isLoaded());
            boolean isMenuLoaded = (mMenuDrawer == null) || (mMenuDrawer != null && mMenuDrawer.isLoaded());
            boolean isFABLoaded = (mMenuFabView == null) || (mMenuFabView != null && mMenuFabView.isLoaded());
            if (isMenuLoaded && isHeaderLoaded && isFABLoaded && mReaderFragment != null) {


                PageCollection currentEdition = getCurrentEdition();
                if (currentEdition != null) {
                    IEditionManager editionManager = ReaderManagerInstance.getInstance().getEditionManager();

                    if (editionManager.isDownloaded(currentEdition)) {
                        Action action = new Action(Action.ActionName.DOWNLOAD_EDITION_FINISHED, TAG);
                        action.addParam(Action.ActionParam.STATE, PSConfigItemState.ITEM_STATE.INACTIVE);
                        action.addParam(Action.ActionParam.EDITION_GUID, currentEdition.getEditionGuid());
                        handleAction(action);
                    } else if (editionManager.isInProgress(currentEdition)) {
                        Action action = new Action(Action.ActionName.DOWNLOAD_EDITION_STARTED, TAG);
                        action.addParam(Action.ActionParam.STATE, PSConfigItemState.ITEM_STATE.ACTIVE);
                        action.addParam(Action.ActionParam.EDITION_GUID, currentEdition.getEditionGuid());
                        handleAction(action);
                    }
                    //Edition failed or cancelled
                    else {
                        PSEditionManager.PSDownloadState state = editionManager.getState(currentEdition.getId());
                        if (editionManager.matchesState(state, PSEditionManager.PSDownloadState.FAILURE)
                                || editionManager.matchesState(state, PSEditionManager.PSDownloadState.CANCELLED)) {

                            Action action = new Action(Action.ActionName.DOWNLOAD_EDITION_FAILED, TAG);
                            action.addParam(Action.ActionParam.STATE, PSConfigItemState.ITEM_STATE.DEFAULT);
                            action.addParam(Action.ActionParam.EDITION_GUID, currentEdition.getEditionGuid());
                            // The failure case bypasses handleAction, so it is not pushed onto
                            // mActionStack, but the controls are refreshed the same way.
                            handleSingleAction(action, PSConfigItemState.ITEM_STATE.DEFAULT);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Drawer load callback. It only re-runs the gate, which proceeds once every other component is
     * also loaded.
     */
    public void onMenuLoaded() {
        try {
            onMenuAndNavLoaded();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Floating menu load callback, another entry to the same gate.
     */
    public void onFloatingMenuLoaded() {
        try {
            onMenuAndNavLoaded();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * When a reader exists, both the header and footer bars must exist too, because their page
     * labels are forced from the reader here. Both menus receive the header bar's removed-item
     * repository so they can show the items dropped from the bar. The gate is re-run only when the
     * bar's state changed. super is called outside the try, so it runs even after an error.
     */
    @Override
    public void onNavBarLoaded(boolean navBarStateChanged) {
        try {
            if (mReaderFragment != null) {
                //Force page number label update
                mHeaderNavBar.updatePageLabel(mReaderFragment.getPageNumberLabel(), false);
                mFooterNavBar.updatePageLabel(mReaderFragment.getPageNumberLabel(), false);
            }

            if (mMenuDrawer != null) {
                mMenuDrawer.updateMenuContent(getConfigMenu(), mHeaderNavBar.getRemovedRepository(), navBarStateChanged);
            }
            if (mMenuFabView != null) {
                mMenuFabView.updateMenuContent(getConfigFloatingMenu(), mHeaderNavBar.getRemovedRepository(), navBarStateChanged);
            }

            if (navBarStateChanged) {
                onMenuAndNavLoaded();
            }

        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        super.onNavBarLoaded(navBarStateChanged);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // The toolbar home button opens the drawer and consumes the event. Other items
                    // go to the superclass.
                    mMenuDrawer.openDrawer();
                    return true;
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes one layer per press, in this order: drawer, floating menu, tutorial, fragment back
     * stack (only when it has more than one entry), the reader's own history, then either
     * "BackToSection" or finishing. Example: with the drawer open and three stack entries, only
     * the drawer closes.
     */
    @Override
    public void onBackPressed() {
        try {
            int fragmentStackCount = getSupportFragmentManager().getBackStackEntryCount();
            if (mMenuDrawer != null && mMenuDrawer.isDrawerOpen()) {
                mMenuDrawer.closeDrawer();
            } else if (mMenuFabView != null && !mMenuFabView.isHidden()) {
                //Close FAB menu if open
                mMenuFabView.shouldHideMenu(true);
            } else if (mTutorialView != null && !mTutorialView.isHidden()) {
                //Close tutorial if shown
                mTutorialView.hideTutorial();
            } else if (fragmentStackCount > 1) {
                //Pop the fragment back stack
                getSupportFragmentManager().popBackStack();
            } else if (mReaderFragment != null && mReaderFragment.canGoBack()) {
                //If the reader can go back, do so
                mReaderFragment.goBack();
            } else if (mBackBtnInToolbar) {
                // The action gets default params and the custom view name, and is broadcast
                // through the action manager instead of closing the activity.
                Action action = new Action(Action.ActionName.OPEN_CUSTOM_VIEW, TAG);
                ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
                action.addParam(Action.ActionParam.CUSTOM_VIEW, "BackToSection");
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            } else {
                super.onBackPressed();
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * The dialog is shown before its views are used. The spinner is filled on the first global
     * layout, after which the listener removes itself. OK passes the selected page-group index,
     * skipping -1, which Spinner returns when nothing is selected.
     */
    public void openPageNumberSpinner() {
        try {
            LayoutInflater li = LayoutInflater.from(this);
            final View promptsView = li.inflate(R.layout.view_reader_pagenumber, null);
            final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(promptsView).show();

            final Spinner spinner = (Spinner) promptsView.findViewById(R.id.spinnerView);
            final Button okButton = (Button) promptsView.findViewById(R.id.spinnerButton);
            if (spinner != null) {
                // If the inflated layout has no spinner, the field keeps the spinner from an
                // earlier dialog.
                mPageNumberSpinner = spinner;
            }

            promptsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        updateSpinnerContent(mPageNumberSpinner);
                        promptsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (Throwable t) {
                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                    }
                }
            });
            okButton.setOnClickListener(v -> {
                try {
                    int position = mPageNumberSpinner.getSelectedItemPosition();
                    if (position > -1) {
                        handleSpinnerClick(position);
                    }
                    alertDialog.dismiss();
                } catch (Throwable t) {
                    onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                }
            });
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Refreshes the header and footer bars, then the drawer and floating menu, with the same
     * aligned lists. A relayout of the updated bars happens when a floating menu exists, or,
     * without one, only when the drawer was not refreshed. Example: no floating menu and a
     * refreshed drawer means no relayout.
     */
    public void refreshControls(final BaseReaderPage currentPage, final ArrayList<Action> actions, final ArrayList<PSConfigItemState.ITEM_STATE> states) {
        try {
            boolean shouldRefreshLayout = true;
            boolean isMenuDrawerNotRefreshed = false;
            boolean isHeaderViewUpdated = false;
            boolean isFooterViewUpdated = false;

            // Null lists are replaced with empty ones, so every refresher below can index them
            // safely.
            ArrayList<Action> _actions = (actions != null) ? actions : new ArrayList<Action>();
            ArrayList<PSConfigItemState.ITEM_STATE> _states = (states != null) ? states : new ArrayList<PSConfigItemState.ITEM_STATE>();

            isHeaderViewUpdated = refreshNavBar(_actions, _states, true);
            isFooterViewUpdated = refreshNavBar(_actions, _states, false);

            if (mMenuDrawer == null || getConfigMenu() == null || !refreshTargetMenu(mMenuDrawer, _actions, _states, getConfigMenu())) {
                isMenuDrawerNotRefreshed = true;
            }

            if (mMenuFabView != null && getConfigFloatingMenu() != null) {
                refreshTargetMenu(mMenuFabView, _actions, _states, getConfigFloatingMenu());
                mMenuFabView.refreshToolbars(_actions, _states);
            } else {
                shouldRefreshLayout = isMenuDrawerNotRefreshed;
            }

            final boolean fHeaderUpdate = isHeaderViewUpdated;
            final boolean fFooterUpdate = isFooterViewUpdated;
            if (shouldRefreshLayout) {
                if (isHeaderViewUpdated || isFooterViewUpdated) {
                    // Setting a view's existing layout params again makes it request a new layout.
                    // The work is run on the UI thread because the view changes must happen there.
                    runOnUiThread(() -> {
                        try {
                            if (fHeaderUpdate) {
                                if (mHeaderNavBar != null) {
                                    ViewGroup.LayoutParams params = mHeaderNavBar.getLayoutParams();
                                    mHeaderNavBar.setLayoutParams(params);
                                }
                            }
                            if (fFooterUpdate) {
                                if (mFooterNavBar != null) {
                                    ViewGroup.LayoutParams params = mFooterNavBar.getLayoutParams();
                                    mFooterNavBar.setLayoutParams(params);
                                }
                            }
                        } catch (Throwable t) {
                            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                        }
                    });
                }
            }

        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * For every menu group, it applies each action with the state at the same index. It returns
     * false when no item changed, the menu is not loaded, or the inputs are empty. Otherwise it
     * calls refreshMenu and returns true. A null item map also returns true, without a refresh. A
     * states list shorter than the actions list throws, is reported, and returns false.
     */
    public boolean refreshTargetMenu(IMenuView menu, ArrayList<Action> actions, ArrayList<PSConfigItemState.ITEM_STATE> states, IConfigMenu config) {
        if (menu != null && config != null) {
            try {
                boolean isMenuContentUpdated = false;
                EditionState editionState = menu.getEditionState();
                if (editionState != null && actions != null && states != null) {
                    int count = actions.size();
                    if (count > 0) {
                        if (states != null && states.size() > 0) {
                            Map<String, List<IConfigItem>> itemMap = config.getItemMap();
                            if (itemMap != null) {
                                Set<Map.Entry<String, List<IConfigItem>>> entries = itemMap.entrySet();
                                Iterator<Map.Entry<String, List<IConfigItem>>> itr = entries.iterator();
                                while (itr.hasNext()) {
                                    Map.Entry<String, List<IConfigItem>> entry = itr.next();
                                    List<IConfigItem> menuItems = entry.getValue();
                                    for (int i = 0; i < count; i++) {
                                        List<Integer> detectedChanges = editionState.updateMenuStates(actions.get(i), states.get(i), entry.getKey(), menuItems);
                                        if (detectedChanges != null && detectedChanges.size() > 0) {
                                            isMenuContentUpdated = true;
                                        }
                                    }
                                }
                                if (!isMenuContentUpdated || !menu.isLoaded()) {
                                    return false;
                                }
                                menu.refreshMenu();
                            }
                            return true;
                        }
                    }
                }
            } catch (Throwable t) {
                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }
        return false;
    }

    /**
     * When an update is needed, the whole bar is rebuilt from its config instead of patching
     * single items. True is returned only in that case.
     */
    public boolean refreshNavBar(ArrayList<Action> actions, ArrayList<PSConfigItemState.ITEM_STATE> states, boolean isHeaderNavBar) {
        try {
            boolean isNavBarUpdated = false;
            PSNavigationBarView navigationBarView = (isHeaderNavBar) ? mHeaderNavBar : mFooterNavBar;
            if (navigationBarView != null) {
                IConfigNavigationBar config = getConfigNavBar(isHeaderNavBar);
                isNavBarUpdated = isNavBarUpdateNeeded(config, actions, states, isHeaderNavBar);
                if (isNavBarUpdated) {
                    if (isHeaderNavBar) {
                        setupHeaderNavBar(config, false, isReaderReady());
                    } else {
                        setupFooterNavBar(config, false, isReaderReady());
                    }
                    return isNavBarUpdated;
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return false;
    }

    protected boolean isReaderReady() {
        return mReaderFragment != null;
    }

    /**
     * The bar needs an update when no items are configured but it still holds a config, or when an
     * edition state exists and there are no actions. It also needs one when any action changes an
     * item's state, or, failing that, when any item has exactly one state. Example: only
     * multi-state items and no matched change gives false.
     */
    public boolean isNavBarUpdateNeeded(final IConfigNavigationBar config, final ArrayList<Action> actions, final ArrayList<PSConfigItemState.ITEM_STATE> states, final boolean isHeaderNavBar) {
        boolean hasStateChange = false;
        boolean hasRequiredIcons = false;
        try {
            PSConfigNavigationBarItems itemList = null;
            if (config != null && config.getItems() != null) {
                itemList = config.getItems();
            }
            if (itemList == null) {
                //No items configured, update only if the navbar still holds a config
                PSNavigationBarView navigationBarView = (isHeaderNavBar) ? mHeaderNavBar : mFooterNavBar;
                // Callers must pass the header or footer flag of a bar that exists, because this
                // lookup is not null-checked.
                return navigationBarView.getNavBarConfig() != null;
            }
            EditionState editionState = ReaderManagerInstance.getInstance().getConfigManager().getEditionState();
            int count = (actions != null) ? actions.size() : 0;
            if (editionState != null) {
                if (count <= 0) {
                    return true;
                }
                for (int i = 0; i < count; i++) {
                    Map<PSNavigationBarView.NavBar_Area, List<Integer>> detectedChanges = editionState.updateNavBarStates(actions.get(i), states.get(i), itemList, isHeaderNavBar);
                    if (detectedChanges != null) {
                        for (PSNavigationBarView.NavBar_Area area : detectedChanges.keySet()) {
                            List<Integer> indexOfItemsFound = detectedChanges.get(area);
                            if (indexOfItemsFound != null && indexOfItemsFound.size() > 0) {
                                hasStateChange = true;
                            }
                        }
                    }
                }
            }
            if (!hasStateChange) {
                if (itemList.left != null) {
                    for (IConfigItem item : itemList.left) {
                        if (item.getStates() != null && item.getStates().size() == 1) {
                            hasRequiredIcons = true;
                            break;
                        }
                    }
                }
                if (!hasRequiredIcons && itemList.middle != null) {
                    for (IConfigItem item : itemList.middle) {
                        if (item.getStates() != null && item.getStates().size() == 1) {
                            hasRequiredIcons = true;
                            break;
                        }
                    }
                }
                if (!hasRequiredIcons && itemList.right != null) {
                    for (IConfigItem item : itemList.right) {
                        if (item.getStates() != null && item.getStates().size() == 1) {
                            hasRequiredIcons = true;
                            break;
                        }
                    }
                }
            }
            return (hasStateChange || hasRequiredIcons);
        } catch (Exception ex) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
            return (hasStateChange || hasRequiredIcons);
        }
    }

    /**
     * Selects the header or footer config, so refreshNavBar can serve both bars.
     */
    public IConfigNavigationBar getConfigNavBar(boolean isHeaderNavBar) {
        return (isHeaderNavBar) ? getConfigHeaderNavBar() : getConfigFooterNavBar();
    }

    /**
     * Once the tutorial is shown, the floating button is moved back to its initial spot and
     * frozen, and "shownTutorial" is stored in the "user_preferences" preferences. Hiding it
     * re-enables dragging. The first show waits 333 ms and happens only if the floating button
     * exists.
     */
    public void setupTutorial() {
        try {
            mTutorialView = (TutorialView) findViewById(R.id.tutorialView);
            if (mTutorialView != null) {
                mTutorialView.mTutorialListener = new TutorialView.TutorialListener() {
                    @Override
                    public void shown() {
                        try {
                            resetFabPosition();
                            SharedPreferences prefs = getSharedPreferences("user_preferences", MODE_PRIVATE);
                            prefs.edit().putBoolean("shownTutorial", true).apply();
                        } catch (Throwable t) {
                            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                        }
                    }

                    @Override
                    public void hidden() {
                        try {
                            mMenuFabBtn.enableDrag();
                        } catch (Throwable t) {
                            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                        }
                    }
                };

                mTutorialView.postDelayed(() -> {
                    try {
                        //Ensure button is initialized before showing tutorial
                        if (mMenuFabBtn != null && shouldShowTutorial()) {
                            mTutorialView.showTutorial();
                        }
                    } catch (Throwable t) {
                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                    }
                }, 333);
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    protected void resetFabPosition() {
        try {
            if (mTutorialView != null && mMenuFabBtn != null) {
                // Example: an initial position of (40, 900) with a header height of 120 places the
                // tutorial pointer at (40, 780), since tutorial coordinates exclude the header.
                float[] xyCoords = mMenuFabBtn.getInitialPosition();
                mTutorialView.updatePosition(xyCoords[0], xyCoords[1] - (mHeaderNavBar != null ? mHeaderNavBar.getHeight() : 0));
                mMenuFabBtn.resetPosition();
                mMenuFabBtn.disableDrag();
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * alwaysShowTutorial wins. Otherwise, showTutorial means only until the "shownTutorial" flag
     * is stored. With neither setting, or no settings, it returns false.
     */
    protected boolean shouldShowTutorial() {
        try {
            PSConfigGenericReaderSettings settings = getConfigSettings();
            if (settings != null) {
                //If always show is on, return true
                if (settings.alwaysShowTutorial) {
                    return true;
                }

                if (settings.showTutorial) {
                    //Else only return true if its not shown before
                    SharedPreferences prefs = getSharedPreferences("user_preferences", MODE_PRIVATE);
                    return !prefs.getBoolean("shownTutorial", false);
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return false;
    }

    /**
     * With a menu config, the drawer gets the shared edition state, whose menu states are prepared
     * before the helper is built from them. Without a config, the drawer is marked loaded and
     * locked closed so it does not hold back the gate in onMenuAndNavLoaded. The floating button
     * is hidden unless a floating menu is configured and present.
     */
    public void setupMenu() {
        try {
            mMenuDrawer = (PSMenuDrawer) findViewById(com.sollario.reader_sdk.R.id.menu_drawerLayout);
            if (mMenuDrawer != null) {
                IConfigMenu configMenu = getConfigMenu();
                if (configMenu != null) {
                    Toolbar toolbar = (mHeaderNavBar != null) ? mHeaderNavBar.getToolbar() : null;
                    LoadingCallback callback = new LoadingCallback() {
                        @Override
                        public void loaded(boolean navBarStateChanged) {
                            try {
                                mMenuDrawer.setLoaded(true);
                                onMenuLoaded();
                            } catch (Throwable t) {
                                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                            }
                        }

                        @Override
                        public void failed(ContentException ex) {
                            try {
                                mMenuDrawer.closeDrawers();
                                mMenuDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                                onContentException(ex);
                            } catch (Throwable t) {
                                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                            }
                        }
                    };
                    EditionState editionState = ReaderManagerInstance.getInstance().getConfigManager().getEditionState();
                    mMenuDrawer.setEditionState(editionState);

                    // The edition state is used without a null check, so the config manager must
                    // provide one whenever a menu config exists.
                    editionState.setupMenuStates(configMenu);

                    PSMenuHelper helper = getMenuDrawerHelper(configMenu, editionState.getMenuStates());

                    mMenuDrawer.setup(this, toolbar, helper, callback);

                    // The header toolbar becomes the action bar only after the drawer is set up
                    // with it, so the home button goes to onOptionsItemSelected.
                    setSupportActionBar(toolbar);
                } else {
                    mMenuDrawer.setLoaded(true);
                    mMenuDrawer.closeDrawers();
                    mMenuDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }

            mMenuFabBtn = (PSMenuFAB) findViewById(com.sollario.reader_sdk.R.id.menu_fab);
            if (getConfigFloatingMenu() != null) {
                //Do we have a FAB to setup?
                if (getConfigFloatingMenu().getFab() != null) {
                    // The button itself is only styled when a FAB entry is configured, but the
                    // floating menu below is still set up with it.
                    mMenuFabBtn.setup(getConfigFloatingMenu().getFab());
                }

                mMenuFabView = (PSFloatingMenu) findViewById(com.sollario.reader_sdk.R.id.menu_fab_floatingMenu);
                if (mMenuFabView != null && getConfigFloatingMenu() != null) {
                    LoadingCallback callback = new LoadingCallback() {
                        @Override
                        public void loaded(boolean navBarStateChanged) {
                            try {
                                onFloatingMenuLoaded();
                            } catch (Throwable t) {
                                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                            }
                        }

                        @Override
                        public void failed(ContentException ex) {
                            try {
                                onContentException(ex);
                            } catch (Throwable t) {
                                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                            }
                        }
                    };
                    mMenuFabView.setup(mMenuFabBtn, getConfigFloatingMenu(), mUiHandler, callback);
                    if (mMenuFabBtn != null) {
                        // Whenever the button reports a move, the floating menu repositions to
                        // stay attached to it.
                        mMenuFabBtn.mListener = () -> {
                            if (mMenuFabView != null) {
                                try {
                                    mMenuFabView.updatePosition();
                                } catch (Throwable t) {
                                    onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                }
                            }
                        };
                        mMenuFabBtn.setOnClickListener(view -> {
                            try {
                                // Taps are ignored while the tutorial is on screen, so the menu
                                // cannot open over it.
                                if (mTutorialView == null || mTutorialView.isHidden()) {
                                    mMenuFabView.shouldHideMenu();
                                }
                            } catch (Throwable t) {
                                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                            }
                        });
                        // Both are posted so they run after the views have been laid out and their
                        // positions are known.
                        mMenuFabBtn.post(() -> {
                            mMenuFabBtn.setInitialPosition();
                        });
                        mMenuFabView.post(() -> {
                            mMenuFabView.updatePosition();
                        });
                    }
                } else if (mMenuFabBtn != null) {
                    mMenuFabBtn.setVisibility(View.GONE);
                }
            } else if (mMenuFabBtn != null) {
                mMenuFabBtn.setVisibility(View.GONE);
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Hook that lets subclasses supply their own drawer helper built from the config and the
     * per-group item states.
     */
    protected PSMenuHelper getMenuDrawerHelper(IConfigMenu configMenu, Map<String, SparseArray<PSConfigItemState.ITEM_STATE>> menuStates) {
        return new PSMenuHelper(configMenu, menuStates);
    }

    /**
     * Sets up the toolbar's toggle button from the DEFAULT state of the toolbarToggle setting, and
     * hides the button when that setting or state is missing or disabled. The image is loaded only
     * when needed: on the first call, when an earlier load never completed, or when the url
     * changed. Otherwise the success path runs directly. Its click handler runs the state's
     * action.
     */
    @Override
    public void setupNavBarToggle(IConfigNavigationBar config) {
        try {
            if (mToolbarToggle == null) {
                mToolbarToggle = (ImageView) findViewById(R.id.toolbar_toggle);
            }
            if (mToolbarToggle != null) {
                if (config != null && config.getSettings() != null) {
                    if (config.getSettings().toolbarToggle != null) {
                        mHeaderNavBar.setToggleNavBarBtn(mToolbarToggle);
                        final PSConfigItemState state = config.getSettings().toolbarToggle.getState(PSConfigItemState.ITEM_STATE.DEFAULT);
                        if (state != null && state.isEnabled(ReaderManagerInstance.getInstance().getApplicationContext())) {
                            IContentManager.IContentListener<ByteContent> listener = new IContentManager.IContentListener<ByteContent>() {
                                @Override
                                public void deliverContent(ByteContent byteContent) {
                                    try {
                                        mToolbarToggle.setTag(R.id.tag_imageLoaded, true);
                                        mToolbarToggle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                try {
                                                    // Waits until the view has a measured width before
                                                    // showing it, so it does not appear before layout.
                                                    // The listener removes itself at that point.
                                                    if (mToolbarToggle.getMeasuredWidth() > 0) {
                                                        mToolbarToggle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                        if (mToolbarToggle.getVisibility() != View.VISIBLE) {
                                                            mToolbarToggle.setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                } catch (Throwable t) {
                                                    onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                                }
                                            }
                                        });
                                        ReaderManagerInstance.getInstance().getStylingManager().setViewTint(mToolbarToggle, state.tintColor);
                                    } catch (Throwable t) {
                                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                    }
                                }

                                @Override
                                public void failed(ContentException ex) {
                                    try {
                                        // A failed image load still applies the tint, so the
                                        // button keeps its configured color, and the error is
                                        // reported.
                                        ReaderManagerInstance.getInstance().getStylingManager().setViewTint(mToolbarToggle, state.tintColor);
                                        onContentException(ex);
                                    } catch (Throwable t) {
                                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                    }
                                }
                            };

                            final Object oTag = mToolbarToggle.getTag(R.id.tag_imageUrl);
                            if (oTag == null) {
                                //First time loading image, just load it
                                mToolbarToggle.setTag(R.id.tag_imageUrl, state.url);
                                ReaderManagerInstance.getInstance().getImageManager().loadImage(mToolbarToggle, state.url, listener);
                            } else if (mToolbarToggle.getTag(R.id.tag_imageLoaded) == null) {
                                //Has a tag but no loaded image, reload it
                                mToolbarToggle.setTag(R.id.tag_imageUrl, state.url);
                                ReaderManagerInstance.getInstance().getImageManager().loadImage(mToolbarToggle, state.url, listener);
                            } else if (oTag instanceof String) {
                                //Has tag, check if the image loaded is the correct image for current state
                                String previousUrl = (String) oTag;
                                if (!state.url.equalsIgnoreCase(previousUrl)) {
                                    mToolbarToggle.setTag(R.id.tag_imageUrl, state.url);
                                    ReaderManagerInstance.getInstance().getImageManager().loadImage(mToolbarToggle, state.url, listener);
                                } else {
                                    //No change to url, just deliver
                                    listener.deliverContent(null);
                                }
                            }
                            if (state.action != null) {
                                final Action action = new Action(state.action);
                                mToolbarToggle.setOnClickListener(ReaderManagerInstance.getInstance().getActionManager().getOnActionClickedListener(action));
                            }

                            ViewGroup.LayoutParams lp = mToolbarToggle.getLayoutParams();
                            if (lp instanceof RelativeLayout.LayoutParams) {
                                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_IN_PARENT);
                            }

                            // The configured size is in density-independent units. Example: size
                            // 24 at a density scale of 2.0 gives 48 px for both width and height.
                            if (state.size > 0) {
                                float scale = DeviceUtils.getScreenDensityScale(this);
                                lp.height = (int) (state.size * scale);
                                lp.width = (int) (state.size * scale);
                            }

                            mUiHandler.post(() -> {
                                try {
                                    if (mToolbarToggle != null) {
                                        mToolbarToggle.setLayoutParams(lp);

                                        //Prep button with rotation if needed
                                        if (!getConfigSettings().displayNavBarOnLaunch) {
                                            // Rotates the toggle to 180 degrees when the bars
                                            // start hidden, so the button reflects their collapsed
                                            // state.
                                            ObjectAnimator animator = ObjectAnimator.ofFloat(mToolbarToggle, View.ROTATION, 180);
                                            animator.setInterpolator(new AccelerateInterpolator());
                                            animator.start();
                                        }
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            });
                        } else {
                            mToolbarToggle.setVisibility(View.GONE);
                        }
                    } else {
                        mToolbarToggle.setVisibility(View.GONE);
                    }
                } else {
                    mToolbarToggle.setVisibility(View.GONE);
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Runs the hide once after the configured delay in milliseconds. Clearing the flag stops later
     * calls from queueing more hides, and cancelAutoHideNavBars can still drop the pending one.
     */
    @Override
    protected void checkForAutoHideNavBars() {
        try {
            if (mHideNavBarsAfterDuration) {
                mAutoVisibilityHandler.postDelayed((this::autoHideNavBars), ReaderManagerInstance.getInstance().getConfigManager().getReaderAutoHideNavBars());
                mHideNavBarsAfterDuration = false;
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * The same boolean is passed to both hide calls, true when the bars overlay the content or
     * keep their space. Hiding also closes an open page browser through onBackPressed and records
     * the bars as hidden.
     */
    protected void autoHideNavBars() {
        try {
            if (mHeaderNavBar != null) {
                hideNavBar(getConfigSettings().navbarOverlayMode || getConfigSettings().consumeNavBarSpaceWhenHidden);
            }

            if (mFooterNavBar != null) {
                hideFooterNavBar(getConfigSettings().navbarOverlayMode || getConfigSettings().consumeNavBarSpaceWhenHidden);
            }

            if (isPageBrowserVisible) {
                onBackPressed();
            }
            mNavBarsAreVisible = false;
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    protected void cancelAutoHideNavBars() {
        try {
            if (mAutoVisibilityHandler != null) {
                // A null token removes every pending callback and message on this handler, not
                // just the auto-hide runnable. The handler is null when auto-hide was never
                // configured.
                mAutoVisibilityHandler.removeCallbacksAndMessages(null);
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void setupViews() {
        // The menu is set up before the tutorial because the tutorial's delayed show needs
        // mMenuFabBtn. Adverts come last.
        super.setupViews();
        try {
            setupMenu();
            setupTutorial();
            setupAdvert();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Ads initialize the Mobile Ads SDK but are only placed in "normal" readers, with a non-empty
     * ad unit and ad type. Each enabled bar gets a new AdView of the mapped size inside its
     * container, and a first ad is requested immediately.
     */
    protected void setupAdvert() {
        try {
            if (getReaderAdvert() != null) {
                PSAdvert advert = getReaderAdvert();
                if (advert != null) {
                    MobileAds.initialize(this);

                    if (mInitialContentOptions != null && mInitialContentOptions.pageType.equals("normal")) {
                        mAdViewToolbar = findViewById(R.id.adViewToolbar);
                        mAdViewFooter = findViewById(R.id.adViewFooter);

                        String adUnit = advert.adUnit;
                        if (!TextUtils.isEmpty(adUnit)) {
                            String adType = advert.getAdType();
                            if (!TextUtils.isEmpty(adType)) {
                                AdSize adSize = getAdType(adType);

                                if (mAdViewToolbar != null) {
                                    if (advert.showTopBarAd) {
                                        mAdViewToolbar.setVisibility(View.VISIBLE);
                                        mAdViewTop = new AdView(this);
                                        mAdViewTop.setAdSize(adSize);
                                        mAdViewTop.setAdUnitId(adUnit);
                                        // The ad containers must be RelativeLayouts in the layout.
                                        // Otherwise the cast fails and the error is reported.
                                        RelativeLayout container = (RelativeLayout) mAdViewToolbar;
                                        container.addView(mAdViewTop);
                                        fetchAdd(mAdViewTop);
                                    }
                                }

                                if (mAdViewFooter != null) {
                                    if (advert.showBottomBarAd) {
                                        mAdViewFooter.setVisibility(View.VISIBLE);
                                        mAdViewBottom = new AdView(this);
                                        mAdViewBottom.setAdSize(adSize);
                                        mAdViewBottom.setAdUnitId(adUnit);
                                        RelativeLayout container = (RelativeLayout) mAdViewFooter;
                                        container.addView(mAdViewBottom);
                                        fetchAdd(mAdViewBottom);

                                    }
                                }
                            }
                        }
                    }
                }

            }


        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Builds a request that carries the current page's share link as the content url when one
     * exists, and posts the load to the view's queue so it runs on the UI thread after pending
     * layout.
     */
    protected void fetchAdd(AdView adView) {
        if(adView != null){
            try {
                Log.d("fetchAdd", "In fetchAdd AdRequest loading.. ");
                AdRequest.Builder builder = new AdRequest.Builder();
                String contentUrl = getContentUrl();
                if (!TextUtils.isEmpty(contentUrl)) {
                    builder.setContentUrl(contentUrl);
                }
                final AdRequest adRequest = builder.build();

                adView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            adView.loadAd(adRequest);

                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                });
            } catch (Throwable t) {
                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }
    }

    /**
     * Only a ReaderPage yields a link, built from its edition guid and page number. Any other
     * page, no page, or a failure returns null, so the request goes out without a content url.
     */
    protected String getContentUrl() {
        //Share link of the current page, passed as the ad request's content url
        try {
            BaseReaderPage currentPage = getCurrentPage();
            if (currentPage instanceof ReaderPage) {
                currentPage = (ReaderPage) currentPage;
                return ReaderManagerInstance.getInstance().getEndpointManager().getShareLink(((ReaderPage) currentPage).getEditionGuid(), currentPage.getPageNum()).toString();
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return null;
    }

    /**
     * Hides only the containers whose bar ad is enabled. The AdViews stay attached, so showAdView
     * can reveal them again without new requests.
     */
    protected void hideAdView() {
        try {
            PSAdvert advert = getReaderAdvert();
            if (advert != null) {
                if (advert.showTopBarAd) {
                    if (mAdViewToolbar != null) {
                        mAdViewToolbar.setVisibility(View.GONE);
                    }
                }

                if (advert.showBottomBarAd) {
                    if (mAdViewFooter != null) {
                        mAdViewFooter.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Unlike hideAdView, this also requires a non-empty ad unit, so containers are never revealed
     * for an advert without a unit.
     */
    protected void showAdView() {
        try {
            PSAdvert advert = getReaderAdvert();
            if (advert != null) {
                if (!TextUtils.isEmpty(advert.adUnit)) {
                    if (advert.showTopBarAd) {
                        if (mAdViewToolbar != null) {
                            mAdViewToolbar.setVisibility(View.VISIBLE);
                        }
                    }

                    if (advert.showBottomBarAd) {
                        if (mAdViewFooter != null) {
                            mAdViewFooter.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Only the header bar is updated here. onNavBarLoaded refreshes both bars from the reader.
     */
    public void updatePageLabel(String pageNumberLabel) {
        try {
            if (mHeaderNavBar != null) {
                mHeaderNavBar.updatePageLabel(pageNumberLabel, false);
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * The position is a page-group index, because the spinner holds one label per group, so it
     * goes to goToPage unchanged.
     */
    protected void handleSpinnerClick(int position) {
        try {
            if (mReaderFragment != null) {
                mReaderFragment.goToPage(position);
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Unlike handleSpinnerClick, this takes a page number and converts it to a group index before
     * jumping.
     */
    protected void doPageJump(int pageNum) {
        try {
            if (mReaderFragment != null) {
                // Only values from 1 up to the page count are accepted. For example,
                // with 10 pages, 1 to 10 jump. The pnum is mapped to a page-group
                // index before jumping.
                if (pageNum > 0 && pageNum <= mReaderFragment.getPageCount()) {
                    int indexToGoTo = mReaderFragment.getPageGroups().getIndexForPnum(pageNum);
                    mReaderFragment.goToPage(indexToGoTo);
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Builds one label per page group, using the reader's label for each index. Example: 6 groups
     * give labels for indices 0 to 5. A fresh row is inflated on every call with the primary font,
     * and the current group index is selected afterwards.
     */
    protected void loadSpinnerAdapter(Spinner spinner, PageGroups pageGroups) {
        try {
            final List<String> pageNumbers = new ArrayList<>(pageGroups.size());
            int size = pageGroups.size();
            for (int i = 0; i < size; i++) {
                pageNumbers.add(mReaderFragment.getPageNumberString(i));
            }

            spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.view_pagenumber, pageNumbers) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = null;
                    try {
                        view = getLayoutInflater().inflate(R.layout.view_pagenumber, parent, false);
                        TextView tv = (TextView) view.findViewById(R.id.text1);
                        if (mPrimaryFont != null) {
                            tv.setTypeface(mPrimaryFont);
                        }
                        tv.setText(String.valueOf(pageNumbers.get(position)));
                    } catch (Throwable t) {
                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                    }
                    return view;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = null;
                    try {
                        view = getLayoutInflater().inflate(R.layout.view_pagenumber, parent, false);
                        TextView tv = (TextView) view.findViewById(R.id.text1);
                        if (mPrimaryFont != null) {
                            tv.setTypeface(mPrimaryFont);
                        }
                        tv.setText(String.valueOf(pageNumbers.get(position)));
                    } catch (Throwable t) {
                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                    }
                    return view;
                }
            });
            spinner.setSelection(mReaderFragment.getCurrentPageIndex());
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * The spinner's tag holds the orientation it was filled for. It is filled on the first layout
     * with no tag, and again only when the orientation differs. A non-Integer tag blocks
     * reloading.
     */
    protected void updateSpinnerContent(Spinner spinner) {
        if (spinner != null) {
            try {
                Object oTag = spinner.getTag();
                boolean shouldUpdate = false;
                int newOrientation = getResources().getConfiguration().orientation;
                shouldUpdate = oTag == null || ((oTag instanceof Integer) && ((Integer) oTag) != newOrientation);

                if (shouldUpdate) { //Only react if orientation changes
                    spinner.setTag(newOrientation);
                    loadSpinnerAdapter(spinner, mReaderFragment.getPageGroups());
                }
            } catch (Throwable t) {
                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }
    }

    /**
     * Prefers the reader's own header config and otherwise falls back to the superclass's header
     * config.
     */
    @Override
    protected IConfigNavigationBar getConfigHeaderNavBar() {
        try {
            if (getConfig() != null && getConfig().getReader() != null) {
                return getConfig().getReader().getHeader();
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return super.getConfigHeaderNavBar();
    }

    /**
     * Null whenever the config or its reader section is missing, which makes setupMenu and
     * refreshControls skip the drawer.
     */
    protected IConfigMenu getConfigMenu() {
        try {
            if (getConfig() != null && getConfig().getReader() != null) {
                return getConfig().getReader().getMenu();
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return null;
    }

    /**
     * Read from the config manager rather than getConfig(). Errors are reported and treated as
     * having no floating menu.
     */
    protected PSConfigFloatingMenu getConfigFloatingMenu() {
        try {
            return ReaderManagerInstance.getInstance().getConfigManager().getReaderFloatingMenu();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            return null;
        }
    }

    /**
     * Null when any link in the config chain is missing. Callers that use settings without
     * checking rely on a configured reader.
     */
    @Override
    protected PSConfigGenericReaderSettings getConfigSettings() {
        try {
            if (getConfig() != null && getConfig().getReader() != null && getConfig().getReader().getSettings() != null) {
                return getConfig().getReader().getSettings();
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return null;
    }

    /**
     * Null unless settings carry an advert. Every ad method here treats null as having no ads.
     */
    protected PSAdvert getReaderAdvert() {
        try {
            if (getConfig() != null && getConfig().getReader() != null && getConfigSettings() != null && getConfigSettings().advert != null) {
                return getConfigSettings().advert;
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return null;
    }

    /**
     * The config chain is not null-checked here. A missing link throws, is reported, and falls
     * back to the superclass's footer config.
     */
    @Override
    protected IConfigNavigationBar getConfigFooterNavBar() {
        try {
            return getConfig().getReader().getFooter();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return super.getConfigFooterNavBar();
    }

    /**
     * Name under which onPause saves the edition and setupArguments restores it. Subclasses can
     * override it so each reader keeps its own saved edition.
     */
    protected String getRenewEditionFileName() {
        return "renewal_readercontainerfilename";
    }

    /**
     * Matching is exact and case-sensitive. An unknown or empty type, such as "leaderboard", falls
     * back to BANNER.
     */
    protected AdSize getAdType(String adType) {
        AdSize adSize = AdSize.BANNER;
        if (!TextUtils.isEmpty(adType)) {
            switch (adType) {
                case "BANNER":
                    adSize = AdSize.BANNER;
                    break;
                case "FULL_BANNER":
                    adSize = AdSize.FULL_BANNER;
                    break;
                case "LARGE_BANNER":
                    adSize = AdSize.LARGE_BANNER;
                    break;
                case "LEADERBOARD":
                    adSize = AdSize.LEADERBOARD;
                    break;
                case "MEDIUM_RECTANGLE":
                    adSize = AdSize.MEDIUM_RECTANGLE;
                    break;
                case "SEARCH":
                    adSize = AdSize.SEARCH;
                    break;
                case "SMART_BANNER":
                    adSize = AdSize.SMART_BANNER;
                    break;
                case "FLUID":
                    adSize = AdSize.FLUID;
                    break;
            }
        }
        return adSize;
    }

    /**
     * Closes an open drawer first, then starts the generic holder with the fragment class name and
     * title. The arguments are added afterwards, so keys with the same name override those extras.
     * Failures are reported through ReaderManager.reportError instead of onContentException.
     */
    public void loadFragmentHolder(final Activity activity, String fragmentClass, String fragmentTitle, Bundle arguments) {
        try {
            if (mMenuDrawer != null && mMenuDrawer.isDrawerOpen()) {
                mMenuDrawer.closeDrawer();
            }
            Intent intent = new Intent(activity, FragmentHolderActivity.class);
            intent.putExtra("fragment_class", fragmentClass);
            intent.putExtra("fragment_title", fragmentTitle);

            if (arguments != null) {
                intent.putExtras(arguments);
            }

            activity.startActivity(intent);
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Empty hooks that subclasses can override to react to reader loading events.
     */
    @Override
    public void onContentUpdated() {

    }

    @Override
    public void onContentLoaded() {

    }

    @Override
    public void onFirstLoad() {

    }

    /**
     * onPause saves the edition only when this returns true. Subclasses can return false to stop
     * saving.
     */
    protected boolean savePSConfig() {
        return true;
    }
}
