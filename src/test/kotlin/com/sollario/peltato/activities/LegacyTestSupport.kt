package com.sollario.peltato.activities

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit

/**
 * What a device does as the manifest's application starts: its androidx.startup provider runs the Airship initializer,
 * then the main looper runs the start-up work that the application queued. Robolectric binds services with no component,
 * so the audio player's media session fails to connect there: that failure is printed, not fatal (as in StartProgram).
 */
fun takeOff() {
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.sollario.peltato.androidx-startup")
    runCatching { shadowOf(Looper.getMainLooper()).idle() }.onFailure { println("--- failed on the main thread: $it ---") }
}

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
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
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
        runCatching { shadowOf(Looper.getMainLooper()).idle() }
    }
}
