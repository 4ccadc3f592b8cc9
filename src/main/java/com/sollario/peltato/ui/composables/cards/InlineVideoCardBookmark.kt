/*
 * Suspends while the view model bookmarks the given card silently, and adds no behaviour of its
 * own.
 */
package com.sollario.peltato.ui.composables.cards

import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.viewmodel.SectionFrontViewModel

suspend fun bookmarkCardSilently(
    model: SectionFrontViewModel,
    card: Card
) {
    model.bookmarkItemSilently(card)
}
