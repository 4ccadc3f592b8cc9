package com.galvobex.internal

/**
 * value is the method name set on the connection.
 */
enum class HttpMethod(val value: String) {
    GET("GET"),
    POST("POST"),
    PUT("PUT")
}
