/*
 * Holds either a success payload or an ApiError; both variants are covariant, so results upcast
 * freely.
 */
package com.galvobex.internal

sealed interface ApiResult<out D, out E : ApiError>{
    data class SuccessResult<out D,out E:ApiError>(val data:D):ApiResult<D,E> {
        override fun toString(): String = "Success(data=$data)"
    }
    data class ErrorResult<out D, out E:ApiError>(val error:E):ApiResult<D,E> {
        override fun toString(): String = "Error(error=$error)"
    }
}
