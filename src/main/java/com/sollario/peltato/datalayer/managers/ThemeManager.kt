package com.sollario.peltato.datalayer.managers

import android.content.Context
import android.content.res.Configuration
import com.sollario.peltato.enums.ThemeType

/**
 * Tells whether a chosen theme shows dark: SYSTEM follows the device's night mode.
 */
class ThemeManager(private val context: Context) {
    fun isDarkMode(theme: ThemeType): Boolean = when (theme) {
        ThemeType.DARK -> true
        ThemeType.LIGHT -> false
        ThemeType.SYSTEM -> (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }
}
