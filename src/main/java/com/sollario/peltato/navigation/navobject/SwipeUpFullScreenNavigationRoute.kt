/*
 * Registers the swipe-up full-screen destination on a navigation graph: each time the typed route
 * is shown, its arguments are rebuilt from the back stack entry and passed to the full-screen
 * composable. The screen also receives the shared view model and navigation callbacks. The JvmName
 * annotation fixes the Java facade class name for this file.
 */
@file:JvmName("SwipeUpFullScreenNavigationKt")

package com.sollario.peltato.navigation.navobject

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.ui.screen.BrightCoveSwipeUpFrontFullScreen
import com.sollario.peltato.viewmodel.SwipeUpFullScreenViewModel

fun NavGraphBuilder.swipeUpFullScreenRoute(
    swipeUpFullScreenViewModel: SwipeUpFullScreenViewModel,
    navigateToArticleView: (
        menuAction: Int,
        assetId: String?,
        cardType: CardType,
        articleSlug: String?,
        incomingEditionConfig: IndividualArticle?
    ) -> Unit,
    navigateToGlobal: (id: String) -> Unit,
    onBackPressed: () -> Unit
) {
    // The destination is keyed by the serializable route type, so navigating with a
    // SwipeUpFullScreenNavigation instance opens this screen.
    composable<SwipeUpFullScreenNavigation> { backStackEntry ->
        val notationsFlow = backStackEntry.toRoute<SwipeUpFullScreenNavigation>()
        // Arguments are passed by position, so their order must match the screen's parameter list.
        BrightCoveSwipeUpFrontFullScreen(
            notationsFlow,
            swipeUpFullScreenViewModel,
            navigateToArticleView,
            navigateToGlobal,
            onBackPressed
        )
    }
}
