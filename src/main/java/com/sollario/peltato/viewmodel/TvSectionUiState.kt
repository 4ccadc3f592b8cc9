/*
 * Holds the list of cards shown in a TV section.
 */
package com.sollario.peltato.viewmodel

import com.sollario.peltato.datalayer.model.sectionfront.Card

data class TvSectionUiState(
    val cards: List<Card>,
)
