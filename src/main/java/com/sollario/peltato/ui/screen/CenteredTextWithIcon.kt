/*
 * Supplies a reusable Compose row holding an icon, a gap sized by the dp_8 dimension resource, and
 * a single-line label. Caller modifiers are chained after the component's own fill modifiers, so
 * they add to the built-in layout rather than replacing it.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.LocalExtendedColors

/**
 * Centres an icon and one line of text as a single group across the full width. Both colour
 * defaults read LocalExtendedColors at call time.
 */
@Composable
fun CenteredTextWithIcon(
    text: String,
    color: Color = LocalExtendedColors.current.componentsColour,
    fontSize: TextUnit = 16.sp,
    icon: Painter,
    contentDescription: String,
    iconTint: Color = LocalExtendedColors.current.componentsColour,
    modifier: Modifier = Modifier,
    iconModifier: Modifier = Modifier,
    textModifier: Modifier = Modifier
) {
    // The caller's modifier comes after fillMaxWidth, so extra padding or height still applies to
    // a full-width row. Arrangement.Center then distributes the leftover width evenly on both
    // sides of the children.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // fillMaxHeight lets the icon take the full height the row is given, and iconModifier is
        // appended after that fill.
        Icon(
            painter = icon,
            contentDescription = contentDescription,
            modifier = Modifier
                .fillMaxHeight()
                .then(iconModifier),
            tint = iconTint
        )
        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.dp_8)))
        // textModifier is used as given, with no fill, so the label keeps its measured width
        // beside the icon. maxLines = 1 keeps a long label from wrapping onto more lines.
        Text(
            text = text,
            modifier = textModifier,
            color = color,
            fontSize = fontSize,
            fontWeight = FontWeight(400),
            fontFamily = latoFamily,
            textAlign = TextAlign.Center,
            lineHeight = 18.sp,
            maxLines = 1
        )
    }
}
