package com.galvobex.internal

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.galvobex.adConfigs.BaseAdConfig

/**
 * Runs a single BidClient and returns a typed [BidResult].
 * The orchestrator filters by result type.
 */
class BidRequestLambda(
    private val bidClient: BidClient,
    private val request: AdManagerAdRequest,
    private val config: BaseAdConfig
){
     /**
      * Exceptions from fetchBid are not turned into Failure here; they propagate to the caller.
      */
     suspend operator fun invoke() : BidResult{
         return bidClient.fetchBid( request, config )
    }
}
