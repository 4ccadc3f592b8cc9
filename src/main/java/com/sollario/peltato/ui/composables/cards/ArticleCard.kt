/*
 * Draws an article entry as a vertical divider beside a left-aligned column holding a title line
 * above a subtitle line. A null title or subtitle is shown as empty text, and both lines take
 * their colour from the titleColour of LocalExtendedColors.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.ui.LocalExtendedColors

/**
 * Both parameters default to null, so a caller can leave out either one.
 */
@Composable
fun ArticleCard(
    title: String? = null,
    subtitle: String? = null,
) {
    Row(
        modifier = Modifier
    ) {
        VerticalDivider()
        // The R.dimen.dp_8 start padding keeps the text apart from the divider.
        Column(
            modifier = Modifier.padding(start = dimensionResource(R.dimen.dp_8)),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            // The title and subtitle share one colour, so only the font size (20sp against 18sp)
            // tells them apart.
            Text(
                text = title ?: "",
                color = LocalExtendedColors.current.titleColour,
                modifier = Modifier.fillMaxWidth(),
                fontSize = 20.sp
            )
            Text(
                text = subtitle ?: "",
                fontSize = 18.sp,
                color = LocalExtendedColors.current.titleColour,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

@Preview("Full light", showBackground = true, backgroundColor = 0xFFFFFFFF)
@Preview("Full dark", showBackground = true, backgroundColor = 0x000000)
@Composable
private fun PreviewArticleCard() {
    // With no arguments, both Text composables here get empty strings.
    ArticleCard()
}
