package com.sollario.peltato.iap

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.rememberNavController
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.sollario.googlelicensing.Listeners
import com.sollario.googlelicensing.SimpleChecker
import com.sollario.peltato.BrightCoveVideoHelper
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.api.NetworkModule
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.datalayer.waitForMainLooper
import com.sollario.peltato.db.AppDatabase
import com.sollario.peltato.db.DownloadedVideosRepository
import com.sollario.peltato.ui.screen.login.PeltatoIAPSubscriptionView
import com.sollario.peltato.utilities.PeltatoEnums
import com.sollario.peltato.viewmodel.LoginViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import kotlinx.coroutines.ExperimentalCoroutinesApi
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // PeltatoApplication sets process-wide singletons (Airship, IAP) once per sandbox; this test starts only what it needs
@OptIn(ExperimentalCoroutinesApi::class)
class PurchasesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun theSubscribeButtonReachesBillingAndTheUserStaysUnpaid() {
        IAPInstance.initialize()
        val iap = IAPInstance.getInstance()
        val started = iap.init(context)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(started.getCompleted().getOrThrow())
        // the billing manager's licence check was refused, and it went on at once (not after its 10 s time-out) with the default user
        assertEquals("GOOGLE_PLAY_DEFAULT_USER", iap.getSubscriptionManager()!!.billingManager.currentUser)

        // the store lists the app's products, but this user holds no subscription
        assertEquals(listOf("monthly_subscription_revision"), iap.getSubscriptionsList().map { it.product_id })
        assertEquals("monthly_subscription_revision",
            iap.getSubscriptionManager()!!.billingManager.googlePurchaseHelper.getSkuDetails("monthly_subscription_revision").productId)
        assertFalse(iap.getSubscriptionManager()!!.requestPermission("00000000-0000-0000-0000-000000000000", ""))

        val server = StubServerProcess()
        val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        try {
            val dataLayer = DataLayer(context, server.api(context, NetworkModule.provideCache(context)))
            val model = LoginViewModel(BrightCoveVideoHelper(context, DownloadedVideosRepository(db.downloadedVideosDao())), dataLayer)
            controller.get().setContent { PeltatoIAPSubscriptionView(rememberNavController(), model) }
            compose.onNodeWithText("$9.99/month").performClick()
            // the store's purchase flow for that product ends without a purchase
            val failed = { ShadowLog.getLogsForTag("LoginViewModel").any { it.throwable?.message == "Subscription purchase failed" } }
            waitForMainLooper(failed)
            assertTrue(failed())
            assertEquals(PeltatoEnums.UserAccessLevel.PARTIALACCESS, UserProfile.userAccessLevel.value)
            assertFalse(iap.getSubscriptionManager()!!.requestPermission("00000000-0000-0000-0000-000000000000", ""))
        } finally {
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
            db.close()
            server.stop()
        }
    }

    @Test
    fun theLicenceCheckRefuses() {
        var result: String? = null
        SimpleChecker(context, context.getString(R.string.google_play_licence_key)).doCheck(object : Listeners.LicenceListener {
            override fun success(resultCode: Int, openUDID: String?) { result = "allowed" }
            override fun failed(resultCode: Int, openUDID: String?) { result = "refused $resultCode" }
            override fun developerError(resultCode: Int, openUDID: String?) { result = "error $resultCode" }
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("refused ${0x0231}", result)
    }
}
