package com.sollario.peltato.viewmodel

import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.db.Bookmark

/** A saved article for the saved list: the stored bookmark and its card decoded from the stored JSON. */
data class DecodedArticle(
    val bookmark: Bookmark,
    val articleId: String,
    val timestampCreated: String,
    val decodedContent: Card
) {
    /** The decoded card, as the saved list reads it. */
    val card: Card get() = decodedContent
}
