/*
 * Holds a what's-new listing from JSON: a nullable list of Item entries, a title and tracking
 * pagedata.
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.tracking.OmnitureModel

/**
 * version is an Int here, while Versions keeps its values as Strings.
 */
data class Whatsnew(
    @SerializedName("items")
    val items: List<Item>?,
    @SerializedName("pagedata")
    val pagedata: OmnitureModel?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("version")
    val version: Int?
) {
}
