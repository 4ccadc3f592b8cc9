/*
 * Declares a serializable login route with an optional viewType, a helper that navigates to it,
 * and a graph registration that rebuilds the route from the back stack entry and passes viewType
 * to PeltatoLoginView.
 */
package com.sollario.peltato.navigation.navobject

import kotlinx.serialization.Serializable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.sollario.peltato.ui.screen.login.PeltatoLoginView
import com.sollario.peltato.viewmodel.LoginViewModel

/**
 * viewType defaults to an empty string here, but navigateToLoginView passes null when its caller
 * omits it, so the screen may receive either.
 */
@Serializable data class LoginViewNavigation(
    val viewType: String? = "",
)

/**
 * Extension function to navigate to the [LoginViewNavigation].
 */
fun NavHostController.navigateToLoginView(
    viewType: String? = null,
    builder: NavOptionsBuilder.() -> Unit = {}
) {
    navigate(LoginViewNavigation(viewType), builder)
}

/**
 * Extension function to add the Login View route to NavGraphBuilder.
 */
fun NavGraphBuilder.loginViewRoute(
    navController: NavHostController,
    loginViewModel: LoginViewModel
) {
    composable<LoginViewNavigation> { backStackEntry ->
        val navigation: LoginViewNavigation = backStackEntry.toRoute()
        PeltatoLoginView(navigation.viewType, navController, loginViewModel)
    }
}
