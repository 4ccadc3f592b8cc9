package com.sollario.peltato.datalayer.model.sectionfront

/**
 * The ad values of a section front, handed to the article viewer's ads; adLocation names the
 * place when no section is known.
 */
data class SectionAdvertModel(
    val adzone: String? = null,
    val adslot: String? = null,
    val prebid: Boolean? = false,
    val adSection: String? = null,
    val adSubSection: String? = null,
    val adKeywords: String? = null,
    val adPageType: String? = null,
    val isTesting: String? = null,
    val pos: String? = null,
    val adLocation: String? = null,
)
