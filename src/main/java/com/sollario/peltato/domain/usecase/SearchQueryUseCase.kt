/*
 * Runs a card search through the repository and returns its Result of matching cards.
 */
package com.sollario.peltato.domain.usecase

import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.domain.PeltaToRepository
import javax.inject.Inject

class SearchQueryUseCase @Inject constructor(
    private val repository: PeltaToRepository
) {
    /**
     * No trimming or empty check happens here, so an empty query reaches the repository as is.
     */
    suspend operator fun invoke(query: String): Result<List<Card>> =
        repository.search(query)
}
