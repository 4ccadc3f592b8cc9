/*
 * Carries one video's playback, download and tracking state and turns it into a VideoData through
 * toVideoData. Each tracking field is taken from the section page only when that value is
 * non-null, so a section contentid "b" replaces the video's "a", while a null section model keeps
 * "a". If the video has no omnitureModel, the result has none, whatever the section passes.
 */
package com.sollario.peltato.viewmodel

import com.sollario.peltato.datalayer.model.VideoData
import com.sollario.peltato.datalayer.model.article.ReadArticle
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.tracking.OmnitureModel

/**
 * videoId and verticalVideoAssetId become the brightcove fields of VideoData, and only the first
 * readArticle entry is kept, or null when the list is empty. live defaults to false and
 * thumbnailUrl to null.
 */
data class VideoDataUiState(
    val videoId: String,
    val verticalVideoAssetId: String,
    val videoTitle: String,
    val isVerticalVideo: Boolean,
    val isDownloadable: Boolean,
    val omnitureModel: OmnitureModel?,
    val eTag: String,
    val contentId: String,
    val readArticle: List<ReadArticle>,
    val card: Card,
    val live: Boolean = false,
    val thumbnailUrl: String? = null,
) {

    // Tracking values from the section page take precedence over the video's own where present.
    fun toVideoData(sectionPageData: OmnitureModel? = null): VideoData =
        VideoData(
            brightcoveVideoId = videoId,
            brightcoveVideoTitle = videoTitle,
            isVerticalVideo = isVerticalVideo,
            isDownloadable = isDownloadable,
            brightcoveVerticalVideoAssetId = verticalVideoAssetId,
            eTag = eTag,
            omnitureModel = omnitureModel?.copy(contenttype = sectionPageData?.contenttype ?: omnitureModel.contenttype,
                contentlevel1 = sectionPageData?.contentlevel1 ?: omnitureModel.contentlevel1,
                contentlevel2 = sectionPageData?.contentlevel2 ?: omnitureModel.contentlevel2,
                contentid = sectionPageData?.contentid ?: omnitureModel.contentid),
            readArticle = readArticle.let { articles -> if (articles.isNotEmpty()) articles[0] else null },
            live = live,
            thumbnailUrl = thumbnailUrl,
        )
}
