package com.sollario.peltato.activities

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.sollario.peltato.MyApplication
import com.sollario.peltato.MyDataHolder
import com.sollario.peltato.R
import com.sollario.peltato.User
import com.sollario.peltato.models.PhotoModel
import com.sollario.peltato.models.PhotoStubModel
import com.sollario.peltato.models.VideoModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.AfterClass
import org.junit.BeforeClass
import com.sollario.peltato.StartProgram
import com.sollario.peltato.datalayer.StubServerProcess
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The older article pages, settings, web page, photo gallery, video player and downloads screens against the stub server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LegacyMediaTest {
    companion object {
        private lateinit var server: StubServerProcess

        @JvmStatic
        @BeforeClass
        fun start() {
            server = StartProgram.startStubServerBeforeTheApp()
        }

        @JvmStatic
        @AfterClass
        fun stop() = StartProgram.stopStubServerAndRouting(server)
    }

    private val app: MyApplication = ApplicationProvider.getApplicationContext()

    @get:Rule
    val screens = Screens()

    @Before
    fun startTheApp() {
        takeOff()
        app.init()
    }

    private fun <T : Activity> open(type: Class<T>, intent: android.content.Intent? = null): T =
        screens.start(Robolectric.buildActivity(type, intent))

    @Test
    fun settingsTextSizeRowOpensTheSliderWhichSavesTheSize() {
        User.TEXTRESIZE_SLIDERVALUE = -5 // no size saved yet
        val settings = open(Activity_Settings::class.java)
        val rows = settings.findViewById<ViewGroup>(R.id.settings_recyclerView)!!
        val row = waitFor { (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { "Text Size" in texts(it) } }
        row.performClick()
        val holder = open(Activity_FragmentHolder::class.java, shadowOf(settings).nextStartedActivity)
        val slider = waitFor { holder.findViewById<SeekBar>(R.id.sliderTextSize) }
        slider.progress = 2
        shadowOf(slider).onSeekBarChangeListener.onStopTrackingTouch(slider)
        assertEquals(3, User.TEXTRESIZE_VALUE)
        assertEquals(holder.resources.getInteger(R.integer.article_textsize_deck) + 3f,
            holder.findViewById<TextView>(R.id.textPreview)!!.textSize / holder.resources.displayMetrics.scaledDensity, 0.01f)
    }

    @Test
    fun aWebLinkOpensInTheWebPageHolder() {
        val host = open(Activity_Settings::class.java)
        val url = app.getString(R.string.urls_basenewsday) + "/legacy/article/n1"
        app.loadWebView(host, "Story", url, true)
        val page = open(Activity_WebviewHolder::class.java, shadowOf(host).nextStartedActivity)
        assertEquals(url, waitFor { page.findViewById<WebView>(R.id.settings_webview)?.let { shadowOf(it).lastLoadedUrl } }.substringBefore("?otConsentString="))
    }

    @Test
    fun aGalleryShowsItsPhotosOneAfterAnother() {
        val gallery = PhotoStubModel().apply {
            id = "g1"; title = "Harbor in pictures"; gallerysize = "2"
            images = arrayListOf(photo("The ferry at dawn"), photo("The lighthouse at dusk"))
        }
        val host = open(Activity_Settings::class.java)
        app.loadImageGallery(host, gallery, 0, "News", null, MyApplication.StubOrigin.Regular)
        val photos = open(Activity_PhotoGallery::class.java, shadowOf(host).nextStartedActivity)
        waitFor { texts(photos.window.decorView).takeIf { "The ferry at dawn" in it } }
        photos.findViewById<ViewPager>(R.id.layout_viewpager)!!.currentItem = 1
        waitFor { texts(photos.window.decorView).takeIf { "The lighthouse at dusk" in it } }
        Unit
    }

    @Test
    fun theVideoPlayerPlaysTheCatalogsVideo() {
        MyDataHolder.getInstance().saveData("6300000000002", video("6300000000002", "Millbrook high school wins the county final"))
        val intent = android.content.Intent(app, Activity_VideoPlayer::class.java).putExtra("dbid_video", "6300000000002")
            .putExtra("parentsection", "Video").putExtra("stuborigin", MyApplication.StubOrigin.Regular)
        val player = open(Activity_VideoPlayer::class.java, intent)
        // the catalog's video plays (the player's clock runs with the main looper's, so the clip does not end unseen)
        val view = waitFor { players(player.window.decorView).firstOrNull { it.isPlaying } }
        assertEquals("6300000000002", view.currentVideo?.id)
    }

    @Test
    fun aSubscriberDownloadsAVideoAndFindsItInDownloads() {
        app.mLoginHelper.performLogin(app, "reader@peltato.example", "letmein", null)
        waitFor { User.USERACCESSLEVEL.takeIf { it == com.sollario.peltato.utilities.PeltatoEnums.UserAccessLevel.FULLACCESS } }
        val host = open(Activity_Settings::class.java)
        app.loadDownloads(host, video("6300000000003", "North Point lighthouse restoration, up close"))
        val downloads = open(Activity_FragmentHolder::class.java, shadowOf(host).nextStartedActivity)
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        dialog.findViewById<View>(R.id.option1_btn)!!.performClick()
        waitFor { app.mVideoDownloadsHelper.isVideoDownloaded("6300000000003").takeIf { it } }
        waitFor { texts(downloads.window.decorView).takeIf { "North Point lighthouse restoration, up close" in it } }
        // the offline store outlives the test: the video is deleted again, as the list's delete does
        app.mVideoDownloadsHelper.deleteVideo("6300000000003")
        waitFor { app.mVideoDownloadsHelper.isVideoDownloaded("6300000000003").takeIf { !it } }
        Unit
    }

    @Test
    fun aStoryFromTheSectionFrontOpensWithItsTextAndSwipesToTheNext() {
        app.mLoginHelper.logoutUser(app) // an unpaid reader (another test may have logged in)
        User.TEXTRESIZE_VALUE = 3 // as the settings' text size slider leaves it
        val story = openStory("Village board approves new library budget")
        waitFor { texts(story.window.decorView).takeIf { it.any { t -> "approved the library's budget on Tuesday" in t } } }
        // the page's top shows the headline at the article heading size plus the text size
        val headline = find(story.window.decorView) { it.id == R.id.layout_textview_title && (it as TextView).text.toString() == "Village board approves new library budget" } as TextView
        assertEquals(story.resources.getInteger(R.integer.article_textsize_bigheading) + 3f, headline.textSize / story.resources.displayMetrics.density, 0.01f)
        story.findViewById<ViewPager>(R.id.layout_viewpager)!!.currentItem = 1
        waitFor { texts(story.window.decorView).takeIf { it.any { t -> "three new bus routes" in t } } }
        // that story is for subscribers: its page shows the feed's paywall block (filled once the feed's button colour is read)
        val paywall = waitFor { find(story.window.decorView) { it.id == R.id.article_restricted_overlay && it.isShown } }
        assertEquals(listOf("Subscribe to keep reading", "This story is for subscribers.", "Subscribe"), texts(paywall).take(3))
    }

    @Test
    fun aVideoStorysTopPlaysItsVideo() {
        val story = openStory("Harbor Bay ferry returns for the season", "Video")
        // a tap on the top's picture plays the story's video in its place
        waitFor { find(story.window.decorView) { it.id == R.id.layout_imageview_container && it.isShown } }.performClick()
        val view = waitFor { players(story.window.decorView).firstOrNull { it.isPlaying } }
        assertEquals("6300000000001", view.currentVideo?.id)
    }

    /** Starts the splash, then Activity_Main (on the first section, or the drawer's [section]), and opens the story with [headline] from its front. */
    private fun openStory(headline: String, section: String? = null): Activity_ArticleGallery {
        app.getSharedPreferences(User.getUserPreferenceFilename(app), 0).edit().putInt("whatsnewversion", 1).putBoolean("seenwhatsnew", true).commit()
        val splash = open(Activity_SplashScreen::class.java)
        val main = open(Activity_Main::class.java, waitFor { shadowOf(splash).nextStartedActivity })
        val drawer = main.findViewById<DrawerLayout>(R.id.mainActivity_drawerLayout)!!
        if (section != null) {
            drawer.openDrawer(GravityCompat.START, false)
            val list = main.findViewById<RecyclerView>(R.id.drawerContent_recyclerView)!!
            waitFor { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).firstOrNull() == section } }.performClick()
        }
        // the drawer closes (its settling is stepped here), then the section's front shows
        var tapped: View? = waitFor { drawer.computeScroll(); find(main.window.decorView) { it is TextView && it.text.toString() == headline && it.isShown } }
        while (tapped != null && !tapped.hasOnClickListeners()) tapped = tapped.parent as? View
        tapped!!.performClick()
        return open(Activity_ArticleGallery::class.java, waitFor { shadowOf(main).nextStartedActivity })
    }

    private fun find(view: View, match: (View) -> Boolean): View? = if (match(view)) view else
        (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }

    private fun photo(caption: String) = PhotoModel().apply { this.caption = caption; image_path = "http://127.0.0.1:8089/images/$caption.jpg" }

    private fun video(assetId: String, title: String) = VideoModel().apply {
        id = assetId; brightCoveAssetId = assetId; this.title = title; downloadable = "true"
    }

    private fun players(view: View): List<BrightcoveExoPlayerVideoView> = when (view) {
        is BrightcoveExoPlayerVideoView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { players(view.getChildAt(it)) }
        else -> emptyList()
    }
}
