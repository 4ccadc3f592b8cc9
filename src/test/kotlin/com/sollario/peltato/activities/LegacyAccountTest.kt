package com.sollario.peltato.activities

import android.app.Activity
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.MyApplication
import com.sollario.peltato.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import com.sollario.peltato.StubServerFirst
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The older login screen, opened from the older start's settings, against the stub server's accounts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LegacyAccountTest : StubServerFirst() {

    private val app: MyApplication = ApplicationProvider.getApplicationContext()

    @get:Rule
    val screens = Screens()

    @Before
    fun startTheApp() = takeOff()

    @Test
    fun aWrongPasswordStaysOnTheLoginPageAndTheRightOneLogsIn() {
        val (settings, login) = screens.openLogin(screens.startMain(app).get())
        val prefs = app.getSharedPreferences(app.getString(R.string.sharedPreferences), Context.MODE_PRIVATE)
        logIn(login, "reader@peltato.example", "wrong")
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "The email address or password is not correct." } }
        assertEquals(false, login.isFinishing)
        assertEquals("", prefs.getString("userid", ""))
        logIn(login, "reader@peltato.example", "letmein")
        waitFor { Unit.takeIf { login.isFinishing } }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("u-1001", prefs.getString("userid", ""))
        assertEquals("FULLACCESS", prefs.getString("accessLevel", ""))
        // back in the settings, the login row has become the reader's profile
        shadowOf(settings).receiveResult(login.intent, Activity.RESULT_OK, shadowOf(login).resultIntent)
        val rows = waitFor { texts(settings.findViewById(R.id.settings_recyclerView)!!).takeIf { "My Profile" in it } }
        assertEquals(false, "Login or Subscribe" in rows)
    }
}
