package com.sollario.peltato.ui.composables.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.sollario.peltato.R
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.theme.ExtendedTheme

@Composable
fun SettingsButtonText(
    text: String,
    color: Color = ExtendedTheme.colors.titleColour
) {
    val settingsButtonText = ExtendedTheme.typographies.settingsButtonText

    Text(
        text = text,
        color = color,
        style = settingsButtonText,
        fontFamily = latoFamily
    )

    // The spacer is a second child placed in the caller's layout, so it only adds a vertical gap
    // when that layout stacks children vertically.
    VerticalSpacer(spacerSize = dimensionResource(id = R.dimen.spacer_dp_8))
}

@Composable
fun PeltatoLargeFont(
    text: String,
    color: Color = ExtendedTheme.colors.titleColour,
    modifier: Modifier = Modifier
) {
    val peltaToLargeText = ExtendedTheme.typographies.peltaToLargeText

    Text(
        text = text,
        modifier = modifier,
        color = color,
        style = peltaToLargeText,
        fontFamily = latoFamily
    )

    VerticalSpacer(spacerSize = dimensionResource(id = R.dimen.spacer_dp_8))
}

@Composable
fun SelectedTabText(
    text: String,
    color: Color = ExtendedTheme.colors.highlightedColour,
    modifier: Modifier = Modifier,
    textLayoutResult: (Int) -> Unit
) {
    val selectedTabText = ExtendedTheme.typographies.selectedTabText

    // The width passed to textLayoutResult is in pixels, not dp, and is reported on every layout
    // pass, so it can repeat. No fontFamily is given here, so the family comes from
    // selectedTabText alone.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        style = selectedTabText,
        onTextLayout = { result ->
            val width = result.size.width

            textLayoutResult(width)
        }
    )

    VerticalSpacer(spacerSize = dimensionResource(id = R.dimen.spacer_dp_8))
}

@Composable
fun DurationText(
    readTimeText: String,
    color: Color = LocalExtendedColors.current.summaryColour
) {
    val components2Text = ExtendedTheme.typographies.components2Text

    Text(
        text = readTimeText,
        fontWeight = FontWeight.W400,
        color = color,
        style = components2Text,
        fontFamily = latoFamily
    )
}

@Composable
fun AdvertisementText(text: String, modifier: Modifier = Modifier) {
    val components3Text = ExtendedTheme.typographies.components3Text

    // The colour ignores any caller colour, and 18.sp line height and W400 override the style's
    // values.
    Text(
        text = text,
        color = LocalExtendedColors.current.alwaysGrayColor,
        style = components3Text,
        fontFamily = latoFamily,
        lineHeight = 18.sp,
        fontWeight = FontWeight.W400,
        modifier = modifier,
        textAlign = TextAlign.Center
    )
}

@Composable
fun ArticleCaptionText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = LocalExtendedColors.current.summaryTextColor,
    fontSize: TextUnit = 14.sp,
    lineHeight: TextUnit = 14.sp
) {
    val components3Text = ExtendedTheme.typographies.components3Text

    // Explicit arguments override components3Text, so lineHeight defaults to 14.sp and the weight
    // is always W400.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontWeight = FontWeight.W400,
        style = components3Text,
        fontFamily = latoFamily,
        lineHeight = lineHeight
    )
}
