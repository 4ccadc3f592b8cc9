/*
 * Immutable banner ad slot settings implementing BaseAdConfig.
 */
package com.galvobex.adConfigs

import com.google.android.gms.ads.AdSize
import com.galvobex.enums.BannerType

/**
 * Only slot, adUnitId and configId are required; width and height default to 0, refreshTimeSeconds
 * to null and type to FIXED.
 */
data class BannerAdConfig(
    override val slot: String,
    override val adUnitId: String,
    override val configId: String,
    override val width: Int = 0,
    override val height: Int = 0,
    override val amazonId: String? = null,
    override val validAdSizes: List<AdSize> = emptyList(),
    override val targetingMap: Map<String, Any> = emptyMap(),
    val refreshTimeSeconds: Int? = null,
    val type: BannerType = BannerType.FIXED,
) : BaseAdConfig
