package com.galvobex.adTypes

import androidx.core.os.bundleOf
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.galvobex.AditudeWrapper
import com.galvobex.adConfigs.BaseAdConfig
import com.galvobex.internal.toTargetingMap
import com.galvobex.internal.AdLogger
import com.galvobex.internal.Loggers
import org.prebid.mobile.AdUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.JvmStatic

abstract class BaseAd(
    open val config: BaseAdConfig
){
    /**
     * This url is sent in the ad manager request.
     */
    private var contentUrl: String? = null

    /**
     * A list of neighboring content urls.
     * These urls are sent in the ad manager request.
     */
    private var neighboringContentUrls: List<String>? = null


    var adUnit: AdUnit? = null

    /**
     * These values are included in every ad request made using this ad.
     */
    val targeting = mutableMapOf<String, Any>()

    val logger: AdLogger = Loggers.getLogger()

    @JvmName("loggerOf") fun getLogger() = logger
    @JvmName("adUnitOf") fun getAdUnit() = adUnit
    @JvmName("adUnitTo") fun setAdUnit(unit: AdUnit?) { adUnit = unit }

    /**
     * Append additional targeting values for this ad.
     */
    fun appendTargeting(targeting: Map<String, Any>,
                        overwriteValues: Boolean = false
    ) {
        // When overwriteValues is true, incoming values replace existing keys. Otherwise existing
        // keys keep their values and only new keys are added.
        if (overwriteValues)
            this.targeting.putAll(targeting)
        else
            targeting.forEach { (key, value) ->
                this.targeting.putIfAbsent(key, value)
            }
    }

    fun setContentUrl(contentUrl: String) {
        this.contentUrl = contentUrl
    }

    fun setNeighboringContentUrls(neighboringContentUrls: List<String>) {
        this.neighboringContentUrls = neighboringContentUrls
    }

    /**
     * Sets the configuration object for impression level ORTB2 data on the underlying
     * [AdUnit].  Which in turn is a property of this Ad instance.
     */
    fun setImpressionLevelORTBConfig(config: String) {
        adUnit?.setImpOrtbConfig(config)
    }

    /**
     * Sets the targeting values for this ad.  This will clear any existing targeting values.
     */
    fun setTargeting(targeting: Map<String, Any>) {
        // This replaces the map's contents rather than the map itself, so the val stays the same
        // instance.
        this.targeting.clear()
        this.targeting.putAll(targeting)
    }

    fun slotName() = config.slot


    fun createRequestBuilder(): AdManagerAdRequest.Builder{
        val requestBuilder = AdManagerAdRequest.Builder()
        // Add non-personalized ads request if needed
        if (!AditudeWrapper.isShowingPersonalizedAds) {
            // "npa" = 1 in the AdMob adapter extras asks for non-personalized ads.
            val extras = bundleOf("npa" to 1)
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }

        AditudeWrapper.publisherProvidedId?.let { id ->
            logger.debug("Acme Base Ad", "Setting publisher provided ID: $id")
            requestBuilder.setPublisherProvidedId(
                id
            )
        }


        contentUrl?.let {
            logger.debug("Acme Base Ad", "Setting contentUrl: $it")
            requestBuilder.setContentUrl(it)
        }

        neighboringContentUrls?.let {
            logger.debug("Acme Base Ad", "Setting neighboringContentUrls: $it")
            requestBuilder.setNeighboringContentUrls(it)
        }

        // With Map `+`, the right-hand map wins on duplicate keys: config beats per-ad targeting,
        // which beats global. For example, global {"a":"1"}, this {"a":"2"} and config {"a":"3"}
        // send a=3.
        val mergedTargeting = AditudeWrapper.getGlobalTargeting().toTargetingMap() + this.targeting + config.targetingMap

        // Only String and List values are sent. Values of any other type are skipped without a log
        // line.
        mergedTargeting.forEach { (key, value) ->
            if (value is String) {
                requestBuilder.addCustomTargeting(key, value)
                logger.debug("Acme Base Ad", "Setting custom targeting for $key=$value")
            }

            if (value is List<*>) {
                val elementType = value::class.simpleName
                logger.debug("Acme Base Ad", "Setting custom targeting for $key=$value, value type: $elementType")
                requestBuilder.addCustomTargeting(key, value as List<String?>?)
            }
        }
        return requestBuilder
    }


    companion object{

        /**
         * Each adUnitId has its own counter, so ids from different ad units never affect each
         * other.
         */
        private val instanceCounters = mutableMapOf<String, AtomicInteger>()

        @JvmStatic
        fun getNextInstanceId(adUnitId: String): Int {
            val counter = instanceCounters.getOrPut(adUnitId) { AtomicInteger(0) }
            // The first call for an adUnitId returns 0, then 1, 2, and so on.
            return counter.getAndIncrement()
        }


    }
}
