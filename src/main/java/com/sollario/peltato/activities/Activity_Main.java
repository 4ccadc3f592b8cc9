/*
 * Runs the app's main screen. A bottom tab bar swaps the content frame between a section-tab
 * front, a games web view, a TV front and an alerts view; the paper tab opens elsewhere and then
 * restores the previous tab. The base activity's setup hooks find the views, show a first-run push
 * prompt, build the navigation drawer helper, fetch the toolbar weather and create the tabs. After
 * that, drawer picks, pushed sections and refreshes go into the current Fragment_SectionTab, or
 * are routed through a programmatic selection of the first tab. Tab changes share state through
 * mRecordedTabPos, mMockTabSelection and a metadata tag on the tab layout, while child fragments
 * call back through listeners to expand the app bar, toggle the banner ad and move the video
 * player view.
 */
package com.sollario.peltato.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltato.readerui.components.ReaderUiListeners;
import com.peltato.readerui.models.navigation.SectionModel;
import com.peltato.readerui.widgets.OnOneOffClickListener;
import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.LocalAlerts;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.helpers.Helper_NavigationDrawer;
import com.sollario.peltato.components.nativo.NativeLandingPage;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.dialogs.Dialog_FragmentHolder;
import com.sollario.peltato.fragments.Fragment_Alerts;
import com.sollario.peltato.fragments.Fragment_Article;
import com.sollario.peltato.fragments.Fragment_ArticleVideo;
import com.sollario.peltato.fragments.Fragment_Basic;
import com.sollario.peltato.fragments.Fragment_BrightCovePlayer;
import com.sollario.peltato.fragments.Fragment_MediaFront;
import com.sollario.peltato.fragments.Fragment_SectionFront;
import com.sollario.peltato.fragments.Fragment_SectionTab;
import com.sollario.peltato.fragments.Fragment_TVFront;
import com.sollario.peltato.fragments.Fragment_Webview;
import com.sollario.peltato.models.WeatherCurrentModel;
import com.sollario.peltato.models.WeatherModel;
import com.sollario.peltato.utilities.LoadAssets;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.ParserConsts;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.peltato.widgets.InterstitialAdvert;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.utilities.DeviceUtils;
import com.parsely.parselyandroid.ParselyTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.nativo.sdk.NativoSDK;

/**
 * Overrides the setup and lifecycle hooks of Activity_Basic. mToolbar, mAppBarLayout, mHandler,
 * mApplication, TAG and the toolbar weather views are declared there and are only assigned or used
 * here.
 */
public class Activity_Main extends Activity_Basic {

    /**
     * Banner ad container. loadBannerAd shows or hides it; it stays null if the layout has no such
     * view, and then every banner call does nothing.
     */
    protected RelativeLayout mAdContainerFL;
    /**
     * Interstitial view, configured in setupViews only when the layout contains it. onBackPressed
     * checks whether it is visible before it lets the back press through.
     */
    protected InterstitialAdvert mInterstitalContainer;
    /**
     * Made visible while the player view is hosted in mVideoFragContainer, and hidden when the
     * view is handed back to the source fragment.
     */
    protected View mVideoPlayerHolder;
    protected FrameLayout mVideoFragContainer;
    /**
     * Bottom tabs in the fixed order headlines, paper, games, TV, alerts. Its tag_metaItem tag
     * carries a pending section object from navigationOptionSelected to the tab listener.
     */
    protected TabLayout mTabLayout;

    /**
     * Set by loadFragment before the commit. Refreshes, activity results, headline updates and
     * back presses are dispatched by checking its type, and it is null until the first tab has
     * loaded.
     */
    protected Fragment mCurrentFragment;

    /**
     * Rebuilt on every loadBannerAd(…, true) and set to null when the banner is hidden. onResume
     * and onPause resume or pause its advert.
     */
    protected PubAdvertVH mBannerAdVH;
    protected Helper_NavigationDrawer mNavigationDrawHelper;
    /**
     * Non-null only while the tablet alerts dialog is showing. The dialog's cancel listener clears
     * it, and onConfigurationChanged repositions the dialog while it is set.
     */
    protected Dialog_FragmentHolder mAlertFragment;

    protected DrawerLayout mDrawerLayout;
    /**
     * Holds whichever dialog last went through modifyAlertDialog. That includes the rating popup,
     * since openRatePopup also calls that method. onPushAlertClicked clears it.
     */
    protected AlertDialog mPushDialog = null;
    protected AlertDialog mPolicyDialog = null;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Kept so that onDestroy can clear the application's section listener only if it is still this
     * instance's listener.
     */
    private Listeners.Listener_SimpleInterface mSectionListener;

    /**
     * Position of the tab whose content is currently loaded, or -1 before any. onTabClicked does
     * nothing when asked for this same position.
     */
    protected int mRecordedTabPos = -1;
    /**
     * Set just before a tab is reselected in code, so that the next onTabClicked call returns
     * early instead of reloading content.
     */
    protected boolean mMockTabSelection = false;

    @Override
    protected void preSetupExtras() {
        // Any exception from the SDK setup is caught and printed, so a failing ad or analytics SDK
        // does not stop the rest of activity setup.
        try {
            //Initialize the Nativo API
            NativoSDK.init(this);

            //Register the landing page
            NativoSDK.registerLandingPage(new NativeLandingPage());

            //Enable debugging logs.
            NativoSDK.enableDevLogs();

            //Initialize the shared instance. You must do this before you start logging.
            ParselyTracker.sharedInstance(getBaseContext().getString(R.string.url_parsely), getBaseContext());
            //Set debugging on or off
            ParselyTracker.sharedInstance().setDebug(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void setRotationLock() {
        // Besides the base rotation lock, each call also logs a Firebase select_content event with
        // content type image. resizeVideoCommand calls this when the player goes back to its
        // fragment, so that path logs the event too.
        super.setRotationLock();

        // Obtain the FirebaseAnalytics instance.
        try {
            // getInstance is called on every invocation; the result is cached in
            // mFirebaseAnalytics but only used for this one event.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        try {
            // Optional application-level helper. The same object gets onResume, onPause, onStop
            // and onDestroy from the matching lifecycle methods below.
            if (mApplication.mObbeTro != null)
                mApplication.mObbeTro.onStart(this);

            doPrivacyCheck();

            //check for push
            SharedPreferences sp = getSharedPreferences(User.getUserPreferenceFilename(this), Context.MODE_PRIVATE);
            // A missing pushalerts preference means the user has never answered the push question,
            // so the Yes/No dialog is shown. Any stored value skips the prompt and only refreshes
            // the user's alert channel through LocalAlerts.
            String push = sp.getString("pushalerts", null);
            if (push == null) {
                // Title, message, positive and negative labels come from resources. The click
                // listener hands the chosen button to onPushAlertClicked, and the cancel and
                // dismiss listeners are left null.
                displayAlertDialog(getResources().getString(R.string.push_dialog_title), getResources().getString(R.string.push_dialog_message),
                        getResources().getString(R.string.Yes), getResources().getString(R.string.No),
                        null, new DialogInterface.OnClickListener() { //listener
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onPushAlertClicked(dialog, which);
                            }
                        }, null, null); //cancellistener and dismiss listener

            } else LocalAlerts.modifyUserAccessChannel(this);

            // setupActionBar builds the drawer helper only when both this view and mToolbar are
            // non-null, so a layout without the drawer leaves mNavigationDrawHelper null.
            mDrawerLayout = (DrawerLayout) findViewById(R.id.mainActivity_drawerLayout);


            mTabLayout = (TabLayout) findViewById(R.id.mainActivity_tablayout);


            //Toolbar views
            if (mToolbar != null) {
                // The weather views come from inside the toolbar. loadWeatherIcons later writes
                // into mToolbarTemp and mWeatherIcon, and the fragment lifecycle callback in
                // onPostCreate toggles the container and logo.
                mWeatherIcon = mToolbar.findViewById(R.id.layout_toolbar_weather);
                mWeatherContainer = mToolbar.findViewById(R.id.layout_weather_container);
                if (mWeatherContainer != null) {
                    // Tapping the weather area goes through onWeatherClicked, which asks for
                    // location permission before it opens the weather screen.
                    mWeatherContainer.setOnClickListener(new OnOneOffClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            onWeatherClicked();
                        }
                    });
                }
                mToolbarTemp = mToolbar.findViewById(R.id.layout_toolbar_temp);
                mToolbarLogo = mToolbar.findViewById(R.id.layout_toolbar_logo);
            }


            // The assignment sits inside the condition so the interstitial is configured only when
            // the layout actually has that view.
            if ((mInterstitalContainer = (InterstitialAdvert) findViewById(R.id.layout_interstitialad)) != null) {
                // The unit string's {DEVICE} placeholder is replaced with "android", or with
                // "androidtab" on extra-large tablets. A unit of "x/{DEVICE}/y" becomes
                // "x/androidtab/y" on such a tablet.
                String adunit = getResources().getString(R.string.ad_unit_id_interstitial);
                String device = "android";
                if (DeviceUtils.isXLargeTablet(this)) {
                    device += "tab";
                }
                adunit = adunit.replace("{DEVICE}", device);
                mInterstitalContainer.mAdUnit = adunit;
                // Both callbacks are empty, so hiding or showing the interstitial triggers nothing
                // in this activity.
                mInterstitalContainer.mListener = new Listeners.Listener_Interstitial() {
                    @Override
                    public void hidden(boolean b) {
                    }

                    @Override
                    public void shown() {
                    }
                };
            }

            mAdContainerFL = (RelativeLayout) findViewById(R.id.layout_bannerad);

            // The holder and mVideoFragContainer (the frame inside it) are used together by
            // resizeVideoCommand when the player is moved into the activity.
            mVideoPlayerHolder = findViewById(R.id.layout_videoplayerHolder);

            mVideoFragContainer = (FrameLayout) findViewById(R.id.layout_fragmentHolder2);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void onPushAlertClicked(DialogInterface dialog, int which) {
        // The reference is cleared before dismissing, then LocalAlerts records the decision from
        // the button constant in which (positive or negative).
        mPushDialog = null;
        dialog.dismiss();
        LocalAlerts.onPushAlertClicked(this, which);
    }

    @Override
    protected void modifyAlertDialog(AlertDialog dialog) {
        // Every dialog passed here can no longer be dismissed by touching outside it, and it
        // becomes the new mPushDialog. That applies to the rating popup as well as the push
        // prompt.
        super.modifyAlertDialog(dialog);
        try {
            dialog.setCanceledOnTouchOutside(false);
            mPushDialog = dialog;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void setupActionBar() {
        try {
            // The title is hidden and the home/up button is enabled. Its clicks reach
            // onHomeBtnClicked through both the toolbar navigation listener below and
            // onOptionsItemSelected.
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }

            //Set up the navigation drawer handler
            if (mDrawerLayout != null && mToolbar != null) {
                // Items picked in the drawer arrive as plain objects and are routed by
                // navigationOptionSelected, which acts only on SectionModel instances.
                ReaderUiListeners.Listener_NaviClicked naviListener = new ReaderUiListeners.Listener_NaviClicked() {
                    @Override
                    public void NaviItemClicked(Object object) {
                        navigationOptionSelected(object);
                    }
                };
                mNavigationDrawHelper = new Helper_NavigationDrawer();
                mNavigationDrawHelper.init(this, mToolbar, mDrawerLayout, naviListener);

                // When the drawer helper forces an update, headlinesUpdate refreshes the section
                // list of the current Fragment_SectionTab, if that is what is showing.
                mNavigationDrawHelper.mUpdateListener = new Listeners.Listener_ForceUpdate() {
                    @Override
                    public void forceUpdate() {
                        headlinesUpdate();
                    }
                };
            }
            if (mToolbar != null) {
                // The toolbar navigation icon opens the drawer through onHomeBtnClicked rather
                // than acting as an up button.
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onHomeBtnClicked();
                    }
                });
                //Grab the weather forecast for the toolbar
                mApplication.mDownloadsHelper.downloadWeatherForecast(new Listeners.Listener_CoreDownload() {
                    @Override
                    public void downloadUrl(String url) {
                    }

                    @Override
                    public void downloadFailed(String response, BaseError error) {
                    }

                    @Override
                    public void downloadSuccessful() {
                        loadWeatherIcons();
                    }
                });
            }

            //Show the drawer toggle
            if (mNavigationDrawHelper != null) {
                // The drawer toggle is shown only when the helper exists. The section-changed
                // listener is both published on the application and kept in mSectionListener for
                // the identity check in onDestroy.
                mNavigationDrawHelper.showHideActionBarButton(true);
                mApplication.mSectionChangedListener = mSectionListener = new Listeners.Listener_SimpleInterface() {
                    @Override
                    public void listenerVerdict(boolean status) {
                        onNavigationDrawerSectionChanged(status);
                    }
                };
            } else Log.e(TAG, "NO NAVIGATION DRAWHELPER!!!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void onNavigationDrawerSectionChanged(boolean status) {
        try {
            // The selection update is posted to mHandler, so it runs on that handler's thread
            // after the current work. If mHandler is null, the drawer highlight is not updated at
            // all.
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mNavigationDrawHelper != null)
                                mNavigationDrawHelper.updateSectionSelected();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Load the weather icons into the toolbar etc
     */
    protected void loadWeatherIcons() {
        // The whole body runs through the thread manager's UI-thread submit because it sets text
        // and tags on toolbar views.
        PSThreadManager.getInstance().submitOnUiThread(() -> {
            try {
                WeatherModel model = null;
                String weatherUrl = mApplication.getWeatherUrl();
                // The forecast is read from the MyDataHolder cache, keyed by the weather URL.
                // Anything cached there that is not a WeatherModel is treated the same as no
                // forecast.
                Object o = MyDataHolder.getInstance().getData(weatherUrl);
                if (o instanceof WeatherModel) model = (WeatherModel) o;

                String weatherFile = null;
                // With a current forecast, the icon comes from its iconName and the temperature
                // text is set; an empty iconName or a null temp leaves that part unchanged.
                // Without a forecast, the text is cleared and the failure icon is used.
                if (model != null && model.current != null) {
                    //Current only for toolbar
                    WeatherCurrentModel current = model.current;
                    if (!TextUtils.isEmpty(current.iconName))
                        weatherFile = mApplication.getWeatherIconFromAssets(current.iconName);
                    if (current.temp != null)
                        mToolbarTemp.setText(current.temp);
                } else {
                    mToolbarTemp.setText("");
                    weatherFile = "wx_66-lg.png"; //set to the weather failure icon
                }
                // The asset path is the weathericons folder plus the file name: a file f.png gives
                // weathericons/f.png. The same path is stored as the view's tag and passed to
                // LoadAssets as mUrl.
                if (!TextUtils.isEmpty(weatherFile)) {
                    String parent = "weathericons";
                    String weatherUrl2 = parent + "/" + weatherFile;
                    mWeatherIcon.setTag(R.id.tag_metakey, weatherUrl2); //set the tag before we call the async operation
                    // LoadAssets is given the asset manager, folder, file, path and target view
                    // before execute(); each call creates a new loader.
                    LoadAssets downloader = new LoadAssets();
                    downloader.mFile = weatherFile;
                    downloader.mAssetmanager = getAssets();
                    downloader.mParentFolder = parent;
                    downloader.mUrl = weatherUrl2;
                    downloader.mImageView = mWeatherIcon;
                    downloader.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    protected void navigationOptionSelected(Object object) {
        try {
            // Only SectionModel objects are handled. Anything else, including the null that
            // checkForPushes can pass when no title matched, is just logged.
            if (object instanceof SectionModel) {
                SectionModel model = (SectionModel) object;
                // model.type is cast to the app's content-type enum; a type of another class
                // throws, and the exception is caught and printed below. Enum values not listed in
                // the switch do nothing.
                ParserConsts.PeltatoContentType type = (ParserConsts.PeltatoContentType) model.type;
                switch (type) {
                    case MAIN:
                    case COMMUNITY:
                    case SCORES:
                    case SUBSECTION:
                        // The data holder's use counts are reset before a section change, just as
                        // onTabClicked does before any tab load.
                        MyDataHolder.getInstance().resetKnownUses();
                        // If the section tab is already showing, it switches section in place.
                        // Otherwise the object is parked in the tab layout's tag and tab 0 is
                        // selected; the tab listener reads the tag, onTabClicked calls
                        // setSelectedObject on the new Fragment_SectionTab, and the tag is then
                        // cleared.
                        if (mCurrentFragment instanceof Fragment_SectionTab) {
                            Fragment_SectionTab fragment2 = (Fragment_SectionTab) mCurrentFragment;
                            fragment2.onSectionChanged(object, true, false);
                        } else {
                            mTabLayout.setTag(R.id.tag_metaItem, object);
                            mTabLayout.getTabAt(0).select();
                        }
                        break;
                    case ADVERTISING:
                    case WEBLINK:
                    case WEBVIEW:
                        // Web-type drawer entries open through the application's web view loader
                        // with the entry's title and link; the content frame is left unchanged.
                        mApplication.loadWebView(this, model.title, model.link, true);
                        break;
                    case WEATHER:
                        onWeatherClicked();
                        break;
                }
            } else Log.e("seiji", "navigationOptionSelected: " + object);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void headlinesUpdate() {
        try {
            // Only a Fragment_SectionTab has its section list refreshed; other fragments in the
            // content frame are left alone.
            if (mCurrentFragment instanceof Fragment_SectionTab)
                ((Fragment_SectionTab) mCurrentFragment).updateSectionList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void onWeatherClicked() {
        try {
            // Runtime permissions apply from API 23, so on API 22 and below the weather screen
            // opens directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                List<String> permissions = new ArrayList<>();
                // Only fine location is checked. When it is missing, the list has one entry and is
                // requested with code 138.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

                if (permissions.size() > 0) {
                    // The method returns without opening the weather screen.
                    // onRequestPermissionsResult uses the same code 138 and calls this method
                    // again once everything asked for is granted.
                    ActivityCompat.requestPermissions(this, permissions.toArray(new String[1]), 138);
                    return;
                }
            }
            startActivity(new Intent(this, Activity_Weather.class));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void setupContents() {
        super.setupContents();
        try {
            // Push alerts are fetched with no listener, so nothing here reacts to that download
            // finishing.
            mApplication.mDownloadsHelper.downloadPushAlerts(null);

            // onFeedDataLoad runs before setTabs, so a subclass can load feed data before the
            // first tab's fragment is created.
            onFeedDataLoad(); //optionally load data at this point

            setTabs();

            //Set up the background download system
            if (mApplication != null && mApplication.mBackgroundDownloadHelper != null) {
                mApplication.mBackgroundDownloadHelper.setupDownloadSystem();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empty hook in this class, run once from setupContents.
     */
    protected void onFeedDataLoad() {
    }

    public void setTabs() {
        try {
            if (mTabLayout != null) {
                // The titles and icons are matched by index and must stay in the same order.
                // Positions are also hard-coded elsewhere: onTabClicked treats 0 as headlines, 1
                // as paper, 2 as games, 3 as TV and anything else as alerts, and
                // onConfigurationChanged uses tab 4 for alerts.
                String[] strings = new String[]{getResources().getString(R.string.headlines),
                        getResources().getString(R.string.paper),
                        getResources().getString(R.string.games),
                        getResources().getString(R.string.tv_video),
                        getResources().getString(R.string.alerts)};
                int[] images = new int[]{R.drawable.selector_tab_headlines,
                        R.drawable.selector_tab_paper,
                        R.drawable.selector_tab_games,
                        R.drawable.selector_tab_tv,
                        R.drawable.selector_tab_alerts
                };

                LayoutInflater inflater = LayoutInflater.from(this);
                for (int i = 0; i < strings.length; i += 1) {
                    // Each tab gets an inflated custom view with its title and icon. The title
                    // string is also the tab's tag, and onTabClicked lowercases it into the
                    // fragment tag, so a title such as ABC gives abc.
                    View customTab = inflater.inflate(R.layout.view_tab, null, false);
                    TextView tv = (TextView) customTab.findViewById(R.id.tablayout_text);
                    tv.setText(strings[i]);
                    ImageView iv = (ImageView) customTab.findViewById(R.id.tablayout_image);
                    iv.setImageResource(images[i]);
                    TabLayout.Tab tab = mTabLayout.newTab();
                    tab.setTag(strings[i]);
                    tab.setCustomView(customTab);
                    mTabLayout.addTab(tab);
                }
                // The listener is added only after all tabs exist, and the first tab's content is
                // loaded by the direct call below. Reselecting the current tab hits the empty
                // onTabReselected and reloads nothing.
                mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        try {
                            if (tab != null && mTabLayout != null) {
                                int pos = tab.getPosition();
                                // Any pending section object from navigationOptionSelected is
                                // passed to onTabClicked and then removed from the tag, so it
                                // applies to one selection only.
                                Object object = mTabLayout.getTag(R.id.tag_metaItem);
                                onTabClicked(pos, object, false);
                                if (object != null)
                                    mTabLayout.setTag(R.id.tag_metaItem, null);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });

                // The first tab is loaded directly; mRecordedTabPos is still -1 here, so the
                // same-position check does not block it.
                onTabClicked(0, null, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds or opens the content for a tab. Fragment tabs (0, 2, 3 and alerts on phones) replace
     * the content frame and update mRecordedTabPos. The paper tab opens outside the activity and
     * puts back the previous selection, and on tablets alerts open as a dialog.
     */
    protected void onTabClicked(int position, Object item, boolean fromAlert) {
        try {
            // The reset happens before the mock check, so even a swallowed programmatic reselect
            // resets the data holder's use counts.
            MyDataHolder.getInstance().resetKnownUses();
            if (mTabLayout != null) {
                // Consumes the flag set by the paper branch below or by the alerts dialog cancel
                // listener. That reselect only restores the tab bar's highlight; it does not
                // reload the fragment.
                if (mMockTabSelection) {
                    mMockTabSelection = false;
                    return;
                }
                TabLayout.Tab tab = mTabLayout.getTabAt(position);
                if (tab != null) {
                    String tag = (String) tab.getTag();
                    // A tap on the tab that is already loaded does nothing. onContentRefreshed
                    // sets mRecordedTabPos to 0 first so that refreshing tab 2 or 3 gets past this
                    // check.
                    if (mRecordedTabPos != position) {
                        Fragment fragment = null;

                        // This listener is handed to the section tab and TV fragments so they can
                        // expand or collapse the app bar and switch whether it scrolls.
                        Listeners.Listener_AppBarLayoutToggle expListener = new Listeners.Listener_AppBarLayoutToggle() {
                            @Override
                            public void onExpandedToggleUpdated(boolean isExpanded) {
                                toggleActionBarExpansion(isExpanded);
                            }

                            @Override
                            public void isExpandable(boolean isExpandable) {
                                toggleActionBarIsExpandable(isExpandable);
                            }
                        };
                        // Both callbacks hop to the UI thread before touching the banner
                        // container. A toggle call uses an empty ad unit, while a loaded unit is
                        // shown with its own id.
                        Listeners.Listener_BannerLoader bannerLoaderListener = new Listeners.Listener_BannerLoader() {
                            @Override
                            public void bannerToggleActivation(boolean isActive) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadBannerAd("", isActive);
                                    }
                                });
                            }

                            @Override
                            public void bannerAdLoaded(String adunit) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadBannerAd(adunit, true);
                                    }
                                });
                            }
                        };
                        // Both interstitial checks are empty, so the page and orientation counts
                        // reported by the section tab trigger nothing here.
                        Listeners.Listener_InterstitialCheck listener2 = new Listeners.Listener_InterstitialCheck() {
                            @Override
                            public void orientationCheck(int pages, int orientation) {
                            }

                            @Override
                            public void interstitialCheck(int pages, int truecalendar, int section, boolean breakingnews, boolean introstory) {
                            }
                        };
                        switch (position) {
                            case 0:
                                Fragment_SectionTab fragment2 = new Fragment_SectionTab();
                                fragment2.mInterstitialCheckListener = listener2;
                                fragment2.mExpandedToggleListener = expListener;
                                fragment2.mBannerLoaderListener = bannerLoaderListener;
                                if (item != null) fragment2.setSelectedObject(item);
                                // The lambda looks up fragment2's current child each time it is
                                // called, so the player is searched for in whichever child is
                                // showing, under the tag "fragvideonow".
                                fragment2.mResizeOrder = (videoTag, toFullscreen, hasInstructionParam, isVideoNow) ->
                                        resizeVideoCommand(fragment2.getCurrentFragment(),
                                                "fragvideonow", videoTag,
                                                toFullscreen, hasInstructionParam, isVideoNow);
                                fragment = fragment2;
                                break;
                            case 1:
                                // No fragment is created for paper. The application opens the
                                // paper with -1, and the null fragment sends flow to the reselect
                                // branch at the end.
                                mApplication.loadPaper(this, -1);
                                break;
                            case 2:
                                // Games and TV force the app bar expanded and hide the banner,
                                // since neither fragment gets the banner listener.
                                toggleActionBarExpansion(true);
                                Fragment_Webview fragment3 = new Fragment_Webview();
                                Bundle gamesBundle = new Bundle();
                                // A ?utm=bottomnav query is appended to the configured games URL,
                                // and the same URL is both loaded by the web view and reported to
                                // tracking.
                                String url = getString(R.string.games_tab_url) + "?utm=bottomnav";
                                gamesBundle.putString("webviewurl", url);
                                gamesBundle.putBoolean("isGamesTab", true);
                                fragment3.setArguments(gamesBundle);
                                loadBannerAd("", false);
                                try {
                                    HashMap<String, String> customParams = null;
                                    // A pending app link is sent once as extra tracking parameters
                                    // (lowercased with an English locale) and then set to null, so
                                    // later games loads report without it.
                                    if (!TextUtils.isEmpty(OmnitureTracking.mAppLink)) {
                                        customParams = new HashMap<>();
                                        customParams.put("appLink", OmnitureTracking.mAppLink.toLowerCase(Locale.ENGLISH));
                                        customParams.put("appLinkPage", url);
                                        OmnitureTracking.mAppLink = null;
                                    }
                                    OmnitureTracking.trackWebLink(url, null, PeltatoEnums.OmnitureSource.App,
                                            customParams);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                fragment = fragment3;
                                break;
                            case 3:
                                toggleActionBarExpansion(true);
                                // The TV front gets a media section model built from the TV URL
                                // and "Videos" resources for the app's device type; its resize
                                // lambda looks for the player under "fragtvfront" in fragment4
                                // itself.
                                SectionModel model = PeltatoUtils.createMediaSectionFront(this, R.string.urls_tvTab, R.string.Videos,
                                        mApplication.mDeviceType);
                                Fragment_TVFront fragment4 = new Fragment_TVFront();
                                fragment4.mExpandedToggleListener = expListener;
                                fragment4.mResizeOrder = (videoTag, toFullscreen, hasInstructionParam, isVideoNow) ->
                                        resizeVideoCommand(fragment4, "fragtvfront", videoTag,
                                                toFullscreen, hasInstructionParam, isVideoNow);
                                fragment4.mSectionModel = model;
                                fragment = fragment4;
                                loadBannerAd("", false);
                                break;
                            default:
                                // Positions 4 and above load alerts. On tablets,
                                // loadAlertsFragment shows a dialog and returns the null it was
                                // given, so no fragment is committed and mRecordedTabPos stays the
                                // same.
                                fragment = loadAlertsFragment(fragment, true);
                                break;
                        }
                        // This runs for every tab that gets past the checks, including paper and
                        // tablet alerts, so the toolbar is made scrollable again even when the
                        // content frame does not change.
                        toggleActionBarIsExpandable(true);
                        // Only a real fragment is committed and recorded as the loaded position.
                        if (fragment != null) {
                            String tag2 = tag.toLowerCase(Locale.US);
                            loadFragment(fragment, tag2);
                            mRecordedTabPos = position;
                        } else if (position == 1) {
                            mMockTabSelection = true;
                            mTabLayout.getTabAt(mRecordedTabPos).select();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void loadFragment(Fragment fragment, String tag) {
        try {
            // mCurrentFragment points to the new fragment before the commit. commit() is
            // asynchronous, so the fragment may not be attached yet when this returns.
            mCurrentFragment = fragment;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // replace removes whatever was in the content frame. The lowercased tab title is used
            // as the tag.
            transaction.replace(R.id.mainActivity_contentFrame, fragment, tag);
            transaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected Fragment loadAlertsFragment(Fragment fragment, Boolean fromHeadlines) {
        // On extra-large tablets, alerts open as a sized dialog anchored to the tab bar, and the
        // incoming fragment (null from onTabClicked) is returned unchanged. On other devices a new
        // Fragment_Alerts is returned for the content frame.
        if (DeviceUtils.isXLargeTablet(this)) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment currentDialog = fm.findFragmentByTag("dialog");
            FragmentTransaction transaction = fm.beginTransaction();
            // Any earlier fragment tagged "dialog" is removed in the same transaction before the
            // new one is shown with that tag, so only one alerts dialog exists at a time.
            if (currentDialog != null) transaction.remove(currentDialog);
            transaction.addToBackStack(null);
            Bundle bundle = new Bundle();
            // The holder gets the class name of the fragment to host and the dialog's pixel width
            // and height through its arguments.
            bundle.putString("loadThisFragment", Fragment_Alerts.class.getName());
            bundle.putInt("dialogWidth", getResources().getDimensionPixelOffset(R.dimen.width_dialog_alerts));
            bundle.putInt("dialogHeight", getResources().getDimensionPixelOffset(R.dimen.height_dialog_alerts));
            bundle.putBoolean("isDialogFragment", true);
            mAlertFragment = new Dialog_FragmentHolder();
            mAlertFragment.setArguments(bundle);
            // Cancelling restores the previously loaded tab's highlight; the mock flag stops that
            // reselect from reloading content. mAlertFragment is cleared so onConfigurationChanged
            // stops repositioning.
            mAlertFragment.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    try {
                        mAlertFragment = null;
                        mMockTabSelection = true;
                        mTabLayout.getTabAt(mRecordedTabPos).select();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            mAlertFragment.source = mTabLayout;
            mAlertFragment.show(transaction, "dialog");
        } else {
            Boolean hasHeader = false;
            // On phones the app bar is expanded before the alerts fragment replaces the content.
            toggleActionBarExpansion(true);
            fragment = new Fragment_Alerts();
        }
        return fragment;
    }

    protected void onHomeBtnClicked() {
        try {
            // The toolbar icon and the home menu item both open (never close) the drawer through
            // this method.
            if (mNavigationDrawHelper != null) mNavigationDrawHelper.openCloseNaviDrawer(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Toggle the custom action bar's expansion. Note that the toolbar still floats - so it will still collapse
     * - just the height of the custom action bar is reduced/expanded.
     */
    protected void toggleActionBarExpansion(boolean setExpand) {
        try {
            if (mAppBarLayout != null) {
                // The app bar counts as expanded when its height minus its bottom is 0; for
                // example, height 200 and bottom 200 give 0, so it is expanded. setExpanded runs
                // only when that state differs from the one requested, so a request that is
                // already met does nothing.
                if (((mAppBarLayout.getHeight() - mAppBarLayout.getBottom()) == 0) != setExpand) { // !isExpanded
                    // The expansion runs on the UI thread, and mAppBarLayout is checked again
                    // because the runnable may run after the view has gone.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mAppBarLayout != null)
                                    mAppBarLayout.setExpanded(setExpand);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set whether the action bar should be expandable or not.
     */
    protected void toggleActionBarIsExpandable(boolean isExpandable) {
        try {
            if (mAppBarLayout != null && mToolbar != null) {
                // Expandable means the toolbar scrolls away and comes back as soon as the user
                // scrolls up. Flags of 0 pin it in place.
                final AppBarLayout.LayoutParams p = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
                p.setScrollFlags(isExpandable ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS : 0);
                // The changed params are re-applied in a posted runnable, so the layout change
                // happens on the toolbar's thread after the current pass.
                mToolbar.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mToolbar.setLayoutParams(p);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Listeners send us a direction, to full screen or back out
     *
     * @param hasInstructionParam - Indicate whether the the video containing fragment will handle rotation itself
     * @param isVideoNow         - Show a particular 'video now'
     */
    protected void resizeVideoCommand(Fragment source, String videoFragTag, String videoTag,
                                      boolean toFullscreen,
                                      boolean hasInstructionParam,
                                      boolean isVideoNow) {
        // Moves the video player view between the source fragment and the activity's video holder.
        // When toFullscreen is true the view goes back to the fragment with the rotation lock
        // restored. When it is false the activity holder shows it, the app bar is hidden and
        // rotation follows the sensor.
        try {
            // The player is looked up in the source's child fragment manager by the given tag. If
            // it is missing or not a Fragment_BrightCovePlayer, nothing changes.
            Fragment videoFrag = source.getChildFragmentManager().findFragmentByTag(videoFragTag);
            Fragment_BrightCovePlayer bcPlayer = null;
            if (videoFrag instanceof Fragment_BrightCovePlayer) {
                bcPlayer = (Fragment_BrightCovePlayer) videoFrag;
            }

            if (bcPlayer != null) {
                // Playback is paused before the view is detached from its current parent. The cast
                // assumes that parent is a ViewGroup; a view without a parent throws, and the
                // exception is caught below.
                bcPlayer.pauseVideo(false);

                //remove view form any parents
                View playerView = bcPlayer.getView();
                ((ViewGroup) playerView.getParent()).removeView(playerView);

                if (toFullscreen) {
                    if (mVideoPlayerHolder != null)
                        mVideoPlayerHolder.setVisibility(View.GONE);
                    if (mAppBarLayout != null)
                        mAppBarLayout.setVisibility(View.VISIBLE);
                    // This also logs the Firebase event from this class's setRotationLock
                    // override.
                    setRotationLock();
                } else {
                    //Launch in our video frame
                    if (mVideoPlayerHolder != null) {
                        // The view is added to the activity frame only if both the holder and the
                        // frame exist.
                        mVideoPlayerHolder.setVisibility(View.VISIBLE);
                        if (mVideoFragContainer != null)
                            mVideoFragContainer.addView(playerView);
                    }
                    if (mAppBarLayout != null)
                        mAppBarLayout.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    // The local is cleared once the activity has taken the view, so the source
                    // fragment's resizeVideoCommand receives null instead of a view it should
                    // host.
                    playerView = null;
                }
                // The article type is checked before its own parent type may match.
                // Fragment_Article also receives the video tag, and other source types are not
                // notified.
                if (source instanceof Fragment_ArticleVideo) {
                    (((Fragment_ArticleVideo) source)).resizeVideoCommand(playerView, toFullscreen, hasInstructionParam, isVideoNow);
                } else if (source instanceof Fragment_Article) {
                    (((Fragment_Article) source)).resizeVideoCommand(videoTag, playerView, toFullscreen, hasInstructionParam, isVideoNow);
                } else if (source instanceof Fragment_TVFront) {
                    ((Fragment_TVFront) source).resizeVideoCommand(playerView, toFullscreen, hasInstructionParam, isVideoNow);
                } else if (source instanceof Fragment_SectionFront) {
                    ((Fragment_SectionFront) source).resizeVideoCommand(playerView, toFullscreen, hasInstructionParam, isVideoNow);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // The drawer helper is told about the new configuration.
            if (mNavigationDrawHelper != null)
                mNavigationDrawHelper.onConfigurationChanged(newConfig);
            if (mAlertFragment != null && mTabLayout != null) {
                // Tab 4 is the alerts tab. The one-shot listener waits for its next layout after
                // the change, then asks the open alerts dialog to recompute its position.
                TabLayout.Tab tab = mTabLayout.getTabAt(4); //reposition the alerts dialog once the tab is laid out
                if (tab != null) {
                    View view = tab.getCustomView();
                    if (view != null) {
                        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                                try {
                                    // The listener removes itself on first use, so later layouts
                                    // of the tab do not reposition the dialog again.
                                    if (view != null)
                                        view.removeOnLayoutChangeListener(this);
                                    if (mAlertFragment != null)
                                        mAlertFragment.setDialogPosition();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void openRatePopup() {
        try {
            // Both buttons share this listener, and onRatingDialogClicked tells them apart by the
            // button constant.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    onRatingDialogClicked(dialog, which);
                }
            };
            String title = getResources().getString(R.string.rating_title);
            String message = getResources().getString(R.string.rating_message);
            String no = getString(R.string.Not_Now);

            String buttonRateUs = "Rate us";

            // Not cancelable and not dismissed by an outside touch, so the user must choose one of
            // the two buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(Html.fromHtml(message))
                    .setPositiveButton(buttonRateUs, listener)
                    .setNegativeButton(no, listener)
                    .setCancelable(false)
                    .setIcon(R.drawable.icon_newday_rounded);

            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            // modifyAlertDialog runs before show, which also makes this dialog the current
            // mPushDialog.
            modifyAlertDialog(dialog);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook for the negative button; in this class, choosing Not Now records nothing beyond
     * what onResume already saved.
     */
    public void askMeLater() {
    }

    protected void onRatingDialogClicked(DialogInterface dialog,
                                         int which) {
        try {
            if (dialog != null) {
                // The dialog is dismissed first whichever button was pressed.
                dialog.dismiss();
            }
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    askMeLater();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    // The rating preferences are saved before leaving for the store. The market:
                    // URI is tried first, and if no activity handles it, the same package id is
                    // opened as a Play Store web URL.
                    removePopup();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id="
                                        + mApplication.getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id="
                                        + mApplication.getPackageName())));
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Once the user has rated, we shouldn't prompt again
     */
    public void removePopup() {
        // Saves false and true through User.saveRatingBooleans; onResume makes the same call with
        // the flag from its check.
        User.saveRatingBooleans(this, false, true);
    }

    /**
     * Shows or hides the bottom banner. Showing builds a new leaderboard view holder that hides
     * itself if loading fails and binds it to the given ad unit. Hiding removes the current
     * adverts, drops the holder and hides the container.
     */
    public void loadBannerAd(String adUnitId, boolean show) {
        try {
            if (mAdContainerFL != null) {
                if (show) {
                    displayView(mAdContainerFL, true);
                    mBannerAdVH = new PubAdvertVH(mAdContainerFL, AdSize.LEADERBOARD);
                    mBannerAdVH.hideOnFail = true;
                    // Four density-independent pixels, truncated to whole pixels: at a density of
                    // 2.75 this gives (int) 11.0 = 11 px. It is used as the ad's bottom margin and
                    // the title's top margin.
                    int margin = (int) (getResources().getDisplayMetrics().density * 4);
                    if (mBannerAdVH.mAdContainerFL != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBannerAdVH.mAdContainerFL.getLayoutParams();
                        layoutParams.bottomMargin = margin;
                        mBannerAdVH.mAdContainerFL.setLayoutParams(layoutParams);
                    }
                    if (mBannerAdVH.mTitleTV != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBannerAdVH.mTitleTV.getLayoutParams();
                        layoutParams.topMargin = margin; //separate a little bit from the ad
                        mBannerAdVH.mTitleTV.setLayoutParams(layoutParams);
                    }
                    // The ad unit and leaderboard size are wrapped in a recycler advert record so
                    // the view holder can bind it the same way list adverts are bound.
                    BannerCubeAdvertVH.RecyclerAdvert wrapper = new BannerCubeAdvertVH.RecyclerAdvert(
                            "",
                            adUnitId,
                            AdSize.LEADERBOARD,
                            -1,
                            0);
                    mBannerAdVH.bindDatatoViewHolder(wrapper);
                } else {
                    if (mBannerAdVH != null) {
                        mBannerAdVH.removeAdverts();
                        mBannerAdVH = null;
                    }
                    displayView(mAdContainerFL, false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void onLoginCheckResult(PeltatoEnums.LoginCheckReaction reaction) {
        try {
            if (mApplication != null) {
                //clean up any login listeners
                if (mApplication.mLoginHelper != null &&
                        mApplication.mLoginHelper.mExternalListener != null)
                    mApplication.mLoginHelper.mExternalListener = null;
                // Billing is initialised first, and only once billing reports ready is the
                // subscription manager started; every result callback here is empty.
                mApplication.initializePayments(this, new PS_Misc.BillingReadyListener() {
                    @Override
                    public void onBillingReady(String s) {
                        mApplication.getSubscriptionManager().initialize(
                                new PS_Misc.SubscriptionsVerifiedListener() {
                                    @Override
                                    public void onSubscriptionsVerified() {
                                    }

                                    @Override
                                    public void onSubcriptionsFailed(int i) {
                                    }
                                });
                    }

                    @Override
                    public void onBillingNotSupported(int i) {
                    }
                });
            }
            // Only the free-user reaction does anything, and the toast is skipped while the
            // paywall is open.
            switch (reaction) {
                case isFreeUser:
                    if (!PeltatoUtils.isPaywallOpen()) {
                        String freeuse = getResources().getString(R.string.credit_welcomeuse);
                        // For example, with a maximum of 5 and 3 credits used, 2 replaces
                        // {CREDITS} in the welcome text; at 0 or below, the "used all free
                        // credits" message is shown instead.
                        int free = User.FREECREDIT_MAXIMUM - User.mFreeCreditCnt;
                        String val;
                        if (free > 0) {
                            val = freeuse.replace("{CREDITS}", free + "");
                        } else val = getString(R.string.credit_used_all_free);
                        displayToast(val, true);
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onContentRefreshed() {
        try {
            // Refreshing closes the drawer and reloads its my-towns content.
            if (mNavigationDrawHelper != null) {
                mNavigationDrawHelper.openCloseNaviDrawer(false);
                mNavigationDrawHelper.updateMyTownsContent();
            }

            // This assumes mTabLayout is non-null; otherwise the exception is caught and the
            // refresh is skipped.
            int position = mTabLayout.getSelectedTabPosition();
            switch (position) {
                case 2: //refresh the games webview
                    // mRecordedTabPos is set to 0 so onTabClicked does not treat tab 2 as already
                    // loaded and rebuilds the games fragment. Tab 3 does the same for TV.
                    mRecordedTabPos = 0;
                    onTabClicked(2, null, false);
                    break;
                case 3: //refresh the tv section
                    mRecordedTabPos = 0;
                    onTabClicked(3, null, false);
                    break;
                default:
                    // Other tabs reload only if a section tab is showing, using the application's
                    // selected section model.
                    if (mCurrentFragment instanceof Fragment_SectionTab) {
                        SectionModel model = mApplication.selectedSectionModel;
                        Fragment_SectionTab tab = (Fragment_SectionTab) mCurrentFragment;
                        tab.onSectionChanged(model, true, false);
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void checkForPushes() {
        super.checkForPushes();
        try {
            // Only when the base class has marked push content for checking. The section title
            // cached under "/sectionfront/" is matched against the cached custom navigation list.
            if (shouldCheckForPushContent) {
                String section = (String) MyDataHolder.getInstance().getData("/sectionfront/");
                if (section != null) {
                    Object object = null;
                    ArrayList<SectionModel> models = (ArrayList<SectionModel>) MyDataHolder.getInstance().getData("dbid_customnavigationlist");
                    if (models != null) {
                        int size = models.size();
                        // The loop does not stop at the first match, so with duplicate titles the
                        // last case-insensitive match is used. Any match sets
                        // hasShownPushedContent, and onResume then skips its login check.
                        for (int i = 0; i < size; i += 1) {
                            if (models.get(i).title.equalsIgnoreCase(section)) {
                                object = models.get(i);
                                hasShownPushedContent = true;
                            }
                        }
                    }
                    // Called even when nothing matched; the null is then only logged.
                    navigationOptionSelected(object);
                    // The cached section name is removed so the same push is acted on once.
                    MyDataHolder.getInstance().removeData("/sectionfront/");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Each request code is handled by its own branch. super.onActivityResult runs after
            // all of them, even when a branch throws.
            if (requestCode == 1918) {
                // A successful result with the mytownsmodified extra reloads the drawer's my-towns
                // content and asks about alerts for those towns.
                if (resultCode == RESULT_OK && data != null && data.hasExtra("mytownsmodified")) {
                    mNavigationDrawHelper.updateMyTownsContent();
                    mApplication.promptForMyTownsAlerts(this);
                }
            } else if (requestCode == 1920) {
                // This result marks the login check as done on any result code. A successful
                // result carrying articleId goes to the current fragment; any other success marks
                // the app as returned from background and refreshes.
                mApplication.mLoginCheckDone = true;
                if (resultCode == RESULT_OK) {
                    Log.e(TAG, "Login Done, must update");
                    if (data != null && data.getExtras() != null && data.getExtras().containsKey("articleId")) {
                        mCurrentFragment.onActivityResult(requestCode, resultCode, data);
                    } else {
                        mApplication.returnedFromBackground = true;
                        refreshContent();
                    }
                }
            } else if (requestCode == 1991) {
                // My-towns content is reloaded on any result code. A logout extra also closes the
                // drawer, and a login extra refreshes the content.
                mNavigationDrawHelper.updateMyTownsContent();
                if (resultCode == RESULT_OK && data != null) {
                    if (data.hasExtra("logoutevent")) {
                        if (mNavigationDrawHelper != null) {
                            mNavigationDrawHelper.openCloseNaviDrawer(false);
                            mNavigationDrawHelper.updateMyTownsContent();
                        }
                    } else if (data.hasExtra("loginevent")) refreshContent();
                }
            } else if (requestCode == 1921) {
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getExtras() != null &&
                            data.getExtras().containsKey("edigion")) {
                        // An edition passed back under "edigion" is opened at the application's
                        // opening page; without that extra the default paper is opened. Either way
                        // the content is refreshed.
                        Object o = data.getExtras().getSerializable("edigion");
                        if (o instanceof ReaderEdition) {
                            mApplication.loadPaper(this, (ReaderEdition) o,
                                    mApplication.openingPage);
                        }
                    } else mApplication.loadPaper(this, mApplication.openingPage);
                    refreshContent();
                }
            } else if (requestCode == 2001) {
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    // Only section tab and media front fragments get these results; any other
                    // current fragment ignores them.
                    if (mCurrentFragment instanceof Fragment_SectionTab) {
                        mCurrentFragment.onActivityResult(requestCode, resultCode, data);
                    } else if (mCurrentFragment instanceof Fragment_MediaFront) {
                        mCurrentFragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            // The drawer helper gets onPostCreate.
            if (mNavigationDrawHelper != null) mNavigationDrawHelper.onPostCreate(savedInstanceState);

            // setting different status colors for different fragments
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                // Registered with recursive set to true, so child fragments resuming inside the
                // tab fragments also run this. The header is restyled after each listed fragment
                // type resumes.
                @Override
                public void onFragmentResumed(FragmentManager fm, Fragment f) {
                    super.onFragmentResumed(fm, f);
                    if (f.isAdded()) {
                        Window window = getWindow();
                        if (window != null && mToolbar != null) {
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            int statusColor = 0;
                            boolean applyHeader = false;
                            int logoResId = 0;
                            int weatherVisibility = View.GONE;
                            // The TV front gets the TV logo and colour with the weather hidden.
                            // The other four content types get the core logo, the core colour and
                            // visible weather. Any other fragment, such as a video player child,
                            // leaves the header as it was.
                            if (f instanceof Fragment_TVFront) {
                                weatherVisibility = View.GONE;
                                logoResId = R.drawable.peltato_tv_header;
                                statusColor = getResources().getColor(R.color.blue_peltato_tv);
                                applyHeader = true;
                            } else if (f instanceof Fragment_SectionTab || f instanceof Fragment_MediaFront
                                    || f instanceof Fragment_Alerts || f instanceof Fragment_Webview) {
                                weatherVisibility = View.VISIBLE;
                                statusColor = getResources().getColor(R.color.blue_peltato_core);
                                logoResId = R.drawable.peltato_header;
                                applyHeader = true;
                            }
                            if (applyHeader) {
                                if (mWeatherContainer != null) {
                                    mWeatherContainer.setVisibility(weatherVisibility);
                                }
                                if (mToolbarLogo != null) {
                                    mToolbarLogo.setImageResource(logoResId);
                                }
                                mToolbar.setBackgroundColor(statusColor);
                                // The same colour is used for the toolbar background and the
                                // status bar.
                                window.setStatusBarColor(statusColor);
                            }
                        }
                    }
                }
            }, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (mApplication != null) {
                // While the activity is relaunching, the helper resume, the login check, the
                // rating check, the weather redraw and the banner resume are all skipped.
                if (!mIsRelaunching) {
                    if (mApplication.mObbeTro != null)
                        mApplication.mObbeTro.onResume(this);

                    // The login check is skipped after a pushed section has been shown; its
                    // reaction goes to onLoginCheckResult.
                    if (mApplication.mLoginHelper != null && !hasShownPushedContent)
                        mApplication.mLoginHelper.checkLogin(this, false, new Listeners.LoginListener() {
                            @Override
                            public void loginResult(PeltatoEnums.LoginCheckReaction reaction) {
                                onLoginCheckResult(reaction);
                            }
                        });
                }

                //disable omniture tracking on the current fragment after returning from background
                if (mApplication.returnedFromBackground) {
                    // After the app returns from background, the current front's Omniture tracking
                    // is switched off and the flag is cleared, so this happens once per return.
                    if (mCurrentFragment instanceof Fragment_SectionTab)
                        ((Fragment_SectionTab) mCurrentFragment).mOmnitureDisabled = true;
                    else if (mCurrentFragment instanceof Fragment_MediaFront)
                        ((Fragment_MediaFront) mCurrentFragment).mOmnitureDisabled = true;
                    mApplication.returnedFromBackground = false;
                }
                // A refresh requested on the application runs once here and the flag is then
                // cleared.
                if (mApplication.refreshMainActivity) {
                    onContentRefreshed();
                    mApplication.refreshMainActivity = false;
                }
            }

            if (!mIsRelaunching) {
                if (mNavigationDrawHelper != null)
                    mNavigationDrawHelper.checkNavigationDrawerStatus(this);

                //Check for app rating
                boolean showRate = false;
                boolean isShowingOnSecondInstance = false;
                // The rating inputs are read from static fields on User.
                int articleCount = User.RATING_ARTICLECOUNT;
                boolean isSecondDialog = User.RATING_SECONDDIALOG;
                boolean idontWantToRate = User.RATING_DONTSHOW;

                //Show the first one, reset articleCount, set isSecondDialog to true (so the next time it shows the second message)
                if (articleCount >= 20 && !isSecondDialog && !idontWantToRate) {
                    showRate = true;
                    isShowingOnSecondInstance = true;
                }

                //Show if this is the second dialog, the same reset as above, but set isSecondDialog back to false
                if (articleCount >= 50 && isSecondDialog && !idontWantToRate) { //this time show the second string dialog
                    showRate = true;
                    isShowingOnSecondInstance = false;
                }

                // For example, 25 articles with isSecondDialog false and opted-out false match the
                // first check: the popup opens, the count is saved as 0 and the booleans are saved
                // with true. At 50 or more with isSecondDialog true, false is saved instead. The
                // two checks need opposite isSecondDialog values, so at most one of them matches.
                if (showRate) {
                    openRatePopup();
                    User.saveRatingArticleCount(this, 0);
                    User.saveRatingBooleans(this, isShowingOnSecondInstance, true);
                }

                // The toolbar weather is redrawn on every non-relaunch resume, which puts the
                // fallback icon in place when no forecast is cached.
                loadWeatherIcons();

                // Only an AdManagerAdView banner is resumed here; onPause pauses the same view.
                if (mBannerAdVH != null && mBannerAdVH.getAdvert() instanceof AdManagerAdView)
                    ((AdManagerAdView) mBannerAdVH.getAdvert()).resume();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try {
            // The banner is paused and the helper is notified before super.onPause.
            if (mBannerAdVH != null && mBannerAdVH.getAdvert() instanceof AdManagerAdView)
                ((AdManagerAdView) mBannerAdVH.getAdvert()).pause();

            if (mApplication.mObbeTro != null)
                mApplication.mObbeTro.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.onPause runs even if the code above throws.
        super.onPause();
    }

    @Override
    protected void onStop() {
        try {
            if (mApplication.mObbeTro != null)
                mApplication.mObbeTro.onStop(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            if (mApplication != null) {
                // The activity tears down the application's helpers, including the background
                // download system and the drawer helper.
                if (mApplication.mObbeTro != null)
                    mApplication.mObbeTro.onDestroy(this);
                if (mApplication.mBackgroundDownloadHelper != null)
                    mApplication.mBackgroundDownloadHelper.onDestroy();
                if (mNavigationDrawHelper != null) mNavigationDrawHelper.onDestroy();
                // The section listener is cleared only if it is still the one this instance
                // installed, so a listener set by a newer instance stays.
                if (mApplication.mSectionChangedListener == mSectionListener)
                    mApplication.mSectionChangedListener = null;
                // Marks the application as no longer initialised.
                mApplication.mIsInitialised = false;
            }
            // Any banner adverts are removed before super.onDestroy.
            if (mBannerAdVH != null) mBannerAdVH.removeAdverts();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        try {
            // An open drawer is closed first. While the interstitial is visible, the back press is
            // not passed on.
            if (mNavigationDrawHelper != null && mNavigationDrawHelper.isNaviDrawerOpen())
                mNavigationDrawHelper.openCloseNaviDrawer(false);
            else if (mInterstitalContainer != null && mInterstitalContainer.getVisibility() == View.VISIBLE) {
                if (mInterstitalContainer.getTag(R.id.tag_metaItem) != null) {
                    boolean isPush = (boolean) mInterstitalContainer.getTag(R.id.tag_metaItem);
                }
            } else {
                // A Fragment_Basic that reports it cannot go back blocks the back press
                // completely.
                if (mCurrentFragment instanceof Fragment_Basic) {
                    Fragment_Basic fragment = (Fragment_Basic) mCurrentFragment;
                    if (!fragment.canGoBack()) return; //do nothing on backpressed
                }
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the weather location request (code 138) is handled.
        if (requestCode == 138) {
            try {
                // An empty result array, which can mean the request was interrupted, does nothing.
                if (grantResults.length > 0) {
                    int granted = 0;
                    for (int grant : grantResults) {
                        if (grant == PackageManager.PERMISSION_GRANTED) granted += 1;
                    }
                    // The weather screen opens only if every requested permission was granted;
                    // otherwise a toast explains that weather needs the permission.
                    if (granted == grantResults.length && requestCode == 138) {
                        //open up the weather
                        onWeatherClicked();
                    } else {
                        displayToast(getResources().getString(R.string.permissionalert_weather), false);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
        @Override
        public boolean onOptionsItemSelected (MenuItem item){
            // The drawer toggle gets the item first. The home item then opens the drawer, and
            // anything else goes to the base class.
            boolean onDrawerEvent = mNavigationDrawHelper != null && mNavigationDrawHelper.onOptionsItemSelected(item);
            if (onDrawerEvent) {
                return true;
            }
            if (item.getItemId() == android.R.id.home) {
                onHomeBtnClicked();
                return true;
            }

            return super.onOptionsItemSelected(item);
        }
    }
