/*
 * Fixed 0xAARRGGBB colour constants; Theme.kt builds its dark scheme from some of the 80 tones and
 * its light scheme from the 40 tones.
 */
package com.sollario.peltato.ui.theme

import androidx.compose.ui.graphics.Color

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)

val PeltatoBlue = Color(0xFF007EC6)
val PeltatoBlueAlt = Color(0xFF81BEE3)


val lightText = Color(0xFFFFFFFF)
val darkText = Color(0xFF000000)

val DarkHighLight = Color(0xFF00FFFF)
val DarkSurface = Color(0xFF000000)
