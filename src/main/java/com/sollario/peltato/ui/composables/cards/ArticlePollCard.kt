/*
 * Lays out a score card for one article. ArticlePollCard wraps two stacked TeamScoreRow lines in a
 * full-width surface tinted with the extended textAlwaysLight color. Both rows take their image
 * from the same card through getImagePath and use the same teamName. The first row shows the given
 * score with a form marker; the second shows 0 without one. TeamScoreRow draws a round logo, the
 * name and the score in one vertically centred row.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.getImagePath
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.HorizontalSpacer
import com.sollario.peltato.ui.composables.components.VerticalSpacer

/**
 * Defaults let callers, such as the preview, pass only a card; score 7 and the fixed team name
 * then appear in the first row.
 */
@Composable
fun ArticlePollCard(
    card: Card,
    teamName: String = "New York Islanders",
    score: Int = 7
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth(),
        color = LocalExtendedColors.current.textAlwaysLight
    ) {
        // Padding comes from dimension resources: the 16 one on both sides and the 8 one on top
        // and bottom.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(id = R.dimen.side_padding_16_dp),
                    top = dimensionResource(id = R.dimen.side_padding_8_dp),
                    end = dimensionResource(id = R.dimen.side_padding_16_dp),
                    bottom = dimensionResource(id = R.dimen.side_padding_8_dp)
                )
        ) {
            TeamScoreRow(card.getImagePath(), teamName, score, showForm = true)
            // dp_8 of vertical space separates the two rows.
            VerticalSpacer(dimensionResource(id = R.dimen.dp_8))
            TeamScoreRow(card.getImagePath(), teamName, 0, showForm = false)
        }
    }
}

/**
 * Renders one team line; showForm decides whether a bold " F" follows the score.
 */
@Composable
fun TeamScoreRow(imagePath: String, teamName: String, score: Int, showForm: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Clipping the dp_40 box to a circle crops the image into a round badge.
        Box(
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.dp_40))
                .clip(CircleShape)
        ) {
            // The image loads asynchronously from imagePath; if loading fails, the no_image
            // drawable is drawn instead.
            AsyncImage(
                model = imagePath,
                contentDescription = "club photo",
                modifier = Modifier.fillMaxSize(),
                error = painterResource(R.drawable.no_image),
                contentScale = ContentScale.Fit
            )
        }
        HorizontalSpacer(width = dimensionResource(id = R.dimen.dp_8))
        // weight(1f) gives the name all the width left after the logo, spacer and score group,
        // which pushes the score group to the row's end.
        Text(
            modifier = Modifier
                .weight(1f)
                .padding(start = dimensionResource(id = R.dimen.dp_8)),
            text = teamName,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 30.sp,
            )
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Without a form marker, this text gets 8.dp end padding; with the marker its padding
            // is 0, and the marker's own dp_2 start padding applies instead.
            Text(
                modifier = Modifier.padding(end = if (showForm) 0.dp else 8.dp),
                text = score.toString(),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 30.sp,
            )
            if (showForm) {
                Text(
                    modifier = Modifier.padding(start = dimensionResource(id = R.dimen.dp_2)),
                    text = " F",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

@Composable
@Preview(showBackground = true)
private fun PreviewScoreCard() {
    // Card() relies on a no-argument constructor, so the preview also uses the default team name
    // and score.
    ArticlePollCard(Card())
}
