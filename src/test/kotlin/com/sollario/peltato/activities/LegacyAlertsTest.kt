/*
 * Checks the older alert settings and the section fronts' alert banner under Robolectric, against
 * the stub server's push alert topics. Each test starts the app with takeOff and the main screen
 * through the Screens rule. It reaches the Alerts tab by selecting tab index 4, so a change in the
 * tabs' order breaks these tests. The banner test then tears down the first main screen and starts
 * a second one, to check that a closed banner stays hidden on the next start.
 */
package com.sollario.peltato.activities

import android.os.Looper
import android.view.View
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.sollario.peltato.MyApplication
import com.sollario.peltato.MyDataHolder
import com.sollario.peltato.R
import com.sollario.peltato.fragments.Fragment_Alerts
import com.sollario.peltato.fragments.Fragment_SectionFront
import com.sollario.peltato.fragments.Fragment_SectionTab
import com.sollario.peltato.models.StubModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import com.sollario.peltato.StubServerFirst
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.GraphicsMode

/** The older alert settings, the older start's Alerts tab, against the stub server's push alert topics; the fronts' alert banner. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LegacyAlertsTest : StubServerFirst() {

    private val app: MyApplication = ApplicationProvider.getApplicationContext()

    @get:Rule
    val screens = Screens()

    @Before
    fun startTheApp() = takeOff()

    @Test
    fun theAlertSettingsListTheFeedsTopics() {
        val main = screens.startMain(app).get()
        main.findViewById<TabLayout>(R.id.mainActivity_tablayout)!!.getTabAt(4)!!.select() // the Alerts tab
        val alerts = waitFor { main.supportFragmentManager.fragments.filterIsInstance<Fragment_Alerts>().firstOrNull()?.view }
        // Waiting for one topic means the list has filled. containsAll then checks the other
        // topics, in any order.
        val shown = waitFor { texts(alerts).takeIf { "Business" in it } }
        assertTrue(shown.containsAll(listOf("Breaking News", "Sports")))
    }

    @Test
    fun aYesToTheStartsPushQuestionShowsBreakingNewsOnInTheAlertsTab() {
        val main = screens.startMain(app).get()
        // Takes the first AlertDialog still showing; its positive button must read the app's Yes
        // string before it is clicked.
        waitFor { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull { it.isShowing } }
            .getButton(AlertDialog.BUTTON_POSITIVE).also { assertEquals(app.getString(R.string.Yes), it.text.toString()) }.performClick()
        main.findViewById<TabLayout>(R.id.mainActivity_tablayout)!!.getTabAt(4)!!.select() // the Alerts tab
        val alerts = waitFor { main.supportFragmentManager.fragments.filterIsInstance<Fragment_Alerts>().firstOrNull()?.view }
        // Looks for the switch tagged with the topic name; the cast to Switch? keeps the wait
        // going while it is not found.
        val breakingNews = waitFor { find(alerts) { it is Switch && it.getTag(R.id.tag_metaItem) == "Breaking News" } as Switch? }
        assertTrue(breakingNews.isChecked)
    }

    @Test
    fun theNewsFrontsBannerOpensItsStoryAndOnceClosedStaysHidden() {
        val first = screens.startMain(app)
        val news = newsFront(first.get())
        val banner = waitFor { news.requireView().findViewById<View>(R.id.breaking_alert)!!.takeIf { seen(it) } }
        // the News alert's label and headline; the feed's Sports alert, listed after it, would be the one shown if kept
        assertEquals(listOf("BREAKING NEWS", "Ferry schedule changes for the holidays"), texts(banner))
        val list = news.requireView().findViewById<View>(R.id.swipe_container)!!
        // The banner's bottom edge must not pass the list's top in window coordinates. For
        // example, a banner at y 100 that is 60 high ends at 160, which passes if the list starts
        // at 160 or lower.
        assertTrue(IntArray(2).also { banner.getLocationInWindow(it) }[1] + banner.height <= IntArray(2).also { list.getLocationInWindow(it) }[1])
        banner.performClick()
        val opened = waitFor { shadowOf(first.get()).nextStartedActivity }
        assertEquals(Activity_ArticleGallery::class.java.name, opened.component?.className)
        @Suppress("UNCHECKED_CAST")
        val stubs = MyDataHolder.getInstance().getData(opened.getStringExtra("dbid_article")) as List<StubModel>
        assertEquals("Ferry schedule changes for the holidays", stubs[0].title)
        banner.findViewById<View>(R.id.close_button)!!.performClick()
        waitFor { Unit.takeIf { !banner.isShown } }
        // the next start: the alerts reach the News front, and its banner stays hidden
        first.pause().stop().destroy()
        val again = newsFront(screens.startMain(app).get())
        // Waits until the alerts have reached the new front; idling the looper then runs its
        // pending posts, so the hidden banner is not just a late one.
        waitFor { again.mAlertList?.takeIf { it.isNotEmpty() } }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(again.requireView().findViewById<View>(R.id.breaking_alert)!!.isShown)
    }

    /** The main screen's first section front (News), once its stories show. */
    private fun newsFront(main: Activity_Main): Fragment_SectionFront = waitFor {
        // singleOrNull gives null while there are no section tabs or several of them, and the wait
        // goes on.
        val tab = main.supportFragmentManager.fragments.filterIsInstance<Fragment_SectionTab>().singleOrNull()
        (tab?.currentFragment as? Fragment_SectionFront)?.takeIf { it.mSectionModel.title == "News" && it.view?.let { v -> "Village board approves new library budget" in texts(v) } == true }
    }
}
