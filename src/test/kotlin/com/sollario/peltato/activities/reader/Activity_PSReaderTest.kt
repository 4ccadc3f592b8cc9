package com.sollario.peltato.activities.reader

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.viewpager.widget.ViewPager
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.MyApplication
import com.sollario.peltato.MyDataHolder
import com.parsely.parselyandroid.ParselyTracker
import com.pdftron.pdf.PDFViewCtrl
import com.sollario.peltato.R
import com.sollario.peltato.User
import com.sollario.peltato.utilities.PeltatoEnums
import com.sollario.peltato.activities.Activity_ArticleGallery
import com.sollario.peltato.activities.LegacyStubServer
import com.sollario.peltato.activities.texts
import com.sollario.peltato.components.reader.manager.PeltatoReaderManager
import com.sollario.peltato.models.ReaderArticleModel
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.adapter.reader.PagesAdapter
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

/** The older app's paper screen against the stub server: it opens the edition asked for, a tapped story opens in the article gallery, and back from it the paper is at the page of the story read last. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class)
class Activity_PSReaderTest {

    private val app: MyApplication = ApplicationProvider.getApplicationContext()

    private fun waitFor(condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25))
            if (condition()) return
            Thread.sleep(25)
        }
    }

    @Test
    fun theEditionOpensAtItsPageAndAfterAnArticleTheReaderIsAtThatArticlesPage() = LegacyStubServer().use {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.sollario.peltato.androidx-startup")
        PeltatoReaderManager(app) // what MyApplication.init makes in a fresh process (an earlier test's is still held)
        app.init()
        ParselyTracker.sharedInstance(app.getString(R.string.url_parsely), app) // as Activity_Main starts it before the paper
        app.mLoginHelper.performLogin(app, "reader@peltato.example", "letmein", null) // the paper is for subscribers
        waitFor { User.USERACCESSLEVEL == PeltatoEnums.UserAccessLevel.FULLACCESS }
        var verdict: Boolean? = null
        ReaderManagerInstance.getInstance().init(app, "YOUR_READER_SDK_KEY") { verdict = it }
        waitFor { verdict != null }

        // as MyApplication.loadPaper hands it the edition and the page
        val intent = Intent(app, Activity_PSReader::class.java).putExtra("editionguid", "ed-2026-12-14").putExtra("page_num", 1)
        val controller = Robolectric.buildActivity(Activity_PSReader::class.java, intent).setup()
        fun reader() = controller.get().supportFragmentManager.findFragmentByTag("arg_reader_fragment") as PSReader<*>?
        fun pageView(): PDFViewCtrl? = ((reader()?.pagesAdapter as PagesAdapter?)?.getExistingFragment(reader()!!.currentPageIndex) as? PageFragment)?.pageViews?.firstOrNull()
        waitFor { reader()?.currentPageNum == 1 && pageView()?.doc != null }
        assertEquals("ed-2026-12-14", reader()!!.pageCollection.id)

        // A tap on the page's story opens it in the article gallery, among the edition's articles.
        val view = pageView()!!
        view.layout(0, 0, 612, 792)
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300f, 250f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 300f, 250f, 0))
        var gallery: Intent? = null
        waitFor { shadowOf(controller.get()).nextStartedActivity?.also { gallery = it } != null }
        assertEquals(Activity_ArticleGallery::class.java.name, gallery!!.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val articles = MyDataHolder.getInstance().getData(gallery!!.getStringExtra("dbid_article")) as List<ReaderArticleModel>
        assertEquals(listOf("ed-2026-12-14-a1", "ed-2026-12-14-a2"), articles.map { it.guid })
        assertEquals(0, gallery!!.getIntExtra("stubposition", -1))

        // The gallery shows the story's headline and its body from the page template, with no token left; a swipe shows the next story's.
        val story = Robolectric.buildActivity(Activity_ArticleGallery::class.java, gallery).setup()
        fun shows(headline: String, body: String, view: View = story.get().window.decorView): Boolean = when (view) {
            is WebView -> shadowOf(view).lastLoadDataWithBaseURL?.data?.let { body in it && "{NEWSBOX}" !in it && "{REVIEWBOX}" !in it } == true
            is ViewGroup -> headline in texts(view) && (0 until view.childCount).any { shows(headline, body, view.getChildAt(it)) }
            else -> false
        }
        waitFor { shows("Monday story on page 1", "The text of the Monday story printed on page 1.") }
        assertTrue(shows("Monday story on page 1", "The text of the Monday story printed on page 1."))
        story.get().findViewById<ViewPager>(R.id.layout_viewpager)!!.currentItem = 1
        waitFor { shows("Monday story on page 2", "The text of the Monday story printed on page 2.") }
        assertTrue(shows("Monday story on page 2", "The text of the Monday story printed on page 2."))
        story.pause().stop().destroy()

        // In the gallery the reader goes on to the next story (page 2), which the gallery records; back in the paper:
        MyDataHolder.getInstance().saveData("dbid_returnarticleguid", "ed-2026-12-14-a2")
        controller.pause().resume()
        waitFor { reader()?.currentPageNum == 2 }
        assertEquals(2, reader()!!.currentPageNum)
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
