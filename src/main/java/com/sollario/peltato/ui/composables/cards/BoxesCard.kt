/*
 * Shows an HTML snippet inside a full-width box tinted with the theme's review box colour, and
 * draws nothing when the text is null or empty. The outer padding comes before the background, so
 * the colour sits inset from the card edges, and the text is trimmed before it reaches HtmlText.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.dimensionResource

import com.sollario.peltato.R
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.screen.HtmlText

@Composable
fun BoxesCard(htmlText: String?) {
    htmlText?.let {
        // Emptiness is tested before trimming, so a string of only whitespace still draws the
        // tinted box, with blank content.
        if (it.isNotEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RectangleShape)
                    .padding(dimensionResource(R.dimen.dp_12))
                    .background(LocalExtendedColors.current.reviewBoxBackgroundColor)
                    .padding(dimensionResource(R.dimen.dp_0)),
                contentAlignment = Alignment.Center,
            ) {
                HtmlText(
                    html = it.trim(),
                    modifier = Modifier.padding(dimensionResource(id = R.dimen.dp_0)),
                )
            }
        }
    }
}
