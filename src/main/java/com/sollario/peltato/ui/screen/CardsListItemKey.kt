package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.sectionfront.Card

// Maps a list index to the key computed from that index and the card at it.
class CardsListItemKey(
    private val itemKeyBlock: (Int, Card) -> Any,
    private val items: List<Card>
) : (Int) -> Any {
    /**
     * The index must fall within items, otherwise the list lookup throws.
     */
    override fun invoke(index: Int): Any = itemKeyBlock(index, items[index])
}
