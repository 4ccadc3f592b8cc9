/*
 * Chooses a button's text colour from the theme setting, where the inverse colour is returned only
 * when isInverse is true and the effective mode is dark. For SYSTEM, the dark or light decision
 * comes from the device configuration rather than from the app's stored preference.
 */
package com.sollario.peltato.ui.screen

import android.content.Context
import android.content.res.Configuration
import android.util.Log

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.sollario.peltato.enums.ThemeType
import com.sollario.peltato.ui.theme.ExtendedTheme

@Composable
fun getButtonTextColour(
    context: Context,
    isInverse:Boolean,
    theme: ThemeType
): Color {
    return when (theme) {
        ThemeType.SYSTEM -> {
            // Masking keeps only the night-mode bits of uiMode, so other mode flags cannot change
            // which branch matches.
            when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_NO -> {
                    Log.w("DARKMOD-CHECK", "NO")
                    ExtendedTheme.colors.simpleTextColour
                }

                Configuration.UI_MODE_NIGHT_YES -> {
                    Log.w("DARKMOD-CHECK", "YES")
                    if (!isInverse)
                        ExtendedTheme.colors.simpleTextColour
                    else ExtendedTheme.colors.simpleTextColourInverse
                }

                else -> {
                    // An undefined night mode falls back to the normal text colour, the same as
                    // light.
                    ExtendedTheme.colors.simpleTextColour
                }
            }
        }

        ThemeType.DARK -> {
            if (!isInverse)
                ExtendedTheme.colors.simpleTextColour
            else ExtendedTheme.colors.simpleTextColourInverse
        }

        // Light mode ignores isInverse entirely.
        ThemeType.LIGHT -> {
            ExtendedTheme.colors.simpleTextColour
        }
    }
}
