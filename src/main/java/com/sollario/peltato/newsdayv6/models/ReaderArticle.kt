/*
 * Holds one article as parsed from JSON by Gson, with every property nullable so that absent or
 * null values need no special handling here.
 */
package com.sollario.peltato.newsdayv6.models

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.article.ImageData

/**
 * Keys such as "content-id", "update-tag" and "read-in" are not valid Kotlin names, so
 * SerializedName maps them, and "body" fills articleBody. Reporter data appears both as a list of
 * Reporters and as single reporter and reporterEmail strings. The deck elements are typed Any, so
 * callers must check their type.
 */
data class ReaderArticle(val guid: String?,
                         val type: String?,
                         @SerializedName("content-id")
                         val contentId: String?,
                         @SerializedName("update-tag")
                         val updateTag: String?,
                         val label: String?,
                         @SerializedName("read-in")
                         val readIn: String?,
                         val head: String?,
                         val deck: ArrayList<Any>? = null,
                         val reporters: ArrayList<Reporters>? = null,
                         val reporter: String?,
                         @SerializedName("reporteremail")
                         val reporterEmail: String?,
                         @SerializedName("body")
                         val articleBody: ArticleBody? = null,
                         val images: ArrayList<ImageData>? = null,
                         val page: String? = null,
                         val media: ArrayList<Media>? = null)
