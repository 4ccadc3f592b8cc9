/*
 * Section-front article entry, mapped to the same JSON keys by both Gson and kotlinx
 * serialization.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.article.ImageData
import com.sollario.peltato.datalayer.model.nav.Action
import kotlinx.serialization.Serializable

/**
 * Only image has no default, so Kotlin callers must pass it; link defaults to an empty string
 * rather than null.
 */
@Serializable
data class Article(
    @SerializedName("link") val link: String? = "",
    @SerializedName("title") val title: Title? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("action") val action: Action? = null,
    @SerializedName("image") val image: ImageData?
)
