/*
 * Fetches the JSON tree at a link through api.getJson and turns HTTP errors and exceptions into a
 * failed Result; it switches no dispatcher and runs in whatever coroutine context calls it.
 */
package com.sollario.peltato.datalayer

import android.util.Log
import com.google.gson.JsonElement
import kotlinx.coroutines.CancellationException
import retrofit2.awaitResponse

internal suspend fun DataLayer.fetchJsonBody(forceRefresh: Boolean, link: String) : Result<JsonElement?> {
        try {
            val call = api.getJson(
                link,
                if (forceRefresh) "no-cache" else null)
            val response = call.awaitResponse()

            if (response.isSuccessful) {
                // The body may be null even on success, hence the nullable JsonElement in the
                // Result.
                return Result.success(response.body())
            } else {
                return Result.failure( Exception(
                    "Failed to fetch JSON: ${response.code()} - ${
                        response.errorBody()?.string() ?: "Unknown error"
                    }"
                ))
            }
        } catch (e: Exception) {
            // CancellationException passes through so structured cancellation keeps working.
            if (e is CancellationException) throw e
            Log.e("DataLayer", "Error fetching JSON from $link", e)
            return Result.failure(e)
        }
    }
