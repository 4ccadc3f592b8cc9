/*
 * Shows the app-wide audio player as a Compose overlay inside a fragment. onCreateView returns a
 * ComposeView whose content reads visibility, the current audio and play state from
 * GlobalAudioPlayerState, and the expanded or mini mode and progress from AudioPlayerManager. User
 * actions go back to those same two objects. In expanded mode a near-transparent full-screen layer
 * sits under the player and minimises it on tap. The navigation callback is read only when the
 * expanded player's learn-more link is clicked, so a fragment without one ignores that click.
 */
package com.sollario.peltato.ui.audioplayer

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.fragment.app.Fragment
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.utilities.DeviceUtils

class GlobalAudioPlayerFragment : Fragment() {

    companion object {
        /**
         * Log tag for the debug messages written from the composable below.
         */
        const val TAG = "GlobalAudioPlayerFragment"

        /**
         * Leaves navigationCallback null, so the learn-more link does nothing until
         * setNavigationCallback is called.
         */
        fun newInstance() : GlobalAudioPlayerFragment{
            return GlobalAudioPlayerFragment()
        }

        /**
         * The callback goes into a plain field, not the arguments bundle. A fragment the framework
         * recreates through the no-argument constructor comes back without it.
         */
        fun newInstance(navigationCallback: AudioPlayerNavigationCallback) : GlobalAudioPlayerFragment {
            val fragment = GlobalAudioPlayerFragment()
            fragment.setNavigationCallback(navigationCallback)
            return fragment
        }
    }

    /**
     * Nullable: the learn-more handler calls it with a safe call, so null turns that click into a
     * no-op.
     */
    private var navigationCallback: AudioPlayerNavigationCallback? = null

    /**
     * Can be called after the view exists, because the field is read at click time, not at
     * composition.
     */
    fun setNavigationCallback(callback: AudioPlayerNavigationCallback) {
        navigationCallback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A ComposeView built on the fragment's context replaces any XML layout. The inflater and
        // container are not used.
        return ComposeView(requireContext()).apply {
            setContent {
                GlobalAudioPlayerFragmentContent()
            }
        }
    }

    /**
     * Nests the outer show/hide animation, the optional tap-to-minimise layer and the player box.
     * Only one of the mini or expanded player is the visible target, chosen by
     * AudioPlayerManager's UI state.
     */
    @Composable
    private fun GlobalAudioPlayerFragmentContent() {
        ExtendedTheme {
            // Keyed on isVisible, so these logs run again only when visibility flips. A change of
            // currentAudio alone does not restart the effect.
            LaunchedEffect(GlobalAudioPlayerState.isVisible) {
                Log.d(TAG, "Audio player visibility: ${GlobalAudioPlayerState.isVisible}")
                Log.d(TAG, "Current audio: ${GlobalAudioPlayerState.currentAudio}")
            }

            // Animate visibility
            AnimatedVisibility(
                visible = GlobalAudioPlayerState.isVisible,
                enter = slideInVertically(
                    animationSpec = tween(300),
                    initialOffsetY = { it }
                ) + fadeIn(
                    animationSpec = tween(300)
                ),
                exit = slideOutVertically(
                    animationSpec = tween(600),
                    targetOffsetY = { it }
                ) + fadeOut(
                    animationSpec = tween(700)
                )
            ) {
                // AnimatedVisibility keeps this content composed while its exit runs. This log and
                // the reads below can keep running until the 600 ms slide and 700 ms fade both
                // finish.
                Log.d(TAG, "Rendering audio player overlay")
                val context = LocalContext.current
                // isTablet is read once here and used twice: for the player's alignment and for
                // whether the mini player may expand.
                val isTablet = DeviceUtils.isTablet(context)
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) { // ✅ Take full screen
                    // ✅ Full-screen background overlay for tap-to-minimise while the player is expanded
                    if (AudioPlayerManager.getCurrentPLayerUIState() == AudioPlayerUIState.EXPANDED_PLAYER) {
                        // Composed only in EXPANDED_PLAYER mode. The 0.01 alpha black fill keeps
                        // it nearly invisible, and indication = null gives the tap no ripple. Its
                        // zIndex of 0 keeps it under the player box.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.Black.copy(alpha = 0.01f))
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = {
                                        GlobalAudioPlayerState.minimiseAudioPlayer()
                                    }
                                )
                                .zIndex(0f) // ✅ Background is at the bottom
                        )
                    }
                    // Padded 16 dp on three sides and by a separate bottom-margin resource.
                    // Content sits bottom-right on tablets and bottom-centre on other devices.
                    // zIndex 1 draws it above the tap layer.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(
                                start = dimensionResource(R.dimen.dp_16),
                                top = dimensionResource(R.dimen.dp_16),
                                end = dimensionResource(R.dimen.dp_16),
                                bottom = dimensionResource(R.dimen.audio_player_bottom_margin_on_other_activity)
                            )
                            .zIndex(1f),
                        contentAlignment = if (isTablet) Alignment.BottomEnd else Alignment.BottomCenter
                    ) { // ✅ Proper margin
                        // When currentAudio is null, no player is drawn even while isVisible is
                        // true. In expanded mode only the invisible tap layer is left.
                        GlobalAudioPlayerState.currentAudio?.let { audio ->
                            // Expanded player animation
                            AnimatedVisibility(
                                visible = AudioPlayerManager.getCurrentPLayerUIState() == AudioPlayerUIState.EXPANDED_PLAYER,
                                enter = expandVertically(
                                    animationSpec = tween(300),
                                    expandFrom = Alignment.Bottom
                                ) + fadeIn(
                                    animationSpec = tween(300)
                                ),
                                exit = shrinkVertically(
                                    animationSpec = tween(300),
                                    shrinkTowards = Alignment.Bottom
                                ) + fadeOut(
                                    animationSpec = tween(300)
                                )
                            ) {
                                // Progress is fetched from AudioPlayerManager on each composition
                                // of this block. Minimise, replay and speed pass their lambda
                                // argument straight through. Replay's value becomes the new
                                // progress via onSetAudioProgressChanged.
                                ExpandableAudioPlayer(
                                    audio = audio,
                                    isPlaying = GlobalAudioPlayerState.isPlaying,
                                    progress = AudioPlayerManager.getCurrentProgress(),
                                    onAudioPlayerPlay = { AudioPlayerManager.togglePlayPause() },
                                    onMinimiseIconClicked = {
                                        GlobalAudioPlayerState.minimiseAudioPlayer(
                                            it
                                        )
                                    },
                                    onReplayIconClicked = {
                                        AudioPlayerManager.onSetAudioProgressChanged(
                                            it
                                        )
                                    },
                                    onAudioLearnMoreLinkClicked = {
                                        navigationCallback?.navigateToAutomatedNarrationScreen()
                                    },
                                    onSpeedIconClicked = { AudioPlayerManager.onSetAudioSpeedChanged(it) }

                                )
                            }

                            // Both players sit in the same Box, and each is gated on an exact
                            // state match. While switching modes, the old player's exit and the
                            // new one's enter overlap. The mini player's 200 ms fade is shorter
                            // than the expanded player's 300 ms resize.
                            AnimatedVisibility(
                                visible = AudioPlayerManager.getCurrentPLayerUIState() == AudioPlayerUIState.MINI_PLAYER,
                                enter = fadeIn(animationSpec = tween(200)),
                                exit = fadeOut(animationSpec = tween(200))
                            ) {
                                // Mini player
                                MiniAudioPlayer(
                                    audio = audio,
                                    isPlaying = GlobalAudioPlayerState.isPlaying,
                                    progress = AudioPlayerManager.getCurrentProgress(),
                                    onAudioPlayerClose = { GlobalAudioPlayerState.hideAudioPlayer() },
                                    onAudioPlayerPlay = { AudioPlayerManager.togglePlayPause() },
                                    onAudioPlayerExpand = {
                                        if (isTablet || UiUtil.isPortrait(context)) { // expand only on tablets or in portrait
                                            // On a phone in landscape the expand tap is ignored,
                                            // and the mini player stays as it is.
                                            GlobalAudioPlayerState.expandAudioPlayer(
                                                it
                                            )
                                        }
                                    }
                                )
                            }
                        }

                    }

                }

            }
        }

    }

}
