/*
 * Injectable wrapper that asks the repository for a section's page data by ID.
 */
package com.sollario.peltato.domain.usecase

import com.sollario.peltato.domain.PeltaToRepository
import javax.inject.Inject

class GetSectionPageData @Inject constructor(
    private val repository: PeltaToRepository
) {
    /**
     * There is no declared return type, so this returns whatever the repository method returns.
     */
    suspend operator fun invoke(sectionId: String) =
        repository.getPageDataForSection(sectionId)
}
