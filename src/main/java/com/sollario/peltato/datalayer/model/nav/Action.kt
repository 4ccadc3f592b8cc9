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
    companion object {
        /** Leaves the current screen (the alert settings' Save and Cancel buttons). */
        val GoBack = Action("back", null, "back")
    }
}
