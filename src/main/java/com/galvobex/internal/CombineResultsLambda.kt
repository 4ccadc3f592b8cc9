package com.galvobex.internal

import com.galvobex.enums.TudeFlag
import kotlinx.coroutines.Deferred

internal class CombineResultsLambda(
    private val onResult: (ConfigResponse?, List<TudeFlag>?) -> Unit,
    private val configDeferred: Deferred<ConfigResponse?>,
    private val flagsDeferred: Deferred<FlagsResponse?>,
) {
    /**
     * onResult runs once, after both awaits; a null flags response passes null flags.
     */
    suspend operator fun invoke() {
        val config = configDeferred.await()
        val flags = flagsDeferred.await()
        onResult(
            config,
            flags?.flags,
        )
    }
}
