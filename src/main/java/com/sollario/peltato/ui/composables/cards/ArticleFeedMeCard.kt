/*
 * Draws one feed card from a Card model: a thin colored strip, an optional landscape media holder,
 * then a black panel with the headline and an action row. Visible content comes only from the
 * card, while the view model supplies bookmark state and handles sharing and audio playback. Video
 * taps are passed back to the caller through onVideoClicked.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.getReadTime
import com.sollario.peltato.datalayer.model.sectionfront.hasImage
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.HeadLine
import com.sollario.peltato.ui.composables.components.LandscapeMediaItemHolder
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.viewmodel.SectionFrontViewModel

@Composable
fun ArticleFeedMeCard(
    sectionFrontViewModel: SectionFrontViewModel,
    card: Card,
    onVideoClicked: (id: String) -> Unit,
) {
    // The context is read here, during composition, because the audio lambda below runs later as a
    // click callback, where composition locals cannot be read.
    val context= LocalContext.current
    Column(modifier = Modifier.fillMaxWidth()) {
        // With no children, the strip's height comes only from its top padding, and because the
        // background is set before the padding, the color fills that padded area.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(LocalExtendedColors.current.trendingIconBackgroundColor)
                .padding(
                    start = dimensionResource(R.dimen.side_padding_16_dp),
                    top = dimensionResource(R.dimen.dp_4),
                    end = dimensionResource(R.dimen.side_padding_16_dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {

        }
        Column(modifier = Modifier
            .background(ExtendedTheme.colors.screenBackgroundColor)
           ) {
            // Cards without an image skip the media holder, so the black panel sits right under
            // the strip.
            if (card.hasImage()) {
                LandscapeMediaItemHolder(
                    card = card,
                    playerPressed = onVideoClicked
                )
            }
            // The panel is always black, which is why the headline below uses the always-light
            // text color instead of a theme-dependent one.
            Column(modifier = Modifier
                .fillMaxWidth()
                .background(Color.Black)
                .padding(
                    horizontal = dimensionResource(R.dimen.dp_16),
                    vertical = dimensionResource(R.dimen.side_padding_16_dp)
                )
            ) {
                val headline = card.title
                // A null title, null text or empty string all draw no headline.
                headline?.text?.let { headlineValue ->
                    if (headlineValue.isNotEmpty()) {
                        HeadLine(
                            text = headlineValue,
                            color = ExtendedTheme.colors.textAlwaysLight,
                            font = headline?.font,
                            mode = headline?.color
                        )
                    }
                }
                // The row appears when there is at least one action icon or a non-empty read time,
                // so a card with neither shows no action row at all.
                if (!card.actionIcons.isNullOrEmpty() || card.getReadTime().isNotEmpty()){
                    ActionButtonArea(
                        card=card,
                        modifier= Modifier.padding(start = 0.dp),
                        isBookmarked = sectionFrontViewModel.isBookmarked(card),
                        bookmarkedPressed={},
                        sharedPressed={sectionFrontViewModel.shareItem(card)},
                        audioPressed={audioFeedUrl,eTag->
                            sectionFrontViewModel.playAudio(context, audioFeedUrl, eTag)
                        })
                }
            }
        }
    }
}

//region PREVIEW
@Composable
@Preview(showBackground = true)
private fun PreviewArticleFeedMeCard() {
    Card()
}
//endregion
