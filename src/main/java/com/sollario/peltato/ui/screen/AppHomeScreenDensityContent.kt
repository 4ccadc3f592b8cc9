/*
 * A private composable function object: its constructor captures every value the home content
 * needs, and invoking it composes AppHomeContent inside a CompositionLocalProvider that overrides
 * LocalDensity with the density it was given. The mutable and observable state holders it carries
 * (weatherTemp, weatherIconName, tabRowHeight, and the State parameters) are passed through
 * unchanged, so reads and writes made by AppHomeContent act on the same objects the creator holds.
 */
package com.sollario.peltato.ui.screen

import android.app.Activity
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavHostController
import com.sollario.peltato.datalayer.model.nav.TabBar
import com.sollario.peltato.enums.ThemeType
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.viewmodel.SearchViewModel
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import kotlinx.coroutines.CoroutineScope

// Renders the home screen content with the original (unscaled) density restored.
private class AppHomeScreenDensityContent(
    private val originalDensity: Density,
    private val drawerState: DrawerState,
    private val sectionFrontViewModel: SectionFrontViewModel,
    private val activity: Activity,
    private val topBarState: State<Int>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<String, Boolean>,
    private val selectedTheme: ThemeType,
    private val searchViewModel: SearchViewModel,
    private val sectionFrontNavigation: NavHostController,
    private val weatherTemp: MutableState<String?>,
    private val weatherIconName: MutableState<String?>,
    private val tabRowHeight: MutableIntState,
    private val searchQuery: State<String>,
    private val hideTopOrBottomBar: Boolean,
    private val hideEditionBottomBar: Boolean,
    private val hideTopBottomBarVideoPlayer: Boolean,
    private val isTablet: Boolean,
    private val mainNavController: NavHostController,
    private val bottomAppBar: State<List<TabBar>>,
    private val fragmentManager: FragmentManager,
    private val navigateToFullScreen: (BrightcoveFullScreenPlayerNavigation) -> Unit
) : @Composable () -> Unit {
    /**
     * Runs whenever the instance is called as a composable lambda; it keeps no state of its own,
     * so each recomposition rebuilds the same call from the captured fields.
     */
    @Composable
    override fun invoke() {
        // Every composable inside this block, including AppHomeContent and its descendants, reads
        // originalDensity for dp and sp to pixel conversions, whatever density an enclosing scope
        // provides; composables outside the block keep the outer value.
        CompositionLocalProvider(LocalDensity provides originalDensity) {
            // Arguments are positional, so their order must match AppHomeContent's parameter list;
            // originalDensity is also passed directly, alongside being provided as LocalDensity.
            AppHomeContent(
                originalDensity,
                drawerState,
                sectionFrontViewModel,
                activity,
                topBarState,
                scope,
                context,
                launcher,
                selectedTheme,
                searchViewModel,
                sectionFrontNavigation,
                weatherTemp,
                weatherIconName,
                tabRowHeight,
                searchQuery,
                hideTopOrBottomBar,
                hideEditionBottomBar,
                hideTopBottomBarVideoPlayer,
                isTablet,
                mainNavController,
                bottomAppBar,
                fragmentManager,
                navigateToFullScreen

            )
        }
    }

}
