/*
 * Rewarded video ad slot settings implementing BaseAdConfig; the Amazon ID is null, and sizes and
 * targeting are empty unless given.
 */
package com.galvobex.adConfigs

import com.google.android.gms.ads.AdSize

data class RewardedVideoAdConfig(
    override val slot: String,
    override val adUnitId: String,
    override val configId: String,
    override val width: Int,
    override val height: Int,
    override val amazonId: String? = null,
    override val validAdSizes: List<AdSize> = listOf(),
    override val targetingMap: Map<String, Any> = mapOf()
): BaseAdConfig
