package com.sollario.peltato.push

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.PeltatoApplication
import com.sollario.peltato.StartProgram
import com.sollario.peltato.StartProgram.Companion.tap
import com.sollario.peltato.StartProgram.Companion.waitFor
import com.sollario.peltato.StartProgram.Companion.withText
import com.sollario.peltato.datalayer.StubServerProcess
import com.urbanairship.UAirship
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Push through the app's Airship set-up: the manifest's start-up provider takes off and runs CustomAutoPilot. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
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

        /** AirshipInstance keeps its first manager for the process: each test's app binds its own, as it does at start. */
        private fun resetAirship() = listOf("_instance" to null, "isInitialized" to false).forEach { (name, value) ->
            AirshipInstance::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
    }

    @After
    fun closeScreens() {
        StartProgram.destroyLaunched()
        resetAirship()
    }

    /** The drawer's Settings, then Alerts, with push off at first: a segment switched on turns push on and tags the channel, switched off takes the tag away. */
    @Test
    fun switchingAnAlertSegmentOnAndOffChangesTheChannelTags() {
        val app = ApplicationProvider.getApplicationContext<PeltatoApplication>()
        resetAirship()
        AirshipInstance.initialize(app.dataLayer)
        if (UAirship.isFlying()) AirshipInstance.onSdkReady() // Airship takes off once per process: the new manager hears from it as at take-off
        val home: Activity = StartProgram.launchHome()
        UAirship.shared().pushManager.userNotificationsEnabled = false
        fun inDrawer(text: String) = withText(home, text).filter { n -> generateSequence(n) { it.parent }.any { SemanticsProperties.PaneTitle in it.config } }
        waitFor { withText(home, "MENU").isNotEmpty() }
        tap(withText(home, "MENU").first())
        waitFor { inDrawer("Settings").isNotEmpty() }
        tap(inDrawer("Settings").first())
        waitFor { "App version" in StartProgram.screenText(home) && withText(home, "Alerts").isNotEmpty() && "Latest" !in StartProgram.screenText(home) }
        tap(withText(home, "Alerts").first())
        waitFor { withText(home, "Sports scores").isNotEmpty() }

        tap(withText(home, "Sports scores").first())
        waitFor { "sports" in LocalAlerts.getTags() }
        assertTrue(AirshipInstance.getInstance().isEnabled())
        assertTrue(UAirship.shared().channel.tags.containsAll(listOf("sports", "version6")))

        tap(withText(home, "Sports scores").first())
        waitFor { "sports" !in LocalAlerts.getTags() }
        assertFalse("sports" in UAirship.shared().channel.tags)
        LocalAlerts.loadTags(app) // the switched-off segment is gone from the saved tags too
        assertFalse("sports" in LocalAlerts.getTags())
    }
}
