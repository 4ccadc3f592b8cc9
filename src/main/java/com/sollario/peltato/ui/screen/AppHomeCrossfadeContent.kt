/*
 * Cross-fades the home top bar whenever the integer in topBarState changes. Reading
 * topBarState.value inside invoke makes this composable recompose when that value changes, and
 * Crossfade then animates from the old value to the new one over 800 ms. The content lambda builds
 * an AppHomeTopBarSlot from the constructor values and invokes it with the state value it is
 * handed. While a fade is running, the outgoing and incoming values can each be drawn through the
 * same slot.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.runtime.Composable
import android.content.Context
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.material3.DrawerState
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.sollario.peltato.enums.ThemeType
import com.sollario.peltato.viewmodel.SearchViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Every value except topBarState is passed unchanged to AppHomeTopBarSlot; this class only chooses
 * the value to fade between.
 */
internal class AppHomeCrossfadeContent(
    private val topBarState: State<Int>,
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<String, Boolean>,
    private val selectedTheme: ThemeType,
    private val backDispatcher: OnBackPressedDispatcher?,
    private val searchViewModel: SearchViewModel,
    private val sectionFrontNavigation: NavHostController,
    private val weatherTemp: MutableState<String?>,
    private val weatherIconName: MutableState<String?>,
    private val tabRowHeight: MutableIntState,
    private val searchQuery: State<String>
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
            // The content receives the Crossfade state value as it, not topBarState.value read
            // directly. A slot drawn for an old value therefore keeps that value until its
            // fade-out ends.
            Crossfade(
                targetState = topBarState.value,
                animationSpec = tween(durationMillis = 800),
                content = { AppHomeTopBarSlot(
                        scrollBehavior,
                        scope,
                        drawerState,
                        context,
                        launcher,
                        selectedTheme,
                        backDispatcher,
                        searchViewModel,
                        sectionFrontNavigation,
                        weatherTemp,
                        weatherIconName,
                        tabRowHeight,
                        searchQuery
                    )(it) }
            )
    }
}
