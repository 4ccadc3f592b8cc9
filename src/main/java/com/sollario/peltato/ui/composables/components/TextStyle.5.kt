package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.nav.Font
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils

@Composable
fun MoreThingsText(
    text: String,
    fontSize: TextUnit = 18.sp,
    weight: FontWeight = FontWeight.Bold,
    fontFamily: FontFamily = latoFamily,
    color: Color? = null,
    modifier: Modifier = Modifier,
    font:Font? = null,
    mode: ColorMode? = null,
    enabled: Boolean = true
) {
    val textStyle = TextStyle(
        color = ExtendedTheme.colors.peltaToBlue,
        fontSize = fontSize,
        fontWeight = weight,
        fontFamily = fontFamily
    )
    // Uses the theme-coloured textStyle values as the base for font and mode. Dark mode comes from
    // the selected theme together with the system setting.
    val style = getTextStyle(
        font = font,
        mode = mode,
        fontFamily = textStyle.fontFamily,
        fontSize = textStyle.fontSize,
        fontWeight = textStyle.fontWeight,
        color = textStyle.color,
        Utils.isDarkMode(
            ExtendedTheme.selectedTheme,
            isSystemInDarkTheme()
        )
    )
    VerticalSpacer(size = dimensionResource(id = R.dimen.spacer_dp_8))
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Holds an x position in pixels, updated on every text layout.
        val width = remember { mutableStateOf(0f) }
        // Splits on single spaces only. For "Top Stories Today", first is "Top" and rest is "
        // Stories Today", which keeps its leading space. Text that starts with a space gives an
        // empty first and puts the whole text in rest.
        val first = text.split(" ").firstOrNull() ?: ""
        val rest = text.substringAfter(first, "")
        val formattedText = this.run {
            buildAnnotatedString {
                    // Tags the first word's range with "firstWord" so it can be looked up by that
                    // tag in the annotated string.
                    pushStringAnnotation(tag = "firstWord", annotation = first)
                    append(first)
                    pop()
                    append(rest)

            }
        }
        Text(modifier = Modifier,
            text = formattedText,
            onTextLayout = { textLayoutResult ->
                // Right edge of the character at the start of the first word
                width.value = textLayoutResult.getBoundingBox(
                    textLayoutResult.getWordBoundary(0).start,
                ).right
            },
            style = style
        )
    }
    VerticalSpacer(size = dimensionResource(id = R.dimen.spacer_dp_8))
}

@Composable
fun LargeHeadLine2(text: String) {
    VerticalSpacer(size = dimensionResource(id = R.dimen.spacer_dp_8))
    Box( contentAlignment = Alignment.TopStart) {
        val width = remember { mutableStateOf(0f) }
        val headline2 = ExtendedTheme.typographies.headLine2
        val peltaToBlue = ExtendedTheme.colors.headline2Colour

        // Measures to the fourth character, or to the last one when the text is shorter. For
        // "News" that is index 3, the right edge of "w".
        Text(
            modifier = Modifier,
            text = text,
            color = peltaToBlue,
            onTextLayout = { textLayoutResult ->
                width.value = textLayoutResult.getBoundingBox(
                    Math.min(4, text.length) - 1
                ).right
            },
            style = headline2
        )
        // Covers the same bounds as the text. The 4dp stroke is centred on y = -4dp, so the bar
        // spans -6dp to -2dp and is 48dp wide.
        Canvas(
            modifier = Modifier
                .matchParentSize(),
            onDraw = {
                // Short red bar drawn just above the text
                val underlineYOffset = -4.dp.toPx()
                drawLine(
                    color = Color.Red,
                    start = Offset(0f, underlineYOffset),
                    end = Offset(48.dp.toPx(), underlineYOffset),
                    strokeWidth = 4.dp.toPx()
                )
            }
        )
    }
    VerticalSpacer(size = dimensionResource(id = R.dimen.spacer_dp_8))
}
