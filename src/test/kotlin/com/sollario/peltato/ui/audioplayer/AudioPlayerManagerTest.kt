package com.sollario.peltato.ui.audioplayer

import com.sollario.peltato.StartProgram
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.model.article.AudioData
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/** The global audio player: AudioPlayerManager -> AudioServiceManager -> MediaController -> AudioPlaybackService. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioPlayerManagerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private var service: AudioPlaybackService? = null

    @After
    fun closePlayer() {
        AudioPlayerManager.stopAudioPlayback()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        forgetServiceManager()
        service?.sessions?.forEach { it.release() }
    }

    /** The service manager is a process-wide singleton holding the application (and controller) it was made with. */
    private fun forgetServiceManager() {
        AudioServiceManager.getInstance(app).release()
        AudioServiceManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /** A silent 16-bit mono PCM WAV file of the given length. */
    private fun wavFile(seconds: Int): File {
        val samples = 8000 * seconds
        val wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        return File(app.cacheDir, "narration.wav").apply { writeBytes(wav.array()) }
    }

    /** The player's own thread runs in wall time: up to thirty seconds of it (a loaded machine), in 50 ms steps of the main looper. */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.nanoTime() + 30_000_000_000L
        while (!condition() && System.nanoTime() < end) {
            StartProgram.runLooper(50)
            Thread.sleep(10)
        }
    }

    @Test
    fun playsPausesAndSeeksTenSecondsEachWay() {
        // the MediaController binds to the manifest's AudioPlaybackService
        forgetServiceManager()
        val service = Robolectric.buildService(AudioPlaybackService::class.java).create().get().also { service = it }
        val bind = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, AudioPlaybackService::class.java.name)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            bind, ComponentName(app, AudioPlaybackService::class.java), service.onBind(bind)
        )
        AudioPlayerManager.initialize(app)

        AudioPlayerManager.showAudioPlayer(AudioData(audioUrl = Uri.fromFile(wavFile(600)).toString(), contentAccess = "full"))
        // Robolectric's audio track counts each write as played at once: the player renders all it has loaded in one
        // step, then plays on or waits for data as the loader's thread happens to run. So this follows what the
        // manager asks of the service's player (playWhenReady, seek position), not its moment-to-moment isPlaying.
        idleUntil { service.sessions.singleOrNull()?.player?.playWhenReady == true && AudioPlayerManager.getAudioDuration() == 600_000L }
        val player = service.sessions.single().player
        assertTrue(AudioPlayerManager.isVisible())
        assertEquals(600_000L, AudioPlayerManager.getAudioDuration())

        // the button follows the UI's flag: pause while it shows playing, play while it shows paused
        GlobalAudioPlayerState.isPlaying = true
        AudioPlayerManager.togglePlayPause()
        idleUntil { !player.playWhenReady }
        assertFalse(player.playWhenReady)

        AudioPlayerManager.updateProgress(5_000L)
        AudioPlayerManager.onSetAudioProgressChanged(isReplay = false)
        idleUntil { player.currentPosition == 15_000L }
        assertEquals(15_000L, AudioPlayerManager.getCurrentProgress())
        assertEquals(15_000L, player.currentPosition)
        AudioPlayerManager.onSetAudioProgressChanged(isReplay = true)
        AudioPlayerManager.onSetAudioProgressChanged(isReplay = true) // 5 s back to 0, not below
        idleUntil { player.currentPosition == 0L }
        assertEquals(0L, AudioPlayerManager.getCurrentProgress())
        assertEquals(0L, player.currentPosition)

        GlobalAudioPlayerState.isPlaying = false
        AudioPlayerManager.togglePlayPause()
        idleUntil { player.playWhenReady }
        assertTrue(player.playWhenReady)
    }

    @Test
    fun meteredAudioForALoggedOutReaderAsksForThePaywallInstead() = runBlocking {
        val audio = AudioData(audioUrl = "file:///metered.wav", contentAccess = "metered")
        val event = GlobalScope.async(start = CoroutineStart.UNDISPATCHED) { ActionEventBus.actionEvents().first() }

        AudioPlayerManager.showAudioPlayer(audio, isFromSectionFront = true)

        val sent: ActionEvent = event.await()
        assertEquals("paywallBlockerScreen", sent.event)
        assertEquals("audioLoginSectionFront", sent.params["LoginViewType"])
        assertEquals(audio, AudioPlayerManager.getPaywallPendingAudio())
        assertFalse(AudioPlayerManager.isVisible())
        assertNull(AudioPlayerManager.getCurrentAudio())
    }
}
