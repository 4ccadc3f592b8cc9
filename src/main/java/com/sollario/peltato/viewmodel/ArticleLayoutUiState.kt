/*
 * Loading, content and error state for one article page.
 */
package com.sollario.peltato.viewmodel

import com.sollario.peltato.datalayer.model.article.ArticleLayout

data class ArticleLayoutUiState(
    val isLoading: Boolean,
    val article: ArticleLayout?,
    val error: String? = null,
    val isFetching: Boolean = false
)
