package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.nav.Font
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils

@Composable
fun HighlightedText(text: String, color: Color = ExtendedTheme.colors.highlightedColour, fontSize: TextUnit = 14.sp,
    modifier: Modifier = Modifier, textLayoutResult: (Int) -> Unit) {
        // Only the laid-out width in pixels reaches the callback, once per layout pass.
        Text(
            text = text,
            modifier = modifier,
            color = color,
            fontSize = fontSize,
            fontFamily = latoFamily,
            onTextLayout = { textLayoutResult(it.size.width) },
            style = ExtendedTheme.typographies.highlightedText
        )
        // Adds a spacer_dp_8 gap below the text. Use HighlightedTextWithoutSpacer when the caller
        // controls spacing.
        VerticalSpacer(height = dimensionResource(id = R.dimen.spacer_dp_8))
}

/**
 * Same as HighlightedText, but without the trailing spacer.
 */
@Composable
fun HighlightedTextWithoutSpacer(text: String, color: Color = ExtendedTheme.colors.highlightedColour, fontSize: TextUnit = 14.sp,
                     modifier: Modifier = Modifier, textLayoutResult: (Int) -> Unit) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontFamily = latoFamily,
        onTextLayout = { textLayoutResult(it.size.width) },
        style = ExtendedTheme.typographies.highlightedText
    )
}

@Composable
fun SimpleTextWithStyle(text: String, color: Color = ExtendedTheme.colors.simpleTextColour, style: TextStyle = ExtendedTheme.typographies.titleText, fontSize: TextUnit = 14.sp,
                     modifier: Modifier = Modifier, textLayoutResult: (Int) -> Unit) {
    // The explicit fontSize (14.sp by default) and latoFamily override the size and family of the
    // passed style.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontFamily = latoFamily,
        onTextLayout = { textLayoutResult(it.size.width) },
        style = style
    )
    VerticalSpacer(height = dimensionResource(id = R.dimen.spacer_dp_8))
}

/**
 * An Unspecified fontSize falls back to the title style's size. Weight defaults to Normal, so the
 * title style's weight is used only when null is passed explicitly.
 */
@Composable
fun TitleText(text: String, color: Color = ExtendedTheme.colors.titleColour, fontSize: TextUnit = TextUnit.Unspecified,
              modifier: Modifier = Modifier, weight: FontWeight? = FontWeight.Normal, font: Font? = null,
              mode: ColorMode? = null, align: TextAlign? = null,) {
    val titleStyle = ExtendedTheme.typographies.titleText
    // The explicit color and the fixed 18.sp line height take precedence over the same values in
    // the style from getTextStyle. isDark combines the selected theme with the system setting.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        textAlign = align,
        lineHeight = 18.sp,
        style = getTextStyle(
            font = font,
            fontFamily = titleStyle.fontFamily,
            mode = mode,
            fontSize = if (fontSize != TextUnit.Unspecified) fontSize else titleStyle.fontSize,
            fontWeight = weight ?: titleStyle.fontWeight,
            color = color,
            isDark = Utils.isDarkMode(ExtendedTheme.selectedTheme, isSystemInDarkTheme())
        )
    )
    VerticalSpacer(height = dimensionResource(id = R.dimen.spacer_dp_8))
}
