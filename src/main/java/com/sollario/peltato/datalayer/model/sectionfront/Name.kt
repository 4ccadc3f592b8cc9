/*
 * Holds a section-front name's text, font and color, readable by Gson and kotlinx.serialization.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.nav.Font
import kotlinx.serialization.Serializable

@Serializable
data class Name(
    @SerializedName("text")
    val text: String?,
    @SerializedName("font")
    val font: Font?,
    @SerializedName("color")
    val color: ColorMode?
) {
    fun toTitle(): Title? {
        // Null text yields no Title; otherwise font and color pass through even when null.
        return text?.let { Title(it, font, color) }
    }
}
