/*
 * Wraps a (Card, Action) lambda in a named Function2 class, so the callback can be passed wherever
 * that two-argument function type is expected.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card

/** Forwards an action-button link press to [handledActionButtonLinkPressed]. */
internal class ActionButtonLinkHandler(private val handledActionButtonLinkPressed: (Card, Action) -> Unit) : Function2<Card, Action, Unit> {
    /**
     * Adds no filtering or extra work; the wrapped lambda's Unit result is returned.
     */
    override fun invoke(card: Card, action: Action) = handledActionButtonLinkPressed(card, action)
}
