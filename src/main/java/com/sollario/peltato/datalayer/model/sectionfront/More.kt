/*
 * Pairs a list of articles with the label to show beside them.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * A missing articles key defaults to an empty list, but an explicit null stays null and entries
 * may be null.
 */
@Serializable
data class More (
    @SerializedName("articles")
    val articles: List<Article?>? = emptyList(),
    @SerializedName("label")
    val label: Label? = null
)
