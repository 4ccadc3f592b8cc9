/*
 * Describes one scroller section on a section front by its id, title and action.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so JSON that lacks any of these keys still deserializes.
 */
@Serializable
data class ScrollerSection(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("sectionTitle")
    val sectionTitle: String? = null,
    @SerializedName("action")
    val action: String? = null
)
