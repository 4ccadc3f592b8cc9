/*
 * Draws an up-arrow image followed by a bold white swipe-up hint, emitted straight into whatever
 * layout the caller places them in.
 */
package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.ui.latoFamily

@Composable
fun SwipeUpVideoController(modifier: Modifier) {
    // The caller's modifier is not applied here; the arrow only wraps its drawable size, so its
    // position comes from the caller's layout alone.
    Image(
        painter = painterResource(id = R.drawable.up_arrow_icon),
        contentDescription = "up_arrow_icon",
        modifier = Modifier.wrapContentSize()
    )
    Text(
        text = "swipe up for more videos",
        modifier = modifier,
        color = Color.White,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = latoFamily,
        textAlign = TextAlign.Start
    )
}
