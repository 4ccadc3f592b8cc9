/*
 * Opens the swipe-up screen for the child card it was built with, ignoring its string argument;
 * the current section is read at each call, not at construction.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.PageType
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * Swipe up navigation based on child card
 */
internal class CarouselSwipeUpNavigation(
    private val childCard: Card,
    private val pageType: PageType,
    private val sectionFrontViewModel: SectionFrontViewModel
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        navigateToSwipeUpScreen(childCard.id ?: "", pageType, sectionFrontViewModel.getCurrentSection()?.id)
    }
}
