/*
 * Draws a fixed-width card for one section-front video: a 16:9 thumbnail with a duration badge,
 * the title, then a row of two buttons. The thumbnail, the title and the watch button each pass
 * the card's eTag as a string to onVideoClicked, so the caller decides what opening a video means.
 * Each time the title is laid out, its line count goes out through layoutComplete.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.CustomButton
import com.sollario.peltato.ui.composables.components.HorizontalSpacer
import com.sollario.peltato.ui.composables.components.SectionFrontImage
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.composables.components.VideoDurationDisplay
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * The default button labels apply only when the caller passes no text. The card reads its image,
 * duration, title and eTag from card.
 */
@Composable
fun TVTopMediaSmallCard(
    sectionFrontViewModel: SectionFrontViewModel,
    modifier: Modifier,
    card: Card,
    watchNowText: String = "WATCH NOW",
    moreInfoText: String = "MORE INFO",
    layoutComplete: (Int) -> Unit,
    onVideoClicked: (String) -> Unit,
) {
    // Fixes the card at 225dp wide, so the title wraps inside that width and the button row has to
    // fit in it too.
    Column(
        modifier = modifier
            .padding(horizontal = 0.dp, vertical = 0.dp)
            .width(225.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
            // The height comes from a dimension resource, and aspectRatio sets the width from it
            // as height × 16/9. For example, a 90dp height gives a 160dp wide thumbnail.
            Box(
                modifier = Modifier
                    .height(dimensionResource(R.dimen.dp_128))
                    .aspectRatio(16f / 9f)
                    .background(Color.Transparent)
                    .clickable(onClick = {
                        onVideoClicked(card.eTag.toString())
                    }),
                contentAlignment = Alignment.Center,
            ) {
                // Fills and crops into the 16:9 box. The grey background shows wherever the image
                // does not cover the box.
                SectionFrontImage(
                    card = card,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(ExtendedTheme.colors.peltaToLightGrey),
                    contentDescription = "",
                    contentScale = ContentScale.Crop
                )

                // Becomes null when the card has no video, the video has no duration, or the
                // duration is empty, so VideoDurationDisplay gets null rather than an empty string
                // in any of these cases.
                val formattedDuration = card.video?.formattedDuration?.takeIf { it.isNotEmpty() }
                // Pins the badge to the thumbnail's bottom-right corner, 8dp in from the right and
                // bottom edges, on black at 60% opacity so it reads over any image.
                Box(
                    modifier = Modifier
                        .padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 8.dp)
                        .background(color = Color.Black.copy(alpha = 0.6f))
                        .align(Alignment.BottomEnd),
                    contentAlignment = Alignment.TopStart
                ) {
                    VideoDurationDisplay(formattedDuration)
                }
            }
            VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
        }

        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A missing title is drawn as empty text. The 12dp padding sits inside the clickable
            // area, so taps just above or below the text still open the video. The title is not
            // clipped, so a long one wraps onto as many lines as it needs. onTextLayout runs on
            // every text layout, so layoutComplete can be called more than once with the same
            // count.
            Text(
                text = card.title?.text ?: "",
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = { onVideoClicked(card.eTag.toString()) })
                    .padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 12.dp),
                color = LocalExtendedColors.current.titleColour,
                fontSize = 20.sp,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = latoFamily,
                lineHeight = 20.sp,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Visible,
                onTextLayout = { textLayoutResult ->
                    layoutComplete(textLayoutResult.lineCount)
                }
            )
            // When this column has spare height, the spacer takes it and pushes the button row
            // down, away from the title.
            Spacer(Modifier.weight(1f))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Two 96dp buttons plus the spacer between them must fit in the 225dp card width.
                // The watch button opens the video the same way the thumbnail and title do.
                CustomButton(
                    modifier = Modifier.width(width = 96.dp),
                    buttonText = watchNowText,
                    containerColor = LocalExtendedColors.current.tvMediaCardButtonColor,
                    height = 31.dp,
                    textColor = Color.White,
                    textFontSize = 12.sp,
                    fontWeight = FontWeight(900),
                    contentPadding = PaddingValues(0.dp),
                    textModifier = Modifier.fillMaxWidth(),
                    onClick = {
                        onVideoClicked(card.eTag.toString())
                    }
                )
                HorizontalSpacer(dimensionResource(R.dimen.spacer_dp_8))
                // Uses the title colour as its fill and the inverse text colour for its label, so
                // it contrasts with the watch button.
                CustomButton(
                    modifier = Modifier.width(width = 96.dp),
                    buttonText = moreInfoText,
                    containerColor = LocalExtendedColors.current.titleColour,
                    height = 31.dp,
                    textColor = LocalExtendedColors.current.simpleTextColourInverse,
                    textFontSize = 12.sp,
                    fontWeight = FontWeight(900),
                    contentPadding = PaddingValues(0.dp),
                    textModifier = Modifier.fillMaxWidth(),
                    onClick = {

                    }
                )
            }
        }
    }
}

@Preview
@Composable
private fun PreviewTVTopMediaSmall() {
}
