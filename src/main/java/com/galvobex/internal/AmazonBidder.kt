/*
 * Fetches an Amazon header bid for one ad slot and turns it into key-value targeting for a Google
 * Ad Manager request. fetchBid suspends while the Amazon SDK loads a bid for the slot's sizes. It
 * then resumes with a Success holding the returned targeting, or with a Failure carrying the error
 * message. Cancellation is logged and rethrown, and any other exception becomes a Failure.
 * isActiveFor gates the bidder on global wrapper switches and on the slot's Amazon id.
 */
package com.galvobex.internal

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.DTBAdUtil
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.galvobex.AditudeWrapper
import com.galvobex.adConfigs.BaseAdConfig
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class AmazonBidder: BidClient {
    private val logger: AdLogger = Loggers.logger
    private val tag: String = "Amazon Bid Client"

    override suspend fun fetchBid(
        request: AdManagerAdRequest,
        config: BaseAdConfig
    ): BidResult {
        return try {
            // The coroutine stays suspended until one of the two SDK callbacks resumes it; if
            // neither fires, the caller waits until it is cancelled.
            suspendCancellableCoroutine { continuation ->
                val dtbRequest = DTBAdRequest(DTBAdNetworkInfo(DTBAdNetwork.GOOGLE_AD_MANAGER))
                // The primary width and height come first, then one more size for each entry of
                // validAdSizes, all with the same amazonId; a 320x50 primary with one valid
                // 300x250 size gives two sizes.
                val adSizes = mutableListOf<DTBAdSize>(DTBAdSize(config.width, config.height, config.amazonId))
                config.validAdSizes.forEach {
                    adSizes.add(DTBAdSize(it.width, it.height, config.amazonId))
                }
                dtbRequest.setSizes(*adSizes.toTypedArray())

                dtbRequest.loadAd(object : DTBAdCallback {
                    override fun onSuccess(response: DTBAdResponse) {
                        logger.info(tag, "Amazon ad request success bidId: ${response.bidId}")
                        // The SDK builds an Ad Manager request from the response, but only its
                        // custom targeting is read, flattened into a string map.
                        val newRequest = DTBAdUtil.createAdManagerAdRequestBuilder(response).build()
                        // Skips the resume once the coroutine has been cancelled or already
                        // resumed, so a late callback has no effect.
                        if (continuation.isActive) {
                            val bids = mutableMapOf<String, String>()
                            newRequest.customTargeting.keySet().forEach { key ->
                                val value = newRequest.customTargeting.getString(key)
                                // Keys whose value is absent or not a string make getString return
                                // null and are left out of the bids.
                                if (value != null) bids[key] = value
                            }
                            continuation.resume(BidResult.Success(bids))
                        }
                    }

                    override fun onFailure(error: AdError) {
                        logger.info(tag, "Amazon ad load error: ${error.message}")

                        if (continuation.isActive) {
                            continuation.resume(BidResult.Failure("Amazon error: ${error.message}"))
                        }
                    }
                })
            }
        } catch (e: CancellationException) {
            // CancellationException is a subclass of Exception, so this catch must come first for
            // cancellation to propagate instead of becoming a Failure.
            logger.info(tag, "Amazon fetch cancelled for slot: ${config.slot}")
            throw e
        } catch (e: Exception) {
            logger.info(tag, "Amazon fetch error: ${e.message} for slot: ${config.slot}")
            // Any other exception, for example one thrown while building the request, is returned
            // as a Failure rather than thrown.
            BidResult.Failure("Amazon error: ${e.message}")
        }
    }

    /**
     * All three must hold, so a config with a null amazonId never gets an Amazon bid.
     */
    override fun isActiveFor(config: BaseAdConfig): Boolean {
        return AditudeWrapper.isShowingPersonalizedAds && AditudeWrapper.isAmazonBidding && config.amazonId != null
    }
}
