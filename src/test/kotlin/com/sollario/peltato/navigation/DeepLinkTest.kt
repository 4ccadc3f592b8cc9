package com.sollario.peltato.navigation

import com.sollario.peltato.StubServerFirst
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.PeltatoApplication
import com.sollario.peltato.StartProgram
import com.sollario.peltato.StartProgram.Companion.waitFor
import com.sollario.peltato.activity.FullScreenActivity
import com.sollario.peltato.push.AirshipInstance
import com.urbanairship.UAirship
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** A tapped push's link (UAirship's deep link) over the home screen (MainNavHost's deepLinkEffect): an article link opens that article (and records its page view), an alerts link the alerts page, a web page link the in-app browser, a video link plays that video full screen. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest : StubServerFirst() {

    private lateinit var home: Activity

    /** Starts the app as a device does, follows the splash to the home screen and waits for its section tabs. */
    @Before
    fun startHome() {
        // AirshipInstance keeps its first manager for the process: this app's data layer answers the links
        listOf("_instance" to null, "isInitialized" to false).forEach { (name, value) ->
            AirshipInstance::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        AirshipInstance.initialize(ApplicationProvider.getApplicationContext<PeltatoApplication>().dataLayer)
        home = StartProgram.launchHome()
        waitFor { "Business" in StartProgram.screenText(home) }
    }

    @After
    fun stop() {
        StartProgram.destroyLaunched()
        // leave no manager bound to this test's app
        listOf("_instance" to null, "isInitialized" to false).forEach { (name, value) ->
            AirshipInstance::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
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

    /** A link whose address carries a query string opens its article too. */
    @Test
    fun anArticleLinkWithAQueryStringOpensThatArticle() {
        assertTrue(UAirship.shared().deepLink("http://127.0.0.1:8089/json/article/n1?src=alert&edition=am"))
        waitFor { "The village board approved the library's budget on Tuesday." in StartProgram.screenText(home) }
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
