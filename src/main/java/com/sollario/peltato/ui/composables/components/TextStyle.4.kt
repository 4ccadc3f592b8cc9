package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.nav.Font
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils

// Headline with an optional coloured rule drawn above it and spacers above and below.
@Composable
fun HeadLine2(
    text: String,
    fontSize: TextUnit = 17.sp,
    weight: FontWeight = FontWeight.Bold,
    family: FontFamily = latoFamily,
    color: Color? = null,
    modifier: Modifier = Modifier,
    showLine: Boolean = true,
    font: Font? = null,
    mode: ColorMode? = null,
    topSpacer: Dp = dimensionResource(R.dimen.spacer_dp_8),
    bottomSpacer: Dp = dimensionResource(R.dimen.spacer_dp_8)
) {

    // This style is never given to Text. Its fields only feed getTextStyle.
    val style = TextStyle(
        color = ExtendedTheme.colors.headline2Colour,
        fontSize = fontSize,
        fontWeight = weight,
        fontFamily = family
    )
    val textStyle = getTextStyle(
        font, mode,
        style.fontFamily,
        style.fontSize,
        style.fontWeight,
        style.color,
        Utils.isDarkMode(ExtendedTheme.selectedTheme, isSystemInDarkTheme())
    )
    VerticalSpacer(topSpacer)

    val lineWeight = 4.dp
    val linePaddingTop = 4.dp
    // With the line shown, the outer box gains 8dp of top padding (4dp stroke plus 4dp gap). The
    // inner box then adds another 4dp above the text.
    val paddingTop = if (showLine) linePaddingTop + lineWeight else 0.dp
    val boxModifier = if (showLine) modifier.padding(top = paddingTop) else modifier

    Box(
        modifier = boxModifier
    ) {
        Box(
            modifier = if (showLine) Modifier.padding(top = linePaddingTop) else Modifier
        ) {
            val lineWidth = remember { mutableStateOf(0f) }
            val firstWord = text.split(" ").firstOrNull() ?: ""
            // For "Top story today" this gives " story today", so the leading space is kept and
            // firstWord + remainingText equals text. If text starts with a space, firstWord is ""
            // and remainingText is the whole text.
            val remainingText = text.substringAfter(firstWord, "")
            val annotatedText = buildAnnotatedString {
                pushStringAnnotation(tag = "firstWord", annotation = firstWord)
                append(firstWord)
                pop()
                append(remainingText)
            }

            // The guard is needed because getBoundingBox(0) is out of range on empty text.
            Text(
                text = annotatedText,
                style = textStyle,
                onTextLayout = { result ->
                    if (text.isEmpty()) return@Text
                    val firstWordIndex = result.getWordBoundary(0)
                    val bounds = result.getBoundingBox(firstWordIndex.start)
                    lineWidth.value = bounds.right
                }
            )
        }

        if (showLine) {
            Canvas(
                modifier = Modifier
                    .matchParentSize(),
            ) {
                // The line has a fixed 64dp length, whatever the text width. It sits at the top of
                // the padded content with the stroke centred on y = 0, so half the stroke falls in
                // the outer padding.
                val lineLength = 64.dp.toPx()
                drawLine(
                    color = color ?: Color.Red,
                    start = Offset(0f, 0f),
                    end = Offset(lineLength, 0f),
                    strokeWidth = lineWeight.toPx()
                )
            }
        }
    }
    VerticalSpacer(bottomSpacer)
}
