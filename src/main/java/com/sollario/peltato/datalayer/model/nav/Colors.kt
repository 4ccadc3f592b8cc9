/*
 * Groups the navigation color settings that Gson reads from JSON under each SerializedName key.
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.annotations.SerializedName

/**
 * Tints, backgrounds and dividers are ColorMode theme pairs, while titles and quick links use
 * SectionTitle; every field is nullable, so an absent key stays null.
 */
data class Colors (
    @SerializedName("quickLink")
    val quickLink: SectionTitle?,
    @SerializedName("searchBarTint")
    val searchBarTint: ColorMode?,
    @SerializedName("sectionBackground")
    val sectionBackground: ColorMode?,
    @SerializedName("sectionDivider")
    val sectionDivider: ColorMode?,
    @SerializedName("sectionTitle")
    val sectionTitle: SectionTitle?,
    @SerializedName("selectedTint")
    val selectedTint: ColorMode?,
    @SerializedName("subsectionTitle")
    val subsectionTitle: SectionTitle?
)
