package com.galvobex.internal

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.galvobex.adConfigs.BaseAdConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Coordinates bid fetching across multiple providers.
 *
 * @property bidClients List of bid providers (e.g., PreBid, Amazon).
 */
class BidOrchestrator(
    internal val bidClients: List<BidClient>
) {
    internal val tag = "Bid Orchestrator"
    internal val logger = Loggers.getLogger()
    internal var job: Job? = null

    /**
     * Fetches bids from all providers concurrently.
     *
     * @param adRequest The AdManagerAdRequest to update.
     * @param adConfig The ad configuration with slot ID and settings.
     */
    suspend fun fetchBids(adRequest: AdManagerAdRequest, adConfig: BaseAdConfig): AdManagerAdRequest {
        // Cancels the job from an earlier call, so a newer fetch supersedes the older one.
        job?.cancel()
        // coroutineScope suspends until every provider's fetch ends. A failure in one cancels the
        // others and is rethrown here.
        return coroutineScope {
            // Each active client runs in its own child coroutine, so providers run concurrently.
            BidOrchestrationLambda(this@BidOrchestrator, adConfig, adRequest)(this)
        }
    }

    /**
     * Cancels all ongoing bid requests.
     */
    fun cancel() {
        job?.cancel()
        logger.log(msg = "Cancelled bid orchestration", tag = tag)
    }
}
