/*
 * Holds dark and light color strings and resolves the one for the current theme.
 */
package com.sollario.peltato.datalayer.model.nav

import androidx.compose.ui.graphics.Color
import com.google.gson.annotations.SerializedName
import com.sollario.peltato.ui.utils.toColor
import kotlinx.serialization.Serializable

@Serializable
data class ColorMode(
    @SerializedName("dark")
    val dark: String? = null,
    @SerializedName("light")
    val light: String? = null
) {
    /**
     * Only the string for the requested theme is converted; a null result is passed on to the
     * caller.
     */
    fun toColor(isDarkTheme: Boolean): Color? {
        return if(isDarkTheme) dark.toColor() else light.toColor()
    }
}
