/*
 * Starts the device-config fetch and the flags fetch concurrently in the given scope, then
 * delivers both results in one callback on the main dispatcher.
 */
package com.galvobex.internal

import com.galvobex.enums.DeviceType
import com.galvobex.enums.TudeFlag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class LaunchFetchLambda(
    private val repository: ApiRepository,
    private val query: String,
    private val token: String,
    private val deviceType: DeviceType,
    private val onResult: (ConfigResponse?, List<TudeFlag>?) -> Unit,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Both async blocks start before either is awaited, so the two fetches overlap instead of
        // running in sequence.
        val configDeferred = scope.async {
            DeviceFetchLambda(repository, query, token, deviceType)()
        }
        val flagsDeferred = scope.async {
            FetchLambda(repository, query)()
        }
        // The awaits happen on main; if either deferred fails, await rethrows and onResult is
        // never called.
        withContext(Dispatchers.Main) {
            CombineResultsLambda(
                onResult,
                configDeferred,
                flagsDeferred,
            )()
        }
    }
}
