package com.peltato.readerui.fragements

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.pdftron.pdf.PDFViewCtrl
import com.peltato.readerui.ReaderUiManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.fragment.page.PageFragment
import com.sollario.reader_sdk.fragment.reader.PSReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PeltatoReaderTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val data = listOf(File("../stubs/server/data/reader"), File("stubs/server/data/reader")).first { it.isDirectory }

    /** The server's edition, its pages read from the edition's files as after a download. */
    private fun edition(guid: String): ReaderEdition {
        val dir = File(data, "editions/$guid")
        val parser = ReaderManagerInstance.getInstance().parserManager.getReaderEditionParser(Bundle().apply { putBoolean("parse_pages", true) })
        val edition: ReaderEdition = ReaderManagerInstance.getInstance().parserManager.parse(parser, File(dir, "edition.json").readText(), null)
        edition.pages.forEach {
            it.contentDir = File(dir, "pages").path
            it.fileName = "${it.pageNum}.pdf"
        }
        return edition
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
    }

    @Test
    fun readerOpensTheEditionsFirstPageTurnsPagesAndATappedOverlayOpensItsArticle() {
        ReaderUiManager(app)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        val reader = ReaderManagerInstance.getInstance().readerLoader
            .getReaderFragment(edition("ed-2026-12-15"), ContentOptions().apply { pageNum = 1 }, null) as PSReader<*>
        assertTrue(reader is PeltatoReader)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, reader).commitNow()

        fun pageView(): PDFViewCtrl? = (reader.pagesAdapter?.let { (it as com.sollario.reader_sdk.adapter.reader.PagesAdapter).getExistingFragment(reader.currentPageIndex) } as? PageFragment)?.pageViews?.firstOrNull()
        waitFor { reader.currentPageNum == 1 && pageView()?.doc != null }
        assertEquals(1, reader.currentPageNum)
        assertEquals(1, pageView()!!.doc.pageCount)

        reader.goToNextPage()
        waitFor { reader.currentPageNum == 2 }
        assertEquals(2, reader.currentPageNum)
        reader.goToPage(3)
        waitFor { reader.currentPageNum == 3 && pageView()?.doc != null }
        assertEquals(3, reader.currentPageNum)

        // A tap inside the page's link area hands its media object to the media loader.
        var opened: String? = null
        val popupListener = object : IActionListener {
            override fun handleAction(action: Action?): Boolean {
                if (action?.name == Action.ActionName.OPEN_POPUP) opened = action.getParam(Action.ActionParam.POPUP_ID) as String
                return false
            }
        }
        ReaderManagerInstance.getInstance().actionManager.addObserver(popupListener)
        ReaderManagerInstance.getInstance().actionManager.enableObserver(popupListener)
        val view = pageView()!!
        view.layout(0, 0, 612, 792)
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300f, 250f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 300f, 250f, 0))
        waitFor { opened != null }
        assertEquals("ed-2026-12-15-a3", opened)
    }
}
