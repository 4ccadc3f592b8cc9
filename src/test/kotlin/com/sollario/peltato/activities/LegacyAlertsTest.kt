package com.sollario.peltato.activities

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.MyApplication
import com.sollario.peltato.MyDataHolder
import com.sollario.peltato.fragments.Fragment_Alerts
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.AfterClass
import org.junit.BeforeClass
import com.sollario.peltato.StartProgram
import com.sollario.peltato.datalayer.StubServerProcess
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The older alert settings against the stub server's push alert topics. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LegacyAlertsTest {
    companion object {
        private lateinit var server: StubServerProcess

        @JvmStatic
        @BeforeClass
        fun start() {
            server = StartProgram.startStubServerBeforeTheApp()
        }

        @JvmStatic
        @AfterClass
        fun stop() = StartProgram.stopStubServerAndRouting(server)
    }

    private val app: MyApplication = ApplicationProvider.getApplicationContext()

    @get:Rule
    val screens = Screens()

    @Before
    fun startTheApp() {
        takeOff()
        app.init()
    }

    @Test
    fun theAlertSettingsListTheFeedsTopics() {
        app.mDownloadsHelper.downloadPushAlerts(null) // as Activity_Main does when it opens
        waitFor { MyDataHolder.getInstance().getData("dbid_pushalerts") }
        val intent = Intent(app, Activity_FragmentHolder::class.java).putExtra("loadThisFragment", Fragment_Alerts::class.java.name)
        val holder = screens.start(Robolectric.buildActivity(Activity_FragmentHolder::class.java, intent))
        val shown = waitFor { texts(holder.window.decorView).takeIf { "Business" in it } }
        assertTrue(shown.containsAll(listOf("Breaking News", "Sports")))
    }
}
