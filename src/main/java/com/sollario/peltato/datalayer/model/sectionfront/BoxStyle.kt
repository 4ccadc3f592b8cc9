/*
 * Holds a box's optional border width and its ColorMode border color, read from JSON by field
 * name, and picks the dark or light color variant.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.nav.ColorMode
import kotlinx.serialization.Serializable

@Serializable
data class BoxStyle(
    @SerializedName("borderWidth")
    val borderWidth: Int? = null,
    @SerializedName("borderColor")
    val borderColor: ColorMode
) {
    /**
     * Returns borderColor.dark when isDark is true, else borderColor.light; the result is
     * nullable.
     */
    fun BoxStyle.getBorderColor(isDark: Boolean): String? {
        return if (isDark) {
            borderColor.dark
        } else {
            borderColor.light
        }
    }
}
