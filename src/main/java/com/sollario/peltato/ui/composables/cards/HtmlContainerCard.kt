/*
 * Renders a card's HTML snippet inside a WebView hosted by Compose, padded and coloured from the
 * card's styling, and renders nothing when the text is null or empty. The text is unescaped once
 * per distinct input and loaded when the WebView is created. The update block reloads it while the
 * shared isContentLoaded flag is false. onPageFinished sets the flag to true, which stops the
 * reloads, and a new text or disposal sets it back to false. Link taps never navigate inside the
 * WebView: both URL-override callbacks publish a "readerArticleUrl" event on ActionEventBus with
 * the URL under "webviewurl" and return true.
 */
package com.sollario.peltato.ui.composables.cards

import android.graphics.Color
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils

@Composable
fun HtmlContainerCard(
    card: Card
) {
    val htmlContainerText = card.htmlContainerText

    if (!htmlContainerText.isNullOrEmpty()) {
        // Each side falls back to 0 when styling, itemPadding or that side is null, and is used as
        // dp, so a top of 8 becomes 8.dp of padding.
        val top = card.styling?.itemPadding?.top ?: 0
        val bottom = card.styling?.itemPadding?.bottom ?: 0
        val left = card.styling?.itemPadding?.left ?: 0
        val right = card.styling?.itemPadding?.right ?: 0
        val theme = ExtendedTheme.selectedTheme
        // darkMode comes from both the selected theme and the system setting, and here it only
        // feeds formatColor below.
        val darkMode = Utils.isDarkMode(theme, isSystemInDarkTheme())

        // The HTML arrives with literal \uXXXX escapes for markup characters
        val sanitisedText = remember(htmlContainerText) {
            htmlContainerText
                .replace("\\u003C", "<")
                .replace("\\u003E", ">")
                .replace("\\u003D", "=")
                .replace("\\u0026", "&")
                .replace("\\u0027", "'")
                .replace("\\u0022", "\"")
                .replace("\\u002F", "/")
                .replace("\\u003A", ":")
        }

        // Stays false until onPageFinished fires. While false, every recomposition reloads the
        // HTML. A new HTML text sets it to false again, so the update block loads that text.
        var isContentLoaded by remember { mutableStateOf(false) }
        // A keyed remember runs its block on first composition and again whenever sanitisedText
        // changes, writing false during composition so the next update call loads the new text
        // into the existing WebView.
        remember(sanitisedText) { isContentLoaded = false }

        // formatColor gets the theme's screen background, the dark-mode flag and the card's
        // backgroundColor, which may be null.
        val screenColor =
            Utils.formatColor(
                LocalExtendedColors.current.screenBackgroundColor,
                darkMode,
                card.styling?.backgroundColor
            )

        // Padding comes before background in the modifier chain, so the padded margin stays
        // outside the coloured area.
        Box(
            modifier = Modifier
                .padding(
                    start = left.dp,
                    top = top.dp,
                    end = right.dp,
                    bottom = bottom.dp
                )
                .fillMaxWidth()
                .wrapContentHeight()
                .background(screenColor)
        ) {
            // factory runs once for each WebView instance, and later changes reach that view only
            // through the update block.
            AndroidView(
                factory = { context ->
                    WebView(context).apply {
                        webViewClient = object : WebViewClient() {
                            override fun shouldOverrideUrlLoading(
                                view: WebView?,
                                request: WebResourceRequest?
                            ): Boolean {
                                // When the request or its URL is null, no event is sent, but the
                                // method still returns true, so the load is blocked in every case.
                                request?.url?.let {
                                    ActionEventBus.sendActionEvent(
                                        ActionEvent(
                                            "readerArticleUrl",
                                            mapOf("webviewurl" to it.toString()),
                                            null
                                        )
                                    )
                                }

                                // Returning true marks the URL as handled by the app, so the
                                // WebView keeps showing the card's HTML instead of navigating.
                                return true
                            }
                            // This older overload takes the URL as a String, and its body mirrors
                            // the request-based one so both callback paths send the same event.
                            @Deprecated("Deprecated in Java")
                            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                                url?.let {
                                    ActionEventBus.sendActionEvent(
                                        ActionEvent(
                                            "readerArticleUrl",
                                            mapOf("webviewurl" to it),
                                            null
                                        )
                                    )
                                }

                                return true
                            }
                            override fun onPageFinished(
                                view: WebView?,
                                url: String?,
                            ) {
                                super.onPageFinished(view, url)
                                // Writing this Compose state triggers recomposition, after which
                                // the update block skips reloading.
                                isContentLoaded = true
                            }
                        }

                        settings.apply {
                            javaScriptEnabled = true
                            domStorageEnabled = true
                            loadWithOverviewMode = true
                            loadsImagesAutomatically = true
                            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                            databaseEnabled = true
                            builtInZoomControls = false
                            setSupportZoom(false)
                            useWideViewPort = false

                            allowFileAccess = false
                            allowContentAccess = true
                            allowUniversalAccessFromFileURLs = false
                            allowFileAccessFromFileURLs = false
                        }

                        webChromeClient = WebChromeClient()

                        // A transparent WebView background lets the Box's screenColor show behind
                        // the HTML.
                        setBackgroundColor(Color.TRANSPARENT)
                        // This is the first load; until onPageFinished fires, each recomposition
                        // loads the same text again through update.
                        loadDataWithBaseURL(null, sanitisedText, "text/html", "UTF-8", null)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                update = { webView: WebView ->
                    // Reload only until the page has finished loading
                    if (!isContentLoaded) {
                        // These are the same arguments as the factory load, so a reload shows
                        // identical content.
                        webView.loadDataWithBaseURL(
                            null,
                            sanitisedText,
                            "text/html",
                            "UTF-8",
                            null
                        )
                    }
                }

            )
        }

        // Because the key is Unit, the effect is set up once, and onDispose runs only when the
        // card leaves composition, not when the text changes.
        DisposableEffect(Unit) {
            onDispose {
                isContentLoaded = false
            }
        }
    }
}
