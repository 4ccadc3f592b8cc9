/*
 * ApiError that wraps a caught Exception for later reporting.
 */
package com.galvobex.internal

internal data class ParsingError(
    val exception: Exception
): ApiError
