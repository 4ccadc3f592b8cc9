/*
 * Draws a card header: the "Small Item Scroller" headline above a thin full-width divider in the
 * primary colour, on the theme's headline background. The preview renders the card on its own.
 */
package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import com.sollario.peltato.R
import com.sollario.peltato.ui.theme.ExtendedTheme

@Composable
fun SmallItemScrollerCard() {

    // Background is applied before padding, so the colour fills the whole column, including the
    // side_padding_16_dp inset around the headline and divider.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .background(ExtendedTheme.colors.headlineColour)
            .padding(dimensionResource(R.dimen.side_padding_16_dp))
    ) {
        HeadLine2("Small Item Scroller")
        // height(dp_2) fixes the divider's thickness, and fillMaxWidth stretches it across the
        // column's width inside its padding.
        Spacer(
            Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.dp_2))
                .background(colorResource(R.color.colorPrimary))
                .padding(
                    top = dimensionResource(R.dimen.dp_8),
                    bottom = dimensionResource(R.dimen.dp_8)
                )
        )
    }
}

@Preview
@Composable
private fun PreviewSmallItemScrollerCard() {
    SmallItemScrollerCard()
}
