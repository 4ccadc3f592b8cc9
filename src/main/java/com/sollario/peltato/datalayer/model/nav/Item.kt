/*
 * Holds one item's title, caption, image path and colors as nullable strings, with snake_case JSON
 * keys mapped by Gson.
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.annotations.SerializedName

data class Item(
    @SerializedName("background_color")
    val backgroundColor: String?,
    @SerializedName("caption")
    val caption: String?,
    @SerializedName("image_path")
    val imagePath: String?,
    @SerializedName("text_color")
    val textColor: String?,
    @SerializedName("title")
    val title: String?
)
