/*
 * Pushes TVNavigation routes onto a controller and registers the destination that shows
 * TVFrontScreen for them. The destination decodes feed and feedId from its back stack entry and
 * provides the supplied ViewModelStoreOwner to the composition. It hands the screen two
 * controllers: navController for the screen's own navigation and mainNavController for opening
 * articles.
 */
@file:JvmName("TVNavigationKt")

package com.sollario.peltato.navigation.navobject

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.ui.screen.TVFrontScreen

/**
 * The builder defaults to an empty block, so the call navigates with default options unless the
 * caller adds some.
 */
fun NavHostController.navigateToTv(feed: String, feedId: String, builder: NavOptionsBuilder.() -> Unit = {}) {
    navigate(TVNavigation(feed, feedId), builder)
}

fun NavGraphBuilder.tvRoute(
    mainNavController: NavHostController,
    navController: NavHostController,
    viewModelStoreOwner: ViewModelStoreOwner,
    innerPadding: PaddingValues,
    navigateToGlobalWebView: (String) -> Unit
) {
    composable<TVNavigation> { backStackEntry ->
        CompositionLocalProvider(LocalViewModelStoreOwner provides viewModelStoreOwner) {
            // Rebuilds feed and feedId from the serialized arguments of this back stack entry.
            val tvNavigation = backStackEntry.toRoute<TVNavigation>()
            // Keyed on mainNavController, so the lambda is recreated only when that controller
            // changes; index and cardType are ignored, and every click opens an article at card
            // index 0.
            val onArticleClick: (Int, String, CardType, IndividualArticle?) -> Unit = remember(mainNavController) {
                { index, cardId, cardType, article ->
                    mainNavController.navigateToArticleViewer(
                        cardIndex = 0,
                        cardId = cardId,
                        cardType = CardType.ARTICLE,
                        individualArticle = article
                    )
                }
            }

            TVFrontScreen(
                innerPadding = innerPadding,
                route = tvNavigation,
                navController = navController,
                navigateToArticleView = onArticleClick,
                navigateToGlobalView = navigateToGlobalWebView
            )
        }
    }
}
