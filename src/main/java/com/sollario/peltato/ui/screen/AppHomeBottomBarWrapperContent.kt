/*
 * Shows or hides the bottom tab bar with the animation from
 * Animations.BottomBarAnimatedVisibilityWrapper. The tab bar itself is drawn by
 * AppHomeBottomBarContent, which gets the last four constructor values unchanged.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.sollario.peltato.compose_utils.Animations
import com.sollario.peltato.datalayer.model.nav.TabBar

internal class AppHomeBottomBarWrapperContent(
    private val hideTopOrBottomBar: Boolean,
    private val hideEditionBottomBar: Boolean,
    private val hideTopBottomBarVideoPlayer: Boolean,
    private val isTablet: Boolean,
    private val sectionFrontNavigation: NavHostController,
    private val mainNavController: NavHostController,
    private val bottomAppBar: State<List<TabBar>?>
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
            // The bar shows only when all three hide flags are false; for example,
            // hideEditionBottomBar = true alone is enough to hide it.
            Animations.BottomBarAnimatedVisibilityWrapper(
                visible = !hideTopOrBottomBar && !hideEditionBottomBar && !hideTopBottomBarVideoPlayer,
                content = { AppHomeBottomBarContent(
                        isTablet,
                        sectionFrontNavigation,
                        mainNavController,
                        bottomAppBar
                    )() }
            )
    }
}
