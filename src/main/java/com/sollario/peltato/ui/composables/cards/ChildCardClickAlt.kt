/*
 * Resolves a tap on a carousel child card. If the child's action type matches the video-article
 * value, it navigates to the swipe-up screen for that child within the current section front.
 * Otherwise it calls the carousel click callback with the child's index in the parent, the parent
 * card and the child's id.
 */
package com.sollario.peltato.ui.composables.cards

import com.sollario.peltato.datalayer.model.nav.Section
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.enums.PageType
import com.sollario.peltato.utilities.getIndexForCardInCarousel
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * Handles a click on a child card: video articles open the swipe-up screen, other cards go to [carouselCardClicked].
 */
internal class ChildCardClickAlt(
    private val card: Card,
    private val childCard: Card,
    private val sectionFrontViewModel: SectionFrontViewModel,
    private val carouselCardClicked: (Int, Card, String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The index is looked up for every tap, but it is only used when the child is not a video
        // article.
        val indexForCardInCarousel = getIndexForCardInCarousel(card, childCard)
        val action = childCard.action
        // A missing action or type compares unequal here, so such children take the click-callback
        // path.
        val isVideoArticle = action?.type == CardType.ARTICLE_VIDEO.value
        if (isVideoArticle) {
            // A null child id is sent as an empty string.
            val id = childCard.id ?: ""
            val type = PageType.SECTION_FRONT
            val currentSection: Section? = sectionFrontViewModel.getCurrentSection()
            // A null current section yields a null section id argument.
            navigateToSwipeUpScreen(id, type, currentSection?.id)
        } else {
            carouselCardClicked(indexForCardInCarousel, card, childCard.id ?: "")
        }
    }
}
