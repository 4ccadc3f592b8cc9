/*
 * Renders one section-front card as a vertical stack: an optional media image with an optional
 * duration badge, then labels, title, summary, action buttons and an optional list of related
 * headlines. Clicks on the image go through a local router that sends video actions to
 * onVideoClicked and everything else to cardPress. The text area always calls cardPress. Bookmark,
 * share and audio actions are forwarded to SectionFrontViewModel.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.Article
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.hasImage
import com.sollario.peltato.ui.composables.VideoTimer
import com.sollario.peltato.ui.composables.components.LandscapeMediaItemHolder
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.composables.components.HeadingTitleText
import com.sollario.peltato.ui.composables.components.SummaryText
import com.sollario.peltato.ui.composables.components.HeadLine2
import com.sollario.peltato.ui.composables.components.HeadLine3
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.peltato.viewmodel.SectionFrontViewModel

import kotlinx.coroutines.launch

/**
 * Composable function that displays an article in a card that starts with a media thumbnail.
 * @param card the [Card] data object for the card.
 * @param onArticleClick callback for when one of the related articles is clicked.
 */
@Composable
fun ArticleTopMediaCard(
    sectionFrontViewModel: SectionFrontViewModel,
    card: Card,
    onArticleClick: (Article) -> Unit = {},
    onVideoClicked: (url: String) -> Unit,
    index: Int,
    cardPress: (Int, Card) -> Unit
) {
    // Resolved once per composition from the selected theme and the system setting; it is used
    // only to pick the border colour of a boxed card.
    val isDarkMode = Utils.isDarkMode(ExtendedTheme.selectedTheme, isSystemInDarkTheme())

    // Modifier order matters here: the background is applied before the padding, so the screen
    // colour also fills the margin, while the border is drawn around the inset area. A missing
    // borderWidth falls back to 2 dp, and a null colour from toColor falls back to the theme
    // divider colour.
    Column(
        modifier = Modifier
            .background(ExtendedTheme.colors.screenBackgroundColor)
            .then(
                if (card.boxStyle != null){
                    Modifier
                        .padding(
                            dimensionResource(R.dimen.spacer_dp_16)
                        )
                        .border(
                            width = (card.boxStyle.borderWidth ?: 2).dp,
                            color = card.boxStyle.borderColor.toColor(isDarkMode) ?: ExtendedTheme.colors.dividerColour
                        )
                }else{
                    // Without a boxStyle the card gets no outer padding and no border.
                    Modifier
                }
            )
    ) {
        // This router is used only by the image area. An action type of "video" or "videoWeblink"
        // calls onVideoClicked with card.eTag converted to a string; any other type, or a null
        // action, falls through to cardPress.
        val onCardClick = {
            when (card.action?.type) {
                "video",
                "videoWeblink" -> onVideoClicked(card.eTag.toString())
                else -> {
                    // For example, an action type of "article" reaches this branch with the card's
                    // list index.
                    cardPress(index, card)
                }
            }
        }

        // This column emits nothing at all when the card has no image.
        Column {
            // Card Image
            if (card.hasImage()) {
                // When the card is boxed, top and horizontal padding keep the image inside the
                // border. No bottom padding is added because the text column's own padding
                // follows.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(
                            top = if (card.boxStyle != null) dimensionResource(R.dimen.side_padding_16_dp) else 0.dp
                        )
                        .padding(
                            horizontal = if (card.boxStyle != null) dimensionResource(R.dimen.side_padding_16_dp) else 0.dp
                        )
                        .clickableSingle {
                            onCardClick()
                        }
                ) {

                    // The holder's player callback goes straight to onVideoClicked with whatever
                    // string it supplies, bypassing the action-type routing above.
                    LandscapeMediaItemHolder(
                        card = card,
                        playerPressed = { onVideoClicked(it) },
                    )

                    //Show timer if video
                    val videoDuration =  card.video?.formattedDuration
                    // Both conditions must hold. For example, displayDuration true with a null
                    // video gives a null videoDuration, so no badge is drawn.
                    if (card.displayDuration &&
                        !videoDuration.isNullOrEmpty())
                    {
                        // The badge is pinned to the bottom-end corner of the image with a 6 dp
                        // margin, on 60% black, with 6 dp horizontal and 4 dp vertical inner
                        // padding.
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(end = 6.dp, bottom = 6.dp)
                                .background(
                                    color = Color.Black.copy(alpha = 0.6f)
                                )
                                .padding(start = 6.dp, top = 4.dp, end = 6.dp, bottom = 4.dp)
                        )
                        {
                            VideoTimer(videoDuration, 0, Modifier)
                        }
                    }
                }
            }
        }

        // The text column is always rendered, and a tap on it always calls cardPress, even for
        // video cards whose image tap would call onVideoClicked.
        Column(
            modifier = Modifier
                .padding(
                    dimensionResource(R.dimen.side_padding_16_dp)
                )
                .clickableSingle { cardPress(index, card) }
        ) {
            // Labels are skipped when the list is null or empty.
            if (!card.labels.isNullOrEmpty()) {
                ArticleCardMultiLabelsText(
                    list = card.labels
                )
            }

            // Card Title
            if (!card.title?.text.isNullOrEmpty()) {
                // The size, weight and line height are fixed, while font and colour mode come from
                // the card title. The 8 dp spacer sits inside this branch, so a card with no title
                // gets no gap.
                HeadingTitleText(
                    text = card.title?.text.orEmpty(),
                    fontSize = 28.sp,
                    fontWeight = FontWeight.ExtraBold,
                    lineHeight = 30.sp,
                    font = card.title?.font,
                    mode = card.title?.color,
                )

                VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
            }

            // Card Summary
            if (!card.summary?.text.isNullOrEmpty()) {
                // An empty or missing summary renders nothing.
                SummaryText(
                    text = card.summary?.text ?: "",
                    font = card.summary?.font,
                    mode = card.summary?.color,
                )
            }

            // Actions
            val coroutineScope = rememberCoroutineScope()
            // The context is read here during composition because the audio callback runs later,
            // outside composition, where LocalContext cannot be read.
            val context = LocalContext.current
            // The action row is shown on every card. isBookmarked is evaluated during composition.
            // The bookmark call runs in the remembered scope, so it is cancelled if the card
            // leaves composition.
            ActionButtonArea(
                isBookmarked = sectionFrontViewModel.isBookmarked(card),
                card = card,
                bookmarkedPressed = { coroutineScope.launch {
                    sectionFrontViewModel.bookmarkItem(
                        card = card
                    )
                } },
                sharedPressed = { sectionFrontViewModel.shareItem(card)},
                audioPressed = { audioFeedUrl, eTag ->
                    sectionFrontViewModel.playAudio(
                        context = context,
                        audioFeedUrl = audioFeedUrl,
                        eTag = eTag,
                    )
                },
            )

            // More From
            card.more?.let { more ->
                VerticalSpacer(dimensionResource(R.dimen.spacer_dp_24))

                // A missing label text becomes empty and hides the heading. The 24 dp spacer above
                // is still added whenever more is non-null.
                val headliner2Text = more.label?.text ?: ""
                if(headliner2Text.isNotEmpty()){
                    HeadLine2(
                        text = headliner2Text,
                        color = ExtendedTheme.colors.highlightedColour,
                        font = more.label?.font,
                        mode = more.label?.color,
                    )
                }

                // A null articles list renders nothing. A null entry still renders an empty
                // headline plus its spacer.
                more.articles.orEmpty().forEach { childArticle ->
                    childArticle.let {
                        HeadLine3(
                            text = childArticle?.title?.text ?: "",
                            fontSize = 18.sp,
                            modifier = Modifier
                                .clickableSingle {
                                    // Only a non-null child reaches onArticleClick, so tapping a
                                    // null entry does nothing.
                                    childArticle?.let { onArticleClick(it) }
                                },
                            font = childArticle?.title?.font,
                            mode = childArticle?.title?.color,
                            onTextLayout = {},
                        )

                        // A 4 dp gap follows every headline, including the last one.
                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacer_dp_4)))
                    }
                }
            }
        }
    }
}

/**
 * Preview Template for [ArticleTopMediaCard] composable function.
 */
@Preview
@Composable
private fun PreviewArticleTopMediaCard() {
}
