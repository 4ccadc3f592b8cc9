/*
 * Builds a static Compose card for a team's coverage section: a bold title, a summary line, and a
 * two-by-two grid of labelled action boxes. Colours come from the theme's extended colours through
 * a composition local, and spacing comes from dimension resources. The card takes no parameters
 * and holds no state.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.sollario.peltato.R
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.composables.components.ActionBox
import com.sollario.peltato.ui.composables.components.VerticalSpacer

@Composable
fun IsLesCoverageCard(){
    // Outer column fills the width, pads every side by the side_padding_16_dp resource, and aligns
    // its children to the start edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(dimensionResource(id = R.dimen.side_padding_16_dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Title and summary share an 18sp size and 24sp line height, so only the bold weight and
        // the colour token set the title apart.
        Text("New York Islanders",
            color = LocalExtendedColors.current.titleColour,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = latoFamily,
            lineHeight = 24.sp
        )
        VerticalSpacer(dimensionResource(id = R.dimen.spacer_dp_4))
        Text("See the latest stories, videos, stats and more from Harbor Gazette's Isles coverage.",
            color = LocalExtendedColors.current.summaryColour,
            fontSize = 18.sp,
            fontFamily = latoFamily,
            lineHeight = 24.sp
        )
        VerticalSpacer(dimensionResource(id = R.dimen.spacer_dp_8))
        // The inner column spaces its two rows by dp_8, and each row spaces its boxes by the same
        // resource, so the grid's gaps match both ways.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.dp_8)),
            horizontalAlignment = Alignment.Start
        ) {
            // With no width modifier, each row wraps its two boxes and sits at the start edge.
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.dp_8)),
                verticalAlignment = Alignment.Top
            ) {
                ActionBox("Latest news", {})
                ActionBox("Island Ice Podcast", {})
            }
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.dp_8)),
                verticalAlignment = Alignment.Top
            ) {
                ActionBox("Schedule", {})
                ActionBox("Stats and standings", {})
            }
        }
    }
}

/**
 * Renders the card with no arguments under the ComponentPreview annotation.
 */
@ComponentPreview
@Composable
fun PreviewIsLesCoverage(){
    IsLesCoverageCard()
}
