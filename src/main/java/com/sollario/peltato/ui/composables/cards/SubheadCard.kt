/*
 * Renders a bold 20 sp subheading in the theme's title colour, inside a column with 16 dp padding
 * on every side and a further 16 dp below the text. The preview calls it with no text.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.sollario.peltato.R
import com.sollario.peltato.ui.LocalExtendedColors

@Composable
fun SubheadCard(text: String? = null) {

    Column(
        modifier = Modifier
            .padding(dimensionResource(R.dimen.dp_16)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null text is drawn as an empty string, so the card still takes up its padding and one
        // line of height.
        Text(text = text ?: "",
            modifier = Modifier.padding(bottom = dimensionResource(R.dimen.dp_16)),
            color = LocalExtendedColors.current.titleColour,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 22.sp,)
    }
}


@Composable
@Preview
private fun PreviewSubheadCard() {
    SubheadCard()
}
