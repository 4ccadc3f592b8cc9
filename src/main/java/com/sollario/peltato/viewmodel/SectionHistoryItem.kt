/*
 * Pairs a section with its display title and an optional subtitle.
 */
package com.sollario.peltato.viewmodel

import com.sollario.peltato.datalayer.model.nav.Section

data class SectionHistoryItem(
    val section: Section,
    val title: String,
    val subTitle: String?
)
