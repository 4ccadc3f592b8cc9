package com.sollario.peltato.ui.fragment

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.startReaderServer
import com.sollario.peltato.datalayer.stopReaderServer
import com.sollario.peltato.datalayer.waitForMainLooper
import com.sollario.peltato.datalayer.model.EditionsPage
import com.sollario.peltato.reader.manager.PeltatoReaderManager
import com.sollario.peltato.reader.ui.ActivityFragmentHolder
import com.sollario.peltato.reader.ui.data.LastVisitedEdition
import com.sollario.peltato.reader.ui.data.ReaderDataHolder
import com.sollario.peltato.reader.ui.fragment.ReaderMenuFragment
import com.sollario.peltato.ui.composables.topbars.EditionTopActionBar
import com.sollario.peltato.ui.screen.Page
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.fragment.reader.PSReader
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The current app's paper screen against the stub server: today's edition opens, and its toolbar and menu move through it. */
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

    @get:Rule
    val compose = createEmptyComposeRule()
    private val started = mutableListOf<ActivityController<out Activity>>()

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

    /**
     * Ends the paper's composition (a destroyed activity's window keeps composing), destroys every activity started,
     * and runs the main looper's pending work, so that no Compose dispatch is left for the next test.
     */
    @After
    fun destroyActivities() {
        started.reversed().forEach {
            (it.get() as? AppCompatActivity)?.setContent {}
            shadowOf(Looper.getMainLooper()).idle()
            it.pause().stop().destroy()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : Activity> start(controller: ActivityController<T>): T = controller.also { started += it }.setup().get()

    /** The reader started as the app starts it, and the paper screen as the editions route shows it (with [bar] over it). */
    private fun openPaper(route: EditionsPage, bar: @Composable () -> Unit = {}): AppCompatActivity {
        var verdict: Boolean? = null
        PeltatoReaderManager(app).init(app, "YOUR_READER_SDK_KEY") { verdict = it }
        waitFor { verdict != null }
        val activity = start(Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.MainThemeNoActionBar) })
        activity.setContent { Page(PaddingValues(), activity.supportFragmentManager, route); bar() }
        return activity
    }

    private fun reader(activity: AppCompatActivity) = activity.supportFragmentManager.fragments.filterIsInstance<PSReader<*>>().firstOrNull()

    /** The paper's menu, opened as its toolbar opens it. */
    private fun menu(activity: AppCompatActivity): RecyclerView {
        (activity.supportFragmentManager.findFragmentByTag("ReaderFragment") as ReaderFragment).onMenuClicked(false)
        val menu = start(Robolectric.buildActivity(ReaderMenuFragment::class.java, shadowOf(activity).nextStartedActivityForResult.intent))
        return menu.findViewById(com.peltato.readerui.R.id.drawerContent_recyclerView)!!
    }

    private var request: android.content.Intent? = null

    /** The sub-screen that the paper started for a result, and its list once it shows [count] rows. */
    private fun subScreen(activity: AppCompatActivity, count: Int): Pair<Activity, RecyclerView> {
        request = shadowOf(activity).nextStartedActivityForResult.intent
        val screen = start(Robolectric.buildActivity(ActivityFragmentHolder::class.java, request))
        val list = screen.findViewById<RecyclerView>(R.id.layout_recyclerview)
        waitFor { list?.adapter?.itemCount == count }
        assertEquals(count, list!!.adapter!!.itemCount)
        return screen to list
    }

    /** The sub-screen's result, handed back to the paper as the system hands it. */
    private fun returnResult(activity: AppCompatActivity, screen: Activity) {
        assertTrue(screen.isFinishing)
        shadowOf(activity).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    @Test
    fun paperOpensTodaysEditionAtPageOneAndTheMenuArchiveListsTheEditionsAndOpensTheOneChosen() {
        val activity = openPaper(EditionsPage())
        waitFor { reader(activity)?.currentPageNum == 1 }
        assertEquals("ed-2026-12-15", reader(activity)!!.pageCollection.id)
        assertEquals(1, reader(activity)!!.currentPageNum)

        row(menu(activity), "Archive")!!.performClick()
        val (archive, list) = subScreen(activity, 3)
        row(list, "Monday, December 14")!!.performClick()
        returnResult(activity, archive)
        waitFor { reader(activity)?.pageCollection?.id == "ed-2026-12-14" }
        assertEquals("ed-2026-12-14", reader(activity)!!.pageCollection.id)
    }

    /** The menu's zones list the zone papers of the edition's date (the stub server's zones page) and a pick opens that zone's edition. */
    @Test
    fun theMenusZonesListTheEditionsZonesAndAPickOpensThatZonesEdition() {
        val activity = openPaper(EditionsPage())
        waitFor { reader(activity)?.currentPageNum == 1 }
        row(menu(activity), "Zones")!!.performClick()
        val (zones, list) = subScreen(activity, 1)
        row(list, "Peltato Daily East")!!.performClick()
        returnResult(activity, zones)
        waitFor { reader(activity)?.pageCollection?.id == "ed-2026-12-15-east" }
        assertEquals("ed-2026-12-15-east", reader(activity)!!.pageCollection.id)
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

    /** The menu's sections list the edition's sections and a section jumps to its page; its pages grid lists the pages and a page opens. */
    @Test
    fun theMenusSectionsAndPagesListTheEditionsAndAChoiceOpensIt() {
        val activity = openPaper(EditionsPage())
        waitFor { reader(activity)?.currentPageNum == 1 }
        val drawer = menu(activity)
        row(drawer, "Sections")!!.findViewById<View>(com.peltato.readerui.R.id.itemview_sectionarrow)!!.performClick()
        row(drawer, "Sports")!!.performClick()
        waitFor { reader(activity)?.currentPageNum == 3 }
        assertEquals(3, reader(activity)!!.currentPageNum)

        row(menu(activity), "Pages")!!.performClick()
        val (pages, grid) = subScreen(activity, 3)
        row(grid, "Page 2")!!.performClick()
        returnResult(activity, pages)
        waitFor { reader(activity)?.currentPageNum == 2 }
        assertEquals(2, reader(activity)!!.currentPageNum)
    }

    @Test
    fun aSavedPageIsListedUnderSaved() {
        val activity = openPaper(EditionsPage())
        waitFor { reader(activity)?.currentPageNum == 1 }
        row(menu(activity), "Save Page")!!.performClick()
        waitFor { var saved = false; Thread { saved = ReaderManagerInstance.getInstance().bookmarkManager.isBookmarked(1, "ed-2026-12-15") }.apply { start(); join() }; saved }

        row(menu(activity), "Saved")!!.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        val saved = start(Robolectric.buildActivity(ActivityFragmentHolder::class.java, request.intent))
        saved.findViewById<View>(R.id.layout_radiotwo)!!.performClick()
        val list = saved.findViewById<RecyclerView>(R.id.layout_recyclerview)!!
        waitFor { list.adapter?.itemCount == 1 }
        assertTrue(row(list, "Page 1") != null)
    }

    /** The edition toolbar over the paper (the paper tab's top bar): next and previous turn the page, its label follows, and the label's page list jumps. */
    @Test
    fun theEditionToolbarTurnsThePagesAndJumpsToAPage() {
        val activity = openPaper(EditionsPage()) { ExtendedTheme { EditionTopActionBar {} } }
        waitFor { reader(activity)?.currentPageNum == 1 }
        // the bar's icons: the menu, then first, previous, next and last page
        val icons = compose.onAllNodesWithContentDescription("Localized description", useUnmergedTree = true)
        icons[3].performClick()
        waitFor { reader(activity)?.currentPageNum == 2 }
        compose.onNodeWithText("Page 2 of 3").assertExists()
        icons[2].performClick()
        waitFor { reader(activity)?.currentPageNum == 1 }
        assertEquals(1, reader(activity)!!.currentPageNum)

        compose.onNodeWithText("Page 1 of 3").performClick()
        val picker = ShadowDialog.getLatestDialog()
        picker.findViewById<Spinner>(com.peltato.readerui.R.id.spinnerView)!!.setSelection(2)
        // the button ignores clicks in the first 600 ms of the clock (a one-off click listener), which a test's clock is still in
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        picker.findViewById<Button>(com.peltato.readerui.R.id.spinnerButton)!!.performClick()
        waitFor { reader(activity)?.currentPageNum == 3 }
        assertEquals(3, reader(activity)!!.currentPageNum)
    }
}
