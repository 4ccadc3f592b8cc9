/*
 * Builds a callback taking one string that ignores its argument and opens the swipe-up screen for
 * the captured child card on the section front.
 */
package com.sollario.peltato.ui.composables.cards

import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.PageType
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * Opens the swipe-up screen for [childCard] in the current section.
 */
internal class ChildCardSwipeUpAlt(
    private val childCard: Card,
    private val sectionFrontViewModel: SectionFrontViewModel,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // A null id becomes an empty string, and a null current section gives a null section id.
        val id = childCard.id ?: ""
        val type = PageType.SECTION_FRONT
        val currentSection = sectionFrontViewModel.getCurrentSection()
        navigateToSwipeUpScreen(id, type, currentSection?.id)
    }
}
