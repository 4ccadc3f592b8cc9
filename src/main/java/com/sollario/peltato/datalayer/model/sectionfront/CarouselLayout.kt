/*
 * Holds carousel layout integers; absent fields default to spacing 22, padding 16, itemPadding 0,
 * and null width and height.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class CarouselLayout(
    val spacing: Int = 22,
    val padding: Int = 16,
    val itemPadding: Int = 0,
    val width: Int? = null,
    @SerializedName("height") val height: Int? = null,
)
