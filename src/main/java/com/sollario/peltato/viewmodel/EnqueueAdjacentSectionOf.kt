/*
 * Passes each non-null neighbour section to the enqueue use case, previous first and then next,
 * and skips null neighbours.
 */
package com.sollario.peltato.viewmodel

import com.sollario.peltato.datalayer.model.nav.Section

suspend fun SectionFrontViewModel.enqueueAdjacentSectionOf(
    previousSection: Section?,
    nextSection: Section?
) {
    // Enqueue adjacent sections
    previousSection?.let { section ->
        enqueueSectionsUseCase.invoke(section)
    }

    nextSection?.let { section ->
        enqueueSectionsUseCase.invoke(section)
    }
}
