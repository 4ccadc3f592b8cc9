/*
 * Draws a text-only article card: optional labels, a bold title and a row of action buttons, with
 * a full-width divider underneath. The Card supplies everything shown, and SectionFrontViewModel
 * handles the card's actions. The view model gives the bookmark state when the row is composed and
 * receives share and audio requests from the button callbacks. Audio playback also needs the
 * Android context, which is captured during composition and held by the audio callback.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.HeadingTitleText
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.viewmodel.SectionFrontViewModel

@Composable
fun ArticleTextOnlyCard(card: Card, sectionFrontViewModel: SectionFrontViewModel) {
    Box(
        modifier = Modifier
            .background(ExtendedTheme.colors.screenBackgroundColor)
    ){
        // The outer Column stacks the padded content and the unpadded divider, so the padding
        // applies to the content only.
        Column(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dimensionResource(R.dimen.side_padding_16_dp))
                    .background(ExtendedTheme.colors.screenBackgroundColor)
            ) {
                // isNullOrEmpty treats a null list and an empty list the same, so in both cases no
                // label composable is drawn.
                if (!card.labels.isNullOrEmpty()) {
                    ArticleCardMultiLabelsText(card.labels)
                }
                // A missing title or missing title text gives an empty string here, while font and
                // color are passed on as they are, which may be null.
                HeadingTitleText(
                    card.title?.text ?: "",
                    fontSize = 20.sp,
                    fontWeight = FontWeight.ExtraBold,
                    lineHeight = 22.sp,
                    font = card.title?.font,
                    mode = card.title?.color
                )

                VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))

                // A CompositionLocal can only be read in composable code, so the context is read
                // here and the plain audio lambda below uses this captured value.
                val context = LocalContext.current
                Row(
                    modifier = Modifier
                        .padding(top = dimensionResource(id = R.dimen.spacer_dp_4))
                    ,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The bookmark state is read from the view model when this row is composed and
                    // is passed to ActionButtonArea as a plain value.
                    val isFavourite = sectionFrontViewModel.isBookmarked(card)
                    ActionButtonArea(
                        card = card,
                        isBookmarked = isFavourite,
                        bookmarkedPressed = {},
                        sharedPressed = {
                            sectionFrontViewModel.shareItem(card)
                        },
                        audioPressed = { audioFeedUrl, eTag ->
                            sectionFrontViewModel.playAudio(context, audioFeedUrl, eTag)
                        },
                    )
                }
            }

            // The divider is outside the padded inner Column, so it spans the full card width
            // while the text above stays inset.
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(R.dimen.spacer_dp_8)),
                thickness = dimensionResource(id = R.dimen.dp_2),
                color = LocalExtendedColors.current.dividerColour
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewArticleTextOnlyCard() {
    val card = Card()
}
