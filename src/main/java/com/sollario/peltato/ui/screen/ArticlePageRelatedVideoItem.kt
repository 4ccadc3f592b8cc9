/*
 * Renders a related video at the top of an article as a lazy-list item by feeding
 * ArticleHeaderVideoCard with fields merged from the article layout and the related video held in
 * a shared reference. Kicker, headline, byline, dateline and image come from the layout, while
 * asset id, title and caption come from the related video. Tapping the video does not open a
 * player here; it posts a full-screen action event on ActionEventBus for a listener elsewhere to
 * handle.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.model.RelatedVideo
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.article.ContentBody
import com.sollario.peltato.datalayer.model.article.getOmnitureModel
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.viewmodel.ArticleViewerViewModel

import kotlin.jvm.internal.Ref

internal class ArticlePageRelatedVideoItem (
    private val layout: ArticleLayout,
    private val relatedVideo: Ref.ObjectRef<RelatedVideo>,
    private val card: Card?,
    private val viewModel: ArticleViewerViewModel,
    private val onAudioLearnMoreLinkClicked: (String?) -> Unit
){
    @Composable
    fun invoke(itemScope: LazyItemScope) {
        // Omniture data is the video's model copied with the article's headline, share link and
        // content id, and stays null when the video has none. The player is inline when either the
        // video or the article is flagged vertical, a null flag counting as false. Audio data is
        // copied with the content's access and a tracking model whose share link falls back to the
        // page URL. The click lambda is remembered keyed on layout and card, so it is rebuilt only
        // when either changes.
        ArticleHeaderVideoCard(
            eTag = layout.content?.eTag,
            brightCoveAssetId = relatedVideo.element.brightcoveId,
            headline = relatedVideo.element.headline,
            kicker = layout.content?.labelText,
            videoHeadline = layout.content?.headline,
            caption = relatedVideo.element.caption,
            dateline = layout.content?.lastUpdated,
            imagePath = layout.content?.imagePath,
            videoTitle = relatedVideo.element.title,
            omniture = relatedVideo.element.omnitureModel?.copy(
                articleheadline = layout.content?.headline,
                pageurl = layout.content?.shareLink,
                contentid = layout.content?.pagedata?.contentid
            ),
            onItemClick = onAudioLearnMoreLinkClicked,
            byline = layout.content?.byline,
            inlinePlayer = relatedVideo.element.isVerticalVideo == true || layout.content?.verticalVideo == true,
            showDownload = layout.isAvailableVideoDownloadable(),
            onVideoClick = remember(layout, card) {
                { _: ContentBody ->
                    val map = mutableMapOf<String, Any?>(
                        "action" to Action(
                            layout.content?.eTag,
                            "",
                            "articleVideoPlayerFullScreen"
                        ),
                        "articleLayout" to layout,
                        "videoCardData" to card
                    )
                    // The event name matches the action's third argument. The params map carries
                    // that action plus the layout and card so the handler can build the
                    // full-screen player; the clicked ContentBody is ignored.
                    ActionEventBus.sendActionEvent(
                        ActionEvent(
                            event = "articleVideoPlayerFullScreen",
                            params = map
                        )
                    )
                }
            },
            audioData = layout.content?.audio?.copy(contentAccess = layout.content?.access, pageData = layout.content?.audio?.getOmnitureModel(layout.content?.pagedata)?.copy(shareLink = layout.content?.shareLink
                ?: layout.content?.pagedata?.pageurl)),
            card = card,
            articleViewerViewModel = viewModel,
            ratingsSource = layout.content?.reviewRating,
        )
    }

}
