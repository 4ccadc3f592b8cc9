package com.sollario.peltato.ui.screen.login

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import com.sollario.peltato.StartProgram
import com.sollario.peltato.StubServerFirst
import com.sollario.peltato.StartProgram.Companion.tap
import com.sollario.peltato.StartProgram.Companion.waitFor
import com.sollario.peltato.StartProgram.Companion.withText
import com.sollario.peltato.datalayer.model.UserProfile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The login form that a new user's Paper tab offers: a wrong password shows the server's error; the right one logs the stub server's account in. */
@RunWith(RobolectricTestRunner::class)
class LoginViewTest : StubServerFirst() {

    @Before
    fun logOut() = UserProfile.logoutUser(RuntimeEnvironment.getApplication()) // the signed-in user is process-wide: start and leave logged out

    @After
    fun closeScreens() {
        StartProgram.destroyLaunched()
        logOut()
    }

    @Test
    fun aWrongPasswordShowsTheErrorAndTheRightOneLogsIn() {
        val home = StartProgram.launchHome()
        waitFor { withText(home, "Paper").isNotEmpty() }
        tap(withText(home, "Paper").first())
        waitFor { withText(home, "Log in").isNotEmpty() && "Email address" in StartProgram.screenText(home) }
        /** Types [value] into the form's field labelled [label]. */
        fun type(label: String, value: String) {
            val field = generateSequence(withText(home, label).first()) { it.parent }.first { SemanticsActions.SetText in it.config }
            field.config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        }
        type("Email address", "reader@peltato.example")

        type("Password", "wrong")
        tap(withText(home, "Log in").first())
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The email address or password is not correct.", ShadowToast.getTextOfLatestToast())
        assertEquals("UNKNOWN_USER", UserProfile.retrieveUserId(home))

        type("Password", "letmein")
        tap(withText(home, "Log in").first())
        waitFor { UserProfile.isLoggedIn() } // the answer's thread stores the login, access level last
        assertEquals("u-1001", UserProfile.retrieveUserId(home))
    }
}
