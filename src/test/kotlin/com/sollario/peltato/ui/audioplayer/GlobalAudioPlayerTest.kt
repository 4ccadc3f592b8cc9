package com.sollario.peltato.ui.audioplayer

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.click
import androidx.media3.session.MediaSessionService
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.datalayer.model.article.AudioData
import com.sollario.peltato.datalayer.model.sectionfront.Title
import com.sollario.peltato.ui.theme.ExtendedTheme
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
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

/** The global player's UI (GlobalAudioPlayerOverlay: mini and expanded player) over AudioPlayerManager and media3. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GlobalAudioPlayerTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private var service: AudioPlaybackService? = null
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java)

    @After
    fun closePlayer() {
        host.pause().stop().destroy()
        closePlayer(app, service)
    }

    /** Lets the players' enter and exit animations run out. */
    private fun animate() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))

    /** A silent 16-bit mono PCM WAV file of the given length. */
    private fun wavFile(seconds: Int): File {
        val samples = 8000 * seconds
        val wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        return File(app.cacheDir, "story.wav").apply { writeBytes(wav.array()) }
    }

    private fun idleUntil(condition: () -> Boolean) {
        repeat(100) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    // Short titles: a title wider than the mini player scrolls for ever, and Compose would never be idle.
    private fun showOverlay() = host.setup().get()
        .setContent { ExtendedTheme { GlobalAudioPlayerOverlay(rememberNavController()) } }

    @Test
    fun showsThePlayingStoryAndItsControlsDriveThePlayer() {
        showOverlay()
        val service = bindPlaybackService(app).also { this.service = it }
        AudioPlayerManager.initialize(app)
        val wav = Uri.fromFile(wavFile(3600)).toString()
        AudioPlayerManager.showAudioPlayer(AudioData(audioUrl = wav, title = Title("Council vote"), contentAccess = "full"))
        // an hour: Robolectric's audio output takes each write as played, and the loader may feed it a story in moments
        idleUntil { service.sessions.singleOrNull()?.player?.isPlaying == true && AudioPlayerManager.getAudioDuration() == 3_600_000L }
        // paused: while it plays, the progress ring redraws without end and Compose is never idle
        AudioPlayerManager.togglePlayPause()
        idleUntil { !service.sessions.single().player.isPlaying && !AudioPlayerManager.isPlaying() }
        animate()
        compose.onNodeWithText("Council vote").assertExists()

        compose.onNodeWithContentDescription("expand audio player").performClick()
        animate()
        compose.onNodeWithText("Speed").assertExists()
        compose.onNodeWithContentDescription("audio speed increase").performClick()
        compose.onNodeWithText("1.25x").assertExists()
        assertEquals(1.25f, service.sessions.single().player.playbackParameters.speed)

        val before = AudioPlayerManager.getCurrentProgress()
        compose.onNodeWithContentDescription("forward audio").performClick()
        assertEquals(before + 10_000, AudioPlayerManager.getCurrentProgress())
        idleUntil { service.sessions.single().player.currentPosition >= before + 10_000 }
        assertTrue(service.sessions.single().player.currentPosition >= before + 10_000)

        compose.onNodeWithContentDescription("minimise audio player").performClick()
        animate()
        compose.onNodeWithContentDescription("close audio player").performClick()
        assertFalse(AudioPlayerManager.isVisible())
    }

    @Test
    fun theSpeedStepsByAQuarterBetweenThreeQuartersAndTwiceAndAnOutsideTapMinimises() {
        showOverlay()
        GlobalAudioPlayerState.showAudioPlayer(AudioData(audioUrl = "file:///story.wav", title = Title("Story")))
        animate()
        compose.onNodeWithContentDescription("expand audio player").performClick()
        animate()
        repeat(5) { compose.onNodeWithContentDescription("audio speed increase").performClick() }
        compose.onNodeWithText("2x").assertExists()
        repeat(6) { compose.onNodeWithContentDescription("audio speed down").performClick() }
        compose.onNodeWithText("0.75x").assertExists()

        compose.onNodeWithText("Speed").assertExists()
        compose.onRoot().performTouchInput { click(topLeft) }
        animate()
        compose.onNodeWithText("Speed").assertDoesNotExist()
        assertEquals(AudioPlayerUIState.MINI_PLAYER, AudioPlayerManager.getCurrentPLayerUIState())
    }

    @Test
    @Config(qualifiers = "land")
    fun onAPhoneInLandscapeTheMiniPlayerDoesNotExpand() {
        showOverlay()
        GlobalAudioPlayerState.showAudioPlayer(AudioData(audioUrl = "file:///story.wav", title = Title("Story")))
        animate()
        compose.onNodeWithContentDescription("expand audio player").performClick()
        animate()
        assertEquals(AudioPlayerUIState.MINI_PLAYER, AudioPlayerManager.getCurrentPLayerUIState())
        compose.onNodeWithText("Speed").assertDoesNotExist()
    }
}

/**
 * Binds the MediaController's service intent to a created AudioPlaybackService, as a device would. An earlier
 * controller goes first; the service manager is a process-wide singleton holding the application it was made with,
 * so [app] gets a new one.
 */
internal fun bindPlaybackService(app: Application): AudioPlaybackService {
    AudioServiceManager.getInstance(app).release()
    AudioServiceManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    val service = Robolectric.buildService(AudioPlaybackService::class.java).create().get()
    val bind = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, AudioPlaybackService::class.java.name)
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        bind, ComponentName(app, AudioPlaybackService::class.java), service.onBind(bind)
    )
    return service
}

/** Stops the global player and lets its service and sessions go. */
internal fun closePlayer(app: Application, service: AudioPlaybackService?) {
    AudioPlayerManager.stopAudioPlayback()
    GlobalAudioPlayerState.updateAudioSpeed(1.0f)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    // a session's id is unique in the process, and the service manager singleton holds this test's application
    AudioServiceManager.getInstance(app).release()
    service?.sessions?.forEach { it.release() }
    AudioServiceManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
}
