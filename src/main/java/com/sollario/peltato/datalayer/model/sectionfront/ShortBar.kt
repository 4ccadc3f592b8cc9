/*
 * Describes a short bar by an optional height, width and color mode.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.nav.ColorMode
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a missing JSON key leaves that value unset.
 */
@Serializable
data class ShortBar(
    @SerializedName("height")
    val height: Int? = null,
    @SerializedName("width")
    val width: Int? = null,
    @SerializedName("color")
    val color: ColorMode? = null
)
