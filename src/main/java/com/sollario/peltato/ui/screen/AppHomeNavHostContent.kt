package com.sollario.peltato.ui.screen

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavHostController
import com.sollario.peltato.navigation.MyAppNavHost
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.viewmodel.SearchViewModel

/**
 * Hosts the app's navigation graph inside the home layout. innerPadding is passed through as
 * padDetails.
 */
internal class AppHomeNavHostContent(
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val innerPadding: PaddingValues,
    private val mainNavController: NavHostController,
    private val sectionFrontNavigation: NavHostController,
    private val fragmentManager: FragmentManager,
    private val searchViewModel: SearchViewModel,
    private val navigateToFullScreen: (BrightcoveFullScreenPlayerNavigation) -> Unit
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        // When the low two bits of changed equal 2 and skipping is allowed, the nav host is not
        // recomposed.
        if ((changed and 0x3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1232195768,
                    changed,
                    -1,
                    "com.sollario.peltato.ui.screen.AppHomeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AppHomeScreen.kt:852)"
                )
            }
            // Only the scroll state from scrollBehavior is passed on. sectionFrontNavigation goes
            // in as topBarNavController, so swapping the two controllers changes which graph each
            // route uses.
            MyAppNavHost(
                padDetails = innerPadding,
                mainNavController = mainNavController,
                topBarNavController = sectionFrontNavigation,
                scrollBehavior = scrollBehavior.state,
                supportFragmentManager = fragmentManager,
                searchViewModel = searchViewModel,
                navigateToFullScreen = navigateToFullScreen
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
