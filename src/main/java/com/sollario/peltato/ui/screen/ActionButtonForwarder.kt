/*
 * Wraps a (Card, Action) handler as a Function2 object, so each action-button press reaches it
 * unchanged.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card

internal class ActionButtonForwarder(
    private val handledActionButtonLinkPressed: (Card, Action) -> Unit
) : Function2<Card, Action, Unit> {
    override fun invoke(card: Card, action: Action) {
        handledActionButtonLinkPressed.invoke(card, action)
    }
}
