package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.nav.Font
import com.sollario.peltato.ui.getLatoFamily
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils

@Composable
fun Components2Text(
    text: String,
    color: Color = ExtendedTheme.colors.headlineColour,
    weight: FontWeight = FontWeight.Normal,
    visible: Boolean = false,
    fontSize: TextUnit = 16.sp,
    modifier: Modifier = Modifier,
) {
    val components2Text = ExtendedTheme.typographies.components2Text
    var fontSizeVal by remember(components2Text.fontSize) { mutableStateOf(components2Text.fontSize) }
    // Starts as the inverse of visible: visible = true hides the text and runs the shrink loop,
    // while the default false shows it at once at full size. Both values reset when the theme font
    // size changes.
    var visibleVisibleVal by remember(components2Text.fontSize) { mutableStateOf(visible.not()) }

    Text(
        text = text,
        modifier = modifier
            .alpha(if (visibleVisibleVal) 1f else 0f),
        // Shrink the font until the text fits on one line, then reveal it
        onTextLayout = {
            if (!visibleVisibleVal) {
                // The hidden text is still laid out at alpha 0, so lineCount can be checked before
                // anything is seen.
                if (it.lineCount > 1) {
                    // Each pass shrinks the size by 5% (20sp, 19sp, 18.05sp, and so on). The state
                    // change triggers another layout, which repeats until the text fits on one
                    // line.
                    fontSizeVal *= .95f
                } else {
                    // Once the text fits, showing it also stops further shrinking.
                    visibleVisibleVal = true
                }
            }
        },
        style = components2Text.copy(
            color = color,
            fontSize = fontSizeVal,
            fontWeight = weight,
        )
    )
}

@Composable
fun Components3Text(
    text: String,
    color: Color = ExtendedTheme.colors.components3Colour,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 14.sp,
    showSpacer: Boolean = true
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontFamily = getLatoFamily(),
        style = ExtendedTheme.typographies.components3Text
    )
    if (showSpacer)
        VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
}

@Composable
fun Components4Text(
    text: String,
    color: Color = ExtendedTheme.colors.headlineColour
) {
    Text(
        text = text,
        color = color,
        style = ExtendedTheme.typographies.components4Text
    )
    // This spacer is always added, unlike the optional one in Components3Text.
    VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
}


@Composable
fun HeadLine(
    text: String,
    color: Color = ExtendedTheme.colors.headlineColour,
    align: TextAlign? = null,
    fontSize: TextUnit = TextUnit.Unspecified,
    weight: FontWeight = FontWeight.Black,
    family: FontFamily = getLatoFamily(),
    modifier: Modifier = Modifier,
    font: Font? = null,
    mode: ColorMode? = null,
    spacerHeight: Dp = dimensionResource(R.dimen.spacer_dp_8)
) {
    val headLine = ExtendedTheme.typographies.headLine
    // An explicit fontSize overrides the theme size, and Unspecified keeps the theme size. The
    // merged values then go through getTextStyle with font and mode.
    headLine.copy(
        color = color,
        fontSize = if (fontSize != TextUnit.Unspecified) fontSize else headLine.fontSize,
        fontWeight = weight,
        fontFamily = family
    ).let { style ->
        Text(
            text = text,
            modifier = modifier,
            textAlign = align,
            style = getTextStyle(
                font = font,
                mode = mode,
                fontFamily = style.fontFamily,
                fontSize = style.fontSize,
                fontWeight = style.fontWeight,
                color = style.color,
                isDark = Utils.isDarkMode(ExtendedTheme.selectedTheme, isSystemInDarkTheme())
            )
        )
    }
    VerticalSpacer(spacerHeight)
}
