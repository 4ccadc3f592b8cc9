/*
 * Runs a Media3 media session service that owns a single ExoPlayer set up for spoken audio.
 * onCreate builds the player and the session, and onGetSession hands that session to any
 * controller that connects. Tapping the session opens the app's launch activity through a pending
 * intent. When the task is swiped away, the service clears the shared player state through
 * AudioPlayerManager, empties the player and stops itself. onDestroy releases the player before
 * the session and drops the reference.
 */
package com.sollario.peltato.ui.audioplayer

import android.app.PendingIntent
import android.content.Intent
import android.util.Log
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.sollario.peltato.utilities.Utils

@OptIn(UnstableApi::class)
class AudioPlaybackService : MediaSessionService() {

    companion object{
        const val TAG = "AudioPlaybackService"
    }

    private var mediaSession: MediaSession? = null
    private lateinit var player: ExoPlayer

    /**
     * Must succeed before onGetSession can return a session. Passing true with the audio
     * attributes lets ExoPlayer manage audio focus itself, and noisy handling pauses playback when
     * output becomes noisy, such as headphones being unplugged.
     */
    private fun initializeSessionAndPlayer() {
        player = ExoPlayer.Builder(this)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(C.AUDIO_CONTENT_TYPE_SPEECH)
                    .setUsage(C.USAGE_MEDIA)
                    .build(),
                true
            )
            .setHandleAudioBecomingNoisy(true)
            .build()

        // Create a pending intent to launch the main activity when notification is tapped
        val intent = packageManager.getLaunchIntentForPackage(Utils.getBundleId(this) ?: "com.sollario.peltato") 
        // Request code 0 with FLAG_UPDATE_CURRENT means every creation updates the same pending
        // intent rather than adding another one. FLAG_IMMUTABLE keeps receivers from changing the
        // wrapped launch intent.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, 
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Configure media session with the launch activity
        mediaSession = MediaSession.Builder(this, player)
            .setSessionActivity(pendingIntent)
            .build()
    }

    override fun onCreate() {
        super.onCreate()
        // A failure here is only logged, so mediaSession stays null and onGetSession returns null
        // to every controller.
        try {
            initializeSessionAndPlayer()
            Log.d(TAG, "Service initialization completed successfully")
        } catch (e: Exception) {
            Log.e(TAG, "Error during service initialization", e)
        }
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        Log.d(TAG, "Service onTaskRemoved called..")
        try {
            // Stop audio playback through the audio player manager
            AudioPlayerManager.stopAudioPlayback()

            // Additional cleanup for ExoPlayer
            if (::player.isInitialized) {
                // The isInitialized guard covers a failed onCreate, where the lateinit player was
                // never assigned. stop followed by clearMediaItems leaves the player idle with an
                // empty playlist.
                player.stop()
                player.clearMediaItems()
            }

            // Stop foreground service
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        } catch (e: Exception) {
            Log.e(TAG, "Error during onTaskRemoved", e)
        }

        // Called outside the try, so the superclass still sees the removal even if cleanup threw.
        super.onTaskRemoved(rootIntent)
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onDestroy() {
        mediaSession?.run {
            // Inside run, release() refers to the session, so the player is released before the
            // session that wraps it. If initialization failed and mediaSession is null, nothing is
            // released.
            player.release()
            release()
            mediaSession = null
        }
        super.onDestroy()
    }
}
