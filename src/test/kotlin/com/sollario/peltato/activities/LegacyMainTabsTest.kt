package com.sollario.peltato.activities

import android.os.Looper
import android.webkit.WebView
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.sollario.peltato.MyApplication
import com.sollario.peltato.R
import com.sollario.peltato.User
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.util.concurrent.TimeUnit

/** Activity_Main's other tabs, after the start-up against the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LegacyMainTabsTest {

    private val app: MyApplication = ApplicationProvider.getApplicationContext()

    @Before
    fun takeOff() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.sollario.peltato.androidx-startup")
    }

    @Test
    fun theGamesTabShowsTheGamesPage() = LegacyStubServer().use {
        app.getSharedPreferences(User.getUserPreferenceFilename(app), 0).edit().putInt("whatsnewversion", 1).putBoolean("seenwhatsnew", true).commit()
        val splash = Robolectric.buildActivity(Activity_SplashScreen::class.java).setup().get()
        val main = Robolectric.buildActivity(Activity_Main::class.java, waitFor { shadowOf(splash).nextStartedActivity }).setup().get()
        main.findViewById<TabLayout>(R.id.mainActivity_tablayout)!!.getTabAt(2)!!.select()
        val page = waitFor { main.findViewById<WebView>(R.id.settings_webview)?.let { shadowOf(it).lastLoadedUrl } }
        // the page gets the saved consent choices appended
        assertEquals(app.getString(R.string.games_tab_url) + "?utm=bottomnav", page.substringBefore("&otConsentString="))
    }

    private fun <T> waitFor(seconds: Int = 20, value: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            value()?.let { return it }
            Thread.sleep(20)
        }
        error("timed out")
    }
}
