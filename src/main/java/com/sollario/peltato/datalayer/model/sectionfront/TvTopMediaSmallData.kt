/*
 * Serializable record holding an optional title, image URL and eTag, plus a card.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import kotlinx.serialization.Serializable

/**
 * Only card lacks a default, so decoding normally requires it present, even if null.
 */
@Serializable
data class TvTopMediaSmallData(
    val title: String? = null,
    val imageUrl: String? = null,
    val eTag: String? = null,
    val card: Card?
)
