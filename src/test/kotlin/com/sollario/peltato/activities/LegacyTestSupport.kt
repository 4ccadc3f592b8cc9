package com.sollario.peltato.activities

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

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
