/*
 * Bundles what an article pager needs: how it was reached, the start index, per-article layout
 * states, the source cards and the current page.
 */
package com.sollario.peltato.viewmodel

import com.sollario.peltato.datalayer.model.sectionfront.Card

data class ArticleContentUiState(
    val type: ArticleNavType,
    val startIndex: Int,
    val articles: List<ArticleLayoutUiState>,
    val cards: List<Card>,
    val currentPage: Int
) {
    companion object {
        /**
         * Starting value with UNKNOWN type and no content.
         */
        val Empty = ArticleContentUiState(
            type = ArticleNavType.UNKNOWN,
            startIndex = 0,
            articles = emptyList(),
            cards = emptyList(),
            currentPage = 0
        )
    }
}
