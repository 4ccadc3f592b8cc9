/*
 * Fetches score entries for a section by forwarding straight to the repository, so callers write
 * useCase(section) inside a coroutine.
 */
package com.sollario.peltato.domain.usecase

import com.sollario.peltato.datalayer.model.nav.Section
import com.sollario.peltato.datalayer.model.sectionfront.ScoresModel
import com.sollario.peltato.domain.PeltaToRepository
import javax.inject.Inject

class GetScoresSectionUseCase @Inject constructor(
    private val repository: PeltaToRepository
) {
    /**
     * forceFetch defaults to false and reaches the repository unchanged with the section, along
     * with its Result.
     */
    suspend operator fun invoke(section: Section, forceFetch: Boolean = false): Result<List<ScoresModel>> =
        repository.getScoresSection(section, forceFetch)
}
