/*
 * Turns every failed response, whatever its status code, into a NetworkError carrying that status
 * code and raw body.
 */
package com.galvobex.internal

internal class DefaultResponseMapper : ResponseMapper<ApiError> {
    override fun map(statusCode: Int, responseBody: String): ApiError {
        return NetworkError(
            statusCode,
            responseBody
        )
    }
}
