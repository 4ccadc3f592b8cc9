/*
 * Holds a column's card list; the list and each entry are nullable.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class Column(
    @SerializedName("cards") val cards: List<Card?>? = listOf()
)
