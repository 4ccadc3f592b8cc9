/*
 * Shows a full-screen WebView that loads a given page inside the app. It shows a spinner until the
 * first page finishes loading, and a snackbar when the device is offline. On first composition two
 * effects run: one reports the offline state and then stops audio playback, and the other sends a
 * tracking event when a link title is given. The factory builds the WebView once and sets its
 * settings, user agent, JavaScript bridge and page callbacks. The update block then builds the
 * final URL from consent data, a platform tag and an optional user token, and loads it.
 */
package com.sollario.peltato.ui.composables

import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.iap.IAPInstance
import com.sollario.peltato.tracking.OmnitureSource
import com.sollario.peltato.tracking.OmnitureTracking
import com.sollario.peltato.ui.audioplayer.AudioPlayerManager
import com.sollario.peltato.ui.screen.JSInterface
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.OneTrustUtilities
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.NetworkUtils
import java.util.HashMap

/**
 * App Link WebView Screen
 * An AndroidView hosting a WebView which navigates to the specified url
 **/
@Composable
fun InAppWebViewScreen(/**The url to be navigated along with any additional hash tokens**/
    url: String,
    /**If provided will trigger an Omniture action**/
    appLinkTitle: String? = null,
    /**Whether the URL should have consent string attached**/
    applyConsent: Boolean = true,
    paddingValues: PaddingValues = PaddingValues(0.dp)) {
    val context = LocalContext.current
    // Drives the spinner below. Only onPageFinished sets it, and nothing sets it back to false, so
    // later navigations show no spinner.
    var hasLoadFinished by remember {
        mutableStateOf(false)
    }

    val snackbarHostState = remember { SnackbarHostState() }
    // Connectivity is read once when the screen enters composition and is not observed afterwards,
    // so going offline later shows no message.
    val hasNetworkConnection by remember {
        mutableStateOf(NetworkUtils.isConnected(context))
    }
    // Keyed on Unit, so it runs once per entry into composition. showSnackbar suspends until the
    // snackbar is dismissed or times out, so when offline, audio stops only after that.
    LaunchedEffect(Unit) {
        if(!hasNetworkConnection){
            val offlineMessage = context.getString(R.string.offline_device_error_message)
            snackbarHostState.showSnackbar(offlineMessage)
        }
        AudioPlayerManager.stopAudioPlayback()
    }
    LaunchedEffect(Unit){
        // Skipped when no title is passed. The title is lowercased and the URL is sent unchanged,
        // so the title "Puzzles" gives appLink "puzzles".
        appLinkTitle?.let { appLinkName ->
            val trackingData = HashMap<String,String>()
            with(trackingData){
                put("appLink", appLinkName.lowercase())
                put("appLinkPage", url)
            }
            // Reports the url passed to the screen, before the consent, platform and token parts
            // are added in the update block.
            OmnitureTracking.trackWebLink(url, null, OmnitureSource.App, trackingData)
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ExtendedTheme.colors.screenBackgroundColor)
            .padding(paddingValues),
        contentAlignment = Alignment.TopStart
    ){
        // The factory runs once to create and configure the view. The update block runs after it
        // and loads the URL.
        AndroidView(modifier = Modifier.fillMaxSize(), factory = {
            //create the webview
            WebView(context).apply {
                webChromeClient = object: WebChromeClient(){
                }
                val webSettings = this.settings
                webSettings.javaScriptEnabled = true
                webSettings.javaScriptCanOpenWindowsAutomatically = true
                webSettings.domStorageEnabled = true
                webSettings.loadWithOverviewMode = true
                webSettings.builtInZoomControls = true
                webSettings.loadsImagesAutomatically = true
                webSettings.cacheMode = WebSettings.LOAD_DEFAULT
                // With this false the page's viewport meta tag is ignored, so the page lays out at
                // the WebView's own width.
                webSettings.useWideViewPort = false
                webSettings.allowFileAccess = true
                webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                webSettings.allowContentAccess = true
                webSettings.setAllowUniversalAccessFromFileURLs(false)
                webSettings.setAllowFileAccessFromFileURLs(false)
                @Suppress("DEPRECATION")
                webSettings.setDatabaseEnabled(true)
                // With zoom support off, the built-in zoom controls enabled above cannot zoom the
                // page.
                webSettings.setSupportZoom(false)
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Starts from the logged-out suffix. It is replaced by the logged-in suffix plus
                // the account id when the id is known or a stored email exists. With only an email
                // present, the id that follows may be empty.
                var userAgentAppend = resources.getString(R.string.webview_useragent_loggedout)
                val userAccountId = UserProfile.retrieveUserId(context)
                val userEmail = UserProfile.getUserData(context, "emailAddress")
                if ((!TextUtils.isEmpty(userAccountId) && userAccountId != "UNKNOWN_USER") || !TextUtils.isEmpty(userEmail)) {
                    userAgentAppend = resources.getString(R.string.webview_useragent) + " " + userAccountId
                }
                //add user ID to user agent
                val userAgent = "${settings.userAgentString} $userAgentAppend"
                // Appends rather than replaces, so the WebView's default user agent stays first,
                // as in "<default agent> <suffix> <id>".
                settings.userAgentString = userAgent

                /**
                 * JSInterface exposed to page scripts; window.print is routed to it
                 **/
                addJavascriptInterface(JSInterface(context, this), "JSInterface")
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        hasLoadFinished = true
                    }
                    // Runs at each page start, so every new document gets window.print replaced.
                    // Page print calls then go to printPage on the bridge registered above as
                    // window.JSInterface, and not to the browser's print flow.
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        view?.evaluateJavascript(
                            "window.print = function () { window.JSInterface.printPage(); }", null
                        )
                    }
                }
            }
        },             update = { webView ->
            // Interact with the WebView to load a URL
            var completeUrl = url
            if(applyConsent) {
                // Consent is applied first, so the platform and token added below come after any
                // consent parameters.
                val consentString = OneTrustUtilities.getOTConsentString(context)
                completeUrl = OneTrustUtilities.forgeConsentUrl(completeUrl, consentString)
            }
            val safeUrl = completeUrl ?: "about:blank"
            val devicePlatform: String
            var userToken = ""
            if (UserProfile.isLoggedIn() && IAPInstance.getInstance().isUserSubscribedThroughStore(context)) {
                //Use the local UDID
                val udid = DeviceUtils.getUdid(context)
                // Logged-in users subscribed through the store are identified by the device id
                // with an "and-" prefix. If no id is available, the token stays empty but the
                // platform is still set.
                if (!udid.isNullOrEmpty()) {
                    userToken = "#usertoken=and-$udid"
                }
                // For example, a Google device with id "abc" yields platform=google and
                // "#usertoken=and-abc".
                devicePlatform = if (DeviceUtils.isGoogle()) "google" else "amazon"
            } else if (UserProfile.isLoggedIn()) {
                //Use the Naviga ID
                val userAccountId = UserProfile.retrieveUserId(context)
                // Other logged-in users send their account id as the token, with their own
                // platform tag.
                if (!userAccountId.isNullOrEmpty()) {
                    userToken = "#usertoken=$userAccountId"
                }
                devicePlatform = "naviga"
            } else {
                // Logged-out users get only platform=android and no token. The separator then
                // depends on whether the URL already has a '?': "page" becomes
                // "page?platform=android", while "page?a=1" becomes "page?a=1&platform=android".
                // Any token follows as a fragment after '#'.
                devicePlatform = "android"
            }
            val separator = if (safeUrl.contains('?')) "&" else "?"
            webView.loadUrl("$safeUrl${separator}platform=$devicePlatform$userToken")
        }
        )
        // Drawn after the WebView in the Box, so it sits centered on top of the page until loading
        // finishes.
        if (!hasLoadFinished){
             CircularProgressIndicator(
                 modifier = Modifier
                     .size(40.dp)
                     .align(Alignment.Center),
                 color = ExtendedTheme.colors.peltaToBlue,
                 strokeWidth = 4.dp,
                 strokeCap = StrokeCap.Round
             )
        }
        // Drawn last, so the offline snackbar appears at the bottom above both the WebView and the
        // spinner.
        SnackbarHost(hostState = snackbarHostState, modifier = Modifier.align(Alignment.BottomCenter)) { snackbarData ->
            Snackbar(snackbarData)
        }
    }
}

/**
 * Returns the current status bar height as Dp, taken from the top padding of the status bar window
 * insets.
 */
@Composable
fun statusBarHeightInDp(): Dp {
    val density = LocalDensity.current
    return with(density) {
        // Get top padding from system insets (status bars)
        val topPaddingPx = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
        topPaddingPx
    }
}
