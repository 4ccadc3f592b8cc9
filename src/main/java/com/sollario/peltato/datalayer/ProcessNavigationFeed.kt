package com.sollario.peltato.datalayer

import com.sollario.peltato.datalayer.model.nav.NavigationFeed

/**
 * Processes a [NavigationFeed] and stores it into [DataLayer].
 * Stores the feed, then extracts its image links and downloads them as startup assets.
 *
 * @param content The parsed [NavigationFeed] object
 * @return Result<Boolean> indicating success or failure
 */
internal suspend fun DataLayer.processNavigationFeedBody(content: NavigationFeed?): Result<Boolean> {
    return try {
        // Null content returns before storing, leaving the earlier navigationFeed untouched.
        val navigationFeed = content ?: return Result.failure(Exception("jsonFromBytes was null"))

        // Store the feed
        this.navigationFeed = navigationFeed

        // Extract and download startup assets
        val startupAssetUrls = mutableListOf<String>()
        // Serialising back to JSON lets extractImageLinks find image URLs at any depth of the
        // feed.
        val extractedLinks = extractImageLinks(NavigationFeed.toJson(navigationFeed))
        startupAssetUrls.addAll(extractedLinks)

        // The download result becomes the overall result, though the feed is already stored.
        downloadRequiredStartupAssets(startupAssetUrls)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
