package com.sollario.peltato.video

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.brightcove.player.edge.CatalogError
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.event.EventEmitterImpl
import com.brightcove.player.model.Video
import com.sollario.peltato.BrightCoveVideoHelper
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.db.AppDatabase
import com.sollario.peltato.db.DownloadedVideosRepository
import com.sollario.peltato.utilities.Resource
import com.sollario.peltato.viewmodel.WatchListViewModel
import kotlinx.coroutines.runBlocking
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.sollario.peltato.datalayer.model.sectionfront.Title
import com.sollario.peltato.hilt.LocalBrightCoveVideoHelper
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.ui.screen.WatchlistScreen
import com.sollario.peltato.ui.theme.ExtendedTheme
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Download a video from its card, find it in the watch list, delete it: BrightCoveVideoHelper, WatchListViewModel and WatchlistScreen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WatchListTest {
    companion object {
        private lateinit var server: StubServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StubServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The app's context, with the playback service's address (port 8089) moved to the test server's port. */
    @Suppress("DEPRECATION")
    private val context: Context = object : ContextWrapper(app) {
        private val res = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            override fun getString(id: Int): String = app.resources.getString(id).replace(":8089", ":${server.port}")
        }
        override fun getResources(): Resources = res
    }

    private fun idleUntil(condition: () -> Boolean) {
        repeat(200) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    @get:Rule
    val compose = createEmptyComposeRule()
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
    private val repository = DownloadedVideosRepository(db.downloadedVideosDao())
    private val helper by lazy { BrightCoveVideoHelper(context, repository) }
    private val watchList by lazy { WatchListViewModel(repository, helper) }

    @After
    fun closeDatabase() = db.close()

    /** Finds the server's video, downloads it from its card and waits until the watch list shows it. */
    private fun downloadTheVideo(card: Card) {
        var video: Video? = null
        helper.findVideoById("6300000000001", EventEmitterImpl(), object : VideoListener() {
            override fun onVideo(found: Video?) { video = found }
            override fun onError(errors: List<CatalogError>) = throw AssertionError(errors.toString())
        })
        idleUntil { video != null }
        assertEquals(4000, video!!.duration)
        assertTrue(helper.tryDownloadVideo(video!!, card).isSuccess)
        idleUntil { helper.isVideoDownloaded("6300000000001") && (watchList.watchList.value as? Resource.Success)?.data?.watchList?.size == 1 }
    }

    @Test
    fun aDownloadedVideoIsInTheWatchListUntilItIsDeleted() = runBlocking {
        downloadTheVideo(Card(id = "card-1", contentId = "article-1", eTag = "etag-1"))
        assertTrue(helper.isVideoDownloaded("6300000000001"))
        assertEquals("etag-1", repository.getDownloadById("6300000000001").single().contentId)
        val listed = (watchList.watchList.value as Resource.Success).data.watchList.single()
        assertEquals("6300000000001", listed.videoId)
        assertEquals("card-1", listed.card.id)

        watchList.deleteVideo("6300000000001")
        idleUntil { !helper.isVideoDownloaded("6300000000001") && (watchList.watchList.value as? Resource.Success)?.data?.watchList?.isEmpty() == true }
        assertFalse(helper.isVideoDownloaded("6300000000001"))
        assertTrue(repository.getDownloadById("6300000000001").isEmpty())
        assertTrue((watchList.watchList.value as Resource.Success).data.watchList.isEmpty())
    }

    @Test
    fun theScreenListsTheDownloadedVideoOpensItOfflineAndDeletesIt() {
        downloadTheVideo(Card(id = "card-1", eTag = "etag-1", title = Title("Harbour festival")))
        var opened: BrightcoveFullScreenPlayerNavigation? = null
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        activity.get().setContent {
            CompositionLocalProvider(LocalBrightCoveVideoHelper provides helper) {
                ExtendedTheme { WatchlistScreen(watchList) { opened = it } }
            }
        }
        compose.onNodeWithText("Harbour festival").performClick()
        assertEquals("etag-1", opened?.eTag)
        assertTrue(opened!!.isFromDownload)

        compose.onNodeWithContentDescription("Delete").performClick()
        idleUntil { !helper.isVideoDownloaded("6300000000001") && (watchList.watchList.value as? Resource.Success)?.data?.watchList?.isEmpty() == true }
        compose.onNodeWithText("Nothing to show here").assertExists()
        activity.pause().stop().destroy()
    }
}
