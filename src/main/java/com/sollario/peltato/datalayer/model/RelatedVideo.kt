/*
 * Holds one related video's fields as read from JSON, with Gson taking each key from its
 * SerializedName, and turns the string "downloadable" flag into a Boolean.
 */
package com.sollario.peltato.datalayer.model

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.tracking.OmnitureModel
import kotlinx.serialization.Serializable

/**
 * Gson uses the SerializedName keys, but kotlinx serialization ignores that annotation and uses
 * property names, so keys such as brightcove_id differ between the two.
 */
@Serializable
data class RelatedVideo(
    @SerializedName("title") val title: String?,
    @SerializedName("headline") val headline: String?,
    @SerializedName("link") val link: String?,
    @SerializedName("downloadable") val downloadable: String?,
    @SerializedName("preroll") val preroll: String?,
    @SerializedName("loop") val loop: String?,
    @SerializedName("brightCoveRefId") val brightCoveRefId: String?,
    @SerializedName("brightcove_id") val brightcoveId: String?,
    @SerializedName("shareLink") val shareLink: String?,
    @SerializedName("caption") val caption: String?,
    @SerializedName("displayDuration") val displayDuration: Boolean = true,
    @SerializedName("formattedDuration") val formattedDuration: String? = "",
    @SerializedName("duration") val duration: String? = "",
    @SerializedName("pagedata") val omnitureModel: OmnitureModel? = null,
    @SerializedName("verticalvideo") val isVerticalVideo: Boolean? = false
) {
    /**
     * Matching is exact and case-sensitive: "true" gives true, while "TRUE", "1", "" or null give
     * false.
     */
    fun isVideoDownloadable(): Boolean{
        return downloadable == "true"
    }
}
