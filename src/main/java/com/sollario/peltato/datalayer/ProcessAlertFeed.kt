package com.sollario.peltato.datalayer

import com.sollario.peltato.datalayer.model.alerts.AlertFeed

/**
 * Processes an [AlertFeed] and stores it into [DataLayer].
 * Stores the feed, then extracts its image links and downloads them as startup assets.
 *
 * @param content The parsed [AlertFeed] object
 * @return Result<Boolean> indicating success or failure
 */
internal suspend fun DataLayer.processAlertFeedBody(content: AlertFeed?): Result<Boolean> {
    return try {
        // Null content fails before anything is stored, so the previous alertFeed stays in place.
        val alertFeed = content ?: return Result.failure(Exception("jsonFromBytes was null"))

        // Store the feed
        this.alertFeed = alertFeed

        // Extract and download startup assets
        val startupAssetUrls = mutableListOf<String>()
        // Links are scanned from the feed's JSON form, so images anywhere in it are collected.
        val extractedLinks = extractImageLinks(AlertFeed.toJson(alertFeed))
        startupAssetUrls.addAll(extractedLinks)

        // The feed stays stored even if this download step fails.
        downloadRequiredStartupAssets(startupAssetUrls)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
