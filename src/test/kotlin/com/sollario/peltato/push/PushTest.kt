package com.sollario.peltato.push

import android.app.Application
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.api.NetworkModule
import com.urbanairship.UAirship
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Push through the app's Airship set-up: the manifest's start-up provider takes off and runs CustomAutoPilot. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // PeltatoApplication sets process-wide singletons (Airship, IAP) once per sandbox; this test starts only what it needs
class PushTest {
    companion object {
        private lateinit var server: StubServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StubServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun takeOff() {
        // what a device does at app start: the manifest's androidx.startup provider runs the Airship initializer
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.sollario.peltato.androidx-startup")
        assertTrue(UAirship.isFlying())
    }

    @Test
    fun aPushedArticleLinkOpensThatArticle() {
        AirshipInstance.initialize(DataLayer(context, server.api(context, NetworkModule.provideCache(context))))
        // tapping a push with this link hands it to the deep-link listener that CustomAutoPilot set
        assertTrue(UAirship.shared().deepLink("http://127.0.0.1:8089/json/article/n1"))
        val deadline = System.currentTimeMillis() + 10_000
        while (AirshipInstance.getInstance().deepLink.value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(
            DeepLink.ArticleDeepLink("/json/article/n1", "http://127.0.0.1:8089/api/app/2025/androidphone/article/n1?device=androidphone-a5", "n1", "/article/"),
            AirshipInstance.getInstance().deepLink.value
        )
    }

    @Test
    fun switchingAnAlertSegmentOnAndOffChangesTheChannelTags() {
        LocalAlerts.loadTags(context)
        LocalAlerts.updateTags(context, "sports", true)
        assertTrue(UAirship.shared().channel.tags.containsAll(listOf("sports", "version6")))
        assertEquals(listOf("sports"), LocalAlerts.getTags())

        LocalAlerts.updateTags(context, "sports", false)
        assertFalse(UAirship.shared().channel.tags.contains("sports"))
        LocalAlerts.loadTags(context)
        assertEquals(emptyList<String>(), LocalAlerts.getTags())
    }
}
