/*
 * Drives the reader's host activity end to end against a reader stub server started once for the
 * class. The test starts the reader library through ReaderUiManager and waits for its success
 * callback. It then launches ReaderActivity and waits for the reader fragment, found by its tag,
 * to show page 1 of the latest edition. It opens the menu drawer three times. The first time it
 * saves the page, checked through an observed PAGE_SAVED action and through the bookmark store.
 * Then it downloads the edition, and last it jumps through the Sections list to a section that
 * starts on page 3.
 */
package com.peltato.readerui.activities

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.peltato.readerui.R
import com.peltato.readerui.ReaderUiManager
import com.sollario.peltato.activities.seen
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.startReaderServer
import com.sollario.peltato.datalayer.stopReaderServer
import com.sollario.peltato.datalayer.waitForMainLooper
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.reader.PSReader
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The reader library's host against the stub server: the latest edition opens, and its menu's sections, download and save page work. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReaderActivityTest {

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

    /** The drawer row showing the text. */
    private fun row(list: RecyclerView, text: String): View? {
        // Laying the list out at 600 by 3000 px makes the RecyclerView bind rows down to that
        // height, so rows beyond a phone-sized screen can be found too.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 3000)
        // Depth-first search for a TextView whose text equals the label exactly.
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // Returns the list's direct child, the whole row, that holds the label, so the click
        // reaches the row's own handler; null when no row matches.
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { find(it) != null }
    }

    @Test
    fun paperOpensTheLatestEditionAndTheMenuSavesThePageDownloadsTheEditionAndJumpsToASection() {
        val manager = ReaderUiManager(app)
        var verdict: Boolean? = null
        manager.init(app, "YOUR_READER_SDK_KEY") { verdict = it }
        waitFor { verdict != null }
        assertEquals(true, verdict)

        val controller = Robolectric.buildActivity(ReaderActivity::class.java).setup()
        val activity = controller.get()
        // A function rather than a value: the fragment may not exist yet, so each poll looks it up
        // afresh.
        fun reader() = activity.supportFragmentManager.findFragmentByTag("arg_reader_fragment") as PSReader<*>?
        waitFor { reader()?.currentPageNum == 1 }
        assertEquals("ed-2026-12-15", reader()!!.pageCollection.id)
        assertEquals(1, reader()!!.currentPageNum)

        val drawer = activity.findViewById<RecyclerView>(R.id.drawerContent_recyclerView)!!
        fun openMenu() {
            val menu = activity.findViewById<View>(R.id.layout_btn_menu)!!
            assertTrue(seen(menu)) // seen before it is tapped
            menu.performClick()
            // Advances the main looper's clock by one second so the drawer's opening work has run
            // before a row is clicked.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        }
        val heard = mutableListOf<Action.ActionName>()
        val listener = object : IActionListener {
            override fun handleAction(action: Action?): Boolean { action?.let { heard.add(it.name) }; return false }
        }
        // The observer is both added and enabled before the first menu click, whose action it must
        // hear.
        manager.actionManager.addObserver(listener)
        manager.actionManager.enableObserver(listener)
        openMenu()
        row(drawer, "Save Page")!!.performClick()
        assertTrue(heard.contains(Action.ActionName.PAGE_SAVED))
        var saved: List<String>? = null
        // Each poll asks the bookmark manager again; the 100 ms sleep gives the asynchronous
        // answer time to land, and an empty or missing list keeps the wait going.
        waitFor {
            manager.bookmarkManager.getAllBookmarks(ContentOptions(), object : IContentManager.IContentListListener<List<BaseReaderPage>> {
                // Each bookmark becomes "edition/page", so the result compares as plain strings.
                override fun deliverContent(content: List<BaseReaderPage>?) { saved = content.orEmpty().map { "${it.editionGuid}/${it.pageNum}" } }
                override fun failed(ex: ContentException?) {}
            })
            Thread.sleep(100)
            saved?.isNotEmpty() == true
        }
        // Exactly one bookmark: page 1 of the opened edition.
        assertEquals(listOf("ed-2026-12-15/1"), saved)

        openMenu()
        row(drawer, "Download Edition")!!.performClick()
        // The download runs in the background, so the test polls until the edition manager reports
        // it stored.
        waitFor { manager.editionManager.isDownloaded("ed-2026-12-15") }
        assertTrue(manager.editionManager.isDownloaded("ed-2026-12-15"))

        openMenu()
        // The arrow, not the row, expands the Sections entry, and section rows such as Sports
        // exist only after that click.
        row(drawer, "Sections")!!.findViewById<View>(R.id.itemview_sectionarrow)!!.performClick()
        row(drawer, "Sports")!!.performClick()
        // In the stub data the Sports section starts on page 3.
        waitFor { reader()?.currentPageNum == 3 }
        assertEquals(3, reader()!!.currentPageNum)
        // Tearing the activity down and running the queued tasks keeps it from running on into
        // later tests in the same process.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
