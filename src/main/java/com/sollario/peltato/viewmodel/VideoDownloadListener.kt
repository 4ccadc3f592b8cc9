package com.sollario.peltato.viewmodel

import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.sollario.downloads.components.BaseError
import com.sollario.peltato.datalayer.model.ArticleContentDetails
import com.sollario.peltato.datalayer.model.ContentData
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.reader.ReaderListeners

/**
 * Listener for article video content download completion.
 *
 * **On success**: dismisses the dialog and, if the result is an [ArticleContentDetails],
 * copies it with the "tag_paper_video" tag (also on its [ContentData]), serializes it to
 * JSON and navigates to the Brightcove fullscreen player with the "ReaderArticle" source.
 *
 * **On failure**: dismisses the dialog only.
 *
 * @param alert Dialog shown while downloading
 * @param navigate Navigation callback to destination
 *
 * @see BrightcoveFullScreenPlayerNavigation Fullscreen video destination
 */
internal class VideoDownloadListener(
    private val alert: AlertDialog,
    private val navigate: (BrightcoveFullScreenPlayerNavigation) -> Unit,
): ReaderListeners.IndividualStuffsDownloadListerner {

    override fun downloadSuccessful(contentData: Any?) {
        // The dialog closes before the type check, so any other result type just closes it without
        // navigating.
        alert.dismiss()

        if(contentData is ArticleContentDetails) {
            // If the article has no content, the copy keeps null content.
            val content = contentData.content?.copy(eTag = "tag_paper_video")
            // The arguments are positional: the second sets the tag to "tag_paper_video", and the
            // rest keep their current values.
            val article = contentData.copy(
                contentData.id, "tag_paper_video", contentData.articleId, content
            )
            val contentString = Gson().toJson(article)
            navigate(BrightcoveFullScreenPlayerNavigation.fromArticleContent(contentString, "ReaderArticle"))
        }
    }

    override fun downloadFailed(
        url: String?,
        error: BaseError?
    ) {
        // The URL and error are ignored, and no navigation happens.
        alert.dismiss()
    }
}
