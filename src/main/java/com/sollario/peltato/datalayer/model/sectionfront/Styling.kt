/*
 * Holds section-front styling read from JSON under hyphenated keys such as "color-dark", and turns
 * its color strings into Compose colors. A theme-specific color is preferred, with the plain color
 * as a fallback.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import androidx.compose.ui.graphics.Color
import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.nav.Font
import com.sollario.peltato.ui.utils.toColor
import kotlinx.serialization.Serializable

@Serializable
data class Styling(
    @SerializedName("color")
    var color: String? = null,
    @SerializedName("color-dark")
    var colorDark: String? = null,
    @SerializedName("color-light")
    var colorLight: String? = null,
    @SerializedName("font")
    var font: Font? = Font(),
    @SerializedName("padding")
    var itemPadding: ItemPadding? = null,
    @SerializedName("background-color")
    val backgroundColor: ColorMode? = null
) {
    /**
     * Only the dark and light strings go into the ColorMode, so the plain color is dropped here.
     */
    fun toColorMode() = ColorMode(colorDark, colorLight)
    val defaultColor: Color?
        get() = color.toColor()

    /**
     * For example, with isDark true and a colorDark that converts to null, the result is color's
     * converted value, which may also be null.
     */
    fun getColor(isDark: Boolean): Color? {
        val fallback = color.toColor()
        return if (isDark) {
            colorDark.toColor() ?: fallback
        } else {
            colorLight.toColor() ?: fallback
        }
    }
}
