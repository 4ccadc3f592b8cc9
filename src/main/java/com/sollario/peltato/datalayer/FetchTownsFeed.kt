/*
 * Loads the towns feed from the configured URL, as adjusted by getUrlWithDeviceName, and stores
 * the body in the DataLayer's townsFeed. The caller learns only success or failure through the
 * Result<Boolean>.
 */
package com.sollario.peltato.datalayer

import android.util.Log
import com.sollario.peltato.R
import com.sollario.peltato.utilities.getUrlWithDeviceName
import kotlinx.coroutines.CancellationException
import retrofit2.awaitResponse

/**
 * Fetches the towns feed and updates [townsFeed].
 */
internal suspend fun DataLayer.fetchTownsFeedBody(forceRefresh: Boolean): Result<Boolean> {
    return try {
        val cacheControl: String? = if (forceRefresh) "no-cache" else null
        val towns = getUrlWithDeviceName(context, context.getString(R.string.config_towns_url))
        val response = api.getTownsFeed(towns, cacheControl).awaitResponse()
        if (response.isSuccessful) {
            // A successful response with an empty body stores null, replacing any earlier feed,
            // yet still reports success.
            townsFeed = response.body()
            Result.success(true)
        } else {
            val errorBody = response.errorBody()?.string() ?: "Unknown error"
            Result.failure(Exception("Failed to fetch towns feed: ${response.code()} - $errorBody"))
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        Log.e("DataLayer", "Error fetching towns feed", e)
        Result.failure(e)
    }
}
