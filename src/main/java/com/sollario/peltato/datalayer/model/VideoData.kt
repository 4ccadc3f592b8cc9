package com.sollario.peltato.datalayer.model

import com.sollario.peltato.datalayer.model.article.ReadArticle
import com.sollario.peltato.tracking.OmnitureModel

/**
 * Data container for Brightcove Video
 */
data class VideoData(val brightcoveVideoId: String, val brightcoveVideoTitle: String, val isVerticalVideo: Boolean, val isDownloadable: Boolean, val brightcoveVerticalVideoAssetId: String, val eTag: String,
                     val omnitureModel: OmnitureModel? = null,
                     val readArticle: ReadArticle? = null,
                     val live: Boolean = false,
                     val thumbnailUrl: String? = null
)
