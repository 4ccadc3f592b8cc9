package com.sollario.peltato.push

import android.app.Application
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.SelectedTownsRepository
import com.sollario.peltato.datalayer.api.NetworkModule
import com.sollario.peltato.datalayer.waitForMainLooper
import com.sollario.peltato.db.AppDatabase
import com.sollario.peltato.db.ArticleContentRepository
import com.sollario.peltato.viewmodel.SettingsViewModel
import androidx.room.Room
import kotlinx.coroutines.runBlocking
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

    /** A manager on this test's server. Airship takes off once per process: the new manager hears from the SDK as at take-off. */
    private fun newManager(): DataLayer {
        listOf("_instance" to null, "isInitialized" to false).forEach { (name, value) ->
            AirshipInstance::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        return DataLayer(context, server.api(context, NetworkModule.provideCache(context))).also {
            AirshipInstance.initialize(it)
            AirshipInstance.onSdkReady()
        }
    }

    @Test
    fun aPushedArticleLinkOpensThatArticle() {
        newManager()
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

    @Test
    fun turningPushOnFromAnAlertSegmentSubscribesThatSegment() {
        val dataLayer = newManager()
        UAirship.shared().pushManager.userNotificationsEnabled = false
        LocalAlerts.loadTags(context)
        LocalAlerts.updateTags(context, "sports", false)
        runBlocking { dataLayer.fetchNavFeed().await(); dataLayer.fetchAlertsFeed().await() }
        val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        val viewModel = SettingsViewModel(ArticleContentRepository(db.articleContentDao()), dataLayer, SelectedTownsRepository())
        waitForMainLooper { viewModel.segmentStates["sports"] != null }

        viewModel.toggleSegmentEnabled(context, viewModel.segmentStates["sports"]!!.segment)
        waitForMainLooper { "sports" in LocalAlerts.getTags() }
        assertTrue(AirshipInstance.getInstance().isEnabled())
        assertEquals(true, viewModel.segmentStates["sports"]?.isEnabled)
        assertTrue("sports" in UAirship.shared().channel.tags)
        db.close()
    }
}
