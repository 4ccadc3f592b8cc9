package com.sollario.peltato.activities

import com.sollario.peltato.StartProgram
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.sollario.peltato.R
import com.sollario.peltato.User
import com.sollario.peltato.fragments.Fragment_SectionFront
import com.sollario.peltato.fragments.Fragment_SectionTab
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * What a device does as the manifest's application starts: its androidx.startup provider runs the Airship initializer,
 * then the main looper runs the start-up work that the application queued. Robolectric binds services with no component,
 * so the audio player's media session fails to connect there: that failure is printed, not fatal (as in StartProgram).
 */
fun takeOff() {
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.sollario.peltato.androidx-startup")
    runCatching { StartProgram.runLooper(0) }.onFailure { println("--- failed on the main thread: $it ---") }
}

/** A view a user sees: shown, and some of it on the screen. */
fun seen(view: View) = view.isShown && Rect().let { view.getGlobalVisibleRect(it) && !it.isEmpty }

/** The colour a view draws at its centre. */
fun centre(view: View): Int = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    .also { view.draw(Canvas(it)) }.getPixel(view.width / 2, view.height / 2)

/** The first view in [view]'s tree, in layout order, that [match]es. */
fun find(view: View, match: (View) -> Boolean): View? = if (match(view)) view else
    (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }

/** The non-blank texts a view and its children show, in layout order. */
fun texts(view: View): List<String> = when (view) {
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    else -> emptyList()
}

/**
 * Runs the main looper in 50 ms steps (its clock too, so the splash's 2-second minimum passes) until [value] gives
 * something; the older code's Volley requests answer on their own threads meanwhile.
 */
fun <T> waitFor(seconds: Int = 30, value: () -> T?): T {
    val end = System.currentTimeMillis() + seconds * 1000
    while (System.currentTimeMillis() < end) {
        StartProgram.runLooper(50)
        value()?.let { return it }
        Thread.sleep(20)
    }
    error("timed out")
}

/**
 * Sets up the screens a test starts and destroys them after it, last first (`@get:Rule val screens = Screens()`), then
 * runs the main looper: a screen left alive or work left queued keeps later tests from getting idle.
 */
class Screens : ExternalResource() {
    private val started = ArrayList<ActivityController<out Activity>>()

    fun <T : Activity> start(controller: ActivityController<T>): T = controller.also { started += it }.setup().get()

    override fun after() {
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        runCatching { StartProgram.runLooper(0) }
    }
}

/**
 * The older start as a user makes it, for a test's [Screens]: the splash (its What's New seen for the feed's version),
 * then Activity_Main from the intent that the splash starts.
 */
fun Screens.startMain(app: Context): ActivityController<Activity_Main> {
    // a new process has no user in memory (the JVM keeps User's statics from earlier tests): the saved login decides
    User::class.java.getDeclaredField("USERID").apply { isAccessible = true }.set(null, "")
    User.USERACCESSLEVEL = null
    app.getSharedPreferences(User.getUserPreferenceFilename(app), 0).edit().putInt("whatsnewversion", 1).putBoolean("seenwhatsnew", true).commit()
    val splash = start(Robolectric.buildActivity(Activity_SplashScreen::class.java))
    return Robolectric.buildActivity(Activity_Main::class.java, waitFor { shadowOf(splash).nextStartedActivity }).also { start(it) }
}

/** Taps Activity_Main's menu button; the drawer's list, once the drawer is open. */
fun openDrawer(main: Activity_Main): RecyclerView {
    val drawer = main.findViewById<DrawerLayout>(R.id.mainActivity_drawerLayout)!!
    val toolbar = main.findViewById<Toolbar>(R.id.layout_toolbar)!!
    while (shadowOf(main).nextStartedActivity != null) Unit // what the main screen started before
    (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
    waitFor { drawer.computeScroll(); drawer.isDrawerOpen(Gravity.START).takeIf { it } }
    return main.findViewById(R.id.drawerContent_recyclerView)!!
}

/** Opens the drawer, taps its row that shows [entry] and returns the intent of the screen it starts (a row acts once the drawer has closed). */
fun openFromDrawer(main: Activity_Main, entry: String): Intent {
    val list = openDrawer(main)
    tapRow(list, entry)
    val drawer = main.findViewById<DrawerLayout>(R.id.mainActivity_drawerLayout)!!
    return waitFor { drawer.computeScroll(); shadowOf(main).nextStartedActivity }
}

/** Picks the section [title] in [main]'s drawer: its front, once the section tab shows it. */
fun pickSection(main: Activity_Main, title: String): Fragment_SectionFront {
    tapRow(openDrawer(main), title)
    val drawer = main.findViewById<DrawerLayout>(R.id.mainActivity_drawerLayout)!!
    val tab = main.supportFragmentManager.fragments.filterIsInstance<Fragment_SectionTab>().single()
    return waitFor { drawer.computeScroll(); (tab.currentFragment as? Fragment_SectionFront)?.takeIf { it.mSectionModel.title == title } }
}

/** Taps the clickable view of the list's row that shows [entry]. */
fun tapRow(list: RecyclerView, entry: String) =
    clickableIn(waitFor { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { entry in texts(it) } }).performClick()

private fun clickableIn(view: View): View = if (view.hasOnClickListeners() || view !is ViewGroup) view
    else (0 until view.childCount).map { clickableIn(view.getChildAt(it)) }.first { it.hasOnClickListeners() }

/** The drawer's Settings, then its "Login or Subscribe" row: the settings screen and the older login screen it opens. */
fun Screens.openLogin(main: Activity_Main): Pair<Activity_Settings, Activity_Login> {
    val settings = start(Robolectric.buildActivity(Activity_Settings::class.java, openFromDrawer(main, "Settings")))
    tapRow(settings.findViewById(R.id.settings_recyclerView)!!, "Login or Subscribe")
    return settings to start(Robolectric.buildActivity(Activity_Login::class.java, shadowOf(settings).nextStartedActivity))
}

/** Fills in the older login screen's address and password and taps its login button. */
fun logIn(login: Activity_Login, email: String, password: String) {
    waitFor { login.findViewById<EditText>(R.id.layout_edittext) }.setText(email)
    login.findViewById<EditText>(R.id.layout_edittext_password)!!.setText(password)
    login.findViewById<View>(R.id.layout_btn_login)!!.performClick()
}
