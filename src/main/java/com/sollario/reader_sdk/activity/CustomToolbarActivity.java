/*
 * Drives a header and a footer navigation bar view from the SDK's shared reader configuration.
 * setupToolbar runs setupHeader then setupFooter. Each finds its view once, fetches that bar's
 * config, and either hides the bar or passes the config to setupHeaderNavBar or setupFooterNavBar.
 * Those seed the edition state and build a runner that loads states and config into the view. The
 * runner is posted at once if the view already has a size, or after the first layout that gives it
 * one. Load callbacks show or hide the bar and schedule a debounced TOOLBAR_CHANGED action. Most
 * methods catch their own errors instead of throwing.
 */
package com.sollario.reader_sdk.activity;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.config.EditionState;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Activity with a configurable header and footer navigation bar.
 *
 * The header is looked up at com.sollario.reader_sdk.R.id.navigationBar,
 * the footer at com.sollario.reader_sdk.R.id.footerNavigationBar.
 */
@SuppressWarnings("unused")
public abstract class CustomToolbarActivity extends BaseToolbarActivity {

    /**
     * Used as the source tag on every ContentException and on the TOOLBAR_CHANGED action built in
     * this class.
     */
    private static final String TAG = "PS_CustomToolbarActivity";

    /**
     * Header bar view, found lazily on first setup and kept afterwards; every use checks it for
     * null, since the layout may not contain it.
     */
    public PSNavigationBarView mHeaderNavBar;
    /**
     * Footer counterpart of mHeaderNavBar, found the same lazy way from footerNavigationBar.
     */
    protected PSNavigationBarView mFooterNavBar;

    /**
     * Latest runner built by setupHeaderNavBar; kept in a field so the layout listener and
     * mUiHandler.removeCallbacks can refer to it after the builder returns.
     */
    protected Runnable mHeaderNavBarRunner;
    protected Runnable mFooterNavBarRunner;
    /**
     * Created in setupComponents before the superclass setup runs.
     */
    protected Handler mFooterHandler;

    /**
     * onDestroy clears all its pending callbacks and messages when it is non-null.
     */
    protected Handler mAutoVisibilityHandler;
    /**
     * Length of the system's long animation, in milliseconds, read in setupComponents.
     */
    protected int mDuration;
    /**
     * Taken from the ReaderManagerInstance singleton in setupComponents and set to null in
     * onDestroy, so load failures arriving after destruction are not forwarded.
     */
    public ReaderLoadListener mLoadListener;
    /**
     * Starts true; the load callbacks only show or hide a bar and run checkForAutoHideNavBars
     * while this is true.
     */
    protected boolean mNavBarsAreVisible = true;

    /**
     * Releases both bar views and pending auto-visibility work before the superclass destroy;
     * super.onDestroy still runs if cleanup throws, because the error is caught first.
     */
    @Override
    protected void onDestroy() {
        try {
            // Cleanup
            if(mHeaderNavBar != null){
                mHeaderNavBar.onDestroy();
            }
            if(mFooterNavBar != null){
                mFooterNavBar.onDestroy();
            }
            if(mAutoVisibilityHandler != null){
                // Passing null removes every callback and message, not one specific runnable.
                mAutoVisibilityHandler.removeCallbacksAndMessages(null);
            }
            mLoadListener = null;
        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        super.onDestroy();
    }

    /**
     * Pauses the bars before the superclass pause, the reverse of doPostOnResume, which resumes
     * them after the superclass.
     */
    @Override
    protected void onPause() {
        try {
            // Lifecycle
            if(mHeaderNavBar != null){
                mHeaderNavBar.onPause();
            }
            if(mFooterNavBar != null){
                mFooterNavBar.onPause();
            }
        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        super.onPause();
    }

    /**
     * Resumes the bars only after the superclass has finished its own post-resume work.
     */
    @Override
    protected void doPostOnResume(boolean justCreated) {
        super.doPostOnResume(justCreated);
        try {
            // Lifecycle
            if(mHeaderNavBar != null){
                mHeaderNavBar.onResume();
            }
            if(mFooterNavBar != null){
                mFooterNavBar.onResume();
            }
        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }


    /**
     * Fetches the config afresh from the singleton on each call, so callers that chain several
     * calls check every link for null. Errors are reported through ReaderManager.reportError and
     * turn into a null return, which setupToolbar treats as the cue to fall back to the superclass
     * toolbar.
     */
    public PSConfig getConfig(){
        try {
            return ReaderManagerInstance.getInstance().getConfigManager().getConfig();
        }  catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
            return null;
        }
    }

    /**
     * Debounces the TOOLBAR_CHANGED notification: with shouldUpdate true, any pending
     * toolbarRunner is cancelled and a new one posted 333 ms out. If the header calls this at 0 ms
     * and the footer at 200 ms, only one action fires, at 533 ms. With false nothing is scheduled.
     */
    public void onNavBarLoaded(boolean shouldUpdate) {
        try {
            // Hook for things that need to know if the navbar has been loaded
            if (shouldUpdate) {
                mUiHandler.removeCallbacks(toolbarRunner);
                mUiHandler.postDelayed(toolbarRunner, 333);
            }
        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Creates mFooterHandler before super.setupComponents, so it already exists while the
     * superclass setup runs, then caches the load listener and animation duration.
     */
    @Override
    public void setupComponents(){
        mFooterHandler = new Handler();
        super.setupComponents();

        try {
            mLoadListener = ReaderManagerInstance.getInstance().sReaderLoadListener;

            // Retrieve and cache the system's default "long" animation time.
            mDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
        }  catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Runs updateTheme after super.setupViews; updateTheme does nothing while mContentView is
     * null.
     */
    @Override
    public void setupViews() {
        super.setupViews();

        try {
            updateTheme();
        }  catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Rebuilds both bars after a configuration change such as rotation. The rebuild is posted to
     * mUiHandler, so it runs after this call returns rather than inside it; errors here are only
     * printed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    setupToolbar(true);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Always answers true here; being protected, a subclass may override it.
     */
    protected boolean canBroadcastKillActivity(){
        return true;
    }

    /**
     * Posted by onNavBarLoaded; tells the action manager the toolbar changed so subscribers to the
     * action bus can react. It catches Exception rather than Throwable.
     */
    protected Runnable toolbarRunner = () -> {
        try {
            // Hook for things that are dependent on the toolbar's loading - notify action bus
            Action action = new Action(Action.ActionName.TOOLBAR_CHANGED, TAG);
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        } catch (Exception e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    };

    /**
     * Sets up header then footer either way; the superclass toolbar is added only when no config
     * is available, as a fallback.
     */
    @Override
    public void setupToolbar(boolean shouldUpdate) {
        try {
            setupHeader(shouldUpdate);
            setupFooter();

            if(getConfig() == null){
                super.setupToolbar(shouldUpdate);
            }
        }  catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    //region Header Bar handling
    protected void setupHeader(final boolean shouldUpdate){
        // Finds the header view once and calls its onCreate that single time, then loads it from
        // the reader nav bar config. A missing config only hides the items container, whereas the
        // footer path hides the whole bar.
        try {
            // Skips all work once the activity is destroyed, for instance when a setupToolbar
            // posted from onConfigurationChanged arrives late.
            if (isDestroyed()) {
                return;
            }

            if(mHeaderNavBar == null){
                mHeaderNavBar = findViewById(com.sollario.reader_sdk.R.id.navigationBar);
                if (mHeaderNavBar != null) {
                    mHeaderNavBar.onCreate();
                }
            }

            if(mHeaderNavBar != null) {
                IConfigNavigationBar configNavBar = getConfigHeaderNavBar();
                if (configNavBar != null) {
                    // hideWhileUpdating is true and shouldUpdate becomes loadNavBar, so with
                    // shouldUpdate false no runner is built and only setupNavBarToggle runs.
                    setupHeaderNavBar(configNavBar, true, shouldUpdate);
                }else{
                    hideNavBarContent();
                }
            }
        }  catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    protected void setupFooter(){
        try {
            // Same destroyed-activity guard as setupHeader.
            if (isDestroyed()) {
                return;
            }

            if(mFooterNavBar == null){
                mFooterNavBar = findViewById(com.sollario.reader_sdk.R.id.footerNavigationBar);
                if (mFooterNavBar != null) {
                    mFooterNavBar.onCreate();
                }
            }

            if(mFooterNavBar != null) {
                IConfigNavigationBar configNavBar = getConfigFooterNavBar();
                if (configNavBar != null) {
                    // The footer is set up here with loadNavBar false, so only its edition states
                    // are seeded and no runner is built; a full load needs a direct
                    // setupFooterNavBar call with loadNavBar true.
                    setupFooterNavBar(configNavBar, true, false);
                }else{
                    // Without a footer config the whole footer is hidden, passing the overlay-mode
                    // setting, or false when any link of the config chain is null.
                    hideFooterNavBar(getConfig() != null && getConfig().getReader() != null && getConfig().getReader().getSettings() != null && getConfig().getReader().getSettings().navbarOverlayMode);
                }
            }
        }  catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Convenience overload: hides while updating and loads the bar.
     */
    public void setupHeaderNavBar(IConfigNavigationBar configNavBar) {
        setupHeaderNavBar(configNavBar, true);
    }

    /**
     * hideWhileUpdating is fixed to true here; the boolean argument is loadNavBar.
     */
    public void setupHeaderNavBar(IConfigNavigationBar configNavBar, boolean loadNavBar) {
        setupHeaderNavBar(configNavBar, true, loadNavBar);
    }

    /**
     * Defaults usesTabs and ignoreEmptyItems to false.
     */
    public void setupHeaderNavBar(IConfigNavigationBar configNavBar, boolean hideWhileUpdating, boolean loadNavBar) {
        setupHeaderNavBar(configNavBar, hideWhileUpdating, false, loadNavBar, false);
    }

    /**
     * Main header setup. Empty items hide the header unless ignoreEmptyItems is set. Otherwise,
     * when loadNavBar is true, edition states are seeded and a runner is built and posted once the
     * view has a size. setupNavBarToggle runs whether or not the bar is loaded, before any runner
     * has run. Without a header view the superclass toolbar is used.
     */
    public void setupHeaderNavBar(final IConfigNavigationBar configNavBar, final boolean hideWhileUpdating, final boolean usesTabs, final boolean loadNavBar, final boolean ignoreEmptyItems) {
        try {
            if (mHeaderNavBar == null) {
                mHeaderNavBar = findViewById(com.sollario.reader_sdk.R.id.navigationBar);
            }

            if(mHeaderNavBar != null) {
                // Check if a nav bar holding items
                boolean hasItems = (configNavBar != null && configNavBar.getItems() != null && configNavBar.getItems().getItemCount() > 0);
                if (!hasItems && !ignoreEmptyItems) {
                    // No items: hide the header
                    if(getConfig() != null && getConfig().getReader() != null && getConfig().getReader().getSettings() != null) {
                        // Overlay mode is passed as hideToolbar's isReader flag. If the config
                        // chain is incomplete the header is left as it is, but the notification
                        // below is still scheduled.
                        hideNavBar(getConfig().getReader().getSettings().navbarOverlayMode);
                    }
                    // Schedules TOOLBAR_CHANGED even though nothing was loaded, so subscribers
                    // still hear that the header changed.
                    onNavBarLoaded(true);
                } else {
                    final boolean finalHasItems = hasItems;

                    if (loadNavBar) {
                        if (finalHasItems) {
                            // Seeded before the runner is built, so the runner sees these states
                            // when it reads EditionState; skipped when ignoreEmptyItems let an
                            // empty config through.
                            ReaderManagerInstance.getInstance().getConfigManager().getEditionState().setupNavBarStates(configNavBar);
                        }

                        // Pushes middle, left and right states, then the config, into the view.
                        // States are read from EditionState when the runner runs, so changes made
                        // between posting and running are included.
                        mHeaderNavBarRunner = () -> {
                            try {
                                // Load the toolbar screen with new content
                                EditionState state = ReaderManagerInstance.getInstance().getConfigManager().getEditionState();
                                // The header passes true to the state getters; the footer runner
                                // passes false.
                                mHeaderNavBar.updateMiddleStates(state.getMiddleStates(true));
                                mHeaderNavBar.updateLeftStates(state.getLeftStates(true));
                                mHeaderNavBar.updateRightStates(state.getRightStates(true));

                                mHeaderNavBar.setup(configNavBar, "navBarAssets",
                                        hideWhileUpdating, usesTabs, new LoadingCallback() {
                                            @Override
                                            public void failed(ContentException contentException) {
                                                try {
                                                    // Passes false, so a failed load schedules no
                                                    // TOOLBAR_CHANGED notification; the failure then
                                                    // goes to the load listener if one is still
                                                    // attached.
                                                    onNavBarLoaded(false);
                                                    if (mLoadListener != null) {
                                                        mLoadListener.failed(contentException);
                                                    }
                                                } catch (Throwable e) {
                                                    onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                                }
                                            }

                                            @Override
                                            public void loaded(boolean loaded) {
                                                try {
                                                    // A load reporting false likewise schedules nothing.
                                                    onNavBarLoaded(loaded);

                                                    if (mNavBarsAreVisible) {
                                                        // When ignoreEmptyItems let an empty config through,
                                                        // finalHasItems is false and a completed load hides
                                                        // the header instead of showing it.
                                                        if (finalHasItems) {
                                                            showNavBar();
                                                        } else {
                                                            hideNavBar(false);
                                                        }
                                                        checkForAutoHideNavBars();
                                                    }
                                                } catch (Throwable e) {
                                                    onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                                }
                                            }
                                        }
                                );
                            } catch (Throwable e) {
                                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                            }
                        };
                        // Check if the view is setup to get the height
                        if (mHeaderNavBar.getMeasuredHeight() > 0 && mHeaderNavBar.isLaidOut()) {
                            // The view is laid out already. Remove any callbacks (if any added) and load the nav bar with the item info.
                            mUiHandler.removeCallbacks(mHeaderNavBarRunner);
                            // Posted rather than run directly, so the view update happens on a
                            // later pass of the UI thread's message queue.
                            mUiHandler.post(mHeaderNavBarRunner);
                        } else {
                            // Wait to add configNavBar items to header
                            mHeaderNavBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    try{
                                        // A layout pass may still report zero height; the listener
                                        // stays registered until a pass gives the view a height,
                                        // then removes itself, so it posts the runner only once.
                                        if (mHeaderNavBar != null && mHeaderNavBar.getMeasuredHeight() > 0 && mHeaderNavBar.isLaidOut()) {
                                            mHeaderNavBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            mUiHandler.removeCallbacks(mHeaderNavBarRunner);
                                            // The field is read when the layout happens, so if
                                            // setupHeaderNavBar ran again meanwhile, the most
                                            // recently built runner is the one posted, 777 ms
                                            // later.
                                            mUiHandler.postDelayed(mHeaderNavBarRunner, 777);
                                        }
                                    } catch (Throwable e) {
                                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                    }
                                }
                            });
                        }
                    }

                    // Runs right away, before the posted runner loads the view.
                    setupNavBarToggle(configNavBar);
                }
            } else {
                // No header view in the layout: fall back to the superclass toolbar, passing
                // loadNavBar as its shouldUpdate.
                super.setupToolbar(loadNavBar);
            }
        }  catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    protected void showNavBar(){
        // Acts only when the header view exists; errors go to onContentException.
        try {
            if(mHeaderNavBar != null) {
                mHeaderNavBar.showToolbar();
            }
        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * isReader is passed straight to hideToolbar; callers supply the overlay-mode setting, or
     * false from the load callback.
     */
    protected void hideNavBar(boolean isReader){
        try {
            if(mHeaderNavBar != null) {
                mHeaderNavBar.hideToolbar(isReader);
            }
        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    protected void hideNavBarContent(){
        // Hides only the items container and marks the bar HIDDEN, leaving the bar view's own
        // visibility untouched; nothing happens if the view has no toolbar_itemsContainer.
        try {
            if(mHeaderNavBar != null) {
                View header_container = mHeaderNavBar.findViewById(com.sollario.reader_sdk.R.id.toolbar_itemsContainer);
                if (header_container != null) {
                    header_container.setVisibility(View.GONE);
                    mHeaderNavBar.setLifeCycleState(PSNavigationBarView.NavBar_LifeCycle.HIDDEN);
                }
            }
        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Reader nav bar config from the config manager; any error is reported and yields null, which
     * setupHeader treats as no config.
     */
    protected IConfigNavigationBar getConfigHeaderNavBar(){
        try {
            return ReaderManagerInstance.getInstance().getConfigManager().getReaderNavBarConfig();
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
            return null;
        }
    }

    /**
     * Empty hook, called with the header config whenever the header has items or ignoreEmptyItems
     * is set.
     */
    public void setupNavBarToggle(IConfigNavigationBar configNavBar){
        //To be overridden.
    }

    /**
     * Empty hook, called from the load callbacks after a bar is shown or hidden while
     * mNavBarsAreVisible is true.
     */
    protected void checkForAutoHideNavBars(){
        //To be overridden.
    }

    //region Footer Bar handling
    public void setupFooterNavBar(IConfigNavigationBar configNavBar) {
        // Same defaults as the header overloads.
        setupFooterNavBar(configNavBar, true);
    }

    /**
     * As with the header, the boolean argument is loadNavBar and hideWhileUpdating is fixed to
     * true.
     */
    public void setupFooterNavBar(IConfigNavigationBar configNavBar, boolean loadNavBar) {
        setupFooterNavBar(configNavBar, true, loadNavBar);
    }

    public void setupFooterNavBar(IConfigNavigationBar configNavBar, boolean hideWhileUpdating, boolean loadNavBar) {
        setupFooterNavBar(configNavBar, hideWhileUpdating, false, loadNavBar, false);
    }

    /**
     * Footer counterpart of setupHeaderNavBar, with differences: items are counted from the left,
     * middle and right lists; edition states are seeded even when loadNavBar is false; an empty
     * footer does not call onNavBarLoaded; setupNavBarToggle is not called; a failed load skips
     * onNavBarLoaded.
     */
    public void setupFooterNavBar(final IConfigNavigationBar configNavBar, final boolean hideWhileUpdating, final boolean usesTabs, final boolean loadNavBar, final boolean ignoreEmptyItems) {
        try {
            if (mFooterNavBar == null) {
                mFooterNavBar = (PSNavigationBarView) findViewById(com.sollario.reader_sdk.R.id.footerNavigationBar);
            }

            if(mFooterNavBar != null) {

                // True if any of the three lists is non-null and non-empty. Example: left null,
                // middle with 2 items and right empty gives true; all three empty or null gives
                // false.
                boolean hasItems = (configNavBar != null && configNavBar.getItems() != null && (
                        (configNavBar.getItems().left != null && configNavBar.getItems().left.size() > 0) ||
                                (configNavBar.getItems().middle != null && configNavBar.getItems().middle.size() > 0) ||
                                (configNavBar.getItems().right != null && configNavBar.getItems().right.size() > 0)));

                if (!hasItems && !ignoreEmptyItems) {
                    // No items: hide the footer
                    if(getConfig() != null && getConfig().getReader() != null && getConfig().getReader().getSettings() != null){
                        hideFooterNavBar(getConfig().getReader().getSettings().navbarOverlayMode);
                    }
                } else {
                    if (hasItems) {
                        // Seeded with false, the footer's flag, before and regardless of
                        // loadNavBar, which is why setupFooter's load-free call still updates
                        // footer states.
                        ReaderManagerInstance.getInstance().getConfigManager().getEditionState().setupNavBarStates(configNavBar, false);
                    }

                    if (loadNavBar) {
                        final boolean finalHasItems = hasItems;
                        // Same steps as the header runner, but using the footer's states.
                        mFooterNavBarRunner = () -> {
                            try {
                                // Load the toolbar screen with new content
                                EditionState state = ReaderManagerInstance.getInstance().getConfigManager().getEditionState();
                                mFooterNavBar.updateMiddleStates(state.getMiddleStates(false));
                                mFooterNavBar.updateLeftStates(state.getLeftStates(false));
                                mFooterNavBar.updateRightStates(state.getRightStates(false));

                                mFooterNavBar.setup(configNavBar, "navBarAssets",
                                        hideWhileUpdating, usesTabs, new LoadingCallback() {
                                    @Override
                                    public void failed(ContentException contentException) {
                                        // Only the listener is told of the failure; onNavBarLoaded
                                        // is not called.
                                        try {
                                            if (mLoadListener != null) {
                                                mLoadListener.failed(contentException);
                                            }
                                        } catch (Throwable e) {
                                            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                        }
                                    }

                                    @Override
                                    public void loaded(boolean status) {
                                        try {
                                            // A successful footer load can schedule
                                            // TOOLBAR_CHANGED too; within 333 ms of the header's,
                                            // both collapse into one action.
                                            onNavBarLoaded(status);

                                            if (mNavBarsAreVisible){
                                                if (finalHasItems) {
                                                    showFooterNavBar();
                                                }else{
                                                    hideFooterNavBar(false);
                                                }
                                                checkForAutoHideNavBars();
                                            }
                                        } catch (Throwable e) {
                                            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                        }
                                    }
                                        }
                                );
                            } catch (Throwable e) {
                                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                            }
                        };
                        // Check if the view is setup to get the height
                        if (mFooterNavBar.getMeasuredHeight() > 0 && mFooterNavBar.isLaidOut()) {
                            // The view is laid out already. Remove any callbacks (if any added) and load the nav bar with the item info.
                            mUiHandler.removeCallbacks(mFooterNavBarRunner);
                            mUiHandler.post(mFooterNavBarRunner);
                        } else {
                            // Wait to add configNavBar items to footer
                            mFooterNavBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    try{
                                        // Same one-shot wait as the header listener, posting the
                                        // latest footer runner 777 ms after the first sized
                                        // layout.
                                        if (mFooterNavBar.getMeasuredHeight() > 0 && mFooterNavBar.isLaidOut()) {
                                            mFooterNavBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            mUiHandler.removeCallbacks(mFooterNavBarRunner);
                                            mUiHandler.postDelayed(mFooterNavBarRunner, 777);
                                        }
                                    } catch (Throwable e) {
                                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                // No footer view in the layout: fall back to the superclass toolbar, passing
                // loadNavBar as its shouldUpdate.
                super.setupToolbar(loadNavBar);
            }
        }  catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    protected void showFooterNavBar(){
        // Footer show and hide mirror showNavBar and hideNavBar, acting only when the footer view
        // exists.
        try {
            if(mFooterNavBar != null) {
                mFooterNavBar.showToolbar();
            }
        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    protected void hideFooterNavBar(boolean isReader){
        try {
            if(mFooterNavBar != null) {
                mFooterNavBar.hideToolbar(isReader);
            }
        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    protected IConfigNavigationBar getConfigFooterNavBar(){
        // Footer config from the config manager; errors are reported and return null, which
        // setupFooter treats as no footer.
        try {
            return ReaderManagerInstance.getInstance().getConfigManager().getReaderFooter();
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
            return null;
        }
    }

    protected PSConfigGenericViewSettings getConfigSettings(){
        // Generic reader view settings, used by updateTheme; errors are reported and return null.
        try {
            return ReaderManagerInstance.getInstance().getConfigManager().getReaderSettings();
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
            return null;
        }
    }
    //endregion

    protected void updateTheme(){
        // Applies the configured background color to mContentView. A color of 0 counts as unset
        // and leaves the background as it is, so fully transparent black cannot be applied this
        // way. The settings are fetched again for each use.
        try {
            if (getConfigSettings() != null && mContentView != null) {
                if(getConfigSettings().backgroundColor != 0) {
                    mContentView.setBackgroundColor(getConfigSettings().backgroundColor);
                }
            }
        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }
}
