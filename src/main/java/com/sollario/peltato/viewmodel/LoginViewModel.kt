/*
 * Backs the login, subscription and paywall screens. At construction it copies the screen configs,
 * the free-article limit and the tracking entries from dataLayer.navFeed into flows and globals;
 * it also derives hasAccess from UserProfile.userAccessLevel and copies every value into
 * contWithoutLogging. Login, biometric login, profile loading and cover loading write their
 * results to UserProfile, Toast-style messages or the exposed StateFlows. Subscription purchases
 * go through IAPInstance. Every tracking method looks up a TrackingData entry by exact screen
 * title and sends nothing when the entry is missing.
 */
package com.sollario.peltato.viewmodel

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.google.gson.Gson
import com.sollario.downloads.components.BaseError
import com.sollario.peltato.BrightCoveVideoHelper
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.api.LoginHelper
import com.sollario.peltato.datalayer.model.EditionCover
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.datalayer.model.nav.CoverScreen
import com.sollario.peltato.datalayer.model.nav.LoginScreen
import com.sollario.peltato.datalayer.model.nav.Paywall
import com.sollario.peltato.datalayer.model.nav.SubscriptionTerms
import com.sollario.peltato.datalayer.model.nav.TrackingData
import com.sollario.peltato.iap.IAPInstance
import com.sollario.peltato.navigation.navobject.navigateToAppHomeScreen
import com.sollario.peltato.newsdayv6.models.LoginDataModel
import com.sollario.peltato.newsdayv6.models.UserProfileData
import com.sollario.peltato.reader.ReaderListeners
import com.sollario.peltato.tracking.MatherTracking
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.tracking.OmnitureSource
import com.sollario.peltato.tracking.OmnitureTracking
import com.sollario.peltato.ui.audioplayer.AudioPlayerManager
import com.sollario.peltato.utilities.SubOptions
import com.sollario.peltato.utilities.Utils
import com.sollario.utilities.NetworkUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Hilt supplies both dependencies, and they stay public vals so callers can reach them through
 * this view model.
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    val brightCoveVideoHelper: BrightCoveVideoHelper,
    val dataLayer: DataLayer
) : ViewModel() {

    companion object {
        private const val TAG = "LoginViewModel"
    }

    // Internal StateFlow for login screen data
    private val _loginScreen = MutableStateFlow<LoginScreen?>(null)
    /**
     * Only init writes this flow, so it holds navFeed.loginScreen as it was at construction, or
     * null if navFeed was null then; the other screen flows behave the same way.
     */
    val loginScreen: StateFlow<LoginScreen?> = _loginScreen

    // Internal StateFlow for cover screen data
    private val _coverScreen = MutableStateFlow<CoverScreen?>(null)
    val coverScreen: StateFlow<CoverScreen?> = _coverScreen

    // Internal StateFlow for subscription terms data
    private val _subscriptionTerms = MutableStateFlow<SubscriptionTerms?>(null)
    val subscriptionTerms: StateFlow<SubscriptionTerms?> = _subscriptionTerms

    // Internal StateFlow for paywall data
    private val _paywall = MutableStateFlow<Paywall?>(null)
    val paywall: StateFlow<Paywall?> = _paywall

    // Internal StateFlow for edition cover data
    private val _editionCover = MutableStateFlow<EditionCover?>(null)
    val editionCover: StateFlow<EditionCover?> = _editionCover

    // Internal StateFlow for user profile data
    private val _myProfileData = MutableStateFlow<UserProfileData?>(null)
    val myProfileData: StateFlow<UserProfileData?> = _myProfileData

    // Based on changes in user access level, hasAccess StateFlow will be updated
    val hasAccess = UserProfile.userAccessLevel.map {
            // Each access level is mapped through isUserLoggedIn. Until the first emission the
            // value is UserProfile.isLoggedIn(), and WhileSubscribed(5000) keeps the upstream
            // running for five seconds after the last collector leaves.
            UserProfile.isUserLoggedIn(it)
    }.stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5000),
        initialValue = UserProfile.isLoggedIn()
    )

    // "Continue Without Logging" state, kept in step with hasAccess
    var contWithoutLogging = MutableStateFlow(false)

    // StateFlow for screen-related tracking data
    private val _trackingDataList = MutableStateFlow<List<TrackingData>?>(emptyList())
    /**
     * Starts as an empty list but init replaces it with navFeed.trackingData, which may be null;
     * getTrackingDataForScreen handles both.
     */
    val trackingDataList: StateFlow<List<TrackingData>?> = _trackingDataList

    /**
     * The flows must be filled before isPaywallOpen runs at the end, because it reads
     * paywall.value.
     */
    init {
        // Initialize the StateFlows with data from dataLayer by default
        _loginScreen.value = dataLayer.navFeed?.loginScreen
        _coverScreen.value = dataLayer.navFeed?.coverScreen
        _subscriptionTerms.value = dataLayer.navFeed?.subscriptionTerms
        _paywall.value = dataLayer.navFeed?.paywall
        // This is a global in UserProfile, so it affects every reader of the limit; it falls back
        // to 3 when navFeed or articleCount is null.
        UserProfile.FREECREDIT_MAXIMUM = dataLayer.navFeed?.articleCount ?: 3
        _trackingDataList.value = dataLayer.navFeed?.trackingData

        // This collector lives in viewModelScope, so it keeps hasAccess subscribed for the view
        // model's whole life. Collecting a StateFlow delivers the current value first, so
        // contWithoutLogging is set right away and again on each distinct change.
        viewModelScope.launch {
            hasAccess.collect {
                onHasAccessChanged(it)
            }
        }

        // The Boolean result is ignored; the call is made only so that UserProfile.isPaywallOpen
        // is set from the paywall config.
        isPaywallOpen()

    }

    /**
     * Copies the access status into contWithoutLogging, so a true status also means true there.
     */
    internal fun onHasAccessChanged(hasAccessStatus: Boolean) {
        contWithoutLogging.value = hasAccessStatus
    }

    // Getting Paper Image
    fun getPaperImageUrl(context: Context) {
        // The result goes only to editionCover. If there is no main publication or no editions
        // list, the coroutine stops; an empty list leaves editionGuid null and skips the let
        // block.
        viewModelScope.launch {
                try {
                        var editionGuid: String?

                        val mainPublication = dataLayer.mainPublication

                        val mainPubEditions = mainPublication?.editions ?: return@launch
                        val firstEdition = mainPubEditions.firstOrNull()
                        editionGuid = firstEdition?.id

                        editionGuid?.let {
                            val result = dataLayer.fetchEditionCovers(context = context, editionGuid = it)
                            // A failed fetch is logged and the coroutine ends, so editionCover
                            // keeps its previous value.
                            val returnCovers = result.await().getOrElse {
                                Log.e("LoginVM", "Failed to download covers for $editionGuid")
                                return@launch
                            }
                            Log.d("DataLayer", "getEditionCovers deliverContent")
                            // If the converted-guid fetch fails or yields null, the first
                            // edition's id is used instead. For example, with cover
                            // ".../abc/cover.jpg", returnCovers[0].editionGuid "abc" and converted
                            // guid "xyz", the URL becomes ".../xyz/cover.jpg".
                            val convertedEditionGuid = dataLayer.fetchConvertedEditionGuid(context, returnCovers[0].editionGuid).await().getOrNull() ?: editionGuid
                            val newCoverData = returnCovers[0].cover.replace(returnCovers[0].editionGuid, convertedEditionGuid)
                            // copy keeps every other field of the first returned cover and changes
                            // only the URL.
                            val newEditionCover = returnCovers[0].copy(cover = newCoverData)
                            _editionCover.value = newEditionCover
                        }
                } catch (e: Exception) {
                    // Any exception in the steps above, including indexing returnCovers, is
                    // printed, and editionCover is left unchanged.
                    e.printStackTrace()
                }
        }
    }


    // Login
    fun login(context: Context, emailId: String?, password: String?, faceEnabled: Boolean = false) {
        // An empty string counts as missing, and both checks show the same message, so the user
        // isn't told which field is blank.
        if (emailId.isNullOrEmpty()) {
            Utils.showMessage(context, context.resources.getString(R.string.login_no_detailsprovided))
            return
        }
        if (password.isNullOrEmpty()) {
            Utils.showMessage(context, context.resources.getString(R.string.login_no_detailsprovided))
            return
        }

        // The dialog and the request are made only when connected; offline, the user gets just the
        // no-internet message.
        if (NetworkUtils.isConnected(context))
        {
            val view: View = LayoutInflater.from(context).inflate(R.layout.progress_loading, null)
            view.findViewById<TextView>(R.id.loading)?.text = context.resources.getString(R.string.logging_in)

            val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                .setCancelable(true)
                .setView(view)

            builder.setCancelable(true)
            val d: AlertDialog = builder.create()
            d.show()
            // The width is a fixed 800 pixels; the height wraps the inflated progress layout.
            d.window?.setLayout(800, WindowManager.LayoutParams.WRAP_CONTENT)

            // The callback is the only place the dialog is dismissed, so both callback paths must
            // call d.dismiss().
            LoginHelper.performLogin(context, dataLayer, emailId, password, faceEnabled, object : ReaderListeners.IndividualStuffsDownloadListerner
            {
                override fun downloadSuccessful(contentData: Any?)
                {
                    d.dismiss()
                    // Content of any other type closes the dialog but shows no message and sends
                    // no tracking.
                    if(contentData is LoginDataModel) {
                        val loginDataModel = contentData
                        var messageToShow: String
                        // The check ignores case, so "SUCCESS" also counts as success; any other
                        // status is a failure.
                        if (loginDataModel.status.equals("success", ignoreCase = true)) {
                            messageToShow = context.resources.getString(R.string.logging_success)
                            trackLoginClickedAction("success")
                        } else {
                            messageToShow = context.resources.getString(R.string.login_other_error)
                            // A non-empty server response replaces the generic error text shown to
                            // the user.
                            if(!loginDataModel.response.isNullOrEmpty())
                                messageToShow = loginDataModel.response!!
                            trackLoginClickedAction("login failed")
                        }
                        Utils.showMessage(context, messageToShow)
                    }
                }

                // This path shows no message to the user; it only closes the dialog and tracks the
                // failure.
                override fun downloadFailed(url: String?, error: BaseError?)
                {
                    d.dismiss()
                    trackLoginClickedAction("login failed")
                }
            })
        }
        else
        {
            Utils.showMessage(context, context.resources.getString(R.string.login_no_internet))
        }
    }


    //Login With BioMatric
    fun loginWithBiometric(context: Context) {
        // No network call is made: the stored login JSON is parsed with Gson and saved again with
        // the face flag set to true. When loginDataForFaceAuth is null or empty nothing happens;
        // otherwise both stored credentials must exist, or the !! operators throw.
        val emailId: String? = UserProfile.getUserData(context, "emailAddressFaceId")
        val password: String? = UserProfile.getUserData(context, "passwordFaceId")
        val loginDataForFaceAuth: String? = UserProfile.getUserData(context, "loginDataForFaceAuth")
        if (!loginDataForFaceAuth.isNullOrEmpty()) {
            val gson = Gson()
            val loginDataModel: LoginDataModel? = gson.fromJson(loginDataForFaceAuth, LoginDataModel::class.java)
            UserProfile.saveUserDataInPreferences(context, emailId!!, password!!, loginDataModel!!, true)
            trackLoginClickedAction("success")
        }
    }

    //MyProfile
    fun loadMyProfile(context : Context) {
        // Success publishes to myProfileData; content of any other type is ignored, and failure is
        // only logged, so the previous profile stays.
        LoginHelper.downloadProfile(context, dataLayer.api, object : ReaderListeners.IndividualStuffsDownloadListerner{
            override fun downloadSuccessful(contentData: Any?){
                if (contentData is UserProfileData) {
                    val profileData = contentData

                    _myProfileData.value = profileData

                }
            }

            override fun downloadFailed(url: String?, error: BaseError?) {
                Log.e("loadMyProfile", " error while getting user profile")
            }

        })
    }

    /**
     * User data is cleared first, then the video helper's downloads.
     */
    fun logoutUser(context: Context) {
        UserProfile.logoutUser(context)
        brightCoveVideoHelper.clearDownloads()
    }

    /**
     * Helper function to get the tracking data for the screen with the given title
     */
    private fun getTrackingDataForScreen(screenName: String): TrackingData? {
        // The title must match exactly, case included; a null list or no match gives null, and
        // every caller then sends nothing.
        return trackingDataList.value?.find { it.title == screenName }
    }

    /**
     * Tracking for the start of the purchase is sent before the store flow begins. On success the
     * callback sends the end events, reopens any audio that was held back by the paywall, and goes
     * to the home screen with popUpTo(0).
     */
    fun subscribe(
        activity: Activity,
        navController: NavHostController,
        sku: String,
        guid: String
    ) {
        // An exception thrown while the purchase is started is only logged; no failure tracking is
        // sent for it.
        try {
            omnitureTrackForSubscriptionClicked("subscription start", "deviceSubStart")
            trackObbeTro(activity, SubOptions.PaymentSelected, sku)

            IAPInstance.getInstance().subscribe(
                activity,
                sku,
                guid
            ) { result ->
                result.onSuccess {
                    omnitureTrackForSubscriptionClicked("subscription end", "deviceSubEnd")
                    trackObbeTro(activity, SubOptions.PaymentCompleted, sku)
                    Log.e("LoginViewModel", "Subscription result success!")
                    AudioPlayerManager.getPaywallPendingAudio()?.let {
                        AudioPlayerManager.showAudioPlayer(it)
                    }
                    navController.navigateToAppHomeScreen {
                        popUpTo(0)
                    }
                }
                result.onFailure {
                    trackObbeTro(activity, SubOptions.PaymentFailed, sku)
                    // result.exceptionOrNull() here is the same throwable the onFailure lambda
                    // receives.
                    Log.e("LoginViewModel","Subscription result: ", result.exceptionOrNull()) }
            }
        } catch (e: Exception) {
            Log.e("LoginViewModel","Subscription result: ", e)
        }
    }

    /**
     * To track "subscription start" and "subscription end" Omniture Events..
     */
    fun omnitureTrackForSubscriptionClicked(contentTitle: String, subSituation: String, subCost: String? = null) {
        // For example, "subscription start" gives the page name "subscription start -
        // peltato:services".
        val pageName = "$contentTitle - peltato:services"
        val omnitureModel = OmnitureModel(title = contentTitle, contenttype = "subscription", section = "peltato:services", pageName = pageName)

        // The manufacturer is compared without regard to case; "amazon" selects kindleappstore and
        // every other device googleplay.
        val subChannel = if (!Build.MANUFACTURER.equals("amazon", true)) {
            "googleplay"
        } else {
            "kindleappstore"
        }

        // For example, subSituation "deviceSubStart" on a non-Amazon phone gives
        // {"deviceSubStart": "googleplay"}; subCost is added only when non-empty, and subscribe
        // never passes one.
        var additionalDataMapForSubState = mutableMapOf<String, String>().apply {
            put(subSituation, subChannel)
            if (!subCost.isNullOrEmpty()) {
                put("subCost", subCost)
            }
        }

        OmnitureTracking.trackState(omnitureModel.pageName,omnitureModel, OmnitureSource.App, additionalDataMapForSubState)
    }


    fun trackObbeTro(activity: Activity, matherSubOption: SubOptions, productId: String) {
        val additionalData = mutableMapOf<String, Any?>()
        // Every branch sets category "payment"; the branches differ in action and in the extra
        // keys they add.
        when (matherSubOption) {
            SubOptions.PaymentSelected -> {
                additionalData["category"] = "payment"
                additionalData["action"] = "subscription_selected"
                var singleOfferIndex = 0
                // Only this product id, matched without regard to case, selects offer index 1;
                // every other sku uses index 0.
                if (productId.equals("annual_subscription_revision", true)) {
                    singleOfferIndex = 1
                }
                val offerValue = MatherTracking.getOffer(singleOfferIndex)
                additionalData["offerSingle"] = offerValue
            }

            SubOptions.PaymentScreen -> {
                additionalData["category"] = "payment"
                additionalData["action"] = "payment_information"
            }

            SubOptions.PaymentFailed -> {
                additionalData["category"] = "payment"
                additionalData["action"] = "failed"
            }

            else -> {
                // The else branch covers PaymentCompleted and any other SubOptions value.
                additionalData["category"] = "payment"
                additionalData["action"] = "completed"

                val androidId = UserProfile.getAndroidIdForLoggedInUserWithPurchaseSubs(activity)
                // The userid key is added only for a non-empty id, with the prefix "and-"; for
                // example, id "42" gives "and-42".
                if (androidId.isNotEmpty()) {
                    val userId = "and-$androidId"
                    additionalData["userid"] = userId
                }
            }
        }
        MatherTracking.trackEvent(activity, additionalData)
    }

    // screen view events
    // track onboarding screen
    fun trackOnBoardingScreenView() {
        // The screen-view methods send the matching entry's pagedata unchanged, under its own
        // pageName.
        getTrackingDataForScreen("Welcome to Peltato")?.pagedata?.let {
            OmnitureTracking.trackState(it.pageName, it, OmnitureSource.App)
        }
    }

    fun trackLoginScreenView() {
        getTrackingDataForScreen("Login")?.pagedata?.let {
            OmnitureTracking.trackState(it.pageName, it, OmnitureSource.App)
        }
    }



    /**
     * The action is always sent when the Login entry exists; the "login" key is left out when
     * message is null or empty.
     */
    fun trackLoginClickedAction(message: String?) {
        getTrackingDataForScreen("Login")?.pagedata?.let {
            val additionalData = mutableMapOf<String, String>().apply {
                if (!message.isNullOrEmpty()) {
                    put("login", message)
                }
            }
            OmnitureTracking.trackAction("login", it, OmnitureSource.App, additionalData)
        }
    }

    // track profile screen
    fun trackProfileScreenView() {
        getTrackingDataForScreen("Profile")?.pagedata?.let {
            OmnitureTracking.trackState(it.pageName, it, OmnitureSource.App)
        }
    }

    // track subscribe screen
    fun trackSubscribeScreenView(context: Context) {
        getTrackingDataForScreen("Login")?.pagedata?.let {
                // For example, title "Login" with hier "h" gives "Login - subscribe to peltato"
                // and page name "Login - subscribe to peltato - h".
                val newTitle = "${it.title} - subscribe to peltato"
                val newPageName = "$newTitle - ${it.hier}"
                // The builder copies the Login pagedata and changes only title, contenttype and
                // pageName, so every other field carries over.
                val builder = it.toBuilder().title(newTitle)
                    .contenttype("subscribe")
                    .pageName(newPageName)
                    .build()
                OmnitureTracking.trackState(builder?.pageName, builder, OmnitureSource.App)

                val additionalData = mutableMapOf<String, Any?>()
                additionalData["category"] = "payment"
                additionalData["action"] = "subscriptions_offered"
                // Along with the Omniture state, a MatherTracking event lists the offers returned
                // by setOffers under offersMultiple.
                val offersSet = MatherTracking.setOffers()
                additionalData["offersMultiple"] = offersSet
                MatherTracking.trackEvent(context, additionalData)
        }
    }

    // track terms screen
    fun trackTermsScreenView() {
        // Unlike the subscribe and register variants, contenttype is kept; title "Login" with hier
        // "h" gives page name "Login - tos - h".
        getTrackingDataForScreen("Login")?.pagedata?.let {
                val newTitle = "${it.title} - tos"
                val newPageName = "$newTitle - ${it.hier}"
                val builder = it.toBuilder().title(newTitle)
                    .pageName(newPageName)
                    .build()
                OmnitureTracking.trackState(builder?.pageName, builder, OmnitureSource.App)
        }
    }

    // track privacy screen
    fun trackPrivacyScreenView() {
        getTrackingDataForScreen("Login")?.pagedata?.let {
                // Same pattern with the "pp" suffix; for example, "Login - pp - h".
                val newTitle = "${it.title} - pp"
                val newPageName = "$newTitle - ${it.hier}"
                val builder = it.toBuilder().title(newTitle)
                    .pageName(newPageName)
                    .build()
                OmnitureTracking.trackState(builder?.pageName, builder, OmnitureSource.App)
        }
    }

    // track register screen
    fun trackRegisterScreenView() {
        getTrackingDataForScreen("Login")?.pagedata?.let {
                // contenttype is set to "registration"; for example, the page name becomes "Login
                // - register with peltato - h".
                val newTitle = "${it.title} - register with peltato"
                val newPageName = "$newTitle - ${it.hier}"
                val builder = it.toBuilder().title(newTitle)
                    .contenttype("registration")
                    .pageName(newPageName)
                    .build()
                OmnitureTracking.trackState(builder?.pageName, builder, OmnitureSource.App)
        }
    }

    fun isPaywallOpen(): Boolean {
        // A null or empty setBlock returns false and leaves UserProfile.isPaywallOpen as it was.
        val status = paywall.value?.setBlock?.takeIf { it.isNotEmpty() }
        status?.let {
            val paywallStatus = it.lowercase(Locale.ROOT)
            // Case is ignored, so "Open" and "OPEN" give true; any other non-empty value writes
            // false to the global.
            UserProfile.isPaywallOpen = paywallStatus == "open"
            return UserProfile.isPaywallOpen
        }
        return false
    }

}
