/*
 * ApiError holding a status code and the raw response string.
 */
package com.galvobex.internal

internal data class NetworkError(
    val statusCode: Int,
    val response: String
): ApiError
