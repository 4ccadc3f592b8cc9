package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.sectionfront.Card

/** Forwards a video tap on the given card to [onVideoClicked]. */
internal class EtagVideoClickHandler(private val onVideoClicked: (Card) -> Unit, private val card: Card) : Function1<String, Unit> {
    /**
     * The eTag argument is ignored; the click always reports the card captured at construction.
     */
    override fun invoke(eTag: String) = onVideoClicked(card)
}
