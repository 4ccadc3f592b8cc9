/*
 * Shows the settings list, routes taps on its rows to screens, web pages, share, rate and feedback
 * intents, and handles login and logout. setupViews wires the back and logout buttons and the list
 * layout, and setupContents then builds the adapter. populateAdapter picks a row array by stored
 * subscription id and tablet size, rewrites the row at index 1 for the user's access level, and
 * shows or hides the logout button. Taps go to onNavigationItemClicked, which matches the tapped
 * row's label. mLoginStatus records a login or logout here, and finish turns it into the result
 * returned to the caller.
 */
package com.sollario.peltato.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.MyApplication;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.adapters.Adapter_Settings;
import com.sollario.peltato.fragments.Fragment_Alerts;
import com.sollario.peltato.fragments.Fragment_Basic;
import com.sollario.peltato.fragments.Fragment_MoreIn;
import com.sollario.peltato.fragments.Fragment_MyProfile;
import com.sollario.peltato.fragments.Fragment_Text_Size;
import com.sollario.peltato.fragments.Fragment_Webview;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.MiscUtils;
import com.sollario.utilities.NetworkUtils;
import com.parsely.parselyandroid.ParselyMetadata;

import java.util.HashMap;
import java.util.Locale;

/**
 * On extra-large tablets chosen screens are swapped into R.id.container beside the list; on other
 * devices each one opens in Activity_FragmentHolder with a title.
 */
public class Activity_Settings extends Activity_Basic {
    protected RecyclerView.LayoutManager mLayoutManager;
    protected Adapter_Settings mSettingsAdapter;
    protected RecyclerView mRecyclerView;

    protected View mLogoutBtn;

    /**
     * 0 means nothing happened, 1 means login succeeded through request 1920, and 2 means logout
     * was confirmed. finish reads it and then resets it to 0.
     */
    protected int mLoginStatus = 0;

    /**
     * Each entry holds a brace tag, then the row label after '#'; the labels compared in
     * onNavigationItemClicked are these texts. Index 1 is overwritten in place by populateAdapter,
     * so the new label stays in this field for later calls.
     */
    public String[] settingItems = {"{GREYBAR}", "{}#Alerts", "{}#Text Size", "{SMALLGB}", "{HIDEARROW}#Share Peltato App", "{HIDEARROW}#Rate Peltato App",
            "{HIDEARROW}#Send Feedback", "{SMALLGB}", "{}#FAQs", "{}#Terms Of Service", "{}#Privacy Policy", "{}#Manage Privacy", "{SMALLGB}",
            "{HIDEARROW}#App Version: " + MiscUtils.getAppVersion(MyApplication.getInstance()), "{SMALLGBLAST}"};

    /**
     * Picked on extra-large tablets when no qualifying subscription id is stored.
     */
    public String[] settingItemsTab = {"{GREYBAR}", "{}#Alerts", "{}#Text Size", "{SMALLGB}", "{HIDEARROW}#Share Peltato App", "{HIDEARROW}#Rate Peltato App",
            "{HIDEARROW}#Send Feedback", "{SMALLGB}", "{}#FAQs", "{}#Terms Of Service", "{}#Privacy Policy", "{}#Manage Privacy", "{SMALLGB}",
            "{HIDEARROW}#App Version: " + MiscUtils.getAppVersion(MyApplication.getInstance()), "{SMALLGBLAST}"};

    /**
     * Adds a "Delete my Account" row after "Manage Privacy". It is picked whenever a qualifying
     * subscription id is stored, on any screen size.
     */
    public String[] settingItemsTabWithDeleteBtn= {"{GREYBAR}", "{}#Alerts", "{}#Text Size", "{SMALLGB}", "{HIDEARROW}#Share Peltato App", "{HIDEARROW}#Rate Peltato App",
            "{HIDEARROW}#Send Feedback", "{SMALLGB}", "{}#FAQs", "{}#Terms Of Service", "{}#Privacy Policy", "{}#Manage Privacy", "{}#Delete my Account", "{SMALLGB}",
            "{HIDEARROW}#App Version: " + MiscUtils.getAppVersion(MyApplication.getInstance()), "{SMALLGBLAST}"};


    @Override
    protected void setupViews() {
        super.setupViews();
        try {
            if (mApplication.mObbeTro != null)
                mApplication.mObbeTro.onStart(this);

            // One listener serves both the back and logout buttons; onButtonClicked tells them
            // apart by view id.
            View.OnClickListener lis = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButtonClicked(view);
                }
            };

            // The close button is not null-checked: if the layout lacks it, the exception is
            // caught and the rest of this setup is skipped.
            TextView backBtn = (TextView) findViewById(R.id.navi_actionbar_closebtn);
            backBtn.setOnClickListener(lis);

            mLogoutBtn = findViewById(R.id.navi_actionbar_editbtn);
            // The logout button is optional in the layout, so every use of mLogoutBtn checks for
            // null.
            if (mLogoutBtn != null)
                mLogoutBtn.setOnClickListener(lis);

            mRecyclerView = (RecyclerView) findViewById(R.id.settings_recyclerView);
            if (mRecyclerView != null) {
                mRecyclerView.setHasFixedSize(true);
                mLayoutManager = new LinearLayoutManager(this);
                mRecyclerView.setLayoutManager(mLayoutManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupActionBar() {
        try {
            ActionBar actionbar = getSupportActionBar();
            if (actionbar != null)
                actionbar.setDisplayShowTitleEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupContents() {
        super.setupContents();
        try {
            if (mRecyclerView != null) {
                // The adapter receives the subscription-id flag. Row clicks are routed through
                // mOnClickListener to onNavigationItemClicked.
                mSettingsAdapter = new Adapter_Settings(isUserSubscribedThroughStoreThroSubscriptionId());
                mSettingsAdapter.mOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onNavigationItemClicked(view);
                    }
                };
                mRecyclerView.setAdapter(mSettingsAdapter);
            }
            // Runs even without a RecyclerView. It then only rewrites index 1 and sets the logout
            // button's visibility.
            populateAdapter();

            // On extra-large tablets, a user with more than partial access and a qualifying
            // subscription id gets My Profile preloaded in the side container.
            if (DeviceUtils.isXLargeTablet(this)) {
                if (User.USERACCESSLEVEL != PeltatoEnums.UserAccessLevel.PARTIALACCESS) {
                    if (isUserSubscribedThroughStoreThroSubscriptionId()){
                        Fragment_MyProfile fragment = new Fragment_MyProfile();
                        loadFragmentInsideActivity(fragment);
                    }
                }
            }
            // A null suffix tracks the plain "settings" page.
            trackingOmniture(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void populateAdapter() {
        try {
            // The subscription-id check comes before the tablet check. For example, a tablet with
            // stored id 123456789 gets the array with the delete row, not settingItemsTab.
            String[] settings = settingItems;
            if (isUserSubscribedThroughStoreThroSubscriptionId())
                settings = settingItemsTabWithDeleteBtn;
            else if (DeviceUtils.isXLargeTablet(this))
                settings = settingItemsTab;

            int visibility = View.VISIBLE;

            // The row at index 1 becomes "Login or Subscribe" for partial access, with logout
            // hidden. It becomes "My Profile" with logout shown when the user is not
            // store-subscribed, for example when an email address is stored. Otherwise it stays
            // "Alerts" with logout hidden.
            if (User.USERACCESSLEVEL == PeltatoEnums.UserAccessLevel.PARTIALACCESS) {
                settings[1] = "{}#Login or Subscribe";
                visibility = View.GONE;
            } else if (!isUserSubscribedThroughStore()) {
                settings[1] = "{}#My Profile";
                visibility = View.VISIBLE;
            } else {
                settings[1] = "{}#Alerts";
                visibility = View.GONE;
            }

            if (mLogoutBtn != null)
                mLogoutBtn.setVisibility(visibility);

            if (mSettingsAdapter != null) {
                // The dataset must be assigned before setupAdapterContents rebuilds from it;
                // notifyDataSetChanged then redraws the list.
                mSettingsAdapter.mDataset = settings;
                mSettingsAdapter.setupAdapterContents();
                mSettingsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onButtonClicked(View v) {
        try {
            if (v != null) {
                int id = v.getId();
                switch (id) {
                    case R.id.navi_actionbar_closebtn:
                        // finish is overridden to report mLoginStatus, so closing here still
                        // returns any login or logout result.
                        finish();
                        break;
                    case R.id.navi_actionbar_editbtn:
                        //Log out user
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logoutConfirmClick(dialog, which);
                            }
                        };

                        displayAlertDialog(getResources().getString(R.string.logout_confirm_header),
                                getResources().getString(R.string.logout_confirm_message),
                                getResources().getString(android.R.string.ok),
                                getResources().getString(android.R.string.cancel),
                                null, listener, null, null, true, true);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the positive button logs out, and only when a login helper exists. In every path that
     * doesn't throw, the dialog is dismissed, cancel included.
     */
    protected void logoutConfirmClick(DialogInterface dialog, int which) {
        try {
            //positive button
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (mApplication.mLoginHelper != null) {
                    mApplication.mLoginHelper.logoutUser(this);
                    mApplication.mLoginHelper.mIsChecking = false;
                    User.FREECREDITLOGIN = false;

                    // Setting 2 before finish makes finish return RESULT_OK with "logoutevent".
                    mLoginStatus = 2;
                    finish();
                }
            }
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onNavigationItemClicked(View v) {
        try {
            SharedPreferences prefs = getSharedPreferences(getString(R.string.sharedPreferences), 0);
            // The label comes from the view's tag_metaItem tag. A null label matches no branch,
            // because equals is called on the literals.
            String str = (String) v.getTag(R.id.tag_metaItem);
            if ("My Profile".equals(str)) {
                Fragment_MyProfile fragment = new Fragment_MyProfile();
                if (DeviceUtils.isXLargeTablet(this)) {
                    loadFragmentInsideActivity(fragment);
                } else
                    loadFragmentInOwnActivity(fragment, getString(R.string.setting_myprofile));

                trackingOmniture("profile");
            } else if ("Login or Subscribe".equals(str)) {
                Intent subsIntent = new Intent(this, Activity_Login.class);
                // The login screen opens on Fragment_MoreIn, styled as a dialog on tablets.
                // Request code 1920 is matched in onActivityResult.
                subsIntent.putExtra("loadThisFragment", Fragment_MoreIn.class.getName());
                if (DeviceUtils.isXLargeTablet(this))
                    subsIntent.putExtra("isDialog", true);
                subsIntent.putExtra("rotatelockphone", true);
                subsIntent.putExtra("OpeningPage", PeltatoEnums.LoginPageSelected.Login);
                startActivityForResult(subsIntent, 1920);
            } else if ("Alerts".equals(str)) {
                Fragment_Alerts fragment = new Fragment_Alerts();
                if (DeviceUtils.isXLargeTablet(this)) {
                    loadFragmentInsideActivity(fragment);
                } else
                    loadFragmentInOwnActivity(fragment, getString(R.string.setting_alerts));
            } else if ("Text Size".equals(str)) {
                Fragment_Text_Size fragment = new Fragment_Text_Size();
                if (DeviceUtils.isXLargeTablet(this)) {
                    loadFragmentInsideActivity(fragment);
                } else
                    loadFragmentInOwnActivity(fragment, getString(R.string.setting_textsize));

                trackingOmniture("textsize");
            } else if ("Share Peltato App".equals(str)) {
                sharePeltato(getString(R.string.share_peltato_subject), getString(R.string.share_peltato_message));
            } else if ("Rate Peltato App".equals(str)) {
                if (NetworkUtils.isConnected(this)) {
                    // checkInstalled is false, so openApp goes straight to the store page and
                    // never launches an installed app.
                    openApp(false, getString(R.string.pkname_peltato));
                } else {
                    displayToast(getResources().getString(R.string.feature_No_Internet), false);
                }
            } else if ("Send Feedback".equals(str)) {
                sendFeedback(getString(R.string.feedback_email), getString(R.string.feedback_subject), getFeedbackEmailBody(this));
            } else if ("FAQs".equals(str)) {
                // Each web row passes a cached-flag preference key, a URL, a title and the suffix
                // used for tracking.
                loadHtmlContent(R.string.CACHED_FAQS, R.string.http_faqs, R.string.faqs, "faq");
            } else if ("Terms Of Service".equals(str)) {
                loadHtmlContent(R.string.CACHED_TOS, R.string.http_tos, R.string.termsofservice, "tos");
            } else if ("Privacy Policy".equals(str)) {
                loadHtmlContent(R.string.CACHED_PRIVACYPOLICY, R.string.http_privacypolicy, R.string.privacypolicy, "pp");
            } else if ("Manage Privacy".equals(str)) {
                // When the flag is false, tapping this row does nothing.
                if(mApplication.mOneTrustInitialised) {
                    mApplication.mOTPublishersSDK.showPreferenceCenterUI(this);
                }
            } else if ("Delete my Account".equals(str)) {
                // The row only appears with a qualifying subscription id, and the id is checked
                // again before the page loads.
                if(isUserSubscribedThroughStoreThroSubscriptionId()) {
                    loadHtmlContent(R.string.CACHED_DELETE_MY_ACCOUNT, R.string.http_account_delete, R.string.delete_my_account, "pp");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the real page when the device is online, or when the stored flag equals CACHED_TRUE
     * ignoring case; the flag defaults to "FALSE". Otherwise it loads the offline-content URL
     * instead. Either way the title goes to the phone path only.
     */
    protected void loadHtmlContent(int cachedKey, int firstUrlId, int titleId, String customCssFilePrefix) {
        try {
            SharedPreferences prefs = getSharedPreferences(getString(R.string.sharedPreferences), 0);
            String iscached = prefs.getString(getString(cachedKey), "FALSE");
            if (NetworkUtils.isConnected(this) || getString(R.string.CACHED_TRUE).equalsIgnoreCase(iscached)) {
                if (DeviceUtils.isXLargeTablet(this))
                    openWebviewInActivity(getString(firstUrlId), customCssFilePrefix);
                else
                    openWebview(getString(firstUrlId), getString(titleId), customCssFilePrefix);
            } else {
                if (DeviceUtils.isXLargeTablet(this)) {
                    openWebviewInActivity(getString(R.string.urls_offlineContent), customCssFilePrefix);
                } else
                    openWebview(getString(R.string.urls_offlineContent), getString(titleId), customCssFilePrefix);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loadFragmentInsideActivity(Fragment_Basic fragment) {
        try {
            Bundle bundle = new Bundle();
            // Fragments shown from here get "fromsettings" set to true in their arguments.
            bundle.putBoolean("fromsettings", true);
            fragment.setArguments(bundle);

            FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment the container held, such as the preloaded My
            // Profile.
            ftrans.replace(R.id.container, fragment);
            ftrans.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loadFragmentInOwnActivity(Fragment_Basic fragment, String title) {
        try {
            Intent configIntent = new Intent(this, Activity_FragmentHolder.class);
            // Only the class name goes into the intent, so the fragment instance passed in is not
            // used beyond its class.
            configIntent.putExtra("loadThisFragment", fragment.getClass().getName());
            configIntent.putExtra("fragmentTitle", title);
            configIntent.putExtra("fromsettings", true);
            configIntent.putExtra("removeBackButtonMargin", true);
            startActivity(configIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * customCssFilePrefix is not sent to the page; it only becomes the tracking suffix, while
     * applyCustomCss is always true.
     */
    protected void openWebview(String url, String title, String customCssFilePrefix) {
        try {
            Intent configIntent = new Intent(this, Activity_FragmentHolder.class);
            configIntent.putExtra("loadThisFragment", Fragment_Webview.class.getName());
            configIntent.putExtra("fragmentTitle", title);
            configIntent.putExtra("webviewurl", url);
            configIntent.putExtra("applyCustomCss", true);
            startActivity(configIntent);

            trackingOmniture(customCssFilePrefix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void openWebviewInActivity(String url, String customCssFilePrefix) {
        try {
            Fragment_Webview fragment = new Fragment_Webview();

            Bundle bundle = new Bundle();
            bundle.putString("webviewurl", url);
            bundle.putBoolean("applyCustomCss", true);
            fragment.setArguments(bundle);

            FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
            ftrans.replace(R.id.container, fragment);
            ftrans.commit();

            trackingOmniture(customCssFilePrefix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void sharePeltato(String subject, String body) {
        Intent share_Intent = new Intent(Intent.ACTION_SEND);
        share_Intent.setType("text/plain");
        share_Intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        share_Intent.putExtra(Intent.EXTRA_TEXT, body);

        try {
            // If no chooser can be started, the exception is caught and a toast reports that
            // sharing is unavailable.
            startActivity(Intent.createChooser(share_Intent, getString(R.string.Share_Peltato)));
        } catch (Exception e) {
            e.printStackTrace();
            displayToast(getResources().getString(R.string.share_no_shareavailable), false);
        }
    }

    protected void openApp(boolean checkInstalled, String pkname) {
        // The installed app is launched only when asked for and when its launch intent resolves to
        // at least one activity. Otherwise the store page opens.
        if (checkInstalled) {
            Intent mIntent = getPackageManager().getLaunchIntentForPackage(pkname);
            if (mIntent != null && getPackageManager().queryIntentActivities(mIntent, 0).size() > 0) {
                startActivity(mIntent);
                return;
            }
        }

        try {
            String uriString = "market://details?id=";
            // A market: URI is used on devices DeviceUtils reports as Google and an http store
            // link elsewhere. If no activity handles it, the https Play Store page is opened
            // instead.
            if (!DeviceUtils.isGoogle())
                uriString = "http://www.amazon.com/gp/mas/dl/android?p=";

            Uri uri = Uri.parse(uriString + pkname);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException anfe) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + pkname);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    protected void sendFeedback(String toEmail, String subject, String emailBody) {
        try {
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto links.
            Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", toEmail, null));
            email.putExtra(Intent.EXTRA_SUBJECT, subject);
            email.putExtra(Intent.EXTRA_TEXT, emailBody);
            startActivity(Intent.createChooser(email, getString(R.string.Send_feedback)));
        } catch (Exception e) {
            e.printStackTrace();
            displayToast(getResources().getString(R.string.share_no_shareavailable), false);
        }
    }

    /**
     * Builds a body of device facts followed by a prompt. For example: "Android App_ID:
     * <package>", "UDID: <id>", "Device Model: <model>", "OS Version: <release>", "App Version:
     * <versionName>", a blank line, then "Your Feedback Message:" and a blank line. Any failure,
     * such as the package lookup throwing, returns an empty string.
     */
    protected String getFeedbackEmailBody(Activity act) {
        try {
            String eol = "\n";
            StringBuilder message = new StringBuilder();

            String PACKAGE_NAME = act.getPackageName();
            String ANDROID_VERSION = Build.VERSION.RELEASE;
            String DEVICE_MODEL = Build.MODEL;
            String UDID = DeviceUtils.getUdid(act);

            PackageManager pm = act.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(this.getPackageName(), 0);
            String APP_VERSION = pInfo.versionName;

            message.append("Android App_ID: " + PACKAGE_NAME).append(eol);
            message.append("UDID: " + UDID).append(eol);
            message.append("Device Model: " + DEVICE_MODEL).append(eol);
            message.append("OS Version: " + ANDROID_VERSION).append(eol);
            message.append("App Version: " + APP_VERSION).append(eol).append(eol);
            message.append("Your Feedback Message:").append(eol).append(eol);

            return message.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns true only when a subscription manager exists, the app uses subscriptions, and no
     * "emailAddress" preference is stored. Any exception yields false.
     */
    public boolean isUserSubscribedThroughStore() {
        try {
            SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.sharedPreferences), 0);
            if (mApplication.getSubscriptionManager() != null) {
                if (mApplication.getSubscriptionManager().doesAppUseSubscription() && !prefs.contains("emailAddress"))
                    return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    public boolean isUserSubscribedThroughStoreThroSubscriptionId() {
        try {
            SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.sharedPreferences), 0);

            // Reads the id with a default of 0. A value stored as another type makes getLong
            // throw, and the catch below then returns false.
            Long subscriptionID = prefs.getLong("SubscriptionID", 0);
            Log.d("SubscriptionID : ", subscriptionID.toString());
            // The id's decimal text must have at least 9 characters and the id must be nonzero.
            // For example, 123456789 passes (9 characters) and 12345678 fails (8). The minus sign
            // counts, so -12345678 also passes.
            if (subscriptionID.toString().length() >= 9 && subscriptionID != 0) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    protected void trackingOmniture(String customCssFilenamePostfix) {
        try {
            // Starts from the saved "Profile" model. For example, suffix "faq" with hier "h" gives
            // the title "settings - faq" and the pageName "settings - faq - h". An empty suffix
            // gives "settings - h", and "profile" leaves the saved title and pageName unchanged.
            OmnitureModel model = OmnitureTracking.getSavedTrackingModel("Profile");
            if (model != null) {
                if (TextUtils.isEmpty(customCssFilenamePostfix)) {
                    model.title = "settings";
                    model.pageName = model.title + " - " + model.hier;
                } else if (!TextUtils.isEmpty(customCssFilenamePostfix) && !customCssFilenamePostfix.equals("profile")) {
                    model.title = "settings" + " - " + customCssFilenamePostfix;
                    model.pageName = model.title + " - " + model.hier;
                }

                HashMap<String, String> contextData = new HashMap<String, String>();
                contextData.put("contentDirectory", "settings");

                // The app link is sent with one tracked page only and is then cleared, so later
                // pages carry no appLink fields.
                if (!TextUtils.isEmpty(OmnitureTracking.mAppLink)) {
                    String appLink = OmnitureTracking.mAppLink;
                    String appLinkPage = getResources().getString(R.string.Settings);
                    contextData.put("appLink", appLink.toLowerCase(Locale.ENGLISH));
                    contextData.put("appLinkPage", appLinkPage.toLowerCase(Locale.ENGLISH));
                    OmnitureTracking.mAppLink = null;
                }
                OmnitureTracking.trackState(model.pageName, model, PeltatoEnums.OmnitureSource.App, contextData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful login, index 1 and the logout button are recomputed for the new
        // access level. mLoginStatus 1 lets finish report "loginevent".
        if (requestCode == 1920 && resultCode == Activity.RESULT_OK) {
            try {
                mLoginStatus = 1;
                populateAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Notifies mObbeTro of the resume when it is set.
            if (mApplication.mObbeTro != null)
                mApplication.mObbeTro.onResume(this);

            new ParselyMetadata(null, null, "Settings", null, null, "Settings", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try {
            // mObbeTro is notified before super.onPause. Any exception is caught, so the super
            // call always runs.
            if (mApplication.mObbeTro != null)
                mApplication.mObbeTro.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        try {
            // Same pattern as onPause: notify mObbeTro, catch any exception, then call super.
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
            // Same pattern: notify mObbeTro first, and super.onDestroy still runs if that throws.
            if (mApplication.mObbeTro != null)
                mApplication.mObbeTro.onDestroy(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        try {
            // Status 1 returns RESULT_OK with "loginevent", and 2 returns RESULT_OK with
            // "logoutevent". Status 0 sets no result. The status is cleared so a second finish
            // call reports nothing.
            if (mLoginStatus == 1) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("loginevent", true);
                setResult(Activity.RESULT_OK, returnIntent);
            } else if (mLoginStatus == 2) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("logoutevent", true);
                setResult(Activity.RESULT_OK, returnIntent);
            }
            mLoginStatus = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.finish();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_settings;
    }
}
