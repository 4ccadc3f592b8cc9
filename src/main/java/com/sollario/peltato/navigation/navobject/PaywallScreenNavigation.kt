/*
 * Passes an optional view type to the paywall screen through type-safe Compose Navigation. The
 * navigate helper serializes it into a route, and the registered destination decodes it with
 * toRoute before passing it to the screen. paywallScreenRoute must be in the graph before the
 * helper is called.
 */
package com.sollario.peltato.navigation.navobject

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.sollario.peltato.ui.screen.login.PeltatoPaywallScreen
import com.sollario.peltato.viewmodel.LoginViewModel
import kotlinx.serialization.Serializable

/**
 * Serializable lets Navigation encode viewType as a route argument; it may be omitted and stays
 * null.
 */
@Serializable
data class PaywallScreenNavigation(
    val viewType: String? = null,
)

/**
 * Extension function to navigate to the [PaywallScreenNavigation].
 */
fun NavHostController.navigateToPaywallScreen(
    viewType: String? = null,
    builder: NavOptionsBuilder.() -> Unit = {}
) {
    navigate(PaywallScreenNavigation(viewType), builder)
}

/**
 * Extension function to add the Paywall screen route to NavGraphBuilder.
 */
fun NavGraphBuilder.paywallScreenRoute(
    navController: NavHostController,
    loginViewModel: LoginViewModel
) {
    composable<PaywallScreenNavigation> {
        // Rebuilds the route object from the back stack entry's arguments.
        val navigation: PaywallScreenNavigation = it.toRoute()
        PeltatoPaywallScreen(navController, loginViewModel, navigation.viewType)
    }
}
