/*
 * Registers the home destination under a fixed string route and offers a navigation call to it;
 * both sides use the same route constant, so changing it in one place keeps them matched.
 */
package com.sollario.peltato.navigation.navobject

import androidx.fragment.app.FragmentManager
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import com.sollario.peltato.ui.screen.AppHomeScreen

const val APP_HOME_SCREEN_ROUTE = "sectionFrontHost"

fun NavHostController.navigateToAppHomeScreen(builder: NavOptionsBuilder.() -> Unit) {
    this.navigate(APP_HOME_SCREEN_ROUTE, builder)
}

fun NavGraphBuilder.appHomeScreenRoute(
    navController: NavHostController,
    fragmentManager: FragmentManager,
    navigatedToFullScreenSwipeUp: (SwipeUpFullScreenNavigation) -> Unit,
    navigateToFullScreen: (BrightcoveFullScreenPlayerNavigation) -> Unit
) {
    // The host controller, fragment manager and both full-screen callbacks pass through unchanged
    // to the screen, and this route declares no arguments.
    composable(route = APP_HOME_SCREEN_ROUTE) {
        AppHomeScreen(
            navController,
            fragmentManager = fragmentManager,
            navigatedToFullScreenSwipeUp = navigatedToFullScreenSwipeUp,
            navigateToFullScreen = navigateToFullScreen
        )
    }
}
