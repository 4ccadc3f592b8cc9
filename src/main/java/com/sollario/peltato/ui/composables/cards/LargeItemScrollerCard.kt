/*
 * Renders a card section as a themed column with a header from the card's optional title, a thin
 * full-width divider, then a horizontally scrolling lazy row. The title text falls back to an
 * empty string when the title or its text is null, while font and color are passed to HeadLine2 as
 * nullable values.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.ui.composables.components.HeadLine2
import com.sollario.peltato.ui.theme.ExtendedTheme

/**
 * Only the card's title is read, so other Card fields do not change what is drawn.
 */
@Composable
fun LargeItemScrollerCard(card: Card) {
    // The theme background and the side padding resource wrap the header, divider and row alike.
    Column(
        modifier = Modifier
            .background(ExtendedTheme.colors.screenBackgroundColor)
            .padding(dimensionResource(id = R.dimen.side_padding_16_dp))
    ) {

        HeadLine2(text = card.title?.text ?: "",
            font = card.title?.font,
            mode = card.title?.color)
        // The divider is a 2dp line across the full width, drawn in the theme's background colour.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(2.dp)
                .background(ExtendedTheme.colors.backgroundColour)
                .padding(
                    top = dimensionResource(id = R.dimen.dp_8),
                    bottom = dimensionResource(id = R.dimen.dp_8)
                )
        )

        LazyRow() {
            items(67) {

            }
        }

    }
}


@Preview(device = Devices.PIXEL)
@Composable
private fun PreviewLargeItemScrollerCard() {
    LargeItemScrollerCard(card = Card())
}
