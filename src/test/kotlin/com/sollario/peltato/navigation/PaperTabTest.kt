package com.sollario.peltato.navigation

import com.sollario.peltato.StubServerFirst
import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.sollario.peltato.StartProgram
import com.sollario.peltato.StartProgram.Companion.waitFor
import com.sollario.peltato.activity.MainActivity
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.reader_sdk.adapter.reader.PagesAdapter
import com.sollario.reader_sdk.fragment.page.PageFragment
import com.sollario.reader_sdk.fragment.reader.PSReader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A new user's Paper tab on the home screen: the paper's login offer shows; back from it, the paper is at the first page of the stub server's latest edition, and a tapped story on the page opens its text. Today's paper card opens the paper at a tapped cover. */
@RunWith(RobolectricTestRunner::class)
class PaperTabTest : StubServerFirst() {

    @After
    fun stop() = StartProgram.destroyLaunched()

    /** The clickable node showing [text] on the activity's Compose screens. */
    private fun clickable(activity: Activity, text: String): SemanticsNode? {
        fun find(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true && SemanticsActions.OnClick in node.config) node
            else node.children.firstNotNullOfOrNull { find(it) }
        return StartProgram.composeRoots(activity.window.decorView).firstNotNullOfOrNull { find(it.semanticsOwner.rootSemanticsNode) }
    }

    private fun reader(activity: FragmentActivity): PSReader<*>? {
        fun all(fragments: List<Fragment>): List<Fragment> = fragments + fragments.flatMap { all(it.childFragmentManager.fragments) }
        return all(activity.supportFragmentManager.fragments).filterIsInstance<PSReader<*>>().firstOrNull()
    }

    @Test
    fun thePaperTabOpensTheLatestEditionAtItsFirstPageAndATappedStoryOpensItsText() {
        val home = StartProgram.launchHome() as MainActivity
        waitFor { clickable(home, "Paper") != null }

        clickable(home, "Paper")!!.config[SemanticsActions.OnClick].action!!.invoke()
        // a user who is not logged in is offered the paper's login over it
        waitFor { "Email address" in StartProgram.screenText(home) }
        assertTrue(StartProgram.screenText(home).contains("Email address"))

        // back from the login, the paper shows the latest edition's first page, and a tap on the page's story opens its text
        // (a reader that loaded under the login goes with it; the paper shown now has its own)
        clickable(home, "BACK")!!.config[SemanticsActions.OnClick].action!!.invoke()
        fun pageView() = ((reader(home)?.pagesAdapter as PagesAdapter?)?.getExistingFragment(0) as? PageFragment)?.pageViews?.firstOrNull()
        waitFor { "Email address" !in StartProgram.screenText(home) && reader(home)?.currentPageNum == 1 && pageView()?.doc != null }
        assertEquals("ed-2026-12-15", reader(home)!!.pageCollection.id)
        assertEquals(1, reader(home)!!.currentPageNum)
        val view = pageView()!!
        view.layout(0, 0, 612, 792)
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300f, 250f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 300f, 250f, 0))
        fun webView(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }
        waitFor { webView(home.window.decorView)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }?.contains("The text of the Tuesday story printed on page 1.") == true }
        assertTrue(StartProgram.screenText(home).contains("Tuesday story on page 1"))
    }

    /** Today's paper card on the News front shows the latest edition's covers (stubs/server/data/editions.json: today's,
     *  then Monday's); a tapped cover opens the paper at that cover's edition. */
    @Test
    fun todaysPaperCardOnTheNewsFrontOpensThePaperAtTheTappedCover() {
        val home = StartProgram.launchHome() as MainActivity
        val news = "Village board approves new library budget"
        waitFor { StartProgram.withText(home, news).isNotEmpty() }
        StartProgram.scrollTo(home, news, "Read the digital edition")
        val model = ViewModelProvider(home)[SectionFrontViewModel::class.java]
        waitFor { model.editionCovers.value["ed-2026-12-15"]?.size == 2 }
        // the card's two covers: the clickable elements after its second line in the front's list
        val line = StartProgram.withText(home, "Read the digital edition").first()
        val covers = line.parent!!.children.dropWhile { it.id != line.id }.filter { SemanticsActions.OnClick in it.config }.take(2)
        StartProgram.tap(covers.maxBy { it.boundsInRoot.left })
        // a user who is not logged in is offered the paper's login over it; back from it, the paper is at Monday's edition
        waitFor { clickable(home, "BACK") != null && "Email address" in StartProgram.screenText(home) }
        clickable(home, "BACK")!!.config[SemanticsActions.OnClick].action!!.invoke()
        waitFor { "Email address" !in StartProgram.screenText(home) && reader(home)?.pageCollection?.id == "ed-2026-12-14" && reader(home)?.currentPageNum == 1 }
    }
}
