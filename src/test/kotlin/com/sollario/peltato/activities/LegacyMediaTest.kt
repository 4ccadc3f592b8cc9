package com.sollario.peltato.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import android.webkit.WebView
import android.widget.SeekBar
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.sollario.peltato.MyApplication
import com.sollario.peltato.R
import com.sollario.peltato.User
import com.sollario.peltato.adapters.Adapter_PhotoList
import com.sollario.peltato.fragments.Fragment_SectionTab
import com.google.android.material.tabs.TabLayout
import com.pdftron.pdf.PDFViewCtrl
import com.sollario.peltato.activities.reader.Activity_PSReader
import com.sollario.reader_sdk.adapter.reader.PagesAdapter
import com.sollario.reader_sdk.fragment.page.PageFragment
import com.sollario.reader_sdk.fragment.reader.PSReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import com.sollario.peltato.StubServerFirst
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs

/** The older article pages, settings, web page, photo gallery, video player and downloads screens against the stub server, each reached from the splash as a user does. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LegacyMediaTest : StubServerFirst() {

    private val app: MyApplication = ApplicationProvider.getApplicationContext()

    @get:Rule
    val screens = Screens()

    @Before
    fun startTheApp() {
        takeOff()
    }

    private fun <T : Activity> open(type: Class<T>, intent: android.content.Intent? = null): T =
        screens.start(Robolectric.buildActivity(type, intent))

    @Test
    fun settingsTextSizeRowOpensTheSliderWhichSavesTheSize() {
        User.TEXTRESIZE_SLIDERVALUE = -5 // no size saved yet
        val settings = open(Activity_Settings::class.java, openFromDrawer(startMain(), "Settings"))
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
    fun aStorysWebLinkOpensInTheWebPageHolder() {
        val story = openStory("Harbor festival weekend guide")
        tap(story, "Read: The festival map")
        val page = open(Activity_WebviewHolder::class.java, waitFor { shadowOf(story).nextStartedActivity })
        assertEquals("http://127.0.0.1:${server.port}/web/festival-map.html",
            waitFor { page.findViewById<WebView>(R.id.settings_webview)?.let { shadowOf(it).lastLoadedUrl } }.substringBefore("?otConsentString="))
        // the page's refresh, back and forward are seen on their bar and act on the page (its back needs three pages behind)
        val (back, forward, refresh) = listOf(R.id.layout_btn_back, R.id.layout_btn_forward, R.id.layout_btn_refresh).map { page.findViewById<View>(it)!! }
        assertTrue(seen(back) && seen(forward) && seen(refresh))
        val view = page.findViewById<WebView>(R.id.settings_webview)!!
        val reloads = shadowOf(view).reloadInvocations
        refresh.performClick()
        assertEquals(reloads + 1, shadowOf(view).reloadInvocations)
        listOf("a", "b", "c", "d").forEach { shadowOf(view).pushEntryToHistory("http://127.0.0.1:${server.port}/web/$it.html") }
        back.performClick()
        assertEquals("http://127.0.0.1:${server.port}/web/c.html", view.originalUrl)
        forward.performClick()
        assertEquals("http://127.0.0.1:${server.port}/web/d.html", view.originalUrl)
        // the toolbar's back closes the page
        val close = page.findViewById<View>(R.id.layout_toolbar_back)!!
        assertTrue(seen(close))
        close.performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun aPhotoListsPhotoOpensTheGalleryWhichShowsItsPhotosOneAfterAnother() {
        val list = openStory("Harbor in pictures", subscriber = true)
        // the list's first photo (the top photo's row above it opens nothing)
        findScrolling(list) { v -> (v.getTag(R.id.tag_metaItem) as? Adapter_PhotoList.PhotoListModule)
            ?.let { it.mPhotoListType.name == "Photo" && it.mPosition == 0 } == true && v.isShown && v.hasOnClickListeners() }.performClick()
        val photos = open(Activity_PhotoGallery::class.java, waitFor { shadowOf(list).nextStartedActivity })
        waitFor { texts(photos.window.decorView).takeIf { "The ferry at dawn" in it } }
        photos.findViewById<ViewPager>(R.id.layout_viewpager)!!.currentItem = 1
        waitFor { texts(photos.window.decorView).takeIf { "The lighthouse at dusk" in it } }
        // its toolbar's back, save and share are seen; save saves it and then looks saved (filled), share offers the
        // chooser, back closes the gallery, and the drawer's Saved lists it
        val (back, save, share) = listOf(R.id.layout_toolbar_back, R.id.layout_btn_save, R.id.layout_btn_share)
            .map { id -> photos.findViewById<View>(id)!!.also { assertTrue(seen(it)) } }
        assertNotEquals(Color.WHITE, centre(save))
        save.performClick()
        assertEquals(Color.WHITE, centre(save))
        share.performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(photos).nextStartedActivity.action)
        back.performClick()
        assertTrue(photos.isFinishing)
        val saved = open(Activity_FragmentHolder::class.java, openFromDrawer(main, "Saved"))
        waitFor { texts(saved.window.decorView).takeIf { "Harbor in pictures" in it } }
        Unit
    }

    @Test
    fun aPapersVideoLinkPlaysTheVideoInTheVideoPlayer() {
        val main = startMain()
        // the bottom bar's paper tab: the paper is for subscribers, so an unpaid reader logs in first
        waitFor { main.findViewById<TabLayout>(R.id.mainActivity_tablayout)?.getTabAt(1) }.select()
        val forLogin = waitFor { shadowOf(main).nextStartedActivityForResult }
        while (shadowOf(main).nextStartedActivity != null) Unit // the started screens so far, the login among them
        val login = open(Activity_Login::class.java, forLogin.intent)
        logIn(login, "reader@peltato.example", "letmein")
        waitFor { Unit.takeIf { login.isFinishing } }
        shadowOf(main).receiveResult(forLogin.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        val paper = open(Activity_PSReader::class.java, waitFor { shadowOf(main).nextStartedActivity })
        fun reader() = paper.supportFragmentManager.findFragmentByTag("arg_reader_fragment") as PSReader<*>?
        fun pageView(): PDFViewCtrl? = ((reader()?.pagesAdapter as PagesAdapter?)?.getExistingFragment(reader()!!.currentPageIndex) as? PageFragment)?.pageViews?.firstOrNull()
        val page = waitFor { pageView()?.takeIf { reader()?.currentPageNum == 1 && it.doc != null } }
        // a tap on the first page's video link (below its story) plays the catalog's video in the video player
        page.layout(0, 0, 612, 792)
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300f, 550f, 0))
        page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 300f, 550f, 0))
        val player = open(Activity_VideoPlayer::class.java, waitFor { shadowOf(paper).nextStartedActivity })
        // the player's clock runs with the main looper's, so the clip does not end unseen
        val view = waitFor { players(player.window.decorView).firstOrNull { it.isPlaying } }
        assertEquals("6300000000002", view.currentVideo?.id)
        // the player's back is seen above the video and closes the player
        val back = player.findViewById<View>(R.id.layout_toolbar_back)!!
        assertTrue(seen(back))
        back.performClick()
        assertTrue(player.isFinishing)
    }

    @Test
    fun aVideoStorysDownloadAsksAnUnpaidReaderToLogInThenDownloadsTheVideoIntoDownloads() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000) // a device with 2 GB free
        val story = openStory("North Point lighthouse restoration, up close", "Video")
        val download = { waitFor { find(story.window.decorView) { it.id == R.id.layout_downloadbtn && seen(it) } }.performClick() }
        download()
        // an unpaid reader is offered the login, which the subscriber's address and password pass
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val login = open(Activity_Login::class.java, waitFor { shadowOf(story).nextStartedActivity })
        logIn(login, "reader@peltato.example", "letmein")
        waitFor { User.USERACCESSLEVEL.takeIf { it == com.sollario.peltato.utilities.PeltatoEnums.UserAccessLevel.FULLACCESS && login.isFinishing } }
        download()
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.option1_btn) != null } }
        // each of its buttons shows its word; the first, seen, downloads the video
        assertEquals(listOf("Purchase", "Rent for 2 weeks", "Download", "Cancel"),
            listOf(R.id.option1_btn, R.id.option2_btn, R.id.option3_btn, R.id.cancel_btn).map { dialog.findViewById<TextView>(it)!!.text.toString() })
        val option1 = dialog.findViewById<View>(R.id.option1_btn)!!
        assertTrue(seen(option1))
        option1.performClick()
        waitFor { app.mVideoDownloadsHelper.isVideoDownloaded("6300000000003").takeIf { it } }
        val downloads = open(Activity_FragmentHolder::class.java, openFromDrawer(main, "Downloads"))
        waitFor { texts(downloads.window.decorView).takeIf { "North Point lighthouse restoration, up close" in it } }
        // tapped there, it opens on its video page (with its title), whose play overlay is seen and plays it
        tapRow(downloads.findViewById(R.id.layout_recyclerview)!!, "North Point lighthouse restoration, up close")
        val page = open(Activity_ArticleGallery::class.java, waitFor { shadowOf(downloads).nextStartedActivity })
        waitFor { find(page.window.decorView) { it.id == R.id.layout_textview_title && seen(it) && "North Point lighthouse restoration, up close" in texts(it) } }
        touch(waitFor { find(page.window.decorView) { it.id == R.id.layout_playbtn && seen(it) } })
        assertEquals("6300000000003", waitFor { players(page.window.decorView).firstOrNull { it.isPlaying } }.currentVideo?.id)
        // the offline store outlives the test: the video is deleted again, as the list's delete does
        app.mVideoDownloadsHelper.deleteVideo("6300000000003")
        waitFor { app.mVideoDownloadsHelper.isVideoDownloaded("6300000000003").takeIf { !it } }
        Unit
    }

    @Test
    fun aStoryFromTheSectionFrontOpensWithItsTextAndSwipesToTheNext() {
        User.TEXTRESIZE_VALUE = 3 // as the settings' text size slider leaves it
        val story = openStory("Village board approves new library budget") // the start leaves a new reader unpaid
        waitFor { texts(story.window.decorView).takeIf { it.any { t -> "approved the library's budget on Tuesday" in t } } }
        // the page's top shows the headline at the article heading size plus the text size
        val headline = find(story.window.decorView) { it.id == R.id.layout_textview_title && (it as TextView).text.toString() == "Village board approves new library budget" } as TextView
        assertEquals(story.resources.getInteger(R.integer.article_textsize_bigheading) + 3f, headline.textSize / story.resources.displayMetrics.density, 0.01f)
        // the toolbar offers the reader a subscription: its word seen, a tap opens the login at its subscribe page
        val subscribe = waitFor { story.findViewById<TextView>(R.id.credit_subscribebtn)!!.takeIf { seen(it) } }
        assertEquals("Subscribe", subscribe.text.toString())
        subscribe.performClick()
        waitFor { shadowOf(story).nextStartedActivity?.takeIf { it.component?.className == Activity_Login::class.java.name } }
        story.findViewById<ViewPager>(R.id.layout_viewpager)!!.setCurrentItem(1, false) // where a swipe ends: no frames are drawn here to run its scroll
        waitFor { texts(story.window.decorView).takeIf { it.any { t -> "three new bus routes" in t } } }
        // that story is for subscribers: its page shows the feed's paywall block (filled once the feed's button colour is read)
        val paywall = waitFor { find(story.window.decorView) { it.id == R.id.article_restricted_overlay && seen(it) } }
        assertEquals(listOf("Subscribe to keep reading", "This story is for subscribers.", "Subscribe", "Already a subscriber? Log in"), texts(paywall))
        // its log-in link, seen on the page, opens the login
        paywall.findViewById<View>(R.id.overlay_article_restricted_checklogin)!!.also { assertTrue(seen(it)) }.performClick()
        waitFor { shadowOf(story).nextStartedActivity?.takeIf { it.component?.className == Activity_Login::class.java.name } }
    }

    @Test
    fun aVideoStorysTopPlaysItsVideo() {
        // the Video front's card shows its play overlay, and a tap on it opens the story
        val main = startMain()
        tapRow(openDrawer(main), "Video")
        touch(findScrolling(main) { it.id == R.id.layout_playbtn && seen(it) && "Harbor Bay ferry returns for the season" in texts(it.parent as View) })
        val story = open(Activity_ArticleGallery::class.java, waitFor { shadowOf(main).nextStartedActivity })
        // a tap on the top's picture plays the story's video in its place
        waitFor { find(story.window.decorView) { it.id == R.id.layout_imageview_container && it.isShown } }.performClick()
        val view = waitFor { players(story.window.decorView).firstOrNull { it.isPlaying } }
        assertEquals("6300000000001", view.currentVideo?.id)
    }

    @Test
    fun theVideoFrontsPanelPlaysItsVideoWhenWatchNowExpandsItAndPausesOnAnotherTab() {
        // a new reader: the start offers the login (closed, which ends the login check) and the privacy banner (accepted)
        val main = startMain()
        val offer = waitFor { shadowOf(main).nextStartedActivityForResult }
        val login = open(Activity_Login::class.java, offer.intent)
        login.onBackPressed()
        shadowOf(main).receiveResult(offer.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        waitFor { ShadowDialog.getShownDialogs().filterIsInstance<android.app.AlertDialog>().firstOrNull { it.isShowing } }
            .getButton(AlertDialog.BUTTON_POSITIVE).also { assertEquals("Accept all", it.text.toString()) }.performClick()
        // the Video front, on a first visit: its data's video-now video (v2) in the panel, minimised with its title
        val front = pickSection(main, "Video")
        val panel = front.requireView().findViewById<View>(R.id.layout_video_now)!!
        val (title, watch, description) = listOf(R.id.layout_textview_title, R.id.layout_textview_watchnow, R.id.layout_textview_description)
            .map { panel.findViewById<TextView>(it)!! }
        val top = panel.findViewById<View>(R.id.layout_video_now_top_container)!!
        waitFor { Unit.takeIf { seen(title) && title.text.toString() == "Millbrook high school takes the title" } }
        assertTrue(seen(watch) && !description.isShown && top.width < panel.width / 2)
        // its player holds the video; Watch now expands the panel (the player full width, the description below) and plays it unmuted
        val video = waitFor { players(panel).firstOrNull()?.takeIf { it.currentVideo != null } }
        assertEquals("6300000000002", video.currentVideo?.id)
        watch.performClick()
        waitFor { Unit.takeIf { video.isPlaying && top.width == panel.width && seen(description) } }
        val exo = video.videoDisplay.exoPlayer!!
        assertTrue(exo.volume > 0f)
        // the toggle minimises it again, the video playing on
        panel.findViewById<View>(R.id.layout_videonow_toggle)!!.also { assertTrue(seen(it)) }.performClick()
        waitFor { Unit.takeIf { top.width < panel.width / 2 && seen(watch) && !description.isShown } }
        assertTrue(exo.playWhenReady)
        // turning to another tab pauses it
        val tab = main.supportFragmentManager.fragments.filterIsInstance<Fragment_SectionTab>().single()
        val pager = tab.requireView().findViewById<ViewPager>(R.id.layout_viewpager)!!
        pager.setCurrentItem(pager.currentItem - 1, false)
        waitFor { Unit.takeIf { tab.currentFragment !== front } }
        assertTrue(!exo.playWhenReady)
    }

    private lateinit var main: Activity_Main

    private fun startMain(): Activity_Main = screens.startMain(app).get().also { main = it }

    /** Starts the splash, then Activity_Main (a [subscriber] logs in from the drawer's Settings; on the first section, or the drawer's [section]), and opens the story with [headline] from its front. */
    private fun openStory(headline: String, section: String? = null, subscriber: Boolean = false): Activity_ArticleGallery {
        val main = startMain()
        if (subscriber) {
            val (settings, login) = screens.openLogin(main)
            logIn(login, "reader@peltato.example", "letmein")
            waitFor { Unit.takeIf { login.isFinishing } }
            settings.finish() // back to the main screen
        }
        if (section != null) tapRow(openDrawer(main), section)
        tap(main, headline)
        return open(Activity_ArticleGallery::class.java, waitFor { shadowOf(main).nextStartedActivity })
    }

    /**
     * Taps the shown text [text] on [screen] (the view that takes its taps), scrolling the screen's lists down until it
     * shows; a drawer closing meanwhile is settled step by step, and the front of a section picked in it shows.
     */
    private fun tap(screen: Activity, text: String) {
        var tapped: View? = findScrolling(screen) { it is TextView && it.text.toString() == text && it.isShown }
        while (tapped != null && !tapped.hasOnClickListeners()) tapped = tapped.parent as? View
        tapped!!.performClick()
    }

    /** The view of [screen] that [match]es, scrolling the screen's lists down until it shows (a closing drawer is settled meanwhile). */
    private fun findScrolling(screen: Activity, match: (View) -> Boolean): View = waitFor {
        screen.findViewById<DrawerLayout>(R.id.mainActivity_drawerLayout)?.computeScroll()
        find(screen.window.decorView, match).also { if (it == null) lists(screen.window.decorView).forEach { list -> list.scrollBy(0, 200) } }
    }


    /** A finger's tap on the seen middle of [view], given to its window as a device gives it. */
    private fun touch(view: View) {
        val at = Rect().also { view.getGlobalVisibleRect(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 10, action, at.exactCenterX(), at.exactCenterY(), 0))
    }

    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun players(view: View): List<BrightcoveExoPlayerVideoView> = when (view) {
        is BrightcoveExoPlayerVideoView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { players(view.getChildAt(it)) }
        else -> emptyList()
    }
}
