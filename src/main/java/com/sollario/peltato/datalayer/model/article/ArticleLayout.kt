/*
 * Wraps a nullable NewsContent and derives video facts from it: whether the article counts as
 * video, which Brightcove id to use, and whether the video can be downloaded. The video-article
 * test decides whether ids and download flags come from the related video or from the content's
 * own fields.
 */
package com.sollario.peltato.datalayer.model.article

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.RelatedVideo
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.utilities.ParserConsts
import kotlinx.serialization.Serializable

@Serializable
data class ArticleLayout(
    @SerializedName("content")
    val content: NewsContent?,
) {
    fun isVideoArticle(): Boolean {
        return content?.contentType == ParserConsts.PeltatoContentType.VIDEO_ARTICLE.feedName ||
                content?.contentType == CardType.INLINE_PLAYER_VERTICAL.value ||
                content?.contentType == CardType.INLINE_PLAYER_HORIZONTAL.value
    }

    /**
     * Returns null only when content is null; otherwise a missing id becomes an empty string.
     */
    fun getAvailableBrightCoveVideoId(): String? {
        return content?.let {
            if (isVideoArticle()) {
                content.relatedVideo?.brightcoveId ?: ""
            } else {
                content.brightCoveAssetId ?: ""
            }
        }
    }

    /**
     * Checks run in order: a vertical related video wins, then a vertical inline player's own
     * asset id, then verticalBrightcoveId.
     */
    fun getVerticalBrightCoveVideoId(): String {
        return if (content?.relatedVideo?.isVerticalVideo == true) {
            content.relatedVideo.brightcoveId ?: ""
        } else if (content?.contentType == CardType.INLINE_PLAYER_VERTICAL.value) {
            content.brightCoveAssetId ?: ""
        } else {
            content?.verticalBrightcoveId ?: ""
        }
    }

    fun isVerticalVideo(): Boolean {
        return (content?.relatedVideo?.isVerticalVideo == true) ||
                content?.contentType == CardType.INLINE_PLAYER_VERTICAL.value

    }

    fun isAvailableVideoDownloadable(): Boolean {
        // A null content or a null related-video flag compares unequal to true, so the result is
        // false.
        return content?.let {
            if (isVideoArticle()) {
                content.relatedVideo?.isVideoDownloadable()
            } else {
                content.downloadable == "true"
            }
        } == true
    }
}
