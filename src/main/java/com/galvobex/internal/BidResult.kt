package com.galvobex.internal

/**
 * Represents the outcome of fetching and applying bids.
 */
sealed class BidResult {
    /**
     * Bid fetching succeeded with the applied custom targeting.
     *
     * @property customTargeting The key-value pairs added to the ad request.
     */
    data class Success(val customTargeting: Map<String, String>) : BidResult()

    /**
     * Bid fetching failed with an error message.
     *
     * @property error The reason for the failure.
     */
    data class Failure(val error: String) : BidResult()
}
