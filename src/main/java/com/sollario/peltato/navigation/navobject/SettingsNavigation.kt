/*
 * Registers and opens the settings destination: navigateToSettings pushes a serializable
 * SettingsNavigation route carrying a start string, and settingsRoute maps that route type to
 * SettingsScreen with horizontal slide animations. settingsRoute must be in the NavHost graph for
 * navigateToSettings to find the destination.
 */
package com.sollario.peltato.navigation.navobject

import kotlinx.serialization.Serializable
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import com.sollario.peltato.ui.screen.SettingsScreen
import com.sollario.peltato.viewmodel.LoginViewModel

@Serializable
data class SettingsNavigation (
    val start: String
)

fun NavHostController.navigateToSettings(
    start: String,
    navOptions: (NavOptionsBuilder.() -> Unit) = {},
) {
    navigate(
        SettingsNavigation(
            start = start,
        ),
        navOptions
    )
}

fun NavGraphBuilder.settingsRoute(
    navController: NavHostController,
    loginViewModel: LoginViewModel,
) {
    // Each transition takes 300 ms, and the offset lambda receives the full width, so opening
    // settings slides it in from the right while the previous screen leaves to the left. Going
    // back mirrors this.
    composable<SettingsNavigation>(
        enterTransition = {
            slideInHorizontally(tween(300)) { it }
        },
        exitTransition = {
            slideOutHorizontally(tween(300)) { -it }
        },
        popEnterTransition = {
            slideInHorizontally(tween(300)) { -it }
        },
        popExitTransition = {
            slideOutHorizontally(tween(300)) { it }
        }) {
        // The LoginViewModel comes from the caller and is not created here, so settings uses the
        // caller's instance rather than a new one per back stack entry.
        SettingsScreen(
            navController = navController,
            loginModel = loginViewModel
        )
    }
}
