/*
 * Places the app's navigation host inside the home scaffold. It passes the scaffold's inner
 * padding, both navigation controllers, the fragment manager, the search view model and the
 * full-screen player callback to MyAppNavHost.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavHostController
import com.sollario.peltato.navigation.MyAppNavHost
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.viewmodel.SearchViewModel

internal class AppHomeNavHostContent(
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val innerPadding: PaddingValues,
    private val mainNavController: NavHostController,
    private val sectionFrontNavigation: NavHostController,
    private val fragmentManager: FragmentManager,
    private val searchViewModel: SearchViewModel,
    private val navigateToFullScreen: (BrightcoveFullScreenPlayerNavigation) -> Unit
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
            // The nav host receives only scrollBehavior.state, not the behavior itself, as its top
            // app bar state. The inner padding is passed as values, so the hosted screens can lay
            // out inside the space the scaffold gives them.
            MyAppNavHost(
                values = innerPadding,
                mainNavController = mainNavController,
                navController = sectionFrontNavigation,
                topAppBarState = scrollBehavior.state,
                fragmentManager = fragmentManager,
                searchViewModel = searchViewModel,
                navigateToFullScreen = navigateToFullScreen
            )
    }
}
