/*
 * Exposes the ad SDK's public API: the interface lists the ad getters and banner rendering calls,
 * and its companion object acts as a static facade over one lazily built AditudeWrapperImpl. Every
 * companion member first calls getInstance(), casts the result to the implementation and then
 * reads or writes its config, adManager, logger, error handler or load state. Commands passed to
 * cmd are handed to executeOrQueue, which runs them or queues them until the SDK is ready. The
 * bidding checks at the end combine config flags, the personalization setting and whether the
 * Prebid and Amazon objects exist.
 */
package com.galvobex

import android.app.Activity
import android.app.Dialog
import android.content.Context

import com.galvobex.adTypes.BannerAd
import com.galvobex.adTypes.InterstitialAd
import com.galvobex.adTypes.NativeAd
import com.galvobex.adTypes.RewardedVideoAd
import com.galvobex.eid.ExternalUserId
import com.galvobex.enums.TudeFlag
import com.galvobex.internal.AdEventProvider
import com.galvobex.internal.AdManager
import com.galvobex.internal.ApiRepository
import com.galvobex.internal.AditudeWrapperImpl
import com.galvobex.internal.EmptyAdEventListener
import com.galvobex.internal.LoadState
import com.galvobex.internal.WrapperConfig
import com.galvobex.logging.LogLevel
import com.galvobex.logging.Logger
import com.galvobex.view.BannerAdView

import kotlin.jvm.JvmStatic

import org.json.JSONObject
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.TargetingParams

/**
 * Every getter returns a nullable type, so callers must handle null rather than assume an ad
 * object is returned.
 */
interface AditudeWrapper {
    fun getBannerAdView(activity: Activity, adSlot: String): BannerAdView?
    fun getBannerAdView(dialog: Dialog, adSlot: String): BannerAdView?

    fun getAnchoredAdaptiveBannerAd(context: Context, adSlot: String, width: Int): BannerAd?
    fun getInlineAdaptiveBannerAd(context: Context, adSlot: String, width: Int, maxHeight: Int?): BannerAd?
    fun getBannerAd(context: Context, adSlot: String): BannerAd?
    fun getInterstitialAd(adSlot: String): InterstitialAd?
    fun getRewardedVideoAd(adSlot: String): RewardedVideoAd?
    fun getMultiFormatAd(adSlot: String): NativeAd?
    fun getGoogleNativeAd(adSlot: String): NativeAd?

    fun renderBannerAds(appContext: Activity)
    fun renderBannerAds(dialog: Dialog)


    companion object {
        // @Volatile makes the instance written inside the synchronized block visible to threads
        // that read it on the lock-free fast path in getInstance.
        @Volatile
        private var cachedInstance: AditudeWrapperImpl? = null
        // Used only as the monitor for creating the singleton.
        private val lock = Any()


        // Uses double-checked locking: the first read skips the lock once an instance exists, and
        // the read under the lock stops a second construction. For example, if threads A and B
        // both see null, A builds the instance, and B then enters the lock, finds A's instance and
        // returns it.
        fun getInstance(): AditudeWrapper {
            return cachedInstance
                ?: synchronized(lock) {
                    cachedInstance
                        ?: AditudeWrapperImpl(
                            WrapperConfig(),
                            ApiRepository(),
                            AdManager(),
                        ).also { cachedInstance = it }
                }
        }

        // Creates the singleton if needed, then passes on the test device id and completion
        // callback; both default to null and a no-op.
        @JvmStatic
        fun initialize(
            context: Context,
            testDeviceId: String? = null,
            onInitialized: () -> Unit = {},
        ) {
            (getInstance() as AditudeWrapperImpl).initialize(context, testDeviceId, onInitialized)
        }

        /**
         * Runs [command] or queues it until the SDK is ready.
         */
        @JvmStatic
        fun cmd(activityContext: Activity, command: (AditudeWrapper) -> Unit) {
            (getInstance() as AditudeWrapperImpl).executeOrQueue(command)
        }

        @JvmStatic
        fun cmd(dialog: Dialog, command: (AditudeWrapper) -> Unit) {
            (getInstance() as AditudeWrapperImpl).executeOrQueue(command)
        }

        // All three cmd overloads pass the command to the same executeOrQueue method on the single
        // shared instance.
        @JvmStatic
        fun cmd(command: (AditudeWrapper) -> Unit) {
            (getInstance() as AditudeWrapperImpl).executeOrQueue(command)
        }


        // The lifecycle calls only forward to the ad manager: Activity versions use its banner
        // methods keyed by activity, and Dialog versions use the dialog-specific ones.
        @JvmStatic
        fun resume(activity: Activity) {
            (getInstance() as AditudeWrapperImpl).adManager.resumeBanners(activity)
        }

        @JvmStatic
        fun destroy(activity: Activity) {
            (getInstance() as AditudeWrapperImpl).adManager.destroyBanners(activity)
        }

        @JvmStatic
        fun pause(activity: Activity) {
            (getInstance() as AditudeWrapperImpl).adManager.pauseBanners(activity)
        }

        @JvmStatic
        fun resume(dialog: Dialog) {
            (getInstance() as AditudeWrapperImpl).adManager.resumeDialogBanners(dialog)
        }

        @JvmStatic
        fun destroy(dialog: Dialog) {
            (getInstance() as AditudeWrapperImpl).adManager.destroyDialogBanners(dialog)
        }

        @JvmStatic
        fun pause(dialog: Dialog) {
            (getInstance() as AditudeWrapperImpl).adManager.pauseDialogBanners(dialog)
        }

        // Adds to the existing targeting, unlike setGlobalTargeting, which replaces it;
        // overwriteValues defaults to false.
        @JvmStatic
        fun appendGlobalTargeting(targeting: Map<String, Any>, overwriteValues: Boolean = false) {
            (getInstance() as AditudeWrapperImpl).appendGlobalTargeting(targeting, overwriteValues)
        }

        /**
         * Publisher provided id (ppid).
         *
         * > ** DO NOT INCLUDE PERSONALLY IDENTIFIABLE INFORMATION** !!
         * */
        @JvmStatic
        var publisherProvidedId: String?
            get() = (getInstance() as AditudeWrapperImpl).config.publisherProvidedId
            set(inputPublisherProvidedId) {
                (getInstance() as AditudeWrapperImpl).config.publisherProvidedId = inputPublisherProvidedId
            }


        // The flag is inverted: passing true sets personalizedAds to false. That makes
        // isShowingPersonalizedAds read false, and both isPrebidBidding and isAmazonBidding turn
        // false too.
        @JvmStatic
        fun setNonPersonalizedAdsFlag(value: Boolean) {
            (getInstance() as AditudeWrapperImpl).config.personalizedAds = !value
        }

        // These setters write straight into the shared config and do no validation here.
        @JvmStatic
        fun setAppId(inputAppId: String) {
            (getInstance() as AditudeWrapperImpl).config.appId = inputAppId
        }


        @JvmStatic
        fun setPublicApiKey(publicApiKey: String) {
            (getInstance() as AditudeWrapperImpl).config.publicApiKey = publicApiKey
        }

        @JvmStatic
        fun setStoreUrl(storeUrl: String) {
            (getInstance() as AditudeWrapperImpl).config.options.storeUrl = storeUrl
        }

        /**
         * Replaces the global targeting key-values.
         */
        @JvmStatic
        fun setGlobalTargeting(targeting: Map<String, Any>) {
            (getInstance() as AditudeWrapperImpl).config.let {
                // Clearing before putAll drops keys missing from the new map: old {a=1, b=2} with
                // new {a=3} becomes {a=3}, and an empty map removes all entries.
                it.customParams.clear()
                it.customParams.putAll(targeting)
            }
        }

        @JvmStatic
        fun getGlobalTargeting(): JSONObject {
            // The result merges two separate maps in config, customParams and customTargeting.
            val config = (getInstance() as AditudeWrapperImpl).config
            // Custom targeting entries win over custom params with the same key
            val customTargeting = config.customParams + config.customTargeting
            // A new JSONObject is built on each call, so adding or removing keys in the result
            // does not change the config maps; org.json's put throws JSONException for NaN or
            // infinite numbers.
            val result = JSONObject()
            customTargeting.forEach { (key, value) ->
                result.put(key, value)
            }
            return result
        }

        // The level lives on the current logger object, so after setLogger the new logger's own
        // level applies, not one set earlier.
        @JvmStatic
        var logLevel: LogLevel
            get() = (getInstance() as AditudeWrapperImpl).loggingHandler.logger.logLevel
            set(level) {
                (getInstance() as AditudeWrapperImpl).loggingHandler.logger.logLevel = level
            }

        /**
         * Called if SDK initialization failed.
         */
        @JvmStatic
        var onInitializationError: (Exception) -> Unit
            get() = (getInstance() as AditudeWrapperImpl).errorHandler
            set(newErrorHandler) {
                (getInstance() as AditudeWrapperImpl).errorHandler = newErrorHandler
            }


        /**
         * Event provider of the ad manager.
         */
        val adManager: AdEventProvider
            get() {
                // Requires the default ad manager implementation
                (getInstance() as AditudeWrapperImpl).adManager as AdManager
                return EmptyAdEventListener()
            }

        /**
         * Manually set logger instance.
         */
        @JvmStatic
        fun setLogger(newLogger: Logger) {
            (getInstance() as AditudeWrapperImpl).loggingHandler.logger = newLogger
        }

        /**
         * Loads the control flags, then calls [completion].
         */
        @JvmStatic
        fun refreshFlags(context: Context, completion: () -> Unit = {}) {
            (getInstance() as AditudeWrapperImpl).fetchControlFlags(context, completion)
        }

        /**
         * Resets the Prebid shared id.
         */
        @JvmStatic
        fun resetSharedId() {
            // getInstance() is called only to create the singleton before the Prebid static call;
            // its result is discarded, as in the other Prebid-only setters below.
            getInstance()
            TargetingParams.resetSharedId()
        }

        // Returns the singleton's own config object, so changes made through it act the same as
        // the setters above.
        val wrapperConfig: WrapperConfig
            get() = (getInstance() as AditudeWrapperImpl).config

        // Returns the config's flags list itself rather than a copy made here.
        @JvmStatic
        fun getFlags(): List<TudeFlag> = (getInstance() as AditudeWrapperImpl).config.flags

        /**
         * Sets whether Prebid sends its shared id.
         */
        @JvmStatic
        fun setSendSharedId(sendSharedId: Boolean) {
            getInstance()
            TargetingParams.setSendSharedId(sendSharedId)
        }

        /**
         * Sets whether device location is shared, in both the general and the Amazon options.
         */
        @JvmStatic
        fun setShareGeoLocation(shareGeoLocation: Boolean) {
            // One boolean drives two settings, the general options and the Amazon config, which
            // keeps them in step.
            val config = (getInstance() as AditudeWrapperImpl).config
            config.options.shareGeoLocation = shareGeoLocation
            config.amazonConfig.useGeoLocation = shareGeoLocation
        }

        /**
         * Check if SDK is completely initialized
         */
        @JvmStatic
        val isInitialized: Boolean
            get() = (getInstance() as AditudeWrapperImpl).state.get() is LoadState.Completed


        @JvmStatic
        fun setExternalUserIds(externalUserIds: List<ExternalUserId>?) {
            getInstance()
            // A null list is passed on as null and an empty list as an empty list;
            // with(ExternalUserId) brings the companion's toPrebidExternalUserId extension into
            // scope for each id.
            TargetingParams.setExternalUserIds(externalUserIds?.map { with(ExternalUserId) { it.toPrebidExternalUserId() } })
        }


        @JvmStatic
        fun setGlobalORTBConfig(ortbConfig: String) {
            getInstance()
            // The ORTB string is passed on unchanged and is not parsed here.
            TargetingParams.setGlobalOrtbConfig(ortbConfig)
        }


        // Reads personalizedAds, which setNonPersonalizedAdsFlag stores inverted.
        @JvmStatic
        val isShowingPersonalizedAds: Boolean
            get() = (getInstance() as AditudeWrapperImpl).config.personalizedAds


        internal val isPrebidBidding: Boolean
            get() {
                val instance = getInstance() as AditudeWrapperImpl
                val config = instance.config
                // All six conditions must hold, and && short-circuits, so
                // PrebidMobile.isSdkInitialized() is queried only if the others pass. For example,
                // flags [NO_PREBID] give false even when Prebid is initialized.
                return config.allowsAds && !config.flags.contains(TudeFlag.NO_ADS)
                        && !config.flags.contains(TudeFlag.NO_PREBID) && config.personalizedAds
                        && instance.prebid != null
                        && PrebidMobile.isSdkInitialized()
            }


        internal val isAmazonBidding: Boolean
            get() {
                val instance = getInstance() as AditudeWrapperImpl
                val config = instance.config
                // After setNonPersonalizedAdsFlag(true), personalizedAds is false, so this returns
                // false whatever the Amazon setting or instance.
                return config.isAmazonBiddingEnabled && config.personalizedAds && instance.amazon != null
            }

    }
}
