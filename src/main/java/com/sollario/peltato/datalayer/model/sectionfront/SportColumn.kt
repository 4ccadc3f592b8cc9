/*
 * Holds one column of games, which Gson reads from the JSON key "cards"; the list stays null when
 * absent.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class SportColumn(
    @SerializedName("cards")
    val games: List<Game>? = null
)
