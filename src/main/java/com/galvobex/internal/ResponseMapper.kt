package com.galvobex.internal

/**
 * Interface for mapping API responses to specific types
 * @param T The type to map the response to
 */
interface ResponseMapper<T> {
    /**
     * Maps the API response to the specified type
     * @param responseCode HTTP response code
     * @param response Raw response string
     * @return Mapped object of type T
     */
    fun map(responseCode: Int, response: String): T
}
