package com.galvobex.internal

internal interface BidSource {
    /**
     * Returns an untyped result, so callers must check its type themselves.
     */
    suspend fun fetch(
        request: ApiRequest,
        mapper: ResponseMapper2<*>,
        responseMapper: ResponseMapper<ApiError>
    ): Any?
}
