/*
 * Bundles what one section's screen shows: a loading flag, its cards, the section itself and
 * optional score items, which default to null.
 */
package com.sollario.peltato.viewmodel

import com.sollario.peltato.datalayer.model.nav.Section
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.ScoresModel

data class SectionUiState(
    val isLoading: Boolean,
    val cards: List<Card>,
    val section: Section,
    val scoreItems: List<ScoresModel>? = null
)
