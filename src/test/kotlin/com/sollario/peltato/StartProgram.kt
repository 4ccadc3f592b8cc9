package com.sollario.peltato

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command (README, "Start the program"): launches the activity that -Dactivity names (default: the
 * launcher StartActivity) in Robolectric, lets it settle, prints each screen's visible text as it changes and saves
 * a PNG of the last one to target/. Not a test: surefire's default includes do not pick it up.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    @Test
    fun start() {
        val name = System.getProperty("activity")?.takeIf { it.isNotBlank() } ?: "com.sollario.peltato.activity.StartActivity"
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<out Activity>).setup().get()
        val seconds = (System.getProperty("seconds") ?: "40").toLong()
        var shown: String? = null
        settle(seconds * 1000) {
            val text = screenText(activity)
            if (text != shown) {
                shown = text
                println("--- screen of ${activity.javaClass.simpleName} ---\n$text")
            }
        }
        savePng(activity, File("target/${activity.javaClass.simpleName}.png"))
    }

    companion object {
        /**
         * Runs the main looper, its clock kept in step with real time, while background work goes on; returns once
         * the screen has shown the same text and no busy indicator for 3 s, or when time is up.
         */
        fun settle(timeoutMs: Long, onScreen: () -> Unit) {
            val end = System.currentTimeMillis() + timeoutMs
            var last = ""
            var stableSince = System.currentTimeMillis()
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                onScreen()
                val views = rootViews()
                val now = views.joinToString { it.toString() } + views.flatMap { collectText(it) }
                if (now != last || views.any { isBusy(it) }) {
                    last = now
                    stableSince = System.currentTimeMillis()
                } else if (System.currentTimeMillis() - stableSince > 3000) {
                    return
                }
                Thread.sleep(100)
            }
        }

        private fun isBusy(view: View): Boolean = view.visibility == View.VISIBLE && (view is ProgressBar ||
            (view is RootForTest && hasProgress(view.semanticsOwner.unmergedRootSemanticsNode)) ||
            (view is ViewGroup && (0 until view.childCount).any { isBusy(view.getChildAt(it)) }))

        private fun hasProgress(node: SemanticsNode): Boolean =
            node.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) == ProgressBarRangeInfo.Indeterminate ||
                node.children.any { hasProgress(it) }

        /** The visible text of the activity's windows (dialogs included): views' text and Compose semantics text. */
        fun screenText(activity: Activity): String =
            rootViews().ifEmpty { listOf(activity.window.decorView) }.flatMap { collectText(it) }.joinToString("\n")

        @Suppress("UNCHECKED_CAST")
        private fun rootViews(): List<View> {
            val global = Class.forName("android.view.WindowManagerGlobal")
            val instance = global.getMethod("getInstance").invoke(null)
            val field = global.getDeclaredField("mViews").apply { isAccessible = true }
            return (field.get(instance) as List<View>).toList()
        }

        private fun collectText(view: View): List<String> {
            if (view.visibility != View.VISIBLE) return emptyList()
            val texts = mutableListOf<String>()
            if (view is RootForTest) collectSemantics(view.semanticsOwner.unmergedRootSemanticsNode, texts)
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) texts.addAll(collectText(view.getChildAt(i)))
            return texts
        }

        private fun collectSemantics(node: SemanticsNode, texts: MutableList<String>) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.text.isNotBlank()) texts.add(it.text) }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.text.isNotBlank()) texts.add(it.text) }
            node.children.forEach { collectSemantics(it, texts) }
        }

        /** Draws the activity's window into a PNG; prints why when native graphics cannot draw it. */
        fun savePng(activity: Activity, file: File) {
            try {
                val root = activity.window.decorView
                val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                file.parentFile?.mkdirs()
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("--- saved ${file.absolutePath} ---")
            } catch (e: Throwable) {
                println("--- no PNG: ${e.javaClass.simpleName}: ${e.message} ---")
            }
        }
    }
}
