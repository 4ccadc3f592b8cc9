/*
 * Holds one section-front video's metadata: duration text and its display flag, a video path, a
 * thumbnail, an optional brightcove_id and optional tracking pageData, mapped from JSON keys via
 * Gson's @SerializedName.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.tracking.OmnitureModel
import kotlinx.serialization.Serializable

@Serializable
data class Video (
    @SerializedName("duration")
    val duration: String? = "",

    @SerializedName("video_path")
    val videoPath: String? = "",

    @SerializedName("video_thumb")
    val videoThumb: String? = "",

    @SerializedName("formattedDuration")
    val formattedDuration: String? = "",

    @SerializedName("displayDuration")
    val displayDuration: Boolean = true,

    @SerializedName("brightcove_id")
    val brightcoveId: String? = null,

    @SerializedName("pagedata")
    val pageData: OmnitureModel? = null,
)
