/*
 * Handles a tap on one card inside a carousel: a child whose action type is video article opens
 * the swipe-up screen for the current section, and any other child is reported through
 * carouselCardClicked with its position in the carousel.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.enums.PageType
import com.sollario.peltato.utilities.getIndexForCardInCarousel
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * Opens the swipe up screen for video cards, otherwise reports the carousel card click
 */
internal class CarouselClickHandler(
    private val card: Card,
    private val childCard: Card,
    private val pageType: PageType,
    private val sectionFrontViewModel: SectionFrontViewModel,
    private val carouselCardClicked: (Int, Card, String) -> Unit
) : () -> Unit {
    override fun invoke() {
        val indexForCardInCarousel = getIndexForCardInCarousel(card, childCard)
        if (childCard.action?.type == CardType.ARTICLE_VIDEO.value) {
            // A null child id becomes an empty string, and a missing current section passes a null
            // section id.
            navigateToSwipeUpScreen(childCard.id ?: "", pageType, sectionFrontViewModel.getCurrentSection()?.id)
        } else {
            carouselCardClicked(indexForCardInCarousel, card, childCard.id ?: "")
        }
    }
}
