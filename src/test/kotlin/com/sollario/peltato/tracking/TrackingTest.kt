/*
 * Sends one article page view to OmnitureTracking and MatherTracking and reads back the hit each
 * writes to the log through ShadowLog, Adobe's under "AdobeHits" and Mather's under "MListener".
 * Both trackers are set up with the plain Application, and MatherTracking.onStart must get a
 * started activity before trackPageView. The expected strings show how each reshapes the same
 * OmnitureModel: Adobe lower-cases the page name and title, and Mather writes hier's colons as
 * pipes.
 */
package com.sollario.peltato.tracking

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // PeltatoApplication sets process-wide singletons (Airship, IAP) once per sandbox; this test starts only what it needs
class TrackingTest {

    /**
     * hier ends in a colon, which the Mather hit is expected to carry as a trailing pipe:
     * "news|long-island|crime|".
     */
    private val page = OmnitureModel(
        pageName = "News: Crime Story", title = "Crime Story", hier = "news:long-island:crime:",
        contenttype = "article", contentid = "a-123", author = "Jane Roe", pubdate = "2025-01-02",
        server = "peltato.example", section = "news", pageurl = "https://www.peltato.com/news/crime-story",
    )

    @Test
    fun anArticlePageViewCarriesItsPageDataToEachTracker() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        OmnitureTracking.init(app)
        MatherTracking.init(app)
        // setup() takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MatherTracking.onStart(activity)

        OmnitureTracking.trackState(page.pageName, page, OmnitureSource.App)
        MatherTracking.trackPageView(activity, MatherTracking.setupArticleDataForTracking(page))

        // last() takes the newest hit, so earlier entries under the tag don't matter; the message
        // doubles as the assertion text.
        val adobe = ShadowLog.getLogsForTag("AdobeHits").last().msg
        assertTrue(adobe, adobe.startsWith("trackState News: Crime Story"))
        listOf("pageName=news: crime story", "contentTitle=crime story", "contentDirectory=crime", "contentId=a-123",
            "contentView=app", "contentSource=app", "setBlocked=metered", "meterLevel=metered").forEach {
            assertTrue("$it in $adobe", adobe.contains(it))
        }
        val mather = ShadowLog.getLogsForTag("MListener").last().msg
        // "metered=" checks only that the key is present, not its value.
        listOf("e=pv", "page=Crime Story", "hier=news|long-island|crime|", "auth=Jane Roe", "pubname=peltato.example",
            "url=https://www.peltato.com/news/crime-story", "cid=YOUR_CUSTOMER_ID", "metered=").forEach {
            assertTrue("$it in $mather", mather.contains(it))
        }
    }
}
