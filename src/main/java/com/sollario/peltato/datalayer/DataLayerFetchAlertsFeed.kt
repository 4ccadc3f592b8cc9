package com.sollario.peltato.datalayer

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.awaitResponse

/**
 * fetchAlertsFeedBody - this function will download the content of the user alerts feed from API and return true if successful
 **/
internal suspend fun DataLayer.fetchAlertsFeedBody(forceRefresh: Boolean): Result<Boolean> {
    return try {
        // "no-cache" is passed only on a forced refresh; otherwise null leaves the request's
        // caching to its default.
        val cacheControl = if (forceRefresh) "no-cache" else null

        // Find "Alerts" title in TabBar of navigationFeed
        val alertsTabUrl = navigationFeed?.tabBar?.find { it.title == "Alerts" }?.action?.feedUrl
        // The tab title must equal "Alerts" exactly; a missing navigation feed or tab falls back
        // to the fixed URL.
        val url = alertsTabUrl ?: "https://example.com/alerts.json"

        val response = api.getAlertFeed(url, cacheControl)
            .awaitResponse()

        if (response.isSuccessful) {
            val json = response.body()
            return processAlertFeed(json)
        } else {
            // The status code stays in the message even without an error body.
            val errorMsg = response.errorBody()?.string() ?: "Unknown error"
            return Result.failure(
                Exception("Failed to fetch JSON: ${response.code()} - $errorMsg")
            )
        }
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        // Non-Exception throwables are wrapped so the failure always carries an Exception
        val error = e as? Exception ?: Exception(e.message ?: "Unknown error")
        Log.e("DataLayer", "Error in fetchNavFeed: ${error.message}", error)
        Result.failure(error)
    }
}
