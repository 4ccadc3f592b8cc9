package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.nav.Font
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils

/**
 * Emits two children, the text and an 8dp spacer after it, so the parent layout's arrangement
 * applies to both.
 */
@Composable
fun TitleText2(
    text: String,
    color: Color = ExtendedTheme.colors.titleColour
) {
    Text(
        text = text,
        color = color,
        style = ExtendedTheme.typographies.titleText2
    )
    VerticalSpacer(height = dimensionResource(R.dimen.spacer_dp_8))
}

@Composable
fun TitleText3(text: String, color: Color = ExtendedTheme.colors.titleColour, marginTop: Dp = dimensionResource(R.dimen.spacer_dp_8)) {
    Text(
        text = text,
        color = color,
        style = ExtendedTheme.typographies.titleText3,
        fontFamily = latoFamily
    )
    // The marginTop gap is placed below the text, not above it.
    VerticalSpacer(height = marginTop)
}

@Composable
fun TitleTextWhite(text: String) {
    Text(
        text = text,
        color = ExtendedTheme.colors.titleColour,
        style = ExtendedTheme.typographies.topBarTitleText
    )
    VerticalSpacer(height = dimensionResource(R.dimen.spacer_dp_8))
}

@Composable
fun TopBarTitleText(text: String) {
    Text(
        text = text,
        color = ExtendedTheme.colors.toolbarTextColour,
        style = ExtendedTheme.typographies.topBarTitleText
    )
    VerticalSpacer(height = dimensionResource(R.dimen.spacer_dp_8))
}

@Composable
fun SummaryText(text: String,
                color: Color = ExtendedTheme.colors.summaryColour,
                textSize: TextUnit = TextUnit.Unspecified,
                font: Font? = null,
                mode: ColorMode? = null,
                modifier: Modifier = Modifier) {

    var style = ExtendedTheme.typographies.summaryText
    // Color and font family always replace the theme's summary values. Font size is kept unless a
    // specific textSize is passed, since Unspecified means the theme size is used.
    style = style.copy(
        color = color,
        fontSize = if(textSize != TextUnit.Unspecified) textSize else style.fontSize,
        fontFamily = latoFamily
    )

    // Dark mode is decided from the selected theme together with the system setting, then passed
    // on with the resolved family, size, weight and color.
    Text(
        text = text,
        modifier = modifier,
        style = getTextStyle(font, mode, style.fontFamily, style.fontSize, style.fontWeight,
            style.color, Utils.isDarkMode(ExtendedTheme.selectedTheme, isSystemInDarkTheme()))
    )
    VerticalSpacer(height = dimensionResource(R.dimen.spacer_dp_8))
}
