/*
 * Builds a lazy-list key from an index by passing that index and the card at that position to the
 * given key function. An index outside items throws.
 */
package com.sollario.peltato.ui.composables.cards

import com.sollario.peltato.datalayer.model.sectionfront.Card

private class CarouselItemKey(
    private val key: (Int, Card) -> Any,
    private val items: List<Card>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        this.key(index, this.items[index])
}
