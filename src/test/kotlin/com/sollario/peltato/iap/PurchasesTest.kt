package com.sollario.peltato.iap

import android.app.Activity
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.sollario.googlelicensing.Listeners
import com.sollario.googlelicensing.SimpleChecker
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.utilities.PeltatoEnums
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import kotlinx.coroutines.ExperimentalCoroutinesApi
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // PeltatoApplication sets process-wide singletons (Airship, IAP) once per sandbox; this test starts only what it needs
@OptIn(ExperimentalCoroutinesApi::class)
class PurchasesTest {

    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun iapStartsUnpaidAndTheSubscribeFlowEndsWithoutAPurchase() {
        IAPInstance.initialize()
        val iap = IAPInstance.getInstance()
        val started = iap.init(context)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(started.getCompleted().getOrThrow())

        // the store lists the app's products, but this user holds no subscription
        assertEquals(listOf("monthly_subscription_revision"), iap.getSubscriptionsList().map { it.product_id })
        assertEquals("monthly_subscription_revision",
            iap.getSubscriptionManager()!!.billingManager.googlePurchaseHelper.getSkuDetails("monthly_subscription_revision").productId)
        assertFalse(iap.getSubscriptionManager()!!.requestPermission("00000000-0000-0000-0000-000000000000", ""))

        var outcome: Result<Boolean>? = null
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        iap.subscribe(activity, "monthly_subscription_revision", "00000000-0000-0000-0000-000000000000") { outcome = it }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(outcome!!.isFailure)
        assertEquals(PeltatoEnums.UserAccessLevel.PARTIALACCESS, UserProfile.userAccessLevel.value)
        assertFalse(iap.getSubscriptionManager()!!.requestPermission("00000000-0000-0000-0000-000000000000", ""))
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
