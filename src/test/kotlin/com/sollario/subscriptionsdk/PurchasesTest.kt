package com.sollario.subscriptionsdk

import android.app.Activity
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.sollario.googlelicensing.Listeners
import com.sollario.googlelicensing.SimpleChecker
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt
import com.sollario.subscriptionservice.subscription.component.helper.PaymentsHelper
import com.sollario.subscriptionservice.subscription.component.Listeners as PaymentsListeners
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // until PeltatoApplication is in the build
class PurchasesTest {

    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun paymentsStartUnpaidAndAPurchaseFlowEndsWithoutAPurchase() {
        val payments = PaymentsHelper(context)
        var ready: Boolean? = null
        payments.initializePayments(context, object : PaymentsListeners.PaymentsListener {
            override fun paymentsReady() { ready = true }
            override fun paymentsFailed() { ready = false }
        })
        shadowOf(Looper.getMainLooper()).idle()

        val manager = payments.mSubscriptionManager
        assertEquals(true, ready)
        assertTrue(manager.doesAppUseSubscription())
        // the store lists the product, but this user holds no subscription
        assertEquals("monthly_subscription_revision",
            manager.billingManager.googlePurchaseHelper.getSkuDetails("monthly_subscription_revision").productId)
        assertFalse(manager.requestPermission("00000000-0000-0000-0000-000000000000", ""))

        var outcome: String? = null
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        manager.requestSubscriptionPurchase(activity, "monthly_subscription_revision", "00000000-0000-0000-0000-000000000000",
            object : PS_Misc.PurchaseListener {
                override fun onPurchaseSuccess(purchaseReceipt: PS_PurchaseReceipt) { outcome = "bought" }
                override fun onPurchaseFail() { outcome = "failed" }
            })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("failed", outcome)
        assertFalse(manager.requestPermission("00000000-0000-0000-0000-000000000000", ""))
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
