/*
 * Calls AtexAction.doAtexAction directly on a main screen started through the Screens rule. It
 * then reads the intents that Robolectric's shadow records instead of opening real screens. A
 * local tap helper builds a LINK object for a target and returns the next recorded intent, so each
 * assertion sees only what its own tap produced. The web intent is then used to build the web view
 * screen itself, whose share button must send that same URL.
 */
package com.sollario.peltato.components.reader

import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.R
import com.sollario.peltato.StubServerFirst
import com.sollario.peltato.activities.Activity_WebviewHolder
import com.sollario.peltato.activities.Screens
import com.sollario.peltato.activities.seen
import com.sollario.peltato.activities.startMain
import com.sollario.peltato.activities.takeOff
import com.sollario.reader_sdk.component.parser.content.PXML_Parser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A tapped Atex link, over the main screen of the older start: an e-mail address opens a mail chooser, another target the web view screen. */
@RunWith(RobolectricTestRunner::class)
class AtexActionTest : StubServerFirst() {

    @get:Rule
    val screens = Screens()

    @Test
    fun anEmailLinkOpensMailAndAWebLinkTheWebViewScreen() {
        takeOff()
        val activity = screens.startMain(ApplicationProvider.getApplicationContext()).get()
        // nextStartedActivity removes one intent from the shadow's queue. Draining it until null
        // discards whatever the main screen started on its own, so each tap reads only its own
        // intent.
        while (shadowOf(activity).nextStartedActivity != null) Unit // what the main screen started
        fun tap(target: String): Intent {
            // Only type, target and eName are set on the object, and every remaining argument is
            // null.
            AtexAction.doAtexAction(activity, PXML_Parser.AtexObject().apply { type = "LINK"; this.target = target; eName = "Page 3" }, null, null, null, null, null)
            return shadowOf(activity).nextStartedActivity
        }
        val mail = tap("letters@publisher.example")
        assertEquals(Intent.ACTION_CHOOSER, mail.action)
        // The chooser carries the mail intent in EXTRA_INTENT. Its data URI's scheme-specific
        // part, the text after the scheme, must be the bare address.
        assertEquals("letters@publisher.example", mail.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data!!.schemeSpecificPart)
        val web = tap("http://127.0.0.1:8089/legacy/web/puzzles")
        assertEquals(Activity_WebviewHolder::class.java.name, web.component!!.className)
        // The link target reaches the web view screen as the "webviewurl" string extra.
        assertEquals("http://127.0.0.1:8089/legacy/web/puzzles", web.getStringExtra("webviewurl"))
        // that screen's share is seen in its toolbar and shares the page
        val page = screens.start(Robolectric.buildActivity(Activity_WebviewHolder::class.java, web))
        // The !! fails the test if the layout has no share button.
        val share = page.findViewById<View>(R.id.layout_btn_share)!!
        assertTrue(seen(share))
        share.performClick()
        val chooser = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The shared text must be the same URL the link opened.
        assertEquals("http://127.0.0.1:8089/legacy/web/puzzles", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }
}
