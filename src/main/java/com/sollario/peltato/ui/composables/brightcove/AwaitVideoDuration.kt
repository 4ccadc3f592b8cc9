package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.runtime.MutableLongState
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.sollario.peltato.utilities.VideoPositionManager
import kotlinx.coroutines.delay

/* After a short delay, publishes the video duration and seeks the player
 * to the saved position for this video, if there is one. */
suspend fun awaitVideoDuration(
  onVideoDurationSet: (Long) -> Unit,
  duration: Int,
  videoDuration: MutableLongState,
  videoPositionManager: VideoPositionManager,
  brightCoveVideoId: String,
  playerView: BrightcoveExoPlayerVideoView,
) {
    // delay is cancellable; cancelling during these 100 ms skips both the duration update and the
    // seek.
    delay(100)
    onVideoDurationSet(duration.toLong())
    videoDuration.longValue = duration.toLong()

    val resumePosition = videoPositionManager.getSavedVideoPosition(brightCoveVideoId)
    // A saved position of 0 or below causes no seek, and the player stays where it is.
    if (resumePosition > 0) {
      playerView.seekTo(resumePosition)
    }
}
