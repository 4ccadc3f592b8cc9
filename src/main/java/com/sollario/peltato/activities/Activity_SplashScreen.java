/*
 * Drives the start-up splash screen by running billing setup, reader SDK initialisation, several
 * feed downloads and two one-off data checks side by side, and recording each finished step in a
 * boolean field. Every callback sets its flag and then calls a gate method (checkLoginStatus,
 * downloadChecker or launchMainActivity) that acts only when its whole set of flags is true, so
 * the order in which steps finish does not matter. Verified payments plus the navigation feed lead
 * to the login check and section organising. The reader verdict plus the edition, cover, classic,
 * feed-me and towns downloads lead to mDownloadComplete. launchMainActivity then needs those
 * results, both checks and a two-second minimum before it opens either the what's-new screen or
 * the main activity, while download failures show a dialog that can retry everything, open Wi-Fi
 * settings or close the screen.
 */
package com.sollario.peltato.activities;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.VolleyLog;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.downloads.cache.BufferedDiskBasedCache;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.compatability.EditionChecker;
import com.sollario.peltato.components.compatability.SavedArticlesChecker;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.utilities.Consts;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;
import com.urbanairship.UAirship;

public class Activity_SplashScreen extends Activity_Basic
{

    protected TextView mLoadingTextView;
    protected ImageView mLogoImageView;
    protected ProgressBar mSpinner;
    /**
     * Wall-clock time recorded when preSetupExtras runs.
     */
    protected long mLoadTime;


    /**
     * Set only by downloadChecker, once the reader verdict and the edition, classic, feed-me and
     * towns flags are all true; it is one of launchMainActivity's gates.
     */
    protected boolean mDownloadComplete;
    /**
     * Set only when the edition covers finish, and the covers are requested only after the edition
     * list succeeds, so this flag covers both downloads.
     */
    protected boolean mEditionsComplete;
    protected boolean mClassicsComplete;
    protected boolean mFeedMeComplete;
    protected boolean mTownsComplete;
    /**
     * Guards startMainActivity so the main activity is started at most once per splash run;
     * splashScreenStart resets it.
     */
    protected boolean mLaunchOnce;

    /**
     * Set when the two-second timer posted in splashScreenStart fires.
     */
    protected boolean mMinimumTimePassed;
    /**
     * Set by onPaymentsVerified, either after subscription verification or when a debug emulator
     * build skips the billing dialog.
     */
    protected boolean mPaymentsDone;
    protected boolean mEditionsChecked;
    protected boolean mSavedArticlesChecked;
    /**
     * Set by organiseSectionFronts on success, failure or exception alike, so a failed organise
     * still lets launch proceed; splashScreenStart does not reset it.
     */
    protected boolean mSectionsOrganised;

    /**
     * Set when the navigation feed succeeds; together with mPaymentsDone it opens
     * checkLoginStatus.
     */
    protected boolean mCoreDownloadsDone;
    /**
     * Holds the reader SDK's startup verdict; while it is false, downloadChecker's condition
     * cannot be met.
     */
    protected boolean mReaderInitComplete;

    /**
     * 0 on Google devices and 1 otherwise, set in setupContents; billingNotSupported adds the
     * Google-specific text only for 0.
     */
    protected int mPlatform = 0;
    protected boolean mWhatsNewDisplayed;
    protected boolean seenWhatsNew;
    /**
     * Set to the wall-clock time at the start of downloadCoreFeed.
     */
    public long downloadStart;
    public long downloadEnd;
    public long downloadTimeTotal;

    /**
     * URLs reported by the navigation feed, edition list and edition cover downloads, handed to
     * the one-off cache invalidation in downloadChecker; each stays null until its download
     * reports it.
     */
    protected String mCoreUrl, mEditionListUrl, mEditionCoverUrl;
    protected boolean mPrivacyCheckDone;


    @Override
    protected int getLayout() { return R.layout.activity_splashscreen; }

    /**
     * Applies the platform fade-in and fade-out animations whatever the start flag is; a failure
     * is only logged.
     */
    @Override
    protected void activityAnimation(boolean start)
    {
        try { overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); } catch (Exception e) { e.printStackTrace(); }
    }


    /**
     * Runs before the views are built: it drops a duplicate launcher start and otherwise
     * initialises the application object.
     */
    @Override
    protected void preSetupExtras()
    {
        try
        {
            // Push content checks are turned off for the splash screen, and Volley's debug logging
            // is switched off.
            shouldCheckForPushContent = false;
            VolleyLog.DEBUG = false;

            mLoadTime = System.currentTimeMillis();

            // actionMain stays false unless the intent carries an action, so equals is never
            // called on a null action.
            boolean actionMain = false, isRootTask;
            boolean hasCategory = false;
            boolean hasAction = false;

            isRootTask = isTaskRoot();

            hasCategory = getIntent().hasCategory(Intent.CATEGORY_LAUNCHER);
            hasAction = getIntent().getAction() != null;

            if (hasAction) {
                String fmsAction = getIntent().getAction();
                actionMain = fmsAction.equals(Intent.ACTION_MAIN);
            }

            //A launcher start on top of an existing task just returns to that task
            if (!isRootTask && hasCategory && hasAction && actionMain)
            {
                // The return leaves preSetupExtras at once, so the application init below is also
                // skipped for this duplicate instance.
                finish();
                return;
            }

        }catch (Exception e) { e.printStackTrace(); }


        try
        {
            // The application object is cast to MyApplication so that its init runs; a failed cast
            // is only logged.
            Application application = getApplication();
            if(application != null)
                ((MyApplication)application).init();
        }catch (Exception e){ e.printStackTrace(); }
    }

    @Override
    protected void setupViews()
    {
        super.setupViews();

        try
        {
            // mObbeTro gets matching calls here and in onResume, onPause, onStop and onDestroy,
            // each only when it is non-null.
            if (mApplication.mObbeTro != null)
                mApplication.mObbeTro.onStart(this);

            mLoadingTextView = (TextView) findViewById(R.id.splash_textview);
            mLogoImageView = (ImageView) findViewById(R.id.splash_imageview);
            mSpinner = (ProgressBar) findViewById(R.id.splash_spinner);

            // The layout may lack the text view; when it is present, it shows the Loading string
            // followed by the ellipsis string.
            if (mLoadingTextView != null)
            {
                String loadingText = getResources().getString(R.string.Loading)+getResources().getString(R.string.ellipsis);
                mLoadingTextView.setText(loadingText);
            }

        }catch(Exception exception) { exception.printStackTrace(); }
    }



    @Override
    protected void setupContents()
    {

        try
        {
            if(DeviceUtils.isGoogle())
                mPlatform = 0;
            else
                mPlatform = 1;

            // The platform value has to be set before the sequence starts, because a subscription
            // failure passes it to billingNotSupported.
            splashScreenStart();

        }catch(Exception e2) {e2.printStackTrace();}

    }

    /**
     * When the start intent carries a DEEPLINK extra, forwards its data URI and all its extras to
     * Activity_ParseDeepLink in a new task with clear-top; this activity is not finished here.
     */
    @Override
    protected void navigateToDeepLink()
    {
        try
        {
            Intent intent = getIntent();
            if(intent != null && intent.hasExtra("DEEPLINK"))  //Open a new activity (ParseDeeplink) passing this activities extras.
            {
                Intent deepLinkIntent = new Intent(this, Activity_ParseDeepLink.class);
                deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                deepLinkIntent.setData(intent.getData());
                deepLinkIntent.putExtras(intent.getExtras());
                startActivity(deepLinkIntent);
            }
        }catch(Exception e) {e.printStackTrace();}
    }

    /**
     * Starts or restarts the whole start-up sequence, and is also reached from the error dialog's
     * retry button, from a fully granted permission request and after network settings are opened.
     * It clears most progress flags, but mSectionsOrganised, mCoreDownloadsDone, mTownsComplete
     * and mReaderInitComplete keep the values they already have.
     */
    private void splashScreenStart()
    {
        try
        {
            mDownloadComplete = false;
            mEditionsComplete = false;
            mClassicsComplete = false;
            mFeedMeComplete = false;
            mMinimumTimePassed = false;
            mPaymentsDone = false;
            mEditionsChecked = false;
            mSavedArticlesChecked = false;
            mWhatsNewDisplayed = false;
            mLaunchOnce = false;

            //The splash screen stays up for at least two seconds
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMinimumTimePassed = true;
                    launchMainActivity();
                }
            }, 2000);

            // Billing setup and reader init start together, and neither waits for the other.
            setupPayments();


            // The downloads and the old-data checks start only once the reader reports its
            // verdict.
            ReaderManagerInstance.getInstance().init(mApplication, "YOUR_READER_SDK_KEY", new ReaderManager.StartupListener()
            {
                @Override
                public void startupVerdict(final boolean success)
                {
                    try
                    {
                        // The verdict is stored before the downloads start, so every later
                        // download callback sees it when it calls downloadChecker.
                        mReaderInitComplete = success;
                        downloadChecker();

                        downloadCoreFeed();

                        checkPreviousInterationData();

                    } catch (Exception e){e.printStackTrace();}
                }
            });

        }catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Billing setup has two stages: once billing is ready, the subscription manager is
     * initialised, and verification either calls onPaymentsVerified or shows the billing failure
     * dialog.
     */
    protected void setupPayments()
    {
        try
        {
            PS_Misc.BillingReadyListener listener = new PS_Misc.BillingReadyListener()
            {
                @Override
                public void onBillingReady(String billingType)
                {
                    try
                    {
                        PS_Misc.SubscriptionsVerifiedListener subsListener = new PS_Misc.SubscriptionsVerifiedListener()
                        {
                            @Override
                            public void onSubscriptionsVerified()
                            {
                                onPaymentsVerified();
                            }

                            @Override
                            public void onSubcriptionsFailed(int failMode)
                            {
                                // Subscription failure passes mPlatform rather than failMode, so
                                // whether the Google text is added depends on the device type.
                                billingNotSupported(mPlatform);
                            }
                        };

                        mApplication.getSubscriptionManager()
                                .initialize(subsListener);
                    }catch (Exception e){ e.printStackTrace();}
                }

                @Override
                public void onBillingNotSupported(int billingFailMode)
                {
                    // Here the billing fail mode itself is passed as the platform argument, so a
                    // fail mode of 0 adds the Google text.
                    billingNotSupported(billingFailMode);
                }
            };

            mApplication.initializePayments(this, listener);

        }catch(Exception e) {e.printStackTrace();}
    }

    /**
     * Shows the billing failure dialog; its negative button reads OK on a debug emulator build and
     * the subs_no_init_negbtn string otherwise, and all clicks are routed to
     * onDialogInterfaceClicked.
     */
    protected void billingNotSupported(int platform)
    {
        try{
            String message = getResources().getString(R.string.subs_no_init_message);

            if(platform == 0)
                message += getResources().getString(R.string.subs_no_init_message_google);

            displayAlertDialog(getResources().getString(R.string.subs_no_init_title),
                    message,
                    getResources().getString(R.string.subs_no_init_posbtn),
                    (Consts.isDebug && PeltatoUtils.isEmulator()) ? getResources().getString(R.string.ok) :
                            getResources().getString(R.string.subs_no_init_negbtn), "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onDialogInterfaceClicked(dialog, which);
                        }
                    }, null, null, false, true);
        }catch (Exception e) { e.printStackTrace(); }
    }


    /**
     * The positive button relaunches the app; the negative button carries on as if payments were
     * verified on a debug emulator build and closes the splash screen otherwise.
     */
    protected void onDialogInterfaceClicked(DialogInterface dialog, int which)
    {
        try
        {
            dialog.dismiss();

            if(which == DialogInterface.BUTTON_POSITIVE)
            {
                relaunchApp();
            }
            else if(which == DialogInterface.BUTTON_NEGATIVE)
            {
                //Debug builds on an emulator carry on without billing
                if(Consts.isDebug && PeltatoUtils.isEmulator()){
                    dialog.dismiss();
                    onPaymentsVerified();
                    // Clears the inherited dialog reference once the dialog has been dismissed and
                    // start-up is going on.
                    mAlertDialog = null;
                }
                else
                {
                    killSplash();
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }


    /**
     * Marks payments as done and tries the login gate; if the navigation feed has not arrived yet,
     * its own success callback makes the same call later.
     */
    protected void onPaymentsVerified()
    {
        try
        {
            mPaymentsDone = true;
            checkLoginStatus();

        }catch(Exception e) {e.printStackTrace();}
    }





    /**
     * Starts five downloads at once, each in its own try block so that one failing to start does
     * not stop the others. The navigation feed feeds the login path, the edition list chains to
     * the covers, and the classic, feed-me and towns flags feed downloadChecker; every reported
     * failure goes to errorHandler.
     */
    protected void downloadCoreFeed()
    {
        downloadStart = System.currentTimeMillis();

        try
        {
            // Besides its result listener, the navigation feed takes a force-update listener,
            // which shows the update dialog.
            mApplication.mCoreDownloadsHelper.downloadNavigationFeed(this, new Listeners.Listener_CoreDownload()
            {
                @Override
                public void downloadSuccessful()
                {
                    mCoreDownloadsDone = true;
                    checkLoginStatus();

                }

                @Override
                public void downloadUrl(String url) {
                    // The reported URL is kept for the one-off cache clean-up in downloadChecker.
                    mCoreUrl = url;
                }

                @Override
                public void downloadFailed(String url, BaseError error)
                {
                    errorHandler(url, error);
                }
            }, new Listeners.Listener_ForceUpdate() {
                @Override
                public void forceUpdate() {
                    mustForceUpdate();
                }
            });

        }catch (Exception e) { e.printStackTrace();}


        try
        {
            mApplication.mCoreDownloadsHelper.downloadEditions(this, new Listeners.Listener_CoreDownload() {
                @Override
                public void downloadSuccessful()
                {
                    // The covers depend on the edition list, so they are requested only after it
                    // succeeds.
                    downloadEditionCovers();
                }

                @Override
                public void downloadUrl(String url) {
                    mEditionListUrl = url;
                }

                @Override
                public void downloadFailed(String url, BaseError error) { errorHandler(url, error); }
            });

        }catch(Exception e){ e.printStackTrace();}


        try
        {
            mApplication.mCoreDownloadsHelper.downloadClassicEditions(this, new Listeners.Listener_CoreDownload() {
                @Override
                public void downloadSuccessful() {
                    mClassicsComplete = true;
                    downloadChecker();
                }

                @Override
                public void downloadUrl(String url) { }

                @Override
                public void downloadFailed(String url, BaseError error)
                {
                    // Before the error dialog, the download is reported to mDownloadsHelper as
                    // cancelled under its key.
                    try{ mApplication.mDownloadsHelper.onDownloadCanceled(url, "nv4_readerclassic"); }catch(Exception e){ e.printStackTrace(); }
                    errorHandler(url, error);
                }
            });

        }catch(Exception e){ e.printStackTrace();}


        try
        {
            mApplication.mCoreDownloadsHelper.downloadFeedMeEditions(this, new Listeners.Listener_CoreDownload() {
                @Override
                public void downloadSuccessful() {
                    mFeedMeComplete = true;
                    downloadChecker();
                }

                @Override
                public void downloadUrl(String url) { }

                @Override
                public void downloadFailed(String url, BaseError error)
                {
                    try{ mApplication.mDownloadsHelper.onDownloadCanceled(url, "nv4_readerfeedme"); }catch(Exception e){ e.printStackTrace(); }
                    errorHandler(url, error);
                }
            });

        }catch(Exception e){ e.printStackTrace();}





        try
        {
            // The towns list is requested through mDownloadsHelper rather than
            // mCoreDownloadsHelper.
            mApplication.mDownloadsHelper.downloadMyTownsList(this, new Listeners.Listener_CoreDownload() {
                @Override
                public void downloadSuccessful() {
                    mTownsComplete = true;
                    downloadChecker();
                }

                @Override
                public void downloadUrl(String url) {}

                @Override
                public void downloadFailed(String url, BaseError error)
                {
                    try{ mApplication.mDownloadsHelper.onDownloadCanceled(url, "nv4_mytownsearch"); }catch(Exception e){ e.printStackTrace(); }
                    errorHandler(url, error);
                }

            });

        }catch(Exception e){ e.printStackTrace();}

    }


    /**
     * Called by both onPaymentsVerified and the navigation feed's success callback; only the call
     * that finds both flags set goes on. Example: if payments verify first, nothing happens until
     * the feed succeeds and calls again.
     */
    protected void checkLoginStatus()
    {
        try
        {
            //Becomes true when both set
            if(mCoreDownloadsDone && mPaymentsDone)
            {
                mApplication.mLoginHelper.checkLogin(Activity_SplashScreen.this, true, new Listeners.LoginListener() {

                    @Override
                    public void loginResult(PeltatoEnums.LoginCheckReaction loginResult) {
                        // The login result is not inspected: whatever the outcome, the push user
                        // is updated and section organising starts.
                        User.updateAirshipUser(getApplicationContext(), UAirship.shared());
                        organiseSectionFronts();
                    }
                });
            }

        }catch(Exception e) { e.printStackTrace(); }

    }


    /**
     * Success, failure and a thrown exception all end the same way, so a problem while organising
     * sections never blocks launch; the mSectionsOrganised check lets only the first of these
     * outcomes call launchMainActivity.
     */
    protected void organiseSectionFronts()
    {
        try
        {
            mApplication.mSectionsHelper.organiseDownloadedSections(this, new Listeners.Listener_CoreDownload() {
                @Override
                public void downloadSuccessful()
                {
                    if(!mSectionsOrganised)
                    {
                        mSectionsOrganised = true;
                        launchMainActivity();
                    }
                }

                @Override
                public void downloadUrl(String url) { }

                @Override
                public void downloadFailed(String url, BaseError error)
                {
                    if(!mSectionsOrganised)
                    {
                        mSectionsOrganised = true;
                        launchMainActivity();
                    }
                }
            });

        }catch (Exception e)
        {
            e.printStackTrace();

            if(!mSectionsOrganised)
            {
                mSectionsOrganised = true;
                launchMainActivity();
            }
        }
    }




    /**
     * Runs only after the edition list succeeds; success sets mEditionsComplete and tries the
     * download gate, and a failure shows the error dialog.
     */
    protected void downloadEditionCovers()
    {
        try
        {
            mApplication.mCoreDownloadsHelper.downloadEditionCovers(this, new Listeners.Listener_CoreDownload()
            {
                @Override
                public void downloadSuccessful()
                {
                    try
                    {
                        mEditionsComplete = true;
                        downloadChecker();

                    }catch (Exception e){e.printStackTrace();}
                }

                @Override
                public void downloadUrl(String url) { mEditionCoverUrl = url; }

                @Override
                public void downloadFailed(String url, BaseError error)
                {
                    errorHandler(url, error);
                }
            });

        }catch(Exception e) { e.printStackTrace(); }

    }


    //Make sure all downloads are complete
    protected void downloadChecker()
    {
        // Called after the reader verdict and after each classic, feed-me, towns and cover
        // download; only a call that finds all five flags true goes on, so the last one to finish
        // does the work.
        try
        {
            //Becomes true when ALL set
            if(mReaderInitComplete && mEditionsComplete && mClassicsComplete && mFeedMeComplete &&
                    mTownsComplete)
            {
                // The clean-up runs only when the permanent cache is a BufferedDiskBasedCache, and
                // the done_cleanup preference, set straight after it, limits it to once per
                // install; the flag passed to invalidateEverything is always false at that point.
                Cache cache = RequestQueueSingleton.getInstance().getPermCache();

                //One-off clean-up of the permanent cache
                if(cache instanceof BufferedDiskBasedCache)
                {
                    SharedPreferences preferences = getSharedPreferences(getString(R.string.sharedPreferences), MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    boolean doneCleanup = preferences.getBoolean("done_cleanup", false);
                    Log.d(TAG, "doneCleanup: " + doneCleanup);
                    if (!doneCleanup)
                    {
                        BufferedDiskBasedCache bufferedCache = (BufferedDiskBasedCache) cache;
                        bufferedCache.invalidateEverything(mCoreUrl, mEditionListUrl, mEditionCoverUrl, doneCleanup);
                        editor.putBoolean("done_cleanup", true);
                        // commit writes the flag synchronously, before the launch gate is tried.
                        editor.commit();
                    }
                }


                mDownloadComplete = true;

                //Close this splash screen and launch the main activity -> check section fronts screens are ready.
                launchMainActivity();
            }

        }catch(Exception e) { e.printStackTrace(); }
    }


    /**
     * Runs two independent one-off checks, each remembered by its own preference key. Both
     * complete and failed count as done and report true, so the key is written and the check is
     * not tried again; a skipped check reports false and leaves its key unset.
     */
    protected void checkPreviousInterationData()
    {
        try
        {
            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedPreferences), MODE_PRIVATE);

            boolean doneOldChecker = sharedPreferences.getBoolean("oldedchecker", false);

            // The edition check also needs a network connection; offline it is skipped for this
            // run and, since its key stays unset, tried again on the next start.
            if(!doneOldChecker && NetworkUtils.isConnected(this))
            {
                new EditionChecker().checkEditions(this, new Listeners.EditionDetailListener() {
                    @Override
                    public void complete() {
                        onEditionsChecked(true);
                    }

                    @Override
                    public void failed() {
                        onEditionsChecked(true);
                    }
                });
            }
            else
                onEditionsChecked(false);

        }catch(Exception e) {e.printStackTrace(); onEditionsChecked(false);}


        try
        {
            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedPreferences), MODE_PRIVATE);

            boolean doneOldChecker = sharedPreferences.getBoolean("oldbmchecker", false);

            if(!doneOldChecker)
            {
                SavedArticlesChecker checker = new SavedArticlesChecker();

                checker.setData(this, new Listeners.EditionDetailListener() {
                    @Override
                    public void complete() {
                        onSavedArticlesChecked(true);
                    }

                    @Override
                    public void failed() {
                        onSavedArticlesChecked(true);
                    }
                });


                checker.execute();
            }
            else
                onSavedArticlesChecked(false);

        }catch(Exception e) {e.printStackTrace(); onSavedArticlesChecked(false);}
    }


    /**
     * Writes the oldedchecker key only when the check actually ran, then marks editions as checked
     * and tries the launch gate.
     */
    protected void onEditionsChecked(boolean updateSp)
    {
        if(updateSp) {
            try {
                SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedPreferences), MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("oldedchecker", true);
                editor.commit();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mEditionsChecked = true;
        launchMainActivity();
    }


    /**
     * Same as onEditionsChecked, but for the oldbmchecker key and the saved-articles flag.
     */
    protected void onSavedArticlesChecked(boolean updateSp)
    {
        if(updateSp) {
            try {
                SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedPreferences), MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("oldbmchecker", true);
                editor.commit();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mSavedArticlesChecked = true;
        launchMainActivity();
    }


    /**
     * Shared launch gate, called by the timer, by both check callbacks, by downloadChecker, by
     * section organising and by the 3000 activity result. It acts only when this activity is the
     * task root and all five flags are set; for example, if everything else finishes after one
     * second, the timer opens the gate at two seconds.
     */
    protected void launchMainActivity()
    {
        try{
            // A non-root instance never launches anything from here.
            if(!isTaskRoot())
                return;

            if(mSectionsOrganised && mDownloadComplete && mEditionsChecked &&
                    mSavedArticlesChecked && mMinimumTimePassed)
            {
                // The seen flag is read from the current user's own preference file.
                seenWhatsNew = getSharedPreferences(User.getUserPreferenceFilename(this), MODE_PRIVATE).getBoolean("seenwhatsnew", false);

                // The what's-new screen is considered only when a whats_new payload is held in
                // MyDataHolder; without one, the main activity starts directly.
                Object obj =  MyDataHolder.getInstance().getData("whats_new");

                if(obj != null){

                    // An unseen payload forces mShowWhatsNew on, while a seen one leaves whatever
                    // value the application already holds.
                    if(!seenWhatsNew)
                    {
                        //Set the flag to show whats new is triggered locally.
                        mApplication.mShowWhatsNew = true;
                    }

                    // When the flag is off or there is no connection, the main activity starts
                    // instead; mWhatsNewDisplayed keeps repeated gate calls from opening the
                    // screen twice.
                    if(mApplication.mShowWhatsNew && NetworkUtils.isConnected(this))
                    {

                        if(!mWhatsNewDisplayed)
                        {
                            Intent nw = new Intent(this,  Activity_WhatsNew.class);
                            startActivity(nw);
                            finish();
                            mWhatsNewDisplayed = true;
                        }
                    }
                    else
                        startMainActivity();

                }
                else
                    startMainActivity();


            }

        }catch(Exception e) {e.printStackTrace();}
    }


    /**
     * Shows the update dialog with no neutral button text: Exit finishes, and the positive button
     * opens the app's store page through a market URI and then finishes, even if no activity could
     * handle the URI.
     */
    protected void mustForceUpdate()
    {
        try
        {

            displayAlertDialog("App update required", "A newer version of Peltato is available on the play store, please update",
                    "Go to Google Play", "Exit", "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.sollario.peltato"));
                            try{ startActivity(intent); }catch(Exception e){ e.printStackTrace(); }
                            finish();
                            break;
                    }
                }
            }, null, null, false, true);

        }catch (Exception e) {e.printStackTrace();}

    }

    /**
     * Chooses the dialog message and buttons from the error. NO_CONNECTION and NO_CACHE keep both
     * Retry and Settings, CONNECTION_TIMEOUT drops Settings, NETWORK_ERROR drops Retry, and any
     * other error drops Settings and uses the Content_Unavailable text only for
     * CONTENT_UNAVAILABLE.
     */
    protected void errorHandler(final String url, final BaseError error)
    {
        try
        {
            String title     = getResources().getString(R.string.DownloadError);
            int message      = R.string.Unexpected_Error;
            int negativeId   = R.string.Retry;
            int neutralId    = R.string.Settings;


            if( error.equals(DownloadErrorHolder.DownloadError.NO_CONNECTION)
                    || error.equals(DownloadErrorHolder.DownloadError.NO_CACHE))
            {
                message     = R.string.Must_Connect_Once;
            }
            else if(error.equals(DownloadErrorHolder.DownloadError.CONNECTION_TIMEOUT))
            {
                message     = R.string.Connection_TimedOut;
                neutralId   = -1;
            }
            else if(error.equals(DownloadErrorHolder.DownloadError.NETWORK_ERROR))
            {
                message     = R.string.Network_Error;
                negativeId  = -1;
            }
            else
            {
                if(error.equals(DownloadErrorHolder.DownloadError.CONTENT_UNAVAILABLE))
                    message  = R.string.Content_Unavailable;
                neutralId    = -1;
            }


            String negativeText = "";
            String neutralText  = "";

            // -1 marks a dropped button, whose text is then left as an empty string.
            if(negativeId != -1)
                negativeText = getResources().getString(negativeId);

            if(neutralId != -1)
                neutralText = getResources().getString(neutralId);

            // Ok closes the splash screen, not just the dialog, while cancelling the dialog does
            // the same.
            displayAlertDialog(title, getResources().getString(message), getResources().getString(R.string.Ok), negativeText, neutralText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try{
                        if(dialog != null)
                            dialog.dismiss();

                        switch (which)
                        {
                            case DialogInterface.BUTTON_NEUTRAL:
                                openNetworkSettings();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // Retry restarts the whole sequence from splashScreenStart, timer
                                // included.
                                splashScreenStart();  //Just retry everything
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                killSplash();
                                break;
                        }
                    }catch(Exception e){e.printStackTrace();}
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    try{
                        if(dialog != null)
                            dialog.dismiss();
                        killSplash();
                    }catch(Exception e) {e.printStackTrace();}
                }
            }, null, true, true);

        }catch(Exception e){e.printStackTrace();}
    }



    /**
     * The mLaunchOnce check means that even if several callbacks reach this method, only one main
     * activity is started.
     */
    private void startMainActivity()
    {

        try
        {
            if(!mLaunchOnce)
            {
                mLaunchOnce = true;

                //Launches in root of a new task
                Intent mainActivity = new Intent(Activity_SplashScreen.this, Activity_Main.class);
                // The new-task and clear-top flags start the main activity at the root of its task
                // before the splash screen finishes.
                mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainActivity);

                finish();
            }

        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * The request code 430 triggers the delayed retry in the startActivityForResult override; a
     * failure to open settings is only logged.
     */
    protected void openNetworkSettings()
    {
        try{ startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), 430); }catch(Exception e){ e.printStackTrace(); }
    }

    protected void killSplash()
    {
        finish();
    }


    /**
     * Handles only request 180 and counts results equal to PERMISSION_GRANTED (0). Example:
     * results {0, -1} give one grant out of two, so the activity finishes, while an empty result
     * array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == 180)
        {
            try
            {
                if(grantResults.length > 0)
                {
                    int granted = 0;
                    for(int index = 0; index < grantResults.length; index++)
                    {
                        if(grantResults[index] == 0)
                            granted++;
                    }

                    //Restart only when every requested permission was granted
                    if(granted == grantResults.length)
                        splashScreenStart();
                    else
                        finish();
                }
            }catch(Exception e){e.printStackTrace();}
        }
    }

    /**
     * Any start with request code 430 schedules a retry of the whole sequence one second later,
     * without waiting for the settings screen to return a result.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);

        //Retry the start-up shortly after the network settings were opened
        if(requestCode == 430)
        {
            try
            {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        splashScreenStart();
                    }
                }, 1000);
            }catch(Exception e){e.printStackTrace();}
        }
    }

    /**
     * A result for request 3000 tries the launch gate again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 3000)
        {
            try{ launchMainActivity(); }catch(Exception e){e.printStackTrace();}
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        try
        {
            if(mApplication.mObbeTro != null)
                mApplication.mObbeTro.onResume(this);
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * mObbeTro is told about onPause and onStop before the base class handles them, but about
     * onResume only after it.
     */
    @Override
    protected void onPause()
    {
        try
        {
            if(mApplication.mObbeTro != null)
                mApplication.mObbeTro.onPause(this);
        }catch(Exception e){e.printStackTrace();}

        super.onPause();
    }

    @Override
    protected void onStop()
    {
        try
        {
            if(mApplication.mObbeTro != null)
                mApplication.mObbeTro.onStop(this);
        }catch(Exception e){e.printStackTrace();}

        super.onStop();
    }

    /**
     * On destroy, the logo drawable is released and the core downloads helper is asked to cancel
     * its downloads before the base class teardown.
     */
    @Override
    protected void onDestroy()
    {
        try
        {
            if(mApplication.mObbeTro != null)
                mApplication.mObbeTro.onDestroy(this);

            if(mLogoImageView != null)
                mLogoImageView.setImageDrawable(null);

            if(mApplication.mCoreDownloadsHelper != null)
                mApplication.mCoreDownloadsHelper.cancelDownloads();
        }catch(Exception e){e.printStackTrace();}

        super.onDestroy();
    }
}
