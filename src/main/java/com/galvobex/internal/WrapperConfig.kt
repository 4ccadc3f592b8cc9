/*
 * Holds the wrapper's setup: ids, device type, targeting, Prebid and Amazon options,
 * personalization and flags. appId and publicApiKey are lateinit, so reading either before
 * assignment throws; hasAppId and hasPublicApiKey let callers check first. The derived getters
 * re-read flags and amazonConfig on every access, so later changes take effect. detectDeviceType
 * must be called with a Context to replace the MOBILE default.
 */
package com.galvobex.internal

import android.content.Context
import com.galvobex.enums.DeviceType
import com.galvobex.enums.TudeFlag

class WrapperConfig {
    lateinit var appId: String
    lateinit var publicApiKey: String
    var publisherProvidedId: String? = null
    var deviceType: DeviceType = DeviceType.MOBILE
    var customTargeting: Map<String, Any> = emptyMap()
    val customParams: MutableMap<String, Any> = mutableMapOf()
    var options: PrebidConfig = PrebidConfig()
    var amazonConfig: AmazonConfig = AmazonConfig()
    var personalizedAds: Boolean = true
    var flags: List<TudeFlag> = emptyList()

    val hasAppId: Boolean
        get() = this::appId.isInitialized

    val hasPublicApiKey: Boolean
        get() = this::publicApiKey.isInitialized

    val isAmazonBiddingEnabled: Boolean
        get() = amazonConfig.enabled && !flags.contains(TudeFlag.NO_ADS) && !flags.contains(TudeFlag.NO_AMAZON) && amazonConfig.appId.isNotEmpty()

    val allowsAds: Boolean
        get() = !flags.contains(TudeFlag.NO_ADS)

    fun detectDeviceType(context: Context) {
        Loggers.logger.info("Aditude Wrapper Config", "Setting device type")
        val metrics = context.resources.displayMetrics
        val density = metrics.density
        // Takes the shorter screen side, so rotating the device does not change the result.
        val widthDp = minOf(metrics.widthPixels, metrics.heightPixels) / density
        // Smallest screen width in dp above 600 is a tablet. For example, 1600 px at density 2.0 gives 800 dp, so
        // TABLET. Exactly 600 stays MOBILE.
        this.deviceType = if (widthDp > 600) DeviceType.TABLET else DeviceType.MOBILE
        Loggers.logger.info(
            "Aditude Wrapper Config",
            "Calculated device type: ${this.deviceType}"
        )
    }

    companion object
}
