/*
 * Builds the app's navigation host and sends push deep links into it. MainNavHost makes the view
 * model owner, one shared SectionFrontViewModel and the nav controller available as composition
 * locals. It chooses the start destination from the login state, registers every route graph, and
 * draws the global audio player over the NavHost. Each new deep link value from AirshipInstance
 * starts deepLinkEffect, which navigates and then clears the link.
 */
package com.sollario.peltato.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentManager
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.compose.NavHost
import androidx.navigation.NavHostController
import com.sollario.peltato.datalayer.model.bookmarkRoute
import com.sollario.peltato.datalayer.model.myTownsSearchRoute
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.navigation.navobject.appHomeScreenRoute
import com.sollario.peltato.navigation.navobject.navigateToArticleViewer
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.navigation.navobject.eatInDestinationRoute
import com.sollario.peltato.navigation.navobject.loginOnboardingRoute
import com.sollario.peltato.navigation.navobject.moreInRoute
import com.sollario.peltato.navigation.navobject.settingsRoute
import com.sollario.peltato.navigation.navobject.SwipeUpFullScreenNavigation
import com.sollario.peltato.navigation.navobject.watchListRoute
import com.sollario.peltato.navigation.navobject.webRoute
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.navigation.navobject.navigateToGlobalWebView
import com.sollario.peltato.push.AirshipInstance
import com.sollario.peltato.push.DeepLink
import com.sollario.peltato.ui.audioplayer.GlobalAudioPlayerOverlay
import com.sollario.peltato.ui.utils.LocalMainViewModel
import com.sollario.peltato.viewmodel.LoginViewModel
import com.sollario.peltato.viewmodel.MainViewModel
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * Static local, so reading it with no provider above throws this error instead of returning a
 * default.
 */
val LocalSectionFrontViewModel = staticCompositionLocalOf<SectionFrontViewModel> {
    error("SectionFrontViewModel not provided")
}

/**
 * Uses the start parameter unless the login view model reports that the user chose to continue
 * without logging in.
 */
@Composable
fun MainNavHost(
    navController: NavHostController,
    fragmentManager: FragmentManager,
    start: String = "sectionFrontHost",
    navigatedToFullScreenSwipeUp: ((SwipeUpFullScreenNavigation) -> Unit),
    navigateToFullScreen:  (BrightcoveFullScreenPlayerNavigation) -> Unit,
    loginViewModel: LoginViewModel = hiltViewModel()
) {
    // Use the current owner
    val current = checkNotNull(LocalViewModelStoreOwner.current)
    // Resolved against the view model store owner outside the NavHost, so every route given this
    // instance, or reading LocalSectionFrontViewModel, shares one object.
    val sectionFrontViewModel: SectionFrontViewModel = hiltViewModel()
    val mainViewModel = LocalMainViewModel.current

    // Keyed on navController so the lambda keeps its identity across recompositions; only
    // articleId, cardId and cardType reach navigateToArticleViewer, while book and isAd are not
    // passed on.
    val navigateToArticle = remember(navController) {
        { articleId: Int, cardId: String, cardType: CardType, book: String?, isAd: Boolean ->
            navController.navigateToArticleViewer(articleId, cardId, cardType)
        }
    }

    // Makes the section front view model and nav controller readable by any composable below,
    // including screens inside the NavHost, without passing them as parameters.
    CompositionLocalProvider(
        LocalViewModelStoreOwner provides current,
        LocalSectionFrontViewModel provides sectionFrontViewModel,
        LocalNavController provides navController,
    ) {
        // Now you're in composition, you can use collectAsState
        val link = AirshipInstance.getInstance().deepLink.collectAsState()
        // Restarts whenever a different deep link arrives; when deepLinkEffect clears the link to
        // null, the effect runs once more and returns at once.
        LaunchedEffect(link.value){
            deepLinkEffect(link, navController, navigateToFullScreen)
        }

        // Backed by a flow, so a change here recomposes the box and can change the start
        // destination below.
        val contWithoutLogging by loginViewModel.contWithoutLogging.collectAsState()
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ){
            // Shadows the parameter: with contWithoutLogging true the graph starts at
            // "sectionFrontHost" whatever the caller passed; with false it uses the caller's
            // start.
            val start = if (contWithoutLogging) "sectionFrontHost" else start
            NavHost(
                navController = navController,
                startDestination = start
            ){
                // Each call below adds one set of destinations to the same graph, sharing this nav
                // controller and the caller's full-screen callbacks.
                commonNavGraph(
                    navController = navController,
                    loginViewModel = loginViewModel,
                    mainViewModel = mainViewModel,
                    navigateToFullScreen = navigateToFullScreen,
                )
                appHomeScreenRoute(
                    navController = navController,
                    fragmentManager = fragmentManager,
                    navigatedToFullScreenSwipeUp = navigatedToFullScreenSwipeUp,
                    navigateToFullScreen = navigateToFullScreen
                )
                webRoute()
                bookmarkRoute(
                    navController = navController,
                    sectionFrontViewModel = sectionFrontViewModel,
                    navigateToArticle = navigateToArticle,
                    navigateToPlayer = navigateToFullScreen
                )
                watchListRoute(
                    navigateToFullScreen = navigateToFullScreen
                )
                settingsRoute(navController = navController, loginViewModel = loginViewModel)
                loginOnboardingRoute(navController = navController, loginViewModel = loginViewModel)
                // Writes the result under "key" into the previous entry's saved state before
                // popping, so the screen that opened this route can read it after it returns; with
                // no previous entry the write is skipped but the pop still runs.
                moreInRoute(navController = navController, onDone = { result ->
                    navController.previousBackStackEntry?.savedStateHandle?.set(
                        "key",
                        result
                    ); navController.popBackStack()
                })
                eatInDestinationRoute(navController = navController)
                // Gets the same section front view model as the bookmark route, and going back
                // simply pops this destination.
                myTownsSearchRoute(
                    sectionFrontViewModel = sectionFrontViewModel,
                    onTownSelected = { town ->
                    },
                    backPressed = {
                        navController.popBackStack()
                    }
                )
            }
            //Global audio player
            GlobalAudioPlayerOverlay(navController)
        }
    }
}

/**
 * Opens what a push deep link points at: an article in the viewer, a video in the full-screen player, a web link
 * in the web view. Alert links are left for AppHomeScreen, which opens the alerts page and clears them.
 */
suspend fun deepLinkEffect(
    link: State<DeepLink?>,
    navController: NavHostController,
    navigateToFullScreen: (BrightcoveFullScreenPlayerNavigation) -> Unit
) {
    // The when covers every listed link type; the alert and null branches return early, so they
    // skip the clear below.
    when (val deepLink = link.value) {
        is DeepLink.ArticleDeepLink -> navController.navigateToArticleViewer(
            cardIndex = 0,
            cardId = deepLink.id,
            individualArticle = IndividualArticle.fromDeepLink(deepLink)
        )
        is DeepLink.VideoDeepLink -> navigateToFullScreen(
            BrightcoveFullScreenPlayerNavigation.fromVideoId(
                eTag = deepLink.id,
                videoId = deepLink.videoData.videoId,
                videoTitle = deepLink.videoData.videoTitle
            )
        )
        is DeepLink.WeblinkDeepLink -> navController.navigateToGlobalWebView(deepLink.url)
        is DeepLink.AlertsDeepLink, null -> return
    }
    // Resetting the link stops the same link from being handled again when the effect is
    // re-entered, and the change to null restarts the effect with nothing to do.
    AirshipInstance.getInstance().clearDeepLink()
}
