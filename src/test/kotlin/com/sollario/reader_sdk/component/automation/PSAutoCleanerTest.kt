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
import com.sollario.reader_sdk.component.`object`.db.ContentDatabase
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The reader's start removes the downloaded editions published longer ago than the days it keeps (30). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PSAutoCleanerTest {

    companion object {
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

    private fun startedReader(): ReaderManager = ReaderUiManager(app).also { manager ->
        var verdict: Boolean? = null
        manager.init(app, "YOUR_READER_SDK_KEY") { verdict = it }
        waitFor { verdict != null }
    }

    @Test
    fun atTheNextStartAnEditionOlderThanTheKeptDaysIsRemovedAndARecentOneKept() {
        val manager = startedReader()
        for (guid in listOf("ed-2026-12-14", "ed-2026-12-15")) {
            var edition: PageCollection? = null
            manager.contentManager.getEdition(guid, object : IContentManager.IContentListener<PageCollection> {
                override fun deliverContent(content: PageCollection?) { edition = content }
                override fun failed(ex: ContentException?) {}
            })
            waitFor { edition != null }
            var downloaded = false
            manager.editionManager.get(edition, object : IContentManager.IContentProgressListener<PageCollection> {
                override fun progressUpdate(editionGuid: String?, progress: Int, downloadState: PSEditionManager.PSDownloadState?) {}
                override fun deliverContent(content: PageCollection?) { downloaded = true }
                override fun failed(ex: ContentException?) {}
            })
            waitFor { downloaded }
        }
        // publish dates in the form the cleaner reads (dd/MM/yyyy): one 40 days ago, one today
        val format = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val dao = (ContentDatabase.getInstance() ?: ContentDatabase.create(app)).readerEditionDao
        Thread {
            dao.upsert(dao.getEdition("ed-2026-12-14").apply { date = format.format(Date(System.currentTimeMillis() - 40 * 86_400_000L)) })
            dao.upsert(dao.getEdition("ed-2026-12-15").apply { date = format.format(Date()) })
        }.apply { start(); join() }

        startedReader()
        waitFor { !manager.editionManager.isDownloaded("ed-2026-12-14") }
        assertFalse(manager.editionManager.isDownloaded("ed-2026-12-14"))
        assertTrue(manager.editionManager.isDownloaded("ed-2026-12-15"))
    }
}
