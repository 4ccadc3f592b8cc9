/*
 * One link to fetch for a card, with ETag and background flag.
 */
package com.sollario.peltato.utilities

data class LinkToDownload(
    val cardId: String,
    val cardETag: String,
    val link: String,
    val backgroundDownload: Boolean
)
