package com.galvobex.internal

internal interface BidSource {
    /**
     * Returns an untyped result, so callers must check its type themselves.
     */
    suspend fun fetch(
        request: ApiRequest,
        mapper: SuccessResponseMapper<*>,
        responseMapper: ResponseMapper<ApiError>
    ): Any?
}
