/*
 * Holds a section summary's text together with the color mode and font used to style it, each read
 * from the same-named JSON key.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.nav.Font
import kotlinx.serialization.Serializable

/**
 * Annotated for both Gson and kotlinx serialization; font and text fall back to Font() and an
 * empty string when a caller leaves them out.
 */
@Serializable
data class Summary(
    @SerializedName("color") val color: ColorMode?,
    @SerializedName("font") val font: Font? = Font(),
    @SerializedName("text") val text: String? = ""
)
