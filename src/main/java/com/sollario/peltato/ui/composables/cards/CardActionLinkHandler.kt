/*
 * Wraps a card-and-action callback in a function object, so that invoking it forwards the same
 * card and action to that callback.
 */
package com.sollario.peltato.ui.composables.cards

import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card

internal class CardActionLinkHandler(
    private val handledActionButtonLinkPressed: (
        Card,
        Action
    ) -> Unit
) : (Card, Action) -> Unit {
    override fun invoke(
        card: Card,
        action: Action
    ) {
        this.handledActionButtonLinkPressed(card, action)
    }
}
