/*
 * Bundles an image gallery's title, share link, id, size, tracking data and images into one
 * serializable object.
 */
package com.sollario.peltato.datalayer.model.article

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.tracking.OmnitureModel
import kotlinx.serialization.Serializable

/**
 * gallerySize is kept as text apart from the images list and is not derived from its length, and
 * startIndex falls back to 0 when it is not supplied.
 */
@Serializable
data class ImageGalleryModel(
    @SerializedName("title")
    val title: String?,
    @SerializedName("shareLink")
    val shareLink: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("gallerySize")
    val gallerySize: String?,
    @SerializedName("pagedata")
    val pagedata: OmnitureModel?,
    @SerializedName("images")
    val images: List<ImageData>?,
    @SerializedName("startIndex")
    val startIndex: Int? = 0
)
