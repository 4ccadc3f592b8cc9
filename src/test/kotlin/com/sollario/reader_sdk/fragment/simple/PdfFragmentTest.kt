/*
 * Opens `PdfFragment` in a themed activity with a `url` argument that points at a one-page PDF on
 * a local stub server. It then polls until `isFirstLoad` turns false and checks that the loaded
 * document has one page and one link. The activity is torn down before the `finally` block stops
 * the server, even when an assertion fails.
 */
package com.sollario.reader_sdk.fragment.simple

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.pdftron.pdf.PDFViewCtrl
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.reader_sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The PDF fragment opens the PDF at its url argument (a page of the stub server's edition). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PdfFragmentTest {

    @Test
    fun thePdfAtTheUrlOpensAndTheFirstLoadEnds() {
        val server = StubServerProcess()
        try {
            val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
            controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            val activity = controller.setup().get()
            // The port comes from the running server, so the url matches whatever port it got.
            val fragment = PdfFragment().apply { arguments = bundleOf("url" to "http://127.0.0.1:${server.port}/reader/content.example/editions/ed-2026-12-14/pages/2.pdf") }
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            val view = fragment.requireView().findViewById<PDFViewCtrl>(R.id.pdf_view)!!
            // Loading is not done on the main looper alone, so the test idles and sleeps 25 ms up
            // to 400 times (about 10 s). `return@repeat` only skips the rest of an iteration, so
            // the remaining iterations run empty.
            repeat(400) {
                if (!fragment.isFirstLoad) return@repeat
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(25)
            }
            assertFalse(fragment.isFirstLoad)
            assertEquals(1, view.doc.pageCount)
            assertEquals(1, view.doc.links.size)
            // Destroying the activity and idling lets the fragment release its view before the
            // server goes away.
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            server.stop()
        }
    }
}
