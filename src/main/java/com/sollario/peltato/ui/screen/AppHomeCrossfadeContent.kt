package com.sollario.peltato.ui.screen

import android.content.Context
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.material3.DrawerState
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavHostController
import com.sollario.peltato.enums.ThemeType
import com.sollario.peltato.viewmodel.SearchViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Fades the top bar between states. Every constructor value except topBarState is handed unchanged
 * to AppHomeCrossfadeInnerContent. topBarState is read here to pick the fade target.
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
    private val weatherTemp: MutableState<String>,
    private val weatherIconName: MutableState<String>,
    private val tabRowHeight: MutableIntState,
    private val searchQuery: State<String>
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        // When the low two bits of changed equal 2 and the composer may skip, nothing read here
        // has changed, so the previous output is kept.
        if ((changed and 0x3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Trace markers are emitted only while a trace is recording. Start and end must stay
            // paired inside the same branch.
            if (isTraceInProgress()) {
                traceEventStart(
                    548377127,
                    changed,
                    -1,
                    "com.sollario.peltato.ui.screen.AppHomeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AppHomeScreen.kt:646)"
                )
            }
            // Reading topBarState.value here makes this scope recompose on every change. Each new
            // int starts an 800 ms fade, during which the old and new content are both composed.
            Crossfade(
                targetState = topBarState.value,
                animationSpec = tween(durationMillis = 800),
                content = rememberComposableLambda(
                    909453025,
                    true,
                    AppHomeCrossfadeInnerContent(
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
                    ),
                    composer,
                    0x36
                )
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
