/*
 * Builds Compose helpers for theming, layout and screen orientation. A themed context takes the
 * system's night-mode state and overrides it with the app's selected theme, and the themed painter
 * loads drawables through that context so night-qualified resources follow the chosen theme. The
 * remaining helpers choose a background color from text presence, lay out an optional read-time
 * row, animate a centered tab indicator, and read or request orientation. The orientation requests
 * take effect only when the given context is an Activity.
 */
package com.sollario.peltato.compose_utils

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.sollario.peltato.R
import com.sollario.peltato.enums.ThemeType
import com.sollario.peltato.ui.composables.components.DurationText
import com.sollario.peltato.ui.theme.ExtendedTheme

class UiUtil {

    companion object {

        @Composable
        fun createThemedContext(context: Context = LocalContext.current): Context {
            val selectedTheme = ExtendedTheme.selectedTheme
            val currentConfiguration = context.resources.configuration
            // The system night state is masked out of uiMode and is only consulted when the
            // selected theme is SYSTEM.
            val isDarkMode = (currentConfiguration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

            // The remembered context is rebuilt only when the theme, the system night state or the
            // context itself changes.
            return remember(selectedTheme, isDarkMode, context) {
                val shouldBeDark = when (selectedTheme) {
                    ThemeType.DARK -> true
                    ThemeType.LIGHT -> false
                    ThemeType.SYSTEM -> isDarkMode
                }
                // The configuration is copied so the caller's context keeps its own uiMode.
                val newConfiguration = Configuration(context.resources.configuration)
                // The night bits are cleared and then set, which leaves the other uiMode bits
                // untouched; for example, a system in night mode with the LIGHT theme ends up with
                // UI_MODE_NIGHT_NO.
                newConfiguration.uiMode = if (shouldBeDark) {
                    (newConfiguration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or Configuration.UI_MODE_NIGHT_YES
                } else {
                    (newConfiguration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or Configuration.UI_MODE_NIGHT_NO
                }
                // Resources resolved through the returned context use the overridden night mode,
                // so drawable-night variants are picked when the theme is dark.
                context.createConfigurationContext(newConfiguration)
            }
        }

        @Composable
        fun themedPainterResource(
            id: Int,
            context: Context = LocalContext.current
        ): Painter {
            val selectedTheme = ExtendedTheme.selectedTheme
            val currentConfiguration = context.resources.configuration
            val isDarkMode = (currentConfiguration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

            // The themed context comes from its own remembered cache, keyed on theme, night state
            // and context.
            val themedContext = createThemedContext(context)

            // The painter is cached only on theme, resource id and system night state.
            return remember(selectedTheme, id, isDarkMode) {
                // The themed context is tried first, then the plain context, and a missing
                // drawable in both ends in IllegalArgumentException.
                val drawable = ContextCompat.getDrawable(themedContext, id)
                    ?: ContextCompat.getDrawable(context, id)
                    ?: throw IllegalArgumentException("Unable to load drawable resource $id")
                // The drawable is rasterized at its intrinsic size, so the painter holds a fixed
                // bitmap rather than a vector.
                BitmapPainter(drawable.toBitmap().asImageBitmap())
            }
        }


        @Composable
        fun getBackgroundColor(
            text: String?,
            backgroundColor: Color = ExtendedTheme.colors.peltaToLightGrey
        ): Color {
            // Null and empty text both fall back to backgroundColor, and any other text gives a
            // transparent background.
            return if (!text.isNullOrEmpty()) Color.Transparent else backgroundColor
        }

        @Composable
        fun ReadTimeComposable(s: String?) {
            Row(
                modifier = Modifier.padding(top = dimensionResource(id = R.dimen.spacer_dp_8)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // With null or empty input, the outer row is still emitted with its top padding
                // but has no children.
                if (!s.isNullOrEmpty()) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {

                        Image(
                            modifier = Modifier.size(dimensionResource(id = R.dimen.image_size_24_dp))
                                .padding(dimensionResource(id = R.dimen.dp_4)),
                            painter = painterResource(id = R.drawable.ic_read_time),
                            contentDescription = "Read Time Icon"
                        )

                        DurationText(s)
                    }
                }
            }
        }


        /**
         * The indicator is centered under the current tab with a fixed width. For a tab from 100dp
         * to 200dp and a tabWidth of 40dp, the offset is (100+200-40)/2 = 130dp, so the indicator
         * spans 130dp to 170dp around the tab's center at 150dp.
         */
        fun Modifier.customTabIndicatorOffset(
            currentTabPosition: TabPosition,
            tabWidth: Dp
        ): Modifier = composed(
            inspectorInfo = debugInspectorInfo {
                name = "customTabIndicatorOffset"
                value = currentTabPosition
            }
        ) {
            // Width and offset share the same 250 ms tween, so the indicator moves and resizes in
            // step when the selected tab changes.
            val animatedWidth by animateDpAsState(
                targetValue = tabWidth,
                animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing)
            )
            val animatedOffset by animateDpAsState(
                targetValue = (currentTabPosition.left + currentTabPosition.right - tabWidth) / 2,
                animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing)
            )

            // Filling the width and then wrapping at BottomStart anchors the indicator at the
            // bottom-left of the tab row, so the offset is measured from the row's left edge.
            this
                .fillMaxWidth()
                .wrapContentSize(Alignment.BottomStart)
                .offset(x = animatedOffset)
                .width(animatedWidth)
        }


        /**
         * The conversion uses the density of the current composition.
         */
        @Composable
        private fun dpToPx(dp: Dp): Float = with(LocalDensity.current) { dp.toPx() }

        /**
         * This will check if the current configuration is Portrait
         */
        fun Context.isPortrait(): Boolean {
            // An orientation that is neither portrait nor landscape makes both this check and
            // isLandscape return false.
            return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        }

        /**
         * This will check if the current configuration is Landscape
         */
        fun Context.isLandscape(): Boolean {
            return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        }

        /**
         * This will rotate current window to Landscape
         */
        fun Context.rotateToLandscape() {
            (this as? Activity)?.let { activity ->
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }

        /**
         * This will rotate current window to Portrait
         */
        fun Context.rotateToPortrait() {
            (this as? Activity)?.let { activity ->
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }

        /**
         * The JVM names keep these plain functions from clashing with the extension functions,
         * which compile to the same signature taking a Context.
         */
        @JvmName("isPortraitOf") fun isPortrait(context: Context) = context.isPortrait()
        @JvmName("isLandscapeOf") fun isLandscape(context: Context) = context.isLandscape()
        @JvmName("rotateToPortraitOf") fun rotateToPortrait(context: Context) = context.rotateToPortrait()

    }
}
