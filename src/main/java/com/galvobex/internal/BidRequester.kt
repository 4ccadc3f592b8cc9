package com.galvobex.internal

import com.galvobex.enums.DeviceType
import com.galvobex.enums.TudeFlag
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
        function: (ConfigResponse?, List<TudeFlag>?) -> Unit
    ): Job?

    fun requestBid(
        createAdUnit: String,
        finisher: (List<TudeFlag>?) -> Unit
    ): Job?
}
