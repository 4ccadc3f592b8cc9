/*
 * Draws an overlay that fades in and out over 300 ms as isControlsVisible changes. With
 * loadMwTransition true, it fills its parent with a vertical gradient from black to transparent.
 * Otherwise it shows the rectangle drawable at full width and 100 dp high.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.sollario.peltato.R

@Composable
fun VideoGradientView(
    loadMwTransition: Boolean,
    isControlsVisible: Boolean
) {
    // Switching the flag replaces one AnimatedVisibility with the other rather than animating
    // between them, so the change of overlay style is not faded.
    if(loadMwTransition){
        AnimatedVisibility(
            visible = isControlsVisible,
            enter = fadeIn(animationSpec = tween(300)),
            exit = fadeOut(animationSpec = tween(300))
        ) {
            // The gradient runs from top to bottom, starting at 65 percent opaque black and ending
            // fully transparent, which darkens the upper part of the area.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                Color.Black.copy(alpha = .65f),
                                Color.Transparent
                            )
                        )
                    )
            )
        }
    } else {
        AnimatedVisibility(
            visible = isControlsVisible,
            enter = fadeIn(animationSpec = tween(300)),
            exit = fadeOut(animationSpec = tween(300))
        ) {
            // The empty content description gives the image no spoken label for accessibility
            // services.
            Image(
                painter = painterResource(id = R.drawable.rectangle),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(100.dp)
            )
        }
    }
}
