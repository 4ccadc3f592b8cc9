/*
 * Each test launches the home screen before it runs and destroys every launched screen after it,
 * and it drives the Compose semantics tree through the shared helpers (tap, waitFor, withText).
 * openSetting is the common route into a settings screen: open the drawer, pick its Settings row,
 * wait until the settings list has replaced the home front, then tap a row. The checks read what
 * was stored, the theme preferences and the alert tags, and do not rely on screen text alone.
 */
package com.sollario.peltato.ui.screen

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import com.sollario.peltato.StartProgram
import com.sollario.peltato.StubServerFirst
import com.sollario.peltato.StartProgram.Companion.nodes
import com.sollario.peltato.StartProgram.Companion.tap
import com.sollario.peltato.StartProgram.Companion.waitFor
import com.sollario.peltato.StartProgram.Companion.withText
import com.sollario.peltato.enums.ThemeType
import com.sollario.peltato.push.LocalAlerts
import com.urbanairship.UAirship
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ThemePreferenceManager

/** The settings' screens, opened from the drawer's Settings: display theme and text size are stored; a tap on an alert segment subscribes its tag, a second tap unsubscribes it, Save leaves the settings and Cancel Changes undoes the toggles. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest : StubServerFirst() {

    private lateinit var home: Activity

    @Before
    fun startHome() {
        home = StartProgram.launchHome()
    }

    @After
    fun closeScreens() = StartProgram.destroyLaunched()

    private fun text() = StartProgram.screenText(home)

    /**
     * A node counts as in the drawer when it or any ancestor has a pane title, so the drawer's
     * "Settings" row is picked over other text with the same words.
     */
    private fun inDrawer(node: SemanticsNode) = generateSequence(node) { it.parent }.any { SemanticsProperties.PaneTitle in it.config }

    /** The drawer's Settings, then its row [row], whose screen shows [shown]. */
    private fun openSetting(row: String, shown: String) {
        waitFor { withText(home, "MENU").isNotEmpty() }
        tap(withText(home, "MENU").first())
        waitFor { withText(home, "Settings").any { inDrawer(it) } }
        tap(withText(home, "Settings").first { inDrawer(it) })
        // Waiting until "App version" shows and "Latest" is gone makes sure the row tapped next
        // belongs to the settings list and not to the home front.
        waitFor { "App version" in text() && "Latest" !in text() && withText(home, row).isNotEmpty() }
        tap(withText(home, row).first())
        waitFor { shown in text() }
    }

    @Test
    fun choosingTheDarkThemeAndALargerTextSizeIsStored() {
        val prefs = ThemePreferenceManager(home)
        openSetting("Text size", "Adjust headline and story text size")
        // The slider's SetProgress action is called directly; at a progress of 0.5 the next line
        // expects a stored scale of exactly 1.3f.
        nodes(home).first { SemanticsActions.SetProgress in it.config }.config[SemanticsActions.SetProgress].action!!(0.5f)
        // Each poll blocks on the flow's first value, so the wait ends only once the scale has
        // been written.
        waitFor { runBlocking { prefs.textScaleFlow.first() } == 1.3f }

        (home as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        // Back returns from the text size screen to the settings list, which still offers "Display
        // theme".
        waitFor { "Adjust headline and story text size" !in text() && withText(home, "Display theme").isNotEmpty() }
        tap(withText(home, "Display theme").first())
        waitFor { withText(home, "Dark Mode").isNotEmpty() }
        tap(withText(home, "Dark Mode").first())
        // The wait needs both the stored theme and the screen's description of dark mode.
        waitFor { runBlocking { prefs.themeFlow.first() } == ThemeType.DARK && "Always show dark theme" in text() }
    }

    @Test
    fun tappingAnAlertSegmentSubscribesItsTagTappingAgainUnsubscribesAndSaveLeavesTheSettings() {
        openSetting("Alerts", "Choose your alerts")
        tap(withText(home, "Sports scores").first())
        waitFor { "sports" in LocalAlerts.getTags() }
        // The tag must be on the UAirship channel as well as in LocalAlerts' own set.
        assertTrue("sports" in UAirship.shared().channel.tags)
        tap(withText(home, "Sports scores").first())
        waitFor { "sports" !in LocalAlerts.getTags() }

        // Save sits below the segments, so it is scrolled into view before the tap.
        StartProgram.scrollTo(home, "Sports scores", "Save")
        tap(withText(home, "Save").first())
        // Save leaves the settings for the screen they were opened over (NavigationManager's back pops the settings route)
        waitFor { "Choose your alerts" !in text() && "App version" !in text() && "Latest" in text() }

        // Cancel Changes undoes the screen's toggles
        openSetting("Alerts", "Choose your alerts")
        tap(withText(home, "Sports scores").first())
        waitFor { "sports" in LocalAlerts.getTags() }
        StartProgram.scrollTo(home, "Sports scores", "Cancel Changes")
        tap(withText(home, "Cancel Changes").first())
        // Cancel Changes must both remove the tag added by the tap above and close the alerts
        // screen.
        waitFor { "sports" !in LocalAlerts.getTags() && "Choose your alerts" !in text() }
    }
}
