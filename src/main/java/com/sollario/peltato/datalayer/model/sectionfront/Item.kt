/*
 * Wraps a nullable list of columns read from the "columns" key, defaulting to an empty list.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class Item(
    @SerializedName("columns")
    val columns: List<Column>? = emptyList()
)
