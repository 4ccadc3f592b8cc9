/*
 * Binds a card-click handler to one fixed index and card, so a list item reports its own position.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.sectionfront.Card

internal class CardClickForwarder(
    private val cardClicked: (Int, Card) -> Unit,
    private val index: Int,
    private val card: Card
) : Function2<Int, Card, Unit> {

    /**
     * Both arguments are ignored. The index and card captured at construction are always the ones
     * reported.
     */
    override fun invoke(innerIndex: Int, innerCard: Card) {
        cardClicked.invoke(index, card)
    }
}
