/*
 * Checks two parts of the reader's page view on the first page's PDF of a stub edition, loaded
 * from disk into a PDFViewCtrl laid out at 612 by 792. One test gives the overlay loader a single
 * article box and reads back the square annotations it adds to the page. The other installs the
 * reader's tool manager and checks that a single tap reaches its change listener once.
 */
package com.peltato.readerui.components.reader

import android.app.Application
import android.os.Looper
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import com.pdftron.pdf.PDFDoc
import com.pdftron.pdf.PDFViewCtrl
import com.pdftron.pdf.annots.Square
import com.peltato.readerui.components.ReaderUiListeners
import com.sollario.reader_sdk.component.`object`.content.MediaObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/** The reader's overlay loader and tool manager on a page of the stub server's edition. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PeltatoOverlayLoaderTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun pageView() = PDFViewCtrl(app).apply {
        // Tests may run from the module or from the project root, so both relative paths are
        // tried; first throws if neither directory exists.
        val pdf = listOf(File("stubs/server/data"), File("../stubs/server/data")).first { it.isDirectory }.resolve("reader/editions/ed-2026-12-14/pages/1.pdf")
        doc = PDFDoc(pdf.readBytes())
        layout(0, 0, 612, 792)
    }

    @Test
    fun anArticleWithDifferentBackgroundAndBorderAlphasGetsAFilledAndABorderedSquare() {
        val view = pageView()
        val article = MediaObject().apply {
            x = 100.0; y = 50.0; width = 200.0; height = 100.0
            // The background and border alphas differ, the case in which two squares are expected
            // instead of one.
            bgAlpha = "0.3"; bgColour = "#FF0000"; borderAlpha = "1.0"; borderColour = "#0000FF"; setBorder(true)
        }
        PeltatoOverlayLoader(app).loadOverlays(view, listOf(article))
        val page = view.doc.getPage(1)
        // Two annotations: index 0 is the filled background, index 1 the border.
        assertEquals(2, page.numAnnots)
        val background = page.getAnnot(0) as Square
        assertEquals(0.3, background.opacity, 0.0)
        // Interior colour component 0, red, is 1.0 from #FF0000.
        assertEquals(1.0, background.interiorColor.get(0), 0.0)
        // page units from the top left become PDF units from the bottom left (the page is 792 high)
        assertEquals(642.0, background.rect.y1, 0.0)
        assertEquals(1.0, page.getAnnot(1).opacity, 0.0)
        // Colour component 2, blue, is 1.0 from #0000FF, and the border keeps alpha 1.0.
        assertEquals(1.0, page.getAnnot(1).colorAsRGB.get(2), 0.0)
    }

    @Test
    fun aTapOnThePageReachesTheToolManagersChangeListener() {
        val view = pageView()
        var taps = 0
        view.setToolManager(PeltatoReaderToolManager(view).apply {
            changeListener = object : ReaderUiListeners.PDFChangeListener {
                override fun onMove(motionEvent: MotionEvent?, motionEvent1: MotionEvent?, distanceX: Float, distanceY: Float) = false
                override fun onDoubleTap(motionEvent: MotionEvent?) {}
                override fun onDoubleTapEnd(motionEvent: MotionEvent?) {}
                override fun tapped() { taps++ }
                override fun scaleBegin(detectorScale: Float, scaleFactor: Float) {}
                override fun scaleChange(detectorScale: Float, scaleFactor: Float) {}
                override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {}
            }
        })
        // Down and up at the same point, 50 ms apart, with no movement: a tap in view coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300f, 700f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 300f, 700f, 0))
        // Advancing the clock one second runs any delayed gesture callbacks, such as a tap that
        // waits to rule out a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Exactly one, so the tap is neither lost nor reported twice.
        assertEquals(1, taps)
    }
}
