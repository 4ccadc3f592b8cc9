/*
 * Describes a font by family name, size and weight, serializable through both Gson and
 * kotlinx.serialization.
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class Font(
    @SerializedName("family")
    val family: String? = "",
    @SerializedName("size")
    val size: Int? = 0,
    @SerializedName("weight")
    val weight: Int? = 0
)
