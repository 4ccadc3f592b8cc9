package com.galvobex.internal

internal class DefaultResponseMapper : ResponseMapper<ErrorResult?> {
    /**
     * Every status code and body becomes a NetworkError, so this never returns null.
     */
    override fun map(statusCode: Int, responseBody: String): ErrorResult? {
        return NetworkError(
            statusCode,
            responseBody
        )
    }
}
