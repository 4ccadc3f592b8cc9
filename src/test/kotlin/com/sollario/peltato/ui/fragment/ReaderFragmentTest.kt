package com.sollario.peltato.ui.fragment

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.R
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.startReaderServer
import com.sollario.peltato.datalayer.stopReaderServer
import com.sollario.peltato.datalayer.waitForMainLooper
import com.sollario.peltato.datalayer.model.EditionsPage
import com.sollario.peltato.newsdayv6.models.ReaderArticleModel
import com.sollario.peltato.reader.manager.PeltatoReaderManager
import com.sollario.peltato.reader.ui.ActivityFragmentHolder
import com.sollario.peltato.reader.ui.data.LastVisitedEdition
import com.sollario.peltato.reader.ui.data.ReaderDataHolder
import com.sollario.peltato.reader.ui.fragment.ReaderMenuFragment
import com.sollario.peltato.ui.screen.Page
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.MediaObject
import com.sollario.reader_sdk.fragment.reader.PSReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The current app's paper screen against the stub server: today's edition opens, its menu's archive lists the editions, a tapped story opens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReaderFragmentTest {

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

    /** The row of a list that shows the text. */
    private fun row(list: RecyclerView, text: String): View? {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 3000)
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { find(it) != null }
    }

    /** The paper tab forgets the last visited edition before it opens the paper. */
    @Before
    fun forgetLastVisitedEdition() {
        ReaderDataHolder.getInstance().removeData(ReaderDataHolder.lastViewEditionKey)
    }

    /** The reader started as the app starts it, and the paper screen as the editions route shows it. */
    private fun openPaper(route: EditionsPage): AppCompatActivity {
        var verdict: Boolean? = null
        PeltatoReaderManager(app).init(app, "YOUR_READER_SDK_KEY") { verdict = it }
        waitFor { verdict != null }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.MainThemeNoActionBar)
        }.setup().get()
        activity.setContent { Page(PaddingValues(), activity.supportFragmentManager, route) }
        return activity
    }

    private fun reader(activity: AppCompatActivity) = activity.supportFragmentManager.fragments.filterIsInstance<PSReader<*>>().firstOrNull()

    /** The paper's menu, opened as its toolbar opens it. */
    private fun menu(activity: AppCompatActivity): RecyclerView {
        (activity.supportFragmentManager.findFragmentByTag("ReaderFragment") as ReaderFragment).onMenuClicked(false)
        val menu = Robolectric.buildActivity(ReaderMenuFragment::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        return menu.findViewById(com.peltato.readerui.R.id.drawerContent_recyclerView)!!
    }

    @Test
    fun paperOpensTodaysEditionAtPageOneAndTheMenuArchiveListsTheEditions() {
        val activity = openPaper(EditionsPage())
        waitFor { reader(activity)?.currentPageNum == 1 }
        assertEquals("ed-2026-12-15", reader(activity)!!.pageCollection.id)
        assertEquals(1, reader(activity)!!.currentPageNum)

        row(menu(activity), "Archive")!!.performClick()
        val archive = Robolectric.buildActivity(ActivityFragmentHolder::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        val list = archive.findViewById<RecyclerView>(R.id.layout_recyclerview)
        waitFor { (list?.adapter?.itemCount ?: 0) > 0 }
        assertEquals(2, list!!.adapter!!.itemCount)
    }

    @Test
    fun theLastVisitedEditionWinsOverTheRequestedOneAndTheMenuDownloadsThenDeletesIt() {
        ReaderDataHolder.getInstance().saveData(ReaderDataHolder.lastViewEditionKey, LastVisitedEdition("ed-2026-12-14", 2))
        val activity = openPaper(EditionsPage("ed-2026-12-15", 1))
        waitFor { reader(activity)?.currentPageNum == 2 }
        assertEquals("ed-2026-12-14", reader(activity)!!.pageCollection.id)

        val editions = ReaderManagerInstance.getInstance().editionManager
        row(menu(activity), "Download Edition")!!.performClick()
        waitFor { editions.isDownloaded("ed-2026-12-14") }
        assertTrue(editions.isDownloaded("ed-2026-12-14"))
        row(menu(activity), "Download Edition")!!.performClick()
        waitFor { !editions.isDownloaded("ed-2026-12-14") }
        assertFalse(editions.isDownloaded("ed-2026-12-14"))
    }

    @Test
    fun aTappedStoryOpensAtItsPlaceInTheEditionsStoryList() {
        val activity = openPaper(EditionsPage())
        waitFor { reader(activity)?.currentPageNum == 1 }
        val events = java.util.Collections.synchronizedList(mutableListOf<ActionEvent>())
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { ActionEventBus.actionEvents().collect { events += it } }
        val tapped = MediaObject.fromString("""{"type":"ARTICLE","target":"ed-2026-12-15-a2","file":"ed-2026-12-15-a2","pageNumber":2,"editionGuid":"ed-2026-12-15"}""")
        ReaderManagerInstance.getInstance().mediaLoader.loadArticleMediaObject(activity, tapped, reader(activity)!!.pageCollection)
        waitFor { events.any { it.event == "readerArticle" } }
        collector.cancel()

        val opened = events.first { it.event == "readerArticle" }
        assertEquals(1, opened.params["stubposition"])
        @Suppress("UNCHECKED_CAST")
        val stories = ReaderDataHolder.getInstance().getData(opened.params["dbid_article"] as String) as List<ReaderArticleModel>
        assertEquals((1..3).map { "Tuesday story on page $it" }, stories.map { it.headline })
        assertEquals("The text of the Tuesday story printed on page 2.", stories[1].content)
    }
}
