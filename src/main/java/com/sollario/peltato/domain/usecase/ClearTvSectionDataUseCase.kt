package com.sollario.peltato.domain.usecase

import com.sollario.peltato.domain.PeltaToRepository
import javax.inject.Inject

/**
 * Clears the TV section data held by the repository.
 *
 * ### Usage (call from ViewModel)
 * ```kotlin
 * viewModelScope.launch { clearTvSectionDataUseCase.invoke() }
 * ```
 */
class ClearTvSectionDataUseCase @Inject constructor(
    private val repository: PeltaToRepository,
) {
    /**
     * Adds nothing to the repository call. Any exception from it reaches the caller unchanged.
     */
    suspend operator fun invoke() {
        repository.clearTvSectionData()
    }
}
