/*
 * Describes one tab of a section front, with its id, title, feed address, type and swipe setting
 * mapped from same-named JSON keys.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * Every field is a non-null String with no default, so a caller must supply all five when
 * constructing a Tab.
 */
@Serializable
data class Tab(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("feedUrl") val feedUrl: String,
    @SerializedName("type") val type: String,
    @SerializedName("swipe") val swipe: String
)
