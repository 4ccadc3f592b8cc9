package com.galvobex.internal

/**
 * map returns Any?, so callers cast the result themselves.
 */
interface SuccessResponseMapper<T> {
    /**
     * Maps a raw response body to a domain type.
     */
    fun map( response: String ): Any?
}
