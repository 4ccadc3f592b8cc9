/*
 * Models a kotlinx-serializable card whose four string fields all default to null, so absent keys
 * still decode.
 */
package com.sollario.peltato.datalayer.model.article

import kotlinx.serialization.Serializable

@Serializable
data class PlaceholderArticleCard(
    val cardContentType: String?=null,
    val contentUrl: String? = null,
    val headline: String? = null,
    val cardETag: String? = null,
)
