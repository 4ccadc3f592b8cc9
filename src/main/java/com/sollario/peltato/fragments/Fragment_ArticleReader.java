/*
 * Displays one reader (e-edition) article. It fills an HTML asset template with the article body,
 * ad unit IDs, share link, subscriber state and theme, and loads the result into a WebView. It
 * then sets up the native views around it: deck, label, updated-story banner, review and news
 * boxes, media buttons and a cube advert. setupViews binds and configures the views first;
 * populateArticle then reads the template from disk and posts all view changes to the UI thread
 * through PSThreadManager. Link taps in the article, review and news WebViews all pass through
 * handleOverridenUrls. The gallery, video and updated-story actions download data into
 * MyDataHolder, then read it back by key to open the next screen. The lifecycle callbacks pause,
 * resume and tear down the three WebViews and the cube advert.
 */
package com.sollario.peltato.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.activities.Activity_WebviewHolder;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.NativeShareHijacker;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.models.ImageModel;
import com.sollario.peltato.models.PhotoModel;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.ReaderArticleModel;
import com.sollario.peltato.models.SearchModule;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.reader.ReaderUtils;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.peltato.viewholder.WebAdvertVH;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Many fields used here come from Fragment_ArticleBase: mStubModel, mApplication, mImageView,
 * mImageContainer, mHandler, mIsVisible and the header text views. Several methods cast mStubModel
 * to ReaderArticleModel without checking, so this fragment expects to be given reader articles.
 */
public class Fragment_ArticleReader extends Fragment_ArticleBase {
    /**
     * Main article body. It stays null when the layout has no R.id.layout_content, and it is set
     * back to null in onDestroyView and onDestroy, so most uses check it first.
     */
    protected WebView mContent;
    protected TextView mDeck;
    protected TextView mMyTownLabel;

    protected TextView mVideoDetailTV;
    protected ImageView mVideoDetailIV;
    protected LinearLayout mNewsBox;
    protected WebView mNewsBoxWV;
    /**
     * The fully filled article page as last handed to mContent.
     */
    protected String mHtmlBase;
    /**
     * Template text read by loadHtmlString and then rewritten in place by populateArticle's
     * replace calls. Each loadHtmlString call reassigns it from the asset, so every populate pass
     * starts from unfilled placeholders.
     */
    protected String mHtml;
    protected ViewFlipper mViewFlipper;
    protected LinearLayout mButtonContainer;
    protected View mPlayBtnContainer;
    protected RelativeLayout mSpinner;
    /**
     * Overlay inside the image container, made visible only when the related video has a non-empty
     * link.
     */
    protected View gradientView;
    /**
     * Banner shown only when the article has an updateTag; tapping it fetches the updated version
     * through updatedStoryClicked.
     */
    protected View mUpdatedStory;

    protected LinearLayout mReviewBox;
    protected TextView mReviewBoxTitle;
    protected LinearLayout mReviewStarContainer;
    protected LinearLayout mReviewWebViewContainer;
    protected WebView mReviewBoxWB;

    /**
     * Holder of the medium-rectangle cube advert; it stays null when the layout has no
     * R.id.layout_cubead, and loadCube then does nothing.
     */
    protected View mCubeAdContainer;
    protected BannerCubeAdvertVH mCubeAdVH;

    @Override
    protected void setupViews(View v, Bundle savedInstanceState)
    {
        // mImageContainer and mImageView, used below, are never assigned in this class, so they
        // must already be set when the base setup returns.
        super.setupViews(v,savedInstanceState);

        // An exception in any lookup skips every step after it, so the later fields keep null, and
        // the null checks in the other methods then skip those views.
        try {
            mButtonContainer = (LinearLayout) v.findViewById(R.id.layout_btn_container);
            mDeck = (TextView) v.findViewById(R.id.layout_textview_deck);
            mUpdatedStory = v.findViewById(R.id.articleupdater);
            mMyTownLabel = (TextView) v.findViewById(R.id.layout_mytown_label);
            if(mUpdatedStory!=null){
                mUpdatedStory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updatedStoryClicked();
                    }
                });
            }
            mViewFlipper = (ViewFlipper) v.findViewById(R.id.layout_viewflipper);

            mContent = v.findViewById(R.id.layout_content);
            if(mContent!=null){
                // Settings must be in place before content loads; populateArticle loads the body
                // only after setupViews has run this.
                setWebSettings(mContent);
            }
            
            mReviewBox  = (LinearLayout) v.findViewById(R.id.reviewbox_container);
            if(mReviewBox!=null){
                // The title and stars are searched inside the review box, but the review WebView
                // container is searched in the whole layout, so it may sit outside the box.
                mReviewBoxTitle = (TextView) mReviewBox.findViewById(R.id.reviewbox_title);
                mReviewStarContainer = (LinearLayout) mReviewBox.findViewById(R.id.reviewbox_star);
            }
            mReviewWebViewContainer = v.findViewById(R.id.reviewbox_webview_container);
            if(mReviewWebViewContainer!=null){
                mReviewBoxWB = (WebView) mReviewWebViewContainer.findViewById(R.id.reviewbox_contents);
            }
            mNewsBox  = (LinearLayout) v.findViewById(R.id.newsbox_container);
            if(mNewsBox!=null){
                mNewsBoxWV = (WebView) mNewsBox.findViewById(R.id.newsbox_contents);
            }


            mCubeAdContainer =  v.findViewById(R.id.layout_cubead);
            if(mCubeAdContainer!=null){
                mCubeAdVH = new WebAdvertVH(mCubeAdContainer, AdSize.MEDIUM_RECTANGLE);
                // The title is pulled flush to the top of the advert; the cast assumes its parent
                // is a RelativeLayout.
                if(mCubeAdVH.mTitleTV!=null){
                    RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams)mCubeAdVH.mTitleTV.getLayoutParams();
                    titleLayoutParams.topMargin = 0;
                }
            }

            // The spinner, gradient and play button are found only inside the image container;
            // without one they stay null.
            if(mImageContainer!=null){
                mSpinner = mImageContainer.findViewById(R.id.layout_spinner);
                gradientView = mImageContainer.findViewById(R.id.gradient_view);
                mPlayBtnContainer = mImageContainer.findViewById(R.id.layout_playbtn_container);
            }

            if(mImageView!=null) {
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openImageSingleGallery();
                    }
                });
            }

            // The label's size follows the user's text size setting, starting from the details
            // size resource.
            if(mMyTownLabel!=null)
                setUserTextSize(mMyTownLabel,getActivity().getResources().getInteger(R.integer.article_textsize_details));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Picks article_tablet.html on extra-large tablets and article.html otherwise, then reads it
     * asynchronously. The caller's listener runs only from onSuccess; no failure path is forwarded
     * here.
     */
    protected void loadHtmlString(final Listeners.Listener_DiskAccess listener){
        try{
            String assetFile = "article.html";
            if(DeviceUtils.isXLargeTablet(mApplication)){
                assetFile = "article_tablet.html";
            }


            Listeners.Listener_DiskAccess diskListener = new Listeners.Listener_DiskAccess() {
                @Override
                public void onSuccess(String result) {
                    // The text is stored before the listener is called because populateArticle's
                    // callback edits mHtml rather than its own argument.
                    mHtml = result;
                    listener.onSuccess(mHtml);
                }
            };
            PeltatoUtils.loadAssetTextAsString(getActivity(), assetFile, diskListener);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Set in onAttach; populateArticle's template callback reads the ad unit string through it.
     */
    private Context mContext = null;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected void populateArticle(){
        // The base population runs first. The unchecked cast below throws for a stub that is not a
        // ReaderArticleModel; the outer catch then only prints the error, and nothing from this
        // method is shown.
        super.populateArticle();
        try{
            if(mStubModel!=null) {
                final ReaderArticleModel readerStub = (ReaderArticleModel) mStubModel;
                loadHtmlString(new Listeners.Listener_DiskAccess() {
                    @Override
                    public void onSuccess(String result) {
                        // The body is captured now but inserted later, on the UI thread, after
                        // every other placeholder has been filled.
                        final String content = readerStub.content;

                        // {DEVICE} in the ad unit string becomes "androidtab" on extra-large
                        // tablets and "android" otherwise, and both MPU slots receive the same ID.
                        String mpu1_adUnitId = mContext.getString(R.string.ad_unit_id_storywindow);
                        String deviceType = DeviceUtils.isXLargeTablet(mApplication)?"androidtab":"android";
                        mpu1_adUnitId = mpu1_adUnitId.replace("{DEVICE}",deviceType);
                        mHtml = mHtml.replace("{{{MPU1ADUNITID}}}", mpu1_adUnitId);
                        mHtml = mHtml.replace("{{{MPU2ADUNITID}}}", mpu1_adUnitId);

                        // With no share link, the {{page_url}} placeholder is left in the page
                        // untouched.
                        if(!TextUtils.isEmpty(mStubModel.shareLink)) {
                            mHtml = mHtml.replace("{{page_url}}", mStubModel.shareLink);
                        }
                        // sub_type becomes "subscriber" or "nonsubscriber"; {{ppid}} is filled
                        // only for logged-in users, so for others it stays as written.
                        boolean isLoggedIn = User.isLoggedIn();
                        String type = isLoggedIn?"subscriber":"nonsubscriber";
                        mHtml = mHtml.replace("{{sub_type}}", type);
                        if(isLoggedIn) {
                            mHtml = mHtml.replace("{{ppid}}", User.getPPID(mContext));
                        }
                        // The news and review boxes show in their own views (sortNewsBox, sortReviewBox), not in the template's slots.
                        mHtml = mHtml.replace("<div class=\"reviewBox\">{NEWSBOX}</div>", "").replace("<div class=\"reviewBox\">{REVIEWBOX}</div>", "");
                        // The older screens follow the device's night mode (AppTheme is DayNight), as the current viewer's page does for the system theme.
                        mHtml = mHtml.replace("{{{DARKMODE}}}", "theme_device_system");

                        // The fragment may have been detached while the asset was being read, so
                        // the view work re-checks isAdded, the activity and mContent before
                        // touching anything.
                        PSThreadManager.getInstance().submitOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(isAdded() && getActivity()!=null && mContent!=null) {
                                    if (!TextUtils.isEmpty(content)) {
                                        // The body goes in last, so placeholder-like text inside
                                        // the article (for example a literal {{sub_type}}) is
                                        // never itself replaced.
                                        mHtml = mHtml.replace("{content}", content);

                                        int mTextResizeLevel = User.TEXTRESIZE_VALUE;
                                        mHtmlBase = mHtml;
                                        if (isAdded() && getActivity() != null && mContent != null) {
                                            mContent.setVisibility(View.VISIBLE);
                                            try {
                                                mContent.loadDataWithBaseURL("file:///android_asset/", mHtmlBase, "text/html", "UTF-8", null);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        // An empty body blanks the WebView and makes it INVISIBLE
                                        // rather than GONE, so it still takes up its layout space.
                                        mContent.loadUrl("");
                                        mContent.setVisibility(View.INVISIBLE);
                                    }
                                    // The breaking-news label is always hidden for reader
                                    // articles.
                                    if (mBreakingTV != null) {
                                        mBreakingTV.setVisibility(View.GONE);
                                    }
                                    if (mImageContainer != null) {
                                        ReaderArticleModel model = (ReaderArticleModel) mStubModel;
                                        if (model.relatedVideo != null && !model.relatedVideo.link.isEmpty()) {
                                            // The gradient is only ever switched on here; when
                                            // there is no video link it keeps whatever visibility
                                            // the layout gave it.
                                            gradientView.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    if (mMyTownLabel != null) {
                                        // The label text comes straight from the model and the
                                        // view is hidden when the label is empty.
                                        if (!TextUtils.isEmpty(((ReaderArticleModel) mStubModel).label)) {
                                            mMyTownLabel.setVisibility(View.VISIBLE);
                                            mMyTownLabel.setText((((ReaderArticleModel) mStubModel).label));
                                        } else {
                                            mMyTownLabel.setVisibility(View.GONE);
                                        }
                                    }

                                    if (mUpdatedStory != null) {
                                        // Visibility depends only on whether updateTag is
                                        // non-empty; the tag itself is used later to build the
                                        // fetch URL.
                                        boolean showUpdated = !TextUtils.isEmpty(readerStub.updateTag);
                                        int visibility = showUpdated ? View.VISIBLE : View.GONE;
                                        mUpdatedStory.setVisibility(visibility);
                                    }
                                    if (mDeck != null) {
                                        if (!TextUtils.isEmpty(readerStub.deck)) {
                                            // The deck may contain markup, so it is rendered as
                                            // HTML; an empty deck clears the text and collapses
                                            // the view.
                                            mDeck.setText(Html.fromHtml(readerStub.deck));
                                            mDeck.setVisibility(View.VISIBLE);
                                        } else {
                                            mDeck.setText("");
                                            mDeck.setVisibility(View.GONE);
                                        }
                                    }

                                    // Each box loads its own asset template and fills its WebView
                                    // separately from the main body.
                                    sortReviewBox(readerStub);
                                    sortNewsBox(readerStub);

                                    // All media buttons share one listener; onMediaBtnClicked
                                    // tells them apart by view ID.
                                    View.OnClickListener mOnClickListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            onMediaBtnClicked(v);
                                        }
                                    };

                                    if (readerStub.relatedVideo != null) {
                                        // This appears whenever a relatedVideo object exists, even
                                        // if its link is empty; a tap then does nothing, because
                                        // onMediaBtnClicked ignores an empty ID.
                                        mPlayBtnContainer.setVisibility(View.VISIBLE);
                                        mPlayBtnContainer.setOnClickListener(mOnClickListener);
                                    }

                                    if (mButtonContainer != null) {
                                        // The container is cleared first so that a repeated
                                        // population does not stack duplicate buttons.
                                        mButtonContainer.removeAllViews();
                                        // When offline, no media buttons are added at all.
                                        if (NetworkUtils.isConnected(mApplication)) {
                                            if (!TextUtils.isEmpty(readerStub.relatedGallery)) {
                                                ImageView galleryView = createCircleBtn(R.drawable.ic_edition_photo, R.id.layout_btn_gallery, mOnClickListener);
                                                if (galleryView != null) {
                                                    mButtonContainer.addView(galleryView);
                                                }
                                            }
                                            if (readerStub.relatedVideo != null) {
                                                ImageView galleryView = createCircleBtn(R.drawable.ic_play_new, R.id.layout_btn_play, mOnClickListener);
                                                if (galleryView != null) {
                                                    mButtonContainer.addView(galleryView);
                                                    // Buttons are added in the order gallery, play,
                                                    // link, and only a button that is not first gets a
                                                    // left margin. With gallery and video, the video
                                                    // button gets the margin; with video alone, it gets
                                                    // none.
                                                    if (mButtonContainer.getChildCount() > 1) {
                                                        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) galleryView.getLayoutParams();
                                                        parms.leftMargin = getResources().getDimensionPixelSize(R.dimen.basedimen_2);
                                                        galleryView.setLayoutParams(parms);
                                                    }
                                                }
                                            }
                                            if (!TextUtils.isEmpty(readerStub.medialink)) {
                                                ImageView shareView = createCircleBtn(R.drawable.ic_edition_link, R.id.layout_btn_link, mOnClickListener);
                                                if (shareView != null) {
                                                    mButtonContainer.addView(shareView);
                                                    if (mButtonContainer.getChildCount() > 1) {
                                                        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) shareView.getLayoutParams();
                                                        parms.leftMargin = getResources().getDimensionPixelSize(R.dimen.basedimen_2);
                                                        shareView.setLayoutParams(parms);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The cube advert is bound only after the page and buttons are
                                    // set.
                                    loadCube();
                                }
                            }
                        });
                    }
                });
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Gallery and video taps download a stub and open it from the data holder, while the link
     * button opens its URL directly in a web view.
     */
    protected void onMediaBtnClicked(View v){
        try {
            if (isAdded() && getActivity() != null && v != null) {
                if(mStubModel instanceof ReaderArticleModel) {
                    ReaderArticleModel stub = (ReaderArticleModel)mStubModel;

                    // passPage: the stub download is told the article's page (video only)
                    boolean fetchStub = false, passPage = false;
                    String dbid = "";
                    switch (v.getId()) {
                        case (R.id.layout_btn_gallery):
                            dbid = stub.relatedGallery;
                            fetchStub = true;
                            break;
                        case (R.id.layout_btn_play):
                        case (R.id.layout_playbtn_container):
                            // A video link "abc" becomes "abc?device=" plus the application's
                            // device type, and this full string is both the download ID and the
                            // later cache key.
                            dbid = stub.relatedVideo.link;
                            if (!TextUtils.isEmpty(dbid)) {
                                dbid += "?device=" + mApplication.mDeviceType;
                            }
                            fetchStub = true;
                            passPage = true;
                            break;
                        case (R.id.layout_btn_link):
                            dbid = stub.medialink;
                            break;
                    }
                    // An empty ID (no gallery, empty video link or no media link) ignores the tap.
                    if(!TextUtils.isEmpty(dbid)) {
                        if(fetchStub){
                            final String urlToPass = dbid;
                            Listeners.Listener_CoreDownload listener = new Listeners.Listener_CoreDownload() {
                                @Override
                                public void downloadUrl(String url) {
                                }

                                @Override
                                public void downloadSuccessful() {
                                    //Download successful, check cache (since in cache now)
                                    hideShowView(mSpinner, false);
                                    // The same ID that was passed to the download is used to look
                                    // the stub up, so the key in MyDataHolder must match it
                                    // exactly.
                                    mediaFileDownloaded(urlToPass);
                                }

                                @Override
                                public void downloadFailed(String url, BaseError error) {
                                    hideShowView(mSpinner, false);
                                    onDownloadFailed(url,error);
                                }
                            };
                            // Without a ReaderEdition stored under "dbid_edition", nothing
                            // happens: no spinner and no download.
                            Object object = MyDataHolder.getInstance().getData("dbid_edition");
                            if (object instanceof ReaderEdition) {
                                ReaderEdition edition = (ReaderEdition) object;

                                String MESSAGE = getResources().getString(R.string.Loading);

                                // The spinner is hidden again on both success and failure. The
                                // page number is passed only for video; a gallery download passes
                                // -1.
                                hideShowView(mSpinner, true);
                                //perform download call
                                mApplication.mReaderDownloadsHelper.downloadIndividualReaderStubs(getActivity(), dbid,
                                        edition, listener, passPage ? stub.page : -1, stub.omniture.contenttype);
                            }
                        }
                        else{
                            // The media link opens as a web view with StoryWindow as its tracking
                            // source.
                            mApplication.loadWebView(getActivity(),"",dbid, PeltatoEnums.OmnitureSource.StoryWindow, true);
                        }
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the downloaded stub only if an object stored under the ID is a StubModel; the stub is
     * wrapped in a one-item list opened at index 0, with ReaderArticle as its origin.
     */
    protected void mediaFileDownloaded(String id){
        try{
            Object savedObject = MyDataHolder.getInstance().getData(id);
            if(savedObject instanceof StubModel){
                StubModel stub = (StubModel)savedObject;

                ArrayList<StubModel> stubList = new ArrayList<>();
                stubList.add(stub);

                mApplication.loadStub(getActivity(),stub,stubList,0, mStubModel.sectionName,id, MyApplication.StubOrigin.ReaderArticle);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected ArrayList<Integer> createCollapsingList()
    {
        // Returns the IDs of the view flipper and the caption. If either view is missing, the
        // exception makes the whole result null rather than a partial list.
        ArrayList<Integer> ignoreList = null;
        try {
            ignoreList = new ArrayList<>();
            ignoreList.add(mViewFlipper.getId());
            ignoreList.add(mCaptionTV.getId());
        }
        catch (Exception e){
            e.printStackTrace();
            ignoreList = null;
        }
        return ignoreList;
    }

    /**
     * Maps resize levels 0 to 4 onto text zoom 105, 110, 120, 130 and 140 percent; any other value
     * gives 100. For example, level 2 gives 20 + 100 = 120.
     */
    public void resizeTextBasedOnUserSetting(WebSettings settings){
        int zoomInt = 0;
        int textResize = User.TEXTRESIZE_VALUE;
        switch(textResize){
            case(0):
                zoomInt = 5;
                break;
            case(1):
                zoomInt = 10;
                break;
            case(2):
                zoomInt = 20;
                break;
            case(3):
                zoomInt = 30;
                break;
            case(4):
                zoomInt = 40;
                break;
        }
        zoomInt = zoomInt + 100;
        settings.setTextZoom(zoomInt);
    }
    /**
     * Configures a WebView only while the fragment is attached to an activity; otherwise the view
     * keeps its defaults and no link handler is installed.
     */
    protected void setWebSettings(final WebView webview){
        try{
            if(isAdded() && getActivity()!=null) {
                WebSettings settings = webview.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setDatabaseEnabled(true);
                settings.setLoadsImagesAutomatically(true);
                // Online, pages load normally; offline, cached copies are used even when stale.
                if (NetworkUtils.isConnected(getActivity())) {
                    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                } else {
                    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }

                // The zoom is applied once here; later changes need onTextResize.
                resizeTextBasedOnUserSetting(settings);

                settings.setAllowFileAccess(true);
                settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

                if (NetworkUtils.isConnected(getActivity())) {
                    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                } else {
                    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }

                // The loaded tag is false until onPageFinished. handleOverridenUrls reads it to
                // tell navigations during loading apart from user taps.
                webview.setTag(R.id.article_webview_loaded, false);

                webview.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        try {
                            // Resetting the tag at each page start means navigations during any
                            // load, not only the first, are kept inline.
                            view.setTag(R.id.article_webview_loaded, false);
                            super.onPageStarted(view,url,favicon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Both the older string overload and the request overload go to the same
                    // handler. A true result stops the WebView from loading the URL on its own.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            Uri uri = Uri.parse(url);
                            return handleOverridenUrls(view,uri);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        try {
                            Uri uri = request.getUrl();
                            return handleOverridenUrls(view,uri);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            return super.shouldOverrideUrlLoading(view, request);
                        }
                    }
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }


                    // Only after this point are web links treated as user taps that leave the
                    // page.
                    public void onPageFinished(WebView view, String url) {
                        try {
                            view.setTag(R.id.article_webview_loaded, true);
                            super.onPageFinished(view,url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                webview.setWebChromeClient(new WebChromeClient() {
                });
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Decides where every navigation from a configured WebView goes.
     */
    protected boolean handleOverridenUrls(WebView view, Uri uri){
        // Starts as true, so the WebView does not navigate on its own: the catch-all branch below
        // loads the URL itself. An exception also leaves it true.
        boolean overriden = true;
        String url = uri.toString();
        try {
            if (url.startsWith("file:///android_asset/")) {
                url = url.replace("file:///android_asset/", "https://");
            }

            boolean articleWebviewLoaded = false;
            if(view!=null && view.getTag(R.id.article_webview_loaded) != null){
                articleWebviewLoaded = (Boolean) view.getTag(R.id.article_webview_loaded);
            }

            // This reads as (not http and not https) or not yet loaded. So custom schemes always
            // take this branch, and even an https URL stays inline while the page is still
            // loading.
            if (!url.startsWith("http://") && !url.startsWith("https://") || articleWebviewLoaded == false) {
                if (url.startsWith("mailto:")) {
                    // The recipient is the text after "mailto:" up to the first "?"; for example,
                    // mailto:name?subject=x gives "name". split always returns at least one
                    // element.
                    String[] parts = url.split("\\?");
                    if (parts.length > 0) {
                        String recipient = parts[0].substring(7);
                        new NativeShareHijacker(getActivity()).setupHijacker(recipient);
                    }
                } else if (url.startsWith("tel:")) {
                    // The dialer opens with the number filled in; no call is placed.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    dialIntent.setData(Uri.parse(url));
                    startActivity(dialIntent);
                } else {
                    // Other URLs in this branch, including web links met during loading, load in
                    // the same WebView.
                    view.loadUrl(url);
                }
            } else {
                // Ad-click hosts go to an external viewer, using the original URI rather than the
                // rewritten string.
                if (url.contains("doubleclick.net") || url.contains("googleadservices.com")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } else {
                    // Any other web link opens in Activity_WebviewHolder, which is told to host
                    // Fragment_Webview with this URL.
                    Intent webviewIntent = new Intent(getActivity(), Activity_WebviewHolder.class);
                    webviewIntent.putExtra("loadThisFragment", Fragment_Webview.class.getName());
                    webviewIntent.putExtra("webviewurl", url);
                    getActivity().startActivity(webviewIntent);
                }
                // Only web links opened outside the page are tracked.
                OmnitureTracking.trackWebLink(url, mStubModel.omniture, PeltatoEnums.OmnitureSource.StoryWindow,null);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // The result is always true, so the WebView never navigates by itself; every load goes
        // through the branches above.
        return overriden;
    }

    protected void sortReviewBox(final ReaderArticleModel stubModel) {
        try{
            if(isAdded() && getActivity()!=null) {
                // The review section shows only when reviewbox text exists; otherwise both the box
                // and its WebView container are hidden.
                if (!TextUtils.isEmpty(stubModel.reviewbox)) {
                    if (mReviewBox != null) {
                        mReviewBox.setVisibility(View.VISIBLE);
                        if (mReviewStarContainer != null) {
                            if (!TextUtils.isEmpty(stubModel.reviewstars)) {
                                mReviewStarContainer.setVisibility(View.VISIBLE);
                                // A non-numeric reviewstars value throws here; the catch then
                                // skips the rest, including the review WebView load.
                                Double starDbl = Double.parseDouble(stubModel.reviewstars);

                                // The rating helper's list must hold at least four drawable IDs,
                                // one for each star view from left to right.
                                ArrayList<Integer> starArr = PeltatoUtils.getCriticStarRating(starDbl, PeltatoEnums.CriticalStarType.Blue);
                                int[] viewArr = new int[]{R.id.reviewbox_star1,R.id.reviewbox_star2,R.id.reviewbox_star3,R.id.reviewbox_star4};
                                for(int j=0;j<4;j++){
                                    ImageView view = (ImageView)mReviewStarContainer.findViewById(viewArr[j]);
                                    if(view!=null) {
                                        int starRes = starArr.get(j);
                                        view.setImageResource(starRes);
                                    }
                                }
                            }
                            else{
                                mReviewStarContainer.setVisibility(View.GONE);
                            }
                        }
                        if (mReviewBoxTitle != null) {
                            String type = stubModel.type;
                            // The title shows only for type "Review", matched case-insensitively,
                            // and shows the type text as received.
                            if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("Review")) {
                                mReviewBoxTitle.setText(type);
                                mReviewBoxTitle.setVisibility(View.VISIBLE);
                            }
                            else{
                                mReviewBoxTitle.setText("");
                                mReviewBoxTitle.setVisibility(View.GONE);
                            }
                        }
                    }
                    if(mReviewWebViewContainer!=null){
                        mReviewWebViewContainer.setVisibility(View.VISIBLE);
                        if(mReviewBoxWB!=null){
                            // Settings are reapplied on every call, which also resets the loaded
                            // tag to false.
                            setWebSettings(mReviewBoxWB);
                            mReviewBoxWB.setBackgroundColor(Color.TRANSPARENT);

                            Listeners.Listener_DiskAccess diskListener = new Listeners.Listener_DiskAccess() {
                                @Override
                                public void onSuccess(String assetString) {
                                    loadWebViewData(assetString, stubModel.reviewbox, mReviewBoxWB);
                                }
                            };
                            // The review box and news box share this asset template.
                            PeltatoUtils.loadAssetTextAsString(getActivity(), "readerarticlereviewbox.html", diskListener);
                        }
                    }
                }
                else{
                    if(mReviewBox!=null){
                        mReviewBox.setVisibility(View.GONE);
                    }
                    if(mReviewWebViewContainer!=null){
                        mReviewWebViewContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void sortNewsBox(final ReaderArticleModel stubModel){
        try{
            if(isAdded() && getActivity()!=null && mNewsBox!=null) {
                // All news boxes are joined in order with no separator and shown in one WebView.
                if(stubModel.newsboxes!=null && stubModel.newsboxes.size()>0){
                    Listeners.Listener_DiskAccess diskListener = new Listeners.Listener_DiskAccess() {
                        @Override
                        public void onSuccess(String result) {
                            // The box is made visible only once the template has been read.
                            mNewsBox.setVisibility(View.VISIBLE);
                            if(mNewsBoxWV!=null){
                                setWebSettings(mNewsBoxWV);
                                mNewsBoxWV.setBackgroundColor(Color.TRANSPARENT);

                                String combinedHTML = "";
                                for(String html : stubModel.newsboxes){
                                    combinedHTML+=html;
                                }
                                loadWebViewData(result, combinedHTML, mNewsBoxWV);
                            }
                        }
                    };
                    PeltatoUtils.loadAssetTextAsString(getActivity(), "readerarticlereviewbox.html", diskListener);
                }
                else{
                    mNewsBox.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills a box template and loads it. {content} takes the content, {{{FONT_SIZE}}} takes the
     * deck size resource plus the resize level (deck 16 at level 2 gives 18), and {myWidth} takes
     * a CSS width.
     */
    protected void loadWebViewData(final String html, String content, final WebView webView){
        try{
            if(!TextUtils.isEmpty(content)) {
                content = html.replace("{content}",content);
                int mTextResizeLevel = User.TEXTRESIZE_VALUE;
                int textSize = getActivity().getResources().getInteger(R.integer.article_textsize_deck);
                textSize = mTextResizeLevel + textSize;

                content = content.replace("{{{FONT_SIZE}}}", String.valueOf(textSize));

                // This cast requires the WebView's parent to be a LinearLayout.
                LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams)webView.getLayoutParams();
                int width = 0;
                width += parms.leftMargin + parms.rightMargin;
                width += webView.getPaddingLeft() +webView.getPaddingRight();

                // The width is screen pixels minus the WebView's horizontal margins and padding,
                // divided by the density scale, then minus 20. For example, (1080 − 40) / 2.75 −
                // 20 ≈ 358.18.
                final String finalHTML = content.replace("{myWidth}", Double.toString(((DeviceUtils.getScreenSize(getActivity())[0]) -width) / DeviceUtils.getScreenDensityScale(getActivity())-20.0f));

                // The load is posted through mHandler; with no handler, the box page is never
                // loaded.
                if(mHandler!=null){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The check is on mContent, even when loading a box WebView, so no
                                // box loads once the main view has been torn down.
                                if (isAdded() && getActivity() != null && mContent!=null) {
                                    webView.setVisibility(View.VISIBLE);
                                    webView.loadDataWithBaseURL("file:///android_asset/", finalHTML, "text/html", "UTF-8", null);
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            else{
                // Empty content blanks the WebView and leaves its space reserved as INVISIBLE.
                webView.loadUrl("");
                webView.setVisibility(View.INVISIBLE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void updatedStoryClicked(){
        try{
            if(isAdded() && getActivity()!=null && mStubModel instanceof ReaderArticleModel) {
                String MESSAGE = getResources().getString(R.string.Loading);


                // The dialog stays up until onUpdateStoryClicked dismisses it on success, or the
                // failure callback hides it.
                displayLoadingDialog(MESSAGE, true, null);

                ReaderArticleModel articleModel = (ReaderArticleModel) mStubModel;

                // {DEVICE} in the prefix is replaced by the application's device type and
                // updateTag is appended. The full URL is also the key under which the search
                // result is read back.
                String URL = getString(R.string.urls_view_updated_article_prefix).replace("{DEVICE}", mApplication.mDeviceType) + articleModel.updateTag;

                Listeners.Listener_CoreDownload listener = new Listeners.Listener_CoreDownload() {
                    @Override
                    public void downloadUrl(String url) {
                    }

                    @Override
                    public void downloadSuccessful() {
                        //Download successful, check cache (since in cache now)
                        onUpdateStoryClicked(URL);
                    }

                    @Override
                    public void downloadFailed(String url, BaseError error) {
                        onDownloadFailed(url,error);
                        hideLoadingDialog();
                    }
                };
                mApplication.mDownloadsHelper.downloadSearch(getActivity(), URL, listener);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the first item of the downloaded search, passing the whole list from index 0. A
     * missing or wrong-typed cache entry becomes an empty SearchModule and so shows the toast.
     */
    protected void onUpdateStoryClicked(String id){
        try{
            if(isAdded() && getActivity()!=null && !TextUtils.isEmpty(id)) {
                Object dataObject = MyDataHolder.getInstance().getData(id);

                SearchModule result = new SearchModule();
                if(dataObject instanceof SearchModule){
                    result = (SearchModule)dataObject;
                }


                if(result.items!= null && !result.items.isEmpty()){
                    mApplication.loadStub(getActivity(),result.items.get(0),result.items,0,id);
                }
                else{
                    displayToast("Updated content not available at this time",false);
                }
                mProgressDialog.dismiss();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the article's own images as a gallery, starting at the first image; nothing happens if
     * the list is null or empty.
     */
    protected void openImageSingleGallery(){
        try{
            if(isAdded() && getActivity()!=null) {
                ReaderArticleModel stub = (ReaderArticleModel)mStubModel;
                if(stub.imageList!=null && stub.imageList.size()>0) {
                    PhotoStubModel photoStub = new PhotoStubModel();
                    photoStub.title = stub.title;
                    photoStub.shareLink = stub.shareLink;
                    photoStub.id = stub.id;
                    photoStub.omniture = stub.omniture;

                    int size = stub.imageList.size();
                    // The size is stored as text, so three images give "3".
                    photoStub.gallerysize = size +"";

                    photoStub.images = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        ImageModel image = stub.imageList.get(i);
                        PhotoModel photo = new PhotoModel();
                        photo.caption = image.caption;
                        photo.credit = image.credit;
                        String path = image.image_path;
                        // The large path is used only when the normal path is empty.
                        if(TextUtils.isEmpty(path)){
                            path = image.image_path_large;
                        }
                        photo.image_path = path;
                        photoStub.images.add(photo);
                    }

                    mApplication.loadImageGallery(getActivity(), photoStub, 0, mParentSection, photoStub.id,stubOrigin);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a 48dp-high button. The photo and link buttons are three times as wide (144dp) with
     * the share selector background; the play button is a 48dp square with a circle background.
     * Returns null on failure, and callers then skip it.
     */
    private ImageView createCircleBtn(int resource_id, int view_id, View.OnClickListener listener) {
        ImageView imageView = null;
        try {
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

            imageView = new ImageView(getActivity());

            int screenWidth = pixels;
            if(resource_id == R.drawable.ic_edition_photo || resource_id==R.drawable.ic_edition_link) {
                imageView.setBackgroundResource(R.drawable.circular_share_selector);
                screenWidth = (int)(pixels*3);
            }
            else{
                imageView.setBackgroundResource(R.drawable.background_circle);
            }

            imageView.setImageResource(resource_id);
            // Once added to the LinearLayout, these generic params are converted into
            // LinearLayout.LayoutParams, keeping their margins; that is why populateArticle can
            // cast them.
            imageView.setLayoutParams(new ViewGroup.MarginLayoutParams(screenWidth, pixels));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setClickable(true);
            imageView.setOnClickListener(listener);
            imageView.setId(view_id);
        }
        catch (Exception e){
            e.printStackTrace();
            imageView = null;
        }
        return imageView;
    }

    /**
     * Detaches the WebView from its own parent, then empties and pauses the WebView. The WebView
     * itself is not destroyed here.
     */
    protected void destroyChosenWebview(WebView webView){
        if(webView!=null) {
            try {
                ViewGroup parent = (ViewGroup)webView.getParent();

                if (parent != null) {
                    parent.removeView(webView);
                }
                // clearCache(false) clears only the in-memory cache; cached files on disk remain.
                webView.clearHistory();
                webView.clearCache(false);
                // The page is replaced with a blank one before pausing, so the old content stops
                // running.
                webView.loadUrl("about:blank");
                webView.onPause();
                webView.removeAllViews();
                webView.destroyDrawingCache();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the cube advert on the page background colour, passing the fragment's current
     * visibility. It runs after each population and on every visibility hint change.
     */
    protected void loadCube(){
        try{
            if(isAdded() && getActivity()!=null && mCubeAdVH!=null) {
                int color = getActivity().getResources().getColor(R.color.grey_peltato_pagebg);
                BannerCubeAdvertVH.RecyclerAdvert advert = new BannerCubeAdvertVH.RecyclerAdvert("as1",
                        getString(R.string.Reader), AdSize.MEDIUM_RECTANGLE,color,1,"Article");
                mCubeAdVH.mIsVisible = mIsVisible;
                mCubeAdVH.bindDatatoViewHolder(advert);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the error's own user message, or a generic one when no error is given.
     */
    protected void onDownloadFailed(String url, BaseError error){
        try{
            if(isAdded() && getActivity()!=null) {
                String errorDesc = getResources().getString(R.string.Unexpected_Error);
                if (error != null) {
                    errorDesc = error.getUserMsg(getActivity());
                }
                displayToast(errorDesc,false);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Updates the body zoom and the header text sizes. The review and news WebViews keep the zoom
     * and font size they had when loaded.
     */
    public void onTextResize(){
        resizeTextBasedOnUserSetting(mContent.getSettings());

        setUserTextSize(mBreakingTV, getResources().getInteger(R.integer.article_textsize_details));
        setUserTextSize(mTitleTV, getResources().getInteger(R.integer.article_textsize_bigheading));
        setUserTextSize(mByAuthorTV, getResources().getInteger(R.integer.article_textsize_details));
        setUserTextSize(mSectionNameTV, getResources().getInteger(R.integer.article_textsize_details));
        setUserTextSize(mTimeTV, getResources().getInteger(R.integer.article_textsize_details));
        setUserTextSize(mCaptionTV, getResources().getInteger(R.integer.article_textsize_details));
    }

    @Override
    protected void omnitureTrack(){
        try{
            // Tracking runs only while the page is the visible one.
            if(getUserVisibleHint()) {
                if (mStubModel != null && mStubModel.omniture != null) {
                    String pageName = mStubModel.omniture.pageName;
                    if (mStubModel instanceof ReaderArticleModel) {
                        ReaderArticleModel readerModel = (ReaderArticleModel) mStubModel;
                        String publication = ReaderUtils.getPublicationName(readerModel.pubName);

                        String date = "";
                        String dayOfWeek = "";
                        // The edition date comes from edate, falling back to eName; with neither,
                        // the date and day keys are left out.
                        if (!TextUtils.isEmpty(readerModel.edate)) {
                            date = ReaderUtils.eEditionDateFormatter(readerModel.edate);
                            dayOfWeek = ReaderUtils.getDayOfWeek(readerModel.edate);
                        } else if (!TextUtils.isEmpty(readerModel.eName)) {
                            date = ReaderUtils.eEditionDateFormatter(readerModel.eName);
                            dayOfWeek = ReaderUtils.getDayOfWeek(readerModel.eName);
                        }

                        String pageNumber = Integer.toString(readerModel.page);

                        HashMap<String, String> contextData = new HashMap<>();
                        if (!TextUtils.isEmpty(date)) {
                            contextData.put("eEditionDate", date);
                        }
                        if (!TextUtils.isEmpty(dayOfWeek)) {
                            // English-locale lowercasing keeps the values the same whatever the
                            // device language.
                            contextData.put("eEditionDay", dayOfWeek.toLowerCase(Locale.ENGLISH));
                        }
                        contextData.put("eEditionPageNumber", pageNumber);
                        contextData.put("eEditionPublication", publication.toLowerCase(Locale.ENGLISH));

                        OmnitureTracking.trackState(pageName, mStubModel.omniture, PeltatoEnums.OmnitureSource.StoryWindow, contextData);
                    }
                    // This runs for any stub with tracking data, reader article or not.
                    trackObbeTro();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Resumes whichever of the three WebViews still exist, and the advert if it is an
     * AdManagerAdView.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mContent != null) {
                mContent.onResume();
            }
            if (mReviewBoxWB != null) {
                mReviewBoxWB.onResume();
            }
            if (mNewsBoxWV != null) {
                mNewsBoxWV.onResume();
            }

            if(mCubeAdVH!=null && mCubeAdVH.getAdvert() instanceof AdManagerAdView){
                ((AdManagerAdView)mCubeAdVH.getAdvert()).resume();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The views are paused before the base class pause.
     */
    @Override
    public void onPause() {
        try {

            if (mContent != null) {
                mContent.onPause();
            }
            if (mReviewBoxWB != null) {
                mReviewBoxWB.onPause();
            }
            if (mNewsBoxWV != null) {
                mNewsBoxWV.onPause();
            }

            if(mCubeAdVH!=null && mCubeAdVH.getAdvert() instanceof AdManagerAdView){
                ((AdManagerAdView)mCubeAdVH.getAdvert()).pause();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * onDestroyView normally runs first and nulls these fields, so here a WebView is destroyed
     * only if it is still held.
     */
    @Override
    public void onDestroy() {
        try{
            if(mContent!=null){
                mContent.destroy();
                mContent = null;
            }
            if(mReviewBoxWB!=null){
                mReviewBoxWB.destroy();
                mReviewBoxWB = null;
            }
            if(mNewsBoxWV!=null){
                mNewsBoxWV.destroy();
                mNewsBoxWV = null;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Each WebView is detached, blanked and paused, then destroyed and nulled so that later
     * callbacks skip it; the cube adverts are removed afterwards.
     */
    @Override
    public void onDestroyView() {
        try{
            if(mContent!=null){
                destroyChosenWebview(mContent);
                mContent.destroy();
                mContent = null;
            }
            if(mReviewBoxWB!=null){
                destroyChosenWebview(mReviewBoxWB);
                mReviewBoxWB.destroy();
                mReviewBoxWB = null;
            }
            if(mNewsBoxWV!=null){
                destroyChosenWebview(mNewsBoxWV);
                mNewsBoxWV.destroy();
                mNewsBoxWV = null;
            }

            if(mCubeAdVH!=null){
                mCubeAdVH.removeAdverts();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * The advert is rebound on every visibility change; before setupViews the holder is null, and
     * loadCube returns early.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try{
            loadCube();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Layout whose IDs setupViews looks up.
     */
    @Override
    protected int getLayout()
    {
        return R.layout.fragment_articlereader;
    }
}
