package com.sollario.peltato.ui.screen

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.room.Room
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.SelectedTownsRepository
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.api.NetworkModule
import com.sollario.peltato.db.AppDatabase
import com.sollario.peltato.db.ArticleContentRepository
import com.sollario.peltato.enums.ThemeType
import com.sollario.peltato.push.AirshipInstance
import com.sollario.peltato.push.LocalAlerts
import com.sollario.peltato.viewmodel.SettingsViewModel
import com.urbanairship.UAirship
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.ThemePreferenceManager

/** The settings' detail screens: display theme and text size are stored; a tap on an alert segment subscribes its tag, a second tap unsubscribes it; the alert settings' Save and Cancel go back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val activity = controller.get()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val prefs = ThemePreferenceManager(context)
    private lateinit var server: StubServerProcess

    @Before
    fun startServer() { server = StubServerProcess() }

    private var db: AppDatabase? = null

    @After
    fun cleanUp() {
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        db?.close() ?: return
        // AirshipInstance keeps its first manager for the process: leave none bound to this test's server
        listOf("_instance" to null, "isInitialized" to false).forEach { (name, value) ->
            AirshipInstance::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
    }

    /** The alert settings' model on the stub server's nav and alert feeds, with Airship taken off as at app start. */
    private fun alertSettingsViewModel(): SettingsViewModel {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.sollario.peltato.androidx-startup")
        val dataLayer = DataLayer(context, server.api(context, NetworkModule.provideCache(context)))
        AirshipInstance.initialize(dataLayer)
        UAirship.shared().pushManager.userNotificationsEnabled = true
        LocalAlerts.loadTags(context)
        runBlocking { dataLayer.fetchNavFeed().await(); dataLayer.fetchAlertsFeed().await() }
        val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build().also { db = it }
        return SettingsViewModel(ArticleContentRepository(db.articleContentDao()), dataLayer, SelectedTownsRepository())
    }

    @Test
    fun choosingTheDarkThemeAndALargerTextSizeIsStored() {
        var screen by mutableStateOf("textSize")
        activity.setContent { if (screen == "textSize") TextSettingsScreen() else ThemeSettingsScreen() }
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(0.5f) }
        compose.waitUntil(5_000) { runBlocking { prefs.textScaleFlow.first() } == 1.3f }

        screen = "displayTheme"
        compose.onNodeWithText("Dark Mode").performClick()
        compose.waitUntil(5_000) { runBlocking { prefs.themeFlow.first() } == ThemeType.DARK }
        compose.onNodeWithText("Always show dark theme").assertExists()
    }

    @Test
    fun tappingAnAlertSegmentSubscribesItsTagAndTappingAgainUnsubscribes() {
        val viewModel = alertSettingsViewModel()
        activity.setContent { NotificationSettingsScreen(viewModel) }
        compose.onNodeWithText("Choose your alerts").assertExists()
        compose.onNodeWithText("Sports scores").performClick()
        compose.waitUntil(5_000) { "sports" in LocalAlerts.getTags() }
        assertTrue("sports" in UAirship.shared().channel.tags)
        compose.onNodeWithText("Sports scores").performClick()
        compose.waitUntil(5_000) { "sports" !in LocalAlerts.getTags() }
        assertEquals(false, viewModel.segmentStates["sports"]?.isEnabled)
    }

    @Test
    fun theAlertSettingsSaveAndCancelButtonsGoBack() {
        val viewModel = alertSettingsViewModel()
        lateinit var nav: NavHostController
        activity.setContent {
            nav = rememberNavController()
            NavHost(nav, "front") {
                composable("front") {}
                composable("alerts") { SettingScreenToShow(nav, viewModel, false, "alerts") {} }
            }
        }
        listOf("Save", "Cancel Changes").forEach { button ->
            compose.runOnIdle { nav.navigate("alerts") }
            compose.onNode(hasScrollAction()).performScrollToNode(hasText(button))
            compose.onNodeWithText(button).performClick()
            compose.waitUntil(5_000) { nav.currentDestination?.route == "front" }
        }
    }
}
