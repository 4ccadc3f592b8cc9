package com.galvobex.internal

import com.galvobex.enums.DeviceType
import kotlinx.coroutines.Job

/**
 * Issues bid requests and reports their results through callbacks.
 */
interface BidRequester {
    /**
     * Both overloads return a Job the caller can cancel, or null.
     */
    fun requestBid(
        createAdUnit: String,
        adSizes: String,
        desktop: DeviceType,
        function: (Throwable?, String) -> Unit
    ): Job?

    fun requestBid(
        createAdUnit: String,
        finisher: (HashMap<String, String>) -> Unit
    ): Job?
}
