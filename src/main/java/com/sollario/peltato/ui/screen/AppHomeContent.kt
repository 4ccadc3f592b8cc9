/*
 * Lays out the home screen as a Material 3 Scaffold. Each of its three slots is filled by a
 * content builder that is built from this function's parameters and then invoked. The top bar and
 * the section content share one scroll behaviour. The Scaffold's inner padding carries the bars'
 * space into the section content. Most parameters are only passed through to the builder that uses
 * them.
 */
package com.sollario.peltato.ui.screen

import android.app.Activity
import android.content.Context
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavHostController
import com.sollario.peltato.datalayer.model.nav.TabBar
import com.sollario.peltato.enums.ThemeType
import com.sollario.peltato.ui.composables.components.TextMenu
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.viewmodel.SearchViewModel
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * The home screen's body beside the drawer, at the original density: the top bar chosen by [topBarState]
 * (AppHomeCrossfadeContent), the bottom tabs (AppHomeBottomBarWrapperContent) and the section graph
 * (AppHomeNavHostContent).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppHomeContent(
    density: Density,
    drawerState: DrawerState,
    sectionFrontViewModel: SectionFrontViewModel,
    activity: Activity?,
    topBarState: State<Int>,
    coroutineScope: CoroutineScope,
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    selectedTheme: ThemeType,
    searchViewModel: SearchViewModel,
    sectionFrontNavigation: NavHostController,
    weatherTemp: MutableState<String?>,
    weatherIconName: MutableState<String?>,
    tabRowHeight: MutableIntState,
    searchQuery: State<String>,
    hideTopOrBottomBar: Boolean,
    hideEditionBottomBar: Boolean,
    hideTopBottomBarVideoPlayer: Boolean,
    isTablet: Boolean,
    mainNavController: NavHostController,
    bottomAppBar: State<List<TabBar>?>,
    fragmentManager: FragmentManager,
    navigateToFullScreen: (BrightcoveFullScreenPlayerNavigation) -> Unit
) {
    // With enterAlways, the top bar slides away as the content scrolls and comes back on any
    // scroll the other way. The same behaviour object goes to the Scaffold's nestedScroll, the top
    // bar and the section content. List scrolling stays tied to the bar only while all three share
    // this one instance. rememberTopAppBarState keeps the bar's offset across recompositions.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(rememberTopAppBarState())
    // This is null when no dispatcher owner is provided in the composition, and the top bar
    // receives it as it is.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // Everything inside, bars included, converts dp and sp with the supplied density instead of
    // the density the surrounding composition provides.
    CompositionLocalProvider(LocalDensity provides density) {
        // innerPadding is the space the Scaffold reserves for the top and bottom bars. Passing it
        // to the section content keeps its first and last items from sitting under them.
        Scaffold(
            modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
            topBar = { AppHomeCrossfadeContent(
                topBarState, scrollBehavior, coroutineScope, drawerState, context, launcher, selectedTheme,
                backDispatcher, searchViewModel, sectionFrontNavigation, weatherTemp, weatherIconName, tabRowHeight, searchQuery
            )() },
            bottomBar = { AppHomeBottomBarWrapperContent(
                hideTopOrBottomBar, hideEditionBottomBar, hideTopBottomBarVideoPlayer, isTablet,
                sectionFrontNavigation, mainNavController, bottomAppBar
            )() }
        ) { innerPadding ->
            AppHomeNavHostContent(
                scrollBehavior, innerPadding, mainNavController, sectionFrontNavigation, fragmentManager,
                searchViewModel, navigateToFullScreen
            )()
        }
    }
}

/** The label of a dialog's dismiss button. */
@Composable
fun DismissButtonText() {
    // The label is always "OK", and its colour is read from the current theme's peltaToBlue.
    TextMenu(text = "OK", color = ExtendedTheme.colors.peltaToBlue)
}
