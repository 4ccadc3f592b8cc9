/*
 * Builds the landscape player's control strip from state that the caller owns. isPlaying and
 * videoProgress arrive as mutable state holders and are handed on to the child views. Every tap
 * and seek goes back out through the callbacks instead of being handled here. The caller decides
 * whether the swipe-up arrow is shown.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.Card

/**
 * Landscape playback row: play/pause, the seek bar with its time label, and the volume toggle, with the
 * swipe-up arrow under it when the caller asks for it.
 */
@Composable
fun PlaybackControls(
    isSwipeUpButtonVisible: Boolean,
    isPlaying: MutableState<Boolean>,
    onPlayPauseTapped: () -> Unit,
    isMuted: Boolean,
    onMuteToggle: () -> Unit,
    videoProgress: MutableLongState,
    videoDuration: Long,
    onSaveVideoProgress: (Long) -> Unit,
    updatePlayerSeekBar: (Long) -> Unit,
    card: Card
) {
    Column(modifier = Modifier.padding(horizontal = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Play/pause and volume get equal 0.1 weights, so the two end controls are sized
            // alike.
            PlayPauseButtonView(Modifier.weight(0.1f), isPlaying, onPlayPauseTapped)
            // The call builds the middle content and the trailing () draws it. this is the Row's
            // scope, which RowScope modifiers such as weight need.
            LandscapeVideoControllerRowContent(this, videoProgress, videoDuration, onSaveVideoProgress, updatePlayerSeekBar, card)()
            VolumeControlView(Modifier.weight(0.1f), isMuted, onMuteToggle)
        }
        // The arrow is only drawn here and has no click handler of its own.
        if (isSwipeUpButtonVisible) Image(painterResource(R.drawable.up_arrow_icon), contentDescription = "up_arrow_icon")
    }
}
