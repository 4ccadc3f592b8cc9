/*
 * Shows a swipeable, full-screen photo gallery and handles the metering paywall, saving, sharing
 * and analytics around it. Setup works in two stages: setupViews finds the toolbar buttons, the
 * pager, the two credit overlays and the interstitial container, and then setupContents reads the
 * launch extras. The gallery comes from MyDataHolder in one of two ways: it is already stored
 * under a passed identifier, or it is downloaded by URL and read back under that URL. Both paths
 * end in checkCreditCount and setupViewPager. Page changes, full-screen taps, configuration
 * changes and the back press all work through shared position fields and the MyDataHolder entries
 * this activity cleans up on exit.
 */
package com.sollario.peltato.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.adapters.Adapter_PhotoGallery;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.NativeShareHijacker;
import com.sollario.peltato.fragments.Fragment_Photo;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.widgets.InterstitialAdvert;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.utilities.DeviceUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Activity that pages through one PhotoStubModel's images. Its image list and photo count are
 * fixed once a gallery has loaded.
 */
public class Activity_PhotoGallery extends Activity_Basic {

    //Views
    protected View mBackButton,mTablayoutBackground;
    /**
     * Credit-message text views: mCreditCheckTV receives the formatted credit text in
     * checkCreditCount, and mLimitedCheckTV is the login link on the limit overlay.
     */
    protected TextView mCreditCheckTV,mLimitedCheckTV;
    /**
     * mCreditCheckOverlay is shown while free credits remain and mCreditLimitOverlay when access
     * is denied. Their visibility is also read back in checkCreditCount and trackActionShown to
     * decide what to report.
     */
    protected View mCreditCheckOverlay, mCreditLimitOverlay,mSpinnerView;
    /**
     * mCheckSubscribeBtn and mLimitedSubscribeBtn share the id creditoverlay_limitbtn, so
     * onCreditButtonsClicked handles both with the same switch case.
     */
    protected TextView mCheckReadBtn,mCheckSubscribeBtn,mCheckLoginTV,mLimitedSubscribeBtn;
    protected InterstitialAdvert mInterstitalContainer;
    protected ViewPager mViewPager;
    protected MenuItem mSavedMenuItem,mShareMenuItem;
    protected ImageView mSaveBtn,mShareBtn,mToolbarLogo;
    protected TextView mToolbarTitle;

    //References
    protected String mGalleryUrl,mDataIdentifier,mParentName;
    /**
     * mCurrentPosition is the page last accepted by pageSelected, and it is also the start page
     * read from the "stubposition" extra. mAdFreq is passed with it to the interstitial on
     * rotation.
     */
    protected int mCurrentPosition,mPageDirection,mAdFreq;

    /**
     * Stub from the "articleobject" extra. When present, it takes priority over mImageGallery as
     * the key and value written to the saved-items file.
     */
    protected StubModel mOriginalStub;
    /**
     * Loaded gallery; its images list backs the pager adapter and its omniture data feeds every
     * tracking call.
     */
    protected PhotoStubModel mImageGallery;
    /**
     * Stays -1 until a gallery is loaded, and is then the size of the image list used in the
     * "n/total" toolbar counter.
     */
    protected int mPhotoCount;
    /**
     * Created empty in setupContents for each launch.
     */
    protected HashMap<Integer, Boolean> mOmniRecords;

    protected ViewPager.OnPageChangeListener mOnPageChangeListener;
    protected Adapter_PhotoGallery mPagerAdapter;
    protected int mPrevPage;
    /**
     * mConfigChanged is set by onConfigurationChanged and cleared by the next pageSelected, which
     * then keeps the old mCurrentPosition instead of adopting the reported page. showMeter
     * defaults to true and can be turned off by the "showmeter" extra.
     */
    protected boolean mConfigChanged,showMeter;

    //Origin of calling object
    protected MyApplication.StubOrigin stubOrigin = MyApplication.StubOrigin.Regular;

    //Full Screen Photo
    public boolean mHideEverything = false;

    /**
     * Sets the defaults that setupContents may override from the intent extras: start page 0, no
     * photo count yet, metering on.
     */
    public Activity_PhotoGallery(){
        this.mCurrentPosition = 0;
        this.mPhotoCount = -1;
        this.mPrevPage = -1;
        this.mPageDirection = 1;
        this.mConfigChanged = false;
        this.showMeter = true;
    }

    /**
     * Finds and wires all views; every lookup is null-checked so that layouts lacking a view still
     * set up the rest. Any exception is printed and ends setup early.
     */
    @Override
    protected void setupViews() {
        super.setupViews();
        try {
            // Raises the app bar above the pager, which fills the same area, so the toolbar stays
            // tappable over the photos.
            if(mAppBarLayout!=null){
                mAppBarLayout.bringToFront();
            }

            // Starts the optional analytics helper here; onResume, onPause, onStop and onDestroy
            // forward the rest of its lifecycle.
            if(mApplication.mObbeTro != null){
                mApplication.mObbeTro.onStart(this);
            }

            if(mToolbar!=null){
                // Logo and title are hidden for galleries; setupContents shows the title again
                // only for Reader origins, where it becomes the page counter.
                mToolbarLogo = (ImageView) mToolbar.findViewById(R.id.layout_toolbar_logo);
                if(mToolbarLogo!=null){
                    mToolbarLogo.setVisibility(View.GONE);
                }
                mToolbarTitle = (TextView) mToolbar.findViewById(R.id.layout_toolbar_title);
                if(mToolbarTitle!=null){
                    mToolbarTitle.setVisibility(View.GONE);
                }
                mBackButton = mToolbar.findViewById(R.id.layout_toolbar_back);
                if(mBackButton!=null){
                    mBackButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
                }

                mSaveBtn = (ImageView)mToolbar.findViewById(R.id.layout_btn_save);
                if(mSaveBtn!=null){
                    mSaveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSaveBtnClicked();
                        }
                    });
                }

                mShareBtn = (ImageView)mToolbar.findViewById(R.id.layout_btn_share);
                if(mShareBtn!=null){
                    mShareBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onShareBtnClicked(view);
                        }
                    });
                }
            }

            // Background strip behind the toolbar, toggled together with the action bar in
            // onImageClicked.
            mTablayoutBackground = findViewById(R.id.photogallery_topbackground);

            mViewPager = (ViewPager) findViewById(R.id.layout_viewpager);
            if(mViewPager!=null){
                // Keeps two pages on each side alive. onImageClicked relies on this, since it only
                // reaches fragments within two positions of the current one.
                mViewPager.setOffscreenPageLimit(2);
                mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        pageSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                };
                // Only onPageSelected is used; it routes into pageSelected, which resets zoom and
                // updates the counter.
                mViewPager.addOnPageChangeListener(mOnPageChangeListener);
            }

            mSpinnerView = findViewById(R.id.layout_spinnercontainer);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCreditButtonsClicked(v);
                }
            };

            // One listener serves every overlay button; onCreditButtonsClicked tells them apart by
            // view id.
            mCreditCheckOverlay = findViewById(R.id.layout_creditcheck);
            if(mCreditCheckOverlay!=null){
                mCreditCheckTV = (TextView) mCreditCheckOverlay.findViewById(R.id.articles_remaining);

                mCheckReadBtn = (TextView) mCreditCheckOverlay.findViewById(R.id.creditoverlay_checkbtn);
                if(mCheckReadBtn!=null){
                    mCheckReadBtn.setOnClickListener(onClickListener);
                }

                // The subscribe button on the credit-check overlay is made visible here even if
                // the layout hides it by default.
                mCheckSubscribeBtn = (TextView) mCreditCheckOverlay.findViewById(R.id.creditoverlay_limitbtn);
                if(mCheckSubscribeBtn!=null){
                    mCheckSubscribeBtn.setOnClickListener(onClickListener);
                    mCheckSubscribeBtn.setVisibility(View.VISIBLE);
                }

                mCheckLoginTV = (TextView) mCreditCheckOverlay.findViewById(R.id.creditoverlay_checklogin);
                if(mCheckLoginTV!=null){
                    mCheckLoginTV.setOnClickListener(onClickListener);
                }
            }

            mCreditLimitOverlay = findViewById(R.id.layout_creditlimited);
            if(mCreditLimitOverlay!=null){
                mLimitedSubscribeBtn = (TextView) mCreditLimitOverlay.findViewById(R.id.creditoverlay_limitbtn);
                if(mLimitedSubscribeBtn!=null){
                    mLimitedSubscribeBtn.setOnClickListener(onClickListener);
                }

                mLimitedCheckTV = (TextView) mCreditLimitOverlay.findViewById(R.id.creditoverlay_limitlogin);
                if(mLimitedCheckTV!=null){
                    mLimitedCheckTV.setOnClickListener(onClickListener);
                }
            }

            mInterstitalContainer = (InterstitialAdvert) findViewById(R.id.layout_interstitialad);
            if(mInterstitalContainer!=null){
                String adUnit = getResources().getString(R.string.ad_unit_id_interstitial);
                // The ad unit string carries a "{DEVICE}" placeholder, replaced with "androidtab"
                // on extra-large tablets and "android" otherwise.
                String device = DeviceUtils.isXLargeTablet(this) ? "androidtab":"android";
                adUnit = adUnit.replace("{DEVICE}",device);

                mInterstitalContainer.mAdUnit = adUnit;
                // 0xFF000000 is opaque black in ARGB, matching the gallery's dark backdrop.
                mInterstitalContainer.setInterstitialBackground(0xFF000000);
                mInterstitalContainer.mListener = new Listeners.Listener_Interstitial() {
                    @Override
                    public void shown() {
                    }

                    @Override
                    public void hidden(boolean fromClick) {
                    }
                };
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides title, up arrow and home icon, since the custom toolbar back button and title take
     * their place.
     */
    @Override
    protected void setupActionBar() {
        try {
            ActionBar actionBar = getSupportActionBar();
            if(actionBar!=null){
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the launch extras, resolves the gallery and picks a load path. Runs after
     * super.setupContents, and uses views that setupViews has found when present.
     */
    @Override
    protected void setupContents() {
        super.setupContents();
        try {
            mOmniRecords = new HashMap<>();
            mAdFreq = getResources().getInteger(R.integer.adfreq_photogallery);

            // These are the intent extras, not a saved state bundle; each key is read only when
            // present, so missing keys keep the constructor defaults.
            Bundle savedInstanceState = getIntent().getExtras();

            // "articleobject" holds a MyDataHolder key rather than the stub itself, so
            // mOriginalStub is null if the holder no longer has that entry.
            if(savedInstanceState!=null){
                if (savedInstanceState.containsKey("parentsection")) {
                    mParentName = savedInstanceState.getString("parentsection");
                }

                if (savedInstanceState.containsKey("dbid_imggallery")) {
                    mDataIdentifier = savedInstanceState.getString("dbid_imggallery");
                }

                if (savedInstanceState.containsKey("stubposition")) {
                    mCurrentPosition = savedInstanceState.getInt("stubposition");
                }

                if (savedInstanceState.containsKey("stuborigin")) {
                    this.stubOrigin = (MyApplication.StubOrigin) savedInstanceState.getSerializable("stuborigin");
                }

                if (savedInstanceState.containsKey("webviewurl")) {
                    mGalleryUrl = savedInstanceState.getString("webviewurl");
                }

                if (savedInstanceState.containsKey("articleobject")) {
                    String uniqueId = savedInstanceState.getString("articleobject");
                    mOriginalStub = (StubModel) MyDataHolder.getInstance().getData(uniqueId);
                }

                if (savedInstanceState.containsKey("showmeter")) {
                    showMeter = savedInstanceState.getBoolean("showmeter");
                }
            }

            // A gallery stored in advance under "dbid_imggallery" skips the download. checkIsSaved
            // runs here before the Reader-origin block below hides the save button, and it only
            // acts while that button is visible.
            if (!TextUtils.isEmpty(mDataIdentifier)) {
                Object obj = MyDataHolder.getInstance().getData(mDataIdentifier);
                if (obj instanceof PhotoStubModel) {
                    mImageGallery = (PhotoStubModel) obj;
                    checkIsSaved();
                }
            }

            // Reader and ReaderArticle origins show the page counter and share button and hide
            // saving.
            if(this.stubOrigin == MyApplication.StubOrigin.Reader || this.stubOrigin == MyApplication.StubOrigin.ReaderArticle){
                if(mToolbarTitle!=null){
                    mToolbarTitle.setVisibility(View.VISIBLE);
                }
                if(mSaveBtn!=null){
                    mSaveBtn.setVisibility(View.GONE);
                }
                if(mShareBtn!=null){
                    mShareBtn.setVisibility(View.VISIBLE);
                }
            }

            // A gallery counts as ready only when gallerysize is set; otherwise, if a URL was
            // passed, it is fetched. With neither, no pager is built.
            if (mImageGallery != null && (mImageGallery.gallerysize != null)) {
                mPhotoCount = mImageGallery.images.size();

                // The meter check here uses noCounting false, so with credits left it shows the
                // check overlay rather than recording the view.
                if(showMeter){
                    checkCreditCount(mImageGallery,false);
                }
                setupViewPager();
                displayView(mSpinnerView, false);
            }else if(!TextUtils.isEmpty(mGalleryUrl)) {
                downloadImageGallery();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Needs a ReaderEdition stored under "dbid_edition"; without it the download never starts and
     * the failure path runs at once with CONTENT_UNAVAILABLE.
     */
    protected void downloadImageGallery(){
        try {
            displayView(mSpinnerView, true);

            Object obj = MyDataHolder.getInstance().getData("dbid_edition");
            if(obj instanceof ReaderEdition) {
                ReaderEdition mEdition = (ReaderEdition) obj;
                this.mApplication.mReaderDownloadsHelper.downloadIndividualReaderStubs(this, mGalleryUrl, mEdition, new Listeners.Listener_CoreDownload() {
                    @Override
                    public void downloadUrl(String url) { }
                    @Override
                    public void downloadSuccessful() {
                        onGalleryDownloaded();
                    }
                    @Override
                    public void downloadFailed(String stubUrl, BaseError errorCode) {
                        onGalleryFailed(stubUrl, errorCode);
                    }
                });
            }else{
                // onGalleryFailed shows the error's user message and hides the spinner, leaving
                // the pager empty.
                onGalleryFailed(mGalleryUrl, DownloadErrorHolder.DownloadError.CONTENT_UNAVAILABLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Download success callback; the downloader's result is read back from MyDataHolder under the
     * gallery URL, the same key onBackPressed later removes.
     */
    protected void onGalleryDownloaded(){
        try{
            Object obj = MyDataHolder.getInstance().getData(mGalleryUrl);
            if (obj instanceof PhotoStubModel) {
                mImageGallery = (PhotoStubModel) obj;
                mPhotoCount = mImageGallery.images.size();
            }

            // Same order as the preloaded path: meter check, pager, hide spinner, then the saved
            // state for the save button.
            checkCreditCount(mImageGallery,false);
            setupViewPager();
            displayView(mSpinnerView, false);
            checkIsSaved();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void onGalleryFailed(String url, BaseError errorCode){
        try{
            displayToast(errorCode.getUserMsg(this),false);
            displayView(mSpinnerView, false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_photogallery;
    }

    /**
     * Empty override so this activity may rotate; onConfigurationChanged handles what a rotation
     * needs.
     */
    @Override
    protected void setRotationLock() {
        //PHOTO GALLERIES You can rotate!
    }

    /**
     * Builds a fresh adapter over the current gallery. mImageGallery must be non-null here, or the
     * exception is printed and no pager is shown.
     */
    protected void setupViewPager(){
        try{
            mPagerAdapter = new Adapter_PhotoGallery(getSupportFragmentManager());
            mPagerAdapter.omnitureSource = getOmnitureSource();
            mPagerAdapter.stubModel = mImageGallery;
            mPagerAdapter.mPhotos = mImageGallery.images;
            mPagerAdapter.mClickInterface = new Listeners.Listener_SimpleInterface() {
                @Override
                public void listenerVerdict(boolean success) {
                    onImageClicked(success);
                }
            };
            // Image taps reach onImageClicked through mClickInterface, with true meaning enter
            // full screen.
            mViewPager.setAdapter(mPagerAdapter);

            // setCurrentItem is posted so it runs after the adapter is attached and the pager has
            // a chance to lay out.
            if(mHandler!=null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mViewPager!=null){
                            mViewPager.setCurrentItem(mCurrentPosition);
                        }
                    }
                });
            }

            // For start page 0, the posted setCurrentItem does not move the pager, so pageSelected
            // is called directly to set the counter and reset zoom for that first page.
            if(mCurrentPosition == 0){
                pageSelected(mCurrentPosition);
            }

            //OMNITURE TRACKING
            trackOmniture(mCurrentPosition, mPhotoCount, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Toggles full screen: hides or shows the action bar and top strip, then tells each live photo
     * fragment to hide or show its own system chrome.
     */
    protected void onImageClicked(boolean fullScreen){
        try{
            if(fullScreen){
                if(this.getSupportActionBar()!=null){
                    this.getSupportActionBar().hide();
                }

                if(mTablayoutBackground!=null){
                    mTablayoutBackground.setVisibility(View.GONE);
                }
            }else{
                if(this.getSupportActionBar()!=null){
                    this.getSupportActionBar().show();
                }

                if(mTablayoutBackground!=null){
                    mTablayoutBackground.setVisibility(View.VISIBLE);
                }
            }

            // Visits only the pages the pager keeps alive (offscreen limit 2). With 5 images and
            // current page 0, start goes -2, then -1, then 0 and end is 2; at page 4, end goes 6,
            // then 5, then 4, so pages 2 to 4 are visited.
            if(mPagerAdapter!=null){
                int currentPos = mViewPager.getCurrentItem();

                int start = currentPos - 2;
                start = (start==-2)?currentPos -1:start;
                start = (start<0)?0:start;
                int end = currentPos + 2;
                // If current+2 runs past the last index, end falls back to current+1 and then, if
                // that is also out of range, to current itself.
                end = (end>=mImageGallery.images.size() ? currentPos +1 : end);
                end = (end<mImageGallery.images.size() ? end :currentPos);

                for (int i = start; i <= end; i++) {
                    Fragment fragment = mPagerAdapter.getRegisteredFragment(i);
                    if (fragment instanceof Fragment_Photo){
                        ((Fragment_Photo)fragment).showHideSystem(fullScreen);
                    }
                }
            }
            // Stored publicly so other code can tell whether the gallery is currently in
            // full-screen mode.
            this.mHideEverything = fullScreen;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the fragment is looked up at mCurrentPosition before it changes, so the zoom
     * reset applies to the page being left.
     */
    protected void pageSelected(int position) {
        try{
            Fragment fragment = mPagerAdapter.getRegisteredFragment(mCurrentPosition);
            if (fragment instanceof Fragment_Photo) {
                ((Fragment_Photo) fragment).resetImageZoom();
            }

            onUpdatePageCnt(position);

            // The first selection after a configuration change is reported by the rebuilt pager
            // and is ignored, so the position saved before rotation survives. The flag is cleared
            // so later swipes update normally.
            if(mConfigChanged){
                mConfigChanged = false;
            }else{
                mCurrentPosition = position;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only writes the counter when the title is visible, which setupContents arranges for Reader
     * origins.
     */
    protected void onUpdatePageCnt(int position){
        try{
            if (mToolbarTitle != null && mToolbarTitle.getVisibility() == View.VISIBLE) {
                // Position is zero-based, so the first of 12 photos reads "1/12"; before a gallery
                // loads mPhotoCount is -1.
                String pageCnt = (position + 1) + "/" + mPhotoCount;
                mToolbarTitle.setText(pageCnt);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Partial-access users without an open paywall get a login prompt instead of saving; everyone
     * else toggles the saved state directly.
     */
    protected void onSaveBtnClicked(){
        try{
            if (User.USERACCESSLEVEL.equals(PeltatoEnums.UserAccessLevel.PARTIALACCESS) && !PeltatoUtils.isPaywallOpen()) {
                String attentionTxt,titleTxt,posBtnTxt,negBtnTxt;
                titleTxt = getResources().getString(R.string.credit_savedisabled_title);
                attentionTxt = getResources().getString(R.string.credit_savedisabled);
                posBtnTxt = "Login";
                negBtnTxt = "Cancel";
                DialogInterface.OnClickListener toastListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onSavedDialogClick(dialog, which);
                    }
                };
                displayAlertDialog(titleTxt, attentionTxt, posBtnTxt, negBtnTxt, null, toastListener, null, null, false);
            }else{
                toggleSavedGallery();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the login dialog only for the positive button, then dismisses the dialog whichever
     * button was pressed.
     */
    private void onSavedDialogClick(DialogInterface dialog, int buttonType) {
        try {
            if (buttonType == DialogInterface.BUTTON_POSITIVE) {
                mApplication.mLoginHelper.openLoginDialog(this, PeltatoEnums.LoginPageSelected.Login);
            }

            if(dialog!=null){
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Syncs the save button's selected state with the saved-items file.
     */
    protected void checkIsSaved() {
        try {
            // Skips work when the button is hidden or no gallery is loaded.
            if (mImageGallery != null && (mSaveBtn != null && mSaveBtn.getVisibility() == View.VISIBLE)) {
                String saveFile = "nv_bookmarked.bodge";
                LinkedHashMap<String, StubModel> htmlMap = this.mApplication.mSaveIOHelper.loadSavedItems(saveFile);
                // The same key as toggleSavedGallery is checked: mOriginalStub's id when one was
                // passed in, otherwise the gallery id.
                boolean bSaved = (htmlMap != null && htmlMap.containsKey(mOriginalStub != null ? mOriginalStub.id : mImageGallery.id));
                mSaveBtn.setSelected(bSaved);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds or removes the current item in the saved-items map and writes the whole map back. The
     * button's selected state follows, and a toast names the content type.
     */
    protected void toggleSavedGallery() {
        try {
            // A stub passed at launch is saved in its own right, so the content type in the toast
            // is derived from its class.
            if (mOriginalStub != null) {
                String saveFile = "nv_bookmarked.bodge";
                LinkedHashMap<String, StubModel> htmlMap = this.mApplication.mSaveIOHelper.loadSavedItems(saveFile);
                String toastMsg = getResources().getString(R.string.saveio_unexpected);

                // If loading returns null, nothing is written, the button keeps its state and the
                // toast shows the unexpected-error text.
                if (htmlMap != null) {
                    if (htmlMap.containsKey(mOriginalStub.id)) {
                        htmlMap.remove(mOriginalStub.id);
                        toastMsg = getResources().getString(R.string.savedio_removeditem);
                        if (mSaveBtn != null) {
                            mSaveBtn.setSelected(false);
                        }
                    } else {
                        htmlMap.put(mOriginalStub.id, mOriginalStub);
                        toastMsg = getResources().getString(R.string.savedio_saveditem);
                        if (mSaveBtn != null) {
                            mSaveBtn.setSelected(true);
                        }
                    }
                    // mSavedAltered tells the app the saved list changed. mSaveSavedAltered is
                    // also set when this gallery was opened from the saved list itself.
                    this.mApplication.mSavedAltered = true;
                    if(this.stubOrigin == MyApplication.StubOrigin.FromSaved){
                        this.mApplication.mSaveSavedAltered = true;
                    }
                    this.mApplication.mSaveIOHelper.saveSavedItems(htmlMap, saveFile);
                }

                // Type label: a PhotoStubModel is a photo list or a photo gallery depending on
                // mIsPhotoList, a VideoModel is a video, and anything else is an article.
                String metaItem = getResources().getString(R.string.contentType_Article);
                if(mOriginalStub instanceof PhotoStubModel){
                    PhotoStubModel photoStubModel = (PhotoStubModel)mOriginalStub;
                    metaItem = (photoStubModel.mIsPhotoList) ? getResources().getString(R.string.contentType_photolist):getResources().getString(R.string.contentType_photogallery);
                } else if (mOriginalStub instanceof VideoModel) {
                    metaItem = getResources().getString(R.string.contentType_Video);
                }
                // The chosen message has a "{METAITEM}" placeholder that receives the type label.
                toastMsg = toastMsg.replace("{METAITEM}", metaItem);
                displayToast(toastMsg, false);
            } else if (mImageGallery != null) {
                String saveFile = "nv_bookmarked.bodge";
                LinkedHashMap<String, StubModel> htmlMap = this.mApplication.mSaveIOHelper.loadSavedItems(saveFile);
                String toastMsg = getResources().getString(R.string.saveio_unexpected);

                if (htmlMap != null) {
                    if (htmlMap.containsKey(mImageGallery.id)) {
                        htmlMap.remove(mImageGallery.id);
                        toastMsg = getResources().getString(R.string.savedio_removeditem);
                        if (mSaveBtn != null) {
                            mSaveBtn.setSelected(false);
                        }
                    } else {
                        htmlMap.put(mImageGallery.id, mImageGallery);
                        toastMsg = getResources().getString(R.string.savedio_saveditem);
                        if (mSaveBtn != null) {
                            mSaveBtn.setSelected(true);
                        }
                    }
                    this.mApplication.mSavedAltered = true;
                    this.mApplication.mSaveIOHelper.saveSavedItems(htmlMap, saveFile);
                }

                String metaItem = getResources().getString(R.string.contentType_photogallery);
                toastMsg = toastMsg.replace("{METAITEM}", metaItem);
                displayToast(toastMsg, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sharing needs a loaded gallery with a non-empty share link; otherwise the tap does nothing.
     */
    protected void onShareBtnClicked(View v){
        try{
            if(mImageGallery!=null && !TextUtils.isEmpty(mImageGallery.shareLink)) {
                NativeShareHijacker nativeShareHijacker = new NativeShareHijacker(this);
                nativeShareHijacker.setupHijacker(mImageGallery.title,mImageGallery.shareLink,mImageGallery.omniture);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Decides which credit overlay to show and reports whichever one ends up visible. With
     * noCounting true the view is recorded via updateFreeCreditRepository and both overlays stay
     * hidden; with false the remaining-credits overlay is shown instead.
     */
    protected void checkCreditCount(final StubModel mStubModel,boolean noCounting) {
        try {
            // Metering applies only to partial-access users while the paywall is closed; all other
            // users leave both overlays hidden.
            boolean limitedAccess = User.USERACCESSLEVEL.equals(PeltatoEnums.UserAccessLevel.PARTIALACCESS) && !PeltatoUtils.isPaywallOpen();
            int visibilityModifier = View.GONE;
            int lockedVisibility = View.GONE;

            if(limitedAccess){
                PeltatoEnums.ContentAccessLevel contentAccessLevel = User.checkFreeCreditRepository(mStubModel);
                // LIMITED_DENIED shows only the limit overlay. FULL falls through and hides both.
                // Any other level takes the credit branch below.
                if(contentAccessLevel == PeltatoEnums.ContentAccessLevel.LIMITED_DENIED){
                    visibilityModifier = View.GONE;
                    lockedVisibility = View.VISIBLE;
                }else if(contentAccessLevel != PeltatoEnums.ContentAccessLevel.FULL){
                    visibilityModifier = View.GONE;
                    lockedVisibility = View.GONE;

                    // Example: first call with noCounting false shows the check overlay and its
                    // text; pressing its read button calls back with true, which records the view
                    // and hides the overlay.
                    if(!noCounting){
                        visibilityModifier = View.VISIBLE;
                        String creditStr = User.creditArticleText(this);
                        if(mCreditCheckTV!=null && !TextUtils.isEmpty(creditStr)){
                            mCreditCheckTV.setText(Html.fromHtml(creditStr));
                        }
                    }else{
                        // Recording happens only on this explicit path, so opening the gallery
                        // alone does not change the stored credit state.
                        User.updateFreeCreditRepository(this, mStubModel);
                    }
                }
            }

            if(mCreditCheckOverlay!=null){
                mCreditCheckOverlay.setVisibility(visibilityModifier);
            }

            if(mCreditLimitOverlay!=null){
                mCreditLimitOverlay.setVisibility(lockedVisibility);
            }

            // The tri-state Boolean is true for the check overlay, false for the limit overlay and
            // null for none, so tracking fires only when an overlay is actually on screen.
            Boolean success = null;
            if(mCreditCheckOverlay!=null && mCreditCheckOverlay.getVisibility() == View.VISIBLE){
                success = true;
            }else if(mCreditLimitOverlay!=null && mCreditLimitOverlay.getVisibility() == View.VISIBLE){
                success= false;
            }

            if(success!=null){
                PeltatoEnums.OmnitureSource omnitureSource = PeltatoEnums.OmnitureSource.App;
                trackActionShown(mImageGallery.omniture,success,omnitureSource);
                trackMeteringPaywall();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches every overlay button by id: read-on records the credit, the login links open
     * login, and subscribe opens the subscribe page.
     */
    protected void onCreditButtonsClicked(View v) {
        if (v != null) {
            try {
                switch (v.getId()) {
                    case R.id.creditoverlay_checkbtn:
                        checkCreditCount(mImageGallery,true);
                        break;
                    case R.id.creditoverlay_checklogin:
                    case R.id.creditoverlay_limitlogin:
                        mApplication.mLoginHelper.openLoginDialog(this, PeltatoEnums.LoginPageSelected.Login);
                        break;
                    // Shared by the subscribe buttons of both overlays; also reports a payment
                    // start event when the analytics helper exists.
                    case R.id.creditoverlay_limitbtn:
                        mApplication.mLoginHelper.openLoginDialog(this, PeltatoEnums.LoginPageSelected.Subscribe);

                        //MATHER CATEGORY PAYMENT/START
                        if(mApplication.mObbeTro != null){
                            HashMap<String, Object> json = new HashMap<String, Object>();
                            json.put("category", "payment");
                            json.put("action", "start");
                            json.put("type", "subscription");
                            json.put("offersMultiple", mApplication.mObbeTro.setOffers(this));
                            mApplication.mObbeTro.trackEvent(this, json);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the actionTrack branch does anything: it sends a page-state hit with an empty extension
     * map and a page view to the optional analytics helper.
     */
    protected void trackOmniture(int position, int stubSize, boolean actionTrack) {
        try {
            String ofTxt = getString(R.string.of);
            final HashMap<String, String> extendedOmniture = new HashMap<String, String>();

            //Source
            PeltatoEnums.OmnitureSource omnitureSource = getOmnitureSource();

            // mImageGallery and its omniture data must be set, or the exception is caught and
            // printed.
            if (actionTrack) {
                //Track state
                String pageName = mImageGallery.omniture.pageName;
                OmnitureTracking.trackState(pageName, mImageGallery.omniture, omnitureSource, extendedOmniture);

                //Mather analytics
                trackObbeTro();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an "actionShown" event describing which meter overlay is visible. The access verdict
     * is read for mOriginalStub, not for the gallery.
     */
    protected void trackActionShown(OmnitureModel omniture,boolean success,PeltatoEnums.OmnitureSource omnitureSource){
        PeltatoEnums.ContentAccessLevel verdict = User.checkFreeCreditRepository(mOriginalStub);
        boolean isLimited = User.USERACCESSLEVEL.equals(PeltatoEnums.UserAccessLevel.PARTIALACCESS);
        // Fires for partial-access users whenever the verdict is anything other than
        // LIMITED_GRANTED, LIMITED_DENIED included.
        if (isLimited && (verdict == PeltatoEnums.ContentAccessLevel.LIMITED_DENIED || verdict != PeltatoEnums.ContentAccessLevel.LIMITED_GRANTED)) {
            //Set Extended omniture values
            String meterLevel = "metered:free";
            boolean mayReadMore = false;

            // The limit overlay reports "metered" with mayReadMore false; otherwise the level
            // stays "metered:free" and mayReadMore is true.
            if(mCreditLimitOverlay!=null && mCreditLimitOverlay.getVisibility() == View.VISIBLE){
                meterLevel = "metered";
            }else{
                mayReadMore = true;
            }

            HashMap<String, String> extendedOmniture = new HashMap<String, String>();
            // The last segment of the colon-separated hierarchy becomes contentDirectory, so
            // "news:local:sport" yields "sport"; a hierarchy with no colon yields itself.
            String[] hierSplit = omniture.hier.split(":");
            extendedOmniture.put("actionShown", "true");
            extendedOmniture.put("actionName", User.getActionName(mayReadMore));
            extendedOmniture.put("meterLevel",meterLevel);
            extendedOmniture.put("conversation name", "all users");
            extendedOmniture.put("pageName",omniture.pageName);
            extendedOmniture.put("contentDirectory",hierSplit[hierSplit.length-1]);

            String action = "actionShown";
            OmnitureTracking.trackAction(action, omniture, omnitureSource, extendedOmniture);
        }
    }

    /**
     * Maps the origin to a tracking source: Reader stays Reader, ReaderArticle becomes
     * StoryWindow, and everything else, null included, is App.
     */
    protected PeltatoEnums.OmnitureSource getOmnitureSource() {
        try {
            PeltatoEnums.OmnitureSource omnitureSource = PeltatoEnums.OmnitureSource.App;
            if (this.stubOrigin != null) {
                if (this.stubOrigin == MyApplication.StubOrigin.Reader) {
                    omnitureSource = PeltatoEnums.OmnitureSource.Reader;
                }else if(this.stubOrigin == MyApplication.StubOrigin.ReaderArticle) {
                    omnitureSource = PeltatoEnums.OmnitureSource.StoryWindow;
                }
            }
            return omnitureSource;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends one page view built from the gallery's article data; it runs only when the analytics
     * helper exists.
     */
    protected void trackObbeTro() {
        try {
            if(mApplication.mObbeTro != null){
                //SET ARTICLE DATA
                HashMap<String, Object> articleData = mApplication.mObbeTro.setArticleData(mImageGallery);
                mApplication.mObbeTro.trackPageView(this, articleData);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports a block stop event with the current offers whenever a meter overlay is shown.
     */
    protected void trackMeteringPaywall() {
        try {
            if(mApplication.mObbeTro != null){
                //MATHER PAYWALL CLOSE STOP
                HashMap<String, Object> matherData = new HashMap<String, Object>();
                matherData.put("category", "block");
                matherData.put("action", "stop");
                matherData.put("offersMultiple", mApplication.mObbeTro.setOffers(this));
                mApplication.mObbeTro.trackEvent(this,matherData);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Forwards resume to the interstitial and analytics helper after the base activity has
     * resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            //Adview
            if (mInterstitalContainer != null) {
                mInterstitalContainer.onResume();
            }

            if (mApplication.mObbeTro != null) {
                mApplication.mObbeTro.onResume(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Helpers pause first and the base class last, the reverse of onResume.
     */
    @Override
    protected void onPause() {
        try {
            //Adview
            if (mInterstitalContainer != null) {
                mInterstitalContainer.onPause();
            }

            if (mApplication.mObbeTro != null) {
                mApplication.mObbeTro.onPause(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Called outside the try so the base class always pauses even if a helper throws.
        super.onPause();
    }

    @Override
    protected void onStop() {
        try {
            if(mApplication.mObbeTro != null){
                mApplication.mObbeTro.onStop(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Tears down the interstitial and analytics helper before the base class.
     */
    @Override
    protected void onDestroy() {
        try {
            //Adview
            if (mInterstitalContainer != null) {
                mInterstitalContainer.onDestroy();
            }

            if(mApplication.mObbeTro != null){
                mApplication.mObbeTro.onDestroy(this);
            }

            // Leaving the gallery resumes the shared background download helper.
            if(mApplication!=null && mApplication.mBackgroundDownloadHelper!=null){
                mApplication.mBackgroundDownloadHelper.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * The activity handles rotation itself, so views survive. The flag stops the pager's next
     * selection event from overwriting the stored position.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        try {
            // The interstitial reloads for the kept position, using the gallery ad frequency read
            // in setupContents.
            mConfigChanged = true;
            if (mInterstitalContainer != null) {
                mInterstitalContainer.requestReload(mCurrentPosition, mAdFreq);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-runs the meter check on a successful return, so the overlays reflect the user's new
     * access level.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // 1920: returning from the login started by the meter
            if (requestCode == 1920 && resultCode == RESULT_OK) {
                // Uses noCounting false, so no credit is recorded here.
                checkCreditCount(mImageGallery,false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar up action goes through onBackPressed so the MyDataHolder cleanup below still
     * runs.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * While the interstitial is visible, the back press is consumed: super is not called and the
     * activity stays open.
     */
    @Override
    public void onBackPressed() {
        // Reads the tag only when it is set, so the Boolean cast never meets null.
        if (mInterstitalContainer != null && mInterstitalContainer.getVisibility() == View.VISIBLE) {
            boolean fromMetered = false;
            if(mInterstitalContainer.getTag(R.id.tag_metaItem) != null){
                fromMetered = (boolean)mInterstitalContainer.getTag(R.id.tag_metaItem);
            }
        } else {
            // Removes the gallery entries this activity read from the shared holder, under both
            // the identifier key and the URL key, so they do not outlive the screen.
            if (!TextUtils.isEmpty(this.mDataIdentifier)) {
                MyDataHolder.getInstance().removeData(this.mDataIdentifier);
            }

            if (!TextUtils.isEmpty(this.mGalleryUrl)) {
                MyDataHolder.getInstance().removeData(this.mGalleryUrl);
            }
            // Closing happens only after cleanup, so the holder entries are gone once the activity
            // finishes.
            super.onBackPressed();
        }
    }
}
