/*
 * Hands playback from the local Brightcove view to a cast receiver when a session starts. The
 * source controller picks a source for the current video, CastMediaUtil turns the video and source
 * into MediaInfo, and the session's remote media client loads it.
 */
package com.sollario.peltato.ui.composables.brightcove

import com.brightcove.cast.util.CastMediaUtil
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener

/* Cast session listener that, once a session starts, pauses the local player
 * and loads its current video on the cast device with autoplay. All other
 * session events are ignored. */
internal class PlayerCastListener(
    private val playerView: BrightcoveExoPlayerVideoView,
) : SessionManagerListener<CastSession> {
  /**
   * The pause comes first, so the local view stops even when the session has no remote media
   * client and nothing gets loaded.
   */
  override fun onSessionStarted(session: CastSession, sessionId: String) {
    playerView.pause()
    val video = playerView.currentVideo
    val source = playerView.sourceController.selectSource(video)
    val mediaInfo = CastMediaUtil.toMediaInfo(video, source)
    val opts = MediaLoadOptions.Builder().setAutoplay(true).build()
    // remoteMediaClient can be null; the load is then skipped and the local player stays paused.
    val castMediaClient = session.remoteMediaClient
    if (castMediaClient != null) {
      castMediaClient.load(mediaInfo, opts)
    }
  }

  override fun onSessionEnded(session: CastSession, error: Int) = Unit

  override fun onSessionEnding(session: CastSession) = Unit

  override fun onSessionResumeFailed(session: CastSession, error: Int) = Unit

  override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) = Unit

  override fun onSessionResuming(session: CastSession, sessionId: String) = Unit

  override fun onSessionStartFailed(session: CastSession, error: Int) = Unit

  override fun onSessionStarting(session: CastSession) = Unit

  override fun onSessionSuspended(session: CastSession, reason: Int) = Unit
}
