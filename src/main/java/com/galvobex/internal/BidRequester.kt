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
        appId: String,
        apiKey: String,
        deviceType: DeviceType,
        onResult: (ConfigResponse?, List<TudeFlag>?) -> Unit
    ): Job?

    fun requestBid(
        appId: String,
        onResult: (List<TudeFlag>?) -> Unit
    ): Job?
}
