/*
 * Holds one image's caption, credit, sized paths, type, animation and dark and light icons as
 * nullable strings, readable by both Gson and kotlinx.serialization.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class Image(
    @SerializedName("caption")
    val caption: String? = "",
    @SerializedName("credit")
    val credit: String? = "",
    @SerializedName("image_path")
    val imagePath: String? = "",
    @SerializedName("image_path_large")
    val imagePathLarge: String? = "",
    @SerializedName("image_path_small")
    val imagePathSmall: String? = "",
    @SerializedName("type")
    val type: String? = "",
    @SerializedName("animation")
    val animation: String? = "",
    @SerializedName("icon-dark")
    val iconDark: String?,
    @SerializedName("icon-light")
    val iconLight: String?
)
