/*
 * Holds four optional padding values, each null by default, so JSON missing a side leaves that
 * side null.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * The Gson keys match the property names, so Gson and kotlinx.serialization read the same JSON
 * fields.
 */
@Serializable
data class ItemPadding (
    @SerializedName("top")
    var top: Int? = null,

    @SerializedName("left")
    var left: Int? = null,

    @SerializedName("right")
    var right: Int? = null,

    @SerializedName("bottom")
    var bottom: Int? = null
)
