package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.nav.Font
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils

//Link
@Composable
fun UnderlineLinkText(
    text: String,
    linkTextColor: Color = ExtendedTheme.colors.highlightedColour,
    modifier: Modifier = Modifier,
    linkPressed: () -> Unit,
    textHeaderFont: Font? = null,
    fontColorMode: ColorMode? = null,
    textFontSize: TextUnit = 16.sp,
    spacerHeight: Dp = dimensionResource(R.dimen.spacer_dp_8),
    isItalic: Boolean = false)
{
    // Lato, normal weight and underline are set here, so the base style always carries them before
    // any override.
    val style = ExtendedTheme.typographies.highlightedText.copy(
        color = linkTextColor,
        fontSize = textFontSize,
        fontWeight = FontWeight.Normal,
        fontFamily = latoFamily,
        textDecoration = TextDecoration.Underline
    )

    // The built style's family, size, weight and colour go in as the base values; the dark-mode
    // flag combines the selected theme with the system setting.
    var textStyle = getTextStyle(
        textHeaderFont,
        fontColorMode,
        style.fontFamily,
        style.fontSize,
        style.fontWeight,
        style.color,
        Utils.isDarkMode(ExtendedTheme.selectedTheme, systemIsDark = isSystemInDarkTheme())
    )

    // The resolved style may drop the decoration, so re-apply the underline when requested
    if (isItalic) {
        textStyle = textStyle.copy(textDecoration = TextDecoration.Underline)
    }

    // The whole text is one clickable area with a single callback.
    Text(
        text = text,
        modifier = modifier.clickable { linkPressed() },
        style = textStyle
    )

    // Every call adds this spacer below the text, so stacked links are separated by it.
    VerticalSpacer(spacerHeight)
}

@Composable
fun TextMenu(text: String,
             textColor: Color = ExtendedTheme.colors.toolbarTextColour,
             fontWeight: FontWeight = FontWeight(700),
             modifier: Modifier = Modifier,
             textAlign: TextAlign? = null) {

    // Explicit colour, weight and family take precedence over the same fields in the typography
    // style; a null textAlign leaves the style's alignment.
    Text(text = text, modifier = modifier, color = textColor,
        fontWeight = fontWeight, fontFamily = latoFamily,
        textAlign = textAlign, style = ExtendedTheme.typographies.textMenu)

    VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))

}

/**
 * Defaults to weight 900, heavier than TextMenu's 700.
 */
@Composable
fun WeatherText(text: String,
                textColor: Color = ExtendedTheme.colors.toolbarTextColour,
                fontWeight: FontWeight = FontWeight(900),
                modifier: Modifier = Modifier,
                textAlign: TextAlign? = null) {

    Text(text = text, modifier = modifier, color = textColor,
        fontWeight = fontWeight, fontFamily = latoFamily,
        textAlign = textAlign, style = ExtendedTheme.typographies.cardText)

    VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))

}

@Composable
fun SettingsHeaderText(
    text: String,
    textColor: Color = ExtendedTheme.colors.titleColour,
    textAlignment: TextAlign? = null,
    textSize: TextUnit = TextUnit.Unspecified,
    fontFamily: FontFamily = latoFamily
) {
    val settingsHeaderText = ExtendedTheme.typographies.settingsHeaderText
    // An unspecified textSize keeps the theme's header size; any other value replaces it.
    Text(
        text = text,
        textAlign = textAlignment,
        style = settingsHeaderText.copy(
            color = textColor,
            fontSize = if (textSize != TextUnit.Unspecified) textSize else settingsHeaderText.fontSize,
            fontFamily = fontFamily
        )
    )
    VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
}
