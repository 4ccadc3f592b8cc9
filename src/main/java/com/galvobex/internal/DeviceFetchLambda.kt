/*
 * Holds the arguments of one device-typed repository fetch and runs it on invoke, always passing
 * true as the final argument.
 */
package com.galvobex.internal

import com.galvobex.enums.DeviceType

internal class DeviceFetchLambda(
    private val repository: ApiRepository,
    private val query: String,
    private val token: String,
    private val deviceType: DeviceType,
) {
    suspend operator fun invoke() = repository.fetch(query, token, deviceType, true)
}
