package com.sollario.peltato.ui.screen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavHostController
import com.sollario.peltato.compose_utils.Animations
import com.sollario.peltato.datalayer.model.nav.TabBar

/**
 * Wraps the bottom bar in an animated visibility container driven by three hide flags.
 */
internal class AppHomeBottomBarWrapperContent(
    private val hideTopOrBottomBar: Boolean,
    private val hideEditionBottomBar: Boolean,
    private val hideTopBottomBarVideoPlayer: Boolean,
    private val isTablet: Boolean,
    private val sectionFrontNavigation: NavHostController,
    private val mainNavController: NavHostController,
    private val bottomAppBar: State<List<TabBar>?>
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        // The same skip rule applies: low bits equal to 2 plus a skipping composer keep the
        // previous output.
        if ((changed and 0x3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    2045823238,
                    changed,
                    -1,
                    "com.sollario.peltato.ui.screen.AppHomeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AppHomeScreen.kt:770)"
                )
            }
            // The bar shows only when all three hide flags are false. Any single flag hides it.
            Animations.BottomBarAnimatedVisibilityWrapper(
                isVisible = !hideTopOrBottomBar && !hideEditionBottomBar && !hideTopBottomBarVideoPlayer,
                content = rememberComposableLambda(
                    186023490,
                    true,
                    AppHomeBottomBarContent(
                        isTablet,
                        sectionFrontNavigation,
                        mainNavController,
                        bottomAppBar
                    ),
                    composer,
                    0x36
                ),
                composer,
                0x1b0
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
