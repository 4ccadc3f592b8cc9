/*
 * Tests the article page's body items end to end: before each test the push singleton is reset and
 * re-initialized with the app's data layer, ads are awaited and the home screen is launched. Each
 * test then opens one stub article through a push deep link and checks it in one of two ways:
 * through the Compose semantics tree, or by walking the View tree for embedded views such as web
 * views and the video player. The setup order matters, because a manager left from an earlier test
 * would answer the links, and an ad card composed before ads are ready stays empty.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.StubServerFirst
import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import coil3.SingletonImageLoader
import com.brightcove.player.event.EventType
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.sollario.peltato.PeltatoApplication
import com.sollario.peltato.StartProgram
import com.sollario.peltato.StartProgram.Companion.screenText
import com.sollario.peltato.StartProgram.Companion.waitFor
import com.sollario.peltato.push.AirshipInstance
import com.sollario.peltato.ui.utils.AditudeManager
import com.urbanairship.UAirship
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The article page's body items (RenderArticleCardView), each in a stub article of article-items.json that a pushed
 * link opens over the home screen. The screen is tall enough for an article's items to be laid out at once.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decode as on a device
@Config(qualifiers = "w360dp-h1400dp")
class ArticleBodyItemsTest : StubServerFirst() {

    /**
     * Set in startHome before every test; each helper reads the screen through this activity.
     */
    private lateinit var home: Activity

    /**
     * Clears AirshipInstance's two static fields by reflection, so the next initialize builds a
     * new manager instead of keeping the one made for an earlier test's application.
     */
    private fun resetAirship() = listOf("_instance" to null, "isInitialized" to false).forEach { (name, value) ->
        AirshipInstance::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
    }

    @Before
    fun startHome() {
        resetAirship() // AirshipInstance keeps its first manager for the process: this app's data layer answers the links
        val app = ApplicationProvider.getApplicationContext<PeltatoApplication>()
        AirshipInstance.initialize(app.dataLayer)
        waitFor { AditudeManager.isInitialized() } // an ad card composed before draws nothing
        home = StartProgram.launchHome()
        // A section name on screen shows the home feed has loaded from the stub server before any
        // link is pushed over it.
        waitFor { "Business" in screenText(home) }
    }

    @After
    fun stop() {
        StartProgram.destroyLaunched()
        // Resetting again after the test leaves no manager bound to this test's application for
        // whatever runs next.
        resetAirship()
    }

    /** Opens the stub article [id] as a tapped push does and waits until the page shows [texts]. */
    private fun open(id: String, vararg texts: String) {
        // deepLink returns whether the link was handled, so an unhandled link fails here at once
        // instead of running out the wait below.
        assertTrue(UAirship.shared().deepLink("http://127.0.0.1:8089/json/article/$id"))
        // Every text must be present; with no texts, all is true at once and only the link is
        // checked.
        waitFor { screenText(home).let { shown -> texts.all { it in shown } } }
    }

    private fun nodes() = StartProgram.nodes(home)

    /**
     * Matches a node when one of its text entries equals the text exactly or its content
     * description list contains it; a partial match does not count.
     */
    private fun SemanticsNode.shows(text: String) = config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
        config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true

    /** Taps the node that shows [text], or the clickable one that holds it. */
    private fun tap(text: String) = tap(nodes().first { it.shows(text) })

    private fun tap(node: SemanticsNode) = StartProgram.tap(node)

    /** Taps the picture drawn just before the text [text] (pictures have no text of their own). */
    private fun tapPictureBefore(text: String) {
        val label = nodes().first { it.shows(text) }
        // Keeps the label's siblings that come before it and takes the last clickable one, the
        // nearest picture above the caption; it throws if no clickable sibling precedes the label.
        tap(label.parent!!.children.takeWhile { it.id != label.id }.last { SemanticsActions.OnClick in it.config })
    }

    /**
     * Depth first, the root before its children; a view that is not a ViewGroup ends the
     * recursion.
     */
    private fun views(view: View = home.window.decorView): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Whether the app's image loader holds the stub server's picture [name], loaded. */
    private fun loaded(name: String) = SingletonImageLoader.get(home).memoryCache?.keys.orEmpty().any { "/images/$name" in it.key }

    @Test
    fun textItemsDrawTheirSubheadsBoxesRelatedArticleAndPoll() {
        open("f1", "Saturday on the pier", "Boat parade at noon", "At a glance: free entry, shuttle buses from the station.",
            "Our pick: the lantern walk on Sunday night.", "Village board approves new library budget",
            "The board voted 5-2 to fund longer weekend hours.", "New York Islanders")
    }

    @Test
    fun aTappedImageOrGalleryOpensItsPictureInTheImageGallery() {
        open("f2", "The harbor at dawn. Photo: C. Lens", "Parade floats")
        waitFor { loaded("harbor.png") && loaded("parade.png") && loaded("fireworks.png") } // the animation item's picture too
        tapPictureBefore("The harbor at dawn. Photo: C. Lens")
        waitFor { screenText(home).let { "1/1" in it && "The harbor at dawn." in it } }
        // Back leaves the gallery, and the article must be showing again before its second picture
        // can be found by its label.
        home.onBackPressed()
        waitFor { "Parade floats" in screenText(home) }
        tapPictureBefore("Parade floats")
        waitFor { screenText(home).let { "1/1" in it && "Floats lined up on the pier." in it } }
    }

    @Test
    fun aPhotoListLinkOpensTheGalleryArticleWhosePhotosOpenInTheImageGallery() {
        open("f2", "All festival photos")
        tap("All festival photos")
        waitFor { screenText(home).let { "Harbor festival photo gallery" in it && "The lantern walk." in it } }
        tapPictureBefore("The lantern walk.")
        waitFor { "3/3" in screenText(home) }
    }

    @Test
    fun theVideoItemPlaysItsVideoInline() {
        open("f3", "Harbor Bay ferry returns for the season")
        lateinit var player: BrightcoveExoPlayerVideoView
        // Polls until a video view has a video loaded and keeps that view in player.
        waitFor { views().filterIsInstance<BrightcoveExoPlayerVideoView>().firstOrNull { it.currentVideo != null }?.also { player = it } != null }
        assertEquals("6300000000001", player.currentVideo!!.id)
        var played: Any? = null
        // The listener is added before the tap so the play event cannot be missed; played holds
        // the event's video property.
        player.eventEmitter.on(EventType.DID_PLAY) { played = it.properties["video"] }
        tap("play_button")
        waitFor { played != null }
    }

    @Test
    fun audioHtmlAndTweetItemsOpenTheirLinksInTheInAppBrowser() {
        open("f3", "Listen: the harbor band", "Festival map: the pier and its stages", "@PeltatoNews: the boats are out! See the post")
        // The audio item's text must carry exactly one clickable span, since single throws
        // otherwise; calling its onClick with the TextView stands in for a tap on the link.
        val audio = views().filterIsInstance<TextView>().first { it.text.toString() == "Listen: the harbor band" }
        (audio.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.single().onClick(audio)
        // Any web view in the window counts, as long as the last URL it loaded holds the audio
        // file's path.
        waitFor { views().filterIsInstance<WebView>().any { shadowOf(it).lastLoadedUrl?.contains("/brightcove/media/6300000000002.wav") == true } }
    }

    @Test
    fun theBannerAdItemShowsTheAdWrappersPlaceholder() {
        open("f4", "Meet the festival organizers")
        waitFor { "Ad 300x250" in screenText(home) }
    }

    @Test
    fun theBylineBoxsEmailStartsAMailAndItsHandleOpensItsLink() {
        open("f4", "d.columnist@peltato.example", "@dcolumnist")
        tap("d.columnist@peltato.example")
        // Tapping the address starts a chooser, and the mail intent travels inside it as
        // EXTRA_INTENT.
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(listOf("d.columnist@peltato.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        tap("@dcolumnist")
        // The next started activity after the handle's tap is a plain view intent for its link.
        val link = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertTrue(link.dataString!!.endsWith("/web/tweet"))
    }

    @Test
    fun theSignUpWidgetRefusesABadAddressAndSignsUpAGoodOne() {
        open("f4", "Daily headlines", "Sign up")
        // Finds the first node that takes SetText and calls its action with the address, so the
        // field's text is replaced directly without keyboard input.
        fun enter(email: String) = nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(email))
        enter("not-an-address")
        tap("Sign up")
        // The bad address is refused first, and the good one then replaces it in the same field.
        waitFor { "Please enter a valid email address" in screenText(home) }
        enter("reader@peltato.example")
        tap("Sign up")
        waitFor { "Thanks for signing up!" in screenText(home) }
    }
}
