/*
 * Starts the repository's card loading from a coroutine.
 */
package com.sollario.peltato.domain.usecase

import com.sollario.peltato.domain.PeltaToRepository
import javax.inject.Inject

class InitCardLoadingUseCase @Inject constructor(
    private val repository: PeltaToRepository
) {
    /**
     * The block body makes this return Unit, so any value from the repository call is discarded.
     */
    suspend operator fun invoke() {
        repository.initCardLoading()
    }
}
