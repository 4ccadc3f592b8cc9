/*
 * Forwards the loaded card list unchanged to the supplied callback.
 */
package com.sollario.peltato.viewmodel

import com.sollario.peltato.datalayer.model.sectionfront.Card

suspend fun notifyCardsLoaded(onCardLoaded: (List<Card>) -> Unit, cards: List<Card>) {
    onCardLoaded(cards)
}
