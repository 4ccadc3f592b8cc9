/*
 * Exposes two methods to JavaScript running in a WebView. One reports whether a print service can
 * be reached through the hosting Activity. The other prints the WebView's current page. Both find
 * the Activity by unwrapping the stored context. Printing is posted to the main thread because
 * JavaScript interface calls arrive on a background thread.
 */
package com.sollario.peltato.ui.screen

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.print.PrintAttributes
import android.print.PrintManager
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView

class JSInterface(
    private val context: Context,
    private val webView: WebView
) {
    /**
     * Handler bound to the main looper; printPage runs its WebView and print calls through it,
     * since those must happen on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Follows the baseContext chain until it meets an Activity, and returns null once it reaches a
     * context that is not a ContextWrapper, for example when given the application context.
     */
    private fun getActivity(context: Context): Activity? {
        var ctx = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return ctx
            }
            ctx = ctx.baseContext
        }
        return null
    }

    @JavascriptInterface
    fun printPage() {
        try {
            // Posting returns at once, so the JavaScript caller gets no result; any later failure
            // inside the block is only logged or printed.
            mainHandler.post {
                try {
                    val activity = getActivity(context) ?: run {
                        Log.e("PrintPage", "Print failed: Activity not found")
                        return@post
                    }

                    val printManager = activity.getSystemService(Context.PRINT_SERVICE) as? PrintManager
                    
                    if (printManager == null) {
                        Log.e("PrintPage", "Print failed: Print service not available")
                        return@post
                    }

                    // Check if WebView has content
                    if (webView.url == null || webView.progress < 100) {
                        Log.e("PrintPage", "Please wait for page to finish loading")
                        return@post
                    }

                    // Create print job with HTML content from WebView
                    val printAdapter = webView.createPrintDocumentAdapter("Puzzle print")
                    // An empty builder, so no media size, resolution or margins are preset on the
                    // job.
                    val printAttributes = PrintAttributes.Builder().build()
                    
                    printManager.print("Puzzle print", printAdapter, printAttributes)
                    
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun isPrintAvailable(): Boolean {
        return try {
            // Uses the same Activity and service checks as printPage but skips the page-loaded
            // check, so true does not promise that a print will start.
            val activity = getActivity(context) ?: return false
            val printManager = activity.getSystemService(Context.PRINT_SERVICE) as? PrintManager
            printManager != null
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
