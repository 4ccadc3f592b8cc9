package com.galvobex.internal

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.galvobex.adTypes.RewardedVideoAd

class RewardedAdFetchLambda(
    private val ad: RewardedVideoAd,
    private val request: AdManagerAdRequest,
    private val callback: (AdManagerAdRequest) -> Unit
) {
    suspend operator fun invoke() {
        try {
            // Fetch bids before the GAM request. If no orchestrator is set or it
            // returns null, fall back to the original request.
            val adRequest = ad.bidOrchestrator?.fetchBids(request, ad.config) ?: request

            // The ad may be destroyed while bids are awaited; in that case no request is sent.
            if (!ad.destroyed) {
                ad.logger.debug(
                    "Aditude Rewarded Ad",
                    "Ad request made for slot ${ad.config.slot} with customTargeting: ${adRequest.customTargeting}"
                )
                callback(adRequest)
            }
        } catch (e: Exception) {
            // This also catches coroutine cancellation, so a cancelled fetch still sends the plain
            // request unless the ad is destroyed.
            if (!ad.destroyed) {
                ad.loading = false
                ad.logger.error("Aditude Rewarded Ad", "Error fetching demand for slot ${ad.config.slot}: ${e.message}")
                // Fallback to request without demand data
                callback(request)
            }
        }
    }
}
