/*
 * Draws a full-width, padded button with rounded corners and a HeadLine label. Its fill and label
 * colours default to values from ExtendedTheme.colors.
 */
package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.sollario.peltato.ui.theme.ExtendedTheme

@Composable
fun FeedButton(
    text: String,
    color: Color = ExtendedTheme.colors.highlightedColour,
    cornerRadius: Dp = 8.dp,
    textColor: Color = ExtendedTheme.colors.simpleTextColourInverse
) {
    // All four ButtonColors slots get the same colour, so the container looks the same whether
    // enabled or disabled. textColor reaches the label only by being passed to HeadLine as its
    // color.
    Button(
        onClick = {},
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        shape = RoundedCornerShape(cornerRadius),
        colors = ButtonColors(
            containerColor = color,
            contentColor = color,
            disabledContainerColor = color,
            disabledContentColor = color
        )
    ) {
        HeadLine(
            text,
            color = textColor
        )
    }
}
