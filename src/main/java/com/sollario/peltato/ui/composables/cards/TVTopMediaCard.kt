/*
 * Renders a TV front's top media card in Compose: a 16:9 media area on top, then a gradient panel
 * with the title slot, an optional summary block and a row of action buttons. On first composition
 * it asks the SectionFrontViewModel to load the "TV_FRONT" section data, and the video's analytics
 * model prefers those loaded values over the card's own. The media area shows CardVideoWrapper
 * when the card has a video id and an eTag, and a small spinner when it has no video id. Watch-now
 * and full-screen taps report the card's eTag through onWatchNowClicked, while link-style buttons
 * hand the card and its Action to handledActionButtonLinkPressed.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.getImagePath
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.brightcove.CardVideoWrapper
import com.sollario.peltato.ui.composables.components.CustomButton
import com.sollario.peltato.ui.composables.components.HighlightedText
import com.sollario.peltato.ui.composables.components.HorizontalSpacer
import com.sollario.peltato.ui.composables.components.SummaryText
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * Draws one card and reports taps through two callbacks. The three text parameters have English
 * defaults, and highlitedText is shown in upper case above the summary. onWatchNowClicked receives
 * the card's eTag as a string, both from the video's full-screen button and from an ARTICLE_VIDEO
 * action button.
 */
@Composable
fun TVTopMediaCard(sectionFrontViewModel: SectionFrontViewModel,
                   card: Card,
                   highlitedText: String = "Also in this update:",
                   watchNowText: String = "WATCH NOW",
                   moreInfoText: String = "MORE INFO",
                   onWatchNowClicked: (String) -> Unit,
                   handledActionButtonLinkPressed: (Card, Action) -> Unit) {
    // Remembered across recompositions and passed to CardVideoWrapper as the MutableState object
    // itself, so the wrapper works on this same instance rather than a copy of its value.
    val isFullScreenVideo = remember { mutableStateOf(false) }
    // Colour stops for the panel below the image: containerColor at the top (0.0) blends into
    // screenBackgroundColor at the bottom (1.0). They are spread into Brush.verticalGradient
    // further down.
    val colorStops = arrayOf(
        0.0f to ExtendedTheme.colors.containerColor,
        1.0f to ExtendedTheme.colors.screenBackgroundColor
    )

    // Keyed on Unit, so the load runs once when the card enters composition and is not repeated on
    // recomposition. The loaded sectionPageData feeds the analytics fields built for
    // CardVideoWrapper.
    LaunchedEffect(Unit) {
        sectionFrontViewModel.getSectionPageData("TV_FRONT")
    }

    // The enter transition fades in over 500 ms while sliding up from half the content's height.
    // The exit transition fades out over 300 ms while sliding down by half its height.
    AnimatedVisibility(
        visible = true,
        enter = fadeIn(
            animationSpec = tween(
                durationMillis = 500
            )
        ) + slideInVertically(initialOffsetY = { it / 2 }),
        exit = fadeOut(
            animationSpec = tween(
                durationMillis = 300
            )
        ) + slideOutVertically(targetOffsetY = { it / 2 }),

    )
    {
        // Outer column: the media box comes first, and the text and buttons panel sits under it
        // with a 16 dp side-padding resource at the bottom.
        Column(
            modifier = Modifier.padding(bottom = dimensionResource(R.dimen.side_padding_16_dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(contentAlignment = Alignment.TopStart) {
                // Keyed on the card's image path, so a change of path cross-fades the old 16:9 box
                // into the new one.
                Crossfade(
                    targetState = card.getImagePath(),
                    label = "imageTransition"
                ) { imageUrl ->
                    Box(
                        modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f),
                        contentAlignment = Alignment.Center
                    ) {
                        // A null or empty video id shows the spinner instead of any media. If the
                        // id is present but eTag is null, the 16:9 box stays empty.
                        if (!card.brightCoveVideoId.isNullOrEmpty()) {
                            // The eTag becomes the id sent to onWatchNowClicked when the player's
                            // full-screen control is used.
                            card.eTag?.let { id ->
                                // Wrapper for card media (either video or image)
                                Box(
                                    modifier = Modifier,
                                    contentAlignment = Alignment.TopStart
                                ) {

                                    // The analytics model takes its content type, levels and id from
                                    // the loaded section page data, and falls back to the card's
                                    // own values while that data is null.
                                    CardVideoWrapper(
                                        card = card,
                                        isVideoFullScreen = isFullScreenVideo,
                                        videoId = card.brightCoveVideoId,
                                        videoUrl = card.image?.animation,
                                        imageUrl = card.getImagePath(),
                                        model = card.omnitureModel?.copy(
                                            contenttype = sectionFrontViewModel.sectionPageData?.contenttype ?: card.omnitureModel?.contenttype,
                                            contentlevel1 = sectionFrontViewModel.sectionPageData?.contentlevel1 ?: card.omnitureModel?.contentlevel1,
                                            contentlevel2 = sectionFrontViewModel.sectionPageData?.contentlevel2 ?: card.omnitureModel?.contentlevel2,
                                            contentid = sectionFrontViewModel.sectionPageData?.contentid ?: card.omnitureModel?.contentid,
                                        ),
                                        headline = card.video?.let {
                                            // The headline is the formatted duration only when the
                                            // video asks for it to be shown. It is null when
                                            // displayDuration is false or when the card has no
                                            // video object.
                                            if (it.displayDuration) {
                                                it.formattedDuration
                                            } else null
                                        },
                                        isFullScreen = false,
                                        showDownloadButton = true,
                                        onFullScreenClicked = { onWatchNowClicked(id) }
                                        )
                                }
                            }
                        } else {
                            // A 20 dp white ring with a 3 dp stroke, centred in the 16:9 box while
                            // there is no video id.
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .size(20.dp)
                                    .align(Alignment.Center),
                                color = Color.White,
                                strokeWidth = 3.dp,
                                strokeCap = StrokeCap.Butt,
                            )
                        }
                    }
                }
            }
            // Content below image
            Column(
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(
                            colorStops = *colorStops
                        )
                    )
                    .padding(
                        start = dimensionResource(R.dimen.side_padding_16_dp),
                        end = dimensionResource(R.dimen.side_padding_16_dp),
                        top = dimensionResource(R.dimen.side_padding_8_dp),
                        bottom = 0.dp
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Title
                card.title?.text.let {
                    // Animates changes of the title text: the new text slides up from half its
                    // height and fades in, while the old text slides down and fades out.
                    AnimatedContent(it, label = "titleAnimation", transitionSpec = {
                        slideInVertically(initialOffsetY = { it / 2 }) + fadeIn(initialAlpha = 0f
                        ) togetherWith slideOutVertically(
                            targetOffsetY = { it / 2 }
                        ) + fadeOut(targetAlpha = 0f)
                    }) { targetText ->

                    }
                }
                // 8 dp gap between the title slot and the summary block, or the buttons when there
                // is no summary.
                VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
                // Also in this update:
                // Show the description only if the feed has a summary
                if (!card.summary?.text.isNullOrEmpty()) {
                    // The label is passed through Utils.toUpperCaseCustom, so the default "Also in
                    // this update:" appears in capitals. The trailing lambda is empty.
                    HighlightedText(
                        Utils.toUpperCaseCustom(highlitedText),
                        fontSize = 14.sp
                    ) {}

                    // Summary
                    VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
                    // Font and colour mode come from the summary itself, so the feed controls how
                    // it is styled.
                    SummaryText(
                        text = card.summary?.text ?: "",
                        font = card.summary?.font,
                        mode = card.summary?.color
                    )
                    // Gap before the button row. Like the label and summary, it is skipped when
                    // the summary is missing or empty.
                    VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
                }

                // Buttons are laid out left to right in feed order, each 96 dp wide and 31 dp
                // high, with an 8 dp spacer after each one, the last included.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Computed once for the whole row from the selected theme and the system dark
                    // setting. formatColor then combines it with the theme colour and the button's
                    // own colour for both text and background.
                    val isDarkMode = Utils.isDarkMode(ExtendedTheme.selectedTheme, isSystemInDarkTheme())
                    // Action buttons
                    card.actionButtons?.forEach {
                        // Null entries in actionButtons produce neither a button nor a spacer.
                        if (it != null) {
                            CustomButton(modifier = Modifier.width(96.dp),
                                buttonText = it.title ?: "",
                                textColor = Utils.formatColor(LocalExtendedColors.current.titleColour, isDarkMode, it.textColor),
                                height = 31.dp,
                                containerColor = Utils.formatColor(LocalExtendedColors.current.simpleTextColourInverse, isDarkMode, it.backgroundColor),
                                textFontSize = 12.sp,
                                fontWeight = FontWeight(900),
                                contentPadding = PaddingValues(0.dp),
                                textModifier = Modifier.fillMaxWidth(),
                                onClick = {
                                    when (it.action?.type) {
                                        "view", "videoArticle", "url" -> {
                                            // This branch is reached only when action?.type
                                            // matched one of these strings, which means action was
                                            // non-null here. Any type not listed in this when
                                            // makes the click do nothing.
                                            it.action!!.let { action ->
                                                handledActionButtonLinkPressed.invoke(card, action)
                                            }
                                        }
                                        // Uses CardType.ARTICLE_VIDEO.value as the type string.
                                        // String interpolation turns a null eTag into the text
                                        // "null" before it is passed to onWatchNowClicked.
                                        CardType.ARTICLE_VIDEO.value -> {
                                            onWatchNowClicked("${card.eTag}")
                                        }
                                    }
                                })
                            // Spacer between buttons. Because it follows every button, the row
                            // also ends with 8 dp after the last one.
                            HorizontalSpacer(dimensionResource(R.dimen.spacer_dp_8))
                        }
                    }
                }
                // 16 dp under the buttons inside the gradient panel, before the outer column's
                // bottom padding.
                VerticalSpacer(16.dp)
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewTVTopMediaCard(modifier: Modifier = Modifier) {
        Card()

   }
