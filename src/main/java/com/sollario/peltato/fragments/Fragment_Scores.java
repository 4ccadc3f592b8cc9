/*
 * Shows a section's scores, either as a list of games or, when the chosen day carries a link, as a
 * web page in the same screen. setupViews finds the views and prepares the WebView and banner
 * slot. setupContent then fills the list from a ScoresFrontModel cached in MyDataHolder under the
 * section link. If nothing is cached, downloadFeed fetches it and sectionDownloaded reads the
 * cache again. The radio group picks which ScoreModel in the model's scores list is shown. The
 * background download helper is paused while this fragment downloads and is resumed when the
 * content is populated or the download fails.
 */
package com.sollario.peltato.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.activities.Activity_WebviewHolder;
import com.sollario.peltato.adapters.Adapter_Scores;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.LocalStorageJavaScriptInterface;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.models.DividerModel;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.scores.GameModel;
import com.sollario.peltato.models.scores.ScoreModel;
import com.sollario.peltato.models.scores.ScoresFrontModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.OneTrustUtilities;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.peltato.widgets.HeaderItemDecoration;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

public class Fragment_Scores extends Fragment_Basic implements OmnitureTracking.TrackingInterface {

    /**
     * Holds up to three day buttons; each button's position maps to an index in
     * mScoresFrontModel.scores.
     */
    protected RadioGroup mRadioGroup;
    /**
     * Child 0 holds the game list and child 1 holds the WebView; onDateSelected switches between
     * them.
     */
    protected ViewFlipper mViewFlipper;
    protected WebView mWebView;
    protected RecyclerView mRecyclerView;
    protected Adapter_Scores mAdapter;
    protected TextView mTitleTV;
    protected View mSpinner;

    /**
     * Parent layout for the banner ad; when it is missing, no banner view holder is created and
     * loadBannerAd does nothing.
     */
    protected RelativeLayout mAdContainerFL;
    protected PubAdvertVH mBannerAdVH;
    protected AdSize adSize;

    /**
     * Must be set before setupContent runs; its link is the key into MyDataHolder and its title
     * labels the screen and the ad.
     */
    public SectionModel mSectionModel;
    public ScoresFrontModel mScoresFrontModel;
    protected ScoreModel mScoreModel;
    /**
     * Index of the selected day in mScoresFrontModel.scores; it is reused when content is rebuilt,
     * so the same day stays selected after a download.
     */
    protected int mScorePos = 0;
    /**
     * Passed to the banner view holder on each ad load; it is updated from the user-visible hint.
     */
    protected boolean mIsVisible = true;

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        // Each view is optional; a missing id leaves its field null, and the later steps check for
        // null before using it.
        try {
            mTitleTV = (TextView) view.findViewById(R.id.layout_textview_title);
            mRadioGroup = (RadioGroup) view.findViewById(R.id.layout_radiogroup);
            if (mRadioGroup != null) {
                mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        onDateSelected(radioGroup, i);
                    }
                });
            }
            mViewFlipper = (ViewFlipper) view.findViewById(R.id.layout_viewflipper);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.layout_recyclerview);
            mWebView = (WebView) view.findViewById(R.id.layout_webview);
            if (mWebView != null) {
                // Configured here during view setup, before any day selection can call loadUrl on
                // it.
                setupWebView();
            }
            mAdContainerFL = (RelativeLayout)view.findViewById(R.id.layout_bannerad);
            if (mAdContainerFL != null) {
                // Extra-large tablets get a leaderboard banner and every other device gets a
                // standard banner; loadBannerAd reuses this size.
                if (DeviceUtils.isXLargeTablet(getContext())) adSize = AdSize.LEADERBOARD;
                else adSize = AdSize.BANNER;
                mBannerAdVH = new PubAdvertVH(mAdContainerFL, adSize);
                mBannerAdVH.mShowTitle = false;
                // Lets the view holder hide the slot when no ad loads.
                mBannerAdVH.hideOnFail = true;
                if (mBannerAdVH.mAdContainerFL != null) {
                    RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) mBannerAdVH.mAdContainerFL.getLayoutParams();
                    // Clears the holder's bottom margin so the banner sits flush in this layout.
                    adParams.bottomMargin = 0;
                }
            }
            mSpinner = view.findViewById(R.id.layout_spinnercontainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        try {
            // The adapter has to exist before populateAdapter, which only fills mAdapter when it
            // is non-null.
            setupAdapter();
            if (mSectionModel != null) {
                if (mTitleTV != null) mTitleTV.setText(mSectionModel.title);
                Object obj = MyDataHolder.getInstance().getData(mSectionModel.link);
                // Anything cached under the link that is not a ScoresFrontModel is ignored, and
                // the feed is downloaded instead.
                if (obj instanceof ScoresFrontModel) mScoresFrontModel = (ScoresFrontModel)obj;

                if (mScoresFrontModel != null) {
                    setupRadioButtons();
                    // Throws if mScorePos is past the end of scores; the catch below then stops
                    // the rest of this method, including the ad load.
                    mScoreModel = mScoresFrontModel.scores.get(mScorePos);
                    populateAdapter();
                    displaySpinner(false);
                } else {
                    downloadFeed();
                }
                // The banner is loaded on both paths, so it does not wait for the download.
                loadBannerAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setupRadioButtons() {
        try {
            if (!isAdded() || getActivity() == null) return;
            int size = mScoresFrontModel.scores.size();
            // Indices 0 and 1 go to the first two buttons and every later index goes to the third.
            // For example, with four entries the fourth title overwrites the third on that button.
            for (int i = 0; i < size; i++) {
                ScoreModel model = mScoresFrontModel.scores.get(i);
                Integer id;
                switch (i) {
                    case 0:
                        id = R.id.layout_radioone;
                        break;
                    case 1:
                        id = R.id.layout_radiotwo;
                        break;
                    default:
                        id = R.id.layout_radiothree;
                        break;
                }
                RadioButton btn = (RadioButton)mRadioGroup.findViewById(id);
                if (btn != null) {
                    btn.setText(model.title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onDateSelected(RadioGroup group, int checkedId) {
        try {
            if (!isAdded() || getActivity() == null) return;
            // The reverse of setupRadioButtons: any checked id other than the first two buttons
            // selects index 2.
            switch(checkedId) {
                case R.id.layout_radioone:
                    mScorePos = 0;
                    break;
                case R.id.layout_radiotwo:
                    mScorePos = 1;
                    break;
                default:
                    mScorePos = 2;
                    break;
            }
            mScoreModel = mScoresFrontModel.scores.get(mScorePos);
            // A day that has a link is shown in the WebView with the consent string added to the
            // URL. Otherwise the native list is rebuilt.
            if (!TextUtils.isEmpty(mScoreModel.link)) {
                mViewFlipper.setDisplayedChild(1);
                String url = OneTrustUtilities.forgeConsentUrl(mScoreModel.link, OneTrustUtilities.getOTConsentString(getContext()));
                mWebView.loadUrl(url);
            } else {
                mViewFlipper.setDisplayedChild(0);
                // Scrolls to the top before repopulating, so the new day does not open at the old
                // day's scroll offset.
                if (mRecyclerView != null) mRecyclerView.getLayoutManager().scrollToPosition(0);
                populateAdapter();
                // Only the list path signals the activation listener; the web path does not.
                if (mOmnitureActivationListener != null) {
                    mOmnitureActivationListener.listenerVerdict(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setupWebView() {
        try {
            if (!isAdded() || getActivity() == null) return;
            if (mWebView != null) {
                WebSettings webSettings = mWebView.getSettings();
                webSettings.setUseWideViewPort(false);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
                webSettings.setDatabaseEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setLoadsImagesAutomatically(true);
                // The cache mode is chosen once, at setup. When online, pages always come from the
                // network; when offline, cached copies are used where they exist.
                if (NetworkUtils.isConnected(getActivity())) {
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                } else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }

                webSettings.setAllowFileAccess(true);
                // Pages loaded here can call this object from JavaScript under the name
                // LocalStorage.
                mWebView.addJavascriptInterface(new LocalStorageJavaScriptInterface(getActivity()), "LocalStorage");

                mWebView.setWebChromeClient(new WebChromeClient());

                // A plain WebViewClient keeps link navigation inside this WebView rather than
                // handing it to another app.
                mWebView.setWebViewClient(new WebViewClient());

                String loggedOutAgent = getResources().getString(R.string.webview_useragent_loggedout);
                String userId = User.retrieveUserId(getActivity());
                String emailAddress = User.getUserData(getActivity(), "emailAddress");

                // Signed-in state counts as either a user id other than the "UNKNOWN_USER"
                // placeholder, or any saved email address. Either one selects the signed-in agent
                // string.
                if ((!TextUtils.isEmpty(userId) && !userId.equals("UNKNOWN_USER"))
                        || (!TextUtils.isEmpty(emailAddress))) {
                    webSettings.setUserAgentString(getResources().getString(R.string.webview_useragent));
                } else {
                    webSettings.setUserAgentString(loggedOutAgent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setupLayoutManager() {
        try {
            if (mRecyclerView != null) {
                RecyclerView.LayoutManager layoutManager;
                // Phones and smaller tablets get a single-column list; extra-large tablets get a
                // grid whose column count comes from getSpanCount.
                if (!DeviceUtils.isXLargeTablet(mApplication)) {
                    layoutManager = new LinearLayoutManager(getActivity());
                } else {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), getSpanCount());
                    layoutManager = gridLayoutManager;
                    GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Games and dividers take one column each, and every other row spans
                            // the full width. For example, in landscape with 3 columns, three
                            // games share a row while a header fills its own row. The lookup reads
                            // mAdapter.mList when it runs, so it follows later changes to the
                            // adapter.
                            if (mAdapter.getItemCount() > 0) {
                                Object obj = mAdapter.mList.get(position);
                                if (obj instanceof GameModel
                                        || obj instanceof DividerModel) {
                                    return 1;
                                }
                            }
                            return gridLayoutManager.getSpanCount();
                        }
                    };
                    gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
                }
                mRecyclerView.setLayoutManager(layoutManager);
                // This method runs on every populate and every configuration change, so old
                // decorations are removed first to keep exactly one header decoration.
                while (mRecyclerView.getItemDecorationCount() > 0) {
                    mRecyclerView.removeItemDecorationAt(0);
                }
                RecyclerView.ItemDecoration decoration = new HeaderItemDecoration(mRecyclerView, mAdapter);
                mRecyclerView.addItemDecoration(decoration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any orientation other than portrait, including an undefined one, gives 3 columns.
     */
    protected int getSpanCount() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return 2;
        } else {
            return 3;
        }
    }

    protected void setupAdapter() {
        try {
            if (!isAdded() || getActivity() == null) return;
            mAdapter = new Adapter_Scores();
            // Row clicks are routed to onCoreItemClicked, which reads the GameModel from the
            // clicked view's tag.
            mAdapter.mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCoreItemClicked(view);
                }
            };
            // Assumes the recycler view was found in setupViews; if it is null, the exception is
            // caught and printed.
            mRecyclerView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onCoreItemClicked(View view) {
        try {
            if (!isAdded() || getActivity() == null) return;
            if (view != null) {
                Object obj = view.getTag(R.id.tag_metaItem);
                // Only views tagged with a GameModel react; other rows ignore clicks.
                if (obj instanceof GameModel) {
                    GameModel model = (GameModel)obj;
                    if (!TextUtils.isEmpty(model.link)) {
                        Intent intent = new Intent(getActivity(), Activity_WebviewHolder.class);
                        // Opens the game link in a separate web activity with the wide viewport
                        // enabled, which the in-fragment WebView turns off.
                        intent.putExtra("loadThisFragment", Fragment_Webview.class.getName());
                        intent.putExtra("webviewurl", model.link);
                        intent.putExtra("webviewwideviewport", true);
                        getActivity().startActivity(intent);

                        // The click is tracked with the omniture data of the day currently
                        // selected, not of the game itself.
                        OmnitureTracking.trackWebLink(model.link, mScoreModel.omniture, PeltatoEnums.OmnitureSource.App, null);
                    } else {
                        displayToast(getActivity().getString(R.string.scores_nogamelink), false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void populateAdapter() {
        try {
            if (!isAdded() || getActivity() == null) return;
            if (mAdapter != null) {
                // The layout manager is rebuilt before the contents, so the span lookup and header
                // decoration match the adapter about to be filled.
                setupLayoutManager();
                mAdapter.mScoreModel = mScoreModel;
                // The adapter builds its rows from the selected day and the current orientation in
                // setupAdapterContents, and only then is it told the data changed.
                mAdapter.mOrientationLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                mAdapter.setupAdapterContents();
                mAdapter.notifyDataSetChanged();
            }
            if (mApplication != null && mApplication.mBackgroundDownloadHelper != null) {
                // Resumes the background downloads paused in downloadFeed, both on a fresh load
                // and on later repopulates.
                mApplication.mBackgroundDownloadHelper.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void downloadFeed() {
        try {
            if (!isAdded() || getActivity() == null) return;
            if (mApplication != null && mApplication.mBackgroundDownloadHelper != null) {
                // Background downloads are paused while this feed downloads; sectionDownloaded,
                // populateAdapter or onDownloadFailed resume them.
                mApplication.mBackgroundDownloadHelper.onPause(false);
            }
            displaySpinner(true);
            Listeners.Listener_CoreDownload listener = new Listeners.Listener_CoreDownload() {
                @Override
                public void downloadUrl(String url) {

                }

                @Override
                public void downloadSuccessful() {
                    sectionDownloaded();
                }

                @Override
                public void downloadFailed(String url, BaseError error) {
                    onDownloadFailed(url, error);
                }
            };
            // A successful download is expected to store the model in MyDataHolder under
            // mSectionModel.link, where sectionDownloaded looks it up.
            mApplication.mDownloadsHelper.downloadScores(getContext(), "nv4_sections", mSectionModel, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void sectionDownloaded() {
        // The callback may arrive off the main thread, so all view work is moved onto the UI
        // thread.
        PSThreadManager.getInstance().submitOnUiThread(() -> {
            try {
                if (!isAdded() || getActivity() == null) return;
                Object obj = MyDataHolder.getInstance().getData(mSectionModel.link);
                if (obj instanceof ScoresFrontModel) {
                    mScoresFrontModel = (ScoresFrontModel)obj;
                    setupRadioButtons();

                    // Uses the stored mScorePos, so a selection made before the download finished
                    // is kept.
                    mScoreModel = mScoresFrontModel.scores.get(mScorePos);
                    populateAdapter();

                    // Tracking is signalled with this fragment's id, and only after real content
                    // has been shown.
                    if (mReadyToTrack != null) mReadyToTrack.ready(Integer.toString(getId()));
                } else if (mApplication != null && mApplication.mBackgroundDownloadHelper != null) {
                    mApplication.mBackgroundDownloadHelper.onResume();
                }
                displaySpinner(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    protected void onDownloadFailed(String url, BaseError error) {
        try {
            // Runs before the attachment check, so background downloads are resumed even if the
            // fragment has already left its activity.
            if (mApplication != null && mApplication.mBackgroundDownloadHelper != null) {
                mApplication.mBackgroundDownloadHelper.onResume();
            }
            if (!isAdded() || getActivity() == null) return;
            displayToast(error.getUserMsg(getActivity()), false);
            displaySpinner(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loadBannerAd() {
        try {
            if (!isAdded() || getActivity() == null) return;
            if (mBannerAdVH != null) {
                Resources res = getActivity().getResources();
                int pageBackground = res.getColor(R.color.grey_peltato_pagebg);

                // Builds the ad model from the section title, the chosen banner size and the page
                // background colour, so the slot blends with the page.
                BannerCubeAdvertVH.RecyclerAdvert model = new BannerCubeAdvertVH.RecyclerAdvert("", mSectionModel.title, adSize, pageBackground, 0);
                mBannerAdVH.mIsVisible = mIsVisible;
                mBannerAdVH.bindDatatoViewHolder(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public OmnitureModel getOmniture() {
        // Returns null until a day is selected or if that day has no omniture data.
        if (mScoreModel != null && mScoreModel.omniture != null) {
            return mScoreModel.omniture;
        } else {
            return null;
        }
    }

    @Override
    public String getAppLinkPage() {
        if (mSectionModel != null) {
            return mSectionModel.title;
        } else {
            return null;
        }
    }

    public Listeners.ReadyToTrackListener mReadyToTrack;
    @Override
    public Listeners.ReadyToTrackListener getTrackingListener() {
        return mReadyToTrack;
    }

    @Override
    public void setTrackingListener(Listeners.ReadyToTrackListener listener) {
        mReadyToTrack = listener;
    }

    public Listeners.Listener_SimpleInterface mOmnitureActivationListener;
    public Listeners.Listener_SectionFrontDataModified mSectionFrontDataListener;

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only ads of type AdManagerAdView are paused and resumed; other kinds of ad are left
            // alone.
            if (mBannerAdVH != null && mBannerAdVH.getAdvert() instanceof AdManagerAdView) {
                AdManagerAdView adView = (AdManagerAdView)mBannerAdVH.getAdvert();
                adView.resume();
            }
            if (mWebView != null) {
                mWebView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            if (mBannerAdVH != null && mBannerAdVH.getAdvert() instanceof AdManagerAdView) {
                AdManagerAdView adView = (AdManagerAdView)mBannerAdVH.getAdvert();
                adView.pause();
            }
            if (mWebView != null) {
                mWebView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        try {
            if (mBannerAdVH != null) mBannerAdVH.removeAdverts();
            if (mWebView != null) {
                // Removes every child of the WebView's parent, not only the WebView, before
                // tearing the WebView down.
                ViewGroup vG = (ViewGroup) mWebView.getParent();
                vG.removeAllViews();
                mWebView.clearHistory();
                mWebView.clearCache(false);
                // Loads a blank page first so the old page stops before the WebView is paused and
                // destroyed.
                mWebView.loadUrl("about:blank");
                mWebView.onPause();
                mWebView.removeAllViews();
                mWebView.destroyDrawingCache();
                mWebView.destroy();
                // Nulling the field makes the later lifecycle methods skip the destroyed WebView.
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (mAdapter != null) {
                // The layout manager is rebuilt so the grid column count follows the new
                // orientation; newConfig is read because the resources may not yet reflect it.
                setupLayoutManager();
                mAdapter.mOrientationLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
                mAdapter.setupAdapterContents();
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // Each time the fragment becomes visible to the user, the banner is requested again
            // with the updated flag.
            mIsVisible = getUserVisibleHint();
            if (mIsVisible) loadBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void displaySpinner(boolean display) {
        try {
            if (!isAdded() || getActivity() == null) return;
            // The visibility change is posted through mHandler so that callers on any thread are
            // served. The fragment may detach between posting and running, so the check is
            // repeated inside.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!isAdded() || getActivity() == null) return;
                        if (mSpinner != null) {
                            int visibility = display ? View.VISIBLE : View.GONE;
                            mSpinner.setVisibility(visibility);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_scores;
    }
}
