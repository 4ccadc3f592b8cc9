/*
 * Fetches an ApiRequest, mapping replies through the given mappers; result is untyped.
 */
package com.galvobex.internal

internal interface ApiSource {
    suspend fun fetch(
        request: ApiRequest,
        successMapper: SuccessResponseMapper<*>,
        errorMapper: ResponseMapper<ApiError>
    ): Any?
}
