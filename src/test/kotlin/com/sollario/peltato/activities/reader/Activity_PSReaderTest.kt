package com.sollario.peltato.activities.reader

import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.IntentCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.sollario.peltato.MyApplication
import com.sollario.peltato.MyDataHolder
import com.pdftron.pdf.PDFViewCtrl
import com.sollario.peltato.R
import com.sollario.peltato.StubServerFirst
import com.sollario.peltato.activities.centre
import com.sollario.peltato.activities.seen
import com.sollario.peltato.activities.Activity_ArticleGallery
import com.sollario.peltato.activities.Activity_Login
import com.sollario.peltato.activities.Screens
import com.sollario.peltato.activities.logIn
import com.sollario.peltato.activities.startMain
import com.sollario.peltato.activities.tapRow
import com.sollario.peltato.activities.takeOff
import com.sollario.peltato.activities.waitFor
import com.sollario.peltato.downloads.manager.ManagedDownloadListener
import com.sollario.peltato.downloads.manager.PeltatoDownloadManager
import com.sollario.peltato.models.ReaderArticleModel
import com.sollario.reader_sdk.adapter.reader.PagesAdapter
import com.sollario.reader_sdk.fragment.page.PageFragment
import com.sollario.reader_sdk.fragment.reader.PSReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.net.HttpURLConnection
import java.net.URL

/** The older app's paper as a subscriber reaches it from the older start: a tapped story opens in the article gallery (its headline, body and boxes), and back from it the paper is at the page of the story read last; a page's share offers a short link to it; a failed download is reported to those waiting on it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the older screens load their icon font from the assets
class Activity_PSReaderTest : StubServerFirst() {

    private val app: MyApplication = ApplicationProvider.getApplicationContext()

    @get:Rule
    val screens = Screens()

    @Before
    fun startTheApp() = takeOff()

    @Test
    fun theEditionOpensAtItsPageAndAfterAnArticleTheReaderIsAtThatArticlesPage() {
        val paper = openPaper()
        fun reader() = reader(paper.get())
        fun pageView() = pageView(paper.get())
        assertEquals("ed-2026-12-15", reader()!!.pageCollection.id)

        // A tap on the page's story opens it in the article gallery, among the edition's articles.
        val view = pageView()!!
        view.layout(0, 0, 612, 792)
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300f, 250f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 300f, 250f, 0))
        val gallery: Intent = waitFor { shadowOf(paper.get()).nextStartedActivity }
        assertEquals(Activity_ArticleGallery::class.java.name, gallery.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val articles = MyDataHolder.getInstance().getData(gallery.getStringExtra("dbid_article")) as List<ReaderArticleModel>
        assertEquals(listOf("ed-2026-12-15-a1", "ed-2026-12-15-a2", "ed-2026-12-15-a3"), articles.map { it.guid })
        // story 3's related video keeps its absolute link
        assertEquals("http://127.0.0.1:${server.port}/video/harbor.mp4", articles[2].relatedVideo?.link)
        assertEquals(0, gallery.getIntExtra("stubposition", -1))

        // The gallery shows the story's page: its headline seen on the screen, above the pager bar at the bottom (not below
        // a screen-high body, nor in a zero-high pager), its body, then its news box (story 1) or its review box's title,
        // stars and text (story 2), with no template token left; a swipe shows the next story's.
        paper.pause()
        val story = screens.start(Robolectric.buildActivity(Activity_ArticleGallery::class.java, gallery))
        val pager = story.findViewById<ViewPager>(R.id.layout_viewpager)!!
        val token = Regex("\\{\\{|\\{[A-Za-z]+\\}")
        fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]
        val bar = story.findViewById<View>(R.id.layout_container_bottom)!!
        fun shows(headline: String, body: String, box: Int, boxText: String): View? = (0 until pager.childCount).map { pager.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.layout_textview_title)?.text?.toString() == headline }?.takeIf { page ->
                val title = page.findViewById<TextView>(R.id.layout_textview_title)!!
                val loaded = listOf(R.id.layout_content, box).map { page.findViewById<WebView>(it)!! }.map { shadowOf(it).lastLoadDataWithBaseURL?.data ?: "" }
                seen(title) && seen(bar) && top(title) + title.height <= top(bar) &&
                    body in loaded[0] && boxText in loaded[1] && loaded.none { token.containsMatchIn(it) }
            }
        waitFor { shows("Tuesday story on page 1", "The text of the Tuesday story printed on page 1.", R.id.newsbox_contents, "Main Street to the pier") }
        // On "Article 1 of 3" the pager bar's previous arrow looks disabled; on "Article 2 of 3" both arrows are seen and
        // look alike (enabled).
        val (left, right) = listOf(R.id.layout_imageview_left, R.id.layout_imageview_right).map { bar.findViewById<ImageView>(it)!! }
        fun arrows(label: String) = waitFor { centre(left).takeIf { bar.findViewById<TextView>(R.id.pageCountreader)!!.text.toString() == label && seen(left) && seen(right) } }
        assertNotEquals(centre(right), arrows("Article 1 of 3"))
        pager.setCurrentItem(1, false) // where a swipe ends: no frames are drawn here to run its scroll
        val review = waitFor { shows("Tuesday story on page 2", "The text of the Tuesday story printed on page 2.", R.id.reviewbox_contents, "Harbor Lights") }
        assertEquals(centre(right), arrows("Article 2 of 3"))
        assertEquals("Review", review.findViewById<TextView>(R.id.reviewbox_title)!!.takeIf { seen(it) }?.text?.toString())
        assertEquals(listOf(R.drawable.ic_star_full_blue, R.drawable.ic_star_full_blue, R.drawable.ic_star_half_blue, R.drawable.ic_star_grey),
            listOf(R.id.reviewbox_star1, R.id.reviewbox_star2, R.id.reviewbox_star3, R.id.reviewbox_star4).map { shadowOf(review.findViewById<ImageView>(it)!!.drawable).createdFromResId })

        // Back in the paper, which is at the page of the story read last (page 2).
        story.finish()
        paper.resume()
        waitFor { reader()?.currentPageNum?.takeIf { it == 2 } }

        // The toolbar's back, seen, closes the paper.
        val back = paper.get().findViewById<View>(R.id.layout_toolbar_back)!!
        assertTrue(seen(back))
        back.performClick()
        waitFor { Unit.takeIf { paper.get().isFinishing } }
    }

    @Test
    fun aPagesShareOffersAShortLinkThatLeadsToThatPage() {
        val paper = openPaper().get()
        // the menu's Share Page (a row acts once the drawer has closed) shares through the chooser
        val drawer = paper.findViewById<DrawerLayout>(R.id.mainActivity_drawerLayout)!!
        paper.findViewById<View>(R.id.layout_btn_menu)!!.performClick()
        waitFor { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.END).takeIf { it } }
        while (shadowOf(paper).nextStartedActivity != null) Unit
        tapRow(drawer.findViewById(R.id.drawerContent_recyclerView)!!, "Share Page")
        val chooser = waitFor { drawer.computeScroll(); shadowOf(paper).nextStartedActivity }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = IntentCompat.getParcelableExtra(chooser, Intent.EXTRA_INTENT, Intent::class.java)!!
        // the shared link is not the page's own link but the shortener's, which leads on to it
        val page = "http://paper.publisher.example/launch.aspx?eid=ed-2026-12-15&pnum=1"
        val link = shared.getStringExtra(Intent.EXTRA_TEXT)!!
        assertNotEquals(page, link)
        val short = URL(link).openConnection() as HttpURLConnection
        short.instanceFollowRedirects = false
        assertEquals(302, short.responseCode)
        assertEquals(page, short.getHeaderField("Location"))
    }

    @Test
    fun aFailedDownloadTellsItsListenersAndFreesItsUrl() {
        val downloads = PeltatoDownloadManager(app)
        val failed = mutableListOf<Any>()
        val listener = object : ManagedDownloadListener {
            override fun progressUpdate(progress: Int, params: Array<Any>?) {}
            override fun downloadComplete(path: String?, params: Array<Any>?) {}
            override fun downloadFailed(params: Array<Any>?) { failed += params!![0] }
        }
        val url = "http://127.0.0.1:${server.port}/missing.pdf"
        downloads.download(url, "page", "page", listener, arrayOf("page 1"))
        val id = downloads.mCurrentDownloads[url]!![0] as Long
        shadowOf(shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(id)).status = DownloadManager.STATUS_FAILED
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any>("page 1"), failed)
        assertFalse(downloads.isDownloading(url))
    }

    /** The paper as a user opens it from the older start, at its first page. */
    private fun openPaper(): ActivityController<Activity_PSReader> {
        val main = screens.startMain(app).get()

        // The bottom bar's paper tab: the paper is for subscribers, so an unpaid user logs in first.
        waitFor { main.findViewById<TabLayout>(R.id.mainActivity_tablayout)?.getTabAt(1) }.select()
        val forLogin = waitFor { shadowOf(main).nextStartedActivityForResult }
        assertEquals(1921, forLogin.requestCode)
        while (shadowOf(main).nextStartedActivity != null) Unit // the started screens so far, the login among them
        val login = screens.start(Robolectric.buildActivity(Activity_Login::class.java, forLogin.intent))
        logIn(login, "reader@peltato.example", "letmein")
        waitFor { Unit.takeIf { login.isFinishing } }
        shadowOf(main).receiveResult(forLogin.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)

        // Activity_Main opens the paper on the latest edition of the start's edition list.
        val opened = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals(Activity_PSReader::class.java.name, opened.component!!.className)
        val paper = Robolectric.buildActivity(Activity_PSReader::class.java, opened)
        screens.start(paper)
        waitFor { pageView(paper.get())?.takeIf { reader(paper.get())?.currentPageNum == 1 && it.doc != null } }
        return paper
    }

    private fun reader(paper: Activity_PSReader) = paper.supportFragmentManager.findFragmentByTag("arg_reader_fragment") as PSReader<*>?

    private fun pageView(paper: Activity_PSReader): PDFViewCtrl? =
        ((reader(paper)?.pagesAdapter as PagesAdapter?)?.getExistingFragment(reader(paper)!!.currentPageIndex) as? PageFragment)?.pageViews?.firstOrNull()
}
