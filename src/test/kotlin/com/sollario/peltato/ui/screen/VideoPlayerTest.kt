package com.sollario.peltato.ui.screen

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.brightcove.player.event.EventType
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.sollario.peltato.BrightCoveVideoHelper
import com.google.gson.Gson
import com.sollario.peltato.StartProgram
import com.sollario.peltato.activity.FullScreenActivity
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.PeltaToRepositoryImpl
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.api.NetworkModule
import com.sollario.peltato.datalayer.model.nav.Section
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.db.AppDatabase
import com.sollario.peltato.db.ArticleContentRepository
import com.sollario.peltato.db.DownloadedVideosRepository
import com.sollario.peltato.domain.usecase.GetArticleContentDetailsUseCase
import com.sollario.peltato.domain.usecase.GetCardByETagUseCase
import com.sollario.peltato.domain.usecase.GetPlaylistForVideoId
import com.sollario.peltato.domain.usecase.GetSectionPageData
import com.sollario.peltato.enums.PageType
import com.sollario.peltato.hilt.LocalBrightCoveVideoHelper
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.navigation.navobject.SwipeUpFullScreenNavigation
import com.sollario.peltato.ui.composables.brightcove.CardVideoWrapper
import com.sollario.peltato.ui.composables.brightcove.VideoView
import com.sollario.peltato.utilities.DownloadManager
import com.sollario.peltato.utilities.Resource
import com.sollario.peltato.viewmodel.FullScreenViewModel
import com.sollario.peltato.viewmodel.SwipeUpFullScreenViewModel
import com.sollario.peltato.viewmodel.VideoDataUiState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * The video jobs against the stub server's video section (its videos in one row) and the catalog: the full-screen
 * activity, its model, the swipe-up pager and the inline card player.
 */
// Native graphics: a sandbox of its own, so the app state that the app's start leaves stays out of other tests.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoPlayerTest {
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

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    private val downloads = DownloadedVideosRepository(db.downloadedVideosDao())
    private val dataLayer = DataLayer(context, server.api(context, NetworkModule.provideCache(context)))
    private val repository = PeltaToRepositoryImpl(DownloadManager(dataLayer, ArticleContentRepository(db.articleContentDao())), dataLayer)
    private val helper = BrightCoveVideoHelper(context, downloads)

    @After
    fun closeDb() = db.close()

    /** The video section's row of videos, as the section front serves it. */
    private fun videoCards(): List<Card> = runBlocking {
        repository.getSectionCards(Section(feedUrl = "http://127.0.0.1:8089/api/app/section/video", id = "video")).getOrThrow()
            .single { it.type == "tvCarousel" }.nestedCards!!
    }

    private fun show(content: @Composable () -> Unit) =
        compose.setContent { CompositionLocalProvider(LocalBrightCoveVideoHelper provides helper, content = content) }

    /** Read once: each read of compose.activity first runs the main thread's pending tasks. */
    private val decorView by lazy { compose.activity.window.decorView }

    private fun players(view: View = decorView): List<BrightcoveExoPlayerVideoView> = when (view) {
        is BrightcoveExoPlayerVideoView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { players(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The ids of the videos that the players hold and play. */
    private fun playing(root: View = decorView) = players(root).filter { it.isPlaying }.mapNotNull { it.currentVideo?.id }

    /** The ids of the videos that the players have started, in order. A clip plays out within a few frames and the pager
     *  then moves on by itself, so under load a started video can be over before a check sees it playing: each player
     *  is watched from the layout that adds it, before its catalog answer starts it. */
    private fun recordStarts(): List<String> {
        val started = mutableListOf<String>()
        val watched = mutableSetOf<BrightcoveExoPlayerVideoView>()
        decorView.viewTreeObserver.addOnGlobalLayoutListener {
            players().filter { watched.add(it) }.forEach { player ->
                player.eventEmitter.on(EventType.DID_PLAY) { _ -> player.currentVideo?.id?.let { started += it } }
            }
        }
        return started
    }

    /** Reads the state after each frame and each task of the main thread: the host's output plays a short clip out at
     *  once, and the player's completion, a later task, pauses it back at 0. */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        val looper = shadowOf(Looper.getMainLooper())
        while (!condition()) {
            assertTrue("timed out; playing: ${playing()}, players: ${players().map { it.currentVideo }}", System.currentTimeMillis() < end)
            compose.mainClock.advanceTimeByFrame()
            val until = SystemClock.uptimeMillis() + 20
            while (!condition() && looper.nextScheduledTaskTime.toMillis() in 1..until) looper.runOneTask()
            ShadowSystemClock.advanceBy(Duration.ofMillis((until - SystemClock.uptimeMillis()).coerceAtLeast(0)))
            Thread.sleep(10)
        }
    }

    /** The full-screen player on a card of the section front's row of videos plays its video (a tap on the home screen's
     *  row starts it: MainActivity). */
    @Test
    fun theFullScreenActivityPlaysTheVideoOfTheCardItIsStartedWith() {
        val data = Gson().toJson(BrightcoveFullScreenPlayerNavigation.fromCard(videoCards()[1]))
        val controller = Robolectric.buildActivity(FullScreenActivity::class.java,
            Intent(context, FullScreenActivity::class.java).putExtra(FullScreenActivity.DATA, data))
        listOf({ controller.setup() }, { shadowOf(Looper.getMainLooper()).idle() }).forEach { step -> runCatching { step() } }
        waitUntil { playing(controller.get().window.decorView).isNotEmpty() }
        assertEquals(listOf("6300000000002"), playing(controller.get().window.decorView))
        runCatching { controller.pause().stop().destroy() }
    }

    /** What the full-screen player opens with: a card with an article link plays the card's video under the article's
     *  headline; a card without one plays its own video id; card data that does not parse is an error. */
    @Test
    fun theFullScreenModelReadsTheCardItIsGiven() {
        val model = FullScreenViewModel(GetArticleContentDetailsUseCase(repository), GetCardByETagUseCase(repository, downloads),
            GetSectionPageData(repository), dataLayer)
        fun load(nav: BrightcoveFullScreenPlayerNavigation): Resource<VideoDataUiState> {
            model.reset()
            model.loadData(nav)
            waitUntil { model.fullScreenUiState.value !is Resource.Loading }
            return model.fullScreenUiState.value
        }
        val withArticle = load(BrightcoveFullScreenPlayerNavigation.fromCard(videoCards()[2])).data!!
        assertEquals("6300000000003" to "North Point lighthouse restoration, up close", withArticle.videoId to withArticle.videoTitle)
        assertEquals("6300000000001", load(BrightcoveFullScreenPlayerNavigation.fromCard(Card(id = "c", brightCoveVideoId = "6300000000001"))).data!!.videoId)
        val broken = load(BrightcoveFullScreenPlayerNavigation(eTag = "", dataType = "CARD", cardData = "{not a card"))
        assertEquals("cannot process card", (broken as Resource.Error).message)
    }

    @Test
    fun swipingUpPlaysTheNextVideoOfTheCarouselThenTheEndScreenLeadsBack() {
        videoCards()
        val model = SwipeUpFullScreenViewModel(GetPlaylistForVideoId(repository), GetSectionPageData(repository))
        var back = 0
        val started = recordStarts()
        show {
            BrightCoveSwipeUpFrontFullScreen(SwipeUpFullScreenNavigation("v1", PageType.SECTION_FRONT), model, { _, _, _, _, _ -> }, {}, { back++ })
        }
        waitUntil { "6300000000001" in started }
        compose.onRoot().performTouchInput { swipeUp() }
        waitUntil { "6300000000002" in started }
        compose.onRoot().performTouchInput { swipeUp() }
        waitUntil { "6300000000003" in started }
        compose.onRoot().performTouchInput { swipeUp() }
        waitUntil { compose.onAllNodesWithText("Back to Headlines").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("You're all caught up").assertExists()
        compose.onNodeWithText("Back to Headlines").performClick()
        assertEquals(1, back)
    }

    /** A player made for a page not yet shown (no tracking data) plays once its page comes up. */
    @Test
    fun aPlayerWithoutTrackingDataPlaysWhenItsPageComesUp() {
        val autoPlay = mutableStateOf(false)
        val started = recordStarts()
        show {
            VideoView("6300000000002", autoPlay = autoPlay.value, isVerticalVideo = false, useAspectRatio = false,
                registerInternalController = {}, onVideoDurationSet = {}, onVideoPlayingValueSet = {}, onVideoProgressChange = {})
        }
        waitUntil { players().singleOrNull()?.currentVideo != null }
        autoPlay.value = true
        waitUntil { "6300000000002" in started }
    }

    @Test
    fun aTappedInlineCardPlaysItsVideoAndTheControlsMuteCaptionAndOpenFullScreen() {
        var fullScreen = 0
        val card = videoCards()[0]
        compose.mainClock.autoAdvance = false
        show {
            CardVideoWrapper(card, isVideoFullScreen = mutableStateOf(false), videoId = "6300000000001", videoUrl = null,
                imageUrl = null, hasToInitiatePlayFromSectionFrontInlinePlayer = true, onFullScreenClicked = { fullScreen++ })
        }
        val player = players().single()
        waitUntil { player.currentVideo != null }
        assertEquals("Harbor Bay ferry returns for the season", player.currentVideo!!.name)

        compose.onNodeWithContentDescription("mute_icon/unmute_icon").performClick()
        assertEquals(0f, player.videoDisplay.exoPlayer!!.volume)
        compose.onNodeWithContentDescription("mute_icon/unmute_icon").performClick()
        assertEquals(1f, player.videoDisplay.exoPlayer!!.volume)

        helper.setCCOn(true)
        waitUntil { player.isClosedCaptioningEnabled }

        compose.onNodeWithContentDescription("FullScreen icon").performClick()
        assertEquals(1, fullScreen)
    }
}
