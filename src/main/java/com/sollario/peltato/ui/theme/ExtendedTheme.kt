package com.sollario.peltato.ui.theme

import androidx.compose.runtime.Composable
import com.sollario.peltato.enums.ThemeType
import com.sollario.peltato.ui.ExtendedColors
import com.sollario.peltato.ui.ExtendedTypographies
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.LocalExtendedTypographies

/**
 * Extends the default material theme to include some custom theme types
 */
object ExtendedTheme {
    /**
     * Each getter reads the composition local provided nearest above the caller, so it can only be
     * read from composable code.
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
