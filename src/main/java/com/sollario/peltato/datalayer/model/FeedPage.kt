/*
 * Defines the feed route and its place in a navigation graph. navigateToFeed pushes a FeedPage
 * built from t. feedPage registers the destination that shows SectionFrontScreen with the caller's
 * view model, padding, app bar state and callbacks.
 */
package com.sollario.peltato.datalayer.model

import kotlinx.serialization.Serializable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.TopAppBarState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.ui.screen.SectionFrontScreen
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * Only t travels in the route; everything else the screen needs comes from feedPage's parameters.
 */
@Serializable
data class FeedPage(val t: String = "")

/*
 * Navigates to the feed page
 */
fun NavHostController.navigateToFeed(t: String = "", builder: NavOptionsBuilder.() -> Unit = {}) {
    // builder lets callers set options such as popUpTo or launchSingleTop for this one navigation.
    this.navigate(FeedPage(t), builder)
}

/*
 * Module that holds the main feed
 */
fun NavGraphBuilder.feedPage(
    mainNavController: NavHostController,
    sectionFrontViewModel: SectionFrontViewModel,
    innerPadding: PaddingValues,
    navigateToArticle: (Int, String, CardType, String, IndividualArticle?) -> Unit,
    navigateToGlobalWebView: (String?) -> Unit,
    navigateToPlayer: (BrightcoveFullScreenPlayerNavigation) -> Unit,
    topAppBarState: TopAppBarState
) {
    // The player callback is wrapped so that a null navigation object is dropped and only non-null
    // ones reach navigateToPlayer.
    composable<FeedPage> { backStackEntry ->
        SectionFrontScreen(
            innerPadding,
            topAppBarState,
            sectionFrontViewModel,
            navigateToArticle,
            navigateToGlobalWebView,
            { it?.let(navigateToPlayer) },
            mainNavController
        )
    }
}
