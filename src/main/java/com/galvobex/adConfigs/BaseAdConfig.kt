package com.galvobex.adConfigs

import com.google.android.gms.ads.AdSize

/**
 * What every ad config carries: the slot it serves, its ad unit and Prebid config ids, its size,
 * the Amazon slot id and extra valid sizes for bidding, and its own targeting.
 */
interface BaseAdConfig {
    val slot: String
    val adUnitId: String
    val configId: String
    val width: Int
    val height: Int
    val amazonId: String?
    val validAdSizes: List<AdSize>
    val targetingMap: Map<String, Any>
}
