// Stand-in for the OneTrust consent SDK (com.onetrust.cmp:native-sdk, not served by the registry):
// only the members this app calls. No OneTrust server is reached: the consent groups and the
// user's choices are kept on this device, the banner and the preference centre are plain dialogs,
// and each saved choice is broadcast as "OTConsentUpdated" inside the app, as the SDK does.
package com.onetrust.otpublishers.headless.Public

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams
import com.onetrust.otpublishers.headless.Public.Response.OTResponse

interface OTCallback {
    fun onSuccess(response: OTResponse)
    fun onFailure(response: OTResponse)
}

/**
 * This stub fires only these events: banner and preference-centre show and hide, dismissal, banner
 * accept-all or reject-all, and confirm choices. It never calls the vendor-list events, the
 * preference-centre accept-all or reject-all events, or the per-purpose change events, which the
 * SDK raises from its own screens.
 */
interface OTEventListener {
    fun onShowBanner()
    fun onHideBanner()
    fun onBannerClickedAcceptAll()
    fun onBannerClickedRejectAll()
    fun onShowPreferenceCenter()
    fun onHidePreferenceCenter()
    fun onPreferenceCenterAcceptAll()
    fun onPreferenceCenterRejectAll()
    fun onPreferenceCenterConfirmChoices()
    fun onShowVendorList()
    fun onHideVendorList()
    fun onVendorConfirmChoices()
    fun onVendorListVendorConsentChanged(customGroupId: String?, consentValue: Int)
    fun onVendorListVendorLegitimateInterestChanged(customGroupId: String?, consentValue: Int)
    fun onPreferenceCenterPurposeConsentChanged(customPreferenceId: String?, consentValue: Int)
    fun onPreferenceCenterPurposeLegitimateInterestChanged(customPreferenceId: String?, consentValue: Int)
    fun allSDKViewsDismissed(consentType: String?)
}

class OTPublishersHeadlessSDK(context: Context) {
    private val appContext = context.applicationContext
    private val prefs = appContext.getSharedPreferences("onetrust_consent", Context.MODE_PRIVATE)
    private val listeners = mutableListOf<OTEventListener>()

    fun addEventListener(listener: OTEventListener) {
        listeners.add(listener)
    }

    /** Answers later on the main thread, as the SDK does once it has loaded the domain's data. */
    fun startSDK(domainIdentifier: String, domainId: String, languageCode: String, params: OTSdkParams?, callback: OTCallback) {
        Handler(Looper.getMainLooper()).post {
            if (domainIdentifier.isEmpty() || domainId.isEmpty()) {
                callback.onFailure(OTResponse("OTFailure", 1, "Missing domain or application id"))
            } else {
                prefs.edit().putString("domain", "$domainIdentifier/$domainId/$languageCode").apply()
                callback.onSuccess(OTResponse("OTSuccess", 0, "Consent data loaded"))
            }
        }
    }

    /** 1 consent given, 0 not given, -1 not yet collected; strictly necessary is always given. */
    fun getConsentStatusForGroupId(groupId: String): Int =
        if (groupId == GROUPS[0].first) 1 else prefs.getInt(groupId, -1)

    /** Shows the banner while no choice has been saved. */
    fun setupUI(activity: Activity, uiType: Int) {
        if (prefs.contains(GROUPS[1].first)) return
        listeners.forEach { it.onShowBanner() }
        AlertDialog.Builder(activity)
            .setTitle("Your privacy")
            .setMessage("This app uses cookies and similar technologies. Choose which you allow.")
            .setPositiveButton("Accept all") { _, _ -> save(GROUPS.map { true }); listeners.forEach { it.onBannerClickedAcceptAll() } }
            .setNegativeButton("Reject all") { _, _ -> save(GROUPS.map { false }); listeners.forEach { it.onBannerClickedRejectAll() } }
            .setNeutralButton("Preferences") { _, _ -> showPreferenceCenterUI(activity) }
            .setOnDismissListener { listeners.forEach { it.onHideBanner(); it.allSDKViewsDismissed("Banner") } }
            .show()
    }

    fun showPreferenceCenterUI(activity: Activity) {
        listeners.forEach { it.onShowPreferenceCenter() }
        val checked = BooleanArray(GROUPS.size) { getConsentStatusForGroupId(GROUPS[it].first) == 1 }
        AlertDialog.Builder(activity)
            .setTitle("Privacy preference centre")
            .setMultiChoiceItems(GROUPS.map { it.second }.toTypedArray(), checked) { _, which, isChecked -> checked[which] = which == 0 || isChecked }
            .setPositiveButton("Confirm my choices") { _, _ -> save(checked.toList()); listeners.forEach { it.onPreferenceCenterConfirmChoices() } }
            .setOnDismissListener { listeners.forEach { it.onHidePreferenceCenter(); it.allSDKViewsDismissed("PreferenceCenter") } }
            .show()
    }

    /**
     * Unlike the SDK, which closes its open views, this only notifies the listeners: the dialogs
     * shown by setupUI and showPreferenceCenterUI stay on screen.
     */
    fun dismissUI(activity: Activity) {
        listeners.forEach { it.allSDKViewsDismissed(null) }
    }

    private fun save(choices: List<Boolean>) {
        val editor = prefs.edit()
        GROUPS.forEachIndexed { i, group -> editor.putInt(group.first, if (i == 0 || choices[i]) 1 else 0) }
        editor.apply()
        Log.d("OTPublishersHeadlessSDK", "consent saved: $choices")
        appContext.sendBroadcast(Intent("OTConsentUpdated").setPackage(appContext.packageName))
    }

    companion object {
        private val GROUPS = listOf(
            "C0001" to "Strictly necessary",
            "C0002" to "Performance",
            "C0003" to "Functional",
            "C0004" to "Targeting",
            "C0005" to "Social media",
        )
    }
}
