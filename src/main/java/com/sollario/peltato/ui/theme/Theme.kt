/*
 * Builds the two Material 3 colour schemes that ExtendedTheme switches between. Each keeps the
 * library defaults except for the roles named here: dark gives black surfaces with white content,
 * and light gives PeltatoBlue surfaces with PeltatoBlueAlt content.
 */
package com.sollario.peltato.ui.theme

import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

val DarkColorScheme = darkColorScheme(
    primary = Color.Black,
    secondary = PurpleGrey80,
    tertiary = Pink80,
    surface = Color.Black,
    onSurface = Color.White,
    surfaceContainer = PeltatoBlue,
    surfaceContainerLow = Color.LightGray,
)

val LightColorScheme = lightColorScheme(
    primary = Purple40,
    onPrimaryContainer = lightText,
    secondary = PurpleGrey40,
    secondaryContainer = PeltatoBlueAlt,
    tertiary = Pink40,
    surface = PeltatoBlue,
    onSurface = PeltatoBlueAlt,
    onSurfaceVariant = PeltatoBlueAlt,
    surfaceContainer = PeltatoBlue,

)
