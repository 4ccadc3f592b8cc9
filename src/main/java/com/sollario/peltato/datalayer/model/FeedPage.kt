package com.sollario.peltato.datalayer.model

import kotlinx.serialization.Serializable

/**
 * Serializable, so it can be encoded; when t is omitted, it takes its default.
 */
@Serializable
data class FeedPage(val t: String = "")
