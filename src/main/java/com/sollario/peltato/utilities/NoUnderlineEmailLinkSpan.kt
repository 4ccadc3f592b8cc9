/*
 * Makes a ClickableSpan that opens its link in another app and draws it without an underline. Both
 * onClick overloads test the URL text in order. A tel: link opens the dialer. Text with "@" or a
 * mailto: prefix opens an email chooser whose subject and body depend on whether mStubModel is a
 * ReaderArticleModel. Text containing youtube opens the YouTube app or the URL itself. Any other
 * URL does nothing, and failures are printed rather than thrown.
 */
package com.sollario.peltato.utilities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.sollario.peltato.newsdayv6.models.ReaderArticleModel
import com.sollario.peltato.newsdayv6.models.StubModel

/**
 * mColour is the colour to draw the link in, or -1 to keep ClickableSpan's link colour; mStubModel
 * only decides the email subject and body.
 */
class NoUnderlineEmailLinkSpan(
    url: String,
    var mColour: Int,
    var mStubModel: StubModel?,
    var source: PeltatoEnums.OmnitureSource?
) : ClickableSpan() {

    /**
     * Mutable and read again on every click, so a new value applies from the next onClick.
     */
    var mURL: String? = url

    override fun onClick(widget: View) {
        try {
            val uri = Uri.parse(mURL)
            val context = widget.context

            if (mStubModel != null) {
                mStubModel!!.omniture
            }
            // The branch order settles overlaps: a URL with both "@" and youtube goes to email,
            // and a null URL fails at mURL!! below and is caught by the outer catch.
            if (mURL?.startsWith("tel:") == true) {
                //Phone number
                context.startActivity(Intent(Intent.ACTION_DIAL, uri))
            } else if (mURL!!.contains("@") || mURL!!.startsWith("mailto:")) {
                //E-Mail, open external email activity
                val emailIntent = Intent(Intent.ACTION_SEND)
                emailIntent.type = "text/plain" //data type
                var to: String? = null
                if (mURL!!.startsWith("mailto:")) {
                    val str = mURL!!.split("?").dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (str.isNotEmpty())
                        to = str[0].substring(7)
                } else
                    to = mURL

                // A plain "mailto:" yields an empty recipient, so EXTRA_EMAIL is left out and the
                // user fills it in.
                if (to != null && to.isNotEmpty()) {
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to)) //to
                }

                // Populate share template based on available article data
                val stub = mStubModel
                // With title "X" and a share link, the body reads "Check out this article: X"
                // followed by the link; a null title becomes empty in the body but "Peltato
                // Author" in the subject.
                if (stub is ReaderArticleModel) {
                    val sharableText = if (stub.shareLink != null) {
                        "Check out this article: ${stub.title ?: ""}\n\n${stub.shareLink}"
                    } else {
                        "Check out this article from Peltato"
                    }

                    emailIntent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "Contact: ${stub.title ?: "Peltato Author"}"
                    )
                    emailIntent.putExtra(Intent.EXTRA_TEXT, sharableText)
                } else {
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact")
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Hello,\n\n")
                }

                try {
                    context.startActivity(Intent.createChooser(emailIntent, "Send Email"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (mURL!!.contains("youtube")) {
                var youtubeId = mURL!!
                // This takes the "v" query parameter, else the text after the last "=", for example
                // "watch?v=abc123&t=5" gives "abc123". A URL with no "=" is returned whole.
                youtubeId = youtubeId.getYoutubeId()

                // A null launch intent means no launchable YouTube app, so the original URL is
                // opened instead.
                val launchIntent: Intent? =
                    context.packageManager.getLaunchIntentForPackage("com.google.android.youtube")

                val youtubeIntent = Intent(Intent.ACTION_VIEW)
                if (launchIntent != null) { //Open in YouTube app
                    // The vnd.youtube scheme with the extracted id hands the video straight to the
                    // YouTube app.
                    youtubeIntent.data = Uri.parse("vnd.youtube://${youtubeId}")
                } else {//Open with the default handler for the URL
                    youtubeIntent.data = uri
                }
                context.startActivity(youtubeIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs the same branches for callers that hold only a Context; only the article email text
     * differs from the View overload.
     */
    fun onClick(context: Context) {
        try {
            val uri = Uri.parse(mURL)

            if (mStubModel != null) {
                mStubModel!!.omniture
            }
            if (mURL?.startsWith("tel:") == true) {
                //Phone number
                context.startActivity(Intent(Intent.ACTION_DIAL, uri))
            } else if (mURL!!.contains("@") || mURL!!.startsWith("mailto:")) {
                //E-Mail
                val emailIntent = Intent(Intent.ACTION_SEND)
                emailIntent.type = "text/plain" //data type
                var to: String? = null
                if (mURL!!.startsWith("mailto:")) {
                    val str = mURL!!.split("?").dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (str.isNotEmpty())
                        to = str[0].substring(7)
                } else
                    to = mURL

                if (to != null && to.isNotEmpty()) {
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to)) //to
                }

                // Populate share template based on available article data
                val stub = mStubModel
                // Here the subject is the bare title, or "Peltato Article" when it is null, and
                // the body is "Article link:" with the share link or a no-link note.
                if (stub is ReaderArticleModel) {
                    val sharableText = if (stub.shareLink != null) {
                        "Article link: \n${stub.shareLink}"
                    } else {
                        "Article link: \n(No link available)"
                    }

                    emailIntent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        stub.title ?: "Peltato Article"
                    )
                    emailIntent.putExtra(Intent.EXTRA_TEXT, sharableText)
                } else {
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact")
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Hello,\n\n")
                }

                try {
                    context.startActivity(Intent.createChooser(emailIntent, "Send Email"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (mURL!!.contains("youtube")) {
                var youtubeId = mURL!!
                youtubeId = youtubeId.getYoutubeId()

                val launchIntent: Intent? =
                    context.packageManager.getLaunchIntentForPackage("com.google.android.youtube")

                val youtubeIntent = Intent(Intent.ACTION_VIEW)
                if (launchIntent != null) { //Open in YouTube app
                    youtubeIntent.data = Uri.parse("vnd.youtube://${youtubeId}")
                } else {//Open with the default handler for the URL
                    youtubeIntent.data = uri
                }
                context.startActivity(youtubeIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * super sets the link colour and underline first, so the two settings below must come after it
     * or they would be overwritten.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Opaque white is also -1 as an Int, so passing it keeps the link colour too.
        if (mColour != -1) {
            ds.color = mColour
        }
        ds.isUnderlineText = false
    }

    private fun String.getYoutubeId(): String {
        // isHierarchical guards getQueryParameter, which throws for opaque URIs; a missing or
        // empty v falls through to the "=" split.
        Uri.parse(this).takeIf { it.isHierarchical }?.getQueryParameter("v")?.takeIf { it.isNotEmpty() }?.let { return it }
        // Trailing empty pieces are dropped before the last one is taken, so "watch?x=abc=" splits
        // to "watch?x" and "abc" and returns "abc".
        return split("=").dropLastWhile {
            it.isEmpty()
        }.toTypedArray()[split("=").dropLastWhile { it.isEmpty() }.toTypedArray().size - 1]
    }
}
