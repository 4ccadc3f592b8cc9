/*
 * Holds a scores block: date, title, list of sports and link.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so kotlinx.serialization accepts input lacking any key.
 */
@Serializable
data class Scores(
    @SerializedName("date") val date: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("sports") val sports: List<Sport>? = null,
    @SerializedName("link") val link: String? = null
)
