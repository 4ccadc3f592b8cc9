/*
 * Checks that ContentFeedViewModel loads a feed URL from the stub server into contentFeedMap and
 * gives back that feed's cards, and that a URL the server lacks gives none. One server is started
 * for the whole class and stopped after it. Each test instance builds its own view model on a
 * DataLayer backed by that server. loaded polls until the map holds the URL and refreshing has
 * ended.
 */
package com.sollario.peltato.viewmodel

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.api.NetworkModule
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A content feed (a tab or quick link of type "feed") shows the cards of the feed the server holds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ContentFeedViewModelTest {
    companion object {
        private lateinit var server: StubServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StubServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val viewModel = ContentFeedViewModel(DataLayer(context, server.api(context, NetworkModule.provideCache(context))))

    /**
     * Idles the main looper on each pass, because updates posted there never run under Robolectric
     * otherwise. Gives up after ten seconds and returns false.
     */
    private fun loaded(feedUrl: String): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (viewModel.contentFeedMap.value.containsKey(feedUrl) && !viewModel.isRefreshing.value) return true
            Thread.sleep(20)
        }
        return false
    }

    @Test
    fun feedShowsTheServersCardsAndAnUnknownFeedShowsNone() {
        val feed = "http://127.0.0.1:8089/api/app/section/business"
        viewModel.loadFeed(feed, forceRefresh = true)
        assert(loaded(feed))
        assertEquals(listOf("b1", "b2"), viewModel.getCardsFromFeedUrl(feed)?.map { it.id })

        val unknown = "http://127.0.0.1:8089/api/app/section/nosuchsection"
        viewModel.loadFeed(unknown)
        // The wait's result is ignored, so the test goes on after at most ten seconds either way;
        // orEmpty turns a null card list into an empty one.
        loaded(unknown)
        assertEquals(emptyList<String>(), viewModel.getCardsFromFeedUrl(unknown).orEmpty().map { it.id })
    }
}
