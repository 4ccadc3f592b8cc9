/*
 * Wires the Items destination into navigation: one extension navigates to an Items route built
 * from a name, the other registers the Item screen for that route.
 */
package com.sollario.peltato.datalayer.model

import com.sollario.peltato.ui.screen.Item
import androidx.compose.runtime.Composable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable

/**
 * The builder defaults to an empty lambda, so plain calls use default navigation options.
 */
internal fun NavHostController.navigateToItems(name: String, builder: NavOptionsBuilder.() -> Unit = {}) = navigate(Items(name), builder)

internal fun NavGraphBuilder.itemsRoute() =
    composable<Items> { ItemsRouteContent() }

/** The items route's screen: the Item placeholder screen. */
@Composable
internal fun ItemsRouteContent() = Item()
