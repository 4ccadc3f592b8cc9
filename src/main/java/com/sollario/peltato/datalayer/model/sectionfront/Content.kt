/*
 * A ContentItemType carrying a nullable item list that defaults to null when absent.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class Content(
    @SerializedName("items") val items: List<Item>? = null,
) : ContentItemType
