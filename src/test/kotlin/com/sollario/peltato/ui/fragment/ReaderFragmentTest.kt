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
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.sollario.peltato.R
import com.sollario.peltato.StartProgram
import com.sollario.peltato.StubServerFirst
import com.sollario.peltato.StartProgram.Companion.nodes
import com.sollario.peltato.StartProgram.Companion.tap
import com.sollario.peltato.StartProgram.Companion.waitFor
import com.sollario.peltato.StartProgram.Companion.withText
import com.sollario.peltato.datalayer.model.EditionsPage
import com.sollario.peltato.reader.manager.PeltatoReaderManager
import com.sollario.peltato.reader.ui.data.LastVisitedEdition
import com.sollario.peltato.reader.ui.data.ReaderDataHolder
import com.sollario.peltato.ui.screen.Page
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.fragment.reader.PSReader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import kotlin.math.abs

/** The current app's paper screen, as a new user's Paper tab opens it on the stub server: its toolbar and menu move through the editions. */
@RunWith(RobolectricTestRunner::class)
class ReaderFragmentTest : StubServerFirst() {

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

    /** The activity built by hand for the rule test; the launched screens are StartProgram's. */
    private var handBuilt: ActivityController<AppCompatActivity>? = null

    /** Ends the hand-built paper's composition (a destroyed activity's window keeps composing) and destroys every activity started. */
    @After
    fun destroyActivities() {
        handBuilt?.apply { get().setContent {}; shadowOf(Looper.getMainLooper()).idle(); pause().stop().destroy() }
        StartProgram.destroyLaunched()
    }

    /** A new user's Paper tab, back from the paper's login offer: the paper at the first page of the latest edition. */
    private fun openPaper(): FragmentActivity {
        val home = StartProgram.launchHome() as FragmentActivity
        waitFor { withText(home, "Paper").isNotEmpty() }
        tap(withText(home, "Paper").first())
        waitFor { withText(home, "BACK").isNotEmpty() && "Email address" in StartProgram.screenText(home) }
        tap(withText(home, "BACK").first())
        waitFor { "Email address" !in StartProgram.screenText(home) && reader(home)?.currentPageNum == 1 }
        return home
    }

    private fun reader(activity: FragmentActivity): PSReader<*>? {
        fun all(fragments: List<Fragment>): List<Fragment> = fragments + fragments.flatMap { all(it.childFragmentManager.fragments) }
        return all(activity.supportFragmentManager.fragments).filterIsInstance<PSReader<*>>().firstOrNull()
    }

    /** The paper's menu, opened by its toolbar's MENU. */
    private fun menu(activity: FragmentActivity): RecyclerView {
        tap(withText(activity, "MENU").first())
        val menu = StartProgram.launchNext(shadowOf(activity).nextStartedActivityForResult.intent)
        return menu.findViewById(com.peltato.readerui.R.id.drawerContent_recyclerView)!!
    }

    private var request: android.content.Intent? = null

    /** The sub-screen that the paper started for a result, and its list once it shows [count] rows. */
    private fun subScreen(activity: Activity, count: Int): Pair<Activity, RecyclerView> {
        request = shadowOf(activity).nextStartedActivityForResult.intent
        val screen = StartProgram.launchNext(request!!)
        val list = screen.findViewById<RecyclerView>(R.id.layout_recyclerview)
        waitFor { list?.adapter?.itemCount == count }
        assertEquals(count, list!!.adapter!!.itemCount)
        return screen to list
    }

    /** The sub-screen's result, handed back to the paper as the system hands it. */
    private fun returnResult(activity: Activity, screen: Activity) {
        assertTrue(screen.isFinishing)
        shadowOf(activity).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    @Test
    fun theMenusArchiveListsTheEditionsAndOpensTheOneChosen() {
        val activity = openPaper()
        assertEquals("ed-2026-12-15", reader(activity)!!.pageCollection.id)
        openArchivedEdition(activity)
    }

    /** The menu's Archive, its Monday, December 14 picked, until the paper shows that edition. */
    private fun openArchivedEdition(activity: FragmentActivity) {
        row(menu(activity), "Archive")!!.performClick()
        val (archive, list) = subScreen(activity, 3)
        row(list, "Monday, December 14")!!.performClick()
        returnResult(activity, archive)
        waitFor { reader(activity)?.pageCollection?.id == "ed-2026-12-14" }
    }

    /** The menu's zones list the zone papers of the edition's date (the stub server's zones page) and a pick opens that zone's edition. */
    @Test
    fun theMenusZonesListTheEditionsZonesAndAPickOpensThatZonesEdition() {
        val activity = openPaper()
        row(menu(activity), "Zones")!!.performClick()
        val (zones, list) = subScreen(activity, 1)
        row(list, "Peltato Daily East")!!.performClick()
        returnResult(activity, zones)
        waitFor { reader(activity)?.pageCollection?.id == "ed-2026-12-15-east" }
    }

    /** The zones of an edition whose date has no other zone papers: the screen stops loading and shows its blank view. */
    @Test
    fun theZonesOfAnEditionWithoutZonePapersStopLoading() {
        val activity = openPaper()
        openArchivedEdition(activity)
        row(menu(activity), "Zones")!!.performClick()
        val (zones, _) = subScreen(activity, 0)
        waitFor { zones.findViewById<View>(R.id.layout_textview)!!.visibility == View.VISIBLE && zones.findViewById<View>(R.id.layout_spinnercontainer)!!.visibility == View.GONE }
    }

    /** The edition that the paper showed last wins over the one its route asks for (the route of a paper screen shown again). */
    @Test
    @Config(application = Application::class)
    fun theLastVisitedEditionWinsOverTheRequestedOne() {
        ReaderDataHolder.getInstance().saveData(ReaderDataHolder.lastViewEditionKey, LastVisitedEdition("ed-2026-12-14", 2))
        val app = RuntimeEnvironment.getApplication()
        var verdict: Boolean? = null
        PeltatoReaderManager(app).init(app, "YOUR_READER_SDK_KEY") { verdict = it }
        waitFor { verdict != null }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { handBuilt = it; it.get().setTheme(R.style.MainThemeNoActionBar) }.setup().get()
        activity.setContent { Page(PaddingValues(), activity.supportFragmentManager, EditionsPage("ed-2026-12-15", 1)) }
        waitFor { reader(activity)?.currentPageNum == 2 }
        assertEquals("ed-2026-12-14", reader(activity)!!.pageCollection.id)
    }

    @Test
    fun theMenuDownloadsTheEditionThenDeletesIt() {
        val activity = openPaper()
        val editions = ReaderManagerInstance.getInstance().editionManager
        row(menu(activity), "Download Edition")!!.performClick()
        waitFor { editions.isDownloaded("ed-2026-12-15") }
        row(menu(activity), "Download Edition")!!.performClick()
        waitFor { !editions.isDownloaded("ed-2026-12-15") }
    }

    /** The menu's sections list the edition's sections and a section jumps to its page; its pages grid lists the pages and a page opens. */
    @Test
    fun theMenusSectionsAndPagesListTheEditionsAndAChoiceOpensIt() {
        val activity = openPaper()
        val drawer = menu(activity)
        row(drawer, "Sections")!!.findViewById<View>(com.peltato.readerui.R.id.itemview_sectionarrow)!!.performClick()
        row(drawer, "Sports")!!.performClick()
        waitFor { reader(activity)?.currentPageNum == 3 }

        row(menu(activity), "Pages")!!.performClick()
        val (pages, grid) = subScreen(activity, 3)
        row(grid, "Page 2")!!.performClick()
        returnResult(activity, pages)
        waitFor { reader(activity)?.currentPageNum == 2 }
    }

    @Test
    fun aSavedPageIsListedUnderSaved() {
        val activity = openPaper()
        row(menu(activity), "Save Page")!!.performClick()
        waitFor { var saved = false; Thread { saved = ReaderManagerInstance.getInstance().bookmarkManager.isBookmarked(1, "ed-2026-12-15") }.apply { start(); join() }; saved }

        row(menu(activity), "Saved")!!.performClick()
        val saved = StartProgram.launchNext(shadowOf(activity).nextStartedActivityForResult.intent)
        saved.findViewById<View>(R.id.layout_radiotwo)!!.performClick()
        val list = saved.findViewById<RecyclerView>(R.id.layout_recyclerview)!!
        waitFor { list.adapter?.itemCount == 1 }
        assertTrue(row(list, "Page 1") != null)
    }

    /** The Paper tab's top bar: next and previous turn the page, its label follows, and the label's page list jumps. */
    @Test
    fun theEditionToolbarTurnsThePagesAndJumpsToAPage() {
        val activity = openPaper()
        waitFor { withText(activity, "Page 1 of 3").isNotEmpty() }
        // the bar's icons, left to right in the label's row: the menu, then first, previous, next and last page
        val label = withText(activity, "Page 1 of 3").first().boundsInRoot.center.y
        val icons = nodes(activity).filter {
            it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Localized description") && abs(it.boundsInRoot.center.y - label) < 20
        }.sortedBy { it.boundsInRoot.left }
        assertEquals(5, icons.size)
        tap(icons[3])
        waitFor { reader(activity)?.currentPageNum == 2 && withText(activity, "Page 2 of 3").isNotEmpty() }
        tap(icons[2])
        waitFor { reader(activity)?.currentPageNum == 1 && withText(activity, "Page 1 of 3").isNotEmpty() }

        tap(withText(activity, "Page 1 of 3").first())
        val picker = ShadowDialog.getLatestDialog()
        picker.findViewById<Spinner>(com.peltato.readerui.R.id.spinnerView)!!.setSelection(2)
        // the button ignores clicks in the first 600 ms of the clock (a one-off click listener), which a test's clock is still in
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        picker.findViewById<Button>(com.peltato.readerui.R.id.spinnerButton)!!.performClick()
        waitFor { reader(activity)?.currentPageNum == 3 }
    }
}
