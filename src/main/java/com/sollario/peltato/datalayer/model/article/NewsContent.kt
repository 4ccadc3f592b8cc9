/*
 * Holds one news item as decoded from a feed, with the key for each field given by Gson's
 * SerializedName annotations. Almost every field is nullable, so a payload that leaves keys out
 * still maps to an object. The only derived value is imagePath, which is worked out again from
 * image on every read.
 */
package com.sollario.peltato.datalayer.model.article

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.Byline
import com.sollario.peltato.datalayer.model.RelatedVideo
import com.sollario.peltato.datalayer.model.sectionfront.Label
import com.sollario.peltato.datalayer.model.sectionfront.More
import com.sollario.peltato.tracking.OmnitureModel
import kotlinx.serialization.Serializable

/**
 * Gson reads the JSON keys in the SerializedName annotations, but kotlinx serialization ignores
 * them and uses the property names, so related-video and criticRating only line up with
 * relatedVideo and reviewRating when decoding through Gson.
 */
@Serializable
data class NewsContent(
    @SerializedName("eTag")
    val eTag : String?,
    @SerializedName("headline")
    val headline : String?,
    @SerializedName("time")
    val time : String?,
    @SerializedName("access")
    val access : String?,
    @SerializedName("sectionLogo")
    val sectionLogo : String?,
    @SerializedName("id")
    val id : String?,
    @SerializedName("link")
    val link: String?,
    @SerializedName("shareLink")
    val shareLink: String?,
    @SerializedName("contentType")
    val contentType : String?,
    @SerializedName("byline")
    val byline : Byline?,
    @SerializedName("sectionName")
    val sectionName : String?,
    @SerializedName("lastUpdated")
    val lastUpdated : String?,
    @SerializedName("labelText")
    val labelText : String?,
    @SerializedName("labelColor")
    val labelColor : String?,
    @SerializedName("labelLogo")
    val labelLogo : String?,
    @SerializedName("updateTag")
    val updateTag : String?,
    @SerializedName("sportsLink")
    val sportsLink : String?,
    @SerializedName("body")
    val body: MutableList<ContentBody>?,
    @SerializedName("pagedata")
    val pagedata: OmnitureModel?,
    @SerializedName("downloadable")
    val downloadable: String?,
    @SerializedName("brightCoveRefId")
    val brightCoveRefId: String?,
    @SerializedName("brightCoveAssetId")
    val brightCoveAssetId: String?,
    @SerializedName("verticalBrightcoveId")
    val verticalBrightcoveId: String?,
    @SerializedName("duration")
    val duration : Long?,
    @SerializedName("caption")
    val caption : String?,
    @SerializedName("image")
    val image: ImageData?,
    @SerializedName("related-video")
    val relatedVideo : RelatedVideo?,
    @SerializedName("newsLabel")
    val newsLabel : List<Label>?,
    @SerializedName("description")
    val description : String?,
    @SerializedName("images")
    val images: MutableList<ImageData>?,
    @SerializedName("readArticle")
    val readArticle: MutableList<ReadArticle>?,
    @SerializedName("live")
    val live : Boolean = false,
    @SerializedName("more")
    val more : More? = null,
    val placeholderArticleCard: PlaceholderArticleCard? = null,
    @SerializedName("audio")
    val audio: AudioData? = null,
    @SerializedName("verticalvideo")
    val verticalVideo: Boolean? = false,
    @SerializedName("criticRating")
    val reviewRating: String? = null
) {
    // Gives the first non-null of image's imagePath, imagePathLarge and imagePathSmall, and an
    // empty string when image is null or all three are null. For example, if imagePath is null and
    // imagePathLarge is "a.jpg", the result is "a.jpg". It has no backing field, so it is left out
    // of equals, copy and serialization.
    val imagePath: String
        get() = this.image?.imagePath ?:
                this.image?.imagePathLarge ?:
                this.image?.imagePathSmall ?:
                ""
}
