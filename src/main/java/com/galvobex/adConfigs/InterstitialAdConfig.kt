/*
 * Immutable interstitial ad slot settings implementing BaseAdConfig.
 */
package com.galvobex.adConfigs

import com.google.android.gms.ads.AdSize

/**
 * Width and height have no defaults here, unlike the banner and native configs; video defaults to
 * false.
 */
data class InterstitialAdConfig(
    override val slot: String,
    override val adUnitId: String,
    override val configId: String,
    override val width: Int,
    override val height: Int,
    override val amazonId: String? = null,
    override val validAdSizes: List<AdSize> = emptyList(),
    override val targetingMap: Map<String, Any> = emptyMap(),
    val video: Boolean = false,
) : BaseAdConfig
