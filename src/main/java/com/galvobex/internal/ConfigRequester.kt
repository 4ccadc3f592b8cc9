package com.galvobex.internal

import com.galvobex.enums.DeviceType
import com.galvobex.enums.TudeFlag
import kotlinx.coroutines.Job

/**
 * Requests the ad config and the control flags and reports their results through callbacks.
 */
interface ConfigRequester {
    /**
     * Both return a Job the caller can cancel, or null.
     */
    fun requestConfig(
        appId: String,
        apiKey: String,
        deviceType: DeviceType,
        onResult: (ConfigResponse?, List<TudeFlag>?) -> Unit
    ): Job?

    fun requestFlags(
        appId: String,
        onResult: (List<TudeFlag>?) -> Unit
    ): Job?
}
