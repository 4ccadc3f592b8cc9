/*
 * Holds the arguments for opening the full-screen video player as a serializable data class. The
 * companion factories each fill only the fields their source needs and record which source it is
 * as a plain string in dataType. getDataType turns that string back into a DataType entry, so the
 * string each factory writes must match an entry name exactly. The videoData field has a different
 * meaning for each source: feed video data, article content, article layout, or the omniture
 * model.
 */
package com.sollario.peltato.navigation.navobject

import com.google.gson.Gson
import com.sollario.peltato.datalayer.model.sectionfront.Card
import kotlinx.serialization.Serializable

/**
 * Navigative object for the dedicated BrightcoveFullScreenPlayer Activity
 */
@Serializable
data class BrightcoveFullScreenPlayerNavigation(
    val eTag: String,
    val videoData: String? = null,
    val videoId: String? = null,
    val videoTile: String? = null,
    val contentOrigin: String = "App",
    val sectionId: String? = null,
    val isFromDownload: Boolean = false,
    val dataType: String = "ETAG",
    val cardData: String? = null,
    val feedUrl: String? = null
) {
    /**
     * getDataType finds an entry by comparing its name with the dataType string. Renaming an
     * entry, or changing a factory's string literal, makes the lookup silently fall back to the
     * default.
     */
    enum class DataType {
        /**
         * Written by fromETag and used as the constructor default for dataType. It is also the
         * fallback getDataType returns when no entry name matches.
         */
        ETAG,
        /**
         * Written by fromCard, where cardData holds the Card serialized to JSON by Gson.
         */
        CARD,
        /**
         * Written by fromFeedUrl, where feedUrl is required and videoData may be null.
         */
        FEED_URL,
        /**
         * Written by fromArticleContent, where the content goes in videoData and sectionId stays
         * null.
         */
        ARTICLE_CONTENT,
        /**
         * Written by fromArticleLayout, where the layout goes in videoData.
         */
        ARTICLE_LAYOUT,
        /**
         * Written by fromVideoId, which sets videoId and videoTile and puts omnitureModel in
         * videoData.
         */
        VIDEO_ID
    }

    /**
     * Only fromETag passes isFromDownload through; every other factory fixes it to false. For
     * example, fromETag("abc", isFromDownload = true) gives dataType "ETAG", so getDataType()
     * returns ETAG.
     */
    companion object {
        /**
         * Create from eTag
         */
        fun fromETag(
            eTag: String,
            isFromDownload: Boolean = false,
            feedUrl: String? = null,
            contentOrigin: String = "App",
            sectionId: String? = null
        ) = BrightcoveFullScreenPlayerNavigation(
            eTag = eTag,
            contentOrigin = contentOrigin,
            sectionId = sectionId,
            isFromDownload = isFromDownload,
            dataType = "ETAG",
            feedUrl = feedUrl
        )

        /**
         * Create from Card - serializes Card to JSON
         */
        fun fromCard(
            card: Card,
            contentOrigin: String = "App",
            sectionId: String? = null,
        ) = BrightcoveFullScreenPlayerNavigation(
            eTag = card.eTag ?: "",
            contentOrigin = contentOrigin,
            sectionId = sectionId,
            isFromDownload = false,
            dataType = "CARD",
            cardData = Gson().toJson(card)
        )

        /**
         * Create from feed URL
         */
        fun fromFeedUrl(
            feedUrl: String,
            contentOrigin: String = "App",
            sectionId: String? = null,
            videoData: String? = null
        ) = BrightcoveFullScreenPlayerNavigation(
            eTag = "",
            videoData = videoData,
            contentOrigin = contentOrigin,
            sectionId = sectionId,
            isFromDownload = false,
            dataType = "FEED_URL",
            feedUrl = feedUrl
        )

        /**
         * Create from article content
         */
        fun fromArticleContent(
            articleContent: String,
            contentOrigin: String = "App"
        ) = BrightcoveFullScreenPlayerNavigation(
            eTag = "",
            videoData = articleContent,
            contentOrigin = contentOrigin,
            isFromDownload = false,
            dataType = "ARTICLE_CONTENT"
        )

        /**
         * Create from article layout - stores it in videoData
         */
        fun fromArticleLayout(
            articleLayout: String,
            contentOrigin: String = "App",
            sectionId: String? = null
        ) = BrightcoveFullScreenPlayerNavigation(
            eTag = "",
            videoData = articleLayout,
            contentOrigin = contentOrigin,
            sectionId = sectionId,
            isFromDownload = false,
            dataType = "ARTICLE_LAYOUT"
        )

        /**
         * Create from Video ID (Brightcove video ID)
         */
        fun fromVideoId(
            eTag: String,
            videoId: String,
            videoTitle: String,
            omnitureModel: String? = null,
            contentOrigin: String = "App",
            sectionId: String? = null
        ) = BrightcoveFullScreenPlayerNavigation(
            eTag = eTag,
            videoData = omnitureModel, // Store omniture in videoData
            videoId = videoId,
            videoTile = videoTitle,
            contentOrigin = contentOrigin,
            sectionId = sectionId,
            isFromDownload = false,
            dataType = "VIDEO_ID"
        )
    }

    // Resolves the stored type name to its enum entry, falling back to the given default
    fun getDataType(default: DataType = DataType.ETAG): DataType =
        DataType.entries.firstOrNull { it.name == dataType } ?: default
}
