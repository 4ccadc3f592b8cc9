/*
 * Routes analytics from app screens to one MListener tracker per activity. init stores the
 * Application, reads the customer and market ids from string resources and creates an empty
 * listener map. onStart then builds a listener and stores it under a key made from the activity's
 * hash code. trackEvent and trackPageView turn a loose key/value map into an MActionEvent or
 * MPageView and send it to the listener stored under the calling context's key. The onResume,
 * onPause, onStop and onDestroy methods forward lifecycle calls to that same listener. The setup
 * methods build page-view maps from an OmnitureModel plus UserProfile data, using the keys
 * trackPageView reads. init must run before onStart, and onStart must run for an activity before
 * anything sent through that activity reaches a tracker.
 */
package com.sollario.peltato.tracking

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.obbetro.listener.tracker.MListener
import com.obbetro.listener.tracker.MLogger
import com.obbetro.listener.tracker.MUtil
import com.obbetro.listener.tracker.events.MActionEvent
import com.obbetro.listener.tracker.events.MEvent
import com.obbetro.listener.tracker.events.MPageView
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.utilities.PeltatoEnums
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Singleton shared by every caller, so all activities read and write the same fields and listener
 * map.
 */
object MatherTracking {

    private const val TAG: String = "MatherTracking"
    const val isDebug: Boolean = false

    /**
     * Set only by init; the setup methods and getOffer return null while it is still null.
     */
    var mApplication: Application? = null
    /**
     * Read from resources in init; onStart builds no listener while this or mMarketId is null or
     * empty.
     */
    var mCustomerId: String? = null
    var mMarketId: String? = null
    /**
     * Maps the string from getActivityKey to that activity's listener. It stays null until init,
     * so the lifecycle forwarders hit the !! inside their try and do nothing.
     */
    var mListenerList: MutableMap<String, MListener>? = null
    var mIsInitialised = false

    /**
     * Sets up the listener map for the entire application.
     * A listener is created per activity in onStart() and destroyed in onDestroy().
     */
    fun init(application: Application) {
        mApplication = application
        mCustomerId = application.getString(R.string.mather_customer_id)
        mMarketId = application.getString(R.string.mather_market_id)
        // A fresh map on every init call, so calling init again drops all registered listeners
        // without calling their onDestroy.
        mListenerList = mutableMapOf()
        mIsInitialised = true
    }

    /**
     * Keys are matched without regard to case, and unrecognised keys are ignored. A key whose
     * value has the wrong type is skipped too: {"Action":"tap","type":5} sets the action but no
     * type, because 5 is not a String.
     */
    fun trackEvent(context: Context?, data: Map<String, Any?>?) {
        try {
            if (null != context && null != mListenerList) {

                if (null != data) {
                    val builder = MActionEvent.Builder()
                    for (key in data.keys) {
                        val value: Any? = data[key]

                        if (key.equals("action", ignoreCase = true) && value is String) {
                            builder.action(value)
                        } else if (key.equals("category", ignoreCase = true)) {
                            // category and userid take the value of any type, even null, and pass
                            // it straight to the builder.
                            builder.category(value)
                        } else if (key.equals("offersMultiple", ignoreCase = true) && value is ArrayList<*>) {
                            // A failure while adding the offers list is swallowed, so the event is
                            // still built and sent without offers.
                            try {
                                builder.offers(value)
                            } catch (e: Exception) {
                            }
                        } else if (key.equals("offerSingle", ignoreCase = true) && value is MUtil.MapDef) {
                            builder.addOffer(value)
                        } else if (key.equals("type", ignoreCase = true) && value is String) {
                            builder.type(value)
                        } else if (key.equals("userid", ignoreCase = true)) {
                            builder.userId(value)
                        }
                    }
                    // Only the listener registered for this exact context object receives the
                    // event. If onStart never ran for it, tracker is null and the event is
                    // silently dropped.
                    val key = getActivityKey(context)
                    val tracker = mListenerList?.get(key)
                    tracker?.track(builder.build() as MEvent)
                }

                // An empty map still builds and sends an event with no fields set before this log
                // line runs. A null map sends nothing and logs nothing.
                if (null != data && data.isEmpty()) {
                    Log.e(TAG, "TrackEvent-Data was Empty!")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun trackPageView(context: Context?, data: Map<String, Any?>?) {
        try {
            if (null != context && null != mListenerList) {

                if (data != null) {
                    val builder = MPageView.Builder()
                    for (key in data.keys) {
                        val value: Any? = data[key]

                        if (key.equals("appName", ignoreCase = true)) {
                            builder.appName(value)
                        } else if (key.equals("articleId", ignoreCase = true)) {
                            builder.articleId(value)
                        } else if (key.equals("articlePublishTime", ignoreCase = true)) {
                            // The string is interpreted in the America/New_York zone with the same
                            // pattern that convertDate produces in the setup methods. A non-String
                            // value ends in the outer catch and nothing is sent.
                            builder.articlePublishTime(value as String?, "America/New_York", "yyyy-MM-dd'T'HH:mm:ss")
                        } else if (key.equals("articleSource", ignoreCase = true)) {
                            builder.articleSource(value)
                        } else if (key.equals("articleType", ignoreCase = true)) {
                            builder.articleType(value)
                        } else if (key.equals("author", ignoreCase = true) && value is String) {
                            builder.author(value)
                        } else if (key.equals("categories", ignoreCase = true) && value is ArrayList<*>) {
                            try {
                                builder.categories(value)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else if (key.equals("email", ignoreCase = true) && value is String) {
                            builder.email(value)
                        } else if (key.equals("hierarchy", ignoreCase = true) && value is ArrayList<*>) {
                            try {
                                builder.hierarchy(value)
                            } catch (e: Exception) {
                            }
                        } else if (key.equals("metered", ignoreCase = true)) {
                            builder.metered(value)
                        } else if (key.equals("pageTitle", ignoreCase = true)) {
                            builder.pageTitle(value)
                        } else if (key.equals("pageType", ignoreCase = true)) {
                            builder.pageType(value)
                        } else if (key.equals("pageUrl", ignoreCase = true)) {
                            builder.pageUrl(value)
                        } else if (key.equals("publicationName", ignoreCase = true)) {
                            // The map key is publicationName, but the builder method is
                            // publication.
                            builder.publication(value)
                        } else if (key.equals("referrer", ignoreCase = true)) {
                            builder.referrer(value)
                        } else if (key.equals("section", ignoreCase = true)) {
                            builder.section(value)
                        } else if (key.equals("userid", ignoreCase = true)) {
                            builder.userId(value)
                        }
                    }

                    val key = getActivityKey(context)
                    val tracker = mListenerList?.get(key)
                    tracker?.track(builder.build() as MEvent)
                } else {
                    Log.e(TAG, "TrackPageView-Data was Empty!")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * build pageview data object for Mather Tracking
     *
     * @param omniData
     * @param isReaderArticle, optional
     */
    @Suppress("UNCHECKED_CAST")
    fun setupArticleDataForTracking(omniData: OmnitureModel?, isReaderArticle: Boolean = false): Map<String, Any?>? {
        try {
            if (null != mApplication && null != omniData) {
                val data: MutableMap<String, Any?> = mutableMapOf()

                var appName: String? = mApplication?.getString(R.string.mather_appName)
                // Reader articles replace the app name with the e-edition string resource.
                if (isReaderArticle)
                    appName = mApplication?.getString(R.string.mather_appName_eedition)

                data["appName"] = appName
                if (!TextUtils.isEmpty(omniData.pubdate)) {
                    // A day-only pubdate becomes a midnight timestamp in the T-separated pattern.
                    // If the date cannot be parsed, convertDate returns "" and that empty string
                    // is still stored.
                    var date: String = convertDate(omniData.pubdate, "yyyy-MM-dd", "yyyy-MM-dd'T'HH:mm:ss")
                    data["articlePublishTime"] = date
                }
                if (!TextUtils.isEmpty(omniData.source))
                    data["articleSource"] = omniData.source
                if (!TextUtils.isEmpty(omniData.author))
                    data["author"] = omniData.author
                if (!TextUtils.isEmpty(omniData.categories)) {
                    try {
                        val cats = omniData.categories
                        // The split does not trim, so "news, sports" yields "news" and " sports".
                        // A failure here drops only the categories, not the whole map.
                        val catsList = cats!!.split(",")
                        val aList = ArrayList<String>()
                        for (item in catsList) {
                            aList.add(item)
                        }
                        data["categories"] = aList
                    } catch (e: Exception) {
                    }
                }
                if (!TextUtils.isEmpty(omniData.hier)) {
                    try {
                        val hiers = omniData.hier
                        // Hierarchy levels are separated by colons, so "a:b:c" becomes a
                        // three-element list.
                        val hierList = hiers!!.split(":")
                        val aList = ArrayList<String>()
                        for (item in hierList) {
                            aList.add(item)
                        }
                        data["hierarchy"] = aList
                    } catch (e: Exception) {
                    }
                }
                if (!TextUtils.isEmpty(omniData.title))
                    data["pageTitle"] = omniData.title
                if (!TextUtils.isEmpty(omniData.contenttype))
                    data["pageType"] = omniData.contenttype
                if (!TextUtils.isEmpty(omniData.server))
                    data["publicationName"] = omniData.server
                if (!TextUtils.isEmpty(omniData.section))
                    data["section"] = omniData.section
                if (!TextUtils.isEmpty(omniData.pageurl))
                    data["pageUrl"] = omniData.pageurl

                val email = UserProfile.getUserData(mApplication!!, "emailAddress")
                val userId: String? = UserProfile.retrieveUserId(mApplication!!)

                if (!TextUtils.isEmpty(email))
                    data["email"] = email
                // An empty id or the literal UNKNOWN_USER falls back to the device id with an
                // "and-" prefix. If that id is empty too, no userid entry is written.
                if (!TextUtils.isEmpty(userId) && userId != "UNKNOWN_USER")
                    data["userid"] = userId
                else {
                    val deviceId: String = UserProfile.getAndroidIdForLoggedInUserWithPurchaseSubs(mApplication!!)
                    if (deviceId.length > 0)
                        data["userid"] = "and-" + deviceId
                }
                data["referrer"] = "https://www.peltato.com/"
                // Partial-access users get "count|maximum", so mFreeCreditCnt 3 with
                // FREECREDIT_MAXIMUM 10 gives "3|10". All other access levels get "1".
                data["metered"] = if (UserProfile.userAccessLevel.value == PeltatoEnums.UserAccessLevel.PARTIALACCESS)
                    "" + UserProfile.mFreeCreditCnt + "|" + UserProfile.FREECREDIT_MAXIMUM
                else
                    "1"

                return data
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * build pageview data object for Reader Mode tracking
     *
     * @param omniData
     * @param optional extra values copied into the result first
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun setupReaderDataForTracking(omniData: OmnitureModel?, optional: Map<String, String>?): Map<String, Any?>? {
        try {
            if (null != mApplication && null != omniData) {
                val data: MutableMap<String, Any?> = mutableMapOf()

                if (null != optional) {
                    data.putAll(optional)
                }
                data["appName"] = mApplication?.getString(R.string.mather_appName)
                if (!TextUtils.isEmpty(omniData.pubdate)) {
                    var date: String = convertDate(omniData.pubdate, "yyyy-MM-dd", "yyyy-MM-dd'T'HH:mm:ss")
                    data["articlePublishTime"] = date
                }
                if (!TextUtils.isEmpty(omniData.source))
                    data["articleSource"] = omniData.source
                if (!TextUtils.isEmpty(omniData.author))
                    data["author"] = omniData.author
                if (!TextUtils.isEmpty(omniData.categories)) {
                    val cats = omniData.categories
                    val catsList = cats!!.split(",") as ArrayList<String>
                    val aList = ArrayList<String>()
                    for (item in catsList) {
                        aList.add(item)
                    }
                    data["categories"] = aList
                }
                if (!TextUtils.isEmpty(omniData.hier)) {
                    val hiers = omniData.hier
                    val hierList = hiers!!.split(":") as ArrayList<String>
                    val aList = ArrayList<String>()
                    for (item in hierList) {
                        aList.add(item)
                    }
                    data["hierarchy"] = aList
                }
                if (!TextUtils.isEmpty(omniData.title))
                    data["pageTitle"] = omniData.title
                if (!TextUtils.isEmpty(omniData.contenttype))
                    data["pageType"] = omniData.contenttype
                if (!TextUtils.isEmpty(omniData.server))
                    data["publicationName"] = omniData.server
                if (!TextUtils.isEmpty(omniData.section))
                    data["section"] = omniData.section

                val email = UserProfile.getUserData(mApplication!!, "emailAddress")
                val userId: String? = UserProfile.retrieveUserId(mApplication!!)

                if (!TextUtils.isEmpty(email))
                    data["email"] = email
                if (!TextUtils.isEmpty(userId) && userId != "UNKNOWN_USER")
                    data["userid"] = userId
                else {
                    val deviceId: String = UserProfile.getAndroidIdForLoggedInUserWithPurchaseSubs(mApplication!!)
                    if (deviceId.length > 0)
                        data["userid"] = "and-" + deviceId
                }
                data["referrer"] = "https://www.peltato.com/"

                return data
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Parses with the input pattern, then formats with the output pattern, both in Locale.ENGLISH
     * and the device's default time zone. Fields missing from the input, such as the time, come
     * out as zero. A null or unparseable date returns "".
     */
    fun convertDate(date: String?, inputFormat: String, outputFormat: String): String {
        try {
            var formatter: SimpleDateFormat? = null
            var output: Date? = null
            var result: String? = null
            if (null != date) {
                formatter = SimpleDateFormat(inputFormat, Locale.ENGLISH)
                output = formatter.parse(date)
                formatter = SimpleDateFormat(outputFormat, Locale.ENGLISH)
                result = formatter.format(output)
                return result
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Style 1 selects the offer2 resources, and every other style except -1 selects offer1. A
     * style of -1, or no init yet, returns null.
     */
    fun getOffer(style: Int) : MUtil.MapDef? {
        var offerItem: MUtil.MapDef? = null
        try {
            if (null == mApplication || style == -1) {
                return offerItem
            }
            offerItem = MUtil.MapDef()
            if (style.equals(1)) {
                offerItem!!["offerId"] = mApplication?.resources?.getString(R.string.mather_offer2_id)
                offerItem!!["offerName"] = mApplication?.resources?.getString(R.string.mather_offer2_name)
            } else {
                offerItem!!["offerId"] = mApplication?.resources?.getString(R.string.mather_offer1_id)
                offerItem!!["offerName"] = mApplication?.resources?.getString(R.string.mather_offer1_name)
            }
            return offerItem
        } catch(e: Exception) {
            e.printStackTrace()
        }
        // on failure the partly filled offer is still returned
        return offerItem
    }

    /**
     * Always lists offer1 (style 0) before offer2 (style 1). Both entries are null if init has not
     * run, and the method returns null only if building the list throws.
     */
    fun setOffers() : ArrayList<MUtil.MapDef?>? {
        try {
            val offer1: MUtil.MapDef? = getOffer(0)
            val offer2: MUtil.MapDef? = getOffer(1)
            var offerList: ArrayList<MUtil.MapDef?> = ArrayList()
            offerList.add(offer1)
            offerList.add(offer2)
            return offerList
        } catch(e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Builds the listener with debug logging, request security and activity tracking enabled.
     */
    @JvmStatic
    fun onStart(activity: Activity) {
        try {
            if (!TextUtils.isEmpty(mCustomerId) && !TextUtils.isEmpty(mMarketId)) {
                val tracker: MListener = MListener.Builder(activity, mCustomerId, mMarketId)
                    .logLevel(MLogger.LogLevel.DEBUG)
                    .requestSecurity(true)
                    .enableActivityTracking(true)
                    .build()

                val key = getActivityKey(activity)
                // A second onStart for the same activity replaces its entry, so only the newest
                // listener receives later events and lifecycle calls.
                if (mListenerList != null) {
                    if (mListenerList != null && mListenerList!!.containsKey(key))
                        mListenerList!!.remove(key)
                    if (null != mListenerList)
                        mListenerList!![key] = tracker
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Forwards to the activity's listener. If no listener is stored under its key, the safe call
     * does nothing.
     */
    fun onResume(activity: Activity?) {
        try {
            val key = getActivityKey(activity)
            val tracker = mListenerList!![key]
            tracker?.onResume()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same lookup as onResume; no listener means no call.
     */
    fun onPause(activity: Activity?) {
        try {
            val key = getActivityKey(activity)
            val tracker = mListenerList!![key]
            tracker?.onPause()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same lookup as onResume. The entry stays in the map until onDestroy.
     */
    fun onStop(activity: Activity?) {
        try {
            val key = getActivityKey(activity)
            val tracker = mListenerList!![key]
            tracker?.onStop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun onDestroy(activity: Activity?) {
        try {
            val key = getActivityKey(activity)
            val tracker = mListenerList!![key]
            if (null != mListenerList && mListenerList!!.containsKey(key))
                mListenerList!!.remove(key)
            tracker?.onDestroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The key is the context's hash code as a string, and a null context gives "". The context
     * passed to the track methods must therefore be the same object passed to onStart; an
     * application context or another wrapper has a different hash code and finds no listener.
     */
    private fun getActivityKey(context: Context?): String {
        try {
            if (null != context)
                return context.hashCode().toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
