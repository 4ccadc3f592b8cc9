package com.galvobex.internal

import kotlinx.coroutines.Deferred

internal class CombineResultsLambda(
    private val onResult: (Map<String, Any>?, Map<String, Any>?) -> Unit,
    private val first: Deferred<Map<String, Any>?>,
    private val second: Deferred<FlagsResponse?>,
) {
    /**
     * onResult runs once, after both awaits; a null second response passes null flags.
     */
    suspend operator fun invoke() {
        val flags = first.await()
        val device = second.await()
        onResult(
            flags,
            device?.flags,
        )
    }
}
