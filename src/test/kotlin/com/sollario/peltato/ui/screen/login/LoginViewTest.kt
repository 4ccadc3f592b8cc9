package com.sollario.peltato.ui.screen.login

import android.app.Application
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.navigation.compose.rememberNavController
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.BrightCoveVideoHelper
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.api.NetworkModule
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.datalayer.waitForMainLooper
import com.sollario.peltato.db.AppDatabase
import com.sollario.peltato.db.DownloadedVideosRepository
import com.sollario.peltato.viewmodel.LoginViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The login form: a wrong password shows the server's error; the right one logs the stub server's account in through LoginViewModel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginViewTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val server = StubServerProcess()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()

    init { UserProfile.logoutUser(context) } // the signed-in user is process-wide: start and leave logged out

    @After
    fun cleanUp() { UserProfile.logoutUser(context); controller.pause().stop().destroy(); shadowOf(Looper.getMainLooper()).idle(); db.close(); server.stop() }

    private fun logIn(password: String) {
        compose.onAllNodes(hasSetTextAction())[1].apply { performTextClearance(); performTextInput(password) }
        compose.onNodeWithText("Log in").performClick()
    }

    @Test
    fun aWrongPasswordShowsTheErrorAndTheRightOneLogsIn() {
        val dataLayer = DataLayer(context, server.api(context, NetworkModule.provideCache(context)))
        val model = LoginViewModel(BrightCoveVideoHelper(context, DownloadedVideosRepository(db.downloadedVideosDao())), dataLayer)
        controller.get().setContent { LoginView(null, 16f, false, rememberNavController(), "", null, model) }
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("reader@peltato.example")

        logIn("wrong")
        waitForMainLooper { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The email address or password is not correct.", ShadowToast.getTextOfLatestToast())
        assertEquals("UNKNOWN_USER", UserProfile.retrieveUserId(context))

        logIn("letmein")
        waitForMainLooper { UserProfile.isLoggedIn() } // the answer's thread stores the login, access level last
        assertEquals("u-1001", UserProfile.retrieveUserId(context))
    }
}
