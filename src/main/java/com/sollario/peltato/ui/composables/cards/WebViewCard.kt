/*
 * Shows a section-front card as an embedded web page of fixed height. The composable keeps
 * remembered state for the view, whether it has been created, whether a reload is pending and the
 * last URL it loaded. Two effects set a reload flag once the view exists or the built URL changes,
 * and the AndroidView update block does the actual load. The view starts transparent, gets a user
 * agent marked by login state and a JavaScript bridge, and fades in once the document reports
 * complete. Link taps never navigate the view; two URL patterns are turned into events on the
 * app's action bus.
 */
package com.sollario.peltato.ui.composables.cards

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.sollario.peltato.R
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.ui.screen.JSInterface
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.OneTrustUtilities
import com.sollario.peltato.utilities.getUrlWithUserTokenAndPlatformKey
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import java.util.LinkedHashMap

@Composable
fun WebViewCard(sectionFrontViewModel: SectionFrontViewModel, card: Card, addConsentString: Boolean = true) {
    // Cards with a null or empty URL render nothing, so none of the state or effects below are
    // created for them.
    val webViewUrl = card.webViewUrl ?: return
    if (webViewUrl.isEmpty()) return

    val context = LocalContext.current
    var webView by remember { mutableStateOf<WebView?>(null) }
    var hasInitialized by remember { mutableStateOf(false) }
    // The effects set this flag and the update block clears it after calling loadUrl, so each
    // request causes only one load.
    var shouldReload by remember { mutableStateOf(false) }
    var pageFinished by remember { mutableStateOf(false) }
    // Holds the fully built URL, with consent and token added, not the card's raw URL, so the
    // change check compares built strings.
    var currentUrl by remember { mutableStateOf<String?>(null) }
    var isLoading by remember { mutableStateOf(true) }

    val webViewHeight = parseWebViewHeight(card.webHeight)

    // Keep a reference to the latest model for callbacks
    val currentModel by rememberUpdatedState(sectionFrontViewModel)

    // Keyed on Unit, so disposal runs only when the card leaves composition; it also resets the
    // touch state so the view model is not left believing a touch is still in progress.
    DisposableEffect(Unit) {
        onDispose {
            webView?.destroy()
            currentModel.setWebViewTouchState(false)
        }
    }

    // Handle URL changes
    LaunchedEffect(webViewUrl, hasInitialized) {
        // Does nothing until the factory has created the view; after that it reloads only when the
        // rebuilt URL differs from the one last loaded.
        if (hasInitialized && !webViewUrl.isNullOrEmpty()) {
            val finalUrl = buildFinalUrl(context, webViewUrl, addConsentString)
            if (currentUrl != finalUrl) {
                shouldReload = true
                currentUrl = finalUrl
            }
        }
    }

    // Handle first load
    LaunchedEffect(hasInitialized) {
        // Covers the first load, while no URL has been recorded yet; if both effects set the flag,
        // update still loads only once because it clears the flag.
        if (hasInitialized && currentUrl == null && !webViewUrl.isNullOrEmpty()) {
            shouldReload = true
        }
    }

    val spacer = dimensionResource(R.dimen.spacer_dp_0)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(webViewHeight)
            .background(ExtendedTheme.colors.screenBackgroundColor)
            .padding(
                start = spacer,
                end = spacer,
                top = 0.dp,
                bottom = spacer
            )
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(webViewHeight)
                .background(ExtendedTheme.colors.screenBackgroundColor)
        ) {
            // The factory runs once per view, and the update block runs again whenever state it
            // reads, such as shouldReload, changes.
            AndroidView(
                factory = { context ->
                    createWebView(
                        context = context,
                        onPageFinished = {
                            pageFinished = true
                            isLoading = false
                        },
                        onTouchStateChanged = { isTouching ->
                            currentModel.setWebViewTouchState(isTouching)
                        }
                    ).also { newView ->
                        webView = newView
                        // Setting this after creation restarts both effects keyed on it, which in
                        // turn request the first load.
                        hasInitialized = true
                        pageFinished = false
                        isLoading = true
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(webViewHeight),
                update = { view ->
                    if (hasInitialized && !webViewUrl.isNullOrEmpty() && shouldReload) {
                        // The URL is rebuilt here instead of reusing currentUrl, so the consent
                        // string and token are read at load time.
                        val finalUrl = buildFinalUrl(context, webViewUrl, addConsentString)
                        isLoading = true
                        view.loadUrl(finalUrl)
                        shouldReload = false
                        pageFinished = false
                        currentUrl = finalUrl
                    }
                }
            )
        }
    }
}

@Composable
private fun parseWebViewHeight(webHeight: String?): Dp {
    val density = LocalDensity.current
    // Falls back to 280.dp when the value is missing, empty or not a number, for example "50%",
    // which throws and is caught below.
    var height = 280.dp
    if (!webHeight.isNullOrEmpty()) {
        try {
            height = when {
                // A "px" value is used as dp with no density conversion, so "300px" gives 300.dp;
                // it must be an integer, so "12.5px" falls back to the default.
                webHeight.endsWith("px") ->
                    webHeight.removeSuffix("px").toInt().dp

                webHeight.endsWith("dp") ->
                    webHeight.removeSuffix("dp").toFloat().dp

                else ->
                    with(density) { webHeight.toFloat().toDp() }
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }
    return height
}

private fun createWebView(
    context: Context,
    onPageFinished: () -> Unit,
    onTouchStateChanged: (Boolean) -> Unit
): WebView {
    return SwipePreventingWebView(context, onTouchStateChanged).apply {
        // Kept invisible until the web client animates alpha to 1 after the document is complete.
        alpha = 0f
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            loadsImagesAutomatically = true
            cacheMode = WebSettings.LOAD_DEFAULT
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

            @Suppress("DEPRECATION")
            databaseEnabled = true
            builtInZoomControls = false
            setSupportZoom(false)
            useWideViewPort = false
            allowFileAccess = false
            allowContentAccess = true

            allowUniversalAccessFromFileURLs = false
            allowFileAccessFromFileURLs = false
        }

        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        setupUserAgent(this, context)

        // The bridge name must match the window.JSInterface call injected in onPageStarted.
        addJavascriptInterface(JSInterface(context, this), "JSInterface")

        webChromeClient = WebChromeClient()

        webViewClient = createWebViewClient(onPageFinished)
    }
}

private fun setupUserAgent(webView: WebView, context: Context) {
    val loggedOutWebView =
        context.resources.getString(R.string.webview_useragent_loggedout)
    val retrieveUserId = UserProfile.retrieveUserId(context)
    val emailAddress = UserProfile.getUserData(context, "emailAddress")
    // Counts as logged in when a user ID is set and is not "UNKNOWN_USER", or when an email is
    // stored; the ID is then appended after the logged-in agent string.
    val appID =
        if ((!TextUtils.isEmpty(retrieveUserId) && retrieveUserId != "UNKNOWN_USER")
            || !TextUtils.isEmpty(emailAddress)
        ) {
            context.resources.getString(R.string.webview_useragent) + " " + retrieveUserId
        } else loggedOutWebView
    val defaultUserAgent = webView.settings.userAgentString
    // Appends to the platform default instead of replacing it, so the usual browser agent tokens
    // are kept.
    webView.settings.userAgentString = "$defaultUserAgent $appID"
}

private fun createWebViewClient(onPageFinished: () -> Unit): WebViewClient {
    return object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Replaces window.print at each page start, so a page's print calls go to printPage on
            // the bridge.
            view?.evaluateJavascript(
                "window.print = function () { window.JSInterface.printPage(); }",
                null
            )
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            // evaluateJavascript returns its result as JSON, so the string arrives quoted; the
            // unquoted form is accepted too, and any other state skips the fade-in and callback.
            view?.evaluateJavascript("document.readyState") { state ->
                if (state == "\"complete\"" || state == "complete") {
                    // Posting runs layout, the fade and the callback on the view's thread after
                    // the current callback returns.
                    view.post {
                        view.requestLayout()
                        view.invalidate()

                        view.animate()
                            .alpha(1f)
                            .setDuration(200)
                            .start()

                        onPageFinished()
                    }
                }
            }
        }

        override fun shouldOverrideUrlLoading(
            webView: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // Returns true for every request, so the view never follows a link itself; only the
            // two patterns below cause an action.
            when (request?.url?.toString()) {
                null -> {}
                else -> {
                    request?.url?.toString()?.let {
                        when {
                            it.contains("todayspaperinapp") -> {
                                // The edition id is sent as null, handing the paper screen no
                                // particular edition.
                                val params = LinkedHashMap<String, Any?>()
                                params["EDITION_GUID"] = null
                                ActionEventBus.sendActionEvent(
                                    ActionEvent(
                                        "paper",
                                        params,
                                        "view"
                                    )
                                )
                            }

                            it.contains("/sfsafari") -> {
                                ActionEventBus.sendActionEvent(
                                    ActionEvent(
                                        "readerArticleUrl",
                                        mapOf("webviewurl" to it.replace("/sfsafari", "")),
                                        null
                                    )
                                )
                            }

                            else -> {}
                        }
                    }
                }
            }
            return true
        }
    }
}

private fun buildFinalUrl(context: Context, baseUrl: String?, addConsentString: Boolean): String {
    // When the flag is set, the consent string is added to the URL first, then the user token and
    // platform key are added.
    val consentedUrl = if (addConsentString) {
        val consentString = OneTrustUtilities.getOTConsentString(context)
        OneTrustUtilities.forgeConsentUrl(baseUrl, consentString)
    } else baseUrl
    // A null URL at this step is replaced with "about:blank" before the token and platform key are
    // added.
    return getUrlWithUserTokenAndPlatformKey(context, consentedUrl ?: "about:blank")
}
