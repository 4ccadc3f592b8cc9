/*
 * Draws a video's duration as bold white text on a translucent dark-gray badge, and draws nothing
 * when no text is given. The string is shown exactly as passed in, with no parsing or formatting,
 * so callers must supply it ready to display.
 */
package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.peltato.ui.latoFamily

@Composable
fun VideoDurationDisplay(
    timeString: String? = null
) {
    // Nothing is shown for a missing or empty duration
    timeString?.takeIf { it.isNotEmpty() }?.let {
        // The background comes before the padding in the chain, so the gray fill also covers the
        // 8dp side and 4dp top and bottom insets around the text.
        Box(
            modifier = Modifier
                .background(
                    color = Color.DarkGray.copy(alpha = 0.6f)
                )
                .padding(start = 8.dp, end = 8.dp, top = 4.dp, bottom = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = it,
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = latoFamily,
                textAlign = TextAlign.Center,
                lineHeight = 14.sp
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewDigitalClockDisplay() {
    // Passing null takes the empty branch, so this preview renders nothing visible.
    VideoDurationDisplay(null)
}
