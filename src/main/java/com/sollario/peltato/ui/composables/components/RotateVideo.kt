/*
 * Shows a rotate icon that turns half a circle once, with a white caption under it. A remembered
 * Animatable holds the angle, a one-time effect drives it from 0 to 180 degrees, and the Image
 * reads it every frame.
 */
package com.sollario.peltato.ui.composables.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable
import com.sollario.peltato.R
import com.sollario.peltato.ui.latoFamily

@Composable
fun RotateVideo(modifier: Modifier = Modifier) {

    // remember keeps this Animatable across recompositions, so the angle restarts at 0 only if the
    // composable leaves and re-enters composition.
    val rotation = remember { Animatable(0f) }

    // Smoothly rotate from 0 to 180 and stop
    LaunchedEffect(Unit) {
        // animateTo suspends until 180 is reached; with LinearEasing the angle grows evenly, e.g.
        // 90 degrees at 500 ms. Leaving composition cancels it mid-turn.
        rotation.animateTo(
            targetValue = 180f,
            animationSpec = tween(
                durationMillis = 1000, // adjust for speed (1 second)
                easing = LinearEasing
            )
        )
        // stops automatically at 180°
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
    ) {
        // Reading rotation.value makes this recompose each frame; rotate turns the drawing about
        // its centre without changing layout size.
        Image(
            painter = painterResource(R.drawable.rotate_icon),
            contentDescription = "Rotate Icon",
            modifier = Modifier.rotate(rotation.value)
        )

        Text(
            text = "Rotate for full screen",
            modifier = Modifier.padding(top = 4.dp),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = latoFamily,
            textAlign = TextAlign.Center
        )
    }
}
