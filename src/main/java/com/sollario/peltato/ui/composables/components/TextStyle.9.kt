package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.nav.Font
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils

@Composable
fun ButtonText(
    buttonText: String,
    color: Color = LocalExtendedColors.current.textAlwaysLight,
    weight: FontWeight = FontWeight.Normal,
    fontSize: TextUnit = 16.sp,
    font: Font? = null,
    mode: ColorMode? = null,
    modifier: Modifier = Modifier
) {
    val selectedTheme = ExtendedTheme.selectedTheme
    val s = TextStyle(color = color, fontSize = fontSize, fontWeight = weight, fontFamily = latoFamily)
    // The dark-mode flag combines the selected app theme with the system setting. Reading it
    // during composition means a system theme change recomposes this text.
    val style = getTextStyle(font, mode, s.fontFamily, s.fontSize, s.fontWeight, s.color, Utils.isDarkMode(selectedTheme, isSystemInDarkTheme()))

    // Centre alignment is passed apart from the style, so it applies whatever style getTextStyle
    // returns.
    Text(text = buttonText, modifier = modifier, textAlign = TextAlign.Center, style = style)
}

@Composable
fun ImageButtonText(
    buttonText: String,
    color: Color = LocalExtendedColors.current.textAlwaysLight,
    weight: FontWeight = FontWeight.Normal,
    fontSize: TextUnit = 16.sp,
    modifier: Modifier = Modifier,
    softWrap: Boolean = true,
    maxLines: Int = Integer.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip
) {
    // This text does not go through getTextStyle, so it takes no Font or ColorMode. The default
    // maxLines of Integer.MAX_VALUE puts no cap on lines.
    Text(text = buttonText, modifier = modifier, color = color, fontSize = fontSize,
        fontWeight = weight, fontFamily = latoFamily, textAlign = TextAlign.Center,
        overflow = overflow, softWrap = softWrap, maxLines = maxLines)
}

@Composable
fun HeadingTitleText(text: String, fontSize: TextUnit, weight: FontWeight = FontWeight.Bold, extra: TextUnit, color: Color = LocalExtendedColors.current.titleColour,
                     modifier: Modifier = Modifier, font: Font? = null, mode: ColorMode? = null,
                     align: TextAlign? = null) {
    val selectedTheme = ExtendedTheme.selectedTheme
    val s = TextStyle(color = color, fontSize = fontSize, fontWeight = weight, fontFamily = latoFamily)
    val style = getTextStyle(font, mode, s.fontFamily, s.fontSize, s.fontWeight, s.color, Utils.isDarkMode(selectedTheme, isSystemInDarkTheme()))

    // A null align leaves the alignment to the style returned by getTextStyle.
    Text(text = text, modifier = modifier, style = style, textAlign = align)
}
