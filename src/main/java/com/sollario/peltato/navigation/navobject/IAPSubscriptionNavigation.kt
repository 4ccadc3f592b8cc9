/*
 * Declares a serializable route holding one optional string and registers
 * PeltatoIAPSubscriptionView for it, giving that view the caller's NavHostController and
 * LoginViewModel; navigateToIapSubscription pushes the route with options from the caller's
 * builder.
 */
package com.sollario.peltato.navigation.navobject

import kotlinx.serialization.Serializable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import com.sollario.peltato.ui.screen.login.PeltatoIAPSubscriptionView
import com.sollario.peltato.viewmodel.LoginViewModel

@Serializable
data class IAPSubscriptionNavigation(
    val route: String? = "",
)

/**
 * This helper defaults route to null, while the class defaults it to an empty string, so calling
 * without an argument sends null.
 */
fun NavHostController.navigateToIapSubscription(
    route: String? = null,
    builder: NavOptionsBuilder.() -> Unit = {},
) = navigate(
    IAPSubscriptionNavigation(
        route = route
    ),
    builder = builder
)

internal fun NavGraphBuilder.iapSubscriptionRoute(
    navController: NavHostController,
    loginViewModel: LoginViewModel
) {
    composable<IAPSubscriptionNavigation> {
        PeltatoIAPSubscriptionView(
            navController = navController,
            loginViewModel = loginViewModel)
    }
}
