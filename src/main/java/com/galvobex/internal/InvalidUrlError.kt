/*
 * ApiError that records a url string.
 */
package com.galvobex.internal

internal data class InvalidUrlError(
    val url: String,
) : ApiError
