/*
 * Shows a web page full screen inside a Scaffold, with a top bar offering back and refresh, a
 * snackbar when offline and a spinner until the first page finishes. Remembered state flags link
 * the composable and the WebViewClient callbacks: the client records when the user follows links,
 * and the back handler uses that to choose between WebView history and leaving the screen. The
 * AndroidView update block builds the start URL once, from the consent string, a platform name and
 * an optional user token, and loads it. GlobalWebViewScreen reads these arguments from the
 * navigation route.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.navigation.navobject.GlobalWebViewNavigation
import androidx.navigation.toRoute
import androidx.navigation.NavBackStackEntry
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeGestures
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.iap.IAPInstance
import com.sollario.peltato.tracking.OmnitureSource
import com.sollario.peltato.tracking.OmnitureTracking
import com.sollario.peltato.ui.audioplayer.AudioPlayerManager
import com.sollario.peltato.ui.composables.topbars.GlobalWebViewActionBar
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.OneTrustUtilities
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.NetworkUtils
import java.util.HashMap

@Composable
fun GlobalAppWebView(url: String?, appLinkTitle: String? = null, addConsentString: Boolean = true) {

    val context = LocalContext.current
    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val snackbarHostState = remember { SnackbarHostState() }
    val isRefreshClicked = remember { mutableStateOf(false) }
    // Plain local, not remembered; the AndroidView update block assigns it, and back and refresh
    // act through it, so both do nothing to the page while it is still null.
    var web: WebView? = null
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()
    var hasLoadFinished = remember { mutableStateOf(false) }
    val hasUserNavigated = remember { mutableStateOf(false) }
    val hasStartedLoad = remember { mutableStateOf(false) }
    // Read once, on first composition; later connectivity changes do not update it.
    var hasNetworkConnection = remember { mutableStateOf(NetworkUtils.isConnected(context)) }

    // History is walked only after a user-followed link; the first page and any redirects during
    // the initial load never trap the back press inside the WebView. Otherwise the press goes to
    // the activity dispatcher and leaves the screen.
    val handleBackPress: () -> Unit = {
        if (web != null && web?.canGoBack() == true && hasUserNavigated.value) {
            web?.goBack()

            //Back at the first page, so reset the navigation flag
            if (web?.copyBackForwardList()?.currentIndex == 0) {
                hasUserNavigated.value = false
            }
        } else {
            onBackPressedDispatcher?.onBackPressed()
        }
    }

    // Runs once when the screen enters composition, and only when both a title and a URL are
    // given; for example, the title "Puzzles" is tracked as "puzzles" with the URL as the page.
    LaunchedEffect(Unit) {
        if (appLinkTitle != null && url != null) {
            val data = HashMap<String, String>()
            data["appLink"] = appLinkTitle.lowercase()
            data["appLinkPage"] = url
            OmnitureTracking.trackWebLink(url, null, OmnitureSource.App, data)
        }
    }

    // showSnackbar suspends until the snackbar is dismissed, so when offline, audio playback stops
    // only after the message goes away.
    LaunchedEffect(Unit) {
        if (!hasNetworkConnection.value) {
            snackbarHostState.showSnackbar(context.getString(R.string.offline_device_error_message))
        }

        AudioPlayerManager.stopAudioPlayback()
    }

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {

            // Create a memoized onRefreshClick function that sets isRefreshClicked state
            val onRefreshClick = remember {
                { isRefreshClicked.value = true }
            }

            // Display the GlobalWebViewActionBar composable, passing necessary parameters
            GlobalWebViewActionBar(
                title = "",
                scrollBehavior = scrollBehavior,
                backPressed = handleBackPress,
                onRefreshClicked = onRefreshClick
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState)
        },
        contentWindowInsets = WindowInsets.safeGestures,
        content = {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(it)
                    .background(ExtendedTheme.colors.screenBackgroundColor),
            ) {
                //Reload if refresh has been clicked
                if (isRefreshClicked.value) {
                    // Clearing the flag right after reloading means the next refresh click changes
                    // it from false to true again, which triggers another recomposition and
                    // another reload.
                    web?.reload()
                    isRefreshClicked.value = false
                }

                //Show the web view
                AndroidView(
                    factory = {
                        WebView(context).apply {

                            webChromeClient = object : WebChromeClient() {}

                            webViewClient = object : WebViewClient() {

                                //Local flag to determine if the first page is still loading
                                private var isInitialLoad: Boolean = true

                                // Only records navigation; returning false lets the WebView load
                                // every URL itself.
                                override fun shouldOverrideUrlLoading(
                                    view: WebView?,
                                    url: String?
                                ): Boolean {
                                    //On click and is not the first time loading
                                    if (!isInitialLoad) {
                                        hasUserNavigated.value = true
                                    }

                                    return false

                                }

                                override fun onPageFinished(view: WebView?, url: String?) {
                                    super.onPageFinished(view, url)

                                    // Never reset to false, so the spinner covers only the first
                                    // load, not later links or refreshes.
                                    hasLoadFinished.value = true
                                    if (isInitialLoad) {
                                        isInitialLoad = false
                                    }
                                }

                                override fun onPageStarted(
                                    view: WebView?,
                                    url: String?,
                                    favicon: Bitmap?
                                ) {
                                    // Redefines window.print on every page start so that printing
                                    // calls printPage on the object registered under the name
                                    // "JSInterface" below.
                                    super.onPageStarted(view, url, favicon)

                                    //Custom print function
                                    view?.evaluateJavascript(
                                        "window.print = function () { window.JSInterface.printPage(); }",
                                        null
                                    )
                                }
                            }

                            // JavaScript must stay enabled for the print override and the
                            // JSInterface bridge to work.
                            settings.javaScriptEnabled = true
                            settings.javaScriptCanOpenWindowsAutomatically = true
                            settings.domStorageEnabled = true
                            settings.loadWithOverviewMode = true
                            settings.builtInZoomControls = true
                            settings.loadsImagesAutomatically = true
                            settings.cacheMode = WebSettings.LOAD_DEFAULT
                            settings.useWideViewPort = false
                            settings.allowFileAccess = true
                            settings.setSupportZoom(false)
                            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                            settings.allowContentAccess = true
                            settings.allowUniversalAccessFromFileURLs = false
                            settings.allowFileAccessFromFileURLs = false
                            settings.databaseEnabled = true

                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )

                            // Operator precedence groups this test as (id non-empty and not
                            // "UNKNOWN_USER") or (email non-empty). So a stored email with the id
                            // "UNKNOWN_USER" still selects the logged-in string, with
                            // "UNKNOWN_USER" appended.
                            var userString = this.resources.getString(R.string.webview_useragent_loggedout)
                            val userId = UserProfile.retrieveUserId(context)
                            val emailAddress = UserProfile.getUserData(context, "emailAddress")
                            if (!TextUtils.isEmpty(userId) && userId != "UNKNOWN_USER"
                                || !TextUtils.isEmpty(emailAddress)
                            ) {
                                userString =
                                    this.resources.getString(R.string.webview_useragent) + " " + userId
                            }

                            // Appended to the WebView's default user agent, separated by a space,
                            // rather than replacing it.
                            settings.userAgentString = settings.userAgentString + " " + userString

                            // The name given here must match window.JSInterface in the script
                            // injected in onPageStarted.
                            this.addJavascriptInterface(JSInterface(context, this), "JSInterface")
                        }
                    },
                    update = update@{ view ->
                        web = view

                        // update runs on every recomposition; web is reassigned before this guard,
                        // but the URL is loaded only the first time.
                        if (hasStartedLoad.value) return@update
                        hasStartedLoad.value = true

                        var consentUrl = url

                        // If the consent step yields null, as when url itself is null, the load
                        // continues with an empty base string.
                        if (addConsentString) {
                            val oneTrustConsent = OneTrustUtilities.getOTConsentString(context)
                            consentUrl = OneTrustUtilities.forgeConsentUrl(url, oneTrustConsent)
                        }

                        if (consentUrl == null) {
                            consentUrl = ""
                        }

                        var userToken = ""

                        // Store subscribers send the device id as "and-<udid>" with platform
                        // "google" or "amazon". Other logged-in users send their user id with
                        // platform "naviga". Logged-out users send platform "android" and no
                        // token.
                        val platform = if (UserProfile.isLoggedIn() && IAPInstance.getInstance()
                                .isUserSubscribedThroughStore(context)
                        ) {
                            //Get the device id
                            val userId = DeviceUtils.getUdid(context)
                            if (!userId.isNullOrEmpty()) {
                                userToken = "#usertoken=and-$userId"
                            }

                            //Platform type
                            if (DeviceUtils.isGoogle()) "google" else "amazon"
                        } else if (UserProfile.isLoggedIn()) {
                            //Get the user id
                            val userId = UserProfile.retrieveUserId(context)
                            if (!userId.isNullOrEmpty()) {
                                userToken = "#usertoken=$userId"
                            }

                            //Platform type
                            "naviga"
                        } else {
                            "android"
                        }

                        // Worked example: base "page?a=1" for a logged-in user with id 42 gives
                        // "page?a=1&platform=naviga#usertoken=42", with the token in the URL
                        // fragment. An empty base gives "?platform=android".
                        val separator = if (consentUrl.contains("?")) "&" else "?"
                        view.loadUrl("$consentUrl${separator}platform=$platform$userToken")
                    },
                    modifier = Modifier.fillMaxSize()
                )

                //Show progress if not loaded
                if (!hasLoadFinished.value) {
                    // Drawn after the AndroidView in the same Box, so it sits centred on top of
                    // the page.
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(40.dp)
                            .align(Alignment.Center),
                        color = ExtendedTheme.colors.peltaToBlue,
                        strokeWidth = 4.dp,
                        strokeCap = StrokeCap.Round,
                    )
                }
            }
        }
    )
}

/** The web-view route's screen: its route read from the destination's back stack entry (see globalWebViewNavigationLambda). */
@Composable
fun GlobalWebViewScreen() {
    // The cast holds only when this screen is composed as a navigation destination, whose owner is
    // the NavBackStackEntry; anywhere else it throws ClassCastException.
    val navigation = (LocalViewModelStoreOwner.current as NavBackStackEntry).toRoute<GlobalWebViewNavigation>()
    GlobalAppWebView(navigation.url, navigation.linkTitle, navigation.addConsentString)
}
