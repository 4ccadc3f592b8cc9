/*
 * Opens the swipe-up screen for one child card, using the page type and the view model's current
 * section id.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.PageType
import com.sollario.peltato.viewmodel.SectionFrontViewModel

internal class SwipeUpNavigator(
    private val childCard: Card,
    private val pageType: PageType,
    private val sectionFrontViewModel: SectionFrontViewModel
) : Function1<String, Unit> {
    /**
     * The string argument is unused. The id always comes from childCard, and is empty when the
     * card has none.
     */
    override fun invoke(value: String) {
        navigateToSwipeUpScreen(childCard.id ?: "", pageType, sectionFrontViewModel.getCurrentSection()?.id)
    }
}
