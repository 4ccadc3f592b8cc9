/*
 * Holds a Gson-deserialized article plus page metadata and works out its video attributes: whether
 * it is a video article, whether its video can be downloaded, which Brightcove id to play, and
 * whether a given card should get a vertical player. Video articles read from relatedVideo, other
 * articles read asset fields on content, and a card's own video id takes precedence over
 * article-level ids for vertical playback.
 */
package com.sollario.peltato.datalayer.model

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.utilities.ParserConsts

data class ArticleContentDetails(
    @SerializedName("id")
    val id: Int? = 0,
    @SerializedName("eTag")
    val eTag: String?,
    @SerializedName("articleId")
    val articleId: String?,
    @SerializedName("content")
    val content: ContentData?,
    var pageName: String? = null,
    var pageUrl: String? = null,
    var mediaRefSection: String? = null,
    var mediaRefSubsection: String? = null,
    var mediaContentType: String? = null,
) {

    /**
     * Returns a copy of data with only eTag replaced; neither data nor this object's content is
     * changed.
     */
    fun formatContentData(eTag: String?, data: ContentData) : ContentData {
        return data.copy(eTag = eTag)
    }

    fun isVideoArticle() : Boolean {
        return content?.contentType == ParserConsts.PeltatoContentType.VIDEO_ARTICLE.feedName
    }

    fun isAvailableVideoDownloadable() : Boolean {
        return  if(isVideoArticle()) {
            content?.relatedVideo?.isVideoDownloadable() == true
        } else {
            // Non-video articles store downloadability as a string, so only the exact lowercase
            // "true" counts; null content gives false.
            content?.downloadable == "true"
        }
    }

    fun getAvailableBrightCoveVideoId() : String {
        return if(isVideoArticle()) {
            content?.relatedVideo?.brightcoveId ?: ""
        } else {
            content?.brightCoveAssetId?: ""
        }
    }

    fun isVerticalVideo(card: Card): Boolean {
        // A horizontal inline player that carries its own video id is never vertical
        if (card.type == CardType.INLINE_PLAYER_HORIZONTAL.value && !card.video?.brightcoveId.isNullOrEmpty()) {
            return false
        }
        // Otherwise any one source marking it vertical is enough, e.g. a vertical standalone card
        // over a horizontal article still returns true.
        return content?.isVerticalVideo() == true ||
                content?.relatedVideo?.isVerticalVideo == true ||
                card.type == CardType.INLINE_PLAYER_VERTICAL.value ||
                card.type == CardType.STANDALONE_PLAYER_VERTICAL.value
    }

    fun getVerticalBrightCoveVideoId(card: Card) : String {
        //When inline video in an article, use the brightcoveId from video element
        return if(content?.relatedVideo?.isVerticalVideo == true){
            // The card id wins, and relatedVideo is known non-null here because the condition
            // above was true.
            card.video?.brightcoveId?: content.relatedVideo.brightcoveId
            ?: ""
        } else {
            // A non-null card id is returned even when empty; only a null one lets the card type
            // pick the article-level fallback.
            card.video?.brightcoveId ?: when (card.type) {
                CardType.INLINE_PLAYER_VERTICAL.value -> {
                    content?.brightCoveAssetId
                    ?: ""
                }

                //When standalone video the vertical brightcove id is attached in article level
                CardType.STANDALONE_PLAYER_VERTICAL.value ->
                    content?.verticalBrightcoveId ?: content?.brightCoveAssetId ?: ""

                else -> {
                    // Any other card type uses only the article's vertical id, with no fallback to
                    // the asset id.
                    content?.verticalBrightcoveId ?: ""
                }
            }
        }
    }
}
