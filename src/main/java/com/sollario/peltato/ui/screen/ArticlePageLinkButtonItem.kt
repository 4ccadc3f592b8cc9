/*
 * Renders the call-to-action button below an article page and routes its click to one of two
 * paths. The card is treated as a playable video only when its content type is the article-video
 * type and neither its first read-article action nor its placeholder card is marked
 * "videoWeblink". Video cards get a play icon and post a full-screen player event on
 * ActionEventBus carrying the card at index page from the view model's current UI state. All other
 * cards get a link icon and pass a URL to onLinkClicked.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.model.RelatedVideo
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.article.ArticleViewerVideoData
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.ui.composables.components.CustomImageButton
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.viewmodel.ArticleViewerViewModel
import kotlin.jvm.internal.Ref

/**
 * Lazy list item with the "watch now" / "view link" button of an article page.
 */
internal class ArticlePageLinkButtonItem(
    private val isTablet: Boolean,
    private val layout: ArticleLayout,
    private val relatedVideo: Ref.ObjectRef<RelatedVideo?>,
    private val model: ArticleViewerViewModel,
    private val page: Int,
    private val onLinkClicked: (String) -> Unit
) {
    /**
     * Declared on LazyItemScope so it can only be called from inside a lazy list item block.
     */
    @Composable
    fun LazyItemScope.Content() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // On tablets the button spans half the item width. Both branches use the same 12 dp
            // start, end and bottom padding and no top padding.
            val buttonModifier = if (isTablet) {
                Modifier
                    .fillMaxWidth(0.5f)
                    .padding(
                        start = dimensionResource(id = R.dimen.dp_12),
                        top = 0.dp,
                        end = dimensionResource(id = R.dimen.dp_12),
                        bottom = dimensionResource(id = R.dimen.dp_12)
                    )
            } else {
                Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimensionResource(id = R.dimen.dp_12),
                        top = 0.dp,
                        end = dimensionResource(id = R.dimen.dp_12),
                        bottom = dimensionResource(id = R.dimen.dp_12)
                    )
            }
            VerticalSpacer(dimensionResource(id = R.dimen.dp_20))
            // Example: contentType equals the ARTICLE_VIDEO value but
            // placeholderArticleCard.cardContentType is "videoWeblink", so this is false and the
            // button shows "VIEW LINK". The same flag also picks the icon, the icon size, the text
            // padding and the trailing spacer.
            val isArticleVideoCard = (layout.content?.contentType == CardType.ARTICLE_VIDEO.value &&
                    layout.content?.readArticle?.firstOrNull()?.action?.type != "videoWeblink" && layout.content?.placeholderArticleCard?.cardContentType != "videoWeblink")
            CustomImageButton(
                modifier = buttonModifier,
                buttonText = if (isArticleVideoCard) "WATCH NOW" else "VIEW LINK",
                containerColor = ExtendedTheme.colors.peltaToBlue,
                height = dimensionResource(id = R.dimen.button_height_large_dp_50),
                textColor = ExtendedTheme.colors.toolbarTextColour,
                textFontSize = 18.sp,
                cornerRadius = 0.dp,
                fontWeight = FontWeight(900),
                contentPadding = PaddingValues(0.dp),
                textModifier = Modifier
                    .wrapContentWidth()
                    .padding(
                        start = if (isArticleVideoCard) 0.dp else dimensionResource(
                            id = R.dimen.dp_2
                        )
                    ),
                icon = if (isArticleVideoCard) painterResource(id = R.drawable.ic_play_arrow) else painterResource(
                    id = R.drawable.icon_view_link
                ),
                iconSize = dimensionResource(id = if (isArticleVideoCard) R.dimen.dp_28 else R.dimen.dp_20),
                onClick = {
                    if (isArticleVideoCard) {
                        // The asset id falls back to an empty string, so the event is still sent
                        // when the content has no asset id.
                        val videoAssetId = layout.content?.brightCoveAssetId.orEmpty()
                        // The Ref is read when the button is clicked, not when it is composed, so
                        // the headline comes from whatever related video the Ref holds at that
                        // moment.
                        val videoHeadline = relatedVideo.element?.headline.orEmpty()
                        val videoData = ArticleViewerVideoData(
                            videoId = videoAssetId,
                            videoTitle = videoHeadline
                        )
                        // getOrNull returns null when page is outside the card list. The eTag then
                        // becomes empty and videoCardData is sent as null.
                        val videoCard =
                            model.articleContentUiState.value.cards.getOrNull(page)
                        val eTag = videoCard?.eTag.orEmpty()
                        val playVideoAction = Action(
                            content = eTag,
                            feedUrl = "",
                            type = "articleVideoPlayerFullScreen"
                        )
                        val videoActionParams =
                            mutableMapOf<String, Any?>(
                                "action" to playVideoAction,
                                "videoData" to videoData,
                                "videoCardData" to videoCard
                            )
                        // The event name is the same string as the action type built above.
                        ActionEventBus.sendActionEvent(ActionEvent("articleVideoPlayerFullScreen", videoActionParams))
                    } else {
                        // A card whose placeholder is "videoWeblink" never counts as a video card,
                        // so it always reaches this branch and opens the placeholder's contentUrl
                        // instead of shareLink.
                        val linkToNavigate = if (layout.content?.placeholderArticleCard?.cardContentType == "videoWeblink") {
                            layout.content?.placeholderArticleCard?.contentUrl
                        } else {
                            layout.content?.shareLink
                        }
                        // When the chosen URL is null the click does nothing. An empty string is
                        // still passed on.
                        linkToNavigate?.let { onLinkClicked(it) }
                    }
                },
            )
            // The extra 8 dp gap below the button appears only for video cards.
            if (isArticleVideoCard) {
                VerticalSpacer(dimensionResource(id = R.dimen.dp_8))
            }
        }
    }
}
