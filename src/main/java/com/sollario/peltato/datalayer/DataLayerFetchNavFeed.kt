/*
 * Downloads the navigation feed from the configured URL tagged with the device name and hands the
 * body to processNavigationFeed, whose Result becomes this function's result.
 */
package com.sollario.peltato.datalayer

import android.util.Log
import com.sollario.peltato.R
import com.sollario.peltato.utilities.getUrlWithDeviceName
import kotlinx.coroutines.CancellationException
import retrofit2.awaitResponse

internal suspend fun DataLayer.fetchNavFeedBody(forceRefresh: Boolean): Result<Boolean> {
    return try {
        val url = getUrlWithDeviceName(context, context.getString(R.string.config_url))

        val response = api.getNavigationFeed(url, if (forceRefresh) "no-cache" else null).awaitResponse()

        // A non-successful response fails before processNavigationFeed runs, with the code and
        // error body in the message.
        if (!response.isSuccessful) {
            return Result.failure(Exception("Failed to fetch JSON: ${response.code()} - ${response.errorBody()?.string() ?: "Unknown error"}"))
        }

        // The body may be null; it is passed on unchanged.
        val filter = response.body()

        processNavigationFeed(filter)
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        // Throwable is caught, so errors that are not Exceptions get wrapped in a new Exception
        // carrying only their message, and the failure always holds an Exception.
        val ex = e as? Exception ?: Exception(e.message ?: "Unknown error")
        Log.e("DataLayer", "Error in fetchNavFeed: ${ex.message}", ex)
        return Result.failure(ex)
    }
}
