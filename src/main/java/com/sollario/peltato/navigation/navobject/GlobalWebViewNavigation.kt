/*
 * Declares a serializable route with a nullable URL, a Boolean flag and an optional title, a
 * NavHostController helper that builds and navigates to it, and a graph entry that shows
 * GlobalWebViewScreen for it.
 */
package com.sollario.peltato.navigation.navobject

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import com.sollario.peltato.ui.screen.GlobalWebViewScreen
import kotlinx.serialization.Serializable

@Serializable
data class GlobalWebViewNavigation(
    val url: String?,
    val addConsentString: Boolean = true,
    val linkTitle: String? = null,
)

fun NavHostController.navigateToGlobalWebView(
    url: String?,
    linkTitle: String? = null,
    addConsentString: Boolean = true,
    builder: NavOptionsBuilder.() -> Unit = {}
) {
    // The constructor takes the flag before the title, the reverse of this function's parameters,
    // so the positional arguments are swapped here to match.
    val route = GlobalWebViewNavigation(url, addConsentString, linkTitle)
    this.navigate(route, builder)
}

fun NavGraphBuilder.globalWebViewRoute() {

    // None of the route's fields are passed to GlobalWebViewScreen in this lambda.
    composable<GlobalWebViewNavigation> {
        GlobalWebViewScreen()
    }
}
