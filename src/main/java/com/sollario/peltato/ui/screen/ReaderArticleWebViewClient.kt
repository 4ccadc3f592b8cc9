/*
 * Intercepts link loads in an article web view and routes each one by scheme. Web links go to the
 * in-app web view screen, or to an external viewer for two ad hosts, and are tracked. Mailto links
 * open a share carrying the article link, tel links open the dialer, and anything else loads in
 * the same view. A shared boolean reference gates the web-link branch; it is cleared when a page
 * starts and set when it finishes.
 */
package com.sollario.peltato.ui.screen

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.navigation.NavHostController

import com.sollario.peltato.navigation.navobject.navigateToGlobalWebView
import com.sollario.peltato.newsdayv6.models.ReaderArticleModel
import com.sollario.peltato.tracking.OmnitureSource
import com.sollario.peltato.viewmodel.ArticleViewerViewModel
import com.sollario.peltato.viewmodel.ViewmodelUtil

import kotlin.jvm.internal.Ref

class ReaderArticleWebViewClient(
    private val pageLoaded: Ref.BooleanRef,
    private val context: Context,
    private val navController: NavHostController,
    private val articleViewerViewModel: ArticleViewerViewModel,
    private val data: ReaderArticleModel?
): WebViewClient() {

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ) : Boolean =
        request?.url?.let { uri ->
            handleOverrideUrls(view, uri)
        } ?: super.shouldOverrideUrlLoading(view, request)

    private fun handleOverrideUrls(view: WebView?, uri: Uri): Boolean {
        var returnValue = true
        try {
            var url = uri.toString()
            if (url.startsWith("file:///android_asset/")) {
                url = url.replace("file:///android_asset/", "https://")
            }
            if ((url.startsWith("http://") || url.startsWith("https://")) && pageLoaded.element) {
                if (url.contains("doubleclick.net") || url.contains("googleadservices.com")) {
                    // The intent uses the original uri, not the rewritten url.
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    context.startActivity(intent)
                    returnValue = true
                } else {
                    navController.navigateToGlobalWebView(url)
                    returnValue = true
                }
                articleViewerViewModel.trackWeblink(
                    url,
                    data?.omniture,
                    OmnitureSource.StoryWindow
                )
            } else if (url.startsWith("mailto:")) {
                val parted: Array<String> =
                    url.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (parted.isNotEmpty()) {
                    val toAddress = parted[0].substring(7)
                    val messageText = "Article link: \n${
                        data?.shareLink.takeUnless { it.isNullOrEmpty() } ?: "(No link available)"
                    }"
                    ViewmodelUtil.openShare(
                        context,
                        messageText,
                        data?.title,
                        toAddress,
                        null
                    )
                }
                returnValue = true
            } else if (url.startsWith("tel:")) {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse(url)
                context.startActivity(intent)
                returnValue = true
            } else {
                // Reached by other schemes, and by web links while pageLoaded is still false, so
                // those load inside this view.
                view?.loadUrl(url)
                returnValue = true
            }
        } catch (ex: Exception) {
            // Failures are swallowed. The result stays true, so the load is cancelled.
            ex.printStackTrace()
        }
        return returnValue
    }


    override fun onPageFinished(view: WebView?, url: String?) {
        pageLoaded.element = true
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        pageLoaded.element = false
        super.onPageStarted(view, url, favicon)
    }
}
