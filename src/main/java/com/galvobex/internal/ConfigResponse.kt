/*
 * Holds one parsed ad configuration: identifiers and device type, display and video ad placement
 * lists, optional Prebid and Amazon bidding settings, and free-form targeting values. Nested data
 * classes group each section, so the whole tree compares and copies by value.
 */
package com.galvobex.internal

import com.galvobex.adConfigs.BannerAdConfig
import com.galvobex.adConfigs.InterstitialAdConfig
import com.galvobex.adConfigs.NativeAdConfig
import com.galvobex.adConfigs.RewardedVideoAdConfig
import com.galvobex.enums.DeviceType

/**
 * The ad sections and targetingMap are non-null, so an absent section has to be an empty
 * collection, while the bidding configs may be null.
 */
data class ConfigResponse(
    val id: Int?,
    val appId: String?,
    val accountId: String?,
    val configId: String?,
    val type: DeviceType?,
    val displayAds: DisplayAds,
    val videoAds: VideoAds,
    val prebidConfig: PrebidConfig?,
    val amazonConfig: AmazonConfig?,
    val targetingMap: Map<String, Any>
) {
    data class DisplayAds(
        val banner: List<BannerAdConfig>,
        val googleNative: List<NativeAdConfig>,
        val nativeAds: List<NativeAdConfig>,
        val interstitial: List<InterstitialAdConfig>,
    )

    data class VideoAds(
        val rewardedVideo: List<RewardedVideoAdConfig>,
        val interstitial: List<InterstitialAdConfig>,
    )

    /**
     * Only storedRequestId is required; every other Prebid setting may be null.
     */
    data class PrebidConfig(
        val storedRequestId: String,
        val creativeFactoryTimeout: Int?,
        val creativeFactoryTimeoutPreRenderContent: Int?,
        val prebidBidding: Boolean?,
        val host: String?
    )

    data class AmazonConfig(
        val amazonBidding: Boolean?,
        val appID: String?,
        val debug: Boolean?,
        val useGeoLocation: Boolean?
    )

}
