/*
 * Renders a video title as large, extra-bold, start-aligned white text in latoFamily, and the
 * caller's modifier sets its size and placement.
 */
package com.sollario.peltato.ui.composables.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.sollario.peltato.ui.latoFamily

@Composable
fun VideoTitle(modifier: Modifier = Modifier, videoTitle: String) {
    // A title longer than three lines is cut off at the third line with an ellipsis, so the text
    // never grows taller than that.
    Text(
        text = videoTitle, modifier = modifier,
        color = Color.White,
        fontSize = 24.sp,
        fontWeight = FontWeight.ExtraBold,
        fontFamily = latoFamily,
        textAlign = TextAlign.Start,
        overflow = TextOverflow.Ellipsis,
        maxLines = 3
    )
}
