/*
 * Renders one search result card as a full-width block: a padded column holds the heading, the
 * summary and a wrapping row of tappable chips, one per nested card that has a title, and below it
 * sits a divider. Only chip taps leave the composable, through cardClicked, which gets the nested
 * card and its index.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.ui.unit.times
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.composables.components.HeadingTitleText
import com.sollario.peltato.ui.composables.components.SummaryText
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.clickableSingle

/**
 * The opt-in is needed because FlowRow is marked with ExperimentalLayoutApi.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SearchLinkCard(
    card: Card,
    cardClicked: (Int, Card) -> Unit
) {
    // One spacing value is reused for the gaps between sections and chips, and doubled as the
    // padding inside each chip.
    val spacerDp = dimensionResource(id = R.dimen.spacer_dp_8)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ExtendedTheme.colors.screenBackgroundColor),
    ) {
        // The padding sits on this inner column only, so the divider below still spans the full
        // width of the outer column.
        Column(
            modifier = Modifier
                .padding(
                    horizontal = dimensionResource(id = R.dimen.dp_16),
                    vertical = dimensionResource(id = R.dimen.dp_24)
                )
        ) {
            // A missing title or title text becomes an empty string, while font and color pass
            // through as null.
            HeadingTitleText(
                text = card.title?.text ?: "",
                20.sp,
                fontWeight = FontWeight.ExtraBold,
                22.sp,
                font = card.title?.font,
                mode = card.title?.color
            )
            // Like the heading, a missing summary renders as empty text.
            SummaryText(
                text = card.summary?.text ?: "",
                font = card.summary?.font,
                mode = card.summary?.color
            )
            VerticalSpacer(height = spacerDp)
            // Chips wrap onto new lines when the row is full, with the same gap between them
            // horizontally and vertically.
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(spacerDp),
                verticalArrangement = Arrangement.spacedBy(spacerDp),
            ) {
                // Nested cards with no title text are skipped, but the index still counts them, so
                // cardClicked gets the position in the full nestedCards list. If nestedCards[0]
                // has no title, the first visible chip reports index 1. A null nestedCards list
                // shows no chips.
                card.nestedCards?.forEachIndexed { index, it ->
                    it.title?.text?.let { name ->
                        Box(
                            modifier = Modifier
                                .clip(shape = RoundedCornerShape(dimensionResource(id = R.dimen.rounded_corner_dp_8)))
                                .background(ExtendedTheme.colors.signUpButtonColor)
                                .clickableSingle { cardClicked(index, it) }
                                .padding(2 * spacerDp),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // Align.Center on the text overrides the box's TopStart alignment, and
                            // maxLines = 1 keeps each chip to a single line.
                            Text(
                                text = name,
                                modifier = Modifier.align(Alignment.Center),
                                color = Color.White,
                                fontSize = 20.sp,
                                fontWeight = FontWeight(400),
                                fontFamily = latoFamily,
                                textAlign = TextAlign.Center,
                                lineHeight = 16.sp,
                                maxLines = 1
                            )
                        }
                    }
                }
            }
            VerticalSpacer(height = spacerDp)
        }

        // The divider color is read from LocalExtendedColors, while the backgrounds above use
        // ExtendedTheme.colors.
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = dimensionResource(R.dimen.dp_2),
            color = LocalExtendedColors.current.dividerColour
        )

        VerticalSpacer(height = dimensionResource(id = R.dimen.spacer_dp_2))
    }
}

/**
 * The preview passes a default Card and a callback that does nothing, so taps have no effect here.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewSearchLinkCard() {
    SearchLinkCard(
        card = Card(),
        cardClicked = { _, _ ->  }
    )
}
