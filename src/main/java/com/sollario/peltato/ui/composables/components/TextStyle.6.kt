package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontFamily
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
fun HeadLine3(
    text: String,
    color: Color = ExtendedTheme.colors.headline3Colour,
    fontSize: TextUnit = 16.sp,
    fontFamily: FontFamily = latoFamily,
    textAlign: TextAlign? = null,
    fontWeight: FontWeight = FontWeight.Normal,
    modifier: Modifier = Modifier,
    font: Font? = null,
    mode: ColorMode? = null,
    onTextLayout: (Int) -> Unit = {}
) {
    var style = ExtendedTheme.typographies.headLine3
    style = style.copy(
        color = color,
        fontSize = fontSize,
        fontFamily = fontFamily
    )

    // getTextStyle is called on a nullable Font, so it gets the null case too. Dark mode is set by
    // the selected theme and the system setting together.
    val textStyle = font.getTextStyle(
        mode,
        style.fontFamily,
        style.fontSize,
        style.fontWeight,
        style.color,
        Utils.isDarkMode(ExtendedTheme.selectedTheme, isSystemInDarkTheme())
    )


    Text(
        modifier = modifier,
        text = text,
        fontWeight = fontWeight,
        onTextLayout = { onTextLayout(it.size.width) },
        textAlign = textAlign,
        style = textStyle
    )
    // Each headline adds its own 8dp gap after the text, so in a Column or Row it fills two slots.
    VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
}

@Composable
fun HeadLine4(
    text: String,
    color: Color = ExtendedTheme.colors.headline4Colour,
    fontFamily: FontFamily = latoFamily,
    fontWeight: FontWeight = FontWeight(400),
    font: Font? = null,
    mode: ColorMode? = null,
    textAlign: TextAlign = TextAlign.Unspecified,
    modifier: Modifier = Modifier
) {
    // Font size always comes from the theme here; callers can only change colour, weight and
    // family.
    var style = ExtendedTheme.typographies.headLine4
    style = style.copy(
        color = color,
        fontWeight = fontWeight,
        fontFamily = fontFamily
    )

    val textStyle = font.getTextStyle(
        mode,
        style.fontFamily,
        style.fontSize,
        style.fontWeight,
        style.color,
        Utils.isDarkMode(ExtendedTheme.selectedTheme, isSystemInDarkTheme())
    )
    Text(
        modifier = modifier,
        text = text,
        textAlign = textAlign,
        style = textStyle
    )
    VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
}

@Composable
fun PeltaToBlueText(
    text: String,
    fontFamily: FontFamily = latoFamily,
    fontSize: TextUnit = 16.sp,
    fontWeight: FontWeight = FontWeight(400)
) {
    val blueText = ExtendedTheme.typographies.peltaToBlueText
    // The explicit colour, size, weight and family override the same fields of blueText.
    Text(
        text = text,
        color = Color(colorResource(R.color.blue_peltato_core).value),
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        style = blueText
    )
    VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
}
