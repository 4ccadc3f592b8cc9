package com.sollario.peltato.ui.audioplayer

import android.app.Application
import android.content.ComponentName
import android.content.Intent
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The global player's UI (GlobalAudioPlayerOverlay: mini and expanded player): the speed's steps and bounds, an outside tap, a story started right after a close, a phone in landscape (an article's Listen and the player's controls, from the home screen: ArticleViewerTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GlobalAudioPlayerTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java)

    @After
    fun closePlayer() {
        host.pause().stop().destroy()
        closePlayer(app, null)
    }

    /** Lets the players' enter and exit animations run out. */
    private fun animate() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))

    // Short titles: a title wider than the mini player scrolls for ever, and Compose would never be idle.
    private fun showOverlay() = host.setup().get()
        .setContent { ExtendedTheme { GlobalAudioPlayerOverlay(rememberNavController()) } }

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

        // a story started right after the player is closed stays in the player
        compose.onNodeWithContentDescription("close audio player").performClick()
        GlobalAudioPlayerState.showAudioPlayer(AudioData(audioUrl = "file:///next.wav", title = Title("Next")))
        animate()
        compose.onNodeWithText("Next").assertExists()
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
