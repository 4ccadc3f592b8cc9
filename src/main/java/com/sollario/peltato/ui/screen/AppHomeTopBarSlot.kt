/*
 * Draws the home screen's top bar by choosing a bar composable from an integer screen index,
 * wiring each bar to state and handlers passed in through the constructor. The instance is itself
 * an (Int) -> Unit composable, so it can be passed wherever such a slot is expected and is
 * re-invoked when the index changes. State values are read inside invoke, so changes to the
 * weather text, weather icon or search query recompose the bar. Taps on the drawer toggle, back,
 * weather and search controls go through the held coroutine scope, back dispatcher, navigation
 * controller, permission launcher and search view model.
 */
package com.sollario.peltato.ui.screen

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.DrawerState
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.content.ContextCompat
import androidx.navigation.NavHostController
import com.sollario.peltato.enums.ThemeType
import com.sollario.peltato.ui.composables.topbars.EditionTopActionBar
import com.sollario.peltato.ui.composables.topbars.PeltaToTopActionBar
import com.sollario.peltato.ui.composables.topbars.PeltatoTVTopActionBar
import com.sollario.peltato.ui.composables.topbars.SearchTopActionBar
import com.sollario.peltato.ui.composables.topbars.SettingsTopActionBar
import com.sollario.peltato.ui.composables.topbars.SimpleActionbar
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.viewmodel.AppHomeScreenViewModel
import com.sollario.peltato.viewmodel.SearchViewModel
import com.sollario.peltato.weather.WeatherActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Top bar content of the app home screen, chosen by screen index. */
internal class AppHomeTopBarSlot(
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<String, Boolean>,
    private val selectedTheme: ThemeType,
    private val backDispatcher: OnBackPressedDispatcher?,
    private val searchViewModel: SearchViewModel,
    private val sectionFrontNavigation: NavHostController,
    private val weatherTempState: MutableState<String?>,
    private val weatherIconNameState: MutableState<String?>,
    private val tabRowHeight: MutableIntState,
    private val searchQueryState: State<String>,
) : @Composable (Int) -> Unit {
    @Composable
    override fun invoke(
        index: Int,
    ) {
        // An index that matches none of the constants draws nothing, just like the video player
        // case.
        when (index) {
            AppHomeScreenViewModel.PELTATO_TOPBAR -> {
                // Reading both values only in this branch means only the main bar recomposes when
                // the weather text or icon changes.
                val weatherTemp = weatherTempState.value
                val weatherIconName = weatherIconNameState.value
                PeltaToTopActionBar(weatherText = weatherTemp, weatherIcon = weatherIconName, scrollBehavior = scrollBehavior, navigationPressed = {
                    scope.launch {
                        // open and close on DrawerState are suspend functions, so they run in the
                        // held scope; the isClosed check makes one button toggle the drawer,
                        // closing it whenever it is not fully closed.
                        if (drawerState.isClosed) drawerState.open() else drawerState.close()
                    }
                }, onWeatherClicked = {
                    val activity = context as AppCompatActivity
                    val permission = Manifest.permission.ACCESS_FINE_LOCATION
                    if (!ContextCompat.checkSelfPermission(activity, permission).let {
                            // When fine location is not granted, this tap only starts the
                            // permission request through the launcher and does not open the
                            // weather screen.
                            it == PackageManager.PERMISSION_GRANTED
                        }) launcher.launch(permission) else {
                        // The context must be an AppCompatActivity, because the cast above throws
                        // for any other Context.
                        val weatherIntent = Intent(context, WeatherActivity::class.java)
                        // The theme's value goes in the "DisplayTheme" extra so the weather
                        // activity receives the current theme.
                        weatherIntent.putExtra("DisplayTheme", selectedTheme.value)
                        activity.startActivity(weatherIntent)
                    }
                }, onHeightChanged = { height -> tabRowHeight.value = height })
            }
            AppHomeScreenViewModel.EDITIONS_TOPBAR -> {
                EditionTopActionBar {
                    scope.launch {
                        // Same drawer toggle as the main bar.
                        if (drawerState.isClosed) drawerState.open() else drawerState.close()
                    }
                }
            }
            AppHomeScreenViewModel.SETTINGS_TOPBAR -> {
                // Back goes to the activity's dispatcher; if the dispatcher is null, the tap does
                // nothing.
                SettingsTopActionBar(title = "Alerts", backPressed = { backDispatcher?.onBackPressed() })
            }
            // The height offset is reset on every composition of this branch, so any collapse left
            // from scrolling is undone each time this bar is drawn.
            AppHomeScreenViewModel.TV_TOPBAR -> {
                // Keep the top bar fully expanded
                scrollBehavior.state.heightOffset = 0f
                PeltatoTVTopActionBar(scrollBehavior, onHamburgerClick = {
                    scope.launch {
                        if (drawerState.isClosed) drawerState.open() else drawerState.close()
                    }
                })
            }
            AppHomeScreenViewModel.TV_SERIES_TOPBAR -> {
                // Container and scrolled container share one color, so the bar's color does not
                // change on scroll.
                SimpleActionbar(
                    title = "",
                    colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = ExtendedTheme.colors.peltaToBlueAlt, scrolledContainerColor = ExtendedTheme.colors.peltaToBlueAlt, navigationIconContentColor = ExtendedTheme.colors.iconsColour, titleContentColor = ExtendedTheme.colors.titleColour, actionIconContentColor = ExtendedTheme.colors.iconsColour),
                    backPressed = { backDispatcher?.onBackPressed() },
                )
            }
            AppHomeScreenViewModel.VIDEO_PLAYER_TOPBAR -> {
                // No top bar for this screen
            }
            AppHomeScreenViewModel.SEARCH_TOPBAR -> {
                // Reading the query here subscribes this bar to every typed change.
                val searchQueryValue = searchQueryState.value
                val lastPerformedSearchQueryValue = searchViewModel.lastPerformedSearchQuery

                // Typing goes to the view model through onSearchQueryChange, and searching passes
                // the given text to search; back pops the section front navigation stack instead
                // of using the back dispatcher.
                SearchTopActionBar(
                    searchQuery = searchQueryValue,
                    lastPerformedSearchQuery = lastPerformedSearchQueryValue,
                    placeholderText = "Search Peltato",
                    onSearchQueryChange = { searchViewModel.onSearchQueryChange(it) },
                    onPerformSearch = { searchQuery -> searchViewModel.search(searchQuery) },
                    backPressed = { sectionFrontNavigation.popBackStack() }
                )
            }
        }
    }
}
