package com.sollario.peltato.ui.composables.brightcove

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.sollario.peltato.BrightCoveVideoHelper
import com.sollario.peltato.StartProgram
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.db.AppDatabase
import com.sollario.peltato.db.DownloadedVideosRepository
import com.sollario.peltato.hilt.LocalBrightCoveVideoHelper
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The inline card player: a tapped card's video comes from the catalog into the player; mute, captions and full screen act on it. */
// Native graphics: a sandbox of its own, so the app state that the app's start leaves stays out of other tests.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InlineVideoTest {
    companion object {
        private lateinit var server: StubServerProcess

        @BeforeClass @JvmStatic
        fun startServer() {
            StartProgram.routeTheAppToTheStubServer()
            server = StartProgram.startStubServer()
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            StartProgram.stopStubServer(server)
            StartProgram.restoreRouting()
        }
    }

    /** The app's start binds the audio player's session service, which Robolectric answers with no component: that fails first, before the screen. */
    @get:Rule(order = 0)
    val startFailures = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                repeat(3) { runCatching { shadowOf(Looper.getMainLooper()).idle() } }
                // The compose rule's host activity (no manifest merge here, so it is registered by hand).
                val app = ApplicationProvider.getApplicationContext<Application>()
                val host = ComponentName(app, ComponentActivity::class.java)
                shadowOf(app.packageManager).addActivityIfNotPresent(host)
                shadowOf(app.packageManager).addIntentFilterForActivity(host, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
                base.evaluate()
            }
        }
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<ComponentActivity>()

    private fun View.players(): List<BrightcoveExoPlayerVideoView> = when (this) {
        is BrightcoveExoPlayerVideoView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).players() }
        else -> emptyList()
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun aTappedCardPlaysItsVideoAndTheControlsMuteCaptionAndOpenFullScreen() {
        val db = Room.inMemoryDatabaseBuilder(compose.activity, AppDatabase::class.java).allowMainThreadQueries().build()
        val helper = BrightCoveVideoHelper(compose.activity.applicationContext, DownloadedVideosRepository(db.downloadedVideosDao()))
        var fullScreen = 0
        compose.mainClock.autoAdvance = false
        compose.setContent {
            CompositionLocalProvider(LocalBrightCoveVideoHelper provides helper) {
                CardVideoWrapper(
                    card = Card(id = "card-v1", eTag = "etag-v1"),
                    isVideoFullScreen = mutableStateOf(false),
                    videoId = "6300000000001",
                    videoUrl = null,
                    imageUrl = null,
                    hasToInitiatePlayFromSectionFrontInlinePlayer = true,
                    onFullScreenClicked = { fullScreen++ }
                )
            }
        }
        compose.mainClock.advanceTimeByFrame()
        val player = compose.activity.window.decorView.players().single()
        waitUntil { player.currentVideo != null }
        assertEquals("6300000000001", player.currentVideo!!.id)
        assertEquals("Harbor Bay ferry returns for the season", player.currentVideo!!.name)

        compose.onNodeWithContentDescription("mute_icon/unmute_icon").performClick()
        assertEquals(0f, player.videoDisplay.exoPlayer!!.volume)
        compose.onNodeWithContentDescription("mute_icon/unmute_icon").performClick()
        assertEquals(1f, player.videoDisplay.exoPlayer!!.volume)

        helper.setCCOn(true)
        waitUntil { compose.mainClock.advanceTimeByFrame(); player.isClosedCaptioningEnabled }

        compose.onNodeWithContentDescription("FullScreen icon").performClick()
        assertEquals(1, fullScreen)
        db.close()
    }
}
