/*
 * Thin use case that hands a section and its refresh flag to the repository's enqueueSection.
 */
package com.sollario.peltato.domain.usecase

import com.sollario.peltato.datalayer.model.nav.Section
import com.sollario.peltato.domain.PeltaToRepository
import javax.inject.Inject

/**
 * Enqueues [Section]s for loading through the repository.
 */
class EnqueueSectionsUseCase @Inject constructor(private val repository: PeltaToRepository) {
    /**
     * forceRefresh defaults to false, and its value goes through to the repository unchanged.
     */
    suspend operator fun invoke(currentSection: Section, forceRefresh: Boolean = false) {
        repository.enqueueSection(currentSection, forceRefresh)
    }
}
