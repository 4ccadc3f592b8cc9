/*
 * Wraps the article header as a lazy list item: the constructor captures the article, view model,
 * tablet flag, full-screen navigation callback and padding, and content passes them to
 * ReaderArticleHeader.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavHostController
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.newsdayv6.models.ReaderArticleModel
import com.sollario.peltato.viewmodel.ArticleViewerViewModel

/**
 * Unlike the content item, data is non-null here, so a header item can only be built once an
 * article model exists.
 */
internal class ReaderArticlePageHeaderItem(
    private val navController: NavHostController,
    private val data: ReaderArticleModel,
    private val articleViewerViewModel: ArticleViewerViewModel,
    private val isTablet: Boolean,
    private val navigateToFullScreen: (BrightcoveFullScreenPlayerNavigation) -> Unit,
    private val paddingValue: Dp
) {
    // Lazy list item showing the article header.
    val content: @Composable LazyItemScope.() -> Unit = {
        ReaderArticleHeader(
            navController,
            data,
            articleViewerViewModel,
            isTablet,
            navigateToFullScreen,
            paddingValue
        )
    }
}
