package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.nav.Font
import com.sollario.peltato.datalayer.model.nav.getFont
import com.sollario.peltato.datalayer.model.nav.getLineHeight
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils

@Composable
fun TextToolBarMenu(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = ExtendedTheme.colors.toolbarTextColour,
    fontWeight: FontWeight = FontWeight(900),
    fontSize: TextUnit = 16.sp,
    align: TextAlign? = null,
) {

    // The colour, weight and family passed explicitly to Text override those in this style.
    val textStyle = ExtendedTheme.typographies.highlightedText
    Text(
        modifier = modifier,
        text = text,
        color = color,
        fontWeight = fontWeight,
        fontFamily = latoFamily,
        textAlign = align, // Apply alignment here
        style = textStyle
    )
}

@Composable
fun PeltaToText(
    modifier: Modifier = Modifier,
    text: String,
    font: Font?,
    mode: ColorMode?,
    color: Color,
    defaultStyle: TextStyle,
    align: TextAlign = TextAlign.Unspecified,
    darkTheme: Boolean? = null,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
) {
    // Computed even when darkTheme is passed, because composable reads such as isSystemInDarkTheme
    // should not be conditional.
    val dark = Utils.isDarkMode(
        ExtendedTheme.selectedTheme,
        isSystemInDarkTheme()
    )
    val style = getTextStyle(
        font,
        mode,
        defaultStyle.fontFamily,
        defaultStyle.fontSize,
        defaultStyle.fontWeight,
        color,
        darkTheme ?: dark
    )
    Text(
        text = text,
        modifier = modifier,
        textAlign = align,
        onTextLayout = onTextLayout,
        style = style
    )
}

@Composable
fun SectionHeaderCardText(
    text: String,
    font: Font?,
    mode: ColorMode?,
) {
    val defaultStyle = ExtendedTheme.typographies.cardText
    val textStyle = getTextStyle(
        font,
        mode,
        defaultStyle.fontFamily,
        defaultStyle.fontSize,
        defaultStyle.fontWeight,
        ExtendedTheme.colors.summaryTextColor,
        Utils.isDarkMode(
            ExtendedTheme.selectedTheme,
            isSystemInDarkTheme()
        )
    )
    Text(text = text, style = textStyle)
    // Keeps an 8dp gap below every section header.
    VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
}

/**
 * Builds a style where each Font and ColorMode value overrides the matching default. Missing or
 * failed values fall back to the default, then to Unspecified.
 */
fun getTextStyle(
    cardFont: Font?,
    colorMode: ColorMode?,
    defaultFamily: FontFamily?,
    defaultFontSize: TextUnit?,
    defaultFontWeight: FontWeight?,
    defaultColor: Color?,
    isDarkTheme: Boolean
): TextStyle {
    val customFamily = cardFont?.getFont()
    // A size of 0 means no custom size
    val customFontSize = cardFont?.size.takeIf { it != 0 }
    // FontWeight accepts only values from 1 to 1000.
    val customFontWeight = cardFont?.weight?.let { FontWeight(it) }
    // If the colour conversion throws, the default colour is used instead of failing the layout.
    val customColor = colorMode?.let {
        try {
            it.toColor(isDarkTheme)
        } catch (e: Exception) {
            null
        }
    }

    return TextStyle(
        color = customColor ?: defaultColor ?: Color.Unspecified,
        fontSize = customFontSize?.sp ?: defaultFontSize ?: TextUnit.Unspecified,
        fontWeight = customFontWeight ?: defaultFontWeight,
        fontFamily = customFamily ?: defaultFamily,
        lineHeight = if (customFamily != null) {
            // Line height is derived only for a custom family. If neither size is set,
            // TextUnit.Unspecified's value is NaN, which converts to 0.
            customFamily.getLineHeight(
                customFontSize ?: defaultFontSize?.value?.toInt() ?: TextUnit.Unspecified.value.toInt()
            ).sp
        } else TextUnit.Unspecified
    )
}

/**
 * Text used by the audio player
 * Defaults to white text that can't wrap over multiple lines
 */
@Composable
fun AudioPlayerText(
    text: String,
    color: Color = Color.White,
    fontSize: TextUnit = 14.sp,
    maxLines: Int = Int.MAX_VALUE,
    modifier: Modifier = Modifier
) {
    val textStyle = ExtendedTheme.typographies.highlightedText
    // With softWrap off, only explicit line breaks start new lines, and text wider than the space
    // ends in an ellipsis.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontFamily = latoFamily,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = maxLines,
        style = textStyle
    )
}
