package com.sollario.peltato.navigation

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.PeltatoApplication
import com.sollario.peltato.StartProgram
import com.sollario.peltato.activity.FullScreenActivity
import com.sollario.peltato.activity.MainActivity
import com.sollario.peltato.activity.StartActivity
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.push.AirshipInstance
import com.urbanairship.UAirship
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** A tapped push's link (UAirship's deep link) over the home screen (MainNavHost's deepLinkEffect): an article link opens that article (and records its page view), an alerts link the alerts page, a web page link the in-app browser, a video link plays that video full screen. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun route() = StartProgram.routeTheAppToTheStubServer()

        @JvmStatic
        @AfterClass
        fun restore() = StartProgram.restoreRouting()
    }

    private lateinit var server: StubServerProcess
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    private lateinit var home: Activity

    /** Starts the app as a device does, follows the splash to the home screen and waits for its section tabs. */
    @Before
    fun startHome() {
        server = StartProgram.startStubServer()
        // AirshipInstance keeps its first manager for the process: this app's data layer answers the links
        listOf("_instance" to null, "isInitialized" to false).forEach { (name, value) ->
            AirshipInstance::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        AirshipInstance.initialize(ApplicationProvider.getApplicationContext<PeltatoApplication>().dataLayer)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.sollario.peltato.androidx-startup")
        val splash = show(Robolectric.buildActivity(StartActivity::class.java))
        waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        home = show(Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity))
        waitFor { "Business" in StartProgram.screenText(home) }
    }

    @After
    fun stop() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // the main looper's pending work runs now; a failure there (Robolectric's media session binding) is not the app's
        repeat(3) { runCatching { shadowOf(Looper.getMainLooper()).idle() } }
        StartProgram.stopStubServer(server)
        // leave no manager bound to this test's app
        listOf("_instance" to null, "isInitialized" to false).forEach { (name, value) ->
            AirshipInstance::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
    }

    private fun <T : Activity> show(controller: ActivityController<T>): T {
        controllers += controller
        // a failure in a main-thread task meanwhile (Robolectric's media session binding) is not the app's
        listOf({ controller.create() }, { controller.start() }, { controller.postCreate(null) }, { controller.resume() },
            { controller.visible() }).forEach { runCatching { it() } }
        return controller.get()
    }

    /** Compose lays a changed screen out as it draws; Robolectric draws no frames, so this does that pass (as Compose's test rule does). */
    private fun View.composeRoots(): List<ViewRootForTest> = (this as? ViewRootForTest)?.let { listOf(it) }
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).composeRoots() } } ?: emptyList()

    @OptIn(ExperimentalComposeUiApi::class)
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            runCatching { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
            controllers.flatMap { it.get().window.decorView.composeRoots() }.forEach { it.measureAndLayoutForTest() }
            Thread.sleep(50)
        }
    }

    @Test
    fun anArticleLinkOpensThatArticleAndRecordsItsPageView() {
        assertTrue(UAirship.shared().deepLink("http://127.0.0.1:8089/json/article/n1"))
        // the body shows only in the article viewer (the front's card gives the headline and summary)
        waitFor { "The village board approved the library's budget on Tuesday." in StartProgram.screenText(home) }
        // its page view, with its page data, reaches each tracker stand-in: Adobe, the obbetro tracker and Parse.ly
        fun logged(tag: String, vararg data: String) = ShadowLog.getLogsForTag(tag).any { hit -> data.all { it in hit.msg } }
        waitFor {
            logged("AdobeHits", "contentType=article", "contentId=n1", "contentTitle=village board approves new library budget", "contentReferrer=alert") &&
                logged("MListener", "e=pv", "page=Village board approves new library budget") &&
                logged("ParselyEvents", "action=pageview", "/article/n1", "title=Village board approves new library budget")
        }
    }

    @Test
    fun anAlertsLinkOpensTheAlertsPage() {
        assertTrue(UAirship.shared().deepLink("http://127.0.0.1:8089/sectionfront/alerts"))
        waitFor { "Choose your alerts" in StartProgram.screenText(home) }
    }

    @Test
    fun aWebPageLinkOpensItInTheInAppBrowser() {
        assertTrue(UAirship.shared().deepLink("http://127.0.0.1:8089/json/webpage/games"))
        fun View.webViews(): List<WebView> = (this as? WebView)?.let { listOf(it) }
            ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).webViews() } } ?: emptyList()
        waitFor { home.window.decorView.webViews().any { shadowOf(it).lastLoadedUrl?.contains("/webpage/games?device=") == true } }
    }

    @Test
    fun aVideoLinkPlaysThatVideoFullScreen() {
        assertTrue(UAirship.shared().deepLink("http://127.0.0.1:8089/json/video/v1"))
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(FullScreenActivity::class.java.name, intent.component?.className)
        assertTrue(intent.getStringExtra(FullScreenActivity.DATA)!!.contains("\"videoId\":\"6300000000001\""))
    }
}
