/*
 * A ClickableSpan that draws its text in a given colour, optionally underlined, and sends taps
 * either to the onLinkClicked callback or to an ACTION_VIEW intent. The constructor stores url and
 * colour in mutable fields, which onClick and updateDrawState read each time they run.
 */
package com.sollario.peltato.utilities

import android.content.Intent
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class UnderlineLinkSpan(url: String, colour: Int, val onLinkClicked: (url: String) -> Unit = {}, val hasUnderline: Boolean = true): ClickableSpan() {
    var mURL: String? = null
    var mColour:Int = 0

    init {
        mURL = url
        mColour = colour
    }

    // Routing works as follows. For a URL without an "http" prefix, the callback receives it if it
    // contains LOGIN or LEARN in any case, and any other such URL opens through the system, so
    // "tel:123" starts an activity. For an http(s) URL, the callback receives it, including
    // "/terms" and "/privacy" pages.
    override fun onClick(widget: View) {
        try {
            if (mURL != null){
                if (!mURL!!.startsWith("http") && !mURL!!.startsWith("https")){
                    if (mURL!!.contains("LOGIN", true) || mURL!!.contains("LEARN", true)) {
                        onLinkClicked.invoke(mURL!!)
                    }
                    else {
                        val uri = if (mURL != null) {
                            Uri.parse(mURL)
                        } else {
                            null
                        }

                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        // NEW_TASK lets startActivity run from the view's context even when that
                        // context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        val mContext = widget.context
                        if (uri != null) {
                            mContext.startActivity(intent)
                        }
                    }
                }
                else{
                    if (mURL!!.contains("/terms") || mURL!!.contains("/privacy")){
                        onLinkClicked.invoke(mURL!!)
                    }
                    else {
                        val uri = if (mURL != null) {
                            Uri.parse(mURL)
                        } else {
                            null
                        }
                        val mContext = widget.context
                        if (uri != null) {
                            onLinkClicked.invoke(mURL!!)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Any failure, such as no app being able to handle the intent, is printed and
            // swallowed, so a tap never crashes the app.
            e.printStackTrace()
        }

    }

    override fun updateDrawState(ds: TextPaint) {
        // The colour and underline are set after the default link styling from super, so they
        // override it on every draw.
        super.updateDrawState(ds)
        ds.color = mColour
        ds.isUnderlineText = hasUnderline
    }
}
