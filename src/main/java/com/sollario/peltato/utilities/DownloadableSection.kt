package com.sollario.peltato.utilities

/**
 * A data class representing a section that can be downloaded.
 *
 * @property id The identifier of the section.
 * @property links A list of [Link] objects to be downloaded for this section.
 * @property forceRefresh Whether a refresh of the section is forced.
 */
data class DownloadableSection(val id: String, val links: List<Link>, val forceRefresh: Boolean)
