/*
 * Collects app, device, content and user details into string maps and sends them to the Adobe
 * Mobile SDK (MobileCore) as screen states or user actions. All state is static: init caches the
 * device and app constants and starts the SDK. When the SDK start callback runs, it sets the flag
 * that trackState and trackAction check, so any track call made before then is dropped. Each track
 * call builds its map in getPacket, which adds a meter level through checkMeteredLevel, then
 * merges the caller's extra entries over it. Helpers also build OmnitureModel objects from asset
 * JSON or the shared data holder, split a hierarchy into content levels, and read or set the SDK
 * privacy status.
 */
package com.sollario.peltato;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.adobe.marketing.mobile.AdobeCallback;
import com.adobe.marketing.mobile.Analytics;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.Lifecycle;
import com.adobe.marketing.mobile.LoggingMode;
import com.adobe.marketing.mobile.Media;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.MobilePrivacyStatus;
import com.adobe.marketing.mobile.Signal;
import com.adobe.marketing.mobile.UserProfile;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.downloads.Parser_Misc;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.FileManipUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.json.JSONTokener;

public class OmnitureTracking {
    /**
     * When true, each tracked map is written to the warning log one key per line before it is
     * sent.
     */
    private static boolean shouldLogForDebug = true;
    private static boolean mIsInitialised = false;
    /**
     * One-shot suppression flag: while set, the next trackState or trackAction clears it and sends
     * nothing.
     */
    private static boolean mDisableOmniture = false;

    //App Constants
    private static String mDeviceId;
    private static String mUserAgent;
    private static String mBundleId;
    private static String mSdkVersion;
    private static String mAppId;
    private static String mAppName;
    /**
     * When non-null, getPacket reports this as ipAddress instead of scanning the local network
     * interfaces.
     */
    static String mExternalIpAddress;
    public static String mAppLink;
    public static MyApplication mApplication;
    private static final String TAG = "AdobeExperienceSDK";

    /**
     * Must run before any tracking; the argument has to be a MyApplication, otherwise the cast
     * throws, mApplication stays null and isIsInitialised stays false.
     */
    public static void init(Application activity)
    {
        try {
            mApplication = (MyApplication)activity;
            mDeviceId = DeviceUtils.getUdid(activity);
            mUserAgent = PeltatoUtils.getUserAgent(activity);
            mBundleId = PeltatoUtils.getBundleId(activity);
            mAppName = activity.getString(R.string.omni_myappname);
            mAppId = activity.getString(R.string.omni_appid);
            // This is the Android OS release string, which getPacket later reports as "android sdk
            // " plus this value.
            mSdkVersion = Build.VERSION.RELEASE;

            try
            {
                MobileCore.setApplication(activity);

                MobileCore.setLogLevel(LoggingMode.ERROR);
                //
                // Register the Adobe extensions
                //

                Media.registerExtension();
                // The extensions are registered before MobileCore.start so they are active once
                // the SDK starts.
                Analytics.registerExtension();
                Identity.registerExtension();
                Lifecycle.registerExtension();
                Signal.registerExtension();
                UserProfile.registerExtension();

                // The start callback runs asynchronously, so init returns before tracking is
                // enabled; mIsInitialised becomes true only after configureWithAppID succeeds
                // here.
                MobileCore.start(new AdobeCallback () {
                    @Override
                    public void call(Object o) {
                        try
                        {
                            //
                            // Set the Application ID once the SDK has started.
                            //
                            MobileCore.configureWithAppID(mAppId);
                            Log.e(TAG, "Initialized");
                            mIsInitialised = true;
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Resets the application on MobileCore and then starts a lifecycle session with no extra
     * context data; it pairs with trackLifecyclePause.
     */
    public static void trackLifecycleStart()
    {
        try
        {
            MobileCore.setApplication(mApplication);

            MobileCore.lifecycleStart(null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void trackLifecyclePause()
    {
        try
        {
            MobileCore.lifecyclePause();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends a "webLinkClick" action with the link as a value, filling in a missing model from the
     * shared data holder.
     */
    public static void trackWebLink(String link, OmnitureModel tracking, PeltatoEnums.OmnitureSource fromActivity, HashMap<String, String> extraTrackingInfo)
    {
        try
        {
            OmnitureModel trackingModel = null;
            HashMap<String, String> extraTracking = new HashMap<>();
            // The caller's extra map is merged after this entry, so an extra "webLinkClick" key
            // replaces the link.
            extraTracking.put("webLinkClick", link);

            if (extraTrackingInfo != null)
            {
                extraTracking.putAll(extraTrackingInfo);
            }

            Object parentModel_retrieved = MyDataHolder.getInstance().getData("parent_omniture");
            Object sectionParentModel_retrieved = MyDataHolder.getInstance().getData("section_parent_omniture");

            if (parentModel_retrieved instanceof OmnitureModel)
            {
                trackingModel = (OmnitureModel)parentModel_retrieved;
                // The parent model is consumed once: it is removed whenever it is found, even if
                // the caller passed its own model and the stored one goes unused. The section
                // parent model is only read and stays in the holder.
                MyDataHolder.getInstance().removeData("parent_omniture");
            }
            else if (sectionParentModel_retrieved instanceof OmnitureModel)
            {
                trackingModel = (OmnitureModel)sectionParentModel_retrieved;
            }

            // A model passed by the caller always wins; a stored model only fills in a null
            // argument, with the parent model taking priority over the section model.
            if (trackingModel != null && tracking == null)
            {
                tracking = trackingModel;
            }

            trackAction(
                    "webLinkClick",
                    tracking,
                    fromActivity,
                    extraTracking);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Convenience overload that sends no extra entries.
     */
    public static void trackState(String state, OmnitureModel tracking, PeltatoEnums.OmnitureSource fromActivity)
    {
        trackState(state, tracking, fromActivity, null);
    }

    //More of a screen tracker
    public static void trackState(String state, OmnitureModel tracking, PeltatoEnums.OmnitureSource fromActivity, HashMap<String, String> extraTrackingInfo)
    {
        try
        {
            // Nothing is sent before the SDK start callback has run or when the state name is null
            // or empty; an empty action name is not filtered this way in trackAction.
            if (isIsInitialised() && !TextUtils.isEmpty(state))
            {
                HashMap<String, String> data = getPacket(fromActivity, tracking);

                if (extraTrackingInfo != null && data != null)
                {
                    data.putAll(extraTrackingInfo);
                }

                // If getPacket failed it returns null, and the state is still sent with null data.
                // The merge and the debug log are skipped in that case.
                if (mDisableOmniture) {
                    mDisableOmniture = false;
                }
                else {
                    if (shouldLogForDebug)
                    {
                        if (data != null)
                        {
                            Log.w(TAG,"StateName: " + state);

                            for (Map.Entry<String, String> entry : data.entrySet())
                            {
                                Log.w(TAG,"    " + entry.getKey() + " :: " + entry.getValue());
                            }
                        }
                    }

                    // The caller's extras were merged last, so they override any packet key with
                    // the same name, such as contentView.
                    MobileCore.trackState(state, data);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void trackAction(String action, OmnitureModel tracking, PeltatoEnums.OmnitureSource fromActivity)
    {
        trackAction(action, tracking, fromActivity, null);
    }

    /**
     * Same flow as trackState, except the name is not checked for emptiness and the SDK receives
     * an action rather than a state.
     */
    public static void trackAction(String actionName, OmnitureModel omnitureModel, PeltatoEnums.OmnitureSource omnitureSource, HashMap<String, String> extraTrackingInfo)
    {
        try
        {
            // Calls made before initialisation finishes are dropped silently; they are not queued.
            if (isIsInitialised())
            {
                HashMap<String, String> data = getPacket(omnitureSource, omnitureModel);

                if (extraTrackingInfo != null && data != null)
                {
                    data.putAll(extraTrackingInfo);
                }

                if (mDisableOmniture) {
                    mDisableOmniture = false;
                }
                else {
                    if (shouldLogForDebug)
                    {
                        if (data != null)
                        {
                            Log.w(TAG,"ActionName: " + actionName);

                            for (Map.Entry<String, String> entry : data.entrySet())
                            {
                                Log.w(TAG, "    " + entry.getKey() + " :: " + entry.getValue());
                            }
                        }
                    }

                    MobileCore.trackAction(actionName, data);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the context map for one event. Any exception, for example from a null pageName,
     * title, device constant or source, discards the whole map and returns null.
     */
    private static HashMap<String, String> getPacket(PeltatoEnums.OmnitureSource omnitureSource, OmnitureModel omnitureModel) {
        try
        {
            HashMap<String, String> data = new HashMap<>();

            // Default content view; it is kept for Reader and replaced for the other sources in
            // the switch below.
            String content_view = "eedition";

            //Object Details
            if (omnitureModel != null)
            {
                // Both pageName and title are lowercased without a null check, so a model must
                // carry both or the packet is lost.
                data.put("pageName",omnitureModel.pageName.toLowerCase(Locale.ENGLISH));

                data.put("contentTitle", omnitureModel.title.toLowerCase(Locale.ENGLISH));

                String hierHolder = omnitureModel.hier;

                if (!TextUtils.isEmpty(omnitureModel.contenttype))
                {
                    data.put("contentType",omnitureModel.contenttype.toLowerCase(Locale.ENGLISH));
                }

                if (!TextUtils.isEmpty(hierHolder))
                {
                    data.put("contentHierarchy",omnitureModel.hier.toLowerCase(Locale.ENGLISH));

                    // The directory is the last colon-separated segment: hier "news:local:sports"
                    // gives "sports", except for Reader and StoryWindow, which always report
                    // "eedition".
                    String[] dirs = hierHolder.split(":");
                    String dir = dirs[dirs.length - 1];

                    data.put("contentDirectory", (omnitureSource == PeltatoEnums.OmnitureSource.Reader || omnitureSource == PeltatoEnums.OmnitureSource.StoryWindow) ? "eedition" : dir);
                }

                if (!TextUtils.isEmpty(omnitureModel.pubdate))
                {
                    data.put("contentPubDate",omnitureModel.pubdate);
                }

                if (!TextUtils.isEmpty(omnitureModel.contentid))
                {
                    data.put("contentId",omnitureModel.contentid);
                }

                if (!TextUtils.isEmpty(omnitureModel.categories))
                {
                    data.put("contentCategories",omnitureModel.categories.toLowerCase(Locale.ENGLISH));
                }

                if (!TextUtils.isEmpty(omnitureModel.author))
                {
                    data.put("contentAuthor",omnitureModel.author.toLowerCase(Locale.ENGLISH));
                }

                if(!TextUtils.isEmpty(omnitureModel.contentlevel1))
                {
                    data.put("contentLevel1",omnitureModel.contentlevel1);
                }

                if(!TextUtils.isEmpty(omnitureModel.contentlevel2))
                {
                    data.put("contentLevel2",omnitureModel.contentlevel2);
                }

                if(!TextUtils.isEmpty(omnitureModel.contentlevel3))
                {
                    data.put("contentLevel3",omnitureModel.contentlevel3);
                }

                // The raw model value is used when present, otherwise "metered"; checkMeteredLevel
                // applies the same default separately.
                data.put("setBlocked", !TextUtils.isEmpty(omnitureModel.setblocked) ? omnitureModel.setblocked : "metered");

                if(!TextUtils.isEmpty(omnitureModel.server))
                {
                    data.put("server",omnitureModel.server);
                }
            }

            String ipAddress = null;
            if (mExternalIpAddress != null)
            {
                ipAddress = mExternalIpAddress;
            }
            else
            {
                // Scans every interface and keeps the last non-loopback address it sees, which may
                // be IPv4 or IPv6. If the scan throws, the whole packet becomes null.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            ipAddress = inetAddress.getHostAddress();
                        }
                    }
                }
            }

            if (ipAddress != null)
            {
                data.put("ipAddress",ipAddress);
            }

            // These constants come from init; if init did not complete, the null values throw here
            // and the packet is null.
            data.put("deviceId",mDeviceId.toLowerCase(Locale.ENGLISH));
            data.put("userAgent",mUserAgent.toLowerCase(Locale.ENGLISH));
            data.put("bundleId",mBundleId.toLowerCase(Locale.ENGLISH));
            data.put("myAppName",mAppName.toLowerCase(Locale.ENGLISH));
            data.put("sdkVersion","android sdk " + mSdkVersion.toLowerCase(Locale.ENGLISH));

            String content_source = "";

            // Reader keeps "eedition" with no source fallback, StoryWindow gives "story window",
            // and every other source gives "app" with an "app" fallback source. A null source
            // throws.
            switch (omnitureSource) {
                case Reader:
                    break;
                case StoryWindow:
                    content_view = "story window";
                    break;
                default:
                    content_view = "app";
                    content_source = "app";
                    break;
            }

            // The model's source, even an empty string, is preferred. The "app" fallback applies
            // only when the model's source is null and the event is not from Reader or
            // StoryWindow.
            if (omnitureModel != null)
            {
                if (!TextUtils.isEmpty(omnitureModel.source))
                {
                    data.put("contentSource", omnitureModel.source);
                }
                else if (omnitureModel.source != null)
                {
                    data.put("contentSource", omnitureModel.source);
                }
                else if (!TextUtils.isEmpty(content_source))
                {
                    data.put("contentSource", content_source);
                }
            }

            data.put("contentView", content_view);


            //User Details
            String userAccId = User.retrieveUserId(mApplication);

            // User fields are added only when a user id exists. The "UNKNOWN_USER" id itself is
            // not reported, but that user's access level and zip are.
            if (!TextUtils.isEmpty(userAccId))
            {
                String userAccessLevel = User.getUserData(mApplication, "accessLevel");
                String userZip = User.getUserData(mApplication, "zipCode");

                if(!userAccId.equals("UNKNOWN_USER"))
                {
                    data.put("userAccountId", userAccId);
                }

                if (userAccessLevel != null && !TextUtils.isEmpty(userAccessLevel))
                {
                    data.put("userAccessLevel", userAccessLevel.toLowerCase(Locale.ENGLISH));
                }

                if (userZip != null && !TextUtils.isEmpty(userZip))
                {
                    data.put("userZip",userZip.toLowerCase(Locale.ENGLISH));
                }
            }

            // The meter level is computed last so it can read the contentType already in the map.
            checkMeteredLevel(data, omnitureModel);

            return data;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reached only through the catch above; callers treat null as "send without context data".
        return null;
    }

    /**
     * Writes "meterLevel" as "free", "restricted", "metered:free" or "metered". If anything
     * throws, the key is simply left out.
     */
    private static void checkMeteredLevel(HashMap<String, String> data, OmnitureModel omnitureModel)
    {
        try
        {
            String userAccessLevel;
            String setBlocked = "metered";

            if (omnitureModel != null && !TextUtils.isEmpty(omnitureModel.setblocked))
            {
                setBlocked = omnitureModel.setblocked;
            }

            String contentType = data.get("contentType");

            String accessLevel = User.getUserData(mApplication, "accessLevel");

            // Because && binds tighter than ||, content is free when blocking is "open", or when
            // the video type matches, or when full-access users have a non-empty access level
            // without the excluded marker. Any one of these is enough.
            boolean meteredFree = setBlocked.equalsIgnoreCase("open")
                    || User.USERACCESSLEVEL == PeltatoEnums.UserAccessLevel.FULLACCESS
                    && accessLevel != null && !TextUtils.isEmpty(accessLevel)
                    && !(accessLevel.contains("Optimum"))
                    || "video".equalsIgnoreCase(contentType);

            if (meteredFree)
            {
                userAccessLevel = "free";
            }
            else if (setBlocked.equalsIgnoreCase("restricted"))
            {
                userAccessLevel = "restricted";
            }
            else if (User.USERACCESSLEVEL == PeltatoEnums.UserAccessLevel.PARTIALACCESS && omnitureModel != null)
            {
                //Check Freecredits
                boolean isFreeContent = false;
                boolean listContainsItem = false;
                String contentId = omnitureModel.contentid;
                // A null repository means no free-credit data, and the result stays "metered".
                ArrayList<String> availFreeCredits = User.mFreeCreditRepository;

                if (availFreeCredits != null)
                {
                    // A non-null list starts as free: with a maximum of 3 and the list [x, y],
                    // size 2 is under the limit, so the result is "metered:free" whatever the
                    // content id.
                    isFreeContent = true;

                    if (availFreeCredits.size() > 0)
                    {
                        for (String freecredit : availFreeCredits)
                        {
                            if (freecredit.equalsIgnoreCase(contentId))
                            {
                                listContainsItem = true;
                            }
                        }
                    }

                    // Once the list has reached the maximum, only content whose id is already in
                    // it, compared case-insensitively, stays free: with list [x, y, z] and id "q"
                    // the result is "metered".
                    if(!(availFreeCredits.size() < User.FREECREDIT_MAXIMUM))
                        isFreeContent = listContainsItem;
                }

                userAccessLevel = isFreeContent ? "metered:free" : "metered";
            }
            else
            {
                userAccessLevel = "metered";
            }

            data.put("meterLevel",userAccessLevel);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Logs a map as key/value lines between start and end markers, labelled ACTION or STATE by the
     * flag.
     */
    private static void checkOmnitureCall(Boolean isMonitoringAction, HashMap<String, Object> data)
    {
        try
        {
            String type = "STATE";

            if (isMonitoringAction)
            {
                type = "ACTION";
            }

            Log.d("AdobeExperienceSDK","********OMNITURE_" + type + "_START********");
            Set set = data.entrySet();
            int i = 0;
            StringBuilder sb = new StringBuilder();
            for(Object aSet : set) {
                Map.Entry me = (Map.Entry)aSet;

                // The first entry seeds the builder and each later one is prefixed with a newline,
                // so the output has no leading blank line.
                if (i == 0)
                {
                    sb = new StringBuilder((String) me.getKey() + ": " + me.getValue());
                }
                else
                {
                    sb.append("\n");
                    sb.append((String) me.getKey());
                    sb.append(": ");
                    sb.append(me.getValue());
                }
                i++;
            }
            Log.i("AdobeExperienceSDK", sb.toString());
            Log.d("AdobeExperienceSDK","********OMNITURE_" + type + "_END********");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Splits model.hier on ":" and writes three content levels into the model; the first segment
     * is always skipped.
     */
    public static String modifyOmnitureContents(OmnitureModel model, String contentlevel2)
    {
        try
        {
            String contentlevel1, contentlevel3;

            String hier = model.hier;

            // Example: hier "a:b:c" with argument "x" gives level1 "b", level2 "c" and level3 "x".
            // With "a:b" the result is "b", "x", "x", and with "a" all three levels are empty.
            String[] levels = hier.split(":");
            int listSize = levels.length;

            contentlevel1 = contentlevel3 = "";

            if (listSize > 1)
            {
                contentlevel1 = levels[1];
                // Missing deeper levels fall back to the passed-in value
                contentlevel3 = contentlevel2;

                if (listSize > 2)
                {
                    // The argument value is kept as level2 unless a third segment exists to
                    // replace it.
                    contentlevel2 = levels[2];

                    if (listSize > 3)
                    {
                        contentlevel3 = levels[3];
                    }
                }
            }
            else
            {
                contentlevel2 = "";
            }

            // The model is changed in place; a null model or hier throws and leaves it unchanged.
            model.contentlevel1 = contentlevel1;
            model.contentlevel2 = contentlevel2;
            model.contentlevel3 = contentlevel3;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads a text asset, parses it as JSON and turns a top-level object into a model. A top-level
     * array, any other value or any failure returns null.
     */
    public static OmnitureModel getBaseOmnitureModel(Context context, String filePath)
    {
        OmnitureModel trackingModel = null;

        try
        {
            String json = FileManipUtils.loadAssetTextAsString(context, filePath);

            Object localPubList = new JSONTokener(json).nextValue();

            // Only an object root is parsed; nextValue may return an array or a primitive, and
            // those are ignored.
            if (localPubList instanceof JSONObject)
            {
                JSONObject featureList = (JSONObject)localPubList;

                Parser_Misc parserSettings = new Parser_Misc();

                trackingModel = parserSettings.parseOmniture(featureList);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return trackingModel;
    }

    /**
     * Looks up the model stored under "dbid_trackingdata", a map from DBID to StubModel. It
     * returns null when the holder has no such map, the key is absent, or the stub is null.
     */
    public static OmnitureModel getSavedTrackingModel(String dbid)
    {
        try
        {
            // Retrieve the saved tracking data keyed by DBID
            Object trackingDataObj = MyDataHolder.getInstance().getData("dbid_trackingdata");
            if (trackingDataObj instanceof HashMap){
                // The generic cast is unchecked; a map holding other value types would fail at the
                // get or field access below and return null through the catch.
                HashMap<String, StubModel> tempModels = (HashMap<String, StubModel>)trackingDataObj;
                if (tempModels.size() > 0 && tempModels.containsKey(dbid)){

                    StubModel stubModel = tempModels.get(dbid);
                    if(stubModel != null)
                        return stubModel.omniture;

                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Both the start-callback flag and a successful init cast are required before any event is
     * sent.
     */
    public static boolean isIsInitialised()
    {
        return mIsInitialised && mApplication != null;
    }

    /**
     * Contract for screens that supply a deep-link page, a tracking model and a listener to notify
     * when tracking can proceed.
     */
    public interface TrackingInterface
    {
        String getAppLinkPage();
        OmnitureModel getOmniture();

        Listeners.ReadyToTrackListener getTrackingListener();
        void setTrackingListener(Listeners.ReadyToTrackListener trackingListener);
    }

    /**
     * The answer arrives asynchronously on the SDK callback, and the listener gets true only for
     * OPT_IN; OPT_OUT and unknown both give false.
     */
    public static void isOptedIn(final Listeners.Listener_SimpleInterface isOptedInListener)
    {
        MobileCore.getPrivacyStatus(new AdobeCallback<MobilePrivacyStatus>() {
            @Override
            public void call(MobilePrivacyStatus mobilePrivacyStatus) {
                if (isOptedInListener != null)
                {
                    isOptedInListener.listenerVerdict((mobilePrivacyStatus == MobilePrivacyStatus.OPT_IN));
                }
            }
        });
    }

    public static void optIn()
    {
        setPrivacyStatus(MobilePrivacyStatus.OPT_IN);
    }

    /**
     * Updates Omniture to disable tracking
     */
    public static void optOut()
    {
        setPrivacyStatus(MobilePrivacyStatus.OPT_OUT);
    }

    /**
     * optIn and optOut both delegate here; the status is passed straight to MobileCore.
     */
    public static void setPrivacyStatus(MobilePrivacyStatus privacyStatus)
    {
        MobileCore.setPrivacyStatus(privacyStatus);
    }
}
