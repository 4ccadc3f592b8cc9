/*
 * Fills an HTML template's placeholders with one article's data, then caches the finished page.
 * The template arrives through onSuccess, and each substitution is written back into the shared
 * Ref holder, which carries the working text from step to step. The final text is stored in
 * viewModel.htmlCache under currentPage.
 */
package com.sollario.peltato.viewmodel

import android.content.Context
import android.text.TextUtils
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.newsdayv6.models.ReaderArticleModel
import com.sollario.peltato.reader.ReaderListeners
import kotlin.jvm.internal.Ref

/**
 * Receives the HTML template read from disk and fills in its placeholders.
 *
 * Inserts the story window ad unit, share link, subscriber type, PPID, article content,
 * newsboxes and review box, then stores the result in the view model's HTML cache
 * under the current page.
 */
internal class FormatHtmlInternalListener(
    private val html: Ref.ObjectRef<String>,
    private val article: ReaderArticleModel,
    private val context: Context,
    private val isTablet: Boolean,
    private val viewModel: ArticleViewerViewModel,
    private val currentPage: Int
) : ReaderListeners.DiskAccessListener {

    override fun onSuccess(element: String) {
        html.element = element!!

        val content = article.content
        val storywindowAdBasename = context.getString(R.string.ad_unit_id_storywindow)
        // The {DEVICE} token becomes "androidtab" on tablets and "android" otherwise, and both MPU
        // slots receive the same unit id.
        val storywindowAdUnitId = storywindowAdBasename.replace("{DEVICE}", if (isTablet) "androidtab" else "android")

        html.element = html.element.replace("{{{MPU1ADUNITID}}}", storywindowAdUnitId)
        html.element = html.element.replace("{{{MPU2ADUNITID}}}", storywindowAdUnitId)

        // A null or empty shareLink leaves {{page_url}} unreplaced in the HTML.
        if(!TextUtils.isEmpty(article.shareLink)) {
            html.element = html.element.replace("{{page_url}}", article.shareLink!!)
        }

        val isLoggedIn = UserProfile.isLoggedIn()

        val subscriberType = if(isLoggedIn) "subscriber" else "nonsubscriber"
        html.element = html.element.replace("{{sub_type}}", subscriberType)
        // The PPID is inserted only for logged-in users with a non-null PPID; otherwise {{ppid}}
        // stays as written.
        if(isLoggedIn) {
            UserProfile.getPPID(context)?.let { ppid ->
                html.element = html.element.replace("{{ppid}}", ppid)
            }
        }

        html.element = html.element.replace("{content}", content)

        var newsboxAppend = ""
        // Newsboxes are joined with no separator, so ["<a/>","<b/>"] gives "<a/><b/>".
        article.newsboxes?.let {
            for (newsbox in it) {
                newsboxAppend += newsbox
            }
        }
        html.element = if(newsboxAppend.isNotEmpty()) {
            html.element.replace("{NEWSBOX}", newsboxAppend)
        }
        else {
            // With no newsbox content, the whole wrapper div is removed, but only when the
            // template contains exactly this markup.
            html.element.replace("<div class=\"reviewBox\">{NEWSBOX}</div>", "");
        }

        val reviewBox = article.reviewbox ?: ""
        html.element = if(reviewBox.isNotEmpty()) {
            html.element.replace("{REVIEWBOX}", reviewBox)
        }
        else {
            html.element.replace("<div class=\"reviewBox\">{REVIEWBOX}</div>", "");
        }

        // The entry is keyed by page, so a later call for the same page overwrites it.
        viewModel.htmlCache[currentPage] = html.element
    }
}
