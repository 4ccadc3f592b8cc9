package com.sollario.peltato.navigation.navobject

import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.sollario.peltato.ui.screen.ReaderArticleViewer
import com.sollario.peltato.viewmodel.ArticleViewerViewModel

/**
 * Navigates to the reader article viewer view with the specified card index, reader articles and
 * reader flag.
 *
 * @param cardIndex The index of the card.
 * @param readerArticles The reader articles to show.
 * @param isFromReader Whether the navigation was started from the reader.
 * @param builder A lambda to configure the navigation options.
 */
fun NavHostController.navigateToReaderArticleViewer(
    cardIndex: Int, readerArticles: String, isFromReader: Boolean, builder: NavOptionsBuilder.() -> Unit = {}
) {
    // The object itself is the route: its fields are serialized into the destination's arguments,
    // so readerArticles must already be flattened to a String.
    this.navigate(ReaderArticleViewNavigation(cardIndex, readerArticles, isFromReader), builder)
}

/**
 * Defines the navigation graph for the reader article viewer view.
 *
 * @param navController The navigation controller used for navigation actions.
 * @param navigateToFullScreen A callback function invoked to navigate to full-screen mode.
 */
fun NavGraphBuilder.readerArticleViewerRoute(
    navController: NavHostController,
    navigateToFullScreen: (BrightcoveFullScreenPlayerNavigation) -> Unit
) {
    // Matching is by type, so any ReaderArticleViewNavigation passed to navigate lands here, and
    // toRoute rebuilds it from the entry's arguments.
    composable<ReaderArticleViewNavigation> { backStackEntry ->
        val navigation: ReaderArticleViewNavigation = backStackEntry.toRoute()
        // Scoped to this back stack entry, so each viewer entry gets its own
        // ArticleViewerViewModel.
        val model = hiltViewModel<ArticleViewerViewModel>()
        ReaderArticleViewer(
            navController,
            model,
            navigation.cardIndex,
            navigation.readerArticles,
            navigateToFullScreen,
        )
    }
}
