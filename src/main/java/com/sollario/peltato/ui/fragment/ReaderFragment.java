/*
 * Hosts the reader SDK's PDF reader inside this fragment. It picks the edition and page to open
 * from the arguments and the saved LastVisitedEdition, then loads the config and the edition
 * through the activity-scoped ReaderViewModel and places the reader fragment into a container. It
 * registers as an action observer, so page and mode actions drive the banner advert's visibility
 * and loading. Results from menu, drawer and archive screens arrive through activityResultLauncher
 * and either jump to a page in the open edition or swap the edition in place through
 * reloadReaderFragment. onViewCreated must run first because it creates mUiHandler, readerVM and
 * the launcher; onDestroyView saves the last visit and unregisters the observer.
 */
package com.sollario.peltato.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.peltato.readerui.components.helpers.Helper_ReaderDrawer;
import com.peltato.readerui.components.menu.IReaderUiInteractionManager;
import com.peltato.readerui.models.navimenu.SimpleNavigationModel;
import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.R;
import com.sollario.peltato.bus.ActionEvent;
import com.sollario.peltato.bus.ActionEventBus;
import com.sollario.peltato.reader.ReaderDownloadHelper;
import com.sollario.peltato.reader.ReaderListeners;
import com.sollario.peltato.reader.ui.data.LastVisitedEdition;
import com.sollario.peltato.reader.ui.data.ReaderDataHolder;
import com.sollario.peltato.reader.ui.data.ReaderViewModel;
import com.sollario.peltato.reader.ui.fragment.ReaderMenuFragment;
import com.sollario.peltato.tracking.MatherTracking;
import com.sollario.peltato.ui.audioplayer.GlobalAudioPlayerState;
import com.sollario.peltato.ui.utils.UiUtilsKt;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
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
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.reader_sdk.fragment.reader.PSPdfReader;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;
import com.pdftron.pdf.utils.ActionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the SollaRio reader and observes its actions. It tracks the requested edition and page,
 * switches editions in place and drives the banner advert's visibility.
 */
public class ReaderFragment extends Fragment implements IActionListener {
    /**
     * Used as the log tag and as the source name given to the Actions and ContentExceptions built
     * in this class.
     */
    private static final String TAG = "PS_" + ReaderFragment.class.getSimpleName();

    // Holds the current ReaderFragment so that newInstance() can reuse it
    // instead of creating a new fragment.
    private static ReaderFragment readerFragment;

    /**
     * Seeded in onViewCreated from the arguments or the saved last visit, replaced with the loaded
     * edition's guid once an edition loads, and written back with mCurrentPage in onDestroyView
     * when non-null.
     */
    protected String mRequestedEditionGuid;
    /**
     * Zero means no explicit page was requested; in that case a saved page from LastVisitedEdition
     * replaces it in onViewCreated.
     */
    protected int mRequestedPageNum = 0;

    /**
     * Set only after a config download succeeds in setupReader; loadFragment tags the reader
     * fragment only when this and mContentReady are both true.
     */
    protected boolean mConfigReady;
    /**
     * Becomes true once an edition has been handed to readerFrag; it gates the sections menu,
     * delayed page jumps, the config shortcut in setupReader and the tagged replace in
     * loadFragment.
     */
    protected boolean mContentReady;

    /**
     * Assigned by the live-edition lookup and by reloadReaderFragment, and cleared in
     * setupReaderFragment when a different edition is requested.
     */
    protected ReaderEdition mEdition;
    /**
     * Updated from the PAGE_NUM parameter of page actions; used by the banner rules, bookmarking,
     * the 10012 result default and the saved last visit.
     */
    protected int mCurrentPage;
    /**
     * Starts as the web view from the layout and is replaced by the advert manager's banner view
     * when one exists; onPageChanged loads ads into it.
     */
    protected WebView mBannerAdView;
    protected RelativeLayout mBannerContainer;
    /**
     * When set, onSectionsDownloaded refreshes it with the current edition's sections.
     */
    protected Helper_ReaderDrawer mReaderDrawerHelper;
    /**
     * Created once by the reader loader and then reused: later editions go in through
     * updateCollection instead of a new fragment.
     */
    protected IReader<PageCollection> readerFrag;

    /**
     * Passed to displayView after sections load, when it is non-null.
     */
    protected View mSectionsBtn;
    /**
     * Reset before each sections refresh is posted and set inside the UI task once the edition has
     * sections.
     */
    protected boolean hasGoneThrough;
    /**
     * Created in onViewCreated and nulled in onDestroyView; the null checks in the page-jump and
     * banner methods use it to skip work once the view is gone.
     */
    protected Handler mUiHandler = null;
    private ProgressBar progressBar;
    private ReaderViewModel readerVM = null;

    /**
     * Receives results from every screen opened through the interaction manager or the sections
     * menu; the callback registered in onViewCreated decides between page jump and edition switch.
     */
    ActivityResultLauncher<Intent> activityResultLauncher;

    /**
     * Returns the instance stored by onViewCreated and cleared by onDestroyView, so while a view
     * exists callers get that same fragment and its state.
     */
    public static ReaderFragment newInstance() {
        return readerFragment == null ? new ReaderFragment() : readerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.peltato_reader_fragment, container, false);
    }

    /**
     * Runs once per view creation; the try block reports any setup failure through
     * onContentException, and the offline snackbar check still runs afterwards.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            if (getActivity() != null) {
                MatherTracking.onStart(getActivity());
            }
            // Publishes this instance for newInstance until onDestroyView clears it.
            readerFragment = this;
            // The no-argument Handler binds to the looper of the calling thread, here the main
            // thread, so posted work runs on the UI thread.
            mUiHandler = new Handler();
            progressBar = view.findViewById(R.id.progressBar);
            Bundle args = getArguments();
            // Reads the last visited edition saved by onDestroyView or by the result callback;
            // anything that is not a LastVisitedEdition is ignored.
            Object objectEdition = ReaderDataHolder.getInstance().getData(ReaderDataHolder.getLastViewEditionKey());
            if (args != null) {
                mRequestedEditionGuid = args.getString("editionguid");
                // Bundle.getInt returns 0 when the key is missing, which counts as no requested
                // page below.
                mRequestedPageNum = args.getInt("page_num");
                // A positive saved page always wins: args page 5 with saved page 12 gives 12; args
                // page 5 with saved page 0 keeps 5; args page 0 takes the saved value even when it
                // is 0.
                if (objectEdition instanceof LastVisitedEdition) {
                    int pageNum = ((LastVisitedEdition) objectEdition).getPageNo();
                    if (mRequestedPageNum == 0 || pageNum > 0) {
                        mRequestedPageNum = pageNum;
                    }
                }
                // When the arguments name one edition and the saved record names another, the
                // saved edition replaces the argument, while the page was already resolved above.
                if (!TextUtils.isEmpty(mRequestedEditionGuid) && objectEdition instanceof LastVisitedEdition && !mRequestedEditionGuid.equals(((LastVisitedEdition) objectEdition).getEdition())) {
                    mRequestedEditionGuid = ((LastVisitedEdition) objectEdition).getEdition();
                }
            }

            // Without a usable guid from the arguments, both the edition and the page come from
            // the saved record.
            if (TextUtils.isEmpty(mRequestedEditionGuid) && objectEdition instanceof LastVisitedEdition) {
                mRequestedEditionGuid = ((LastVisitedEdition) objectEdition).getEdition();
                mRequestedPageNum = ((LastVisitedEdition) objectEdition).getPageNo();
            }

            if (getActivity() != null) {
                // Scoped to the activity, so the same view model is shared with anything else that
                // requests it from that activity.
                readerVM = new ViewModelProvider(getActivity()).get(ReaderViewModel.class);
            }
            if (readerVM != null) {
                readerVM.trackParselyForPaper();
            }
            // ----------------------------------------------------------------
            // Optional - allow the reader to set an amount of bottom padding under
            // pages, to allow for having a visible banner or bottombar. Will not
            // apply on zoomed in modes.
            // ----------------------------------------------------------------
            try {
                // Guarded in its own try so a failure here does not stop the reader setup that
                // follows.
                if (ReaderManagerInstance.getInstance() != null) {
                    ReaderManagerInstance.getInstance().setAllowBottomPadding(true);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // Setup and load the reader
            setupReader();

            // Setup banner panel
            mBannerContainer = view.findViewById(com.peltato.readerui.R.id.reader_bannerpanel);
            // The banner panel is looked up in the reader UI library's layout and may be absent;
            // all banner handling below is skipped then.
            if (mBannerContainer != null) {
                // On a phone in landscape the banner starts hidden and a visible audio player is
                // minimised.
                if (isHideAdsBanner()) {
                    verifyAudioPlayer();
                    mBannerContainer.setVisibility(View.GONE);
                }
                // Layout web view is the fallback when no advert manager exists.
                mBannerAdView = mBannerContainer.findViewById(com.peltato.readerui.R.id.reader_banner_adView);
                if (ReaderManagerInstance.getInstance().getAdvertManager() != null) {
                    mBannerAdView = (WebView) ReaderManagerInstance.getInstance().getAdvertManager().makeBannerAdView(getActivity());
                }
                if (mBannerAdView != null) {
                    // Gives the banner view a white background whichever source it came from.
                    mBannerAdView.setBackgroundColor(Color.WHITE);
                }
            }

            // Only RESULT_OK results with extras are handled; cancelled or empty results leave the
            // reader unchanged.
            activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData() != null && result.getData().getExtras() != null) {
                        Bundle params = result.getData().getExtras();
                        // Falls back to -1 when the extra is missing, which matches none of the
                        // handled codes.
                        int activity_result = result.getData().getIntExtra("ACTIVITY_RESULT", -1);
                        // Codes 10007, 10008, 10010 and 10014 are treated as an edition or page
                        // selection and 10012 as a page change in the current edition; any other
                        // code is ignored.
                        if (activity_result == 10007 ||
                                activity_result == 10008 ||
                                activity_result == 10010 ||
                                activity_result == 10014) {
                            // Open the selected edition, or jump to the page if it is already open
                            String editionGuid = params.getString("editionguid", mEdition == null ? null : mEdition.getEditionGuid());
                            // Defaults to -1, so a result without a page never triggers a jump in
                            // the same-edition branch.
                            int pageNum = params.getInt("frag_edpno", -1);
                            // Same edition, compared ignoring case, or no guid at all: only a
                            // positive page jumps. Example: current edition A, result A with page
                            // 7 jumps to 7; result A with no page does nothing.
                            if (TextUtils.isEmpty(editionGuid) || (mEdition != null && editionGuid.equalsIgnoreCase(mEdition.getEditionGuid()))) {
                                if (pageNum > 0) {
                                    // Change the page for the current edition
                                    setPdfReaderPageJump(pageNum);
                                }
                            } else {
                                // Saves the new edition and page first so a recreated view reopens
                                // this choice.
                                ReaderDataHolder.getInstance().saveData(ReaderDataHolder.getLastViewEditionKey(), new LastVisitedEdition(editionGuid, pageNum));
                                // With an existing reader the collection is swapped in place;
                                // before the reader exists a full setup loads the edition.
                                if (readerFrag != null) {
                                    // fragment has been created, jump to that page
                                    reloadReaderFragment(editionGuid, pageNum);
                                } else {
                                    // Open a new fragment
                                    setupReaderFragment(editionGuid, pageNum);
                                }
                            }
                        } else if (activity_result == 10012) {
                            // Change the page number
                            int pageNum = params.getInt("frag_edpno", mCurrentPage);
                            // Defaults to mCurrentPage, so a result without a page re-requests the
                            // page already shown.
                            setPdfReaderPageJump(pageNum);
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Any exception during view setup is wrapped and reported instead of crashing the
            // fragment.
            onContentException(e);
        }
        // Show offline snackbar on Reader screen
        showDeviceOfflineSnackbar();
    }
    /**
     * Minimises the global audio player only on a phone in landscape while it is visible; errors
     * are printed and ignored.
     */
    private void verifyAudioPlayer() {
        try{
            if(isHideAdsBanner() && GlobalAudioPlayerState.INSTANCE.isVisible()){
                GlobalAudioPlayerState.INSTANCE.minimiseAudioPlayer(null);
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    // -----------------------------------
    // Fragment actions from Sections Menu
    // -----------------------------------
    public void onMenuClicked(boolean isExUser) {
        // Ignored until an edition is loaded, because the menu needs the current edition's guid.
        if (mContentReady) {
            Intent intent = new Intent(this.getActivity(), ReaderMenuFragment.class);
            intent.putExtra("fragmentTitle", "SECTIONS");
            intent.putExtra("editionguid", getCurrentEdition().getEditionGuid());
            // The menu's result returns through the launcher callback registered in onViewCreated.
            activityResultLauncher.launch(intent);
        }
    }
    public void onArchiveClicked() {
        // The archive screen is opened by the SDK's interaction manager; its choice comes back
        // through activityResultLauncher.
        if (ReaderManagerInstance.getInstance() != null) {
            ReaderManagerInstance.getInstance().getInteractionManager().onViewArchiveSelected(getActivity(),activityResultLauncher, getCurrentEdition());
        }
    }
    public void onSectionsClicked() {
        if (ReaderManagerInstance.getInstance() != null){
            // Passes null as the current page until the reader fragment exists.
            ReaderManagerInstance.getInstance().getInteractionManager().onViewSectionsSelected(getActivity(),activityResultLauncher,getCurrentEdition(),
                    readerFrag == null ? null : readerFrag.getCurrentPage());
        }
    }

    // -----------------------------------
    // Content Error Helper
    // -----------------------------------
    public void onContentException(final Throwable throwable) {
        // Every error path in this class funnels through here or a direct reportError call,
        // wrapping the cause with this class's tag.
        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, throwable));
    }

    // -----------------------------------
    // SollaRio Reader Setup/Callbacks
    // -----------------------------------
    protected void setupReader() {
        // Registers for actions before loading, so page actions fired while the reader starts
        // still reach handleAction.
        try {
            // addObserver and enableObserver are undone in reverse order by onDestroyView.
            if (ReaderManagerInstance.getInstance().getActionManager() != null) {
                ReaderManagerInstance.getInstance().getActionManager().addObserver(this);
                ReaderManagerInstance.getInstance().getActionManager().enableObserver(this);
            }
            // Shortcut when a config exists and content was already loaded; on a first view
            // creation mContentReady is false, so the config is downloaded.
            if (ReaderManagerInstance.getInstance().getConfigManager().getConfig() != null && mContentReady) {
                if (ReaderManagerInstance.getInstance().getConfigManager().getConfig() != null) {
                    // No requested edition means the publication's live edition is looked up
                    // instead.
                    if (TextUtils.isEmpty(mRequestedEditionGuid)) {
                        setupReaderFragment();
                    } else {
                        setupReaderFragment(mRequestedEditionGuid, mRequestedPageNum);
                    }
                }
            } else {
                if (readerVM != null) {
                    // Config download runs through the view model; the reader is set up only on
                    // success.
                    readerVM.getConfig(new ReaderListeners.ConfigDownloadListener() {
                            @Override
                            public void onSuccess(PSConfig newConfig) {
                                // Overrides the reader background colour with a string resource
                                // before the config is stored.
                                newConfig.reader.getSettings().backgroundColor = ReaderManagerInstance.getInstance().getApplicationContext().getString(R.string.ps_text_primary);
                                // Stored before setupReaderFragment so the reader loader sees the
                                // new config.
                                ReaderManagerInstance.getInstance().getConfigManager().setConfig(newConfig);
                                if (TextUtils.isEmpty(mRequestedEditionGuid)) {
                                    setupReaderFragment();
                                } else {
                                    setupReaderFragment(mRequestedEditionGuid, mRequestedPageNum);
                                }
                                // Set after the fragment setup has been started; loadFragment
                                // needs it to add the reader under its tag.
                                mConfigReady = true;
                            }

                            @Override
                            public void onFailed(ContentException throwable) {
                                // Failure only hides the progress bar; nothing retries the config
                                // download.
                                hideProgressBar();
                            }
                        });
                }
            }
        } catch (Exception ex) {
            onContentException(ex);
        }
    }

    /**
     * Posting to the bar's own view queue makes the change happen on the UI thread, whichever
     * thread the caller is on.
     */
    protected void showProgressBar() {
        try {
            if (progressBar != null) {
                progressBar.post(() -> progressBar.setVisibility(View.VISIBLE));
            }
        } catch (Throwable ex) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    /**
     * Returns the reader's collection cast to ReaderEdition; null when no reader exists, and a
     * failed cast is reported and also gives null.
     */
    public ReaderEdition getCurrentEdition() {
        try {
            if (readerFrag != null) {
                return (ReaderEdition) readerFrag.getPageCollection();
            }
        } catch (Exception ex) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
        return null;
    }

    /**
     * False when no reader exists or the call throws.
     */
    public boolean isDualPageSpread() {
        try {
            if (readerFrag != null) {
                return readerFrag.isDualPageSpread();
            }
        } catch (Exception ex) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
        return false;
    }

    /**
     * Zero when no reader exists or the call throws, which matches the first page index.
     */
    public int getCurrentPageIndex() {
        try {
            if (readerFrag != null) {
                return readerFrag.getCurrentPageIndex();
            }
        } catch (Exception ex) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
        return 0;
    }

    // ----------------------------------------------------------------
    // SollaRio Fragment related actions
    // ----------------------------------------------------------------
    protected void setupReaderFragment(final String requestedEditionGuid, final int pageNum) {
        try {
            // Shown here and hidden by loadFragment or a failure callback.
            showProgressBar();
            //edition is visible and is not the edition being requested
            if (!TextUtils.isEmpty(requestedEditionGuid) && this.getCurrentEdition() != null) {
                // Compares the open edition's id with the requested guid ignoring case.
                if (!this.getCurrentEdition().getId().equalsIgnoreCase(requestedEditionGuid)) {
                    //set edition to null, so a new edition is fetched
                    mEdition = null;
                } else if (this.readerFrag != null && mCurrentPage != pageNum) {
                    // Notify a forced page change
                    Action gotoPage = new Action(Action.ActionName.GOTOPAGE, TAG);
                    // A forced GOTOPAGE with page -1 is broadcast; the requested page itself
                    // reaches the reader through lOptions.pageNum below.
                    gotoPage.addParam(Action.ActionParam.PAGE_NUM, -1);
                    gotoPage.setForceNotify(true);
                    ReaderManagerInstance.getInstance().getActionManager().notify(gotoPage);
                }
            }

            // Both a guid and the view model are required; otherwise the progress bar is hidden
            // and nothing loads.
            if (!TextUtils.isEmpty(requestedEditionGuid) && readerVM != null) {
                readerVM.getEdition(requestedEditionGuid, new ReaderListeners.EditionContentListener() {
                    @Override
                    public void onSuccess(ReaderEdition edition) {
                        if (edition != null) {
                            try {
                                // Load the SollaRio Reader.
                                ContentOptions lOptions = new ContentOptions();
                                // Default container is the fragment_container inside this view.
                                lOptions.layoutId = R.id.fragment_container;
                                //make sure the layout id is set to the containing fragment in case its different return
                                if (getView() != null && getView().findViewById(R.id.fragment_container) == null){
                                    ViewGroup parent = (ViewGroup) getView().getParent();
                                    if(parent != null && parent.getId() != View.NO_ID){
                                        lOptions.layoutId  = parent.getId();
                                    }
                                }
                                // Pass in the page number.
                                lOptions.pageNum = pageNum;

                                // Remembered so onDestroyView and later reloads use the edition
                                // actually loaded, not only the one requested.
                                mRequestedPageNum = pageNum;
                                mRequestedEditionGuid = edition.getEditionGuid();

                                // First load builds the reader through the reader loader; later
                                // loads reuse it through updateCollection.
                                if (readerFrag ==null){
                                    readerFrag = ReaderManagerInstance.getInstance().getReaderLoader().getReaderFragment(edition, lOptions, null);
                                }else {
                                    //we've already loaded an edition, set up the new collection
                                    readerFrag.updateCollection(edition, lOptions);
                                }
                                // Must be true before loadFragment so the reader is added under
                                // its tag.
                                mContentReady = true;

                                // Replaces the container content with the reader, then refreshes
                                // the sections on the UI thread.
                                loadFragment((Fragment) readerFrag);
                                onSectionsDownloaded();
                            } catch (Exception ex) {
                                onContentException(ex);
                            }
                        }
                    }

                    @Override
                    public void onFailed(ContentException contentException) {
                        // A failed edition lookup only hides progress; the reader keeps whatever
                        // it showed.
                        hideProgressBar();
                    }
                });
            } else {
                // Reached when the guid is empty or no view model exists.
                hideProgressBar();
            }
        }catch (Throwable throwable){
            // Errors in this method are printed, not reported.
            throwable.printStackTrace();
        }
    }


    /**
     * Looks up the publication's live edition and then loads it through the guid-based overload.
     */
    protected void setupReaderFragment() {
        // Load the live/current edition of the publication
        try {
            showProgressBar();
            String mediaCompanionId = getString(R.string.publication_guid);
            String readerProfileUniqueId = ReaderManagerInstance.getInstance().getConfigManager().getUniqueId();

            // The profile's unique id replaces the resource id when the resource is empty, or in a
            // non-debug build when the profile id is set. Example: debug build with both set keeps
            // the resource id; release build with both set uses the profile id.
            if (TextUtils.isEmpty(mediaCompanionId) || (!PSUtils.isDebug() && !TextUtils.isEmpty(readerProfileUniqueId))) {
                mediaCompanionId = readerProfileUniqueId;
            }
            ContentOptions lOptions = new ContentOptions();
            lOptions.uniqueId = mediaCompanionId;
            lOptions.addToBackStack = false;
            if (readerVM != null) {
                // The lookup returns the live edition, which is stored in mEdition before loading.
                readerVM.getPublication(lOptions, new ReaderListeners.EditionContentListener() {
                    @Override
                    public void onSuccess(ReaderEdition edition) {
                        mEdition = edition;
                        // Opens at mCurrentPage, which stays 0 on a first load unless a page
                        // action has already arrived.
                        setupReaderFragment(mEdition.getEditionGuid(), mCurrentPage);
                    }

                    @Override
                    public void onFailed(ContentException contentException) {
                        // On failure only the progress bar is hidden.
                        hideProgressBar();
                    }
                });
            }else{
                hideProgressBar();
            }
        } catch (Exception ex) {
            onContentException(ex);
        }
    }

    /**
     * Posted like showProgressBar so it can be called from callback threads.
     */
    protected void hideProgressBar() {
        try {
            if (progressBar != null) {
                progressBar.post(() -> progressBar.setVisibility(View.GONE));
            }
        } catch (Throwable ex) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    /**
     * Plain replace without back stack, back button or title.
     */
    protected void loadFragment(final Fragment fragment) {
        loadFragment(fragment, false, false, null);
    }

    /**
     * The context must be an AppCompatActivity; the cast is outside the try block. Without an
     * attached fragment view nothing is posted and only the progress bar is hidden.
     */
    public void loadFragment(final Fragment fragmentToLoad, final boolean addToStack, final boolean showBackButton, final String titleText) {
        final AppCompatActivity lAppCompatActivity = (AppCompatActivity) getContext();
        if (lAppCompatActivity != null && isAdded() && getView() != null) {
            // Runs on the UI thread because callers are often asynchronous content callbacks.
            lAppCompatActivity.runOnUiThread(() -> {
                try {
                    // double-check activity state on UI thread
                    if (!isAdded() || getView() == null || lAppCompatActivity.isFinishing() || lAppCompatActivity.isDestroyed()) {
                        hideProgressBar();
                        return;
                    }

                    FragmentManager lFragmentManager = lAppCompatActivity.getSupportFragmentManager();

                    // avoid state-loss transactions
                    if (lFragmentManager.isStateSaved() || lFragmentManager.isDestroyed()) {
                        hideProgressBar();
                        return;
                    }

                    int containerId;
                    // Container search order: this layout's fragment_container, then the parent
                    // view's id, then this view's own id; with none of them the load is abandoned.
                    if (getView().findViewById(R.id.fragment_container) != null) {
                        containerId = R.id.fragment_container;
                    } else {
                        ViewGroup parent = (ViewGroup) getView().getParent();
                        if (parent != null && parent.getId() != View.NO_ID) {
                            containerId = parent.getId();
                        } else if (getView() instanceof ViewGroup && getView().getId() != View.NO_ID) {
                            containerId = getView().getId();
                        } else {
                            hideProgressBar();
                            return;
                        }
                    }

                    // The chosen id must resolve in the activity's view hierarchy, or nothing is
                    // loaded.
                    View container = lAppCompatActivity.findViewById(containerId);
                    if (container == null) {
                        hideProgressBar();
                        return;
                    }

                    FragmentTransaction lFragmentTransaction = lFragmentManager.beginTransaction();

                    // Replace the container content with the fragment
                    if (fragmentToLoad instanceof PSPdfReader && mConfigReady && mContentReady) {
                        lFragmentTransaction.replace(containerId, fragmentToLoad, "arg_reader_fragment");
                    } else if (fragmentToLoad != null) {
                        lFragmentTransaction.replace(containerId, fragmentToLoad);
                    }

                    // titleText and showBackButton are accepted but only addToStack changes the
                    // transaction.
                    if (addToStack) {
                        lFragmentTransaction.addToBackStack(null);
                    }

                    // Progress is hidden before the commit, as the transaction runs later.
                    hideProgressBar();

                    // Use commitAllowingStateLoss to avoid crashes in edge cases
                    lFragmentTransaction.commitAllowingStateLoss();
                } catch (IllegalArgumentException ex) {
                    // IllegalArgumentException only hides progress; other exceptions are also
                    // reported.
                    hideProgressBar();
                } catch (Exception e) {
                    hideProgressBar();
                    onContentException(e);
                }
            });
        } else {
            // Reached when the context is missing or the fragment has no view.
            hideProgressBar();
        }
    }

    // ----------------------------------------------------------------
    // Download Functions
    // ----------------------------------------------------------------
    protected void downloadReaderAdverts() {
        // Fetches the page-specific ad tag feed for the open edition.
        try {
            // Request the page specific ad tags feed for the current edition

            String publicationGuid = getString(R.string.reader_live_acc_id);
            // With no current edition this throws and ends in the catch, which reports it.
            String editionGuid = getCurrentEdition().getEditionGuid();

            // Fills the two placeholders in the URL template from string resources and the edition
            // guid.
            final String pageSpecificAdTagUrl = getString(R.string.urls_pageSpecificAdTags_prefix)
                    .replace("{PUBGUID}", publicationGuid)
                    .replace("{EGUID}", editionGuid);

            final IContentManager lManager = ReaderManagerInstance.getInstance().getContentManager();
            // The delivered feed is only logged; failures are reported.
            lManager.getFeed(pageSpecificAdTagUrl, new IContentManager.IContentListener<Feed>() {
                @Override
                public void deliverContent(final Feed content) {
                    Log.d(TAG, "deliverContent: " + content.getContent());
                }

                @Override
                public void failed(final ContentException ex) {
                    onContentException(ex);
                }
            });

        } catch (Exception ex) {
            onContentException(ex);
        }
    }

    /**
     * Refreshes the drawer and sections button once an edition's sections are available.
     */
    protected void onSectionsDownloaded() {
        // Update the drawer with the new sections
        hasGoneThrough = false;
        // Posted to the UI thread through the SDK thread manager because callers include content
        // callbacks.
        PSThreadManager.getInstance().submitOnUiThread(() -> {
            try {
                // Nothing is updated when the edition or its sections are missing.
                if (getCurrentEdition() != null && getCurrentEdition().getSections() != null) {

                    if (mReaderDrawerHelper != null) {
                        mReaderDrawerHelper.updateNavigationList(getCurrentEdition());
                    }

                    if (mSectionsBtn != null) {
                        // displayView does nothing in this class, so this has an effect only where
                        // it is overridden.
                        displayView(true, mSectionsBtn);
                    }
                    if (!hasGoneThrough) {
                        hasGoneThrough = true;
                    }
                }
            } catch (Exception ex) {
                onContentException(ex);
            }
        });
    }

    /**
     * Empty hook called after sections load; overriding classes can show or hide the sections
     * button here.
     */
    protected void displayView(final boolean isVisible, final View sectionsBtn) {

    }

    // -----------------------------------
    // IActionListener
    // -----------------------------------
    @Override
    public boolean handleAction(Action action) {
        // Returns true for page changes, edition opened or loaded, and page-mode toggles;
        // pinch-to-zoom breaks out and returns false, as do unknown actions and null.
        if (action != null) {
            try{
                Action.ActionName actionName = action.getName();
                switch (actionName) {
                    case PAGE_CHANGED: {
                        // PAGE_CHANGED, EDITION_OPENED and EDITION_LOADED all go through
                        // onPageChanged.
                        onPageChanged(action);
                    }
                    return true;
                    case EDITION_OPENED:
                    case EDITION_LOADED:
                        onPageChanged(action);
                        return true;
                    // The VISIBILITY parameter is read through String.valueOf and parseInt, so it
                    // must print as an integer such as View.VISIBLE or View.GONE; without network
                    // or on page 0 in landscape the banner is forced GONE.
                    case PDF_PINCH_TO_ZOOM: {
                    HashMap<Action.ActionParam, Object> params = action.getParams();
                    if (params != null && !params.isEmpty() && params.containsKey(Action.ActionParam.VISIBILITY)) {
                        if (shouldShowBanner()) {
                            // Update banner visibility
                            updateBannerVisibility(Integer.parseInt(String.valueOf(params.get(Action.ActionParam.VISIBILITY))));
                        }else {
                            updateBannerVisibility(View.GONE);
                        }
                    }
                }
                break;
                    // In page-mode toggles, a true VALUE on page 0 or 1 in landscape hides the
                    // banner; a false value or any other page leaves it unchanged.
                    case TOGGLE_PAGE_MODE: {
                            try{
                                verifyAudioPlayer();
                                HashMap<Action.ActionParam, Object> params = action.getParams();
                                if (params != null){
                                    Object value = params.get(Action.ActionParam.VALUE);
                                    if (value instanceof Boolean) {
                                        if((boolean) value){
                                            if(isPageZeroInLandscape()) {
                                                updateBannerVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                    }
                        return true;
                }
            }catch (Throwable t){
                // Any failure inside the switch is printed and the method returns false.
                t.printStackTrace();
            }
         }

        return false;
    }
    /**
     * Updates mCurrentPage and then shows or hides the banner for the new page.
     */
    protected void onPageChanged(final Action action){
        try {

            int pageNum = 0;
            int pageIndex = 0;

            // Only Integer values count; if the action lacks PAGE_NUM, mCurrentPage keeps its old
            // value.
            Object objectPage = action.getParam(Action.ActionParam.PAGE_NUM);
            if (objectPage instanceof Integer) {
                pageNum = (int) objectPage;
                mCurrentPage = pageNum;
            }
            // Defaults to 0, so a missing index loads the ad for the first page group.
            Object objectPageIndex = action.getParam(Action.ActionParam.PAGE_INDEX);
            if (objectPageIndex instanceof Integer) {
                pageIndex = (int) objectPageIndex;
            }



            // Here we are capturing the page index, use this to
            // determine the PageGroup for the banner ad.
            if (ReaderManagerInstance.getInstance().getAdvertManager() != null &&
                    mBannerContainer != null &&
                    mBannerAdView != null) {
                // The advert manager, container and ad view must all exist, otherwise banner
                // handling is skipped.
                if (shouldShowBanner()) {
                    // Update banner visibility
                    updateBannerVisibility(View.VISIBLE);
                    // pageIndex selects the page group from readerFrag; an index outside the list
                    // throws and is reported.
                    ReaderManagerInstance.getInstance().getAdvertManager().loadBannerAd(mBannerContainer, mBannerAdView, readerFrag.getPageGroups().get(pageIndex), readerFrag.getPageCollection());
                } else {
                    // Update banner visibility
                    updateBannerVisibility(View.GONE);
                }
            }

        } catch (Exception ex) {
            onContentException(ex);
        }
    }
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }

	/**
	 * Dispatches drawer clicks by matching the item's label against positions in the
	 * reader_navimenuu array; a ReaderSection instead jumps to its start page.
	 */
	public void onDrawerLayoutItemClicked(final Object object, final Activity activity) {
		try {
			if (object instanceof SimpleNavigationModel) {
				// A null label throws at the first equals and is reported.
				final String title = ((SimpleNavigationModel) object).label;

				// The array needs at least 14 entries for the last branch; the lookups run in
				// order, so an earlier match never reaches a missing index.
				String[] navItems = getResources().getStringArray(R.array.reader_navimenuu);
				List<String> navItemList = new ArrayList<>(Arrays.asList(navItems));

				// The literal label "readersearch" is checked before the array, and array position
				// 1 is never matched.
				if (title.equals("readersearch")) {
					ReaderManagerInstance.getInstance().getInteractionManager().onViewSearchSelected(activity, activityResultLauncher, getCurrentEdition());
				} else if (title.equals(navItemList.get(0))) {
					// Any paper type other than "Fun Book" opens the publication's live edition.
					openPaper("Todays Paper");
				} else if (title.equals(navItemList.get(2))) {
					// Screens opened here report back through activityResultLauncher.
					ReaderManagerInstance.getInstance().getInteractionManager().onViewZonesSelected(activity, activityResultLauncher,getCurrentEdition());
				} else if (title.equals(navItemList.get(3))) {
					ReaderManagerInstance.getInstance().getInteractionManager().onViewPagesSelected(activity, activityResultLauncher, getCurrentEdition());
				} else if (title.equals(navItemList.get(4))) {
					ReaderManagerInstance.getInstance().getInteractionManager().onViewArchiveSelected(activity, activityResultLauncher, getCurrentEdition());
				} else if (title.equals(navItemList.get(5))) {
					((IReaderUiInteractionManager) ReaderManagerInstance.getInstance().getInteractionManager()).onViewArchiveClassicSelected(activity,activityResultLauncher,readerFrag.getPageCollection());
				} else if (title.equals(navItemList.get(6))) {
					// Editions are downloaded or removed only when online; otherwise a toast is
					// shown.
					if (NetworkUtils.isConnected(activity)) {
						onDownloadEditionSelected(activity);
					} else {
						PSUtils.displayToast(activity, getString(R.string.no_internet_connection));
					}
				} else if (title.equals(navItemList.get(7))) {
					// Bookmarking the page also requires a connection.
					if (NetworkUtils.isConnected(activity)) {
						downloadPage();
					} else {
						PSUtils.displayToast(activity, getString(R.string.no_internet_connection));
					}
				} else if (title.equals(navItemList.get(8))) {
					ReaderManagerInstance.getInstance().getInteractionManager().onViewDownloadsSelected(activity, activityResultLauncher);
				} else if (title.equals(navItemList.get(9))) {
					// Share actions need readerFrag; when it is null the call throws and is
					// reported.
					ReaderManagerInstance.getInstance().getInteractionManager().onShareEditionSelected(getActivity(), this.getCurrentEdition(), readerFrag.getCurrentPage());
				} else if (title.equals(navItemList.get(10))) {
					ReaderManagerInstance.getInstance().getInteractionManager().onSharePageSelected(getActivity(), this.getCurrentEdition(), readerFrag.getCurrentPage());
				} else if (title.equals(navItemList.get(11))) {
					((IReaderUiInteractionManager) ReaderManagerInstance.getInstance().getInteractionManager()).onViewArticleSettingsSelected(activity, activityResultLauncher);
				} else if (title.equals(navItemList.get(12))) {
					ReaderManagerInstance.getInstance().getInteractionManager().onViewFeedMeSelected(activity,activityResultLauncher, getCurrentEdition());
				} else if (title.equals(navItemList.get(13))) {
					// The Fun Book entry fetches the Fun Book publication's editions.
					onViewFunBookSelected(activity);
				}
			} else if (object instanceof ReaderSection) {
				// Section entries reuse the delayed page jump with the section's first page.
				setPdfReaderPageJump(((ReaderSection) object).startPage);
			}

		} catch (Throwable ex) {
			// Throwables from any branch, including failed casts of the interaction manager, are
			// wrapped and reported.
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
		}
	}

	/**
	 * Handles the Fun Book menu item selection.
	 *
	 * If there's no network connection, displays a toast. Otherwise,
	 * fetches the editions of the Fun Book publication and loads the Fun Book if found.
	 */
	private void onViewFunBookSelected(Activity activity) {
		// Offline, loadFunBook receives a null list, so nothing loads and only the toast is shown.
		if (NetworkUtils.isConnected(activity)) {
			showProgressBar();
			// The Fun Book publication guid is passed as the last argument; progress stays visible
			// until a success or failure callback.
			new ReaderDownloadHelper().requestEditionsListFromPublication(activity, new ReaderListeners.CoreDownloadListerner() {
				// The download URL callback is ignored.
				@Override
				public void downloadUrl(String downloadedUrl) {

				}

				@Override
				public void downloadSuccessful(List<? extends ReaderEdition> editions) {
					// Hides progress after starting the reload; reloadReaderFragment shows it
					// again while the edition loads.
					loadFunBook(activity, getCurrentEdition(), editions);
					hideProgressBar();
				}

				@Override
				public void downloadFailed(String downloadedUrl, BaseError error) {
					// Failure only hides progress.
					hideProgressBar();
				}
			}, activity.getString(R.string.funbook_publication_guid));
		} else {
			PSUtils.displayToast(activity, getString(R.string.no_internet_connection));
			loadFunBook(activity, getCurrentEdition(), null);
		}
	}

	/**
	 * Locates the Fun Book edition in the provided list and loads it in the reader.
	 *
	 * @param activity The current activity context.
	 * @param currentEdition The current edition displayed.
	 * @param editions The list of available editions to search.
	 */
	private void loadFunBook(Activity activity, PageCollection currentEdition, List<? extends ReaderEdition> editions) {
		// Only an ArrayList is searched; the first edition whose publication id equals the Fun
		// Book guid is opened at page 0, and no match leaves the reader unchanged.
		try {
			String funBookGuid =  activity.getString(R.string.funbook_publication_guid);
			ReaderEdition funBook = null;
			if (editions instanceof ArrayList) {
				for (int i = 0; i < editions.size(); i++) {
					ReaderEdition edition = editions.get(i);
					if (funBookGuid.equals(edition.getPublicationId())) {
						funBook = editions.get(i);
						break;
					}
				}
			}
			if (funBook != null) {
				// Opening goes through reloadReaderFragment, so it needs an existing reader.
				loadPaper(activity, funBook, 0);
			}
		} catch (Exception e) {
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
	}

	/**
	 * Swaps the edition into the existing reader at page 0 through reloadReaderFragment.
	 */
	private void loadPaper(Activity activity, ReaderEdition edition, int pageNum) {
		reloadReaderFragment(edition.getEditionGuid(), 0);
	}

	/**
	 * Looks up the live edition and switches to it, or to a fixed edition when the paper type is
	 * "Fun Book".
	 */
	protected void openPaper(final String paperType) {
		try {
			String mediaCompanionId = getString(R.string.publication_guid);
			String funbookEditionGuid = "";
			boolean loadFunBook = false;

			// Only the exact string "Fun Book" selects the fixed edition guid.
			if (paperType.equals("Fun Book")) {
				funbookEditionGuid = "f65218de-4350-4767-8c9e-ff69ba12e6b3";
				loadFunBook = true;
			}

			ContentOptions lOptions = new ContentOptions();
			// Uses the resource publication guid directly, without the profile-id substitution
			// done in setupReaderFragment().
			lOptions.uniqueId = mediaCompanionId;
			lOptions.addToBackStack = false;

			// Without a view model nothing happens and no progress is shown.
			if (readerVM != null) {
				boolean finalLoadFunBook = loadFunBook;
				String finalFunbookEditionGuid = funbookEditionGuid;
				readerVM.getPublication(lOptions, new ReaderListeners.EditionContentListener() {
					@Override
					public void onSuccess(ReaderEdition newEdition) {
						// The Fun Book path reloads the fixed guid whatever edition the lookup
						// returned.
						if (finalLoadFunBook) {
							reloadReaderFragment(finalFunbookEditionGuid, mCurrentPage);
						} else if (getCurrentEdition() == null || !getCurrentEdition().getId().equalsIgnoreCase(newEdition.getEditionGuid())) {
							// Switches only when no edition is open or the live edition differs,
							// comparing id and guid ignoring case; the page is kept at
							// mCurrentPage.
							reloadReaderFragment(newEdition.getEditionGuid(), mCurrentPage);
						}
					}

					@Override
					public void onFailed(ContentException contentException) {
						// Failure only hides the progress bar.
						hideProgressBar();
					}
				});
			}

		} catch (Exception ex) {
			onContentException(ex);
		}
	}

    /**
     * Swaps the open edition in place or jumps within it; without a guid or an existing reader it
     * does nothing.
     */
    protected void reloadReaderFragment(final String nextGuid, final int pageNum) {
        try {
            //make sure we have a guid and the reader fragment is initiated
            if (!TextUtils.isEmpty(nextGuid) && readerFrag != null) {
                // The reader's loading is blocked while the next edition is fetched; the failure,
                // same-page and page-jump branches below clear the block.
                showProgressBar();
                //block reading, the next guid is getting set up
                readerFrag.setBlockReaderLoad(true);
                //are we switching editions
                if (this.getCurrentEdition() == null || !this.getCurrentEdition().getId().equals(nextGuid)) {
                    if (readerVM != null) {
                        // The edition is fetched through the view model before it is handed to the
                        // reader.
                        readerVM.getEdition(nextGuid, new ReaderListeners.EditionContentListener() {
                            @Override
                            public void onSuccess(ReaderEdition nextEdition) {
                                if (nextEdition != null) {
                                    try {
                                        // Load the SollaRio Reader.
                                        ContentOptions lOptions = new ContentOptions();
                                        // mEdition and the requested guid and page are updated
                                        // before the collection changes, so onDestroyView saves
                                        // the new edition.
                                        mEdition = nextEdition;
                                        lOptions.pageNum = pageNum;

                                        mRequestedPageNum = pageNum;
                                        mRequestedEditionGuid = mEdition.getEditionGuid();

                                        // Replaces the collection inside the existing reader; no
                                        // fragment transaction is made.
                                        readerFrag.updateCollection(mEdition, lOptions);
                                        mContentReady = true;
                                        onSectionsDownloaded();
                                    } catch (Exception ex) {
                                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
                                        // A failed swap is reported and the reader is unblocked so
                                        // it keeps working with the previous content.
                                        readerFrag.setBlockReaderLoad(false);
                                    }
                                }
                                // Progress is hidden on every success callback, including a null
                                // edition.
                                hideProgressBar();
                            }

                            @Override
                            public void onFailed(ContentException contentException) {
                                // Failure hides progress, reports the exception when present and
                                // unblocks the reader.
                                hideProgressBar();
                                if (contentException != null) {
                                    ReaderManager.reportError(contentException);
                                }
                                if (readerFrag != null) {
                                    readerFrag.setBlockReaderLoad(false);
                                }
                            }
                        });
                    }else{
                        // Without a view model only the progress bar is hidden.
                        hideProgressBar();
                    }
                } else if (this.getCurrentEdition() != null && this.readerFrag.getCurrentPageNum() != pageNum) {
                    // Same edition on another page: unblock and jump. Example: edition A on page 3
                    // asked for A page 9 jumps to 9.
                    hideProgressBar();
                    readerFrag.setBlockReaderLoad(false);
                    //skip to the page
                    setPdfReaderPageJump(pageNum);
                } else {
                    // Same edition and page: unblocks and only logs.
                    hideProgressBar();
                    readerFrag.setBlockReaderLoad(false);
                    Log.d(TAG, "reloadReaderFragment: skipping reload, already on page   " + pageNum + "   [ " + nextGuid + " ]");
                }
            }
        }catch(Throwable throwable){
            // Any throwable is wrapped and reported.
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, throwable));
        }
    }

    /**
     * Sends a GOTOPAGE action after a 222 ms delay; both the posting and the delayed run check
     * that the fragment is still attached and its activity alive.
     */
    protected void setPdfReaderPageJump(final int pageNum) {
        try {
            if (mUiHandler != null && isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                mUiHandler.postDelayed(() -> {
                    try {
                        if (isAdded() && getActivity() != null && !getActivity().isFinishing()
                            && !getActivity().isDestroyed()
                            && ReaderManagerInstance.getInstance().getActionManager() != null && readerFrag != null && mContentReady) {
                            Action goToPage = new Action(Action.ActionName.GOTOPAGE, ReaderFragment.TAG);
                            goToPage.addParam(Action.ActionParam.PAGE_NUM, pageNum);
                            // The reader receives the page through the action manager, not through
                            // a direct call.
                            ReaderManagerInstance.getInstance().getActionManager().notify(goToPage);
                        }
                    } catch (Throwable t) {
                        Log.e(TAG, "Error in setPdfReaderPageJump delayed action: " + t.getMessage(), t);
                    }
                }, 222L);
            }
        } catch (Exception ex) {
            // Errors while posting are both logged and reported.
            Log.e(TAG, "Error in setPdfReaderPageJump: " + ex.getMessage(), ex);
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    /**
     * Toggles the open edition's download: a downloaded edition is removed, otherwise it is
     * downloaded with progress logged.
     */
    protected void onDownloadEditionSelected(final Activity activity) {
        try {

            //Request edition delete
            if (readerFrag.getPageCollection().isDownloaded()) {
                //Delete the current edition

                //Setup listener for results
                IContentManager.IContentListener editionDeleteListener = new IContentManager.IContentListener<PageCollection>() {
                    @Override
                    public void deliverContent(PageCollection pageCollection) {
                        Log.d(TAG, "Downloading not allowed: " + pageCollection.getUrl());
                        // On success of the removal request a toast with the edition's display
                        // name is shown.
                        PSUtils.displayToast(activity, getString(R.string.toast_edition_already_downloaded) + ": " + pageCollection.getDisplayName());
                    }


                    @Override
                    public void failed(ContentException contentException) {
                        // Removal failure shows a toast and reports the exception.
                        PSUtils.displayToast(activity, getString(R.string.toast_edition_deleted_failure));
                        ReaderManager.reportError(contentException);
                    }
                };

                //If edition is downloaded, delete
                ReaderManagerInstance.getInstance().getEditionManager().remove(readerFrag.getPageCollection(), editionDeleteListener);
            } else {
                //Request edition download
                IContentManager.IContentProgressListener editionDownloadListener = new IContentManager.IContentProgressListener() {
                    @Override
                    public void deliverContent(IContent iContent) {
                        Log.d(TAG, "Downloaded and unzipped: " + iContent.getUrl());
                    }

                    @Override
                    public void failed(ContentException contentException) {
                        ReaderManager.reportError(contentException);
                    }

                    @Override
                    public void progressUpdate(String editionGuid, int progress, PSEditionManager.PSDownloadState psDownloadState) {
                        Log.d(TAG, "Downloaded: " + progress + '%');
                    }
                };
                // Download progress and completion are only logged; failures are reported.
                ReaderManagerInstance.getInstance().getEditionManager().get(readerFrag.getPageCollection(), editionDownloadListener);
            }
        } catch (Exception ex) {
            onContentException(ex);
        }
    }

    /**
     * Adds a bookmark for mCurrentPage in the open collection; its callback does nothing on
     * success or failure.
     */
    protected void downloadPage() {
        try {
            // Bookmark the current page
            IContentManager.IContentListener bookmarkCallback = new IContentManager.IContentListener() {
                @Override
                public void deliverContent(IContent lPageCollection) {
                }

                @Override
                public void failed(ContentException contentException) {
                }
            };
            // Needs readerFrag; a null reader throws and the error is reported.
            ReaderManagerInstance.getInstance().getBookmarkManager().addBookmark(mCurrentPage, readerFrag.getPageCollection().getId(), false, bookmarkCallback);
        } catch (Throwable ex) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    @Override
    public void onDestroyView() {
        // Cleanup runs after the superclass; failures are printed and ignored.
        super.onDestroyView();
        try {
            if (mRequestedEditionGuid != null) {
                // Saves mCurrentPage, the page last reported by page actions, with the requested
                // edition guid so onViewCreated can reopen it.
                ReaderDataHolder.getInstance().saveData(ReaderDataHolder.getLastViewEditionKey(), new LastVisitedEdition(mRequestedEditionGuid, mCurrentPage));
            }
            if (mUiHandler != null) {
                // Removing all callbacks cancels pending page jumps and banner updates before the
                // handler is dropped.
                mUiHandler.removeCallbacksAndMessages(null);
                mUiHandler = null;
            }
            // After this newInstance creates a new fragment.
            readerFragment = null;
            ReaderManagerInstance.getInstance().getActionManager().disableObserver(this);
            // Observer is disabled and removed, undoing setupReader's registration.
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
            // Clears the PDF library's action intercept callback.
            ActionUtils.getInstance().setActionInterceptCallback(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    // ----------------------------------------------------------------
    // Showing Advert on Page/Multi-Page Placeholder
    // ----------------------------------------------------------------

    private boolean isHideAdsBanner() {
        // True only on a phone in landscape; the banner is then always hidden.
        return getActivity() != null && DeviceUtils.isPhone(getActivity()) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Applies a requested banner visibility, forced to GONE on phones in landscape, and posts it
     * only when it differs from the current one.
     */
    protected void updateBannerVisibility(final int visibility) {
        try {
            if (mUiHandler != null && isAdded() && getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                // Hide landscape advert banner for phone users
                int newVisibility = visibility;
                if (isHideAdsBanner()) {
                    newVisibility = View.GONE;
                }

                // Example: VISIBLE requested on a phone in landscape becomes GONE; if the
                // container is already GONE nothing is posted.
                if (mBannerContainer != null && mBannerContainer.getVisibility() != newVisibility) {
                    final int finalVisibility = newVisibility;
                    // Posted to the UI handler and rechecked there, as the activity may finish
                    // before it runs.
                    mUiHandler.post(() -> {
                        try {
                            if (isAdded() && getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                if (mBannerContainer != null) {
                                    mBannerContainer.setVisibility(finalVisibility);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Error updating banner visibility: " + e.getMessage(), e);
                        }
                    });
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error in updateBannerVisibility: " + ex.getMessage(), ex);
        }
    }


    /**
     * Offline always hides the banner. Online, only page 0 in landscape hides it: page 0 in
     * portrait or page 3 in landscape returns true.
     */
    protected boolean shouldShowBanner() {
		if (getActivity() != null && NetworkUtils.isConnected(getActivity())) {
			return mCurrentPage != 0 || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		}
		return false;
    }

	/**
	 * Pages 0 and 1 both count here, unlike shouldShowBanner, which checks page 0 only.
	 */
	private boolean isPageZeroInLandscape() {
		if (getActivity() != null) {
			return (mCurrentPage == 0 || mCurrentPage == 1) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		}
		return false;
	}

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // The cast truncates: 10 dp at density 2.625 gives 26.25 and returns 26.
        return (int) (dp * density);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Posts a "paper" action event with empty parameters on every resume.
        ActionEventBus.sendActionEvent(new ActionEvent("paper", new HashMap<>(), null));
    }
    private void showDeviceOfflineSnackbar() {
        try {
            // Check connectivity
            if (getActivity() == null || NetworkUtils.isConnected(getActivity())) {
                return; // Internet available, no snackbar
            }

            // Get root view safely - prefer fragment's own view
            View rootView = getView();
            // Falls back to the activity's content view when the fragment has no view yet.
            if (rootView == null && getActivity() != null) {
                rootView = getActivity().findViewById(android.R.id.content);
            }

            // Without a root view no snackbar is shown.
            if (rootView != null) {
                // Show the snackbar with the activity context
                com.sollario.peltato.ui.utils.UiUtilsKt.showNoInternetSnackbar(
                        rootView,
                        getActivity(),
                        88
                );
            }
        } catch (Exception e) {
            // Snackbar failures are printed and ignored.
            e.printStackTrace();
        }
    }
}
