package com.galvobex.internal

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.galvobex.adConfigs.BaseAdConfig

/**
 * Interface for bid clients that provide real-time bidding data.
 * Each bid client implements this interface.
 */
interface BidClient {
    /**
     * Fetches bid data for the given ad request and config.
     * Returns a [BidResult] with customTargeting to be applied to GAM request.
     */
    suspend fun fetchBid(adRequest: AdManagerAdRequest, config: BaseAdConfig): BidResult

    /**
     * Checks if this bid client should be used for the given config.
     */
    fun isActiveFor(config: BaseAdConfig): Boolean
}
