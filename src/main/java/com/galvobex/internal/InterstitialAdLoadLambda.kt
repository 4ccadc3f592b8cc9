/*
 * Loads one Ad Manager interstitial for an InterstitialAd after adding header bids to its request.
 * load first awaits the ad's bid orchestrator, stops if the ad was destroyed meanwhile, then
 * starts the Google load with a listener tied to the ad and the callback. If bidding or starting
 * the load throws and the ad is still alive, loading is cleared and the original request is loaded
 * without bids.
 */
package com.galvobex.internal

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.galvobex.adTypes.InterstitialAd
import com.galvobex.adTypes.InterstitialAdListener

internal class InterstitialAdLoadLambda(
    private val ad: InterstitialAd,
    private val request: AdManagerAdRequest,
    private val context: Context,
    private val callback: (AdManagerInterstitialAd) -> Unit
) {
    suspend fun load() {
        try {
            // Without a bid orchestrator, the request is sent as given, with no bids added.
            val updatedRequest: AdManagerAdRequest =
                ad.bidOrchestrator?.fetchBids(this.request, ad.config) ?: this.request

            // Checked after the suspending bid fetch, because the ad can be destroyed while it
            // waits; no load starts for a destroyed ad.
            if (ad.destroyed) return

            this.ad.logger.debug(
                "Aditude Interstitial Ad",
                "Ad request made for slot ${this.ad.config.slot} with customTargeting: ${updatedRequest.customTargeting}"
            )
            AdManagerInterstitialAd.load(
                this.context,
                this.ad.config.adUnitId,
                updatedRequest,
                InterstitialAdListener(this.ad, this.callback)
            )
        } catch (e: Exception) {
            // Coroutine cancellation is also an Exception, so it reaches this branch too and leads
            // to the fallback load.
            if (!ad.destroyed) {
                ad.loading = false
                ad.logger.error(
                    "Aditude Interstitial Ad",
                    "Error fetching demand for slot ${ad.config.slot}: ${e.message}"
                )
                // The fallback sends this.request, the request as it was before any bids were
                // added.
                AdManagerInterstitialAd.load(
                    this.context,
                    this.ad.config.adUnitId,
                    this.request,
                    InterstitialAdListener(this.ad, this.callback)
                )
            }
        }
    }
}
