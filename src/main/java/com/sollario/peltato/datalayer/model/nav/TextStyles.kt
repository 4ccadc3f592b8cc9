/*
 * Text style settings read from JSON by Gson, each style optional so an absent key leaves it null.
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.annotations.SerializedName

/**
 * Three title kinds share SectionTitle, while the top bar title holds only a Font.
 */
data class TextStyles(
    @SerializedName("quickLinkTitle")
    val quickLinkTitle: SectionTitle?,
    @SerializedName("sectionTitle")
    val sectionTitle: SectionTitle?,
    @SerializedName("subsectionTitle")
    val subsectionTitle: SectionTitle?,
    @SerializedName("topBarTitle")
    val topBarTitle: Font?
) {
}
