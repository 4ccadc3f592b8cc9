package com.sollario.peltato.navigation.navobject

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.sollario.peltato.ui.screen.MoreThingsScreen
import kotlinx.serialization.Serializable

/**
 * No properties, so every instance maps to the same argument-free route.
 */
@Serializable
class MoreInNavigation

/**
 * Extension function to navigate to the [MoreInNavigation].
 */
fun NavHostController.navigateToMoreIn(navOptions: NavOptions? = null) {
    val navigationObject = MoreInNavigation()
    this.navigate(navigationObject, navOptions)
}

/**
 * Extension function to add the MoreIn route to NavGraphBuilder.
 */
fun NavGraphBuilder.moreInRoute(navController: NavHostController, onDone: (Pair<String, String>) -> Unit) {
    // No arguments to decode, so the back stack entry is ignored.
    composable<MoreInNavigation> {
        MoreThingsScreen(navController, onDone)
    }
}
