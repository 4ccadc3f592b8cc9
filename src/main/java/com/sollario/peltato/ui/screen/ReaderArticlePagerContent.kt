/*
 * Wraps per-page rendering in a callable object: the constructor captures navigation, the view
 * model, layout values and the pager state once, and each call with a page index passes them, with
 * that index, to ReaderArticlePage.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavHostController

import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.viewmodel.ArticleViewerViewModel

class ReaderArticlePagerContent(
    private val navController: NavHostController,
    private val articleViewerViewModel: ArticleViewerViewModel,
    private val isTablet: Boolean,
    private val navigateToFullScreen: (BrightcoveFullScreenPlayerNavigation?) -> Unit,
    private val paddingValue: Dp,
    private val pagerState: PagerState
) {
    @Composable
    operator fun invoke(scope: PagerScope, page: Int) {
        ReaderArticlePage(navController, articleViewerViewModel, page, isTablet, navigateToFullScreen, paddingValue, pagerState)
    }
}
