/*
 * Picks a button background colour: transparent when inactive, otherwise a dark-mode or light-mode
 * theme colour chosen through the theme manager that localDataLayer supplies.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.sollario.peltato.enums.ThemeType
import com.sollario.peltato.hilt.localDataLayer
import com.sollario.peltato.ui.theme.ExtendedTheme

@Composable
fun getButtonBackgroundColour(
    isActive: Boolean,
    theme: ThemeType
): Color {
    val themeManager = localDataLayer.current?.getThemeManager()

    val isDarkMode = themeManager?.isDarkMode(theme)

    return if (isActive) {
        // If the data layer or theme manager is absent, isDarkMode is null and this falls to the
        // light colour.
        if (isDarkMode == true) {
            ExtendedTheme.colors.iconsColour
        } else {
            ExtendedTheme.colors.itemBackgroundColour
        }
    } else {
        Color.Transparent
    }
}
