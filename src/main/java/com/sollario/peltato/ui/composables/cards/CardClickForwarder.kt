package com.sollario.peltato.ui.composables.cards

import com.sollario.peltato.datalayer.model.sectionfront.Card

/**
 * Reports a click on the captured card and index, ignoring the inner ones.
 */
internal class CardClickForwarder(
    private val cardClicked: (Int, Card) -> Unit,
    private val index: Int,
    private val card: Card,
) : (Int, Card) -> Unit {
    /**
     * The inner arguments are unused. This always reports the captured index and card.
     */
    override fun invoke(innerIndex: Int, innerCard: Card) {
        cardClicked(index, card)
    }
}
