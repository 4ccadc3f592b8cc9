package com.sollario.peltato.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.MyApplication
import com.sollario.peltato.R
import com.sollario.peltato.utilities.PeltatoEnums
import org.junit.Assert.assertEquals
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The older login screen against the stub server's accounts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LegacyAccountTest {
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
    fun aWrongPasswordStaysOnTheLoginPageAndTheRightOneLogsIn() {
        val intent = Intent(app, Activity_Login::class.java).putExtra("OpeningPage", PeltatoEnums.LoginPageSelected.Login)
        val login = screens.start(Robolectric.buildActivity(Activity_Login::class.java, intent))
        val prefs = app.getSharedPreferences(app.getString(R.string.sharedPreferences), Context.MODE_PRIVATE)
        fun logIn(password: String) {
            waitFor { login.findViewById<EditText>(R.id.layout_edittext) }.setText("reader@peltato.example")
            login.findViewById<EditText>(R.id.layout_edittext_password)!!.setText(password)
            login.findViewById<android.view.View>(R.id.layout_btn_login)!!.performClick()
        }
        logIn("wrong")
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "The email address or password is not correct." } }
        assertEquals(false, login.isFinishing)
        assertEquals("", prefs.getString("userid", ""))
        logIn("letmein")
        waitFor { Unit.takeIf { login.isFinishing } }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("u-1001", prefs.getString("userid", ""))
        assertEquals("FULLACCESS", prefs.getString("accessLevel", ""))
    }
}
