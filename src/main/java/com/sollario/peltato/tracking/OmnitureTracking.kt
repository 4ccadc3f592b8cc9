/*
 * Sends analytics state and action events through the Adobe Experience Platform Mobile SDK
 * (MobileCore), adding to each one a packet of content, device, user and metering fields. init
 * must run first: it caches device and app values in this object's fields, stores the Application
 * and registers the SDK extensions. Only the registration callback sets the ready flag, and until
 * then trackState and trackAction return without doing anything. Each track call builds a fresh
 * packet in getPacket, which ends with checkMeteredLevel. It then merges the caller's extras, logs
 * the packet if debug logging is on, and forwards it unless mDisableOmniture is set. All state
 * sits in mutable fields of one object shared by every caller.
 */
package com.sollario.peltato.tracking

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.adobe.marketing.mobile.Analytics
import com.adobe.marketing.mobile.Identity
import com.adobe.marketing.mobile.Lifecycle
import com.adobe.marketing.mobile.LoggingMode
import com.adobe.marketing.mobile.Media
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.MobilePrivacyStatus
import com.adobe.marketing.mobile.Signal
import com.google.gson.Gson
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.utilities.PeltatoEnums
import com.sollario.peltato.utilities.Utils
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.FileManipUtils
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Enumeration
import java.util.Locale

object OmnitureTracking {
    var TAG = "AdobeExperienceSDK"

    var mUserAgent: String? = null
    var mBundleId: String? = null
    var mAppName: String? = null
    var mAppId: String? = null
    var mSdkVersion: String? = null
    /**
     * When non-null, getPacket uses this as ipAddress and skips the network interface scan;
     * nothing in this object assigns it.
     */
    var mExternalIpAddress: String? = null
    var mDeviceId: String? = null
    var mIsInitialised: Boolean = false
    /**
     * When true, packets are still built and logged but never handed to MobileCore.
     */
    var mDisableOmniture = false
    /**
     * getAppLinkExtras returns a non-empty mAppLink once and then clears it; mAppLinkPage is not
     * cleared.
     */
    var mAppLink: String? = null
    var mAppLinkPage: String? = null
    /**
     * Gates printDebugLogs; when false, nothing is logged per event.
     */
    var shouldLogForDebug = false
    var mApplication: Application? = null

    /**
     * The Application is stored before anything else because getPacket and checkMeteredLevel read
     * mApplication with a non-null assertion.
     */
    fun init(application: Application) {
        this.mApplication = application
        mDeviceId = DeviceUtils.getUdid(application)
        mUserAgent = Utils.getUserAgent(application)
        mBundleId = Utils.getBundleId(application)
        mAppName = application.getString(R.string.omni_appname)
        mAppId = application.getString(R.string.omni_app_id)
        mSdkVersion = Build.VERSION.RELEASE

        MobileCore.setApplication(application)
        mAppId?.let {
            MobileCore.configureWithAppID(it)
        }

        MobileCore.setLogLevel(LoggingMode.ERROR);
        // The callback may run after init returns, so events tracked before it fires are dropped,
        // not queued.
        MobileCore.registerExtensions(
            listOf(
                Identity.EXTENSION,
                Signal.EXTENSION,
                Lifecycle.EXTENSION,
                com.adobe.marketing.mobile.UserProfile.EXTENSION,
                Analytics.EXTENSION,
                Media.EXTENSION
            )
        ) {
            mIsInitialised = true
            Log.d(TAG, "Adobe Experience Platform Mobile SDK is initialized")
        }
    }

    /**
     * Re-sets the application before lifecycleStart and does nothing when init was never called;
     * SDK exceptions are only logged.
     */
    fun trackLifecycleStart() {
        try {
            mApplication?.let {
                MobileCore.setApplication(it)
                MobileCore.lifecycleStart(null)
            }
        } catch (e: Exception) {
            Log.e(TAG,"Failed to start")
        }
    }

    fun trackLifecyclePause() {
        try {
            MobileCore.lifecyclePause()
        } catch (e: Exception) {
            Log.e(TAG,"Failed to pause")
        }
    }

    /**
     * The URL goes under the key webLinkClick before moreExtras are added, so an extra with that
     * key replaces it. For example, url a/b with extras {page=x} sends extras {webLinkClick=a/b,
     * page=x} through trackAction, which also catches anything thrown here.
     */
    @JvmStatic
    fun trackWebLink(
        webPageUrl: String,
        omniture: OmnitureModel?,
        omnitureSource: OmnitureSource,
        moreExtras: Map<String, String>?
    ) {
        try {
            val actionName = "webLinkClick"
            val map = HashMap<String, String>()
            map[actionName] = webPageUrl
            if (moreExtras != null) {
                map.putAll(moreExtras)
            }
            trackAction(actionName, omniture, omnitureSource, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackState(
        stateName: String?,
        omnitureModel: OmnitureModel,
        omnitureSource: OmnitureSource,
    ) {
        trackState(stateName, omnitureModel, omnitureSource, null)
    }

    /**
     * Returns quietly when the SDK is not ready or stateName is null. Extras are merged after the
     * packet is built, so an extra replaces a packet field with the same key. When getPacket fails
     * and returns null, the extras are dropped and MobileCore receives null data.
     */
    @JvmStatic
    fun trackState(
        stateName: String?,
        omnitureModel: OmnitureModel,
        omnitureSource: OmnitureSource,
        extras: Map<String, String>?,
    ) {
        try {
            if (!isInitialised() || stateName == null) {
                return
            }

            val packet = getPacket(omnitureSource, omnitureModel)
            if (packet != null) {
                if (extras != null && extras.isNotEmpty()) {
                    packet.putAll(extras)
                }
            }

            // Passing false makes the log label this event as a state rather than an action.
            printDebugLogs(stateName, packet, false)
            if (!mDisableOmniture) {
                MobileCore.trackState(stateName, packet)
            }
        } catch (e: Exception) {
            Log.e(TAG,"Issue with trackState")
        }
    }

    fun trackAction(
        actionName: String?,
        omnitureModel: OmnitureModel?,
        omnitureSource: OmnitureSource
    ) {
        trackAction(actionName, omnitureModel, omnitureSource, null)
    }

    /**
     * Same flow as trackState but with no try/catch of its own, so an exception from
     * MobileCore.trackAction reaches the caller; getPacket and printDebugLogs still catch their
     * own.
     */
    fun trackAction(
        actionName: String?,
        omnitureModel: OmnitureModel?,
        omnitureSource: OmnitureSource,
        extras: Map<String, String>?
    ) {
        if (!isInitialised() || actionName == null) {
            return
        }

        val packet = getPacket(omnitureSource, omnitureModel)
        if (packet != null) {
            if (extras != null && extras.isNotEmpty()) {
                packet.putAll(extras)
            }
        }

        printDebugLogs(actionName, packet)
        if (!mDisableOmniture) {
            MobileCore.trackAction(actionName, packet)
        }
    }

    /**
     * Writes one line with the tracked name and then one line per packet entry, at warning level.
     * Nothing is written when the flag is off or the packet is null or empty.
     */
    private fun printDebugLogs(
        stateActionName: String?,                                  //pass name of what is tracked.. actionName or statename.
        packet: MutableMap<String, String>?,
        isAction: Boolean = true
    ) {
        try {
            if (!shouldLogForDebug || packet == null || packet.isEmpty()) {
                return
            }
            Log.w(TAG,if (isAction) "actionName: $stateActionName" else "StateName: $stateActionName")
            for ((key, value) in packet) {
                Log.w(TAG,"    $key :: $value")
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Builds a new map on every call and returns null if any step throws. Model text fields are
     * lowercased with the English locale, while cached device fields use the root locale.
     */
    private fun getPacket(
        omnitureSource: OmnitureSource,
        omnitureModel: OmnitureModel?
    ): MutableMap<String, String>? {
        try {
            val map = mutableMapOf<String, String>()

            // Reader keeps the default eedition view; only sources other than Reader and
            // StoryWindow set sourceStr, which the contentSource fallback uses.
            var contentViewType = "eedition"
            var sourceStr = ""
            if (omnitureModel != null) {
                if ((omnitureModel.pageName?.isNotEmpty() == true))
                    map["pageName"] = omnitureModel.pageName!!.lowercase(Locale.ENGLISH)

                if ((omnitureModel.title?.isNotEmpty() == true))
                    map["contentTitle"] = omnitureModel.title!!.lowercase(Locale.ENGLISH)

                val hier = omnitureModel.hier

                //Category
                if (!TextUtils.isEmpty(omnitureModel.contenttype)) {
                    map["contentType"] = omnitureModel.contenttype!!.lowercase(Locale.ENGLISH)
                }

                // extract directory from hier
                if (!TextUtils.isEmpty(hier)) {
                    map["contentHierarchy"] = omnitureModel.hier!!.lowercase(Locale.ENGLISH)

                    // Splits on colons and drops trailing empty pieces, then uses the last piece,
                    // which is not lowercased, as contentDirectory. For example, News:Local: gives
                    // contentHierarchy news:local: and contentDirectory Local. A hier made only of
                    // colons leaves no pieces, so the index throws and getPacket returns null.
                    val items = hier!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val lastTwo = items[items.size - 1]
                    map["contentDirectory"] =
                        if (omnitureSource == OmnitureSource.Reader || omnitureSource == OmnitureSource.StoryWindow) "eedition" else lastTwo
                }

                //Date populated
                if (!TextUtils.isEmpty(omnitureModel.pubdate))
                    map["contentPubDate"] = omnitureModel.pubdate!!

                if (!TextUtils.isEmpty(omnitureModel.contentid))
                    map["contentId"] = omnitureModel.contentid!!

                if (!TextUtils.isEmpty(omnitureModel.categories))
                    map["contentCategories"] = omnitureModel.categories!!.lowercase(Locale.ENGLISH)

                if (!TextUtils.isEmpty(omnitureModel.author))
                    map["contentAuthor"] = omnitureModel.author!!.lowercase(Locale.ENGLISH)

                if (!TextUtils.isEmpty(omnitureModel.contentlevel1))
                    map["contentLevel1"] = omnitureModel.contentlevel1!!

                if (!TextUtils.isEmpty(omnitureModel.contentlevel2))
                    map["contentLevel2"] = omnitureModel.contentlevel2!!

                if (!TextUtils.isEmpty(omnitureModel.contentlevel3))
                    map["contentLevel3"] = omnitureModel.contentlevel3!!

                // SetBlocked defaults to metered
                map["setBlocked"] = (if (!TextUtils.isEmpty(omnitureModel.setblocked)) omnitureModel.setblocked else "metered") ?: "metered"

                if (!TextUtils.isEmpty(omnitureModel.server))
                    map["server"] = omnitureModel.server!!
            }

            // Ip Address
            if (mExternalIpAddress != null) {
                map["ipAddress"] = mExternalIpAddress ?: ""
            } else {
                val interfaces: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
                while (interfaces.hasMoreElements()) {
                    val nif: NetworkInterface = interfaces.nextElement()
                    val addrs: Enumeration<InetAddress> = nif.getInetAddresses()
                    while (addrs.hasMoreElements()) {
                        val addr: InetAddress = addrs.nextElement()
                        if (!addr.isLoopbackAddress) {
                            map["ipAddress"] = addr.hostAddress ?: ""
                        }
                    }
                }
            }

            // These values come from init; null or empty ones are left out of the packet.
            if (mDeviceId?.isNotEmpty() == true)
                map["deviceId"] = mDeviceId!!.lowercase(Locale.ROOT)

            if (mUserAgent?.isNotEmpty() == true)
                map["userAgent"] = mUserAgent!!.lowercase(Locale.ROOT)

            if (mBundleId?.isNotEmpty() == true)
                map["bundleId"] = mBundleId!!.lowercase(Locale.ROOT)

            if (mAppName?.isNotEmpty() == true)
                map["myAppName"] = mAppName!!.lowercase(Locale.ROOT)

            if (mSdkVersion?.isNotEmpty() == true)
                // For example, a release string of 13 gives android sdk 13.
                map["sdkVersion"] = "android sdk ${mSdkVersion!!.lowercase(Locale.ROOT)}"

            // StoryWindow gives the view story window; Reader keeps eedition; every other source
            // gives app and sets the fallback source to app.
            when (omnitureSource) {
                OmnitureSource.StoryWindow -> {
                    contentViewType = "story window"
                }
                OmnitureSource.Reader -> {
                    //its a eedition.
                }
                else -> {
                    contentViewType = "app"
                    sourceStr = "app"
                }
            }

            // The model's source is used whenever it is non-null, even when empty, because of the
            // second branch. Only a null source falls back to sourceStr, and no contentSource is
            // set without a model.
            if (omnitureModel != null) {
                if ((omnitureModel.source?.isNotEmpty() == true))
                    map["contentSource"] = omnitureModel.source!!
                else if (omnitureModel.source != null)
                    map["contentSource"] = omnitureModel.source!!
                else if (!TextUtils.isEmpty(sourceStr))
                    map["contentSource"] = sourceStr
            }

            map["contentView"] = contentViewType

            // A null mApplication throws here, so getPacket returns null.
            val userId = UserProfile.retrieveUserId(mApplication!!)
            if (!TextUtils.isEmpty(userId)) {
                val paperSubscriberTypes = UserProfile.getUserData(mApplication!!, "accessLevel")
                val zipCode = UserProfile.getUserData(mApplication!!, "zipCode")
                // For the UNKNOWN_USER marker, the account id falls back to the Android id
                // prefixed with and-, for example abc becomes and-abc; an empty Android id adds no
                // account id.
                if (userId != "UNKNOWN_USER") {
                    map["userAccountId"] = userId!!
                } else {
                    UserProfile.getAndroidIdForLoggedInUserWithPurchaseSubs(mApplication!!).let {
                        if (it.isNotEmpty()) {
                            map["userAccountId"] = "and-$it"
                        }
                    }
                }

                // Access level and zip are added only when a non-empty user id exists.
                if (paperSubscriberTypes != null && !TextUtils.isEmpty(paperSubscriberTypes))
                    map["userAccessLevel"] = paperSubscriberTypes.lowercase(Locale.ROOT)

                if (zipCode != null && !TextUtils.isEmpty(zipCode))
                    map["userZip"] = zipCode.lowercase(Locale.ROOT)
            }

            // Runs last so that it can read contentType from the finished packet.
            checkMeteredLevel(map, omnitureModel)
            return map
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * The order of checks decides the result. Open content, video content, or a full-access user
     * whose non-empty access level does not contain Optimum (case-sensitive) gives free. Otherwise
     * a setBlocked other than restricted gives metered or metered:free, and restricted content
     * keeps the default restricted.
     */
    private fun checkMeteredLevel(packet: MutableMap<String, String>, omniture: OmnitureModel?) {
        var meterLevel = "restricted"
        try {
            val setBlocked = if (omniture != null && omniture.setblocked.isNullOrEmpty() == false)
                omniture.setblocked!!
            else
                "metered"

            // Read from the packet, so it is already lowercased and is absent when the model had
            // no content type.
            val contentType = packet["contentType"]

            val isSetBlockedOpen = setBlocked.equals("open", true)
            val paperSubscriberTypes = UserProfile.getUserData(mApplication!!, "accessLevel")
            val isVideo = "video".equals(contentType, true)

            //set to free access for open content/ video
            if (isSetBlockedOpen || (UserProfile.userAccessLevel.value == PeltatoEnums.UserAccessLevel.FULLACCESS
                        && paperSubscriberTypes != null && !TextUtils.isEmpty(paperSubscriberTypes)
                        && !paperSubscriberTypes.contains("Optimum")) || isVideo)
                meterLevel = "free"

            //handle metered content (free credit)
            else if (!setBlocked.equals("restricted", true)) {
                if (UserProfile.userAccessLevel.value == PeltatoEnums.UserAccessLevel.PARTIALACCESS && omniture != null) {
                    val omnitureContentId = omniture.contentid
                    val articleFreeCreditTrackingEnabled = UserProfile.mFreeCreditRepository
                    // A null credit list gives no free access. A list below FREECREDIT_MAXIMUM
                    // gives free access to any article. At or above the maximum, only an article
                    // whose content id matches a stored entry, ignoring case, stays free. For
                    // example, with a full list, a stored id gives metered:free and a new id gives
                    // metered.
                    var hasFreeAccess = true
                    if (articleFreeCreditTrackingEnabled != null) {
                        var wasArticleAccessedBefore = false
                        if (articleFreeCreditTrackingEnabled.isNotEmpty()) {
                            for (storedArticle in articleFreeCreditTrackingEnabled) {
                                if (storedArticle.equals(omnitureContentId, true)) {
                                    wasArticleAccessedBefore = true
                                }
                            }
                        }
                        // once the maximum is reached only previously accessed articles stay free
                        if (articleFreeCreditTrackingEnabled.size >= UserProfile.FREECREDIT_MAXIMUM) {
                            hasFreeAccess = wasArticleAccessedBefore
                        }
                    } else {
                        hasFreeAccess = false
                    }

                    //metered but has access.
                    meterLevel = if (hasFreeAccess) {
                        "metered:free"
                    } else {
                        "metered"
                    }
                } else {
                    meterLevel = "metered"
                }
            }
            // Written only when no exception occurred; after a failure the packet has no
            // meterLevel key.
            packet["meterLevel"] = meterLevel

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both are needed: the flag comes from the registration callback and the application from
     * init.
     */
    private fun isInitialised(): Boolean {
        return mIsInitialised && mApplication != null
    }

    /**
     * optIn and optOut only pass a fixed status to setPrivacyStatus, which hands it to MobileCore.
     */
    fun optIn() {
        setPrivacyStatus(MobilePrivacyStatus.OPT_IN)
    }

    fun optOut() {
        setPrivacyStatus(MobilePrivacyStatus.OPT_OUT)
    }

    fun setPrivacyStatus(status: MobilePrivacyStatus) {
        MobileCore.setPrivacyStatus(status)
    }

    /**
     * Loads the base omniture model from a JSON asset file.
     */
    @JvmStatic
    fun getBaseOmnitureModel(context: Context?, file: String?): OmnitureModel? {
        // Any failure while reading the asset or parsing the JSON is printed and turned into a
        // null result.
        try {
            val jsonStr = FileManipUtils.loadAssetTextAsString(context, file)
            return Gson().fromJson(jsonStr, OmnitureModel::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns null when no app link is set. appLinkPage falls back to the link itself. For
     * example, link Home with no page gives appLink home and appLinkPage home. Clearing mAppLink
     * makes later calls return null until a new link is set.
     */
    fun getAppLinkExtras(): MutableMap<String, String>? {
        try {
            val map = mutableMapOf<String, String>()
            if (mAppLink.isNullOrEmpty()) {
                return null
            }

            map["appLink"] = mAppLink!!.lowercase(Locale.ENGLISH)
            map["appLinkPage"] = (mAppLinkPage ?: mAppLink ?: "").lowercase(Locale.ENGLISH)

            mAppLink = null

            return map
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

}
