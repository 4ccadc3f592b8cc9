/*
 * Checks that starting the reader again deletes a downloaded edition older than the kept days and
 * keeps a recent one. The companion starts one stub server before all tests of the class and stops
 * it after them. `startedReader` builds a `ReaderUiManager` and waits for its init callback. The
 * test fetches two editions by guid, downloads each through the edition manager and records each
 * served publish date. It then starts a second reader and checks the recent edition against a
 * 30-day window computed from its date.
 */
package com.sollario.reader_sdk.component.automation

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.peltato.readerui.ReaderUiManager
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.startReaderServer
import com.sollario.peltato.datalayer.stopReaderServer
import com.sollario.peltato.datalayer.waitForMainLooper
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Locale

/** The reader's start removes the downloaded editions published longer ago than the days it keeps (30). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PSAutoCleanerTest {

    companion object {
        /**
         * Set in `startServer` before any test runs and shared by every test of the class.
         */
        private lateinit var server: StubServerProcess

        @BeforeClass @JvmStatic
        fun startServer() {
            server = startReaderServer()
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server.stopReaderServer()
        }
    }

    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun waitFor(condition: () -> Boolean) = waitForMainLooper(condition)

    /**
     * Returns only after the init callback has set `verdict`; a false verdict also ends the wait,
     * so a failed init still returns a manager.
     */
    private fun startedReader(): ReaderManager = ReaderUiManager(app).also { manager ->
        var verdict: Boolean? = null
        manager.init(app, "YOUR_READER_SDK_KEY") { verdict = it }
        waitFor { verdict != null }
    }

    @Test
    fun atTheNextStartADownloadedEditionOlderThanTheKeptDaysIsRemovedAndARecentOneKept() {
        val manager = startedReader()
        // Guid mapped to the publish date string exactly as the server sent it, parsed later for
        // the kept-days check.
        val published = mutableMapOf<String, String>()
        // the archive's October edition and the latest, downloaded as the paper's menu downloads them
        for (guid in listOf("ed-2026-10-26", "ed-2026-12-15")) {
            var edition: PageCollection? = null
            // `failed` is empty, so a fetch error leaves `edition` null and sets nothing the next
            // wait could see.
            manager.contentManager.getEdition(guid, object : IContentManager.IContentListener<PageCollection> {
                override fun deliverContent(content: PageCollection?) { edition = content }
                override fun failed(ex: ContentException?) {}
            })
            waitFor { edition != null }
            published[guid] = edition!!.date
            var downloaded = false
            // Progress updates are ignored; only `deliverContent` sets `downloaded` and ends the
            // wait below.
            manager.editionManager.get(edition, object : IContentManager.IContentProgressListener<PageCollection> {
                override fun progressUpdate(editionGuid: String?, progress: Int, downloadState: PSEditionManager.PSDownloadState?) {}
                override fun deliverContent(content: PageCollection?) { downloaded = true }
                override fun failed(ex: ContentException?) {}
            })
            waitFor { downloaded }
        }

        // A second manager stands for the next start of the app; its return value is dropped, and
        // only the removal it should cause is checked.
        startedReader()
        // The removal is not assumed to be finished when the init callback fires, so the test
        // waits for it before asserting.
        waitFor { !manager.editionManager.isDownloaded("ed-2026-10-26") }
        assertFalse(manager.editionManager.isDownloaded("ed-2026-10-26"))
        // the latest stays while its publish date (served as dd/MM/yyyy) is within the kept 30 days
        val latest = SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).parse(published["ed-2026-12-15"]!!)!!
        // `30 * 86_400_000L` is 2,592,000,000 ms. The expected value follows the clock: for a date
        // served as 15/12/2026 (midnight, default time zone), the edition must stay until
        // 14/01/2027 00:00 and be gone once a later start runs after that.
        assertEquals(latest.time > System.currentTimeMillis() - 30 * 86_400_000L, manager.editionManager.isDownloaded("ed-2026-12-15"))
    }
}
