/*
 * Checks Activity_Main's shell under Robolectric after the splash has handed over to it: the
 * drawer's sections and entries, the push question, the toolbar's weather badge and logo, and the
 * background download of the fronts on Wi-Fi. Every activity this class builds goes into started,
 * and tearDown closes them in reverse order. It has its own waitFor, which steps the main looper
 * and can draw a given screen each pass, much as a device draws each frame. Tapping in the drawer
 * goes through openDrawer, tap and clickableIn: they find the row that shows an entry's text and
 * click the view in it that has a click listener.
 */
package com.sollario.peltato.activities

import com.sollario.peltato.StartProgram
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.peltato.readerui.models.navigation.SectionModel
import com.sollario.peltato.MyApplication
import com.sollario.peltato.MyDataHolder
import com.sollario.peltato.R
import com.sollario.peltato.User
import com.sollario.peltato.fragments.Fragment_Crossword
import com.sollario.peltato.fragments.Fragment_Downloads
import com.sollario.peltato.fragments.Fragment_Webview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import com.sollario.peltato.StubServerFirst
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

/** Activity_Main's shell after the start-up against the stub server: the drawer, the weather badge and the screens the hub opens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LegacyMainShellTest : StubServerFirst() {

    private val app: MyApplication = ApplicationProvider.getApplicationContext()
    /**
     * Every controller built here, splash, main and opened screens alike, so tearDown can close
     * them.
     */
    private val started = ArrayList<ActivityController<out Activity>>()

    @Before
    fun startTheApp() {
        takeOff()
    }

    @After
    fun tearDown() {
        // Reversed, so screens close after the ones they started. runCatching keeps one failing
        // close from stopping the rest or hiding the test's own failure.
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    @Test
    fun theDrawerListsTheServersSectionsAndShowsThePickedOne() {
        val main = startMain()
        val list = openDrawer(main)
        // dropWhile skips the rows before News; take(6) then checks the next six rows and their
        // order.
        assertEquals(listOf("News", "Sports", "Business", "Video", "Top Stories", "Scores"), texts(list).dropWhile { it != "News" }.take(6))
        tap(main, list, "Sports")
        waitFor(main) { app.selectedSectionModel?.takeIf { it.title == "Sports" } }
        assertFalse(main.findViewById<DrawerLayout>(R.id.mainActivity_drawerLayout)!!.isDrawerOpen(Gravity.START))
    }

    @Test
    fun aNewUserIsAskedWhetherToTurnOnPushAlerts() {
        val main = startMain()
        // The latest dialog must be an AlertDialog that is showing; anything else keeps the wait
        // going.
        val dialog = waitFor(main) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        assertTrue(app.getString(R.string.push_dialog_message) in texts(dialog.window!!.decorView))
    }

    @Test
    fun theToolbarShowsTheServersTemperatureAndOpensTheForecast() {
        val main = startMain()
        // ifEmpty turns a blank badge into null, so the wait lasts until the text arrives. 41 is
        // the stub server's temperature.
        assertEquals("41", waitFor { main.findViewById<TextView>(R.id.layout_toolbar_temp)!!.text.toString().ifEmpty { null } })
        // the logo is seen: drawn in the middle of the bar in another colour than the bar's
        val bar = main.findViewById<Toolbar>(R.id.layout_toolbar)!!
        val logo = main.findViewById<View>(R.id.layout_toolbar_logo)!!
        val frame = Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888).also { bar.draw(Canvas(it)) }
        // The logo's position within the bar: its window x and y minus the bar's. For example, a
        // logo at (300, 40) in a bar at (0, 24) gives (300, 16).
        val at = IntArray(2).also { logo.getLocationInWindow(it) }.zip(IntArray(2).also { bar.getLocationInWindow(it) }) { l, b -> l - b }
        assertTrue(seen(logo))
        // Needs the bar's background to be a ColorDrawable; the pixel at the logo's centre must
        // differ from that colour.
        assertNotEquals((bar.background as ColorDrawable).color, frame.getPixel(at[0] + logo.width / 2, at[1] + logo.height / 2))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        main.findViewById<View>(R.id.layout_weather_container)!!.performClick()
        assertEquals(Activity_Weather::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun theDrawersEntriesOpenTheirScreens() {
        val main = startMain()
        // Each entry maps to the screen it must start, plus the fragment that screen must hold, or
        // null where none is checked.
        val expected = mapOf( // entry -> screen, and the fragment that a holder shows
            "Search this paper" to (Activity_Search::class.java to null),
            "Todays Paper" to (Activity_Login::class.java to null), // an unpaid user logs in first
            "My Newsletters" to (Activity_WebviewHolder::class.java to Fragment_Webview::class.java),
            "Crossword" to (Activity_FragmentHolder::class.java to Fragment_Crossword::class.java),
            "Games" to (Activity_WebviewHolder::class.java to Fragment_Webview::class.java),
            "Downloads" to (Activity_FragmentHolder::class.java to Fragment_Downloads::class.java),
            "Settings" to (Activity_Settings::class.java to null))
        for ((entry, screen) in expected) {
            // nextStartedActivity removes each intent as it returns it, so this empty loop clears
            // the queue. The next intent read is then the one this tap starts.
            while (shadowOf(main).nextStartedActivity != null) Unit // what earlier screens started
            tap(main, openDrawer(main), entry)
            val intent = waitFor(main) { shadowOf(main).nextStartedActivity }
            // The entry is the message, so a failure names the entry at fault.
            assertEquals(entry, screen.first.name, intent.component?.className)
            // Builds the started screen from its own intent and runs it through setup, checking
            // that it opens; it joins started so tearDown closes it.
            val opened = Robolectric.buildActivity(screen.first, intent).also { started += it }.setup().get() as AppCompatActivity
            screen.second?.let { fragment -> assertTrue(entry, opened.supportFragmentManager.fragments.any { fragment.isInstance(it) }) }
        }
        while (shadowOf(main).nextStartedActivity != null) Unit
        // Clicked directly, since tap only looks among the list's rows.
        openDrawer(main).findViewById<View>(R.id.itemview_mytownsicon)!!.performClick() // the My Towns bar's add button
        assertEquals(Activity_Search_MyTown::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun theFrontsDownloadInTheBackgroundOnceWifiConnects() {
        val main = startMain() // on mobile data: no Wi-Fi broadcast yet
        // Each front's link is the key that must appear among the download stamps.
        val fronts = (MyDataHolder.getInstance().getData("dbid_frontsectionlist") as List<*>).map { (it as SectionModel).link }
        val stamps = app.getSharedPreferences(app.getString(R.string.sharedFeeds) + "sectiondownloadtime", 0)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // The shadow now reports a connected Wi-Fi network, and the broadcast below tells the
        // app's receivers.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Allows 60 seconds; takeIf turns false into null until every front has a stamp.
        waitFor(main, 60) { fronts.all { stamps.contains(it) }.takeIf { it } }
    }

    /** Taps the menu button and waits until the drawer is open; its list. */
    private fun openDrawer(main: Activity_Main): RecyclerView {
        val drawer = main.findViewById<DrawerLayout>(R.id.mainActivity_drawerLayout)!!
        val toolbar = main.findViewById<Toolbar>(R.id.layout_toolbar)!!
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        waitFor(main) { drawer.isDrawerOpen(Gravity.START).takeIf { it } }
        return main.findViewById(R.id.drawerContent_recyclerView)!!
    }

    /**
     * Only rows laid out as children are searched; first throws if no such row shows the entry.
     */
    private fun tap(main: Activity, list: RecyclerView, entry: String) =
        clickableIn((0 until list.childCount).map { list.getChildAt(it) }.first { entry in texts(it) }).performClick()

    /**
     * Returns the view itself if it has a click listener or has no children. Otherwise it returns
     * the first child's result that has a listener, and throws if none has one.
     */
    private fun clickableIn(view: View): View = if (view.hasOnClickListeners() || view !is ViewGroup) view
        else (0 until view.childCount).map { clickableIn(view.getChildAt(it)) }.first { it.hasOnClickListeners() }

    private fun startMain(): Activity_Main {
        // commit writes synchronously, so the splash reads these keys when it starts.
        app.getSharedPreferences(User.getUserPreferenceFilename(app), 0).edit().putInt("whatsnewversion", 1).putBoolean("seenwhatsnew", true).commit()
        val splash = Robolectric.buildActivity(Activity_SplashScreen::class.java).also { started += it }.setup().get()
        // The splash's intent for the main screen, which builds Activity_Main with whatever it
        // carries.
        val intent = waitFor { shadowOf(splash).nextStartedActivity }
        return Robolectric.buildActivity(Activity_Main::class.java, intent).also { started += it }.setup().get()
    }

    /** Steps the main looper (and, with a screen given, draws its window as a device does each frame) until value is not null. */
    private fun <T> waitFor(screen: Activity? = null, seconds: Int = 20, value: () -> T?): T {
        // A wall-clock deadline, 20 seconds unless given.
        val end = System.currentTimeMillis() + seconds * 1000
        // One bitmap, reused each pass. coerceAtLeast(1) keeps the size valid while the view is
        // not yet laid out, since createBitmap rejects zero sizes.
        val frame = screen?.window?.decorView?.let { Bitmap.createBitmap(it.width.coerceAtLeast(1), it.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888) }
        while (System.currentTimeMillis() < end) {
            StartProgram.runLooper(50)
            if (frame != null) screen.window.decorView.draw(Canvas(frame))
            value()?.let { return it }
            // Gives background threads time between passes.
            Thread.sleep(20)
        }
        // Throws IllegalStateException once the deadline passes without a value.
        error("timed out")
    }
}
