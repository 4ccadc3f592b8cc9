/*
 * Exercises the reader library against a reader stub server started once for the class. Each test
 * starts the library through ReaderUiManager, then uses the returned manager's content, edition,
 * config, endpoint and action managers directly. The fetch helper turns their callbacks into plain
 * values, and the tests poll the main looper until answers arrive. Screens are tested by hosting
 * the reader fragment built by the manager's loader in a bare AppCompat activity.
 */
package com.peltato.readerui.fragements

import android.app.Application
import android.os.Looper
import android.view.MotionEvent
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.pdftron.pdf.PDFViewCtrl
import com.peltato.readerui.ReaderUiConfigManager
import com.peltato.readerui.ReaderUiManager
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.startReaderServer
import com.sollario.peltato.datalayer.stopReaderServer
import com.sollario.peltato.datalayer.waitForMainLooper
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.adapter.reader.PagesAdapter
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.PageGroups
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.ReaderPublication
import com.sollario.reader_sdk.component.`object`.content.SearchResult
import com.sollario.reader_sdk.fragment.page.PageFragment
import com.sollario.reader_sdk.fragment.reader.PSReader
import com.sollario.reader_sdk.util.PSUtils
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The reader against the stub server: started as the app starts it, then through its own managers and screens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PeltatoReaderTest {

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

    /** The content manager's answer: the delivered content, or the failure. */
    private fun <T : IContent> fetch(call: (IContentManager.IContentListener<T>) -> Unit): Any? {
        // Any? because either callback may answer: the content on success, the ContentException on
        // failure, and callers cast it; a failure reported with a null exception leaves answer
        // null, so the wait times out.
        var answer: Any? = null
        call(object : IContentManager.IContentListener<T> {
            override fun deliverContent(content: T) { answer = content }
            override fun failed(ex: ContentException?) { answer = ex }
        })
        waitFor { answer != null }
        return answer
    }

    private fun startedReader(): ReaderManager {
        val manager = ReaderUiManager(app)
        var verdict: Boolean? = null
        manager.init(app, "YOUR_READER_SDK_KEY") { verdict = it }
        waitFor { verdict != null }
        // Every test depends on a successful start, so a false verdict fails here rather than
        // later.
        assertEquals(true, verdict)
        return manager
    }

    @Test
    fun latestEditionOpensAtItsFirstPagePagesTurnAndATappedLinkOpensItsArticle() {
        val manager = startedReader()
        val publication = fetch<ReaderPublication> { manager.contentManager.getPublication(PSUtils.createDefaultPublicationContentOptions("pub-daily", false), it) } as ReaderPublication
        // The publication lists its three editions newest first, and the first of them is opened
        // next.
        assertEquals(listOf("ed-2026-12-15", "ed-2026-12-14", "ed-2026-10-26"), publication.editions.map { it.id })
        val edition = fetch<PageCollection> { manager.contentManager.getEdition(publication.editions[0].id, it) } as ReaderEdition

        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // AppCompat widgets need an AppCompat theme, so it is set on the activity before setup
        // creates it.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        val reader = manager.readerLoader.getReaderFragment(edition, ContentOptions().apply { pageNum = 1 }, null) as PSReader<*>
        assertTrue(reader is PeltatoReader)
        // commitNow attaches the fragment at once, so the waits below see it start loading.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, reader).commitNow()
        // The current page's fragment is fetched from the adapter on every call, since pages are
        // created as the reader moves; the result is null until that page's view exists.
        fun pageView(): PDFViewCtrl? = ((reader.pagesAdapter as PagesAdapter?)?.getExistingFragment(reader.currentPageIndex) as? PageFragment)?.pageViews?.firstOrNull()
        // Both conditions: the reader is on page 1, and that page's PDF has loaded into its view.
        waitFor { reader.currentPageNum == 1 && pageView()?.doc != null }
        assertEquals(1, reader.currentPageNum)
        // Each page is its own one-page PDF.
        assertEquals(1, pageView()!!.doc.pageCount)

        reader.goToNextPage()
        waitFor { reader.currentPageNum == 2 }
        assertEquals(2, reader.currentPageNum)
        // goToPage(3) lands on currentPageNum 3, so it takes the page number, not the index.
        reader.goToPage(3)
        waitFor { reader.currentPageNum == 3 && pageView()?.doc != null }
        assertEquals(3, reader.currentPageNum)

        var opened: String? = null
        val popupListener = object : IActionListener {
            override fun handleAction(action: Action?): Boolean {
                // Only popups are recorded, by the id the action carries.
                if (action?.name == Action.ActionName.OPEN_POPUP) opened = action.getParam(Action.ActionParam.POPUP_ID) as String
                return false
            }
        }
        manager.actionManager.addObserver(popupListener)
        manager.actionManager.enableObserver(popupListener)
        val view = pageView()!!
        // Laid out at the page's 612 by 792 size, so the tap's view coordinates fall on the
        // intended spot of the page.
        view.layout(0, 0, 612, 792)
        // A quick tap at (300, 250), where page 3 holds a link to one of its articles.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300f, 250f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 300f, 250f, 0))
        waitFor { opened != null }
        assertEquals("ed-2026-12-15-a3", opened)
        // Destroying the activity and draining the looper keeps this test's screen from running
        // into the next test.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theStartedReadersConfigReportsItsSize() {
        val manager = startedReader()
        // The cast fails unless the app's own config manager is in use, and a positive size shows
        // its config content was read.
        assertTrue((manager.configManager as ReaderUiConfigManager).peltatoConfigModel.sizeOfContent > 0)
    }

    @Test
    fun aReaderOpenedOnceScreenshotsAreAllowedLetsTheWindowBeCapturedAgain() {
        val manager = startedReader()
        val edition = fetch<PageCollection> { manager.contentManager.getEdition("ed-2026-12-15", it) } as ReaderEdition
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        // Each call builds and shows a new reader fragment, so it reads the flag as a freshly
        // opened reader leaves it.
        fun secure(): Boolean {
            val reader = manager.readerLoader.getReaderFragment(edition, ContentOptions().apply { pageNum = 1 }, null) as PSReader<*>
            activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, reader).commitNow()
            waitFor { reader.currentPageNum == 1 }
            // Infix and binds tighter than !=, so this tests the FLAG_SECURE bit of the window's
            // flags.
            return activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0
        }
        assertTrue(secure())
        // After screenshots are allowed, a reader opened next clears the flag, even though a
        // secure reader was shown before.
        manager.configManager.setAllowScreenshots(true)
        assertFalse(secure())
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun editionDownloadsWithItsPagesAndIsRemovedAndAnUnknownEditionFails() {
        val manager = startedReader()
        val edition = fetch<PageCollection> { manager.contentManager.getEdition("ed-2026-12-14", it) } as ReaderEdition
        var state: PSEditionManager.PSDownloadState? = null
        // Only the final outcome is recorded; progress updates are ignored.
        manager.editionManager.get(edition, object : IContentManager.IContentProgressListener<PageCollection> {
            override fun progressUpdate(editionGuid: String?, progress: Int, downloadState: PSEditionManager.PSDownloadState?) {}
            override fun deliverContent(content: PageCollection?) { state = PSEditionManager.PSDownloadState.COMPLETE }
            override fun failed(ex: ContentException?) { state = PSEditionManager.PSDownloadState.FAILURE }
        })
        waitFor { state != null }
        assertEquals(PSEditionManager.PSDownloadState.COMPLETE, state)
        assertTrue(manager.editionManager.isDownloaded("ed-2026-12-14"))
        // Page 2's PDF sits in the edition's directory, so the pages themselves were stored, not
        // just a downloaded mark.
        assertTrue(File(PSEditionManager.getEditionDir(app, "ed-2026-12-14"), "2.pdf").isFile)

        // remove answers through a content listener, and fetch waits for that answer before the
        // checks.
        fetch<PageCollection> { manager.editionManager.remove("ed-2026-12-14", it) }
        assertFalse(manager.editionManager.isDownloaded("ed-2026-12-14"))
        // Removal deletes the page files as well.
        assertFalse(File(PSEditionManager.getEditionDir(app, "ed-2026-12-14"), "2.pdf").exists())

        val unknown = fetch<PageCollection> { manager.contentManager.getEdition("ed-unknown", it) }
        // An id the server does not know fails with INVALID_EDITION rather than giving an empty
        // edition.
        assertEquals(ContentException.Reason.INVALID_EDITION, (unknown as ContentException).error)
    }

    @Test
    fun anEditionLoadsAfterItsUrlWasCancelledWhileNoRequestRan() {
        val manager = startedReader()
        // Cancelling the edition's URL while no request for it runs must not block the next
        // request for it.
        manager.contentManager.cancel(manager.endpointManager.getEditionEndpoint("ed-2026-12-14").toString())
        // The network_only strategy makes the answer come from a request to the URL just
        // cancelled.
        val options = ContentOptions().apply { cacheStrategy = "network_only" }
        assertTrue(fetch<PageCollection> { manager.contentManager.getEdition("ed-2026-12-14", options, it) } is ReaderEdition)
    }

    @Test
    fun inDualPageModeTheEditionsLastPageIsOnTheLastSpread() {
        val manager = startedReader()
        val edition = fetch<PageCollection> { manager.contentManager.getEdition("ed-2026-12-15", it) } as ReaderEdition
        // Groups the edition's pages with the first flag set, which the test's name calls
        // dual-page mode.
        val groups = PageGroups(ArrayList(edition.pages), true, false)
        // The last page must be in the last spread and be that spread's last page.
        assertTrue(groups.isLastPage(edition.pages.last()))
        assertEquals(edition.pages.last(), groups.lastPage)
    }

    @Test
    fun searchFindsTheStoriesOfThisEditionOrOfTheArchive() {
        val manager = startedReader()
        // With archive false only the given edition is searched, and with true other editions'
        // matches come back too.
        fun search(archive: Boolean): List<String>? {
            var found: List<String>? = null
            manager.contentManager.getSearchResults("page 2", "ed-2026-12-15", archive, object : IContentManager.IContentListListener<List<SearchResult>> {
                override fun deliverContent(content: List<SearchResult>?) { found = content.orEmpty().map { "${it.id}/${it.pageNum}" } }
                // A failure becomes an empty list, so the wait ends and the assertion below shows
                // the mismatch.
                override fun failed(ex: ContentException?) { found = emptyList() }
            })
            waitFor { found != null }
            return found
        }
        assertEquals(listOf("ed-2026-12-15/2"), search(false))
        // Compared as a set, since the test does not fix the order of archive hits.
        assertEquals(setOf("ed-2026-12-15/2", "ed-2026-12-14/2"), search(true)!!.toSet())
    }
}
