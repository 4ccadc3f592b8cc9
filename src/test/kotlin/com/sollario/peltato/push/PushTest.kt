package com.sollario.peltato.push

import android.app.Application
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

    /** The alert settings' segment switch, with push off at first: on turns push on and tags the channel, off takes the tag away. */
    @Test
    fun switchingAnAlertSegmentOnAndOffChangesTheChannelTags() {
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
        assertTrue(UAirship.shared().channel.tags.containsAll(listOf("sports", "version6")))

        viewModel.toggleSegmentEnabled(context, viewModel.segmentStates["sports"]!!.segment)
        assertEquals(false, viewModel.segmentStates["sports"]?.isEnabled)
        assertFalse("sports" in UAirship.shared().channel.tags)
        LocalAlerts.loadTags(context) // the switched-off segment is gone from the saved tags too
        assertFalse("sports" in LocalAlerts.getTags())
        db.close()
    }
}
