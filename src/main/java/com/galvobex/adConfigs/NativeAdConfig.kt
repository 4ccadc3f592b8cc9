/*
 * Immutable native ad slot settings implementing BaseAdConfig.
 */
package com.galvobex.adConfigs

import com.google.android.gms.ads.AdSize

/**
 * adSizes, refreshTimeSeconds and formatIds default to null rather than empty, so readers must
 * handle their absence; isMultiFormat defaults to false.
 */
data class NativeAdConfig(
    override val slot: String,
    override val adUnitId: String,
    override val configId: String,
    override val width: Int = 0,
    override val height: Int = 0,
    override val amazonId: String? = null,
    override val validAdSizes: List<AdSize> = emptyList(),
    override val targetingMap: Map<String, Any> = emptyMap(),
    val adSizes: List<String>? = null,
    val refreshTimeSeconds: Int? = null,
    val formatIds: List<String>? = null,
    val isMultiFormat: Boolean = false,
) : BaseAdConfig
