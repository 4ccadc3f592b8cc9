/*
 * Holds a feed link together with its id and ETag value.
 */
package com.sollario.peltato.utilities

data class Link(
    val id: String,
    val eTag: String,
    val feedUrl: String
)
