/*
 * Shows a duration string as white text inside a Box whose size and placement come wholly from the
 * caller's modifier.
 */
package com.sollario.peltato.ui.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.sollario.peltato.ui.composables.components.Components3Text

@Composable
fun VideoTimer(
    videoDuration: String,
    index: Int,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier) {
        // The text is always white, whatever the theme.
        Components3Text(text = videoDuration, color = Color.White)
    }
}
