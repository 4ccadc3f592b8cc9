/*
 * Base activity that runs a fixed startup sequence in onCreate, with subclasses plugging in
 * through getLayout and empty hook methods, and that shares app-wide state through MyApplication.
 * On each resume it reads a background-time code from the application and either refreshes content
 * in place or restarts from the splash screen, then opens at most one pending pushed item from
 * MyDataHolder. refreshContent starts several downloads whose listeners each set a completion
 * flag, and onContentUpdated, run on the UI thread, ends the refresh only once every flag is true.
 * Dialog, toast and visibility helpers hand their work to the UI thread, so download callbacks on
 * other threads can call them.
 */
package com.sollario.peltato.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;
import com.google.firebase.installations.InstallationTokenResult;
import com.sollario.downloads.components.BaseError;
import com.sollario.images.ImageHandler;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.NativeShareHijacker;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.fragments.Fragment_Alerts;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.utilities.Consts;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;

/**
 * Subclasses supply a layout through getLayout and override the hooks, which onCreate calls in
 * this order: preSetupExtras, setupViews, setupActionBar, setupContents, navigateToDeepLink.
 */
public class Activity_Basic extends AppCompatActivity {

    /**
     * Holds the last dialog built by displayAlertDialog. While it is showing, new alert requests
     * are dropped. onStop dismisses it and onDestroy clears the reference.
     */
    protected AlertDialog mAlertDialog;
    /**
     * Created on the first showLoadingDialog call and reused after that, so each call sets the
     * message and cancelable state again.
     */
    protected ProgressDialog mProgressDialog;
    /**
     * Bound to the main looper in onCreate. displayAlertDialog posts through it, so it must exist
     * before any alert is requested, and onDestroy drops its pending callbacks.
     */
    protected Handler mHandler;
    protected MyApplication mApplication;
    /**
     * Taken from the runtime class, so logs carry the subclass name, not Activity_Basic.
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * These six refresh flags are all cleared when refreshContent starts. Each listener sets its
     * flag to true on success and on failure. onContentUpdated finishes the refresh only when all
     * six are true.
     */
    protected boolean mSectionsDownloaded;
    protected boolean mEditionsDownloaded;
    protected boolean mEditionCoversDownloaded;
    protected boolean mFeedMeEditionsDownloaded;
    protected boolean mClassicsDownloaded;
    protected boolean mWeatherDownloaded;
    /**
     * True between onResume and onPause.
     */
    protected boolean mIsResumed;
    /**
     * Set by relaunchApp. While it is true, onResume skips the push check and the offline notice.
     */
    protected boolean mIsRelaunching;


    public boolean shareOpened = false;
    /**
     * Subclasses can set this to false to stop checkForPushes from opening pending pushed items.
     */
    protected boolean shouldCheckForPushContent = true;
    /**
     * Set when a pushed web link, article, download or alerts screen is opened. onPostResume
     * resets it after every resume, so it only describes the resume in progress.
     */
    protected boolean hasShownPushedContent = false;

    protected AppBarLayout mAppBarLayout;
    protected Toolbar mToolbar;
    protected View mTablayoutBackground;

    //Custom Toolbar
    protected ImageView mToolbarLogo;
    protected TextView mToolbarTitle, mToolbarTemp;
    protected View mWeatherContainer;
    protected ImageView mWeatherIcon;

    ImageHandler mImageHandler;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // preSetupExtras and setRotationLock run before super.onCreate, so the orientation request
        // and any subclass setup come before the activity is created.
        preSetupExtras();
        setRotationLock();

        super.onCreate(savedInstanceState);
        try {

            mApplication = (MyApplication) this.getApplication();

            // When application-level initialisation has not happened, relaunchApp restarts from
            // the splash screen and ends the process with System.exit.
            if(!mApplication.mIsInitialised) {
                relaunchApp();
            }

            // Must be set before any subclass hook can ask for an alert, because
            // displayAlertDialog posts through this handler.
            mHandler = new Handler(Looper.getMainLooper());
            activityAnimation(true);
            // getLayout must return a real layout id. With the base value 0, setContentView
            // throws, and the catch below skips every later step.
            setContentView(getLayout());
            // Runs after setContentView because it looks up views in the inflated layout.
            // setupActionBar comes next so it can use the toolbar found here.
            setupViews();
            setupActionBar();
            setupContents();
            onTokenRefresh();
            // Runs last, so deep-link navigation sees views and contents that are already set up.
            navigateToDeepLink();
        }
        catch(Exception e) {
            // Any failure in the sequence skips the remaining steps and only prints the stack
            // trace.
            e.printStackTrace();
        }
    }

    /**
     * In a debug build pointed at stage, analytics is opted in directly. Otherwise the consent UI
     * is shown with argument 0, but only if the application reports that SDK as initialised.
     */
    public void doPrivacyCheck(){

        try{
            if(Consts.isDebug && PeltatoUtils.isStage())
                mApplication.optAnalytics(true);
            else {

                if(mApplication.mOneTrustInitialised)
                    mApplication.mOTPublishersSDK.setupUI(this, 0);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void relaunchApp() {
        try {
            Log.w("AppCore", "Relaunching app");
                // CLEAR_TASK together with NEW_TASK removes the current back stack, so the splash
                // screen starts as the root of a fresh task.
                Intent mStartActivity = new Intent(this, Activity_SplashScreen.class);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mStartActivity);
                mIsRelaunching = true;
                finish();
               // Ends the process, so nothing after this call in the caller runs when it succeeds.
               System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Empty hook called before super.onCreate, when no views exist yet.
     */
    protected void preSetupExtras() {

    }

    /**
     * Empty hook called right after setupViews, when mToolbar (if the layout has one) is the
     * support action bar.
     */
    protected void setupActionBar() {

    }

    /**
     * Empty hook for filling the screen, called after the action bar setup.
     */
    protected void setupContents() {

    }

    /**
     * Empty hook, called last in onCreate.
     */
    protected void navigateToDeepLink() {

    }

    protected void activityAnimation(boolean forwards) {
        // forwards=true gives in_from_right with out_to_left, used when opening. finish passes
        // false for the mirror pair.
        int in = (forwards) ? R.anim.in_from_right : R.anim.in_from_left;
        int out = (forwards) ? R.anim.out_to_left : R.anim.out_to_right;
        try {
            // overridePendingTransition applies to the transition that was just requested, which
            // is why onCreate and finish call this right after starting or finishing.
            this.overridePendingTransition(in, out);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setRotationLock()
    {
        try {
            // Devices that are not extra-large tablets are held in portrait, with the sensor still
            // allowed to flip it upside down. Large tablets keep their default orientation.
            if (!DeviceUtils.isXLargeTablet(this)) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected void setupViews() {
        try {
            mAppBarLayout = (AppBarLayout) this.findViewById(R.id.layout_appbar);
            // The toolbar is looked up only when the layout has layout_appbar. Otherwise mToolbar
            // stays null and no support action bar is set.
            if(mAppBarLayout != null) {
                mToolbar = (Toolbar) findViewById(R.id.layout_toolbar);
                if(mToolbar != null) {
                    setSupportActionBar(mToolbar);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    protected int getLayout() {
        // 0 means no layout, so every concrete subclass has to override this.
        return 0;
    }

    public void onTokenRefresh() {

        try {

            // getToken(true) forces a new installation token. The result is only logged, not
            // stored or sent anywhere.
            FirebaseInstallations.getInstance().getToken(true).addOnCompleteListener(new OnCompleteListener<InstallationTokenResult>() {
                @Override
                public void onComplete(Task<InstallationTokenResult> task) {
                    try {
                        // isComplete is also true for a failed task. In that case getResult
                        // throws, and the catch below logs a FirebaseInstallationsException cause
                        // as a connectivity hint.
                        if(task.isComplete())
                        {
                            String token = task.getResult().getToken();
                            Log.d("Dan Firebase", "Refreshed token: " + token);
                        }


                    }
                    catch(Exception e) {
                        if(e.getCause() instanceof FirebaseInstallationsException) {
                            Log.e(TAG, "Attempted token refresh - check your internet connection", e.getCause());
                        }
                        else {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }
        catch(Exception e) {
            // Catches failures raised while registering the listener, with the same cause check as
            // the callback.
            if(e.getCause() instanceof FirebaseInstallationsException) {
                Log.e(TAG, "Attempted token refresh - check your internet connection", e.getCause());
            }
            else {
                e.printStackTrace();
            }
        }
    }


    // Refresh functionality ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    protected void refreshContent() {
        // Clearing all flags first keeps a callback left over from an earlier refresh from
        // finishing this one early. A helper that is missing marks its flag at once instead.
        try {
            mClassicsDownloaded = false;
            mFeedMeEditionsDownloaded = false;
            mEditionsDownloaded = false;
            mEditionCoversDownloaded = false;
            mSectionsDownloaded = false;
            mWeatherDownloaded = false;

            // Not cancelable. It closes when the last flag is set in onContentUpdated, or when any
            // download fails in onRefreshFailed.
            showLoadingDialog(getResources().getString(R.string.Refreshing), false, null);

            // Without a sections helper, the sections part counts as done right away and the
            // completion check runs.
            if(mApplication.mSectionsHelper != null) {
                Listeners.Listener_CoreDownload listener_coreDownload = new Listeners.Listener_CoreDownload() {
                    @Override
                    public void downloadSuccessful() {
                        mSectionsDownloaded = true;
                        onContentUpdated();
                    }

                    @Override
                    public void downloadFailed(String callback, BaseError reason) {
                        // A failure also sets the flag, but it goes to onRefreshFailed instead of
                        // onContentUpdated, so this refresh never reaches onContentRefreshed.
                        mSectionsDownloaded = true;
                        onRefreshFailed(callback, reason);
                    }

                    @Override
                    public void downloadUrl(String url) {

                    }
                };
                mApplication.mSectionsHelper.refreshCurrenSections(this, listener_coreDownload);
            }
            else {
                mSectionsDownloaded = true;
                onContentUpdated();
            }
            // Editions and covers form a chain: covers are requested only after editions succeed.
            // Without the core helper, both flags are set here, because the covers step could not
            // run either.
            if(mApplication.mCoreDownloadsHelper != null) {
                Listeners.Listener_CoreDownload listener_coreDownload = new Listeners.Listener_CoreDownload() {
                    @Override
                    public void downloadSuccessful() {
                        mEditionsDownloaded = true;
                        // mEditionCoversDownloaded stays false until this second download reports
                        // back, so the refresh cannot finish between the two steps.
                        downloadEditionCovers();
                    }

                    @Override
                    public void downloadFailed(String callback, BaseError reason) {
                        mEditionsDownloaded = true;
                        onRefreshFailed(callback, reason);
                    }

                    @Override
                    public void downloadUrl(String url) {

                    }
                };
                mApplication.mCoreDownloadsHelper.downloadEditions(this, listener_coreDownload);
            }
            else {
                mEditionsDownloaded = true;
                mEditionCoversDownloaded = true;
                onContentUpdated();
            }
            // Classic editions use the same core helper and flag pattern as the editions download,
            // but without a second step.
            if(mApplication.mCoreDownloadsHelper != null) {
                mApplication.mCoreDownloadsHelper.downloadClassicEditions(this, new Listeners.Listener_CoreDownload() {
                    @Override
                    public void downloadSuccessful() {
                        mClassicsDownloaded = true;
                        onContentUpdated();
                    }

                    @Override
                    public void downloadFailed(String callback, BaseError reason) {
                        mClassicsDownloaded = true;
                        onRefreshFailed(callback, reason);
                    }

                    @Override
                    public void downloadUrl(String url) {

                    }
                });
            }
            else {
                mClassicsDownloaded = true;
                onContentUpdated();
            }
            // Feed editions follow the same pattern as classic editions, with their own flag.
            if(mApplication.mCoreDownloadsHelper != null) {
                mApplication.mCoreDownloadsHelper.downloadFeedMeEditions(this, new Listeners.Listener_CoreDownload() {
                    @Override
                    public void downloadSuccessful() {
                        mFeedMeEditionsDownloaded = true;
                        onContentUpdated();
                    }

                    @Override
                    public void downloadFailed(String callback, BaseError reason) {
                        mFeedMeEditionsDownloaded = true;
                        onRefreshFailed(callback, reason);
                    }

                    @Override
                    public void downloadUrl(String url) {

                    }
                });
            }
            else {
                mFeedMeEditionsDownloaded = true;
                onContentUpdated();
            }

            // The weather forecast is requested on every refresh through mDownloadsHelper, a
            // different helper from the core downloads.
            mApplication.mDownloadsHelper.downloadWeatherForecast(new Listeners.Listener_CoreDownload() {
                @Override
                public void downloadSuccessful() {
                    mWeatherDownloaded = true;
                    onContentUpdated();
                }

                @Override
                public void downloadFailed(String callback, BaseError reason) {
                    mWeatherDownloaded = true;
                    onRefreshFailed(callback, reason);
                }

                @Override
                public void downloadUrl(String url) {

                }
            });
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the editions chain, called only from the editions success callback, which
     * runs only when mCoreDownloadsHelper was non-null.
     */
    private void downloadEditionCovers() {
        try {

            Listeners.Listener_CoreDownload listener_coreDownload = new Listeners.Listener_CoreDownload() {
                @Override
                public void downloadSuccessful() {
                    try {
                        mEditionCoversDownloaded = true;
                        onContentUpdated();
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void downloadFailed(String callback, BaseError reason) {
                    mEditionCoversDownloaded = true;
                    onRefreshFailed(callback, reason);
                }

                @Override
                public void downloadUrl(String url) {

                }
            };

            mApplication.mCoreDownloadsHelper.downloadEditionCovers(this, listener_coreDownload);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook, called on the UI thread once all six refresh parts have succeeded.
     */
    protected void onContentRefreshed() {

    }

    /**
     * Closes the spinner, logs the user-facing message and resumes the background downloads that
     * onResume paused. It does not call onContentRefreshed.
     */
    private void onRefreshFailed(String callback, BaseError reason) {
        try {
            dismissLoadingDialog();

            String reasonVal = reason.getUserMsg(this);

            Log.e(TAG, "onRefreshFailed: " + callback + " & reason: " + reasonVal);

            if(mApplication.mBackgroundDownloadHelper != null)
                mApplication.mBackgroundDownloadHelper.onResume(); //Resume any paused Background Downloads
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void onContentUpdated() {
        // Every success path calls this, so the flag check runs on the UI thread one at a time.
        // For example, if sections, editions, classics, feed and weather are done, five flags are
        // true and the check fails; when covers finish, the sixth call passes.
        PSThreadManager.getInstance().submitOnUiThread(() -> {
            try {
                if ((mSectionsDownloaded) && (mEditionsDownloaded) && (mEditionCoversDownloaded) && (mClassicsDownloaded) && (mFeedMeEditionsDownloaded) && (mWeatherDownloaded)) {
                    dismissLoadingDialog();
                    if (mApplication.mBackgroundDownloadHelper != null)
                        mApplication.mBackgroundDownloadHelper.onResume(); //Resume any paused Background Downloads

                    // Only activities other than Activity_Main set refreshMainActivity on the
                    // application after a completed refresh.
                    if(!(this instanceof Activity_Main)) {
                        mApplication.refreshMainActivity = true;
                    }

                    onContentRefreshed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
    //---------------------------------------------------END--------------------------------------------------------------

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            mIsResumed = true;
            OmnitureTracking.trackLifecycleStart();

            //Check how long we've been in the background to decide whether to refresh or relaunch
            if(mApplication.wasInBackground) {
                // Code 1 or 3 refreshes content in place, code 2 relaunches the app, and any other
                // value changes nothing here.
                int backgroundTime = mApplication.checkBackgroundTime();
                if((backgroundTime == 1) || (backgroundTime == 3)) {
                    mApplication.returnedFromBackground = true;

                    if(User.USERACCESSLEVEL.equals(PeltatoEnums.UserAccessLevel.PARTIALACCESS)) {
                        // Partial-access users get their free-credit state checked again after
                        // returning from the background.
                        mApplication.mFreeCreditLoginCheck = false; //Check again whether our Free Credit is still active
                    }

                    if (mApplication.mBackgroundDownloadHelper != null) {
                        // Background downloads are paused before the refresh. onContentUpdated or
                        // onRefreshFailed resumes them when the refresh ends.
                        mApplication.mBackgroundDownloadHelper.onPause(false);
                    }
                    if (mApplication.mSectionsHelper != null) {
                        // Downloaded sections are cleared before the refresh fetches them again.
                        mApplication.mSectionsHelper.blankDownloadedSections(this);
                    }

                    refreshContent();
                }
                else if(backgroundTime == 2) {
                    if(User.USERACCESSLEVEL.equals(PeltatoEnums.UserAccessLevel.PARTIALACCESS)) {
                        mApplication.mFreeCreditLoginCheck = false; //Check again whether our Free Credit is still active
                    }

                    if (mApplication.mBackgroundDownloadHelper != null) {
                        mApplication.mBackgroundDownloadHelper.onPause(false);
                    }
                    if (mApplication.mSectionsHelper != null) {
                        mApplication.mSectionsHelper.blankDownloadedSections(this);
                    }

                    // The same reset as above runs before the relaunch, but nothing is downloaded
                    // here.
                    relaunchApp();
                }
            }

            // Stops the timer that onPause started for the previous activity.
            mApplication.stopActivityTransitionTimer();

            // When a relaunch has been triggered, this activity is finishing, so it neither opens
            // pushed content nor shows the offline notice.
            if(!mIsRelaunching) {

                checkForPushes();

                // The offline notice is shown once per offline period. A connected resume clears
                // the flag, and the splash screen never shows the notice.
                if (NetworkUtils.isConnected(this))
                    User.UserInformedOfOffline = false;
                else if ((!User.UserInformedOfOffline) && !(this instanceof Activity_SplashScreen)) {
                    User.UserInformedOfOffline = true;
                    // This overload passes doShow as true, so the dialog is built, shown and
                    // stored in mAlertDialog.
                    displayAlertDialog(getString(R.string.No_Internet_Connection), getString(R.string.OnlyRead_Articles_Offline), null, null, getString(R.string.Ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (dialogInterface != null) {
                                dialogInterface.dismiss();
                            }
                        }
                    }, null, null, false);
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads five keys but acts on at most one per call, in this order: web link, article, video
     * download, share, alerts section. Only the key it acts on is removed, so the others wait for
     * a later resume.
     */
    protected void checkForPushes() {
        try {
            if (shouldCheckForPushContent) {

                String pushedURL = (String) MyDataHolder.getInstance().getData("/weblink/");
                StubModel pushedStub = (StubModel) MyDataHolder.getInstance().getData("/article/");
                VideoModel pushedVideo = (VideoModel) MyDataHolder.getInstance().getData("/videodownload/");
                StubModel pushedShare = (StubModel) MyDataHolder.getInstance().getData("/share/");
                String pushedSectionFront = (String) MyDataHolder.getInstance().getData("/sectionfront/");

                if (!TextUtils.isEmpty(pushedURL)) {
                    hasShownPushedContent = true;

                    mApplication.loadWebView(this, "Test", pushedURL, true);
                    MyDataHolder.getInstance().removeData("/weblink/");

                } else if (pushedStub != null) {
                    hasShownPushedContent = true;

                    // A one-item list with index 0 makes the pushed article the only entry in the
                    // article viewer.
                    ArrayList<StubModel> currentStubs = new ArrayList<StubModel>();
                    currentStubs.add(pushedStub);

                    mApplication.loadStub(this, pushedStub, currentStubs, 0, pushedStub.sectionName, MyApplication.StubOrigin.FromDeeplink);
                    MyDataHolder.getInstance().removeData("/article/");

                } else if (pushedVideo != null) {
                    showDownloads(pushedVideo);
                    MyDataHolder.getInstance().removeData("/videodownload/");

                } else if (pushedShare != null) {
                    // The share branch does not set hasShownPushedContent, unlike the other
                    // branches.
                    NativeShareHijacker shareHijacker = new NativeShareHijacker(this);
                    shareHijacker.setupHijacker(pushedShare.title, pushedShare.shareLink, pushedShare.omniture);
                    MyDataHolder.getInstance().removeData("/share/");
                } else if ((pushedSectionFront != null) && pushedSectionFront.equalsIgnoreCase("alerts")) {
                    hasShownPushedContent = true;

                    Intent intent;
                    // Extra-large tablets open the alerts fragment in a dialog-style holder with
                    // sizing extras. Other devices use the full-screen holder.
                    if (DeviceUtils.isXLargeTablet(this)) {
                        intent = new Intent(this, Activity_FragmentHolder_Dialog.class);
                        intent.putExtra("isDialog", true);
                        intent.putExtra("dialogHeight", 700);
                        intent.putExtra("dialogOrientationHeight", true);
                    } else
                        intent = new Intent(this, Activity_FragmentHolder.class);

                    // The holder receives the fragment's canonical class name as a string, plus a
                    // title and layout flags.
                    intent.putExtra("loadThisFragment", Fragment_Alerts.class.getCanonicalName());
                    intent.putExtra("fragmentTitle", "alerts");
                    intent.putExtra("fromsettings", false);
                    intent.putExtra("removeBackButtonMargin", true);

                    this.startActivity(intent);

                    MyDataHolder.getInstance().removeData("/sectionfront/");
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected void showDownloads(VideoModel video) {
        try {
            // The flag is set before loading, so it is true even if loadDownloads throws.
            hasShownPushedContent = true;
            mApplication.loadDownloads(this, video);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after each resume's push handling, so the flag never carries over into the next
        // resume.
        hasShownPushedContent = false;
    }

    @Override
    protected void onPause() {
        try {
            // This work runs before super.onPause. The transition timer started here is stopped by
            // the next activity's onResume.
            mIsResumed = false;
            OmnitureTracking.trackLifecyclePause();
            mApplication.startActivityTransitionTimer();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The reference is kept after dismissing, so displayAlertDialog sees it as not showing and
        // builds a new dialog after a restart.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        try {

            if (mAlertDialog != null) {
                mAlertDialog = null;
            }

            if (mHandler != null) {
                // Drops alert runnables still queued on mHandler, so none of them build a dialog
                // after the activity is gone.
                mHandler.removeCallbacksAndMessages(null);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish so the reverse slide applies to the closing transition.
        activityAnimation(false);
    }


    /**
     * The cancel listener is replaced only when a new one is passed, so a listener from an earlier
     * call stays attached.
     */
    protected void showLoadingDialog(String message, boolean isCancelable, DialogInterface.OnCancelListener onCancelListener) {
        try {

            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.spinner_blue));
            }

            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(isCancelable);

            if (onCancelListener != null)
                mProgressDialog.setOnCancelListener(onCancelListener);

            // runOnUiThread runs the show at once when already on the UI thread, and posts it
            // otherwise. Showing is skipped once the activity is destroyed.
            this.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if (Activity_Basic.this != null && !isDestroyed()) {
                            if (mProgressDialog != null) {
                                mProgressDialog.show();
                            }
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if the spinner was never created. Otherwise the dismiss happens on the UI
     * thread, and not after destruction.
     */
    public void dismissLoadingDialog() {
        try {
            if (mProgressDialog != null) {

                this.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if (Activity_Basic.this != null && mProgressDialog != null && !isDestroyed())
                                mProgressDialog.dismiss();
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hidden views use GONE, so they also give up their layout space.
     */
    protected void displayView(View view, boolean shouldShow) {
        if (view != null) {
            try {
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if (view != null) {
                                view.setVisibility((shouldShow) ? View.VISIBLE : View.GONE);
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses cancelable true, then continues through the overload with doShow true.
     */
    protected void displayAlertDialog(String header, String message, String positive, String negative, String neutral, DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
        displayAlertDialog(header, message, positive, negative, neutral, onClickListener, cancelListener, dismissListener, true);
    }

    /**
     * Forwards with doShow true, so the dialog is shown after it is built.
     */
    protected void displayAlertDialog(String header, String message, String positive, String negative, String neutral, DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener, boolean cancelable) {
        displayAlertDialog(header, message, positive, negative, neutral, onClickListener, cancelListener, dismissListener, cancelable, true);
    }

    /**
     * The dialog is built later on the main thread through mHandler. A request made while
     * mAlertDialog is showing is dropped, not queued.
     */
    protected void displayAlertDialog(String header, String message, String positive, String negative, String neutral, DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener, boolean cancelable, boolean doShow) {
        try {
            mHandler.post(new Runnable() {
                public void run() {
                    try {

                        if ((Activity_Basic.this != null) && ((mAlertDialog == null) || (!mAlertDialog.isShowing()))) //hasn't been initialised or is NOT showing
                        {
                            Context context = new ContextThemeWrapper(Activity_Basic.this, R.style.CustomAlertDialog);
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);

                            // Empty or null strings leave that part out. For example, passing only
                            // neutral "Ok" gives a single-button dialog.
                            if (!TextUtils.isEmpty(header))
                                builder.setTitle(header);

                            if (!TextUtils.isEmpty(message))
                                builder.setMessage(message);

                            // All three buttons share one click listener, which tells them apart
                            // by the which argument.
                            if (!TextUtils.isEmpty(negative))
                                builder.setNegativeButton(negative, onClickListener);

                            if (!TextUtils.isEmpty(positive))
                                builder.setPositiveButton(positive, onClickListener);

                            if (!TextUtils.isEmpty(neutral))
                                builder.setNeutralButton(neutral, onClickListener);

                            builder.setCancelable(cancelable);
                            if (cancelListener != null) {
                                builder.setOnCancelListener(cancelListener);
                            }
                            if (dismissListener != null) {
                                builder.setOnDismissListener(dismissListener);
                            }

                            AlertDialog dialog = builder.create();
                            // Called before show, so the colouring listener is attached before the
                            // dialog appears.
                            modifyAlertDialog(dialog); //Apply the modifications
                            // With doShow false, the dialog is still built and stored in
                            // mAlertDialog but not shown.
                            if (doShow) {
                                dialog.show();
                            }
                            mAlertDialog = dialog;

                            Log.w(TAG, "alert: " + header + " - " + message);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the message and the three standard buttons to 16dp where found, then colours the
     * buttons once the dialog is shown.
     */
    protected void modifyAlertDialog(AlertDialog dialog) {
        try {
            TextView textView = (TextView) dialog.findViewById(android.R.id.message);
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
            Button btn1 = (Button) dialog.findViewById(android.R.id.button1);
            if (btn1 != null) {
                btn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
            Button btn2 = (Button) dialog.findViewById(android.R.id.button2);
            if (btn2 != null) {
                btn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
            Button btn3 = (Button) dialog.findViewById(android.R.id.button3);
            if (btn3 != null) {
                btn3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }

            // getButton returns the buttons only after the dialog has been shown, which is why the
            // colour is applied in the show callback.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog2) {
                    try {
                        if (dialog != null) {
                            int color = getResources().getColor(R.color.blue_peltato_core);
                            Button btnNegative = dialog.getButton(Dialog.BUTTON_NEGATIVE);
                            if (btnNegative != null)
                                btnNegative.setTextColor(color);

                            Button btnPositive = dialog.getButton(Dialog.BUTTON_POSITIVE);
                            if (btnPositive != null)
                                btnPositive.setTextColor(color);

                            Button btnNeutral = dialog.getButton(Dialog.BUTTON_NEUTRAL);
                            if (btnNeutral != null)
                                btnNeutral.setTextColor(color);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called from any thread, since the toast is made on the UI thread. longLength picks
     * LENGTH_LONG, otherwise LENGTH_SHORT.
     */
    public void displayToast(String msg, boolean longLength) {
        try {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    try {

                        if (Activity_Basic.this != null) {
                            Toast.makeText(Activity_Basic.this, msg, longLength ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
