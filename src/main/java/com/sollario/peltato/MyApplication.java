package com.sollario.peltato;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.images.ImageHandler;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.helpers.Helper_Font;
import com.sollario.peltato.components.helpers.Helper_SaveIO;
import com.sollario.peltato.models.StubModel;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The older version's application hub. PeltatoApplication extends it (through Hilt's generated base), so the
 * older screens that cast the application to MyApplication run in the same process as the current app.
 */
public class MyApplication extends Application {

    /** Where an article list was opened from: passed to the article screens as the extra "stuborigin". */
    public enum StubOrigin { FromSaved, FromDeeplink, FromFollowed, Regular, Related, FromWebview, FromSearch, Reader, ReaderArticle, BreakingNews, FromPhotos, FromVideos }

    /** How long the app may stay in the background before its content is refreshed, or it is started again. */
    private static final long REFRESH_AFTER_MS = 5 * 60 * 1000L;
    private static final long RELAUNCH_AFTER_MS = 4 * 60 * 60 * 1000L;
    /** A pause that lasts longer than this is the app going to the background, not one screen opening another. */
    private static final long MAX_ACTIVITY_TRANSITION_MS = 2000L;

    private static MyApplication sInstance;

    //Start-up state
    public boolean mIsInitialised;
    public String mDeviceType;

    //Helpers
    public Helper_SaveIO mSaveIOHelper;
    public Helper_Font mFontHelper;
    public ImageHandler mImageHandler;

    //Flags
    public boolean mOneTrustInitialised;
    public boolean mShowWhatsNew;
    public boolean mLoginCheckDone;
    public boolean mFreeCreditLoginCheck;
    public boolean mLoginAltered;
    public boolean mSavedAltered;
    public boolean mSaveSavedAltered;
    public boolean refreshMainActivity;
    public boolean returnedFromBackground;
    public boolean wasInBackground;
    public boolean mEditionArticleOpened;
    public boolean mOverideAnimation;
    public boolean isFromLocationSelector;
    public boolean isNight;
    public boolean mPrivacyCheckDone;

    //Other state
    public int openingPage = -1;
    public SectionModel selectedSectionModel;
    public SectionModel mOriginalSection;
    public LinkedHashMap<String, StubModel> mBookmarkItems;
    public Listeners.Listener_SimpleInterface mSectionChangedListener;
    public AppCompatActivity nativoActivity;

    private Timer mActivityTransitionTimer;
    private long mWentToBackgroundAt;

    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        sInstance = this;
        super.onCreate();
    }

    /**
     * Sets up what the older screens share. The splash screen calls it first; Activity_Basic relaunches
     * the app through the splash screen while mIsInitialised is false.
     */
    public void init() {
        sInstance = this;
        RequestQueueSingleton.init(this);
        boolean isXLargeTablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
        mDeviceType = isXLargeTablet ? "androidtablet" : "androidphone";
        mImageHandler = ImageHandler.getInstance();
        mSaveIOHelper = new Helper_SaveIO();
        mFontHelper = new Helper_Font();
        mIsInitialised = true;
    }

    /** 1 locks the activity in landscape, 2 in portrait, 3 lets it rotate with the sensor. */
    public static void setActivityOrientation(Context context, int orientation) {
        if (!(context instanceof Activity))
            return;
        switch (orientation) {
            case 1:
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case 2:
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case 3:
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }
    }

    /** The device part of the user agent. */
    public String getDeviceString() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Called when an activity pauses: unless another activity resumes soon, the app went to the background.
     */
    public void startActivityTransitionTimer() {
        stopTimer();
        final long pausedAt = System.currentTimeMillis();
        mActivityTransitionTimer = new Timer();
        mActivityTransitionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mWentToBackgroundAt = pausedAt;
                wasInBackground = true;
            }
        }, MAX_ACTIVITY_TRANSITION_MS);
    }

    /** Called when an activity resumes, after it has read wasInBackground. */
    public void stopActivityTransitionTimer() {
        stopTimer();
        wasInBackground = false;
    }

    private void stopTimer() {
        if (mActivityTransitionTimer != null) {
            mActivityTransitionTimer.cancel();
            mActivityTransitionTimer = null;
        }
    }

    /**
     * How the app comes back from the background: 2 after a long time (start again from the splash
     * screen), 1 once the feeds have aged, 3 on a new day (refresh in place both), else 0.
     */
    public int checkBackgroundTime() {
        long now = System.currentTimeMillis();
        long away = now - mWentToBackgroundAt;
        if (away >= RELAUNCH_AFTER_MS)
            return 2;
        if (away >= REFRESH_AFTER_MS)
            return 1;
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(mWentToBackgroundAt);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        if (then.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR) || then.get(Calendar.YEAR) != today.get(Calendar.YEAR))
            return 3;
        return 0;
    }

    public void displayToast(String message, boolean isLong) {
        Toast.makeText(this, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void setVisibility(View view, int visibility) {
        if (view != null)
            view.setVisibility(visibility);
    }
}
