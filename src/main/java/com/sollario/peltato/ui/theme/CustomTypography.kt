/*
 * Declares a Material 3 Typography that sets only bodyLarge (16sp text on a 24sp line, 0.5sp
 * tracking), so every other text style keeps the library default.
 */
package com.sollario.peltato.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

private val lineHeightMultiplier = 1.15
val CustomTypography = Typography(
        bodyLarge = TextStyle(
                fontFamily = FontFamily.Default,
                fontWeight = FontWeight.Normal,
                fontSize = 16.sp,
                lineHeight = 24.sp,
                letterSpacing = 0.5.sp
        )
)
