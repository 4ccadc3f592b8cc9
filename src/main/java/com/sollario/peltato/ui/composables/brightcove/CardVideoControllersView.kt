/*
 * Builds the control bar under a video card: a play/pause button, a progress slider with either a
 * duration label or a live badge beneath it, a mute toggle and a fullscreen button. The bar keeps
 * no state of its own. It reads playback state from the caller and passes every callback unchanged
 * to the child views.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.sollario.peltato.R
import com.sollario.peltato.ui.theme.ExtendedTheme

/**
 * Reading videoProgress.value in this scope means each progress update recomposes the slider and
 * the duration label. isPlaying is passed on as the MutableState itself, not its value.
 */
@Composable
fun CardVideoControllerView(
    isPlaying: MutableState<Boolean>,
    videoProgress: State<Long>,
    videoDuration : Long,
    isMuted : Boolean,
    live : Boolean,
    saveVideoProgress : (progress : Long) -> Unit,
    updatePlayerState : (progress : Long) -> Unit,
    onMuteToggle : () -> Unit,
    onPlayPauseVideoTapped : () -> Unit,
    onFullScreenTapped : () -> Unit,
) {

    // The weights 0.1, 0.8 and 0.1 split the width left after the unweighted volume control is
    // measured at its own size. For example, with 300dp free, the play button, slider column and
    // fullscreen button get 30dp, 240dp and 30dp.
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        //Play / Pause Button
        PlayPauseButtonView(
            isPlaying = isPlaying,
            onPlayPauseTapped = onPlayPauseVideoTapped,
            modifier = Modifier
                .weight(0.1f)
                .padding(bottom = 18.dp)
        )

        //Slider and Duration
        Column(
            modifier = Modifier
                .weight(0.8f)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
            ) {

            // Turning off Material3's minimum touch-target enforcement stops the slider being
            // padded out to the default interactive size, which keeps the slider and label stacked
            // tightly.
            CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false){
                //Slider for video progress
                SliderView( videoProgress.value, videoDuration, saveVideoProgress, updatePlayerState)


                //Video Duration in text, or a live badge when video is live
                val modifier = Modifier.align(Alignment.End)

                if(live){
                    // clip comes before background so the grey fill is cut to the rounded corners;
                    // in the reverse order the fill would keep square corners.
                    LiveDurationView(
                        modifier = modifier.clip(RoundedCornerShape(dimensionResource(R.dimen.rounded_corner_dp_4)))
                            .background(ExtendedTheme.colors.liveVideoGrey)
                    )
                } else {
                    // The same end-aligned modifier is reused here, so both the badge and the
                    // duration text sit at the right edge of the column.
                    DurationView(modifier, videoProgress.value, videoDuration)
                }
            }

        }

        // Volume Control (Mute) Box
        VolumeControlView(
            isMuted = isMuted,
            onMuteToggle = onMuteToggle,
            modifier = Modifier.padding(bottom = 24.dp)
        )

        // Full Screen Button
        FullScreenButton(
            onFullScreenTapped = onFullScreenTapped,
            modifier = Modifier
                .weight(0.1f)
                .padding(bottom = 16.dp)
        )
    }
}
