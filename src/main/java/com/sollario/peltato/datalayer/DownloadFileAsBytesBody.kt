/*
 * Fetches a URL through the api and turns the outcome into a Result: HTTP errors and exceptions
 * become failures, a missing body becomes success(null), otherwise the whole body is read into
 * bytes; forceRefresh passes "no-cache" to the download call.
 */
package com.sollario.peltato.datalayer

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred

internal suspend fun DataLayer.downloadFileAsBytesBody(forceRefresh: Boolean, fileUrl: String): Result<ByteArray?> {
    val result = CompletableDeferred<Result<ByteArray?>>()
    try {
        val response = api.downloadFile(fileUrl, if (forceRefresh) "no-cache" else null)
        if (!response.isSuccessful) {
            val errorMessage = response.errorBody()?.string() ?: "Unknown error"
            result.complete(Result.failure(Exception("Failed to download file: ${response.code()} - $errorMessage")))
        } else {
            val responseBody = response.body()
            if (responseBody == null)
                result.complete(Result.success(null))
            else
                result.complete(Result.success(responseBody.byteStream().use { it.readBytes() }))
        }
    } catch (ex: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of being reported as a failure
        // result.
        throw ex
    } catch (ex: Exception) {
        // Any other exception ends up here as a failure result.
        ex.printStackTrace()
        result.complete(Result.failure(ex))
    }
    return result.await()
}
