/*
 * Adds a press-and-release scale bounce to an element and makes it clickable without a ripple.
 * Each click starts a short shrink-and-restore animation on a remembered Animatable and calls the
 * caller's handler straight away, so the animation does not delay the handler.
 */
package com.sollario.peltato.compose_utils

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import kotlinx.coroutines.launch

fun Modifier.bounceClick(onClick: () -> Unit): Modifier = composed {
    val scale = remember { Animatable(1f) }
    val coroutineScope = rememberCoroutineScope()

    val interactionSource = remember { MutableInteractionSource() }

    this
        .scale(scale.value)
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = {
                coroutineScope.launch {
                    // Runs in the composition's coroutine scope so the click handler returns at
                    // once, and onClick below fires before the bounce ends.
                    scale.bounceClickAnimation()
                }
                onClick()
            },
        )
}

private suspend fun Animatable<Float, AnimationVector1D>.bounceClickAnimation() {
    val spec = tween<Float>(durationMillis = 50, easing = LinearEasing)
    animateTo(0.85f, spec)
    animateTo(1f, spec)
}
