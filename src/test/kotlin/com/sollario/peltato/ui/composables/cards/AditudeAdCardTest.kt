package com.sollario.peltato.ui.composables.cards

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galvobex.AditudeWrapper
import com.galvobex.internal.AdManager
import com.galvobex.internal.AditudeWrapperImpl
import com.galvobex.internal.ApiRepository
import com.galvobex.internal.WrapperConfig
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.ui.utils.AditudeManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The article's banner card: through the wrapper, against the stub server's ad config, to the placeholder ad. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class AditudeAdCardTest {
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val activity = controller.get()
    private lateinit var server: StubServerProcess

    @Before
    fun startAds() {
        server = StubServerProcess()
        val field = (AditudeWrapper::class.java.declaredFields + AditudeWrapper.Companion::class.java.declaredFields)
            .first { it.name == "cachedInstance" }
        field.isAccessible = true
        field.set(null, AditudeWrapperImpl(WrapperConfig(), ApiRepository("http://127.0.0.1:${server.port}/ads"), AdManager()))
        AditudeManager::class.java.getDeclaredField("isInitialized").apply { isAccessible = true }.set(AditudeManager, false)
        AditudeManager.initialize(activity)
        waitUntil { AditudeManager.isInitialized() }
    }

    @After
    fun stopServer() { controller.pause().stop().destroy(); shadowOf(Looper.getMainLooper()).idle(); server.stop() }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun bannerCard_showsThePlaceholderAd() {
        activity.setContent { AditudeAdCard(adSlot = "pbSlot_320x50", compact = true, section = "news", pos = "bottom-banner") }
        waitUntil { "Ad 320x50" in activity.window.decorView.texts() }
    }
}
