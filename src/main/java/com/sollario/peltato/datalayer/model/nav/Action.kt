package com.sollario.peltato.datalayer.model.nav

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * No defaults, so kotlinx.serialization requires every key; Gson leaves missing ones null.
 */
@Serializable
data class Action(
    @SerializedName("content")
    val content: String?,
    @SerializedName("feedUrl")
    val feedUrl: String?,
    @SerializedName("type")
    val type: String?
) {
}
