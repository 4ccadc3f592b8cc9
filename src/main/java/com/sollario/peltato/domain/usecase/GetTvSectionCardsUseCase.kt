/*
 * Loads the TV front's cards through the repository. Unlike the section variant, it takes no
 * Section, only the force flag.
 */
package com.sollario.peltato.domain.usecase

import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.domain.PeltaToRepository
import javax.inject.Inject

class GetTvSectionCardsUseCase @Inject constructor(
    private val repository: PeltaToRepository
) {
    /**
     * forceFetch defaults to false.
     */
    suspend operator fun invoke(forceFetch: Boolean = false): Result<List<Card>> =
        repository.getTvSectionCards(forceFetch)
}
