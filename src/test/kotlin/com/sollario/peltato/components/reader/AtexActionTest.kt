package com.sollario.peltato.components.reader

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.sollario.peltato.activities.Activity_WebviewHolder
import com.sollario.reader_sdk.component.parser.content.PXML_Parser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A tapped Atex link: an e-mail address opens a mail chooser, another target the web view screen. */
@RunWith(RobolectricTestRunner::class)
class AtexActionTest {

    @Test
    fun anEmailLinkOpensMailAndAWebLinkTheWebViewScreen() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        fun tap(target: String): Intent {
            AtexAction.doAtexAction(activity, PXML_Parser.AtexObject().apply { type = "LINK"; this.target = target; eName = "Page 3" }, null, null, null, null, null)
            return shadowOf(activity).nextStartedActivity
        }
        val mail = tap("letters@publisher.example")
        assertEquals(Intent.ACTION_CHOOSER, mail.action)
        assertEquals("letters@publisher.example", mail.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data!!.schemeSpecificPart)
        val web = tap("http://127.0.0.1:8089/legacy/web/puzzles")
        assertEquals(Activity_WebviewHolder::class.java.name, web.component!!.className)
        assertEquals("http://127.0.0.1:8089/legacy/web/puzzles", web.getStringExtra("webviewurl"))
    }
}
