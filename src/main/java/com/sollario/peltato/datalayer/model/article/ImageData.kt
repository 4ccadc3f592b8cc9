/*
 * Holds one article image and its display metadata, all nullable and null by default.
 * isVerticalImage turns the free-text orientation string into a Boolean.
 */
package com.sollario.peltato.datalayer.model.article

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * Compares ignoring case, so "vertical" and "VERTICAL" both give true. A null orientation, or any
 * other value such as "Horizontal", gives false.
 */
fun ImageData.isVerticalImage(): Boolean = imageOrientation?.equals("Vertical", true) ?: false


/**
 * An article's image as the feeds give it ("image", "images", body images).
 */
@Serializable
data class ImageData(
    @SerializedName("image_path")
    val imagePath: String? = null,
    @SerializedName("caption")
    val caption: String? = null,
    @SerializedName("credit")
    val credit: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("image_path_large")
    val imagePathLarge: String? = null,
    @SerializedName("image_path_small")
    val imagePathSmall: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("image_orientation")
    val imageOrientation: String? = null,
    @SerializedName("image_title")
    val imageTitle: String? = null,
    @SerializedName("animation")
    val animation: String? = null,
    @SerializedName("width")
    val width: Int? = null,
    @SerializedName("height")
    val height: Int? = null,
)
