/*
 * Opens the full-screen video player and registers its destination. navigateToBrightCoveFullScreen
 * packs its arguments into a BrightcoveFullScreenPlayerNavigation route object. fullScreenRoute
 * decodes that object from the back stack entry and passes it to BrightCoveFullScreen. It passes a
 * Hilt view model and the caller's navigation callbacks along with it.
 */
package com.sollario.peltato.navigation.navobject

import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.ui.screen.BrightCoveFullScreen
import com.sollario.peltato.viewmodel.FullScreenViewModel

/**
 * videoId and videoTile have no defaults, so callers must pass them even when they are null.
 * contentOrigin defaults to "App" and isFromDownload to false.
 */
fun NavHostController.navigateToBrightCoveFullScreen(
    eTag: String,
    videoData: String? = null,
    videoId: String?,
    videoTile: String?,
    contentOrigin: String = "App",
    sectionId: String? = null,
    isFromDownload: Boolean = false,
    feedUrl: String? = null,
    builder: NavOptionsBuilder.() -> Unit = {}
) {
    this.navigate(
        route = BrightcoveFullScreenPlayerNavigation(
            eTag = eTag,
            videoData = videoData,
            videoId = videoId,
            videoTile = videoTile,
            contentOrigin = contentOrigin,
            sectionId = sectionId,
            isFromDownload = isFromDownload,
            feedUrl = feedUrl
        ),
        builder
    )
}

fun NavGraphBuilder.fullScreenRoute(
    navigateToArticleView: (
        Int,
        String,
        CardType?,
        String?,
        IndividualArticle?
    ) -> Unit,
    navigateToGlobalView: (url: String) -> Unit,
    onBackPressed: () -> Unit
) {
    composable<BrightcoveFullScreenPlayerNavigation> {
        // Rebuilds the route object from the entry's arguments, so each field matches what
        // navigateToBrightCoveFullScreen passed.
        val navigation = it.toRoute<BrightcoveFullScreenPlayerNavigation>()
        // Inside a NavHost destination, hiltViewModel scopes the view model to this back stack
        // entry, so each player entry gets its own instance.
        val model = hiltViewModel<FullScreenViewModel>()
        BrightCoveFullScreen(
            navigation,
            model,
            navigateToArticleView,
            navigateToGlobalView,
            onBackPressed
        )
    }
}
