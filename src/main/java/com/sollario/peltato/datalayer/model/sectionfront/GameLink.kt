/*
 * Holds an optional Game, named "game" for Gson, that defaults to null and is serializable with
 * kotlinx.serialization.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class GameLink(
    @SerializedName("game")
    val game: Game? = null,

    )
