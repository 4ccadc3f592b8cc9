/*
 * Registers the watch list screen as a type-safe Compose navigation destination and lets a
 * NavHostController navigate to it with optional NavOptions.
 */
package com.sollario.peltato.navigation.navobject

import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable

import com.sollario.peltato.ui.screen.WatchlistScreen
import com.sollario.peltato.viewmodel.WatchListViewModel

import kotlinx.serialization.Serializable

/**
 * Serializable so type-safe navigation can use it as the route; with no fields, it carries no
 * arguments.
 */
@Serializable
data object WatchListNavigation

fun NavHostController.navigateToWatchList(
    builder: NavOptionsBuilder.() -> Unit = {},
) = navigate(route = WatchListNavigation, builder)

fun NavGraphBuilder.watchListRoute(
    navigateToFullScreen: (BrightcoveFullScreenPlayerNavigation) -> Unit
) {
    composable<WatchListNavigation> {
        // hiltViewModel scopes the model to this back stack entry, so it is cleared when the entry
        // is popped.
        val model: WatchListViewModel = hiltViewModel()
        WatchlistScreen(
            viewModel = model,
            navigateToFullScreen = navigateToFullScreen,
        )
    }
}
