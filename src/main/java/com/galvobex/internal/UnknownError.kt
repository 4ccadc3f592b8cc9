/*
 * Wraps a caught exception as an ApiError; toString prints it as Unknown(...).
 */
package com.galvobex.internal

data class UnknownError( val exception: Exception) : ApiError {
    override fun toString(): String = "Unknown(exception=$exception)"
}
