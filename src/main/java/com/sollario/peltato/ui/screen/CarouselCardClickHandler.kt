/*
 * Handles a tap on a child card inside a carousel. A child whose action type matches ARTICLE_VIDEO
 * opens the swipe-up screen for the current section. Any other child goes to the carousel callback
 * with its position.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.enums.PageType
import com.sollario.peltato.utilities.getIndexForCardInCarousel
import com.sollario.peltato.viewmodel.SectionFrontViewModel

internal class CarouselCardClickHandler(
    private val card: Card,
    private val childCard: Card,
    private val pageType: PageType,
    private val sectionFrontViewModel: SectionFrontViewModel,
    private val carouselCardClicked: Function3<Int, Card, String, Unit>
) : Function0<Unit> {
    override fun invoke() {
        // This is computed before the branch, from the parent card and the child. Only the
        // carousel callback receives it.
        val index: Int = getIndexForCardInCarousel(card, childCard)
        if (childCard.action?.type == CardType.ARTICLE_VIDEO.value) {
            navigateToSwipeUpScreen(childCard.id ?: "", pageType, sectionFrontViewModel.getCurrentSection()?.id)
        } else {
            // The parent card is passed here, not the child. A child without an id is reported as
            // an empty string.
            carouselCardClicked.invoke(index, card, childCard.id ?: "")
        }
    }
}
