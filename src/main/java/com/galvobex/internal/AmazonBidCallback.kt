/*
 * Handles an Amazon bid response: unless the shared BidContext is canceled, Amazon's targeting
 * keys are merged into its ad request, and both outcomes then signal the tracker.
 */
package com.galvobex.internal

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdUtil

/**
 * Copies Amazon bid targeting into the ad request and signals the tracker when done.
 */
class AmazonBidCallback(
    private val context: BidContext
) : DTBAdCallback {

    override fun onSuccess(response: DTBAdResponse) {
        if (!context.canceled) {
            context.logger.log(tag = context.label, msg = "Amazon ad request success bidId: ${response.bidId}")
            // A request is built only to read the targeting derived from the response.
            val adManagerRequest = DTBAdUtil.createAdManagerAdRequestBuilder(response).build()
            context.adRequest.customTargeting.putAll(adManagerRequest.customTargeting)
        }
        // Outside the check, so cancellation still signals.
        context.tracker.lock()
    }

    override fun onFailure(error: AdError) {
        context.logger.log(
            tag = context.label,
            msg = "Amazon ad load error: ${error.message}"
        )
        context.tracker.lock()
    }
}
