package com.sollario.peltato.ui.screen.login

import android.app.Application
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.compose.rememberNavController
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.BrightCoveVideoHelper
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.api.NetworkModule
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.db.AppDatabase
import com.sollario.peltato.db.DownloadedVideosRepository
import com.sollario.peltato.viewmodel.LoginViewModel
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The login form: an account of the stub server logs in through LoginViewModel and is stored as the user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginViewTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val server = StubServerProcess()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()

    @After
    fun cleanUp() { db.close(); server.stop() }

    @Test
    fun theFormLogsInWithTheRightPassword() {
        val dataLayer = DataLayer(context, server.api(context, NetworkModule.provideCache(context)))
        val model = LoginViewModel(BrightCoveVideoHelper(context, DownloadedVideosRepository(db.downloadedVideosDao())), dataLayer)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setContent { LoginView(null, 16f, false, rememberNavController(), "", null, model) }

        compose.onAllNodes(hasSetTextAction())[0].performTextInput("reader@peltato.example")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("letmein")
        compose.onNodeWithText("Log in").performClick()
        compose.waitUntil(10_000) { UserProfile.retrieveUserId(context) == "u-1001" }
    }
}
