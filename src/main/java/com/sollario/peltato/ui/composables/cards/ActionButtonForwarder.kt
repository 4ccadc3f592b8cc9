/*
 * Wraps a (Card, Action) callback in a named function class, so that an action button press
 * reaches the supplied handler unchanged.
 */
package com.sollario.peltato.ui.composables.cards

import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card

/**
 * Passes action button presses on to [handledActionButtonLinkPressed].
 */
internal class ActionButtonForwarder(
    private val handledActionButtonLinkPressed: (Card, Action) -> Unit,
) : (Card, Action) -> Unit {
    override fun invoke(card: Card, action: Action) {
        // The card and action are passed straight through, in the same order.
        handledActionButtonLinkPressed(card, action)
    }
}
