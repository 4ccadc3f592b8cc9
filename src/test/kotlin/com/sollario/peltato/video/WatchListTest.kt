/*
 * Drives the app on Robolectric against the stub server. It opens an article by deep link,
 * downloads that article's video, finds the video in the drawer's watch list, opens it and deletes
 * it. Each step uses waitFor to poll a condition. Buttons and lists are found in the Compose
 * semantics tree, while player views are found in the classic view hierarchy. AirshipInstance
 * holds static state for the whole process, so it is cleared before it is initialized and again
 * after the test.
 */
package com.sollario.peltato.video

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.sollario.peltato.PeltatoApplication
import com.sollario.peltato.StartProgram
import com.sollario.peltato.StubServerFirst
import com.sollario.peltato.StartProgram.Companion.tap
import com.sollario.peltato.StartProgram.Companion.waitFor
import com.sollario.peltato.StartProgram.Companion.withText
import com.sollario.peltato.activity.FullScreenActivity
import com.sollario.peltato.activity.MainActivity
import com.sollario.peltato.push.AirshipInstance
import com.urbanairship.UAirship
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Download a video from an article's video item, find it in the drawer's watch list, open it offline, delete it. */
@RunWith(RobolectricTestRunner::class)
class WatchListTest : StubServerFirst() {
    companion object {
        /** AirshipInstance keeps its first manager for the process: each test's app binds its own, as it does at start. */
        private fun resetAirship() = listOf("_instance" to null, "isInitialized" to false).forEach { (name, value) ->
            AirshipInstance::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
    }

    /**
     * Runs after every test, pass or fail. Launched activities are closed first, then the static
     * push state is cleared, so a later test starts with neither.
     */
    @After
    fun closeScreens() {
        StartProgram.destroyLaunched()
        resetAirship()
    }

    /**
     * Walks the view tree depth first. A player view yields itself without looking inside it, a
     * group yields its children's players in child order, and any other view yields nothing.
     */
    private fun View.players(): List<BrightcoveExoPlayerVideoView> = (this as? BrightcoveExoPlayerVideoView)?.let { listOf(it) }
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).players() } } ?: emptyList()

    /**
     * Flattens a semantics subtree, the node first and then each child's subtree in order. It is
     * used to check whether a list holds a node and to pick that list's first clickable
     * descendant.
     */
    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    /**
     * ContentDescription is a list of strings, so contains matches a whole entry equal to
     * description, not a substring of one.
     */
    private fun described(home: MainActivity, description: String) =
        StartProgram.nodes(home).filter { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true }

    /** A pushed link opens the article f3 (stubs/server: article-items.json), whose downloadable video item's Download button downloads its video. */
    @Test
    fun aDownloadedVideoIsInTheWatchListOpensOfflineAndIsDeleted() {
        // Cleared here as well, so that initialize binds this run's data layer even if an earlier
        // test in the same process left a manager behind.
        resetAirship()
        AirshipInstance.initialize(ApplicationProvider.getApplicationContext<PeltatoApplication>().dataLayer)
        val home = StartProgram.launchHome() as MainActivity
        val helper = home.brightCoveVideoHelper
        fun text() = StartProgram.screenText(home)
        waitFor { "Latest" in text() }
        // deepLink returns true only when the link was handled, which here opens the article
        // screen.
        assertTrue(UAirship.shared().deepLink("http://127.0.0.1:8089/json/article/f3"))
        // Waits for both a player holding the article's video and its Download button, so the tap
        // lands on a button that has been composed.
        waitFor { home.window.decorView.players().any { it.currentVideo?.id == "6300000000001" } && described(home, "Download").isNotEmpty() }
        tap(described(home, "Download").first())
        // The download finishes off the test thread; the helper reports the video only once it is
        // stored.
        waitFor { helper.isVideoDownloaded("6300000000001") }

        (home as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        // Back on the home screen, whose menu opens the drawer.
        waitFor { "Latest" in text() }
        tap(withText(home, "MENU").first())
        waitFor { withText(home, "Watch list").isNotEmpty() }
        tap(withText(home, "Watch list").first())
        waitFor { "Watchlist" in text() && described(home, "Delete").isNotEmpty() }
        // the row's picture and title open it in the full-screen player, from the download
        val delete = described(home, "Delete").first().id
        // The watch list is taken to be the vertically scrollable node that contains the Delete
        // button, so the click below stays inside that list.
        val list = StartProgram.nodes(home).first { n -> SemanticsProperties.VerticalScrollAxisRange in n.config && all(n).any { it.id == delete } }
        tap(all(list).first { SemanticsActions.OnClick in it.config })
        // Robolectric records started activities instead of running them, so the full-screen
        // intent is read from the shadow.
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(FullScreenActivity::class.java.name, intent.component?.className)
        // The DATA extra is JSON text; the check matches the flag as literal text, so it depends
        // on that exact spacing.
        assertTrue(intent.getStringExtra(FullScreenActivity.DATA)!!.contains("\"isFromDownload\":true"))

        tap(described(home, "Delete").first())
        // Deleting the row both empties the list, which shows its empty-state text, and removes
        // the stored download.
        waitFor { "Nothing to show here" in text() && !helper.isVideoDownloaded("6300000000001") }
    }
}
