/*
 * Registers a fixed group of destinations on whatever NavGraphBuilder it extends, so a graph can
 * include all of them with one call: two article viewers, image gallery, global web view, login,
 * in-app subscription, automated narration and paywall. Routes that navigate onward receive the
 * controller. The login and main view models go only to the routes that take them, and the
 * full-screen player callback goes to both article viewers.
 */
package com.sollario.peltato.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.navigation.navobject.articleViewerRoute
import com.sollario.peltato.navigation.navobject.automatedNarrationRoute
import com.sollario.peltato.navigation.navobject.globalWebViewRoute
import com.sollario.peltato.navigation.navobject.iapSubscriptionRoute
import com.sollario.peltato.navigation.navobject.imageGalleryRoute
import com.sollario.peltato.navigation.navobject.loginViewRoute
import com.sollario.peltato.navigation.navobject.paywallScreenRoute
import com.sollario.peltato.navigation.navobject.readerArticleViewerRoute
import com.sollario.peltato.viewmodel.LoginViewModel
import com.sollario.peltato.viewmodel.MainViewModel

/**
 * The caller owns the controller and view models; the same instances are shared by every route
 * registered here, so state held in loginViewModel is common to the login, subscription, paywall
 * and article-viewer screens.
 */
fun NavGraphBuilder.commonNavGraph(
    navController: NavHostController,
    loginViewModel: LoginViewModel,
    mainViewModel: MainViewModel,
    navigateToFullScreen: (navigation: BrightcoveFullScreenPlayerNavigation) -> Unit
) {
    articleViewerRoute(
        navController = navController,
        mainViewModel = mainViewModel,
        loginViewModel = loginViewModel,
        navigateToFullScreen = navigateToFullScreen,
    )

    readerArticleViewerRoute(
        navController = navController,
        navigateToFullScreen = navigateToFullScreen,
    )

    imageGalleryRoute()
    globalWebViewRoute()
    loginViewRoute(navController,loginViewModel = loginViewModel)
    iapSubscriptionRoute(navController,loginViewModel = loginViewModel)
    automatedNarrationRoute(navController, mainViewModel = mainViewModel)
    paywallScreenRoute(navController, loginViewModel = loginViewModel)
}
