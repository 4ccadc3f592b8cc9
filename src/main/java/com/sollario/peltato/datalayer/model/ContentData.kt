/*
 * Gson-mapped models for one content item, such as an article or a video, with its headline,
 * byline, labels, video ids, images and tracking data. Every field is nullable because the JSON
 * may leave any key out. The only logic is a check on the vertical video id.
 */
package com.sollario.peltato.datalayer.model

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.article.ImageData
import com.sollario.peltato.datalayer.model.article.ReadArticle
import com.sollario.peltato.tracking.OmnitureModel

data class ContentData(
        @SerializedName("eTag") val eTag: String?,
        @SerializedName("headline") val headline: String?,
        @SerializedName("time") val time: String?,
        @SerializedName("access") val access: String?,
        @SerializedName("sectionLogo") val sectionLogo: String?,
        @SerializedName("id") val id: String?,
        @SerializedName("link") val link: String?,
        @SerializedName("shareLink") val shareLink: String?,
        @SerializedName("contentType") val contentType: String?,
        @SerializedName("byline") val byline: Byline?,
        @SerializedName("sectionName") val sectionName: String?,
        @SerializedName("lastUpdated") val lastUpdated: String?,
        @SerializedName("labelText") val labelText: String?,
        @SerializedName("labelColor") val labelColor: String?,
        @SerializedName("labelLogo") val labelLogo: String?,
        @SerializedName("more") val more: Any?,
        @SerializedName("oat") val oat: String?,
        @SerializedName("related-video") val relatedVideo: RelatedVideo?,
        @SerializedName("downloadable") val downloadable: String?,
        @SerializedName("brightCoveRefId") val brightCoveRefId: String?,
        @SerializedName("brightCoveAssetId") val brightCoveAssetId: String?,
        @SerializedName("verticalBrightcoveId") val verticalBrightcoveId: String?,
        @SerializedName("duration") val duration: Long?,
        @SerializedName("caption") val caption: String?,
        @SerializedName("image") val image: ArticleImage?,
        @SerializedName("pagedata") val pagedata: OmnitureModel?,
        @SerializedName("readArticle") val readArticle: List<ReadArticle>?,
        @SerializedName("live") val live: Boolean?,
        @SerializedName("images") val images: List<ImageData>?
) {

    // Returns true only when verticalBrightcoveId holds at least one character. For example, null
    // gives false, "" gives false and "x1" gives true.
    fun isVerticalVideo(): Boolean {
        verticalBrightcoveId.let {
            if (verticalBrightcoveId.isNullOrEmpty()) return false
            else return true
        }
    }

}
