/*
 * Models a result as Success with data, Loading with nothing, or Error with a message and optional
 * data.
 */
package com.sollario.peltato.utilities

sealed class Resource<T>(
    open val data: T? = null,
    val message: String? = null
) {
    class Success<T>(override val data: T) : Resource<T>(data)
    class Loading<T> : Resource<T>()
    class Error<T>(message: String, data: T? = null) : Resource<T>(data, message)
}
