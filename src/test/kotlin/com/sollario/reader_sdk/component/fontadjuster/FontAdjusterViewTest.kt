/*
 * Drives the font size panel in a themed activity and checks what it reports through the action
 * manager. The first test registers and enables a listener that records each action's name with
 * its font size, or its visibility when there is no size. It then moves the bar to step 3, clicks
 * save and idles the main looper. It expects a resize to 130 followed by a hide (`View.GONE`). The
 * second test opens the panel with no saved size and expects the bar at step 0.
 */
package com.sollario.reader_sdk.component.fontadjuster

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import com.sollario.reader_sdk.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The popups' text size panel tells the reader the size picked on its bar, and that it closes on save. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FontAdjusterViewTest {

    @Test
    fun aStepOnTheBarAsksForTenMoreAndSaveClosesThePanel() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before `setup()` creates the views, as AppCompat widgets need an
        // AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        val manager = ReaderManager(activity.application)
        val heard = mutableListOf<String>()
        // Returns false after recording; the size param is read first, so an action carrying both
        // only shows its size.
        val listener = IActionListener { action ->
            heard += "${action.name} ${action.getParam(Action.ActionParam.FONT_SIZE) ?: action.getParam(Action.ActionParam.VISIBILITY)}"
            false
        }
        manager.actionManager.addObserver(listener)
        manager.actionManager.enableObserver(listener)

        val panel = FontAdjusterView(activity)
        panel.findViewById<AppCompatSeekBar>(R.id.fontadjuster_seekBar)!!.progress = 3
        panel.findViewById<View>(R.id.fontadjuster_savebtn)!!.performClick()
        // Runs whatever was posted to the main looper, so every action has reached the listener
        // before the list is compared.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("FONT_RESIZE 130", "FONT_ADJUSTER_VISIBILITY_CHANGED ${View.GONE}"), heard)
    }

    @Test
    fun withNoSavedSizeThePanelOpensAtTheDefaultStep() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        // Created before the panel, as in the first test, though its reference is not kept here.
        ReaderManager(activity.application)
        val panel = FontAdjusterView(activity)
        panel.showView()
        assertEquals(0, panel.findViewById<AppCompatSeekBar>(R.id.fontadjuster_seekBar)!!.progress)
    }
}
