/*
 * Saves a visited section and optional subsection to the recently visited repository, then reloads
 * the list with the same count limit and publishes it to the view model state.
 */
package com.sollario.peltato.viewmodel

import android.util.Log
import com.sollario.peltato.datalayer.model.nav.Section
import java.util.Locale

suspend fun SectionFrontViewModel.addToRecentlyVisited(section: Section, subsection: Section?) {
    try {
        val primarySectionTitle = section.title ?: ""
        // Top stories is skipped, and English-locale lowercasing makes "Top Stories" or "TOP
        // STORIES" return early too.
        if (primarySectionTitle.isNotEmpty() &&
            primarySectionTitle.lowercase(Locale.ENGLISH) == "top stories") {
            return
        }
        val subSectionTitle = subsection?.title

        Log.d(
            "SectionFrontViewModel",
            "Adding to recently visited: $primarySectionTitle ${if (subSectionTitle != null) " - $subSectionTitle" else ""}"
        )

        recentlyVisitedRepository.addRecentlyVisitedSection(
            section.id ?: "",
            primarySectionTitle,
            subsection?.id,
            subSectionTitle,
            recentlyVisitedItemCount
        )

        val updatedSections = recentlyVisitedRepository.getRecentlyVisitedSectionsList(recentlyVisitedItemCount)
        _recentlyVisitedSections.value = updatedSections

        Log.d("SectionFrontViewModel", "Successfully added to recently visited and updated UI")
    } catch (e: Exception) {
        Log.e("SectionFrontViewModel", "Error adding to recently visited", e)
    }
}
