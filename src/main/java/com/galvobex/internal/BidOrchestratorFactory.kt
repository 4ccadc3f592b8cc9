package com.galvobex.internal

import org.prebid.mobile.AdUnit

object BidOrchestratorFactory {
    /**
     * Creates an orchestrator with PreBid and Amazon as providers.
     */
    fun createOrchestrator(adUnit: AdUnit?): BidOrchestrator {
        // Providers are launched in this list order but run concurrently.
        return BidOrchestrator(
            bidClients = listOf(
                PrebidBidClient(adUnit),
                AmazonBidder()
            )
        )
    }
}
