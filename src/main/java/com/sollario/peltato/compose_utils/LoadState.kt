package com.sollario.peltato.compose_utils

// Sealed class to represent our load state
sealed class LoadState<out T> {
    /**
     * Loading and Error hold no T, so covariance lets them stand for any LoadState<T>.
     */
    data object Loading : LoadState<Nothing>()
    data class Success<T>(val data: T) : LoadState<T>()
    data class Error(val message: String) : LoadState<Nothing>()
}
