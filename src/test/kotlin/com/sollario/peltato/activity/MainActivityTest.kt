package com.sollario.peltato.activity

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.sollario.peltato.StartProgram
import com.sollario.peltato.StubServerFirst
import com.sollario.peltato.StartProgram.Companion.tap
import com.sollario.peltato.StartProgram.Companion.waitFor
import com.sollario.peltato.ui.audioplayer.AudioPlayerManager
import com.sollario.peltato.ui.audioplayer.GlobalAudioPlayerState
import com.sollario.peltato.ui.audioplayer.bindPlaybackService
import com.sollario.peltato.ui.audioplayer.closePlayer
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.util.Collections

/**
 * The home jobs, as a new user meets them: the splash hands over to MainActivity's home screen (stub server's
 * navigation.json: topnav News, Sports, Business, Features, My Towns; tabBar Home, Paper, the content feed Latest, TV, Alerts).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest : StubServerFirst() {
    companion object {
        const val NEWS = "Village board approves new library budget"
        const val SPORTS = "Harbor High wins the county final"
        const val BUSINESS = "Bakery opens a second shop downtown"
    }

    private lateinit var home: Activity

    /** Starts the app on the stub server, follows the splash to the home screen and waits for the first section's cards. */
    @Before
    fun startHome() {
        home = StartProgram.launchHome()
        waitFor { NEWS in text() }
    }

    @After
    fun closeScreens() = StartProgram.destroyLaunched()

    private fun text() = StartProgram.screenText(home)

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun nodes() = StartProgram.nodes(home)

    private fun withText(text: String) = StartProgram.withText(home, text)

    private fun inDrawer(node: SemanticsNode) = generateSequence(node) { it.parent }.any { SemanticsProperties.PaneTitle in it.config }

    /** A finger drags from [node]'s centre by [dx], [dy] and lets go. */
    private fun drag(node: SemanticsNode, dx: Float, dy: Float) {
        val view = StartProgram.composeRoots(home.window.decorView).first() as View
        var x = node.boundsInRoot.center.x
        var y = node.boundsInRoot.center.y
        val down = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN).plus(List(20) { MotionEvent.ACTION_MOVE }).plus(MotionEvent.ACTION_UP).forEach { action ->
            if (action == MotionEvent.ACTION_MOVE) { x += dx / 20; y += dy / 20 }
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0).also { view.dispatchTouchEvent(it) }.recycle()
            StartProgram.runLooper(16)
        }
    }

    @Test
    fun theSplashHandsOverToTheHomeScreenWithTheFirstSectionsCards() {
        assertTrue(home is MainActivity)
        val text = text()
        assertTrue(text, listOf("News", "Sports", "Business", "Home", "Paper", "TV", "Alerts", NEWS).all { it in text })
    }

    @Test
    fun anotherTabShowsItsOwnCards() {
        tap(withText("Sports").first { !inDrawer(it) })
        waitFor { SPORTS in text() && NEWS !in text() }
    }

    @Test
    fun pullToRefreshFetchesTheSectionAgain() {
        val model = ViewModelProvider(home as ComponentActivity)[SectionFrontViewModel::class.java]
        val loading = Collections.synchronizedList(mutableListOf<Boolean>())
        val watch = CoroutineScope(Dispatchers.Unconfined).launch {
            model.sectionUiState.collect { states -> states["news"]?.let { loading += it.isLoading } }
        }
        try {
            // a finger drags the list down from its first card and lets go
            drag(withText(NEWS).first(), 0f, 400f)
            waitFor { true in loading && !loading.last() }
        } finally {
            watch.cancel()
        }
        assertTrue(NEWS in text())
    }

    /** A tapped card opens the article viewer on its article, among its section's articles: a swipe shows the next. */
    @Test
    fun aTappedCardOpensItsArticleAndASwipeShowsTheNext() {
        tap(withText(NEWS).first())
        waitFor { "The village board approved the library's budget on Tuesday." in text() }
        // the next, n2, is for subscribers (its blocker shows); the one after, n3, is metered and a new user has free articles left
        repeat(2) { drag(nodes().first { SemanticsProperties.HorizontalScrollAxisRange in it.config }, -250f, 0f) }
        waitFor { "The ferry adds two evening crossings during the holiday week." in text() }
    }

    /** An article with audio (stub n1) shows "Listen"; a tap starts the global player on the clip that the server serves. */
    @Test
    fun anArticlesListenCardStartsTheGlobalPlayerOnItsClip() {
        val service = bindPlaybackService(home.application) // a device names the player's session service; Robolectric needs it told
        AudioPlayerManager.initialize(home.application)
        try {
            tap(withText(NEWS).first())
            waitFor { withText("Listen \u2022 0:30").isNotEmpty() }
            tap(withText("Listen \u2022 0:30").first())
            // the player's item: the served clip, 30 s long, to play (the host's audio output plays it out at once, and
            // the player hides at its end)
            fun item() = service.sessions.singleOrNull()?.player?.takeIf { it.duration == 30_000L && it.playWhenReady }?.currentMediaItem
            waitFor { item()?.localConfiguration?.uri.toString().endsWith("/api/app/audio/n1.wav") }
            assertEquals("Library budget approved", item()?.mediaMetadata?.title.toString())
        } finally {
            closePlayer(home.application, service)
            GlobalAudioPlayerState.hideAudioPlayer() // the global player's state outlives the test, and a shown player pauses every video
        }
    }

    /** "More in" on the header of a section with tabs (Sports: its tab Video) lists the tabs; a picked tab opens its front. */
    @Test
    fun moreInOnASectionsHeaderListsItsTabsAndOneOpens() {
        tap(withText("Sports").first { !inDrawer(it) })
        waitFor { withText("More in Sports").isNotEmpty() }
        tap(withText("More in Sports").first())
        waitFor { SPORTS !in text() && withText("Video").any { !inDrawer(it) } }
        tap(withText("Video").first { !inDrawer(it) })
        waitFor { "Harbor Bay ferry returns for the season" in text() }
    }

    @Test
    fun aContentFeedTabShowsItsFeedsCards() {
        assertFalse(BUSINESS in text())
        tap(withText("Latest").first())
        waitFor { BUSINESS in text() && "Hardware store marks fifty years" in text() }
    }

    @Test
    fun theTvTabShowsTheTvFeedsCards() {
        tap(withText("TV").first())
        waitFor { "Harbor Bay ferry returns for the season" in text() && "WATCH NOW" in text() }
    }

    /** A TV card opens the swipe-up pager on its video, whose play reaches the Parse.ly stand-in with the video's page data; when it ends, the pager plays the series' next video. */
    @Test
    fun aTvCardsVideoPlaysInThePagerAndItsPlayIsRecordedByParsely() {
        tap(withText("TV").first())
        waitFor { withText("Harbor Bay ferry returns for the season").isNotEmpty() }
        tap(withText("Harbor Bay ferry returns for the season").first())
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        val pager = StartProgram.launchNext(shadowOf(home).nextStartedActivity)
        val play = listOf("action=videostart", "link=6300000000001", "tags=[ferry, harbor]", "authors=[Peltato Video]", "duration=4")
        waitFor { ShadowLog.getLogsForTag("ParselyEvents").any { event -> play.all { it in event.msg } } }
        waitFor { pager.window.decorView.players().any { it.isPlaying && it.currentVideo?.id == "6300000000003" } }
    }

    private fun search(word: String) {
        nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(word))
        waitFor { word in text() }
        nodes().first { SemanticsActions.OnImeAction in it.config }.config[SemanticsActions.OnImeAction].action!!()
    }

    @Test
    fun searchShowsNoneForAWordTheArticlesLackAndThoseThatHoldAnotherAndATappedResultOpensIt() {
        // the drawer's search entry (the bottom bar's tabs are Home, Paper, the content feed, TV and Alerts; a search tab opens nothing)
        tap(withText("MENU").first())
        tap(withText("Search Peltato").first())
        waitFor { "Enter your search keywords above to start" in text() }
        search("zebra")
        waitFor { "No results for zebra" in text() && BUSINESS !in text() }
        search("hardware")
        waitFor { "Hardware store marks fifty years" in text() }
        tap(withText("Hardware store marks fifty years").first())
        waitFor { "The hardware store on Elm Street turns fifty this weekend." in text() }
    }

    @Test
    fun theDrawerListsTheServersSectionsAndAPickOpensOne() {
        tap(withText("MENU").first())
        waitFor { listOf("News", "Sports", "Business").all { title -> withText(title).any { inDrawer(it) } } }
        tap(withText("Business").first { inDrawer(it) })
        waitFor { BUSINESS in text() && NEWS !in text() }
    }

    @Test
    fun theDrawersPrivacySettingsOpenTheConsentPreferenceCentre() {
        tap(withText("MENU").first())
        waitFor { withText("Privacy settings").isNotEmpty() }
        tap(withText("Privacy settings").first())
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Privacy preference centre", shadowOf(ShadowDialog.getLatestDialog()).title)
        ShadowDialog.getLatestDialog().dismiss()
    }

    /** Taps the drawer's entry [entry], as a user does from the top bar's MENU. */
    private fun fromTheDrawer(entry: String) {
        tap(withText("MENU").first())
        waitFor { withText(entry).any { inDrawer(it) } }
        tap(withText(entry).first { inDrawer(it) })
    }

    private fun back() = (home as ComponentActivity).onBackPressedDispatcher.onBackPressed()

    /** The drawer's Settings (the nav feed's quick link) lists the feed's settings, and each row opens its screen (a new user's list has no "Log in or subscribe": the app hides it from a user with no email). */
    @Test
    fun theDrawersSettingsListTheSettingsAndEachRowOpensItsScreen() {
        fromTheDrawer("Settings")
        for ((row, shown) in listOf("Alerts" to "Choose your alerts", "Text size" to "Adjust headline and story text size", "Display theme" to "Dark Mode")) {
            // the settings list, once the home screen (its bottom bar's Latest) has gone
            waitFor { "App version" in text() && "Latest" !in text() && withText(row).isNotEmpty() }
            tap(withText(row).first())
            waitFor { shown in text() }
            back()
            waitFor { shown !in text() }
        }
    }

    /** The drawer's quick links open the saved list and the watch list; its My Towns entry (the nav feed's my_towns) opens the town search. */
    @Test
    fun theDrawerReachesTheSavedListTheWatchListAndTheTownSearch() {
        for ((entry, shown) in listOf("Saved" to "Nothing to show here", "Watch list" to "Watchlist")) {
            fromTheDrawer(entry)
            waitFor { shown in text() && "Latest" !in text() }
            back()
            waitFor { "Latest" in text() }
        }
        // My Towns comes after the drawer's sections: the drawer's list scrolls down to it
        tap(withText("MENU").first())
        val list = nodes().first { inDrawer(it) && SemanticsProperties.VerticalScrollAxisRange in it.config }
        waitFor { withText("Add a town").isNotEmpty().also { if (!it) list.config[SemanticsActions.ScrollBy].action!!(0f, 300f) } }
        tap(withText("Add a town").first())
        waitFor { "Enter a town name above to search" in text() }
    }

    /** Opens the nav feed's Features section (the stub server's fronts.json: one card of each type below, in this order). */
    private fun openFeatures() {
        tap(withText("Features").first { !inDrawer(it) })
        waitFor { "Looking for something?" in text() }
    }

    /** Scrolls the Features front to its card at [index] and waits for [shown] (a text of that card) and for [gone] to go. */
    private fun scrollTo(index: Int, shown: String? = null, gone: String? = null) {
        fun list() = nodes().firstOrNull { SemanticsActions.ScrollToIndex in it.config && SemanticsProperties.VerticalScrollAxisRange in it.config }
        waitFor { list() != null }
        list()!!.config[SemanticsActions.ScrollToIndex].action!!(index)
        waitFor { (shown == null || shown in text()) && (gone == null || gone !in text()) }
    }

    /** The clickable elements of the first row below [title]. */
    private fun rowItems(title: String): List<SemanticsNode> {
        val below = withText(title).first().boundsInRoot.bottom
        val row = nodes().filter { SemanticsProperties.HorizontalScrollAxisRange in it.config && it.boundsInRoot.top >= below }.minBy { it.boundsInRoot.top }
        return all(row).filter { SemanticsActions.OnClick in it.config }
    }

    private fun View.webViews(): List<WebView> = (this as? WebView)?.let { listOf(it) }
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).webViews() } } ?: emptyList()

    private fun View.players(): List<BrightcoveExoPlayerVideoView> = (this as? BrightcoveExoPlayerVideoView)?.let { listOf(it) }
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).players() } } ?: emptyList()

    /** Waits for the in-app browser (or a web card) to load a page whose address holds [address], then goes back. */
    private fun waitForPage(address: String, thenBack: Boolean = true) {
        waitFor { home.window.decorView.webViews().any { shadowOf(it).lastLoadedUrl?.contains(address) == true } }
        if (thenBack) back()
    }

    @Test
    fun theNewsletterCardSignsAnAddressUpAndRefusesABadOne() {
        openFeatures()
        scrollTo(2, "Daily headlines by email")
        fun signUp(address: String) {
            nodes().first { SemanticsActions.SetText in it.config && !inDrawer(it) }.config[SemanticsActions.SetText].action!!(AnnotatedString(address))
            waitFor { address in text() }
            tap(withText("Sign up").first { !inDrawer(it) })
        }
        signUp("reader-at-home")
        waitFor { "Please enter a valid email address" in text() }
        signUp("reader@peltato.example")
        waitFor { "Thanks for signing up!" in text() }
    }

    /** Send tips, eat-in (its destinations, then one's page), Instagram and the social media scroller open their pages. */
    @Test
    fun theLinkCardsOpenTheirPagesAndTheEatInCardItsDestinations() {
        openFeatures()
        scrollTo(3, "Send us your tips!")
        tap(withText("Send us your tips!").first())
        waitForPage("/web/tips")
        scrollTo(4, "Eat in tonight")
        tap(withText("Select Destination").first())
        waitFor { "Harbor Pizza" in text() && "Elm Street Deli" in text() }
        tap(withText("Harbor Pizza").first())
        waitForPage("/web/harbor-pizza")
        back()
        scrollTo(12, "Follow us on Instagram")
        tap(withText("Follow us on Instagram").first())
        waitForPage("/web/instagram")
        scrollTo(13, "Sunset from the Harbor Bay ferry")
        tap(withText("Sunset from the Harbor Bay ferry").first())
        waitForPage("post=sunset", thenBack = false)
    }

    /** Trending icons open the section they link to; a search link's chip opens that search's results. */
    @Test
    fun trendingIconsOpenTheirSectionsAndSearchLinksTheirResults() {
        openFeatures()
        tap(rowItems("Trending sections").first())
        waitFor { SPORTS in text() && "Looking for something?" !in text() }
        openFeatures()
        tap(withText("Ferry").first { !inDrawer(it) })
        waitFor { "Ferry schedule changes for the holidays" in text() && "Harbor Bay ferry returns for the season" in text() && "Looking for something?" !in text() }
    }

    @Test
    fun theAdvertCardShowsThePlaceholderAdThroughTheWrapper() {
        openFeatures()
        scrollTo(5)
        waitFor { "Ad 300x250" in text() }
    }

    /** A vertical video opens the full-screen player on its video; the inline and standalone players play theirs in the card.
     *  A tap on an inline player shows its controls, whose button plays and pauses the video (read straight after each tap:
     *  the test host plays a clip out at once). */
    @Test
    fun theVideoCardsPlayTheirVideos() {
        openFeatures()
        scrollTo(6, "Millbrook high school takes the title")
        tap(withText("Millbrook high school takes the title").first())
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(FullScreenActivity::class.java.name, intent.component?.className)
        assertTrue(intent.getStringExtra(FullScreenActivity.DATA)!!.contains("6300000000002"))
        val playButton = { nodes().first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("play_button") == true } }
        val playPause = { nodes().filter { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("play_icon/pause_icon") == true } }
        fun plays(index: Int, video: String, title: String, above: String, tapped: () -> SemanticsNode): BrightcoveExoPlayerVideoView {
            scrollTo(index, title, above)
            tap(tapped())
            // Played to its end: the player's completion closes the video's media session (the Adobe stand-in's log)
            waitFor { ShadowLog.getLogsForTag("AdobeHits").any { it.msg.startsWith("media.complete $video") } }
            return home.window.decorView.players().single { it.currentVideo?.id == video }
        }
        fun playsAndPauses(index: Int, video: String, title: String, above: String) {
            lateinit var card: SemanticsNode
            val player = plays(index, video, title, above) { generateSequence(playButton()) { it.parent }.first { SemanticsActions.OnClick in it.config }.also { card = it } }
            // Back at its start, the controls hidden
            waitFor { !player.isPlaying && playPause().isEmpty() }
            drag(card, 0f, 0f)
            waitFor { playPause().isNotEmpty() }
            tap(playPause().first())
            assertTrue(player.isPlaying)
            tap(playPause().first())
            assertFalse(player.isPlaying)
        }
        playsAndPauses(7, "6300000000001", "Harbor Bay ferry returns for the season", "Millbrook high school takes the title")
        playsAndPauses(8, "6300000000003", "North Point lighthouse restoration, up close", "Harbor Bay ferry returns for the season")
        plays(9, "6300000000002", "Millbrook high school takes the title", "North Point lighthouse restoration, up close") { withText("Millbrook high school takes the title").first() }
    }

    /** The web card loads its page, the HTML card its HTML; the section scroller shows the picked tab's stories (that tab's row has no top border); the large content scroller its title. */
    @Test
    fun theWebAndHtmlCardsShowTheirContentAndTheScrollersTheirItems() {
        openFeatures()
        scrollTo(10)
        waitForPage("/web/poll", thenBack = false)
        scrollTo(11)
        waitFor { home.window.decorView.webViews().any { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains("Polls are open until 8 p.m.") == true } }
        scrollTo(14, "Around town")
        waitFor { "Ferry schedule changes for the holidays" in text() && "Marathon route announced" !in text() }
        tap(withText("Game day").first())
        waitFor { "Marathon route announced" in text() }
        scrollTo(15, "More to explore")
    }
}
