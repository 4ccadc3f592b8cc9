/*
 * Reads the card at the given index, which throws if the index is out of range, and always returns
 * null as the key.
 */
package com.sollario.peltato.ui.composables.cards

import com.sollario.peltato.datalayer.model.sectionfront.Card

private class CarouselItemNullKey(private val items: List<Card>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        this.items[index]
        return null
    }
}
