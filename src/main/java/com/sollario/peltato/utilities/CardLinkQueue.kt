/*
 * Holds one section's links to download, optionally flagged for background download.
 */
package com.sollario.peltato.utilities

data class CardLinkQueue(val sectionId: String, val sectionName: String? = null, val links: List<LinkToDownload> = emptyList(), val backgroundDownload : Boolean = false)
