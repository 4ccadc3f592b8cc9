package com.sollario.peltato.activity

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.PeltatoApplication
import com.sollario.peltato.StartProgram
import com.sollario.peltato.datalayer.model.article.AudioData
import com.sollario.peltato.datalayer.model.sectionfront.Title
import com.sollario.peltato.ui.audioplayer.GlobalAudioPlayerState
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The narration explainer the player's "learn more" opens: the navigation feed's text, the playing story's player below. */
// Native graphics: the sandbox of the tests that start the whole app (PeltatoApplication).
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AutomatedNarrationActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun route() = StartProgram.routeTheAppToTheStubServer()

        @JvmStatic
        @AfterClass
        fun restore() = StartProgram.restoreRouting()
    }

    @Test
    fun showsTheFeedsNarrationTextWithThePlayingStoryBelow() {
        val server = StartProgram.startStubServer()
        try {
            val app = ApplicationProvider.getApplicationContext<PeltatoApplication>()
            runBlocking { assertTrue(app.dataLayer.fetchNavFeed().await().isSuccess) }
            GlobalAudioPlayerState.showAudioPlayer(AudioData(audioUrl = "file:///story.wav", title = Title("Council vote")))
            val activity = StartProgram.launch(AutomatedNarrationActivity::class.java)
            StartProgram.settle(20_000, quietMs = 1_000) {}
            val text = StartProgram.screenText(activity)
            assertTrue(text, text.contains("About automated narration") && text.contains("read aloud by a synthetic voice"))
            assertTrue(text, text.contains("Council vote"))
        } finally {
            StartProgram.destroyLaunched()
            // the mini player's title scrolls for ever: it goes before the next test of this sandbox waits for Compose to idle
            GlobalAudioPlayerState.hideAudioPlayer()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            StartProgram.stopStubServer(server)
        }
    }
}
