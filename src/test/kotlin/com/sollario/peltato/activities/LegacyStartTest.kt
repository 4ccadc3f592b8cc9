package com.sollario.peltato.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.Gravity
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import androidx.test.core.app.ApplicationProvider
import com.peltato.readerui.models.navigation.SectionModel
import com.sollario.peltato.MyApplication
import com.sollario.peltato.MyDataHolder
import com.sollario.peltato.R
import com.sollario.peltato.StartProgram
import com.sollario.peltato.StubServerFirst
import com.sollario.peltato.User
import com.sollario.peltato.fragments.Fragment_SectionFront
import com.sollario.peltato.fragments.Fragment_SectionTab
import com.sollario.peltato.models.StubModel
import com.sollario.peltato.models.navigation.SectionFrontModel
import com.sollario.peltato.utilities.PeltatoUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import customobject.SerializablePSEdition
import customobject.Stub
import org.junit.Rule
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.ObjectOutputStream
import java.time.Duration

/** The older version's start and its deep links, against the stub server on the port the URL resources name. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the older screens load their icon font from the assets
class LegacyStartTest : StubServerFirst() {

    private val app: MyApplication = ApplicationProvider.getApplicationContext()

    @get:Rule
    val screens = Screens()

    @Before
    fun startTheApp() = takeOff()

    @Test
    fun startUpDownloadsTheCoreFeedAndOpensMainWithTheServersSections() {
        // What's New was seen for the feed's version, so the start goes on to the main screen.
        app.getSharedPreferences(User.getUserPreferenceFilename(app), 0).edit().putInt("whatsnewversion", 1).putBoolean("seenwhatsnew", true).commit()
        val splash = start(Robolectric.buildActivity(Activity_SplashScreen::class.java))
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        assertEquals(Activity_Main::class.java.name, next.component?.className)
        @Suppress("UNCHECKED_CAST")
        val sections = MyDataHolder.getInstance().getData("dbid_customnavigationlist") as List<SectionModel>
        assertEquals(listOf("News", "Sports", "Business", "Video", "Top Stories", "Scores"), sections.map { it.title })
    }

    @Test
    fun withTheServerStoppedTheSplashOffersToRetry() {
        StartProgram.stopStubServer(server)
        val splash = start(Robolectric.buildActivity(Activity_SplashScreen::class.java))
        val dialog = waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        assertEquals(app.getString(R.string.Retry), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        server = StartProgram.startStubServer()
    }

    @Test
    fun aLinkOpensItsArticle() {
        val main = screens.startMain(app)
        val link = Uri.parse(app.getString(R.string.urls_basenewsday) + "/article/n1")
        main.pause() // the link opens over the running app
        start(Robolectric.buildActivity(Activity_ParseDeepLink::class.java, Intent(Intent.ACTION_VIEW, link)))
        waitFor { MyDataHolder.getInstance().getData("/article/") }
        // The main screen, resumed as the link's screen finishes, opens the linked item.
        main.resume()
        val opened = shadowOf(main.get()).nextStartedActivity
        assertEquals(Activity_ArticleGallery::class.java.name, opened.component?.className)
        @Suppress("UNCHECKED_CAST")
        val stubs = MyDataHolder.getInstance().getData(opened.getStringExtra("dbid_article")) as List<StubModel>
        assertEquals("Village board approves new library budget", stubs[0].title)
    }

    @Test
    fun aLinkToAnUnknownPageOpensTheMainScreenAndLeavesNoBlankScreen() {
        screens.startMain(app)
        val link = Uri.parse(app.getString(R.string.urls_basenewsday) + "/about/contact")
        val parse = start(Robolectric.buildActivity(Activity_ParseDeepLink::class.java, Intent(Intent.ACTION_VIEW, link)))
        assertEquals(Activity_Main::class.java.name, shadowOf(parse).nextStartedActivity.component?.className)
        assertTrue(parse.isFinishing)
    }

    @Test
    fun theMainScreensSectionFrontShowsTheFirstSectionsStories() {
        app.getSharedPreferences(User.getUserPreferenceFilename(app), 0).edit().putInt("whatsnewversion", 1).putBoolean("seenwhatsnew", true).commit()
        val splash = start(Robolectric.buildActivity(Activity_SplashScreen::class.java))
        val main = start(Robolectric.buildActivity(Activity_Main::class.java, waitFor { shadowOf(splash).nextStartedActivity }))
        // The first section's front (News) shows its first story's headline in its rows.
        val shown = waitFor { texts(main.window.decorView).takeIf { "Village board approves new library budget" in it } }
        assertTrue("NEWS" in shown)
    }

    @Test
    fun aReturnAfterFiveMinutesAwayAndALoginFromTheDrawerEachRefreshAndReloadTheCurrentFront() {
        val controller = screens.startMain(app)
        val main = controller.get()
        val drawer = main.findViewById<DrawerLayout>(R.id.mainActivity_drawerLayout)!!
        val tab = main.supportFragmentManager.fragments.filterIsInstance<Fragment_SectionTab>().single()
        // the refresh downloads the Photos and Videos fronts too (the start did before): none failed when both are held again
        val media = listOf(R.string.urls_photosTab to R.string.Photos, R.string.urls_videosTab to R.string.Videos)
            .map { (url, title) -> PeltatoUtils.createMediaSectionFront(app, url, title, app.mDeviceType).link }
        // refreshed: the drawer closed, a new News front (the pager reloaded) showing its stories, and both fronts held
        fun refreshed(before: Fragment_SectionFront): Fragment_SectionFront {
            val front = waitFor { drawer.computeScroll(); (tab.currentFragment as? Fragment_SectionFront)?.takeIf { it !== before && it.view != null &&
                !drawer.isDrawerOpen(Gravity.START) && "Village board approves new library budget" in texts(it.requireView()) } }
            assertEquals(listOf("Photos", "Videos"), media.map { (MyDataHolder.getInstance().getData(it) as? SectionFrontModel)?.title })
            return front
        }
        var front = waitFor { (tab.currentFragment as? Fragment_SectionFront)?.takeIf { it.view != null && "Village board approves new library budget" in texts(it.requireView()) } }

        // away for six minutes with the drawer open: back in the app, the drawer is closed and the News front reloaded
        openDrawer(main)
        media.forEach { MyDataHolder.getInstance().removeData(it) }
        controller.pause().stop()
        waitFor(seconds = 10) { Unit.takeIf { app.wasInBackground } } // no other screen resumed within two seconds
        // six minutes pass (the app reads the wall clock, which a test cannot turn): it went away six minutes earlier
        MyApplication::class.java.getDeclaredField("mWentToBackgroundAt").apply { isAccessible = true }
            .let { it.setLong(app, it.getLong(app) - Duration.ofMinutes(6).toMillis()) }
        controller.restart().resume()
        front = refreshed(front)

        // a login from the drawer's settings: back on the main screen, the front is reloaded again
        val (settings, login) = screens.openLogin(main)
        logIn(login, "reader@peltato.example", "letmein")
        waitFor { Unit.takeIf { login.isFinishing } }
        shadowOf(settings).receiveResult(login.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        media.forEach { MyDataHolder.getInstance().removeData(it) }
        settings.finish()
        shadowOf(main).receiveResult(settings.intent, shadowOf(settings).resultCode, shadowOf(settings).resultIntent)
        refreshed(front)
    }

    @Test
    fun aNewWhatsNewVersionShowsItsPagesBeforeTheMainScreen() {
        val splash = start(Robolectric.buildActivity(Activity_SplashScreen::class.java))
        val whatsNew = start(Robolectric.buildActivity(Activity_WhatsNew::class.java, waitFor { shadowOf(splash).nextStartedActivity }))
        // its caption shows too, though its text colour ("#FFF", the short form) is one the app cannot parse
        assertTrue(texts(whatsNew.window.decorView).containsAll(listOf("Your towns", "Follow the towns you care about from the menu.")))
        // Paging past the last item leaves for the main screen, and the version counts as seen.
        whatsNew.findViewById<ViewPager>(R.id.layout_viewpager)!!.currentItem = 1
        assertEquals(Activity_Main::class.java.name, waitFor { shadowOf(whatsNew).nextStartedActivity }.component?.className)
        assertTrue(app.getSharedPreferences(User.getUserPreferenceFilename(app), 0).getBoolean("seenwhatsnew", false))
    }

    @Test
    fun whatsNewShowsItsPageAgainWhenTheSystemRecreatesIt() {
        val splash = start(Robolectric.buildActivity(Activity_SplashScreen::class.java))
        val controller = Robolectric.buildActivity(Activity_WhatsNew::class.java, waitFor { shadowOf(splash).nextStartedActivity })
        start(controller)
        controller.recreate() // as after a rotation
        assertTrue(texts(waitFor { controller.get().window.decorView }).contains("Your towns"))
    }

    @Test
    fun anAppOlderThanTheFeedsVersionMustUpdate() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 0 // the feed asks for 1
        val splash = start(Robolectric.buildActivity(Activity_SplashScreen::class.java))
        val dialog = waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        assertEquals("Go to Google Play", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick() // Exit
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun theOneOffChecksBringTheOlderVersionsSavedStoriesAndEditionsOver() {
        app.getSharedPreferences(User.getUserPreferenceFilename(app), 0).edit().putInt("whatsnewversion", 1).putBoolean("seenwhatsnew", true).commit()
        // an article saved by a very old version, and an edition saved under a publication that has since changed
        app.getFileStreamPath("Saved_article.json").writeText("""{"articles":[{"title":"Old saved story","shareLink":"http://127.0.0.1:8089/old-saved-story-4521"}]}""")
        // and one saved by a later version, with the feed's content type
        ObjectOutputStream(app.getFileStreamPath("savedArticleItems.bodge").outputStream()).use { out ->
            out.writeObject(linkedMapOf("4522" to Stub().apply { contentType = "article"; title = "Later saved story"; shareLink = "http://127.0.0.1:8089/later-saved-story-4522" }))
        }
        ObjectOutputStream(app.getFileStreamPath("savedEditions.bodge").outputStream()).use { out ->
            out.writeObject(hashMapOf("ed-2026-12-14" to SerializablePSEdition().apply { editionguid = "ed-2026-12-14"; pubguid = "pub-old" }))
        }
        File(app.filesDir, "pdfs/pub-old/ed-2026-12-14").apply { mkdirs() }.resolve("page1.pdf").writeText("%PDF")
        val splash = start(Robolectric.buildActivity(Activity_SplashScreen::class.java))
        assertEquals(Activity_Main::class.java.name, waitFor { shadowOf(splash).nextStartedActivity }.component?.className)
        assertEquals("Old saved story", app.mBookmarkItems["4521"]?.title)
        assertEquals("Later saved story", app.mBookmarkItems["4522"]?.title)
        assertTrue(File(app.filesDir, "pdfs/pub-daily/ed-2026-12-14/page1.pdf").exists()) // the edition's publication, from the server
    }

    @Test
    fun aLinkThatStartsTheAppGoesThroughTheSplashAndOpensItsSectionOnTheMainScreen() {
        app.getSharedPreferences(User.getUserPreferenceFilename(app), 0).edit().putInt("whatsnewversion", 1).putBoolean("seenwhatsnew", true).commit()
        val link = Uri.parse(app.getString(R.string.urls_basenewsday)).buildUpon().path("/sectionfront/Sports").build()
        val view = Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
        assertEquals(Activity_ParseDeepLink::class.java.name, app.packageManager.resolveActivity(view, 0)?.activityInfo?.name)
        val parse = start(Robolectric.buildActivity(Activity_ParseDeepLink::class.java, view))
        // not started yet: the splash starts the app, then hands the link back
        val splash = start(Robolectric.buildActivity(Activity_SplashScreen::class.java, shadowOf(parse).nextStartedActivity))
        start(Robolectric.buildActivity(Activity_ParseDeepLink::class.java, shadowOf(splash).nextStartedActivity))
        start(Robolectric.buildActivity(Activity_Main::class.java, waitFor { shadowOf(splash).nextStartedActivity }))
        assertEquals("Sports", waitFor { app.selectedSectionModel?.takeIf { it.title == "Sports" } }.title)
    }

    private fun <T : Activity> start(controller: ActivityController<T>): T = screens.start(controller)
}
