/*
 * Models the parts of an article body as serializable data classes, with each JSON key named by a
 * Gson @SerializedName annotation. Every ContentBody field is optional: most default to null,
 * prebid and isVerticalVideo default to false, and displayDuration is a non-null Boolean
 * defaulting to true. A single class covers every block kind, so which fields carry data depends
 * on the block's type string. Blocks that show a picture can be turned into an ImageData through
 * toImageData.
 */
package com.sollario.peltato.datalayer.model.article

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.tracking.OmnitureModel
import kotlinx.serialization.Serializable

/**
 * Builds an ImageData from this block by copying the seven fields both classes share: path,
 * caption, credit, type, large path, small path and name. ImageData's other fields (orientation,
 * title, animation, width, height) keep their null defaults, so isVerticalImage on the result is
 * always false.
 */
fun ContentBody.toImageData(): ImageData {
    // Named arguments pair each ImageData field with the ContentBody property of the same name, so
    // the copy does not depend on parameter order.
    return ImageData(
        imagePath = imagePath,
        caption = caption,
        credit = credit,
        type = type,
        imagePathLarge = imagePathLarge,
        imagePathSmall = imagePathSmall,
        name = name
    )
}


/**
 * One item of an article's "body": its type names the block (text, image, video, ad, sign-up
 * widget, byline box ...), the other fields are what that block shows.
 */
@Serializable
data class ContentBody(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("pos")
    val pos: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("subtitle")
    val subtitle: String? = null,
    @SerializedName("headline")
    val headline: String? = null,
    @SerializedName("link")
    val link: String? = null,
    @SerializedName("image_path")
    val imagePath: String? = null,
    @SerializedName("image_path_large")
    val imagePathLarge: String? = null,
    @SerializedName("image_path_small")
    val imagePathSmall: String? = null,
    @SerializedName("caption")
    val caption: String? = null,
    @SerializedName("credit")
    val credit: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("twitterLabel")
    val twitterLabel: String? = null,
    @SerializedName("twitterLink")
    val twitterLink: String? = null,
    @SerializedName("disclaimer")
    val disclaimer: String? = null,
    @SerializedName("submitText")
    val submitText: String? = null,
    @SerializedName("action")
    val action: String? = null,
    @SerializedName("parameters")
    val parameters: Map<String, String>? = null,
    @SerializedName("prebid")
    val prebid: Boolean? = false,
    @SerializedName("adslot")
    val adslot: String? = null,
    @SerializedName("adsection")
    val adSection: String? = null,
    @SerializedName("subsection")
    val adSubSection: String? = null,
    @SerializedName("page_type")
    val adPageType: String? = null,
    @SerializedName("is_testing")
    val isTesting: String? = null,
    @SerializedName("kw")
    val adKeywords: String? = null,
    @SerializedName("videoPath")
    val videoPath: String? = null,
    @SerializedName("brightcoveId")
    val brightcoveId: String? = null,
    @SerializedName("downloadable")
    val downloadable: String? = null,
    @SerializedName("displayDuration")
    val displayDuration: Boolean = true,
    @SerializedName("formattedDuration")
    val formattedDuration: String? = null,
    @SerializedName("verticalvideo")
    val isVerticalVideo: Boolean? = false,
    @SerializedName("pagedata")
    val pagedata: OmnitureModel? = null,
)
