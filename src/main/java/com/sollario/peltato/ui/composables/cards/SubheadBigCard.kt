/*
 * Renders one article card as a padded column: a bold title, then a single text block in which an
 * optional bold lead runs straight into normal-weight body text. All of the text uses the theme's
 * title colour from LocalExtendedColors. The default arguments hold sample text, which the preview
 * at the end uses.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.sollario.peltato.R
import com.sollario.peltato.ui.LocalExtendedColors

/**
 * A composable that displays a big subhead article.
 *
 * @param title The title of the article.
 * @param lead The lead text of the article.
 * @param body The body text of the article.
 */
@Composable
fun SubheadBigCard(
    title: String = "Wedding Venue",
    lead: String? = "Five things Hartley oves about her husband: ",
    body: String = "His Humor; his support; \"how I can be myself\" with him; his smile and that he \"always make me feel loved.\""
) {
    // Both styles go into one annotated string, so the lead and body flow and wrap as a single
    // paragraph.
    val text = buildAnnotatedString {
        withStyle(style = SpanStyle(fontWeight = FontWeight.Bold, color = LocalExtendedColors.current.titleColour)) {
            // orEmpty accepts a null lead without a separate check. The space between lead and
            // body must come from the lead itself, as the trailing space in the default shows.
            append(lead.orEmpty())
        }
        withStyle(
            style = SpanStyle(
                fontWeight = FontWeight.Normal,
                color = LocalExtendedColors.current.titleColour
            )
        ) {
            append(body)
        }
    }
    Column(
        modifier = Modifier
            .padding(all = dimensionResource(id = R.dimen.dp_16)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A 22.sp line height with a 20.sp font keeps multi-line titles tight.
        Text(
            text = title,
            color = LocalExtendedColors.current.titleColour,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(bottom = dimensionResource(id = R.dimen.dp_8)),
            lineHeight = 22.sp
        )
        // Colour comes from the spans in the annotated string, not from a Text parameter. This
        // padding applies on every side and adds to the column's own padding.
        Text(
            text = text,
            fontSize = 16.sp,
            modifier = Modifier.padding(dimensionResource(id = R.dimen.side_padding_16_dp))
        )
    }
}

/**
 * Renders the card with its default sample text.
 */
@Preview
@Composable
private fun PreviewSubheadBig() {
    SubheadBigCard()
}
