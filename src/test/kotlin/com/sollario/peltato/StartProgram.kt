package com.sollario.peltato

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ViewRootForTest
import androidx.startup.InitializationProvider
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.android.controller.ActivityController
import com.galvobex.AditudeWrapper
import com.sollario.peltato.activity.StartActivity
import com.sollario.peltato.ui.utils.AditudeManager
import com.sollario.peltato.datalayer.StubServerProcess
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.time.Duration
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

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
        val server = startServer
        val name = System.getProperty("activity")?.takeIf { it.isNotBlank() } ?: "com.sollario.peltato.activity.StartActivity"
        @Suppress("UNCHECKED_CAST")
        var activity: Activity? = launch(Class.forName(name) as Class<out Activity>)
        val seconds = (System.getProperty("seconds") ?: "60").toLong()
        // Follows the hand-over (the splash starts MainActivity) to the next screen of this app.
        while (activity != null) {
            val current: Activity = activity
            var shown: String? = null
            settle(seconds * 1000) {
                val text = screenText(current)
                if (text != shown) {
                    shown = text
                    println("--- screen of ${current.javaClass.simpleName} ---\n$text")
                }
            }
            savePng(current, File("target/${current.javaClass.simpleName}.png"))
            activity = shadowOf(current).nextStartedActivity?.let {
                println("--- ${current.javaClass.simpleName} started ${it.component?.className} ---")
                if (it.component?.packageName == current.packageName) launchNext(it) else null
            }
        }
        server?.let { stopStubServer(it) }
    }

    companion object {
        /** The port of the running stub server; 0 while none runs. */
        @Volatile
        private var stubPort = 0

        private val defaultSelector: ProxySelector? = ProxySelector.getDefault()

        /**
         * The app's URL resources name the stub server at 127.0.0.1:8089. The server runs on a free port instead (builds
         * run side by side), and this routes the app's requests for 8089 to it, as an HTTP proxy, while it runs.
         */
        private val stubRouting = object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> =
                if (uri.host == "127.0.0.1" && uri.port == 8089 && stubPort != 0) {
                    listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", stubPort)))
                } else defaultSelector?.select(uri) ?: listOf(Proxy.NO_PROXY)

            override fun connectFailed(uri: URI, address: SocketAddress, e: IOException) {}
        }

        /** Installs the routing before the application (and its HTTP client) starts. */
        @JvmStatic
        @BeforeClass
        fun routeTheAppToTheStubServer() = ProxySelector.setDefault(stubRouting)

        /** The start command's stub server (unless -Dserver=off), up before the application starts its ad wrapper. */
        private var startServer: StubServerProcess? = null

        @JvmStatic
        @BeforeClass
        fun startTheStubServer() {
            if (System.getProperty("server") != "off") startServer = startStubServer()
        }

        @JvmStatic
        @AfterClass
        fun restoreRouting() = ProxySelector.setDefault(defaultSelector)

        /** Starts stubs/server as its own process; call it before the application starts (@BeforeClass). */
        fun startStubServer(): StubServerProcess = StubServerProcess().also { stubPort = it.port }

        fun stopStubServer(server: StubServerProcess) {
            server.stop()
            stubPort = 0
        }

        /**
         * For a test class's @BeforeClass: routes the app to a new stub server, up before each test's app is created. The
         * app starts the ad wrapper as it is created, and the wrapper, kept for the process, stays failed once its start
         * found no server (so it starts anew here).
         */
        fun startStubServerBeforeTheApp(): StubServerProcess {
            routeTheAppToTheStubServer()
            (AditudeWrapper::class.java.declaredFields + AditudeWrapper.Companion::class.java.declaredFields).first { it.name == "cachedInstance" }
                .apply { isAccessible = true }.set(null, null)
            AditudeManager::class.java.getDeclaredField("isInitialized").apply { isAccessible = true }.set(AditudeManager, false)
            return startStubServer()
        }

        /** For a test class's @AfterClass, after startStubServerBeforeTheApp. */
        fun stopStubServerAndRouting(server: StubServerProcess) {
            stopStubServer(server)
            restoreRouting()
        }

        /**
         * Creates, starts, resumes and shows the activity. A failure in a main-thread task that runs meanwhile is printed,
         * not fatal: Robolectric binds services with no component (the audio player's media session fails to connect).
         */
        fun <T : Activity> launch(activityClass: Class<T>): T {
            // Android creates the manifest's content providers at app start; Robolectric leaves that to the caller.
            // This one runs the androidx.startup initializers (Airship takes off).
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.sollario.peltato.androidx-startup")
            return show(Robolectric.buildActivity(activityClass))
        }

        /** Launches the activity that [intent] (one that an activity started) names, with that intent. */
        @Suppress("UNCHECKED_CAST")
        fun launchNext(intent: Intent): Activity =
            show(Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent))

        /** The activities that launch and launchNext started, for destroyLaunched. */
        private val launched = ArrayList<ActivityController<*>>()

        /**
         * Launches the splash as a device does and then the screen it starts (the home screen). A new user's home screen
         * shows the consent banner once its SDK has started (a main looper task): accepted here, as a user would.
         */
        fun launchHome(): Activity {
            val splash = launch(StartActivity::class.java)
            waitFor { shadowOf(splash).peekNextStartedActivity() != null }
            val home = launchNext(shadowOf(splash).nextStartedActivity)
            runCatching { runLooper(0) }.onFailure { printFailure(it) }
            ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull { it.isShowing && shadowOf(it).title == "Your privacy" }
                ?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
            runCatching { runLooper(0) }.onFailure { printFailure(it) } // the click's answer and dismissal
            return home
        }

        /** Destroys the launched activities, last first, and runs the main looper: one left alive, or work left queued, keeps later tests from getting idle. */
        fun destroyLaunched() {
            launched.reversed().forEach { c -> listOf({ c.pause() }, { c.stop() }, { c.destroy() }).forEach { runCatching(it) } }
            launched.clear()
            repeat(3) { runCatching { runLooper(0) }.onFailure { printFailure(it) } }
        }

        /** Pauses Robolectric's frames for a [runLooper] that has run too long. */
        private val frameWatch = Executors.newSingleThreadScheduledExecutor { Thread(it, "frame watch").apply { isDaemon = true } }

        /**
         * Runs the main looper as idleFor([ms]) does. Robolectric runs a frame as soon as one is asked for and moves the
         * clock on by its delay, so a screen that animates without end (a spinner) keeps idleFor from returning to a
         * wait's time check: after 5 s, frames wait for the clock instead, and idleFor returns.
         */
        fun runLooper(ms: Long) {
            val pause = frameWatch.schedule({ ShadowChoreographer.setPaused(true) }, 5, TimeUnit.SECONDS)
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
            } finally {
                pause.cancel(false)
                ShadowChoreographer.setPaused(false)
                // the animation's next frame, queued as Robolectric's own frames are
                if (ShadowChoreographer.getNextVsyncTime() != 0L) ShadowSystemClock.advanceBy(ShadowChoreographer.getFrameDelay())
            }
        }

        /**
         * Runs the main looper in 100 ms steps until [condition] holds (60 s at most). Robolectric draws no frames, and
         * Compose lays a changed screen out as it draws: each step lays out the launched screens' Compose roots.
         */
        @OptIn(ExperimentalComposeUiApi::class)
        fun waitFor(condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 60_000
            while (!condition()) {
                if (System.currentTimeMillis() > end) throw AssertionError("timed out on:\n${launched.lastOrNull()?.let { screenText(it.get()) }}")
                runCatching { runLooper(100) }
                launched.flatMap { composeRoots(it.get().window.decorView) }.forEach { it.measureAndLayoutForTest() }
                Thread.sleep(50)
            }
        }

        /** The semantics nodes of [activity]'s Compose screens. */
        fun nodes(activity: Activity): List<SemanticsNode> {
            fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
            return composeRoots(activity.window.decorView).flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
        }

        fun withText(activity: Activity, text: String) =
            nodes(activity).filter { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

        /** Taps the clickable element that holds [node]. */
        fun tap(node: SemanticsNode) {
            val target = generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }
            target.config[SemanticsActions.OnClick].action!!()
        }

        /** Scrolls the vertical list that holds the text [from] down until the text [to] shows. */
        fun scrollTo(activity: Activity, from: String, to: String) {
            val list = generateSequence(withText(activity, from).first()) { it.parent }
                .first { SemanticsActions.ScrollBy in it.config && SemanticsProperties.VerticalScrollAxisRange in it.config }.id
            waitFor {
                withText(activity, to).isNotEmpty() ||
                    nodes(activity).first { it.id == list }.config[SemanticsActions.ScrollBy].action!!(0f, 200f).let { false }
            }
        }

        /** The Compose roots in [view]'s tree. */
        fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
            is ViewRootForTest -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
            else -> emptyList()
        }

        private fun <T : Activity> show(controller: ActivityController<T>): T {
            launched += controller
            listOf({ controller.create() }, { controller.start() }, { controller.postCreate(null) }, { controller.resume() },
                { controller.visible() }).forEach { step -> runCatching { step() }.onFailure { printFailure(it) } }
            return controller.get()
        }

        private fun printFailure(e: Throwable) = println("--- failed on the main thread: $e ---")

        /**
         * Runs the main looper, its clock kept in step with real time, while background work goes on; returns once
         * the screen has shown the same text and no busy indicator for [quietMs] (-Dquiet, 20 s: the splash's login
         * check may take 15 s), or when time is up.
         */
        fun settle(timeoutMs: Long, quietMs: Long = (System.getProperty("quiet") ?: "20000").toLong(), onScreen: () -> Unit) {
            val end = System.currentTimeMillis() + timeoutMs
            var last = ""
            var stableSince = System.currentTimeMillis()
            while (System.currentTimeMillis() < end) {
                runCatching { runLooper(100) }.onFailure { printFailure(it) }
                onScreen()
                val views = rootViews()
                val now = views.joinToString { it.toString() } + views.flatMap { collectText(it) }
                if (now != last || views.any { isBusy(it) }) {
                    last = now
                    stableSince = System.currentTimeMillis()
                } else if (System.currentTimeMillis() - stableSince > quietMs) {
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

/**
 * A test class whose tests start the app as the start does (`class SomeTest : StubServerFirst()`): one stub server for
 * the class's tests, up before each test's app is created (StartProgram.startStubServerBeforeTheApp), in [server].
 */
abstract class StubServerFirst {
    companion object {
        lateinit var server: StubServerProcess

        @JvmStatic
        @BeforeClass
        fun startTheStubServerFirst() {
            server = StartProgram.startStubServerBeforeTheApp()
        }

        @JvmStatic
        @AfterClass
        fun stopTheStubServer() = StartProgram.stopStubServerAndRouting(server)
    }
}
