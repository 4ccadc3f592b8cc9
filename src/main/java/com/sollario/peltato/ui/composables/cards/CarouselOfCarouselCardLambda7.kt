/*
 * Adapts a LazyListScope content block to the top-level carouselOfCarouselCardLambda7 helper. The
 * helper receives the ten captured values, then the scope, and its result is returned. The list,
 * card, view model, click callback, two floats, density, int state and two further callbacks are
 * all held by this one instance for the block.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.Density
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * Forwards a LazyListScope, together with the captured values, to the CarouselOfCarouselCard list content.
 */
internal class CarouselOfCarouselCardLambda7(
    private val list: List<Any?>,
    private val card: Card,
    private val sectionFrontViewModel: SectionFrontViewModel,
    private val carouselCardClicked: (Any?, Any?, Any?) -> Any?,
    private val firstFloat: Float,
    private val density: Density,
    private val secondFloat: Float,
    private val firstCallback: (Any?, Any?) -> Any?,
    private val state: MutableIntState,
    private val secondCallback: (Any?, Any?) -> Any?,
) : (LazyListScope) -> Any? {
    /**
     * The scope is passed last. The other arguments follow constructor order, which must match the
     * helper's parameters.
     */
    override fun invoke(scope: LazyListScope): Any? =
        carouselOfCarouselCardLambda7(list, card, sectionFrontViewModel, carouselCardClicked, firstFloat, density, secondFloat, firstCallback, state, secondCallback, scope)
}
