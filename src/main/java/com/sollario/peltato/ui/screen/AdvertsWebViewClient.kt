/*
 * Keeps advert WebViews from navigating: every link the page tries to follow is sent to another
 * app as a view intent for the URL supplied at construction.
 */
package com.sollario.peltato.ui.screen

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class AdvertsWebViewClient internal constructor(
    private val url: String?,
    private val context: Context
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Any navigation inside the advert opens the advert's own URL externally.
        request?.url?.let {
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                // NEW_TASK lets startActivity succeed even when context is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(this)
            }
        }
        // Returning true always cancels the WebView's own load, even when request or its URL is
        // null and no intent is sent.
        return true
    }
}
