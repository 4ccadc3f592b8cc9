/*
 * Adapts an (index, card) callback to the top-level carouselOfCarouselCardLambda14 helper. The
 * helper gets the five captured values followed by the index and card of each call, and its result
 * is returned as-is.
 */
package com.sollario.peltato.ui.composables.cards

import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.viewmodel.MainViewModel
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * Forwards an index and card, together with the captured values, to the CarouselOfCarouselCard helper.
 */
internal class CarouselOfCarouselCardLambda14(
    private val sectionFrontViewModel: SectionFrontViewModel,
    private val callback: (Any?, Any?, Any?, Any?, Any?) -> Any?,
    private val mainViewModel: MainViewModel,
    private val firstCallback: (Any?) -> Any?,
    private val secondCallback: (Any?) -> Any?,
) : (Int, Card) -> Any? {
    /**
     * Captured values go first in constructor order, then index and card. This argument order must
     * match the helper's parameter list.
     */
    override fun invoke(index: Int, card: Card): Any? =
        carouselOfCarouselCardLambda14(sectionFrontViewModel, callback, mainViewModel, firstCallback, secondCallback, index, card)
}
