package com.sollario.peltato.activities

import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.sollario.peltato.MyApplication
import com.sollario.peltato.R
import com.sollario.peltato.fragments.Fragment_Alerts
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import com.sollario.peltato.StubServerFirst
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The older alert settings, the older start's Alerts tab, against the stub server's push alert topics. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LegacyAlertsTest : StubServerFirst() {

    private val app: MyApplication = ApplicationProvider.getApplicationContext()

    @get:Rule
    val screens = Screens()

    @Before
    fun startTheApp() = takeOff()

    @Test
    fun theAlertSettingsListTheFeedsTopics() {
        val main = screens.startMain(app).get()
        main.findViewById<TabLayout>(R.id.mainActivity_tablayout)!!.getTabAt(4)!!.select() // the Alerts tab
        val alerts = waitFor { main.supportFragmentManager.fragments.filterIsInstance<Fragment_Alerts>().firstOrNull()?.view }
        val shown = waitFor { texts(alerts).takeIf { "Business" in it } }
        assertTrue(shown.containsAll(listOf("Breaking News", "Sports")))
    }
}
