/*
 * Fetches the cards for a section from the repository, so view models can depend on this single
 * call instead of the whole repository.
 */
package com.sollario.peltato.domain.usecase

import com.sollario.peltato.datalayer.model.nav.Section
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.domain.PeltaToRepository
import javax.inject.Inject

class GetSectionCardsUseCase @Inject constructor(
    private val repository: PeltaToRepository
) {
    /**
     * forceFetch defaults to false; the Result, success or failure, is returned untouched for the
     * caller to unwrap.
     */
    suspend operator fun invoke(section: Section, forceFetch: Boolean = false): Result<List<Card>> =
        repository.getSectionCards(section, forceFetch)
}
