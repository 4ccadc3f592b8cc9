package com.sollario.peltato.iap

import androidx.test.core.app.ApplicationProvider
import com.sollario.googlelicensing.Listeners
import com.sollario.googlelicensing.SimpleChecker
import com.sollario.peltato.R
import com.sollario.peltato.StartProgram
import com.sollario.peltato.StubServerFirst
import com.sollario.peltato.StartProgram.Companion.tap
import com.sollario.peltato.StartProgram.Companion.waitFor
import com.sollario.peltato.StartProgram.Companion.withText
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.utilities.PeltatoEnums
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PurchasesTest : StubServerFirst() {

    @After
    fun closeScreens() = StartProgram.destroyLaunched()

    /** A preview story (the Latest tab's b1) shows the blocker; its Subscribe lists the store's products, whose purchase flow ends without a purchase: the user stays unpaid. */
    @Test
    fun theBlockersSubscribeReachesBillingAndTheUserStaysUnpaid() {
        val home = StartProgram.launchHome()
        // the splash's start-up task started billing: its licence check was refused, and it went on at once (not after
        // its 10 s time-out) with the default user
        val iap = IAPInstance.getInstance()
        assertEquals("GOOGLE_PLAY_DEFAULT_USER", iap.getSubscriptionManager()!!.billingManager.currentUser)
        // the store knows the product that the subscribe screen offers first
        assertEquals("monthly_subscription_revision",
            iap.getSubscriptionManager()!!.billingManager.googlePurchaseHelper.getSkuDetails("monthly_subscription_revision").productId)
        waitFor { withText(home, "Latest").isNotEmpty() }
        tap(withText(home, "Latest").first())
        waitFor { withText(home, "Bakery opens a second shop downtown").isNotEmpty() }
        tap(withText(home, "Bakery opens a second shop downtown").first())
        waitFor { withText(home, "Subscribe").isNotEmpty() }
        tap(withText(home, "Subscribe").first())
        waitFor { withText(home, "$9.99/month").isNotEmpty() }
        tap(withText(home, "$9.99/month").first())
        // the store's purchase flow for that product ends without a purchase
        waitFor { ShadowLog.getLogsForTag("LoginViewModel").any { it.throwable?.message == "Subscription purchase failed" } }
        assertEquals(PeltatoEnums.UserAccessLevel.PARTIALACCESS, UserProfile.userAccessLevel.value)
        assertFalse(iap.getSubscriptionManager()!!.requestPermission("00000000-0000-0000-0000-000000000000", ""))
    }

    @Test
    fun theLicenceCheckRefuses() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        var result: String? = null
        SimpleChecker(context, context.getString(R.string.google_play_licence_key)).doCheck(object : Listeners.LicenceListener {
            override fun success(resultCode: Int, openUDID: String?) { result = "allowed" }
            override fun failed(resultCode: Int, openUDID: String?) { result = "refused $resultCode" }
            override fun developerError(resultCode: Int, openUDID: String?) { result = "error $resultCode" }
        })
        waitFor { result != null }
        assertEquals("refused ${0x0231}", result)
    }
}
