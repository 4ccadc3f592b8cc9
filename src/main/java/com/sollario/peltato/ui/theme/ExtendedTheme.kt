/*
 * Resolves which theme applies and hands the matching colours, selected theme and preference
 * manager to the composables below it through composition locals. The ExtendedTheme object reads
 * those values back, so its getters return provided values only inside ExtendedTheme content and
 * fall back to each local's default outside it. The theme comes from an explicit argument if there
 * is one, else from the manager's saved value.
 */
package com.sollario.peltato.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import com.sollario.peltato.enums.ThemeType
import com.sollario.peltato.ui.ExtendedColors
import com.sollario.peltato.ui.ExtendedTypographies
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.LocalExtendedTypographies
import com.sollario.peltato.ui.darkExtendedColors
import com.sollario.peltato.ui.lightExtendedColors
import unnamed.ThemePreferenceManager

/**
 * Extends the default material theme to include some custom theme types
 */
object ExtendedTheme {
    /**
     * Composable getter, so it can read the nearest provided local; the same holds for the two
     * getters below.
     */
    val colors: ExtendedColors
        @Composable
        get() = LocalExtendedColors.current

    val typographies: ExtendedTypographies
        @Composable
        get() = LocalExtendedTypographies.current

    val selectedTheme: ThemeType
        @Composable
        get() = LocalSelectedTheme.current
}

/**
 * Static local: a new value recomposes the whole provided subtree. Outside any provider it reads
 * SYSTEM.
 */
val LocalSelectedTheme = staticCompositionLocalOf { ThemeType.SYSTEM }

/**
 * Null outside any ExtendedTheme; the composable then builds its own manager.
 */
val LocalThemeManager = staticCompositionLocalOf<ThemePreferenceManager?> { null }

/**
 * Provides the app's colours, typographies and selected theme to [content]. The theme is [themeType] when given,
 * else the one the user saved (ThemePreferenceManager); SYSTEM follows the device's dark mode.
 */
@Composable
fun ExtendedTheme(themeType: ThemeType? = null, content: @Composable () -> Unit) {
    val context = LocalContext.current
    // An outer ExtendedTheme's manager is reused, so nested themes share one. Otherwise a manager
    // is created once per composition via remember, from the application context so it does not
    // keep the current screen's context.
    val themeManager = LocalThemeManager.current ?: remember { ThemePreferenceManager(context.applicationContext) }
    // Until the flow emits, SYSTEM is assumed, so the first frame follows the device setting.
    val savedTheme by themeManager.themeFlow.collectAsState(initial = ThemeType.SYSTEM)
    // An explicit argument wins: ExtendedTheme(ThemeType.DARK) stays dark even if LIGHT was saved.
    val selectedTheme = themeType ?: savedTheme
    val dark = when (selectedTheme) {
        ThemeType.DARK -> true
        ThemeType.LIGHT -> false
        // Read during composition, so a change to the device's dark mode recomposes with the new
        // value.
        ThemeType.SYSTEM -> isSystemInDarkTheme()
    }
    // Re-providing themeManager lets descendants, including nested ExtendedTheme calls, reach the
    // same manager.
    CompositionLocalProvider(
        LocalExtendedColors provides if (dark) darkExtendedColors else lightExtendedColors,
        LocalSelectedTheme provides selectedTheme,
        LocalThemeManager provides themeManager,
    ) {
        // Uses Typography from Type.kt, not CustomTypography.
        MaterialTheme(colorScheme = if (dark) DarkColorScheme else LightColorScheme, typography = Typography, content = content)
    }
}
