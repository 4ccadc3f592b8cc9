/*
 * Models one sport; Gson fills columns from the JSON key "games", and missing fields default to
 * null.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class Sport(
    @SerializedName("sport")
    val sport: String? = null,
    @SerializedName("games")
    val columns: List<SportColumn>? = null
)
