/*
 * Holds the settings for a see-more element: its label, font, color mode and a list of scroller
 * sections, all optional and readable from JSON.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.nav.Font
import kotlinx.serialization.Serializable

/**
 * Under kotlinx.serialization, a missing "text" key leaves the label as "See More", while an
 * explicit null stays null.
 */
@Serializable
data class SeeMoreModel(
    @SerializedName("text")
    val text: String? = "See More",
    @SerializedName("font")
    val font: Font? = null,
    @SerializedName("color")
    val color: ColorMode? = null,
    @SerializedName("sections")
    val sections: List<ScrollerSection>? = null
)
