/*
 * Wires a notification settings screen into type-safe Compose navigation: navigateToAlert pushes
 * an AlertPage carrying an optional path, and alertRoute registers the composable that renders
 * NotificationSettingsScreen for that destination, so the route must be in the graph before
 * navigating.
 */
package com.sollario.peltato.datalayer.model

import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.ui.screen.NotificationSettingsScreen
import com.sollario.peltato.viewmodel.SettingsViewModel
import androidx.compose.foundation.layout.PaddingValues
import kotlinx.serialization.Serializable

@Serializable
class AlertPage(val alertNavPath: String? = null)

fun NavHostController.navigateToAlert(
    alertNavPath: String? = null,
    builder: NavOptionsBuilder.() -> Unit = {}
) {
    navigate(AlertPage(alertNavPath), builder)
}

fun NavGraphBuilder.alertRoute(
    innerPadding: PaddingValues,
    navigateWithAction: (Action) -> Unit
) {
    composable<AlertPage> {
        val viewModel = hiltViewModel<SettingsViewModel>()
        // The padding and action callback are passed straight through from the caller of
        // alertRoute.
        NotificationSettingsScreen(viewModel, innerPadding, navigateWithAction)
    }
}
