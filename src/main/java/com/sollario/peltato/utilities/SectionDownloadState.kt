/*
 * Pairs a section with the mutable set of its completed card ids.
 */
package com.sollario.peltato.utilities

data class SectionDownloadState(
    val section: DownloadableSection,
    val completedCardIds: MutableSet<String> = mutableSetOf(),
)
