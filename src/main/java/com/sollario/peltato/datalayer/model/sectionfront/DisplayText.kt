package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.nav.Font
import kotlinx.serialization.Serializable

/**
 * Represents a styled text component, including its font, color, and content.
 */
@Serializable
data class DisplayText(
    /** The color definition for the text. */
    @SerializedName("color")
    val color: ColorMode? = null,

    /** The font style definition for the text. */
    @SerializedName("font")
    val font: Font? = null,

    /** The text content to be displayed. */
    @SerializedName("text")
    val text: String? = null
)
