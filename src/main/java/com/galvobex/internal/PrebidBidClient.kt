package com.galvobex.internal

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.galvobex.AditudeWrapper
import com.galvobex.adConfigs.BaseAdConfig
import java.util.concurrent.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import org.prebid.mobile.AdUnit

/**
 * Implementation of [BidClient] for Prebid header bidding.
 * Handles the bidding process using the Prebid SDK.
 *
 * @property adUnit Prebid ad unit instance
 */
class PrebidBidClient(private val adUnit: AdUnit?) : BidClient {
    val logger: AdLogger = AdLogger.getLogger()
    val tag: String = "Prebid Bid Client"

    /**
     * Fetches a bid from Prebid server.
     *
     * @param request The ad request to use for bidding
     * @param config Configuration for the ad unit
     * @return [BidResult] containing either success or failure
     */
    override suspend fun fetchBid(
        request: AdManagerAdRequest,
        config: BaseAdConfig
    ): BidResult {
        return try {
            // Suspends until PrebidFetchListener resumes it. The listener always resumes with
            // Success, so Failure comes only from the catch below.
            suspendCancellableCoroutine { continuation ->
                adUnit?.fetchDemand(
                    request,
                    PrebidFetchListener(this, config, continuation)
                )
            }
        } catch (e: CancellationException) {
            // Cancellation is logged and rethrown so the caller's coroutine still cancels instead
            // of getting a Failure.
            logger.logD(
                tag,
                "Prebid fetch cancelled for adUnitId: ${config.adUnitId}"
            )
            throw e
        } catch (e: Exception) {
            logger.logD(
                tag,
                "Prebid fetch error: ${e.message} for adUnitId: ${config.adUnitId}"
            )
            // Any other exception becomes a Failure carrying its message.
            return BidResult.Failure("Prebid error: ${e.message}")
        }
    }

    /**
     * Checks if Prebid bidding is active for the given configuration.
     *
     * @param config Configuration to check
     * @return true if Prebid is active and properly configured
     */
    override fun isActiveFor(config: BaseAdConfig): Boolean {
        // All three must hold: personalized ads shown, Prebid bidding on and an ad unit present.
        // The config argument is not consulted.
        return AditudeWrapper.isShowingPersonalizedAds &&
                AditudeWrapper.isPrebidBidding &&
                adUnit != null
    }
}
