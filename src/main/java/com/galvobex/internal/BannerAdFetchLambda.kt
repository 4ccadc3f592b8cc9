package com.galvobex.internal

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.galvobex.adTypes.BannerAd

class BannerAdFetchLambda(
    private val ad: BannerAd,
    private val request: AdManagerAdRequest,
    private val callback: (AdManagerAdRequest) -> Unit
) {
    suspend operator fun invoke() {

        try {
            // BidOrchestrator: runs all active BidClients concurrently and writes their
            // targeting onto the GAM request. Falls back to the original request if
            // unconfigured or no request is returned.
            val adRequest = ad.bidOrchestrator?.fetchBids(request, ad.config) ?: request

            // Skipped when the ad was destroyed during the bid wait.
            if (!ad.destroyed) {
                // Both flags are set before callback runs, so they do not depend on its outcome.
                ad.loading = false
                ad.loaded = true
                callback(adRequest)
            }
        } catch (e: Exception) {
            // Also catches cancellation; unless the ad is destroyed, the unmodified request is
            // still sent.
            if (!ad.destroyed) {
                ad.loading = false
                ad.logger.error(
                    "Aditude Banner Ad",
                    "Error fetching demand for slot ${ad.config.slot}: ${e.message}"
                )
                // Fallback: proceed without demand data
                callback(request)
            }
        }
    }
}
