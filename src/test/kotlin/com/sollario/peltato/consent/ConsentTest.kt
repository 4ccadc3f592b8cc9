package com.sollario.peltato.consent

import android.app.AlertDialog
import android.content.DialogInterface
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.MobilePrivacyStatus
import com.sollario.peltato.StartProgram
import com.sollario.peltato.StubServerFirst
import com.sollario.peltato.StartProgram.Companion.tap
import com.sollario.peltato.StartProgram.Companion.waitFor
import com.sollario.peltato.StartProgram.Companion.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConsentTest : StubServerFirst() {

    @After
    fun closeScreens() = StartProgram.destroyLaunched()

    /** A new user's home screen shows the banner; its Accept all (launchHome's) reaches the consent map and opts Omniture in, and the next launch shows no banner. */
    @Test
    fun aNewUsersBannerChoiceReachesTheConsentMapAndIsNotAskedAgain() {
        MobileCore.setPrivacyStatus(MobilePrivacyStatus.UNKNOWN)
        StartProgram.launchHome()
        val banner = ShadowDialog.getShownDialogs().single() as AlertDialog
        assertEquals("Your privacy", shadowOf(banner).title)
        var status: MobilePrivacyStatus? = null
        waitFor {
            MobileCore.getPrivacyStatus { status = it }
            status == MobilePrivacyStatus.OPT_IN && OneTrustInstance.oneTrustProvider.consentMap.value[OneTrustProvider.PERFORMANCE] == 1
        }

        StartProgram.destroyLaunched()
        val home = StartProgram.launchHome()
        waitFor { withText(home, "MENU").isNotEmpty() }
        assertEquals(listOf(banner), ShadowDialog.getShownDialogs())
    }

    /** The drawer's Privacy settings open the preference centre; a confirmed choice (Performance taken back after the banner's Accept all) reaches the consent map. */
    @Test
    fun thePreferenceCentresConfirmedChoicesReachTheConsentMap() {
        val home = StartProgram.launchHome()
        waitFor { withText(home, "MENU").isNotEmpty() }
        tap(withText(home, "MENU").first())
        waitFor { withText(home, "Privacy settings").isNotEmpty() }
        tap(withText(home, "Privacy settings").first())
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val centre = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Privacy preference centre", shadowOf(centre).title)

        centre.listView.performItemClick(null, 1, 1L) // unticks Performance
        centre.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // strictly necessary is always given
        waitFor { OneTrustInstance.oneTrustProvider.consentMap.value[OneTrustProvider.PERFORMANCE] == 0 }
        assertEquals(mapOf(OneTrustProvider.STRICTLY_NECESSARY to 1, OneTrustProvider.PERFORMANCE to 0),
            OneTrustInstance.oneTrustProvider.consentMap.value.toMap())
    }
}
