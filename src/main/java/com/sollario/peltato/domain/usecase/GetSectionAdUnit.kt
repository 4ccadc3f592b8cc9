/*
 * Injectable one-call wrapper that asks the repository for a section's ad unit by its ID.
 */
package com.sollario.peltato.domain.usecase

import com.sollario.peltato.domain.PeltaToRepository
import javax.inject.Inject

class GetSectionAdUnit @Inject constructor(
    private val repository: PeltaToRepository
) {
    /**
     * The return type is inferred from the repository method, so it follows any change to that
     * signature.
     */
    suspend operator fun invoke(sectionId: String) =
        repository.getAdUnitForSection(sectionId)
}
