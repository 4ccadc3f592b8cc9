package com.sollario.peltato.ui.shared

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Draws a thin circular progress ring from a whole-number percentage, centered in a box that the
 * caller sizes.
 */
@Composable
fun ProgressIcon(modifier: Modifier = Modifier, progress: Int, color: Color = Color.White) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // Dividing by the float 100 maps the percentage to the 0..1 fraction, so 45 gives 0.45,
        // whereas integer division would give 0.
        CircularProgressIndicator(
            progress = { progress / 100f },
            modifier = Modifier.fillMaxSize(),
            color = color,
            strokeWidth = 2.dp,
            trackColor = Color.Transparent
        )
    }
}
