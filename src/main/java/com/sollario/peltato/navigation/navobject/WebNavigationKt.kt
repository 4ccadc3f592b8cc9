/*
 * Sends a WebNavigation route through the NavHostController and registers its destination, which
 * decodes the route and shows InAppWebViewScreen.
 */
@file:JvmName("WebNavigationKt")

package com.sollario.peltato.navigation.navobject

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.sollario.peltato.ui.composables.InAppWebViewScreen

fun NavHostController.navigateToWeb(url: String?, linkTitle: String? = null, addConsentString: Boolean = true, navOptionsBuilder: NavOptionsBuilder.() -> Unit = {}) {
    // The constructor takes arguments in the data class's order, so linkTitle goes third here even
    // though it is second in this function.
    navigate(WebNavigation(url, addConsentString,linkTitle), navOptionsBuilder)
}

/**
 * innerPadding is captured once when the graph is built and passed to every web screen.
 */
fun NavGraphBuilder.webRoute(innerPadding: PaddingValues = PaddingValues(0.dp)) {
    composable<WebNavigation> {
        val nav: WebNavigation = it.toRoute()
        // Nothing is shown when the route carries no URL
        nav.url?.let { url ->
            InAppWebViewScreen(url, nav.linkTitle, nav.addConsentString, innerPadding)
        }
    }
}
