/*
 * Asks the repository to prioritize or enqueue a section, from a coroutine, passing the refresh
 * flag along.
 */
package com.sollario.peltato.domain.usecase

import com.sollario.peltato.datalayer.model.nav.Section
import com.sollario.peltato.domain.PeltaToRepository
import javax.inject.Inject

class PrioritizeOrEnqueueSectionUseCase @Inject constructor(
    private val repository: PeltaToRepository
) {
    /**
     * forceRefresh has no default, so every caller must choose it explicitly. The call returns
     * Unit.
     */
    suspend operator fun invoke(section: Section, forceRefresh: Boolean) {
        repository.prioritizeOrEnqueueSection(section, forceRefresh)
    }
}
