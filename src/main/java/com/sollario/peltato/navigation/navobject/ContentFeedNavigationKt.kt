/*
 * Registers the content feed destination in a Compose navigation graph and gives a typed way to
 * navigate to it. navigateToContentFeed packs its arguments into a ContentFeedNavigation route
 * object. contentFeedRoute decodes that object from the back stack entry and hands its fields,
 * together with the caller's callbacks and padding, to ContentFeedScreen.
 */
package com.sollario.peltato.navigation.navobject

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.ui.screen.ContentFeedScreen
import com.sollario.peltato.viewmodel.ContentFeedViewModel
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * The defaults match those of ContentFeedNavigation, so a call with no arguments opens the feed
 * with a null feedUrl and navType "bottomBar".
 */
internal fun NavHostController.navigateToContentFeed(
    feedUrl: String? = null,
    navType: String = "bottomBar",
    builder: NavOptionsBuilder.() -> Unit = {}
) = this.navigate(
    ContentFeedNavigation(feedUrl, navType), builder
)

internal fun NavGraphBuilder.contentFeedRoute(
    sectionFrontViewModel: SectionFrontViewModel,
    navigateToArticle: (Int, String, CardType, String, Boolean) -> Unit,
    navigateToGlobalWebView: (String) -> Unit,
    navigateToPlayer: (BrightcoveFullScreenPlayerNavigation) -> Unit,
    innerPadding: PaddingValues = PaddingValues(0.dp),
) {
    composable<ContentFeedNavigation> {
        // Rebuilds the route object from the entry, so feedUrl and navType equal what
        // navigateToContentFeed passed.
        val args = it.toRoute<ContentFeedNavigation>()
        // This view model is scoped to this back stack entry, while sectionFrontViewModel comes
        // from the caller.
        val viewModel = hiltViewModel<ContentFeedViewModel>()

        ContentFeedScreen(
            viewModel,
            sectionFrontViewModel,
            args.feedUrl,
            args.navType,
            navigateToArticle,
            navigateToGlobalWebView,
            navigateToPlayer,
            innerPadding
        )
    }
}
