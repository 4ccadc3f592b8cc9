package com.sollario.peltato.datalayer

import android.util.Log

import kotlinx.coroutines.awaitAll

/**
 * Downloads every listed asset concurrently and collapses the results: success(true) if at least
 * one succeeded, a failure joining all messages if none did, and success(false) for an empty list.
 */
internal suspend fun DataLayer.downloadRequiredStartupAssetsBody(assets: List<String>): Result<Boolean> {
    if (assets.isEmpty()) return Result.success(false)
    try {
        val results = assets.map { downloadAsset(it) }.awaitAll()
        val successCount = results.count { it.isSuccess }
        val failureCount = results.count { it.isFailure }
        val failureMessages = results
            .filter { it.isFailure }
            .mapNotNull { it.exceptionOrNull()?.message }

        return when {
            successCount > 0 -> {
                // Partial failure is only logged, so 3 successes and 1 failure still return
                // success(true).
                if (failureCount > 0) {
                    Log.w(
                        "downloadAssets",
                        "Some assets failed to download: ${failureMessages.joinToString(", ")}"
                    )
                }
                Result.success(true)
            }
            else -> {
                Result.failure(
                    Exception("All assets failed to download: ${failureMessages.joinToString(", ")}")
                )
            }
        }
    } catch (ex: Exception) {
        // An exception thrown by awaitAll, from a deferred that failed instead of yielding a
        // Result, becomes a failure here.
        return Result.failure(ex)
    }
}
