/*
 * Holds a label's optional display text, link string and navigation action, annotated for both
 * Gson and kotlinx.serialization.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.nav.Action
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so an absent key leaves it null and callers must check each one.
 */
@Serializable
data class HyperLinkLabel(
    @SerializedName("displayText")
    val displayText: DisplayText? = null,
    @SerializedName("link")
    val link: String? = null,
    @SerializedName("action")
    val action: Action? = null
)
