/*
 * Sealed marker for API failure kinds, such as UnknownError, carried by ApiResult.
 */
package com.galvobex.internal

sealed interface ApiError{
}
