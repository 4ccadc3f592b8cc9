/*
 * Prepares the Ad Manager request for a native ad by adding header bids, then hands it to the
 * callback instead of loading it here. Once bids arrive and the ad is still alive, the ad is
 * marked loaded and not loading before the callback runs. On an exception, unless the ad is
 * destroyed, loading is cleared and the callback gets the original request, while loaded keeps its
 * previous value.
 */
package com.galvobex.internal

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.galvobex.adTypes.NativeAd

class NativeAdLoadLambda(
    private val ad: NativeAd,
    private val request: AdManagerAdRequest,
    private val callback: (AdManagerAdRequest) -> Unit
) {
    suspend fun load() {
        try {
            val updatedRequest: AdManagerAdRequest =
                ad.bidOrchestrator?.fetchBids(this.request, ad.config) ?: this.request

            if (ad.destroyed) return

            this.ad.loading = false
            this.ad.loaded = true

            ad.logger.debug(
                "Aditude Native Ad",
                "Ad request made for slot ${ad.config.slot} with customTargeting: ${updatedRequest.customTargeting}"
            )
            this.callback(updatedRequest)
        } catch (e: Exception) {
            if (!ad.destroyed) {
                ad.loading = false
                ad.logger.error("Aditude Native Ad", "Error fetching demand for slot ${ad.config.slot}: ${e.message}")
                this.callback(this.request)
            }
        }
    }
}
