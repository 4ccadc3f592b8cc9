/*
 * Downloads a GameLink from a caller-given URL on the layer's downloadPool dispatcher and reports
 * the outcome as a Result instead of throwing.
 */
package com.sollario.peltato.datalayer

import android.util.Log
import com.sollario.peltato.datalayer.model.sectionfront.GameLink
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse

internal suspend fun DataLayer.fetchGameModel(forceRefresh: Boolean, url: String) : Result<GameLink?> {
    return withContext(downloadPool) {
        try {
            // When forceRefresh is set, "no-cache" is passed to api.getGameModel as its second
            // argument; otherwise null goes in its place.
            val call = api.getGameModel(
                url,
                if (forceRefresh) "no-cache" else null
            )
            val response = call.awaitResponse()

            if (response.isSuccessful) {
                // A successful response with no body still counts as success, carrying null, so
                // callers must handle a null GameLink.
                Result.success(response.body())
            } else {
                return@withContext Result.failure(
                    Exception(
                        "Failed to fetch scores model: ${response.code()} - ${
                            response.errorBody()?.string() ?: "Unknown error"
                        }"
                    )
                )
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops instead of being reported as a
            // failed Result.
            if (e is CancellationException) throw e
            Log.e("DataLayer", "Error fetching scores model from $url", e)
            return@withContext Result.failure(e)
        }
    }
}
