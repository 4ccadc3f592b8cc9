/*
 * Draws a light grey placeholder rectangle whose height follows a 9:16 portrait shape based on the
 * screen width, then adds an 8dp gap.
 */
package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun PortraitMediaItemHolder() {
    val aspectRatio: Float = 9f / 16f
    val padding: Dp = 36.dp
    val configuration = LocalConfiguration.current

    val availableWidth = configuration.screenWidthDp.dp - padding
    // The height is the available width divided by 9/16, which is width × 16/9. On a 360dp screen,
    // 360 − 36 = 324dp, and the height is 576dp.
    val calculatedHeight = availableWidth / aspectRatio

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(calculatedHeight)
            .background(Color.LightGray) // this renders the rectangle

    ) {

    }
    // Adds 8dp of space below the rectangle in the caller's layout.
    Spacer(modifier = Modifier.height(8.dp))
}
