/*
 * Implements VideoController over a Brightcove player view, pairing each command with reports to
 * the MediaTracker held in shared Compose state and to ParselyTracking. The first play with an
 * OmnitureModel but no tracker sets up a tracking session whose callback stores the tracker and
 * then starts the player, while other plays start it directly. Casting clicks the MediaRouteButton
 * held in shared state.
 */
package com.sollario.peltato.ui.composables.brightcove

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.mediarouter.app.MediaRouteButton
import com.adobe.marketing.mobile.MediaTracker
import com.brightcove.player.model.Video
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.sollario.peltato.BrightCoveVideoHelper
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.tracking.ParselyTracking
import java.util.HashMap

internal class InternalVideoController(
    internal val omnitureModel: OmnitureModel?,
    internal val context: Context,
    internal val playerView: BrightcoveExoPlayerVideoView,
    internal val isVerticalVideo: Boolean,
    internal val autoPlay: Boolean,
    internal val videoDownloadHelper: BrightCoveVideoHelper,
    internal val brightCoveVideoId: String,
    internal val mediaTracker: MutableState<MediaTracker?>,
    internal val ccOn: State<Boolean>,
    internal val thumbnailUrl: String,
    internal val mediaRouteButtonRef: MutableState<MediaRouteButton?>,
) : VideoController {

  override fun play() {
    // mediaTracker is shared MutableState, so once the callback below stores a tracker, later
    // plays take the else branch. With a null omnitureModel, tracking is never set up here.
    if (mediaTracker.value == null && omnitureModel != null) {
      val videoView = playerView
      val video = videoView.currentVideo
      val isDownloaded = videoDownloadHelper.isVideoDownloaded(brightCoveVideoId)
      setupMediaTrackingSession(
        context,
        video,
        omnitureModel,
        isVerticalVideo,
        autoPlay,
        ccOn.value,
        isDownloaded,
        brightCoveVideoId,
      ) { tracker ->
        mediaTracker.value = tracker
        playerView.start()
        trackParselyVideoPlay(omnitureModel, brightCoveVideoId, thumbnailUrl)
      }
    } else {
      playerView.start()
    }
    // If the callback has not stored a tracker by this point, value is still null and this play
    // goes unreported here.
    mediaTracker.value?.trackPlay()
  }

  override fun pause() {
    playerView.pause()
    mediaTracker.value?.trackPause()
    ParselyTracking.trackVideoPause()
  }

  override fun onSeekBarChanged(progressValue: Long) {
    playerView.seekTo(progressValue)
    // Reporting a pause and then a play brackets the seek for the tracker, which is skipped when
    // no tracker exists.
    mediaTracker.value?.trackPause()
    mediaTracker.value?.trackPlay()
  }

  override fun onVideoMuted(isMuted: Boolean) {
    // The flag maps to volume 0.0f when muted or 100.0f otherwise, and is sent as a setVolume
    // event through the emitter rather than by a direct call.
    val data = HashMap<String, Any>()
    if (isMuted) {
      data["volume"] = 0.0f
    } else {
      data["volume"] = 100.0f
    }
    playerView.eventEmitter.emit("setVolume", data)
  }

  override fun setFullVideoFullScreen() {
    playerView.eventEmitter.emit("enterFullScreen")
  }

  override fun releasePlayerOnBackPress() {
    mediaTracker.value?.trackSessionEnd()
    ParselyTracking.resetVideoTracking()
    ParselyTracking.stopEngagement()
    releaseBrightCovePlayer(playerView)
  }

  override val currentVideo: Video? get() = playerView.currentVideo

  override fun screenCast() {
    mediaRouteButtonRef.value?.performClick()
  }
}
