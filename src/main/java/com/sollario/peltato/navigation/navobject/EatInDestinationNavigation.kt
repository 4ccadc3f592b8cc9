/*
 * Defines the typed route for the eat-in destination and two extensions: one navigates to it, and
 * one registers it in a navigation graph. The optional destinations string travels inside the
 * route object.
 */
package com.sollario.peltato.navigation.navobject

import kotlinx.serialization.Serializable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.sollario.peltato.ui.screen.EatInDestinationScreen

@Serializable
internal data class EatInDestinationNavigation(
    val destinations: String? = null,
)

/**
 * This helper takes ready-built NavOptions instead of a builder lambda, and a null value navigates
 * with default options.
 */
fun NavHostController.navigateToEatInDestination(
    destinations: String? = null,
    navOptions: NavOptions? = null
) {
    val route = EatInDestinationNavigation(destinations)
    this.navigate(route, navOptions)
}

fun NavGraphBuilder.eatInDestinationRoute(
    navController: NavHostController,
) {
    composable<EatInDestinationNavigation> {
        // Decodes the destinations string sent by navigateToEatInDestination, which is null when
        // none was given.
        val args = it.toRoute<EatInDestinationNavigation>()
        EatInDestinationScreen(navController, args.destinations)
    }
}
