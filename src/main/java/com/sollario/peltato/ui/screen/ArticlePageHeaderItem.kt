/*
 * Wraps the article header as a lazy-list item. The object holds the view model, layout and two
 * click callbacks, and invoke renders ArticleHeader with them, ignoring the item scope it
 * receives.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.viewmodel.ArticleViewerViewModel

internal class ArticlePageHeaderItem (
    private val viewModel: ArticleViewerViewModel,
    private val layout: ArticleLayout?,
    private val onImageClicked: (
        String?
    ) -> Unit,
    private val onAudioLearnMoreLinkClicked: (
        String?
    ) -> Unit,
    ) {
    @Composable
    fun invoke(itemScope: LazyItemScope) {
        ArticleHeader(viewModel, layout, onImageClicked, onAudioLearnMoreLinkClicked)
    }

}
