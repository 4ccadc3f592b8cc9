package com.sollario.peltato.consent

import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the app's own start sets process-wide singletons that this test must not share
class ConsentTest {

    @Test
    fun thePreferenceCentreOpensAndItsChoicesReachTheConsentMap() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val activity = controller.setup().get()

        OneTrustInstance.oneTrustProvider.showPrivacyManager(activity)
        shadowOf(Looper.getMainLooper()).idle()
        val centre = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(centre.isShowing)
        assertEquals("Privacy preference centre", shadowOf(centre).title)

        centre.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // strictly necessary is always given; performance was left unticked
        assertEquals(mapOf(OneTrustProvider.STRICTLY_NECESSARY to 1, OneTrustProvider.PERFORMANCE to 0),
            OneTrustInstance.oneTrustProvider.consentMap.value.toMap())
        OneTrustInstance.oneTrustProvider.onDestroy(activity)
    }
}
