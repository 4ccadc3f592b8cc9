/*
 * Builds two Compose card layouts for article content, plus a design-time preview of each.
 * ArticlePhotolistPhotoCard stacks these items top to bottom: a section label, a headline, a media
 * holder with a title, a summary, and a block of four credit lines. A 16-dp spacer separates most
 * of these items. ArticleImageAndTextCard shows only a media holder above the summary taken from a
 * Card. Null text arguments are turned into empty strings instead of dropping their rows, so the
 * order of the layout never changes.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.LandscapeMediaItemHolder
import com.sollario.peltato.ui.composables.components.LandscapeMediaItemHolderWithVideoTitle
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.composables.components.HeadingTitleText
import com.sollario.peltato.ui.composables.components.HighlightedText
import com.sollario.peltato.ui.composables.components.SummaryText
import com.sollario.peltato.utilities.Utils

/**
 * Every parameter has a default, so the card can be called with no arguments. The section label is
 * passed through Utils.toUpperCaseCustom before display, while the other text appears as given.
 */
@Composable
fun ArticlePhotolistPhotoCard(
    section: String = "only in peltato",
    headline: String? = null,
    mediaTitle: String? = null,
    summary: String? = null,
    title: String? = null,
    subtitle: String? = null,
    byline: String? = null,
    caption: String? = null
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = dimensionResource(R.dimen.spacer_dp_16)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HighlightedText(
            Utils.toUpperCaseCustom(section),
            modifier = Modifier.padding(start = dimensionResource(R.dimen.side_padding_16_dp)),
            // Section clicks are ignored on this card
            textLayoutResult = { }
        )
        // The three unnamed arguments after text are matched by position, so they must stay in the
        // order HeadingTitleText declares its parameters.
        HeadingTitleText(
            text = headline ?: "",
            24.sp,
            FontWeight.Bold,
            26.sp,
            LocalExtendedColors.current.textAlwaysLight,
            modifier = Modifier.padding(start = dimensionResource(R.dimen.side_padding_16_dp))
        )
        VerticalSpacer(dimensionResource(R.dimen.spacer_dp_16))
        // The media title is passed through even when it is null, which leaves
        // LandscapeMediaItemHolderWithVideoTitle to decide how a missing title looks.
        LandscapeMediaItemHolderWithVideoTitle(mediaTitle, 0.dp)
        VerticalSpacer(dimensionResource(R.dimen.spacer_dp_16))
        SummaryText(
            summary ?: "",
            modifier = Modifier.padding(start = dimensionResource(R.dimen.dp_16)),
        )
        VerticalSpacer(dimensionResource(R.dimen.spacer_dp_16))
        // This inner column applies one start padding to all four credit lines. Each line shares
        // the 14-sp size and 16-sp line height; only the colour differs.
        Column(
            modifier = Modifier.padding(start = dimensionResource(R.dimen.dp_16)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title ?: "",
                color = LocalExtendedColors.current.titleColour,
                fontSize = 14.sp,
                lineHeight = 16.sp
            )
            Text(
                text = subtitle ?: "",
                color = LocalExtendedColors.current.peltaToBlue,
                fontSize = 14.sp,
                lineHeight = 16.sp
            )
            Text(
                text = byline ?: "",
                color = LocalExtendedColors.current.peltaToBlue,
                fontSize = 14.sp,
                lineHeight = 16.sp
            )
            Text(
                text = caption ?: "",
                color = LocalExtendedColors.current.summaryColour,
                fontSize = 14.sp,
                lineHeight = 16.sp
            )

        }
        VerticalSpacer(dimensionResource(R.dimen.spacer_dp_16))
    }
}


/**
 * Of the card, only summary is read; no other Card field affects this layout.
 */
@Composable
fun ArticleImageAndTextCard(
    card: Card
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LandscapeMediaItemHolder()
        VerticalSpacer(dimensionResource(R.dimen.spacer_dp_16))
        // The placeholder "summary text" is used when either summary or its text is null.
        val text =  card.summary?.text ?: "summary text"
        SummaryText(text, modifier = Modifier.padding(start = dimensionResource(R.dimen.dp_16)),)
    }
}

@Preview(showSystemUi = true, showBackground = true)
@Composable
private fun PreviewArticleImageAndTextCard() {
    // The preview relies on Card having a no-argument constructor.
    ArticleImageAndTextCard(Card())
}

@Preview(showSystemUi = true, showBackground = true)
@Composable
private fun PreviewVideoArticleCard() {
    // With every argument left at its default, only the section label shows text in this preview.
    ArticlePhotolistPhotoCard()
}
