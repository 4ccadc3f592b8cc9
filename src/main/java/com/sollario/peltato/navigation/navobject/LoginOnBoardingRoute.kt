/*
 * Registers the login onboarding screen under a plain string route and gives a matching navigate
 * helper; both use the same literal, since navigation finds the destination by that string.
 */
package com.sollario.peltato.navigation.navobject

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.sollario.peltato.ui.screen.login.PeltatoLoginOnBoardingView
import com.sollario.peltato.viewmodel.LoginViewModel

fun NavHostController.navigateToLoginOnBoarding(navOptions: NavOptions? = null) = this.navigate("loginOnBoardingNavigation", navOptions)
fun NavGraphBuilder.loginOnboardingRoute(
    navController : NavHostController,
    loginViewModel: LoginViewModel
){
    composable(
        route = "loginOnBoardingNavigation"
    )
    {
        // The caller supplies the LoginViewModel, so the onboarding screen shares that instance.
        PeltatoLoginOnBoardingView(
            navController,
            loginViewModel
        )
    }
}
