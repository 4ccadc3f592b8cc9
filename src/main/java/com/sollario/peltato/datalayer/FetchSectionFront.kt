/*
 * Requests one section front through the DataLayer's api and folds every outcome into a Result: a
 * success holding the body, which may be null, or a failure carrying the HTTP code and error text.
 */
package com.sollario.peltato.datalayer

import android.util.Log
import com.sollario.peltato.datalayer.model.sectionfront.SectionFront
import kotlinx.coroutines.CancellationException
import retrofit2.awaitResponse

/**
 * Fetches a section front feed from [url].
 */
internal suspend fun DataLayer.fetchSectionFront(forceRefresh: Boolean, url: String): Result<SectionFront?> {
    return try {
        val cacheControl: String? = if (forceRefresh) "no-cache" else null
        val response = api.getSectionFront(url, cacheControl).awaitResponse()
        if (response.isSuccessful) {
            val feed = response.body()
            Result.success(feed)
        } else {
            val errorBody = response.errorBody()?.string() ?: "Unknown error"
            Result.failure(Exception("Failed to fetch section front: ${response.code()} - $errorBody"))
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so that coroutine cancellation propagates instead of being
        // logged and returned as an ordinary failure.
        if (e is CancellationException) throw e
        Log.e("DataLayer", "Error fetching section front from $url", e)
        Result.failure(e)
    }
}
