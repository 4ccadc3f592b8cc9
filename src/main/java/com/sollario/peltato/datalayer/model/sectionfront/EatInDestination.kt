package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.nav.Action
import kotlinx.serialization.Serializable

/**
 * Represents a destination item with an identifier, a title and a link.
 */
@Serializable
data class EatInDestination(
    /** The unique identifier for the eat-in destination. */
    @SerializedName("id")
    val id: String? = null,

    /** The title object containing the display name of the destination. */
    @SerializedName("title")
    val title: Title? = null,

    /** The [Action] to execute when the user taps the item. */
    @SerializedName("link")
    val link: Action? = null
)
