package com.sollario.peltato.ui.screen

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.SeekBar
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.StartProgram
import com.sollario.peltato.StubServerFirst
import com.sollario.peltato.StartProgram.Companion.tap
import com.sollario.peltato.StartProgram.Companion.waitFor
import com.sollario.peltato.datalayer.api.LoginHelper
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.ui.audioplayer.AudioPlayerManager
import com.sollario.peltato.ui.audioplayer.GlobalAudioPlayerState
import com.sollario.peltato.ui.audioplayer.bindPlaybackService
import com.sollario.peltato.ui.audioplayer.closePlayer
import com.sollario.reader_sdk.adapter.reader.PagesAdapter
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.reader_sdk.fragment.page.PageFragment
import com.sollario.reader_sdk.fragment.reader.PSReader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Reading from the home screen: a metered article once the month's free articles are read gives way to the meter's
 *  blocker; an article's Listen plays in the global player, whose controls drive it; a paper's story (the Paper tab's
 *  latest edition, stubs/server/data/reader) takes the picked text size and Next turns to the following one, and its
 *  photo opens the image gallery; a link action opens its page in the in-app browser (a tapped card's article:
 *  MainActivityTest). */
@RunWith(RobolectricTestRunner::class)
class ArticleViewerTest : StubServerFirst() {
    companion object {
        private const val NEWS = "Village board approves new library budget"
    }

    private lateinit var home: Activity

    @After
    fun closeScreens() {
        StartProgram.destroyLaunched()
        UserProfile.mFreeCreditRepository = arrayListOf() // the meter's count is kept for the process
        UserProfile.mFreeCreditCnt = 0
    }

    private fun text() = StartProgram.screenText(home)

    private fun withText(text: String) = StartProgram.withText(home, text)

    @Test
    fun afterTheFreeArticlesTheBlockerReplacesTheArticle() {
        // this month's three free articles were read: the app keeps them in this file and loads it as it starts
        LoginHelper.saveToFile(ApplicationProvider.getApplicationContext(), arrayListOf("s1", "s2", "b2"), "freeCreditRepository.bodge")
        home = StartProgram.launchHome()
        waitFor { NEWS in text() }
        StartProgram.scrollTo(home, NEWS, "Ferry schedule changes for the holidays")
        tap(withText("Ferry schedule changes for the holidays").first())
        waitFor { "You have read all your free articles" in text() }
        assertTrue("Subscribe to keep reading" in text()) // the nav feed's paywall header
        assertFalse("The ferry adds two evening crossings during the holiday week." in text())
    }

    /** An article's Listen shows its story in the global player's mini player; the player's controls pause it, expand it,
     *  step its speed, skip forward, minimise and close it. */
    @Test
    fun anArticlesListenShowsItsStoryInThePlayerWhoseControlsDriveIt() {
        home = StartProgram.launchHome()
        val service = bindPlaybackService(home.application) // a device names the player's session service; Robolectric needs it told
        AudioPlayerManager.initialize(home.application)
        fun player() = service.sessions.single().player
        fun control(description: String) = StartProgram.nodes(home).first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf(description) }
        fun shown(text: String) = withText(text).isNotEmpty()
        try {
            // Sports' first article (stub s1) has an hour's audio: the host's audio output plays a clip out in moments, and
            // the player hides at its end
            waitFor { withText("Sports").isNotEmpty() }
            tap(withText("Sports").first { tab -> generateSequence(tab) { it.parent }.none { SemanticsProperties.PaneTitle in it.config } }) // not the drawer's
            waitFor { shown("Harbor High wins the county final") }
            tap(withText("Harbor High wins the county final").first())
            waitFor { shown("Listen \u2022 60:00") }
            tap(withText("Listen \u2022 60:00").first())
            // the clock steps by 10 ms until the story plays, and the mini player's button pauses it
            val end = System.currentTimeMillis() + 60_000
            while (!(service.sessions.singleOrNull()?.player?.isPlaying == true && shown("Match report"))) {
                assertTrue("timed out", System.currentTimeMillis() < end)
                StartProgram.runLooper(10)
                Thread.sleep(5)
            }
            tap(control("play/pause audio"))
            waitFor { !player().isPlaying && !AudioPlayerManager.isPlaying() }
            assertTrue(shown("Match report"))

            tap(control("expand audio player"))
            waitFor { shown("Speed") }
            tap(control("audio speed increase"))
            waitFor { shown("1.25x") && player().playbackParameters.speed == 1.25f }

            val before = AudioPlayerManager.getCurrentProgress()
            tap(control("forward audio"))
            assertEquals(before + 10_000, AudioPlayerManager.getCurrentProgress())
            waitFor { player().currentPosition >= before + 10_000 }

            tap(control("minimise audio player"))
            waitFor { !shown("Speed") }
            tap(control("close audio player"))
            assertFalse(AudioPlayerManager.isVisible())
        } finally {
            closePlayer(home.application, service)
            GlobalAudioPlayerState.hideAudioPlayer() // the global player's state outlives the test, and a shown player pauses every video
        }
    }

    private fun reader(): PSReader<*>? {
        fun all(fragments: List<Fragment>): List<Fragment> = fragments + fragments.flatMap { all(it.childFragmentManager.fragments) }
        return all((home as FragmentActivity).supportFragmentManager.fragments).filterIsInstance<PSReader<*>>().firstOrNull()
    }

    /** Opens the Paper tab as a new user does (back from the paper's login offer) and taps the story on its first page. */
    private fun openThePapersStory() {
        home = StartProgram.launchHome()
        waitFor { withText("Paper").isNotEmpty() }
        tap(withText("Paper").first())
        waitFor { "Email address" in text() }
        tap(withText("BACK").first())
        fun pageView() = ((reader()?.pagesAdapter as PagesAdapter?)?.getExistingFragment(0) as? PageFragment)?.pageViews?.firstOrNull()
        waitFor { "Email address" !in text() && reader()?.currentPageNum == 1 && pageView()?.doc != null }
        val view = pageView()!!
        view.layout(0, 0, 612, 792)
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300f, 250f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 300f, 250f, 0))
        waitFor { "Article 1 of 3" in text() && "Tuesday story on page 1" in text() }
    }

    private fun webViews(view: View = home.window.decorView): List<WebView> = (view as? WebView)?.let { listOf(it) }
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { webViews(g.getChildAt(it)) } } ?: emptyList()

    private fun storyShows(body: String) = webViews().any { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains(body) == true }

    /** The text size picked on a paper's story is saved (a story's viewer starts at it), and Next turns to the following story at that size. */
    @Test
    fun aPapersStoryTakesThePickedTextSizeAndNextTurnsToTheFollowingStoryAtIt() {
        openThePapersStory()
        waitFor { storyShows("The text of the Tuesday story printed on page 1.") }
        tap(StartProgram.nodes(home).first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Text Size") })
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val slider = ShadowDialog.getLatestDialog().findViewById<SeekBar>(com.sollario.peltato.R.id.sliderTextSize)
        val listener = shadowOf(slider).onSeekBarChangeListener
        listener.onProgressChanged(slider, 3, true)
        listener.onStopTrackingTouch(slider)
        ShadowDialog.getLatestDialog().dismiss()
        waitFor { webViews().any { it.settings.textZoom == 130 } }
        assertEquals(3, ReaderPreferences.getUserPrefs().getInt("reader_font_size", 0)) // what a story's viewer starts at
        tap(withText("Next").first())
        waitFor { "Article 2 of 3" in text() && webViews().any { w -> shadowOf(w).lastLoadDataWithBaseURL?.data?.contains("The text of the Tuesday story printed on page 2.") == true && w.settings.textZoom == 130 } }
    }

    @Test
    fun aPapersStoryPhotoOpensTheGalleryOfItsPhotos() {
        openThePapersStory()
        waitFor { withText("The harbor at dawn").isNotEmpty() }
        // the photo: the picture (no text of its own) drawn just above its caption
        val caption = withText("The harbor at dawn").first().boundsInRoot
        tap(StartProgram.nodes(home).filter { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") && it.boundsInRoot.bottom <= caption.top + 1 }
            .maxBy { it.boundsInRoot.bottom })
        waitFor { "1/2" in text() && "Article 1 of 3" !in text() }
        assertTrue("The harbor at dawn" in text())
    }

    /** A drawer link of type url (the nav feed's quick link "Send a tip", through NavigationManager) opens its page in the in-app browser, with the reader's consent and platform. */
    @Test
    fun aLinkActionOpensItsPageInTheInAppBrowser() {
        home = StartProgram.launchHome()
        waitFor { withText("MENU").isNotEmpty() }
        tap(withText("MENU").first())
        waitFor { withText("Send a tip").isNotEmpty() }
        tap(withText("Send a tip").first())
        fun loaded() = webViews().mapNotNull { shadowOf(it).lastLoadedUrl }.firstOrNull { "/web/tips" in it }
        waitFor { loaded() != null }
        assertTrue(loaded(), loaded()!!.contains("/web/tips?otConsentString=") && loaded()!!.endsWith("&platform=android"))
    }
}
