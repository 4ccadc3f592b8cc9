/*
 * Pairs a search query with its result cards. Empty has a blank query and no cards and is the
 * starting and cleared state.
 */
package com.sollario.peltato.viewmodel

import com.sollario.peltato.datalayer.model.sectionfront.Card

data class SearchResult(val query: String, val cards: List<Card>) {
    companion object {
        val Empty = SearchResult(query = "", cards = listOf())
    }
}
