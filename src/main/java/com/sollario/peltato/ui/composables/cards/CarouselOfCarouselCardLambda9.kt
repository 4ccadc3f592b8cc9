/*
 * Adapts a LazyListScope content block to the top-level carouselOfCarouselCardLambda9 helper,
 * passing eight captured values and then the scope, and returns the helper's result. Unlike the
 * Lambda7 variant, it captures no density or int state.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.lazy.LazyListScope
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * Forwards a LazyListScope, together with the captured values, to the CarouselOfCarouselCard list content.
 */
internal class CarouselOfCarouselCardLambda9(
    private val list: List<Any?>,
    private val card: Card,
    private val sectionFrontViewModel: SectionFrontViewModel,
    private val carouselCardClicked: (Any?, Any?, Any?) -> Any?,
    private val firstFloat: Float,
    private val secondFloat: Float,
    private val firstCallback: (Any?, Any?) -> Any?,
    private val secondCallback: (Any?, Any?) -> Any?,
) : (LazyListScope) -> Any? {
    /**
     * The scope goes last, after the captured values in constructor order.
     */
    override fun invoke(scope: LazyListScope): Any? =
        carouselOfCarouselCardLambda9(list, card, sectionFrontViewModel, carouselCardClicked, firstFloat, secondFloat, firstCallback, secondCallback, scope)
}
