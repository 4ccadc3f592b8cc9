/*
 * Renders a floating audio player over the screen and shows or hides it with
 * GlobalAudioPlayerState.isVisible. It switches between an expanded and a mini player based on
 * AudioPlayerManager.currentPLayerUIState, and sends play, seek, speed, minimise, expand and close
 * actions back to those two objects. While the expanded player is up, a nearly invisible
 * full-screen layer beneath it minimises the player on any outside tap. Padding, alignment and
 * whether expanding is allowed depend on tablet versus phone and on orientation.
 */
package com.sollario.peltato.ui.audioplayer

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.navigation.NavHostController
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.navigation.navobject.AutomatedNarrationNavigation
import com.sollario.peltato.navigation.navobject.navigateToAutomatedNarrationScreen
import com.sollario.utilities.DeviceUtils

@Composable
fun GlobalAudioPlayerOverlay(
    navController: NavHostController
) {
    // Navigates only when there is no current destination, no route, or a route that does not
    // contain the simple class name of AutomatedNarrationNavigation. This keeps a second copy of
    // the narration screen off the back stack when the link is tapped while already on that
    // screen.
    val onAudioLearnMoreLinkClicked = { url: String ->
        val currentDestination = navController.currentDestination

        // Check if current route contains the class name
        val currentRoute = currentDestination?.route
        if (currentDestination == null || currentRoute == null || !currentRoute.contains(
                AutomatedNarrationNavigation::class.simpleName.toString()
            )
        ) {
            navController.navigateToAutomatedNarrationScreen()
        }
    }
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // Device class is read once per composition and reused below for horizontal padding, alignment
    // and the mini player's expand rule.
    val isTablet = if (DeviceUtils.isTablet(context)) true else false
    // Tablets get the wider dp_42 inset on both sides and phones get dp_16, in either orientation.
    val startEndPadding = when {
        isTablet -> dimensionResource(id = R.dimen.dp_42)
        else -> dimensionResource(id = R.dimen.dp_16)
    }
    // True only for a phone held sideways; a tablet in landscape stays false, so tablets keep
    // their own padding and alignment path.
    val isPhoneLayoutInLandscape =
        !isTablet && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Drives the outer AnimatedVisibility. Entry slides up by the content's full height with a 300
    // ms fade; exit slides down over 600 ms while fading over 700 ms, so the fade is still running
    // after the slide finishes.
    val isPlayerVisible = GlobalAudioPlayerState.isVisible

    // Full-size container for the overlay
    AnimatedVisibility(
        visible = isPlayerVisible,
        enter = slideInVertically(
            animationSpec = tween(300, delayMillis = 0), initialOffsetY = { it }) +
                fadeIn(animationSpec = tween(300, delayMillis = 0)),
        exit = slideOutVertically(
            animationSpec = tween(600, delayMillis = 0), targetOffsetY = { it }) +
                fadeOut(animationSpec = tween(700, delayMillis = 0))
    ) {
        // Stacks two full-size layers, the tap catcher and the player container, ordered by
        // zIndex.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {

            // Tap-outside detector for expanded player dismissal
            if (AudioPlayerManager.currentPLayerUIState == AudioPlayerUIState.EXPANDED_PLAYER) {
                // Remembered so the same interaction source survives recompositions; passing
                // indication = null means the tap shows no ripple.
                val interactionSource = remember { MutableInteractionSource() }
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.01f),) // minimal alpha so we can click entire bounds without feedback
                        .clickable(
                            interactionSource = interactionSource, indication = null
                        ) {
                            // Uses the no-argument minimise, unlike the minimise icon below, which
                            // passes the current audio.
                            GlobalAudioPlayerState.minimiseAudioPlayer()
                        }
                        .zIndex(0f) // sits below the player content
                )
            }

            // A landscape phone sits dp_48 above the bottom edge; every other case uses
            // audio_player_bottom_margin.
            val playerPadding =  when {
                isPhoneLayoutInLandscape -> dimensionResource(id = R.dimen.dp_48)
                else -> dimensionResource(R.dimen.audio_player_bottom_margin)
            }

            // Tablets and landscape phones pin the player to the bottom end corner, while portrait
            // phones center it at the bottom. BottomEnd follows layout direction, so it moves to
            // the left in right-to-left layouts.
            val alignment = when {
                isTablet -> Alignment.BottomEnd
                isPhoneLayoutInLandscape -> Alignment.BottomEnd
                else -> Alignment.BottomCenter
            }

            // Player content aligned per device

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        start = startEndPadding,
                        top = 0.dp,
                        end = startEndPadding,
                        bottom =  playerPadding
                    )
                    .zIndex(1f), // sits above the tap detector
                contentAlignment = alignment
            ) {
                // When currentAudio is null the container draws nothing, even though the outer
                // overlay may be visible.
                GlobalAudioPlayerState.currentAudio?.let { audioData ->
                    // Expanded (or transitional) player UI
                    AnimatedVisibility(
                        visible = AudioPlayerManager.currentPLayerUIState == AudioPlayerUIState.EXPANDED_PLAYER,
                        enter = expandVertically(
                            animationSpec = tween(300), expandFrom = Alignment.Bottom
                        ) + fadeIn(animationSpec = tween(300)),
                        exit = shrinkVertically(
                            animationSpec = tween(300), shrinkTowards = Alignment.Bottom
                        ) + fadeOut(animationSpec = tween(300))
                    ) {
                        // Expanded and mini players are siblings inside one Box, so during a
                        // switch both can be briefly on screen: the expanded one shrinks toward
                        // the bottom over 300 ms while the mini one fades in over 200 ms. Progress
                        // is read from AudioPlayerManager at composition time.
                        ExpandableAudioPlayer(
                            audio = audioData,
                            isPlaying = GlobalAudioPlayerState.isPlaying,
                            progress = AudioPlayerManager.getCurrentProgress(),
                            onAudioPlayerPlay = { AudioPlayerManager.togglePlayPause() },
                            onMinimiseIconClicked = { audio -> GlobalAudioPlayerState.minimiseAudioPlayer(audio) },
                            onReplayIconClicked = { progress ->
                                AudioPlayerManager.onSetAudioProgressChanged(
                                    progress
                                )
                            },
                            onAudioLearnMoreLinkClicked = onAudioLearnMoreLinkClicked,
                            onSpeedIconClicked = { speed ->
                                AudioPlayerManager.onSetAudioSpeedChanged(speed)
                            },
                        )
                    }

                    // Mini player UI (collapsed state)
                    AnimatedVisibility(
                        visible = AudioPlayerManager.currentPLayerUIState == AudioPlayerUIState.MINI_PLAYER,
                        enter = fadeIn(animationSpec = tween(200)),
                        exit = fadeOut(animationSpec = tween(200))
                    ) {
                        // Close hides the whole overlay rather than minimising it. Expand works
                        // only on a tablet or a portrait phone. For example, on a phone in
                        // landscape, tapping expand leaves the mini player as it is.
                        MiniAudioPlayer(
                            audio = audioData,
                            isPlaying = GlobalAudioPlayerState.isPlaying,
                            progress = AudioPlayerManager.getCurrentProgress(),
                            onAudioPlayerClose = { GlobalAudioPlayerState.hideAudioPlayer() },
                            onAudioPlayerPlay = { AudioPlayerManager.togglePlayPause() },
                            onAudioPlayerExpand = { audio ->
                                if (isTablet || UiUtil.isPortrait(context))
                                    GlobalAudioPlayerState.expandAudioPlayer(audio)
                            }
                        )
                    }
                }
            }
        }
    }
}
