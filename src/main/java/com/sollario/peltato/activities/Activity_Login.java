/*
 * Hosts the login flow as a stack of fragments inside one activity, which can also be shown as a
 * sized dialog window. Intent extras read in preSetupExtras and setRotationLock set presentation
 * flags and the dialog size. setupContents then picks the opening page, adds its fragment without
 * a back-stack entry, and registers a back-stack listener. Later pages that fragments request
 * through the shared OnLoginPageListener go through sortLoginOptionSelected, which adds each one
 * on top with a back-stack entry named after its class. Every back-stack change runs
 * onBackStackListener, which maps the top entry name back to a page, updates back, close and
 * toolbar visibility, and sends a tracking state for that page.
 */
package com.sollario.peltato.activities;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.fragments.Fragment_Basic;
import com.sollario.peltato.fragments.Fragment_Webview;
import com.sollario.peltato.fragments.login.Fragment_Login_Home;
import com.sollario.peltato.fragments.login.Fragment_Login_Login;
import com.sollario.peltato.fragments.login.Fragment_Login_Register;
import com.sollario.peltato.fragments.login.Fragment_Login_Restricted;
import com.sollario.peltato.fragments.login.Fragment_Login_Subscribe;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoEnums.LoginPageSelected;
import com.sollario.utilities.DeviceUtils;

import java.util.HashMap;

public class Activity_Login extends Activity_Basic {

    protected boolean mToolbarOverlayed = false;
    /**
     * Set when the intent has an "isDialog" extra, whatever its value; it turns on window sizing
     * and the rounded background in setRotationLock.
     */
    protected boolean isDialog = false;
    /**
     * Only set together with isDialog; in landscape it shrinks the dialog height to three
     * quarters.
     */
    protected boolean mChangeOrientationHeight = false;
    protected boolean overrideAnimations = false;
    protected int animationNum = -1;
    /**
     * Read as a boolean value, unlike most flags here; when true the parent rotation lock is
     * skipped and only phones are held to portrait.
     */
    protected boolean mLockPhoneOnly = false;
    protected boolean mHideToolbar = false;
    /**
     * Dialog size before scaling by screen density, and extras can override both values; for
     * example, 640 at density 2.0 gives 1280 pixels.
     */
    protected int dialogHeight = 640;
    protected int dialogWidth = 560;
    protected TextView mCloseBtn;
    protected ViewGroup mBackBtn;
    /**
     * Kept so that finish can unregister the same listener instance.
     */
    protected FragmentManager.OnBackStackChangedListener mBackStackListener;
    /**
     * Handed to each page fragment so it can ask for the next page; both callbacks add the new
     * page to the back stack.
     */
    protected Listeners.OnLoginPageListener mLoginPageListener;
    protected FrameLayout mFragHolder;
    /**
     * Page at the bottom of the stack; onBackStackListener uses it to decide what an empty back
     * stack is showing.
     */
    protected LoginPageSelected mFirstPage;
    /**
     * Fragment most recently added or found on top of the stack; onBackPressed inspects it.
     */
    protected Fragment mCurrentFrag;

    @Override
    protected void preSetupExtras() {
        // Most keys are checked only for presence, so an extra set to false still turns its flag
        // on; only rotatelockphone and animationNumber have their values read.
        try {
            Bundle mBundle = getIntent().getExtras();
            if (mBundle != null) {
                if (mBundle.containsKey("isDialog")) {
                    isDialog = true;

                    // Honoured only for dialogs, because it is checked inside the isDialog branch.
                    if (mBundle.containsKey("dialogOrientationHeight")) {
                        mChangeOrientationHeight = true;
                    }
                }
                if (mBundle.containsKey("overrideAnimation")) {
                    overrideAnimations = true;
                }
                if (mBundle.containsKey("toolbaroverlayed")) {
                    mToolbarOverlayed = true;
                }

                if (mBundle.containsKey("animationNumber")) {
                    animationNum = mBundle.getInt("animationNumber");
                }
                if (mBundle.containsKey("rotatelockphone")) {
                    mLockPhoneOnly = mBundle.getBoolean("rotatelockphone");
                }
                if (mBundle.containsKey("hidetoolbar")) {
                    mHideToolbar = true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setRotationLock() {
        try {
            // With mLockPhoneOnly set, tablets get no lock at all, because the parent lock is
            // skipped.
            if (mLockPhoneOnly) {
                if (DeviceUtils.isPhone(this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            } else {
                super.setRotationLock();
            }

            // Depends on isDialog having already been set from the same extras in preSetupExtras;
            // launches that are not dialogs skip sizing and the background.
            Bundle mBundle = getIntent().getExtras();
            if (mBundle != null && isDialog) {

                if (mBundle.containsKey("dialogHeight")) {
                    dialogHeight = mBundle.getInt("dialogHeight", dialogHeight);
                }
                if (mBundle.containsKey("dialogWidth")) {
                    dialogWidth = mBundle.getInt("dialogWidth", dialogWidth);
                }

                // Sizes the window at once for the current orientation, using the values just
                // read.
                handleRotation(getResources().getConfiguration());

                LinearLayout mContainer = (LinearLayout) findViewById(R.id.layout_fragmentHolder_container);
                if (mContainer != null) {
                    // setBackground needs API 16, so older devices use the deprecated setter with
                    // the same drawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mContainer.setBackground(getResources().getDrawable(R.drawable.dialog_rounded));
                    } else {
                        mContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_rounded));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        try {

            // mObbeTro hooks here and in the lifecycle methods below are skipped when it
            // is null.
            if (mApplication.mObbeTro != null) {
                mApplication.mObbeTro.onStart(this);
            }

            mFragHolder = (FrameLayout) findViewById(R.id.layout_fragmentHolder);

            // Back and close share one handler, so both go through onBackPressed: pop a page if
            // one is stacked, otherwise close.
            View.OnClickListener onClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            };

            mBackBtn = (ViewGroup) findViewById(R.id.layout_toolbar_back);
            // Either view may be absent from the layout; a missing view is left without a handler.
            if (mBackBtn != null) {
                mBackBtn.setOnClickListener(onClick);
            }

            mCloseBtn = (TextView) findViewById(R.id.layout_btn_close);
            if (mCloseBtn != null) {
                mCloseBtn.setOnClickListener(onClick);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        try {
            ActionBar mActionBar = getSupportActionBar();
            // Title, up arrow and home icon are hidden, so navigation goes through mBackBtn and
            // mCloseBtn instead.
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
    protected void setupContents() {
        try {
            mApplication.mLoginCheckDone = false;

            Bundle mExtras = getIntent().getExtras();
            if (mExtras != null) {
                // The extra must hold a LoginPageSelected value; anything else fails the cast, and
                // the catch below skips the rest of the setup.
                if (mExtras.containsKey("OpeningPage")) {
                    mFirstPage = (LoginPageSelected) mExtras.getSerializable("OpeningPage");
                }
            }

            mLoginPageListener = new Listeners.OnLoginPageListener() {
                @Override
                public void onPageSelected(LoginPageSelected mPageSelected) {
                    sortLoginOptionSelected(mPageSelected, true);
                }

                @Override
                public void onPageSelected(LoginPageSelected mPageSelected, String mExtraInfo) {
                    sortLoginOptionSelected(mPageSelected, mExtraInfo, true);
                }
            };

            FragmentManager fragmentManager = getSupportFragmentManager();
            // The listener is stored in mBackStackListener in the same expression, so finish can
            // remove it later.
            fragmentManager.addOnBackStackChangedListener(mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    onBackStackListener();
                }
            });

            // A missing or null OpeningPage falls back to Home.
            if (mFirstPage == null) {
                mFirstPage = LoginPageSelected.Home;
            }

            // The first page is added without a back-stack entry, so an entry count of zero means
            // the opening page is showing.
            sortLoginOptionSelected(mFirstPage, false);

            // Runs once by hand to set back, close and toolbar state for the empty stack, because
            // a commit without a back-stack entry does not change the stack; the commit also runs
            // later, so the opening page is tracked explicitly on the next line.
            onBackStackListener();

            omnitureTrack(mFirstPage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the three-argument form with no extra info, so Terms and Privacy use their default
     * URLs.
     */
    protected void sortLoginOptionSelected(LoginPageSelected mPageSelected, boolean mAddToStack) {
        sortLoginOptionSelected(mPageSelected, null, mAddToStack);
    }

    /**
     * Builds the fragment for the requested page, wires it to the shared listener, and adds it
     * over whatever is already showing, with a back-stack entry only when mAddToStack is true.
     */
    protected void sortLoginOptionSelected(LoginPageSelected mPageSelected, String mExtraInfo, boolean mAddToStack) {
        // Only the Home branch clears this; on extra-large tablets it decides whether the app bar
        // shows.
        boolean showToolbar = true;
        try {
            // A null page throws here and is caught, so nothing is added.
            switch (mPageSelected) {
                // Login and LoginReader share one fragment class and so one tag; the fragment
                // tells them apart by mPageSelected.
                case Login:
                case LoginReader: {
                    Fragment_Login_Login mFragment = new Fragment_Login_Login();
                    mFragment.mPageSelected = mPageSelected;
                    mFragment.mLoginPageListener = mLoginPageListener;
                    // The whole intent extras bundle is passed on as arguments, including the
                    // presentation keys this activity reads.
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        mFragment.setArguments(getIntent().getExtras());
                    }
                    mCurrentFrag = mFragment;
                }
                break;
                case LoginRestricted: {
                    Fragment_Login_Restricted mFragment = new Fragment_Login_Restricted();
                    mFragment.mPageSelected = mPageSelected;
                    mFragment.mLoginPageListener = mLoginPageListener;
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        mFragment.setArguments(getIntent().getExtras());
                    }
                    mCurrentFrag = mFragment;

                    // Shown only when gone; onBackStackListener may hide it again when the stack
                    // changes.
                    if (mCloseBtn != null && mCloseBtn.getVisibility() == View.GONE) {
                        mCloseBtn.setVisibility(View.VISIBLE);
                    }
                }
                break;
                // Unlike SubscribeRestricted, the plain Subscribe page gets no intent extras as
                // arguments.
                case Subscribe: {
                    Fragment_Login_Subscribe mFragment = new Fragment_Login_Subscribe();
                    mFragment.mPageSelected = mPageSelected;
                    mFragment.mLoginPageListener = mLoginPageListener;

                    mCurrentFrag = mFragment;
                }
                break;
                case SubscribeRestricted: {
                    Fragment_Login_Subscribe mFragment = new Fragment_Login_Subscribe();
                    mFragment.mPageSelected = mPageSelected;
                    mFragment.mLoginPageListener = mLoginPageListener;
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        mFragment.setArguments(getIntent().getExtras());
                    }
                    mCurrentFrag = mFragment;
                }
                break;
                case Terms: {
                    Fragment_Webview mFragment = new Fragment_Webview();
                    String mUrl = getResources().getString(R.string.login_url_tos);
                    // A non-empty mExtraInfo replaces the default URL; getPageEnumFromTag later
                    // recognises the page only by substrings of the URL stored here.
                    if (!TextUtils.isEmpty(mExtraInfo)) {
                        mUrl = mExtraInfo;
                    }
                    mFragment.mWebUrl = mUrl;
                    mCurrentFrag = mFragment;
                }
                break;
                case Privacy: {
                    Fragment_Webview mFragment = new Fragment_Webview();
                    String mUrl = getResources().getString(R.string.login_url_privacypolicy);
                    if (!TextUtils.isEmpty(mExtraInfo)) {
                        mUrl = mExtraInfo;
                    }
                    mFragment.mWebUrl = mUrl;
                    mCurrentFrag = mFragment;
                }
                break;
                // Register adds no fragment: it closes the activity and returns before the
                // transaction code runs.
                case Register :
                    finish();
                    return;
                // Home and any other value land here, and this is the only branch that hides the
                // toolbar.
                default: {
                    //Home
                    Fragment_Login_Home mFragment = new Fragment_Login_Home();
                    mFragment.mLoginPageListener = mLoginPageListener;
                    mCurrentFrag = mFragment;
                    showToolbar = false;
                }
                break;
            }
            // Toolbar visibility is changed only on extra-large tablets, and only when it differs
            // from the wanted state.
            if (DeviceUtils.isXLargeTablet(this) && mAppBarLayout != null
                    && mAppBarLayout.getVisibility() != (showToolbar ? View.VISIBLE : View.GONE)) {
                mAppBarLayout.setVisibility(showToolbar ? View.VISIBLE : View.GONE);
            }

            FragmentManager mFragmanager = getSupportFragmentManager();
            if (mFragmanager != null && mCurrentFrag != null) {
                // The simple class name serves as both fragment tag and back-stack name, which
                // onBackStackListener and getPageEnumFromTag depend on; Terms and Privacy, for
                // example, both get "Fragment_Webview".
                String mTagName = mCurrentFrag.getClass().getSimpleName();
                FragmentTransaction mTransaction = mFragmanager.beginTransaction();
                // Enter and pop-enter slide in from the right; exit and pop-exit slide out to the
                // right.
                mTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right,
                        R.anim.in_from_right, R.anim.out_to_right);
                // add rather than replace keeps earlier pages attached underneath, so
                // onBackPressed sees more than one fragment while a page is stacked.
                mTransaction.add(mFragHolder.getId(), mCurrentFrag, mTagName);
                if (mAddToStack) {
                    mTransaction.addToBackStack(mTagName);
                }
                // commit is asynchronous, so the fragment attaches and the back-stack listener
                // fires after this method returns.
                mTransaction.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works out the visible page after each back-stack change, updates back, close and tablet app
     * bar visibility, and tracks the page if its fragment is found.
     */
    protected void onBackStackListener() {
        try {
            FragmentManager mFragmanager = getSupportFragmentManager();
            if (mFragmanager != null) {
                String mFragTag = "Fragment_Login_Home";
                LoginPageSelected mExtra = LoginPageSelected.Home;
                int mStackCount = mFragmanager.getBackStackEntryCount();
                // An empty stack means the opening page is on top, so the page comes from
                // mFirstPage rather than from an entry name.
                if (mStackCount <= 0) {
                    if (mBackBtn != null && mBackBtn.getVisibility() == View.VISIBLE) {
                        mBackBtn.setVisibility(View.GONE);
                    }

                    // A null mFirstPage throws here, and the catch skips the update.
                    switch (mFirstPage) {
                        case Login:
                        case LoginReader:
                        case LoginRestricted:
                        case Subscribe:
                        case SubscribeRestricted:
                        // When the opening page is not Home, the close button is shown in place of
                        // the hidden back button, and the tablet app bar is kept visible.
                        case Register: {
                            if (DeviceUtils.isXLargeTablet(this) && mAppBarLayout != null && mAppBarLayout.getVisibility() == View.GONE) {
                                mAppBarLayout.setVisibility(View.VISIBLE);
                            }
                            if (mCloseBtn != null && mCloseBtn.getVisibility() == View.GONE) {
                                mCloseBtn.setVisibility(View.VISIBLE);
                            }
                            // The tags chosen here match the simple class names used when pages
                            // are added.
                            if (mFirstPage == LoginPageSelected.Login || mFirstPage == LoginPageSelected.LoginReader) {
                                mFragTag = "Fragment_Login_Login";
                                mExtra = mFirstPage;
                            } else if (mFirstPage == LoginPageSelected.Subscribe || mFirstPage == LoginPageSelected.SubscribeRestricted) {
                                mFragTag = "Fragment_Login_Subscribe";
                                mExtra = mFirstPage;
                            } else if (mFirstPage == LoginPageSelected.Register) {
                                mFragTag = "Fragment_Login_Register";
                                mExtra = mFirstPage;
                            } else if (mFirstPage == LoginPageSelected.LoginRestricted) {
                                mFragTag = "Fragment_Login_Restricted";
                                mExtra = mFirstPage;
                            }
                        }
                        break;
                        // When Home is the opening page, the toolbar and close button are hidden,
                        // matching the Home branch in sortLoginOptionSelected.
                        default: {
                            if (DeviceUtils.isXLargeTablet(this) && mAppBarLayout != null && mAppBarLayout.getVisibility() == View.VISIBLE) {
                                mAppBarLayout.setVisibility(View.GONE);
                            }
                            if (mCloseBtn != null && mCloseBtn.getVisibility() == View.VISIBLE) {
                                mCloseBtn.setVisibility(View.GONE);
                            }

                            mFragTag = "Fragment_Login_Home";
                            mExtra = LoginPageSelected.Home;
                        }
                        break;
                    }

                } else {
                    // A stacked page shows back and hides close.
                    if (mBackBtn != null && mBackBtn.getVisibility() == View.GONE) {
                        mBackBtn.setVisibility(View.VISIBLE);
                    }
                    if (mCloseBtn != null && mCloseBtn.getVisibility() == View.VISIBLE) {
                        mCloseBtn.setVisibility(View.GONE);
                    }
                    // The top entry name is the fragment's simple class name, for example
                    // "Fragment_Webview", which getPageEnumFromTag turns back into a page.
                    mFragTag = mFragmanager.getBackStackEntryAt(mStackCount - 1).getName();
                    mExtra = getPageEnumFromTag(mFragTag);
                }

                Fragment mFrag = mFragmanager.findFragmentByTag(mFragTag);
                // Tracking runs only when the tagged fragment exists and is a Fragment_Basic;
                // otherwise mCurrentFrag keeps its earlier value and nothing is sent.
                if (mFrag != null && mFrag instanceof Fragment_Basic) {
                    mCurrentFrag = mFrag;
                    omnitureTrack(mExtra);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a back-stack name to a page: LoginReader entries come back as Login,
     * SubscribeRestricted as Subscribe, and "Fragment_Login_Restricted", unknown names or null
     * yield Home.
     */
    protected LoginPageSelected getPageEnumFromTag(String mTag) {
        try {
            if (mTag.equals("Fragment_Login_Login")) {
                return LoginPageSelected.Login;
            } else if (mTag.equals("Fragment_Login_Subscribe")) {
                return LoginPageSelected.Subscribe;
            } else if (mTag.equals("Fragment_Login_Register")) {
                return LoginPageSelected.Register;
            } else if (mTag.equals("Fragment_Webview")) {
                // All webview pages share one tag, so the page type is read from the URL the
                // fragment was given.
                Fragment mFrag = getSupportFragmentManager().findFragmentByTag(mTag);
                if (mFrag != null && mFrag instanceof Fragment_Webview) {
                    String mWebTag = ((Fragment_Webview) mFrag).mWebUrl;

                    // A URL that matches neither pair of substrings, such as a custom mExtraInfo
                    // URL, falls through to Home.
                    if (mWebTag.contains("terms-of-service") || mWebTag.contains("device/tos")) {
                        return LoginPageSelected.Terms;
                    } else if (mWebTag.contains("peltato-llc-privacy-policy") || mWebTag.contains("privacy_inapp")) {
                        return LoginPageSelected.Privacy;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return LoginPageSelected.Home;
    }

    /**
     * Copies a saved tracking template, adjusts it for the page and sends it; only the Subscribe
     * page also sends an event through mObbeTro.
     */
    protected void omnitureTrack(LoginPageSelected mLoginType) {
        try {
            String mTitle = "Login";
            // Login, LoginReader, LoginRestricted and SubscribeRestricted send this template
            // unchanged.
            OmnitureModel mModel = new OmnitureModel(OmnitureTracking.getSavedTrackingModel(mTitle)); //Copy it, stop referencing original
            if (mLoginType == LoginPageSelected.Home) {
                mTitle = "Welcome to Peltato";
                // Home uses its own saved template and adds no suffix.
                mModel = new OmnitureModel(OmnitureTracking.getSavedTrackingModel(mTitle));
            } else if (mLoginType == LoginPageSelected.Subscribe) {
                mModel.title += " - subscribe to peltato";
                mModel.contenttype = "subscribe";
                // pageName is rebuilt from the suffixed title, then " - ", then hier.
                mModel.pageName = mModel.title + " - " + mModel.hier;
            } else if (mLoginType == LoginPageSelected.Register) {
                mModel.title += " - register with peltato";
                mModel.contenttype = "registration";
                mModel.pageName = mModel.title + " - " + mModel.hier;
            } else if (mLoginType == LoginPageSelected.Terms) {
                mModel.title += " - tos";
                mModel.pageName = mModel.title + " - " + mModel.hier;
            } else if (mLoginType == LoginPageSelected.Privacy) {
                mModel.title += " - pp";
                mModel.pageName = mModel.title + " - " + mModel.hier;
            }
            OmnitureTracking.trackState(mModel.pageName, mModel, PeltatoEnums.OmnitureSource.App);

            if (mLoginType == LoginPageSelected.Subscribe) {
                if (mApplication.mObbeTro != null) {
                    HashMap<String, Object> mData = new HashMap<String, Object>();
                    mData.put("category", "payment");
                    mData.put("action", "subscriptions_offered");
                    // The value of offersMultiple is the return value of mObbeTro.setOffers,
                    // called while the event data is built.
                    mData.put("offersMultiple", mApplication.mObbeTro.setOffers(this));
                    mApplication.mObbeTro.trackEvent(this, mData);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes Register the opening page, clears the stack, and passes Register to
     * sortLoginOptionSelected, whose Register branch finishes the activity; the tracking call
     * after it still runs.
     */
    public void openRegistrationDialog() {
        try {
            mFirstPage = LoginPageSelected.Register;
            FragmentManager mFragmanager = getSupportFragmentManager();

            // popBackStack only queues a pop, so the count stays fixed while the loop runs, and
            // one pop is queued per entry.
            for (int i = 0; i < mFragmanager.getBackStackEntryCount(); i++) {
                mFragmanager.popBackStack();
            }

            sortLoginOptionSelected(LoginPageSelected.Register, false);
            omnitureTrack(LoginPageSelected.Register);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the dialog window from density-scaled dialogHeight and dialogWidth and caps only the
     * height to the screen. For example, 640 by 560 at density 2.0 gives 1280 by 1120; in
     * landscape with mChangeOrientationHeight the height becomes 640 × 0.75 × 2.0 = 960, which a
     * screen 800 pixels high caps to 800.
     */
    private void handleRotation(Configuration newConfig) {
        try {
            if (isDialog) {
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();

                int screenWidth = 0, screenHeight = 0;

                // getSize needs API 13, so older devices use the deprecated width and height
                // getters.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    Point size = new Point();
                    display.getSize(size);
                    screenWidth = size.x;
                    screenHeight = size.y;
                } else {
                    screenWidth = display.getWidth();  // deprecated
                    screenHeight = display.getHeight();  // deprecated
                }

                float density = DeviceUtils.getScreenDensityScale(this);

                int mProposedHeight = (int) (dialogHeight * density);
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && mChangeOrientationHeight) {
                    mProposedHeight = (int) (dialogHeight * 0.75 * density);
                }
                int mProposedWidth = (int) (dialogWidth * density);

                // Width is not capped, so a scaled width larger than the screen is passed on
                // unchanged.
                int height = Math.min(mProposedHeight, screenHeight);
                getWindow().setLayout(mProposedWidth, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (mApplication.mObbeTro != null) {
                mApplication.mObbeTro.onResume(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // mObbeTro is notified before the parent pauses, while onResume notifies it after the
        // parent resumes.
        try {
            if (mApplication.mObbeTro != null) {
                mApplication.mObbeTro.onPause(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        try {
            if (mApplication.mObbeTro != null) {
                mApplication.mObbeTro.onStop(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            if (mApplication.mObbeTro != null) {
                mApplication.mObbeTro.onDestroy(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Up navigation follows the same path as back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Pops a page when more than one fragment is attached and otherwise finishes; when
     * mCurrentFrag is a Fragment_Login_Register, back always finishes.
     */
    @Override
    public void onBackPressed() {
        try {
            FragmentManager mFragmanager = getSupportFragmentManager();
            if (mCurrentFrag != null && mCurrentFrag instanceof Fragment_Login_Register) {
                // Registration page closes the activity instead of popping
            } else if (mFragmanager != null && mFragmanager.getFragments() != null &&
                    mFragmanager.getFragments().size() > 1) {
                mFragmanager.popBackStack();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }

    /**
     * Removes the back-stack listener before the parent finish, so pops during teardown do not run
     * onBackStackListener again.
     */
    @Override
    public void finish() {
        try {
            FragmentManager mFragmanager = getSupportFragmentManager();
            if (mFragmanager != null) {
                mFragmanager.removeOnBackStackChangedListener(mBackStackListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }
}
