/*
 * Bundles optional app styling, a banner headline and learn-more text, with hyphenated JSON keys
 * mapped by Gson.
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.annotations.SerializedName

data class LearnMoreScreenModel(
    @SerializedName("styling")
    val styling: AppStyling? = null,
    @SerializedName("banner-headline")
    val bannerHeadline: HeadLineStyling?,
    @SerializedName("learn-more-text")
    val learnMoreText: String?,
)
