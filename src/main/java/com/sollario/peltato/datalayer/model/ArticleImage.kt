/*
 * Holds one article image read from JSON by Gson, where each field maps to its key and stays null
 * when that key is absent.
 */
package com.sollario.peltato.datalayer.model

import com.google.gson.annotations.SerializedName

data class ArticleImage(
    @SerializedName("type") val type: String?,
    @SerializedName("image_path") val image_path: String?,
    @SerializedName("image_path_large") val image_path_large: String?,
    @SerializedName("image_path_small") val image_path_small: String?,
    @SerializedName("credit") val credit: String?,
    @SerializedName("caption") val caption: String?
)
