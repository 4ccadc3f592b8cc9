/*
 * Defines a closed set of SDK exceptions; each subtype builds its own message string from its
 * fields, so callers can match on the type and still log readable text. Only InitializationError
 * also sets cause, keeping the wrapped throwable.
 */
package com.galvobex.internal

/**
 * Sealed class representing SDK errors.
 */
sealed class AditudeError : Exception() {
    /**
     * Initialization failed.
     */
    data class InitializationError(val throwable: Throwable) : AditudeError() {
        override val message = "SDK initialization failed: ${throwable.message}"
        /**
         * Exposing the wrapped throwable as cause keeps its stack trace in chained exception
         * output.
         */
        override val cause = throwable
    }

    /**
     * SDK not initialized.
     */
    data object NotInitialized : AditudeError() {
        override val message = "SDK has not been initialized. Call AditudeWrapper.initialize() first."
    }

    /**
     * Invalid configuration.
     */
    data class InvalidConfiguration(val reason: String) : AditudeError() {
        override val message = "Invalid SDK configuration: $reason"
    }

    /**
     * Ad slot not found.
     */
    data class AdSlotNotFound(val slot: String) : AditudeError() {
        override val message = "Ad slot '$slot' not found in configuration"
    }

    /**
     * Ad load failure.
     */
    data class AdLoadError(val slot: String, val code: Int, val errorMessage: String) : AditudeError() {
        override val message = "Ad failed to load for slot '$slot': $errorMessage (code: $code)"
    }

    /**
     * Network error.
     */
    data class NetworkError(val statusCode: Int, val responseBody: String? = null) : AditudeError() {
        /**
         * With a null body this yields e.g. "Network error: HTTP 503"; with body "x" it appends "
         * - x".
         */
        override val message = "Network error: HTTP $statusCode${responseBody?.let { " - $it" } ?: ""}"
    }
}
