/*
 * Lays out a fixed-size card of nested coloured columns holding a hard-coded headline, with a
 * preview. Each layer's size comes from modifier order and constraints rather than from its
 * content. The visible colours show how the outer padding, the filling Box and the forced-size
 * inner column each claim space.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview

import com.sollario.peltato.R
import com.sollario.peltato.ui.composables.components.TitleText
import com.sollario.peltato.ui.theme.ExtendedTheme

@Composable
fun TopMediaSmallCardA() {

    // Padding comes before background, so of the 200 by 350 dp box only the inner 132 by 282 dp is
    // painted, and the 34 dp margin stays transparent.
    Column(
        modifier = Modifier
            .size(dimensionResource(R.dimen.dp_200), dimensionResource(R.dimen.dp_350))
            .padding(dimensionResource(R.dimen.dp_34))
            .background(ExtendedTheme.colors.screenBackgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Column(modifier = Modifier.background(Color.Red),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {

            Box(modifier = Modifier
                .background(Color.Gray)
                .fillMaxSize()
                .padding(dimensionResource(R.dimen.dp_8)))

            // The Box above fills all the height this column offers. requiredSize still keeps this
            // column at 100 by 100 dp, however little space is left to it.
            Column(modifier = Modifier
                .background(Color.Magenta)
                .requiredSize(dimensionResource(R.dimen.dp_100)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {

                TitleText("An arcade full of claw machines opens at Roosevelt Field mall!")

            }

        }



    }

}


@Composable
@Preview
private fun PreviewTopMediaSmallCardA() {
    TopMediaSmallCardA()
}
