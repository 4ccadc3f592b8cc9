/*
 * Drives the older login screen under Robolectric with native graphics, against the stub server's
 * accounts. Before each test, takeOff starts the app; the Screens rule then starts the main screen
 * and opens the login page from its settings. Each test works the page's views and listeners, then
 * checks the results through the activity's finishing state and result code, the shared
 * preferences, the latest toast, the fragment manager and the shadow's started intents. The first
 * test passes the login's result back to the settings itself, through the shadow's receiveResult.
 */
package com.sollario.peltato.activities

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.MyApplication
import com.sollario.peltato.R
import com.sollario.peltato.fragments.Fragment_Webview
import com.sollario.peltato.fragments.login.Fragment_Login_Subscribe
import com.sollario.peltato.utilities.PeltatoEnums.LoginPageSelected
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import com.sollario.peltato.StubServerFirst
import com.sollario.peltato.StartProgram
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
        // the page's close shows its word; its password show/hide is seen and shows the password, then masks it again
        val close = waitFor { login.findViewById<TextView>(R.id.layout_btn_close)?.takeIf { seen(it) } }
        assertEquals("Close", close.text.toString())
        val showHide = waitFor { login.findViewById<ImageView>(R.id.layout_edittext_password_showhidebtn)?.takeIf { seen(it) } }
        val password = login.findViewById<EditText>(R.id.layout_edittext_password)!!
        // Samples the centre pixel of the show/hide icon's bitmap, so a swap of the icon is seen
        // without knowing which image is which; the cast fails if the drawable is not a
        // BitmapDrawable.
        fun looks() = (showHide.drawable as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) }
        // The page starts masked. One click must unmask the field and change the pixel, and a
        // second click must bring both back.
        val masked = looks()
        showHide.performClick()
        assertEquals(false, password.transformationMethod is PasswordTransformationMethod)
        assertTrue(looks() != masked)
        showHide.performClick()
        assertEquals(true, password.transformationMethod is PasswordTransformationMethod)
        assertEquals(masked, looks())
        // the subscribe page comes over it with a back that shows its word and returns to the login page
        login.findViewById<View>(R.id.layout_btn_subscribe)!!.performClick()
        val back = waitFor { login.findViewById<View>(R.id.layout_toolbar_back)?.takeIf { seen(it) } }
        assertEquals(listOf("Back"), texts(back))
        back.performClick()
        // The subscribe page is gone once the login page's close is seen again and the back is
        // not.
        waitFor { close.takeIf { seen(it) && !seen(back) } }
        val prefs = app.getSharedPreferences(app.getString(R.string.sharedPreferences), Context.MODE_PRIVATE)
        logIn(login, "reader@peltato.example", "wrong")
        // Waits for a toast with exactly this text; any other wording keeps the wait going until
        // it times out.
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "The email address or password is not correct." } }
        assertEquals(false, login.isFinishing)
        // The "" default means the failed login stored no user id, or an empty one.
        assertEquals("", prefs.getString("userid", ""))
        logIn(login, "reader@peltato.example", "letmein")
        // Unit.takeIf turns the finishing flag into a non-null value only once it is true, which
        // is what waitFor waits for.
        waitFor { Unit.takeIf { login.isFinishing } }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // The user id and access level are the stub server's values for this account.
        assertEquals("u-1001", prefs.getString("userid", ""))
        assertEquals("FULLACCESS", prefs.getString("accessLevel", ""))
        // back in the settings, the login row has become the reader's profile
        shadowOf(settings).receiveResult(login.intent, Activity.RESULT_OK, shadowOf(login).resultIntent)
        val rows = waitFor { texts(settings.findViewById(R.id.settings_recyclerView)!!).takeIf { "My Profile" in it } }
        assertEquals(false, "Login or Subscribe" in rows)
        // the settings' close shows its word and closes them
        val settingsClose = settings.findViewById<TextView>(R.id.navi_actionbar_closebtn)!!
        // takeIf returns null for an unseen close, so the comparison fails unless the button is
        // both seen and labelled.
        assertEquals("Close", settingsClose.takeIf { seen(it) }?.text?.toString())
        settingsClose.performClick()
        assertTrue(settings.isFinishing)
    }

    @Test
    fun theTermsPageLoadsItsOwnSitesLinksAndOpensOtherSitesInTheBrowser() {
        val (_, login) = screens.openLogin(screens.startMain(app).get())
        // Calls the listener directly, as the terms link would.
        login.mLoginPageListener.onPageSelected(LoginPageSelected.Terms) // the login page's terms link
        val terms = waitFor { login.supportFragmentManager.findFragmentByTag("Fragment_Webview") as? Fragment_Webview }
        // Waits until the web view has loaded a URL at all.
        val view = waitFor { terms.view?.findViewById<WebView>(R.id.settings_webview)?.takeIf { shadowOf(it).lastLoadedUrl != null } }
        // Gives a page on the same site as the terms. For example, ".../terms" becomes ".../faqs".
        // If mWebUrl has no "terms", the URL stays the same.
        val faqs = terms.mWebUrl.replace("terms", "faqs")
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, faqs)
        assertEquals(faqs, shadowOf(view).lastLoadedUrl)
        // A link to another site must leave the view on the faqs page and instead start an
        // activity with that URL as its data.
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "https://www.example.org/news")
        assertEquals(faqs, shadowOf(view).lastLoadedUrl)
        assertEquals("https://www.example.org/news", shadowOf(login).nextStartedActivity?.dataString)
    }

    @Test
    fun aPurchaseOnTheSubscribePageClosesTheLoginScreenWithoutShowingThePageAgain() {
        val (_, login) = screens.openLogin(screens.startMain(app).get())
        waitFor { login.findViewById<View>(R.id.layout_btn_subscribe)?.takeIf { seen(it) } }.performClick()
        waitFor { login.supportFragmentManager.findFragmentByTag("Fragment_Login_Subscribe") }
        // Called directly, standing in for the end of a purchase.
        login.openRegistrationDialog() // what a purchase made on the subscribe page ends with
        waitFor { Unit.takeIf { login.isFinishing } }
        StartProgram.runLooper(0)
        // After the finish, no subscribe fragment may remain in the manager, so the page cannot
        // come back into view.
        assertEquals(false, login.supportFragmentManager.fragments.any { it is Fragment_Login_Subscribe })
    }
}
