/*
 * Pairs a headline's text with an optional font, with both read from JSON by Gson.
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.annotations.SerializedName

data class HeadLineStyling(
    @SerializedName("text")
    val text: String?,
    @SerializedName("font")
    val font: Font? = null
)
