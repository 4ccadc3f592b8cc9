package com.galvobex.internal

import com.galvobex.enums.TudeFlag
import kotlinx.coroutines.Deferred

internal class CombineResultsLambda(
    private val onResult: (ConfigResponse?, List<TudeFlag>?) -> Unit,
    private val first: Deferred<ConfigResponse?>,
    private val second: Deferred<FlagsResponse?>,
) {
    /**
     * onResult runs once, after both awaits; a null second response passes null flags.
     */
    suspend operator fun invoke() {
        val config = first.await()
        val flags = second.await()
        onResult(
            config,
            flags?.flags,
        )
    }
}
