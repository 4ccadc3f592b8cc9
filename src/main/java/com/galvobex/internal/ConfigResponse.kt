package com.galvobex.internal

import com.galvobex.adConfigs.BannerAdConfig
import com.galvobex.adConfigs.InterstitialAdConfig
import com.galvobex.adConfigs.NativeAdConfig
import com.galvobex.adConfigs.RewardedVideoAdConfig
import com.galvobex.enums.DeviceType

/**
 * Only displayAds, videoAds and targetingMap are required; consumers must handle a config without
 * prebid or Amazon blocks.
 */
data class ConfigResponse(
    val id: Int?,
    val appId: String?,
    val accountId: String?,
    val configId: String?,
    val type: DeviceType?,
    val displayAds: Display,
    val videoAds: Video,
    val prebidConfig: Prebid?,
    val amazonConfig: Amazon?,
    val targetingMap: Map<String, Any>
) {
    data class Display(
        val banner: MutableList<BannerAdConfig>,
        val googleNative: MutableList<NativeAdConfig>,
        val `native`: MutableList<NativeAdConfig>,
        val interstitial: MutableList<InterstitialAdConfig>,
    )

    /**
     * Video interstitials are kept in a separate list from the display ones.
     */
    data class Video(
        val rewardedVideo: MutableList<RewardedVideoAdConfig>,
        val interstitial: MutableList<InterstitialAdConfig>,
    )

    /**
     * storedRequestId is the only required field of a Prebid block.
     */
    data class Prebid(
        val storedRequestId: String,
        val creativeFactoryTimeout: Int?,
        val creativeFactoryTimeoutPreRenderContent: Int?,
        val prebidBidding: Boolean?,
        val host: String?
    )

    data class Amazon(
        val amazonBidding: Boolean?,
        val appID: String?,
        val debug: Boolean?,
        val useGeoLocation: Boolean?
    )

}
