/*
 * Runs the ad wrapper against a stub server process started once for the class, and resets the
 * wrapper and the app's ad manager singletons by reflection before every test. Tests start ads
 * through the app's manager and poll Robolectric's main looper until it reports itself
 * initialized. Then they read the loaded config or ask for banner ads through cmd. They check the
 * config fields the server sends, and that a refused API key fails initialization and never runs
 * queued commands. They also check that the non-personalized flag leaves a banner without an ad
 * unit.
 */
package com.galvobex

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galvobex.adTypes.BannerAd
import com.galvobex.internal.AdManager
import com.galvobex.internal.AditudeWrapperImpl
import com.galvobex.internal.AmazonBidder
import com.galvobex.internal.ApiRepository
import com.galvobex.internal.PrebidBidClient
import com.galvobex.internal.WrapperConfig
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.ui.utils.AditudeManager
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.prebid.mobile.BannerAdUnit
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The ad wrapper against the stub server's ad config and flags (stubs/server/data/ads). */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class AditudeWrapperTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    companion object {
        private lateinit var server: StubServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StubServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    @Before
    fun freshWrapper() {
        // The wrapper and the app's manager are process-wide singletons: each test starts them anew, with the
        // wrapper's repository on the stub server's port.
        val field = (AditudeWrapper::class.java.declaredFields + AditudeWrapper.Companion::class.java.declaredFields)
            .first { it.name == "cachedInstance" }
        // The field is private, so access checks are lifted; set(null, …) works because the field
        // is static, whether it is declared on the class or on its companion, and first throws if
        // neither has it.
        field.isAccessible = true
        // With a wrapper built on the stub server's /ads URL installed, later wrapper calls in
        // this test reach this class's server.
        field.set(null, AditudeWrapperImpl(WrapperConfig(), ApiRepository("http://127.0.0.1:${server.port}/ads"), AdManager()))
        // Without clearing the flag, startAds would see the previous test's true value and return
        // before this test's start-up has run.
        AditudeManager::class.java.getDeclaredField("isInitialized").apply { isAccessible = true }.set(AditudeManager, false)
    }

    private fun waitUntil(condition: () -> Boolean) {
        // Ten seconds from now; past that the assertion fails the test with "timed out".
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Runs the tasks already posted to the main thread, such as callbacks delivered there;
            // the short sleep then lets background threads move on before the condition is checked
            // again.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun startAds() {
        AditudeManager.initialize(context)
        waitUntil { AditudeManager.isInitialized() }
    }

    @Test
    fun configFromServer_setsUpTheWrapper_andARefusedConfigDropsQueuedAds() {
        startAds()
        val config = AditudeWrapper.wrapperConfig
        assertEquals(mapOf("app" to "peltato", "platform" to "android"), config.customTargeting)
        assertEquals("peltato-android", config.options.accountId)
        assertEquals("peltato-aps-app", config.amazonConfig.appId)
        assertTrue(config.isAmazonBiddingEnabled)

        // Second half: a fresh wrapper, started by hand with a wrong public key, so the server
        // refuses the config.
        freshWrapper()
        var error: Exception? = null
        var ran = false
        AditudeWrapper.setAppId("peltato-android")
        AditudeWrapper.setPublicApiKey("not-the-key")
        AditudeWrapper.onInitializationError = { error = it }
        // Queued before initialize; a command queued this way must not run when start-up fails.
        AditudeWrapper.cmd { ran = true }
        AditudeWrapper.initialize(context)
        // Waits on the error callback, since isInitialized never turns true here.
        waitUntil { error != null }
        assertFalse(AditudeWrapper.isInitialized)
        assertFalse(ran)
    }

    @Test
    @Config(qualifiers = "w800dp-h400dp-land")
    fun aPhoneInLandscape_getsThePhoneConfigsSlots() {
        // The qualifiers give an 800 by 400 dp landscape screen, and the phone config's 320x50
        // slot must still resolve to a banner.
        startAds()
        var banner: BannerAd? = null
        AditudeWrapper.cmd { banner = it.getBannerAd(context, "pbSlot_320x50") }
        assertNotNull(banner)
    }

    @Test
    fun bidding_isAskedOnlyForPersonalizedAds() {
        startAds()
        var personalized: BannerAd? = null
        AditudeWrapper.cmd { personalized = it.getBannerAd(context, "pbSlot_320x50") }
        val onAd = personalized!!
        // With personalized ads, the banner carries a Prebid BannerAdUnit, and both bidders report
        // themselves active for its config.
        assertTrue(onAd.adUnit is BannerAdUnit)
        assertTrue(PrebidBidClient(onAd.adUnit).isActiveFor(onAd.config))
        assertTrue(AmazonBidder().isActiveFor(onAd.config))

        // Once the flag is set, a banner asked for afterwards comes without an ad unit.
        AditudeWrapper.setNonPersonalizedAdsFlag(true)
        var nonPersonalized: BannerAd? = null
        AditudeWrapper.cmd { nonPersonalized = it.getBannerAd(context, "pbSlot_320x50") }
        val offAd = nonPersonalized!!
        assertNull(offAd.adUnit)
        assertFalse(PrebidBidClient(onAd.adUnit).isActiveFor(onAd.config))
        assertFalse(AmazonBidder().isActiveFor(offAd.config))
    }
}
