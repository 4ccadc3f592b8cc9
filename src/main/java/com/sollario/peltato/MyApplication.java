package com.sollario.peltato;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.OTCallback;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;
import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.images.ImageHandler;
import com.sollario.peltato.activities.Activity_ArticleGallery;
import com.sollario.peltato.activities.Activity_FragmentHolder;
import com.sollario.peltato.activities.Activity_FragmentHolder_Dialog;
import com.sollario.peltato.activities.reader.Activity_PSReader;
import com.sollario.peltato.activities.Activity_PhotoGallery;
import com.sollario.peltato.activities.Activity_Search;
import com.sollario.peltato.activities.Activity_Search_MyTown;
import com.sollario.peltato.activities.Activity_WebviewHolder;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.helpers.Helper_BackgroundDownload;
import com.sollario.peltato.components.helpers.Helper_CoreDownloads;
import com.sollario.peltato.components.helpers.Helper_Downloads;
import com.sollario.peltato.components.helpers.Helper_Font;
import com.sollario.peltato.components.helpers.Helper_Login;
import com.sollario.peltato.components.helpers.Helper_ReaderDownloads;
import com.sollario.peltato.components.helpers.Helper_SaveIO;
import com.sollario.peltato.components.helpers.Helper_SavedContent;
import com.sollario.peltato.components.helpers.Helper_Sections;
import com.sollario.peltato.components.helpers.Helper_VideoDownloads;
import com.sollario.peltato.components.SavedObjectsIO;
import com.sollario.peltato.fragments.Fragment_Alerts;
import com.sollario.peltato.fragments.Fragment_Crossword;
import com.sollario.peltato.fragments.Fragment_Downloads;
import com.sollario.peltato.fragments.Fragment_Saved;
import com.sollario.peltato.fragments.Fragment_Webview;
import com.sollario.peltato.models.LocationModel;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.models.navigation.SectionFrontModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.Utils;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.PS_SubscriptionManager;
import com.sollario.subscriptionservice.subscription.component.helper.PaymentsHelper;
import com.sollario.utilities.DeviceUtils;

import net.nativo.sdk.NativoSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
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

    /** The consent group that covers analytics (performance). */
    private static final String ANALYTICS_CONSENT_GROUP = "C0002";

    private static MyApplication sInstance;

    //Start-up state
    public boolean mIsInitialised;
    public String mDeviceType;

    //Helpers
    public Helper_CoreDownloads mCoreDownloadsHelper;
    public Helper_Downloads mDownloadsHelper;
    public Helper_Sections mSectionsHelper;
    public Helper_Login mLoginHelper;
    public Helper_SavedContent mSavedHelper;
    public Helper_SaveIO mSaveIOHelper;
    public Helper_BackgroundDownload mBackgroundDownloadHelper;
    public Helper_VideoDownloads mVideoDownloadsHelper;
    public Helper_ReaderDownloads mReaderDownloadsHelper;
    public Helper_Font mFontHelper;
    public ImageHandler mImageHandler;

    //Trackers and consent
    public ObbeTro mObbeTro;
    public OTPublishersHeadlessSDK mOTPublishersSDK;
    protected PaymentsHelper mPaymentsHelper;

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
        mDeviceType = DeviceUtils.isXLargeTablet(this) ? "androidtablet" : "androidphone";
        mImageHandler = ImageHandler.getInstance();
        mSaveIOHelper = new Helper_SaveIO();
        mSavedHelper = new Helper_SavedContent();
        mFontHelper = new Helper_Font();
        mCoreDownloadsHelper = new Helper_CoreDownloads();
        mDownloadsHelper = new Helper_Downloads();
        mSectionsHelper = new Helper_Sections();
        mLoginHelper = new Helper_Login();
        mBackgroundDownloadHelper = new Helper_BackgroundDownload();
        mVideoDownloadsHelper = new Helper_VideoDownloads();
        mReaderDownloadsHelper = new Helper_ReaderDownloads();
        // The e-paper reader's manager registers itself as the reader instance that the splash starts (in place of
        // the current app's, whose article taps go to its own viewer).
        new com.sollario.peltato.components.reader.manager.PeltatoReaderManager(this);

        OmnitureTracking.init(this);
        mObbeTro = ObbeTro.getInstance();
        mObbeTro.init(this);
        startOneTrust();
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

    /**
     * Starts the consent SDK. A choice the user already made decides analytics at once; a choice made
     * later arrives as the SDK's "OTConsentUpdated" broadcast.
     */
    protected void startOneTrust() {
        if (mOTPublishersSDK != null)
            return;
        mOTPublishersSDK = new OTPublishersHeadlessSDK(this);
        mOTPublishersSDK.startSDK(getString(R.string.onetrust_domain), getString(R.string.onetrust_application_id), "en",
                OTSdkParams.SdkParamsBuilder.newInstance().build(), new OTCallback() {
                    @Override
                    public void onSuccess(OTResponse response) {
                        mOneTrustInitialised = true;
                        int analyticsConsent = mOTPublishersSDK.getConsentStatusForGroupId(ANALYTICS_CONSENT_GROUP);
                        if (analyticsConsent != -1)
                            optAnalytics(analyticsConsent == 1);
                    }

                    @Override
                    public void onFailure(OTResponse response) {
                    }
                });
        ContextCompat.registerReceiver(this, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                optAnalytics(mOTPublishersSDK.getConsentStatusForGroupId(ANALYTICS_CONSENT_GROUP) == 1);
            }
        }, new IntentFilter("OTConsentUpdated"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /*************************************** Payments ****************************************/

    /** Starts the store connection; the listener hears whether billing is ready or not supported. */
    public void initializePayments(Activity activity, PS_Misc.BillingReadyListener listener) {
        if (mPaymentsHelper == null)
            mPaymentsHelper = new PaymentsHelper(this);
        mPaymentsHelper.mSubscriptionManager.initializeBilling(listener);
    }

    public PS_SubscriptionManager getSubscriptionManager() {
        return mPaymentsHelper != null ? mPaymentsHelper.mSubscriptionManager : null;
    }

    /** The user's answer to the analytics consent. */
    public void optAnalytics(boolean optIn) {
        if (optIn)
            OmnitureTracking.optIn();
        else
            OmnitureTracking.optOut();
        mPrivacyCheckDone = true;
    }

    /**************************************** Weather ****************************************/

    /** The forecast feed; also the MyDataHolder key of its WeatherModel. */
    public String getWeatherUrl() {
        return Utils.INSTANCE.getWeatherUrl(this);
    }

    /** The file in assets/weathericons that shows this forecast icon. */
    public String getWeatherIconFromAssets(String iconName) {
        return "wx_" + iconName + "-lg.png";
    }

    /** The location chosen in the location screen, else the selected saved one, else the default one. */
    public LocationModel onRestoreLocationData() {
        Object chosen = MyDataHolder.getInstance().getData("current-location");
        if (chosen instanceof LocationModel)
            return (LocationModel) chosen;
        ArrayList<LocationModel> saved = getSavedLocations();
        for (LocationModel location : saved) {
            if (location.isSelected)
                return location;
        }
        return saved.isEmpty() ? new LocationModel() : saved.get(0);
    }

    /** The user's saved weather locations (never null). */
    public ArrayList<LocationModel> getSavedLocations() {
        ArrayList<LocationModel> locations = new ArrayList<>();
        Object saved = SavedObjectsIO.loadFile(this, User.getUserPreferenceFilenameForUserId(this, User.retrieveUserId(this)) + ".weather_locations.bodge");
        if (saved instanceof List) {
            for (Object item : (List<?>) saved) {
                if (item instanceof LocationModel)
                    locations.add((LocationModel) item);
            }
        }
        return locations;
    }

    /*************************************** Editions ****************************************/

    /** The edition with this guid from the downloaded edition lists, or null. */
    public ReaderEdition getEditionFromList(String editionGuid) {
        for (String key : new String[]{"dbid_editionlist", "dbid_classiclist", "dbid_feedmelist", "dbid_funbookeditionlist"}) {
            Object list = MyDataHolder.getInstance().getData(key);
            if (list instanceof List) {
                for (Object item : (List<?>) list) {
                    if (item instanceof ReaderEdition && TextUtils.equals(((ReaderEdition) item).getEditionGuid(), editionGuid))
                        return (ReaderEdition) item;
                }
            }
        }
        return null;
    }

    /** The latest edition of the fun book publication, once its list has been downloaded. */
    public ReaderEdition getFunbookEdition(String publicationGuid) {
        Object list = MyDataHolder.getInstance().getData("dbid_funbookeditionlist");
        if (list instanceof List && !((List<?>) list).isEmpty() && ((List<?>) list).get(0) instanceof ReaderEdition)
            return (ReaderEdition) ((List<?>) list).get(0);
        return null;
    }

    /***************************************** Misc ******************************************/

    /** After the user changed their towns, offers once to set up alerts for them. */
    public void promptForMyTownsAlerts(final Activity activity) {
        final SharedPreferences preferences = getSharedPreferences(getString(R.string.sharedPreferences), MODE_PRIVATE);
        if (preferences.getBoolean("mytowns_alerts_prompted", false))
            return;
        preferences.edit().putBoolean("mytowns_alerts_prompted", true).apply();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.mytowns_alerts_prompt_title)
                .setMessage(R.string.mytowns_alerts_prompt_message)
                .setPositiveButton(R.string.Yes, (dialog, which) -> loadAlerts(activity))
                .setNegativeButton(R.string.No, null)
                .show();
    }

    /** Clears the Nativo ads placed for this section in container, so the next load places fresh ones. */
    public void wipeNativo(String sectionUrl, ViewGroup container) {
        NativoSDK.clearAdsInSection(sectionUrl, container);
    }

    /************************************** Navigation ***************************************/

    public void loadStub(Activity activity, StubModel stub, ArrayList<StubModel> stubs, int position, String dbId) {
        loadStub(activity, stub, stubs, position, null, dbId, StubOrigin.Regular);
    }

    public void loadStub(Activity activity, StubModel stub, ArrayList<StubModel> stubs, int position, String parentSection, StubOrigin stubOrigin) {
        loadStub(activity, stub, stubs, position, parentSection, null, stubOrigin);
    }

    public void loadStub(Activity activity, StubModel stub, ArrayList<StubModel> stubs, int position, String parentSection, String dbId) {
        loadStub(activity, stub, stubs, position, parentSection, dbId, StubOrigin.Regular);
    }

    public void loadStub(Activity activity, StubModel stub, ArrayList<StubModel> stubs, int position, String parentSection, String dbId, StubOrigin stubOrigin) {
        loadStub(activity, stub, stubs, position, parentSection, dbId, stubOrigin, null, null);
    }

    public void loadStub(Activity activity, StubModel stub, ArrayList<StubModel> stubs, int position, String parentSection, String dbId, StubOrigin stubOrigin,
                         SectionFrontModel sectionFront, ModuleModel module) {
        loadStub(activity, stub, stubs, position, parentSection, dbId, stubOrigin, sectionFront, module, null);
    }

    /**
     * Opens the article pager on stubs at position. The list goes into MyDataHolder under dbId (a new key
     * when none is given), which the pager reads back; module names the module the article was opened from.
     */
    public void loadStub(Activity activity, StubModel stub, ArrayList<StubModel> stubs, int position, String parentSection, String dbId, StubOrigin stubOrigin,
                         SectionFrontModel sectionFront, ModuleModel module, String headline) {
        if (stubs == null) {
            stubs = new ArrayList<>();
            if (stub != null)
                stubs.add(stub);
        }
        // The gallery finds the opened stub by this key as its id (else it opens on its list's first stub).
        String key = stub != null && !TextUtils.isEmpty(stub.id) ? stub.id : TextUtils.isEmpty(dbId) ? "dbid_article_" + System.currentTimeMillis() : dbId;
        MyDataHolder.getInstance().saveData(key, stubs);

        Intent intent = new Intent(activity, Activity_ArticleGallery.class);
        intent.putExtra("parentsection", parentSection != null ? parentSection : "");
        intent.putExtra("dbid_article", key);
        intent.putExtra("stubposition", Math.max(0, Math.min(position, stubs.size() - 1)));
        intent.putExtra("stuborigin", stubOrigin != null ? stubOrigin : StubOrigin.Regular);
        if (module != null)
            intent.putExtra("moduleId", module.guid);
        activity.startActivity(intent);
    }

    public void loadRelatedStub(Activity activity, ArrayList<StubModel> stubs, int position, String parentSection, String dbId, StubOrigin stubOrigin) {
        if (stubs == null || stubs.isEmpty())
            return;
        loadStub(activity, stubs.get(Math.max(0, Math.min(position, stubs.size() - 1))), stubs, position, parentSection, dbId, stubOrigin);
    }

    public void loadImageGallery(Activity activity, PhotoStubModel gallery, int position, String parentSection, String dbId, StubOrigin stubOrigin) {
        loadImageGallery(activity, null, gallery, position, parentSection, dbId, stubOrigin, true);
    }

    public void loadImageGallery(Activity activity, StubModel original, PhotoStubModel gallery, int position, String parentSection, String dbId, StubOrigin stubOrigin) {
        loadImageGallery(activity, original, gallery, position, parentSection, dbId, stubOrigin, true);
    }

    /**
     * Opens the photo gallery at position. The gallery goes into MyDataHolder under dbId and the article it
     * came from under a key of its own; showMeter counts the gallery against the free articles.
     */
    public void loadImageGallery(Activity activity, StubModel original, PhotoStubModel gallery, int position, String parentSection, String dbId,
                                 StubOrigin stubOrigin, boolean showMeter) {
        String key = TextUtils.isEmpty(dbId) ? "dbid_imggallery_" + System.currentTimeMillis() : dbId;
        MyDataHolder.getInstance().saveData(key, gallery);

        Intent intent = new Intent(activity, Activity_PhotoGallery.class);
        intent.putExtra("parentsection", parentSection != null ? parentSection : "");
        intent.putExtra("dbid_imggallery", key);
        intent.putExtra("stubposition", position);
        intent.putExtra("stuborigin", stubOrigin != null ? stubOrigin : StubOrigin.Regular);
        if (gallery != null && !TextUtils.isEmpty(gallery.link))
            intent.putExtra("webviewurl", gallery.link);
        if (original != null) {
            String originalKey = key + "_article";
            MyDataHolder.getInstance().saveData(originalKey, original);
            intent.putExtra("articleobject", originalKey);
        }
        intent.putExtra("showmeter", showMeter);
        activity.startActivity(intent);
    }

    public void loadWebView(Activity activity, String title, String url, boolean inApp) {
        loadWebView(activity, title, url, PeltatoEnums.OmnitureSource.App, null, inApp, true);
    }

    public void loadWebView(Activity activity, String title, String url, PeltatoEnums.OmnitureSource source, boolean inApp) {
        loadWebView(activity, title, url, source, null, inApp, true);
    }

    public void loadWebView(Activity activity, String title, String url, PeltatoEnums.OmnitureSource source, boolean inApp, boolean showToolbar) {
        loadWebView(activity, title, url, source, null, inApp, showToolbar);
    }

    /**
     * Opens url in the in-app web view (inApp) or in the device's browser; extras go along to the
     * web view, and without showToolbar it has no toolbar.
     */
    public void loadWebView(Activity activity, String title, String url, PeltatoEnums.OmnitureSource source, Bundle extras, boolean inApp, boolean showToolbar) {
        if (TextUtils.isEmpty(url))
            return;
        OmnitureTracking.trackWebLink(url, null, source, null);
        if (!inApp) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
            return;
        }
        Intent intent = new Intent(activity, Activity_WebviewHolder.class);
        if (extras != null)
            intent.putExtras(extras);
        intent.putExtra("loadThisFragment", Fragment_Webview.class.getName());
        intent.putExtra("fragmentTitle", title);
        intent.putExtra("webviewurl", url);
        intent.putExtra("stuborigin", StubOrigin.FromWebview);
        if (!showToolbar)
            intent.putExtra("hidetoolbar", true);
        activity.startActivity(intent);
    }

    /** Opens today's edition at page (-1 for its first page). */
    public void loadPaper(Activity activity, int page) {
        Object editions = MyDataHolder.getInstance().getData("dbid_editionlist");
        ReaderEdition edition = null;
        if (editions instanceof List && !((List<?>) editions).isEmpty() && ((List<?>) editions).get(0) instanceof ReaderEdition)
            edition = (ReaderEdition) ((List<?>) editions).get(0);
        loadPaper(activity, edition, page);
    }

    /**
     * Opens the e-paper reader on edition at page. The paper needs a subscription: without one the login
     * screen opens first, and Activity_Main opens the paper at openingPage once it reports success.
     */
    public void loadPaper(Activity activity, ReaderEdition edition, int page) {
        openingPage = page;
        if (User.USERACCESSLEVEL != PeltatoEnums.UserAccessLevel.FULLACCESS) {
            if (edition != null)
                MyDataHolder.getInstance().saveData("dbid_edition", edition);
            mLoginHelper.openLoginDialog(activity, PeltatoEnums.LoginPageSelected.LoginReader);
            return;
        }
        Intent intent = new Intent(activity, Activity_PSReader.class);
        if (edition != null)
            intent.putExtra("editionguid", edition.getEditionGuid());
        intent.putExtra("page_num", page);
        activity.startActivity(intent);
    }

    public void loadSearch(Activity activity) {
        activity.startActivity(new Intent(activity, Activity_Search.class));
    }

    /** Opens the town search; Activity_Main hears of changed towns through request 1918. */
    public void loadMyTownSearch(Activity activity, boolean isFromAlerts) {
        Intent intent = new Intent(activity, Activity_Search_MyTown.class);
        if (DeviceUtils.isXLargeTablet(activity))
            intent.putExtra("isDialog", true);
        intent.putExtra("isFromAlerts", isFromAlerts);
        activity.startActivityForResult(intent, 1918);
    }

    public void loadSaved(Activity activity) {
        loadInFragmentHolder(activity, Fragment_Saved.class.getName(), getString(R.string.Saved), null);
    }

    public void loadDownloads(Activity activity) {
        loadDownloads(activity, null);
    }

    /** Opens the downloads; video, when given, is the one to show. */
    public void loadDownloads(Activity activity, VideoModel video) {
        Bundle extras = new Bundle();
        if (video != null)
            extras.putParcelable("stubModel", video);
        loadInFragmentHolder(activity, Fragment_Downloads.class.getName(), getString(R.string.Downloads), extras);
    }

    public void loadCrosswords(Activity activity) {
        loadInFragmentHolder(activity, Fragment_Crossword.class.getName(), getString(R.string.Crossword), null);
    }

    public void loadGames(Activity activity) {
        loadWebView(activity, getString(R.string.menu_games), getString(R.string.games_tab_url), true);
    }

    protected void loadAlerts(Activity activity) {
        Bundle extras = new Bundle();
        extras.putBoolean("fromsettings", false);
        extras.putBoolean("removeBackButtonMargin", true);
        loadInFragmentHolder(activity, Fragment_Alerts.class.getName(), getString(R.string.alerts), extras);
    }

    /** Shows the fragment in the fragment holder: a dialog window on large tablets. */
    protected void loadInFragmentHolder(Activity activity, String fragmentClass, String title, Bundle extras) {
        Intent intent;
        if (DeviceUtils.isXLargeTablet(activity)) {
            intent = new Intent(activity, Activity_FragmentHolder_Dialog.class);
            intent.putExtra("isDialog", true);
        } else {
            intent = new Intent(activity, Activity_FragmentHolder.class);
        }
        if (extras != null)
            intent.putExtras(extras);
        intent.putExtra("loadThisFragment", fragmentClass);
        intent.putExtra("fragmentTitle", title);
        activity.startActivity(intent);
    }
}
