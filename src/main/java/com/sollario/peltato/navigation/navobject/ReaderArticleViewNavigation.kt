package com.sollario.peltato.navigation.navobject

import kotlinx.serialization.Serializable

/**
 * ReaderArticleViewNavigation is a data class that represents the arguments for the reader article
 * viewer view. It is annotated with @Serializable so that it can be easily converted to and from
 * navigation arguments.
 *
 * @property cardIndex The index of the card.
 * @property readerArticles The reader articles to show.
 * @property isFromReader Whether the navigation was started from the reader.
 */
@Serializable
data class ReaderArticleViewNavigation(
    val cardIndex: Int, val readerArticles: String,  val isFromReader: Boolean
)
