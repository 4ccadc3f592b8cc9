/*
 * Immutable description of an HTTP call; defaults give a bodiless GET with no headers.
 */
package com.galvobex.internal

data class ApiRequest(
    val url: String,
    val method: HttpMethod = HttpMethod.GET,
    val headers: Map<String, String> = emptyMap(),
    val body: String? = null
)
