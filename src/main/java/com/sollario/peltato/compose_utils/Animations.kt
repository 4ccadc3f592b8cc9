/*
 * Wraps Jetpack Compose animation APIs into reusable helpers on the companion object of
 * Animations, so callers use them without an instance. Visibility wrappers pass a visible flag and
 * content to AnimatedVisibility with preset enter and exit transitions. The click modifiers shrink
 * an element while a press is tracked through a remembered MutableInteractionSource. The two text
 * composables drive their own state from a LaunchedEffect that starts once they enter composition.
 */
package com.sollario.peltato.compose_utils

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale

class Animations {

    companion object {

        @Composable
        fun BottomBarAnimatedVisibilityWrapper(
            visible: Boolean,
            content: @Composable () -> Unit
        ) {
            // Both offset lambdas return the full height they receive, so the content slides in
            // from fully below its bounds and leaves the same way. remember keeps the same lambda
            // instances across recompositions.
            androidx.compose.animation.AnimatedVisibility(
                visible = visible,
                enter = androidx.compose.animation.slideInVertically(
                    initialOffsetY = remember { { it } }
                ),
                exit = androidx.compose.animation.slideOutVertically(
                    targetOffsetY = remember { { it } }
                ),
            ) {
                content()
            }
        }

        @Composable
        fun Modifier.animateVisibility(
            visible: Boolean,
            enter: EnterTransition = fadeIn() + slideInVertically(
                initialOffsetY = remember { { it } }
            ),
            exit: ExitTransition = fadeOut() + slideOutVertically(
                targetOffsetY = remember { { it } }
            )
        ): Modifier {
            // Chaining the empty Modifier companion gives back the receiver unchanged, so the Box
            // and the returned value share the caller's modifier chain.
            val animatedModifier = then(Modifier)

            // The Box that carries the chain is emitted at the call site, and it is the element
            // the enter and exit transitions animate. The returned modifier carries no animation
            // of its own.
            AnimatedVisibility(
                visible = visible,
                enter = enter,
                exit = exit
            ) {
                Box(modifier = animatedModifier)
            }

            return animatedModifier
        }

        @Composable
        fun Modifier.animatedClick(
            pressedScale: Float = 0.95f,
            duration: Int = 100,
            onClick: () -> Unit
        ): Modifier {
            val pressed = remember { mutableStateOf(false) }
            val interactionSource = remember { MutableInteractionSource() }
            val isPressed = interactionSource.collectIsPressedAsState()

            // The target drops to pressedScale while either flag is true and returns to 1f
            // otherwise, tweening over duration ms. With the defaults, a press tweens the scale
            // from 1f to 0.95f over 100 ms.
            val scale = animateFloatAsState(
                targetValue = if (pressed.value || isPressed.value) pressedScale else 1f,
                animationSpec = tween(durationMillis = duration),
                label = "ButtonScale"
            ).value

            // scale comes before clickable, so the touch area shrinks along with the visual.
            // indication = null removes the default ripple, which leaves the scale as the only
            // press feedback.
            return this
                .scale(scale)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {
                        pressed.value = true
                        onClick()
                        pressed.value = false
                    }
                )
        }

        fun Modifier.bounceClick(
            onClick: () -> Unit,
        ): Modifier = composed {
            val interactionSource = remember { MutableInteractionSource() }
            val isPressed = interactionSource.collectIsPressedAsState()
            val scale = animateFloatAsState(
                targetValue = if (isPressed.value) 0.9f else 1f
            ).value

            this
                .scale(scale)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClick
                )
        }


        // ===== Toggle Effects =====
        @Composable
        fun Modifier.toggleEffect(
            visible: Boolean,
            onToggle: () -> Unit
        ): Modifier {
            // composed gives each element its own animation state. The scale follows visible, 1f
            // when true and 0.9f when false, so the element stays shrunk while not visible. Clicks
            // call onToggle and keep the default indication.
            return composed {
                val scale = animateFloatAsState(
                    targetValue = if (visible) 1f else 0.9f
                ).value

                this
                    .scale(scale)
                    .clickable(onClick = onToggle)
            }
        }

        // ===== Full Screen Transitions =====
        @Composable
        fun AnimatedScreenTransition(
            visible: Boolean,
            content: @Composable () -> Unit
        ) {
            // New content slides in from the right, because the offset is the full width, and
            // leaves to the left through the negated width. It fades in both directions, and +
            // combines each slide with its fade.
            AnimatedVisibility(
                visible = visible,
                enter = slideInHorizontally(
                    initialOffsetX = remember { { it } }
                ) + fadeIn(),
                exit = slideOutHorizontally(
                    targetOffsetX = remember { { -it } }
                ) + fadeOut(),
            ) {
                content()
            }
        }


        @Composable
        fun FadeScaleScreenTransition(
            visible: Boolean,
            content: @Composable () -> Unit
        ) {
            // Enter grows the content from 90% to full size while fading in. Exit grows it on to
            // 110% while fading out. Every part runs for 500 ms.
            AnimatedVisibility(
                visible = visible,
                enter = fadeIn(
                    animationSpec = tween(500)
                ) + scaleIn(
                    animationSpec = tween(500),
                    initialScale = 0.9f
                ),
                exit = fadeOut(
                    animationSpec = tween(500)
                ) + scaleOut(
                    animationSpec = tween(500),
                    targetScale = 1.1f
                )
            ) {
                content()
            }
        }

        @Composable
        fun AnimatedFadeInText(text: String, delay: Int = 0) {
            val visible = remember { mutableStateOf(false) }

            // Keying on Unit runs the effect once per entry into composition, so later changes to
            // delay do not restart it. Even with a delay of 0, the fade runs, because visible
            // starts false in the first composition.
            LaunchedEffect(Unit) {
                // Show the text once the given delay (in milliseconds) has passed
                kotlinx.coroutines.delay(delay.toLong())
                visible.value = true
            }

            AnimatedVisibility(
                visible = visible.value,
                enter = fadeIn(animationSpec = tween(500))
            ) {
                Text(text = text)
            }
        }


        @Composable
        fun TypewriterText(
            text: String,
            delay: Long = 50L
        ) {
            val displayedText = remember { mutableStateOf("") }

            // Keyed on text, so a new string cancels the running loop and restarts it from empty.
            LaunchedEffect(text) {
                // Reveal the text one character at a time
                displayedText.value = ""
                // Each step shows one more character and then waits. For "Hi" with delay 50, it
                // shows "H", waits 50 ms, shows "Hi" and waits 50 ms. An empty text leaves the
                // display empty.
                for (index in text.indices) {
                    displayedText.value = text.substring(0, index + 1)
                    kotlinx.coroutines.delay(delay)
                }
            }

            // Reading displayedText here makes this Text recompose on each step of the loop.
            Text(text = displayedText.value)
        }
    }
}
