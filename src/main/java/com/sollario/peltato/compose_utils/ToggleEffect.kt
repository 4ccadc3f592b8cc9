/*
 * Makes an element clickable and pulses its scale whenever the caller's toggled state changes. A
 * click only reports the toggle, and the pulse plays once the caller passes a new isToggled value
 * back in.
 */
package com.sollario.peltato.compose_utils

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import kotlinx.coroutines.launch

fun Modifier.toggleEffect(
    isToggled: Boolean,
    onToggle: () -> Unit
): Modifier = composed {
    val scale = remember { Animatable(1f) }
    val coroutineScope = rememberCoroutineScope()

    // Keyed on isToggled, so it also runs on first composition; each pulse goes to 1.2 and back in
    // 100 ms steps, 200 ms in all.
    LaunchedEffect(isToggled) {
        coroutineScope.launch {
            scale.animateTo(1.2f, animationSpec = tween(100))
            scale.animateTo(1f, animationSpec = tween(100))
        }
    }

    val interactionSource = remember { MutableInteractionSource() }

    this
        .scale(scale.value)
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = { onToggle() }
        )
}
