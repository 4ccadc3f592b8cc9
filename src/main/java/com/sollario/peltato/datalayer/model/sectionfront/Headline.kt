/*
 * Holds nullable headline text, named "text" for Gson and serializable with kotlinx.serialization.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class Headline(
    @SerializedName("text")
    val text: String? = ""
)
