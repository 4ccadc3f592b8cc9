/*
 * Describes one setting entry with an id, title, type, content and Action, mapped from JSON keys
 * by Gson.
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * kotlinx serialization uses the property names, not the Gson annotations, and needs Action to be
 * serializable too.
 */
@Serializable
data class Setting(
    @SerializedName("id")
    val id: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("action")
    val action: Action?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("content")
    val content: String?,
)
