/*
 * Compose text components that wrap Material3 Text with typography and colours from ExtendedTheme,
 * mostly in the Lato family, and most of them emit a VerticalSpacer of spacer_dp_8 after the text
 * as a sibling, so the caller's layout decides how the two stack. Components that take a Font and
 * a ColorMode pass the theme defaults through getTextStyle, which lets the font's family, size and
 * weight and the mode's colour take the place of those defaults. The dark flag for that colour
 * comes from Utils.isDarkMode with the selected theme and the system setting. Several components
 * report the laid-out width in pixels through an Int callback, and Components2Text shrinks its own
 * font across recompositions until the text fits on one line.
 */
package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.nav.Font
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils
import androidx.compose.ui.unit.Dp
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontFamily
import com.sollario.peltato.ui.getLatoFamily
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.colorResource
import androidx.compose.foundation.clickable
import androidx.compose.ui.text.style.TextDecoration
import com.sollario.peltato.ui.LocalExtendedColors
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.TextLayoutResult
import com.sollario.peltato.datalayer.model.nav.getFont
import com.sollario.peltato.datalayer.model.nav.getLineHeight

/**
 * Text with the highlightedText style, where the explicit colour, size and Lato family take
 * precedence over the same fields of that style. After every layout pass the text's width in
 * pixels goes to textLayoutResult, so the callback can fire more than once, for example after a
 * change of text or constraints. A spacer is emitted below the text.
 */
@Composable
fun HighlightedText(text: String, color: Color = ExtendedTheme.colors.highlightedColour, fontSize: TextUnit = 14.sp,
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
        VerticalSpacer(height = dimensionResource(id = R.dimen.spacer_dp_8))
}

/**
 * Same text and width callback as HighlightedText, but with no spacer after it, for callers that
 * manage their own gaps.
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

/**
 * Text in a style the caller chooses. The fontSize default of 14sp and the Lato family always
 * replace the style's own size and family, so a style's size only shows if the caller passes that
 * size again.
 */
@Composable
fun SimpleTextWithStyle(text: String, color: Color = ExtendedTheme.colors.simpleTextColour, style: TextStyle = ExtendedTheme.typographies.titleText, fontSize: TextUnit = 14.sp,
                     modifier: Modifier = Modifier, textLayoutResult: (Int) -> Unit) {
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
 * Title text built on the theme's titleText style. An Unspecified fontSize keeps the theme size,
 * and a null fontWeight keeps the theme weight. The default weight is Normal, so the theme weight
 * applies only when null is passed explicitly.
 */
@Composable
fun TitleText(text: String, color: Color = ExtendedTheme.colors.titleColour, fontSize: TextUnit = TextUnit.Unspecified,
              modifier: Modifier = Modifier, fontWeight: FontWeight? = FontWeight.Normal, font: Font? = null,
              mode: ColorMode? = null, align: TextAlign? = null,) {
    val titleStyle = ExtendedTheme.typographies.titleText
    // The explicit lineHeight of 18sp is merged over the style, so it takes precedence over any
    // line height that getTextStyle derives from a custom font.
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
            fontWeight = fontWeight ?: titleStyle.fontWeight,
            color = color,
            isDark = Utils.isDarkMode(ExtendedTheme.selectedTheme, isSystemInDarkTheme())
        )
    )
    // The gap below every title is the 8dp spacer dimension.
    VerticalSpacer(height = dimensionResource(id = R.dimen.spacer_dp_8))
}

/**
 * Text in the theme's titleText2 style with an overridable colour, followed by the standard
 * spacer.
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

/**
 * marginTop is not applied as a margin above the text; it is only the height of the spacer emitted
 * after it, and it defaults to spacer_dp_8.
 */
@Composable
fun TitleText3(text: String, color: Color = ExtendedTheme.colors.titleColour, marginTop: Dp = dimensionResource(R.dimen.spacer_dp_8)) {
    Text(
        text = text,
        color = color,
        style = ExtendedTheme.typographies.titleText3,
        fontFamily = latoFamily
    )
    VerticalSpacer(height = marginTop)
}

/**
 * Text in the topBarTitleText style, coloured with the theme's titleColour, followed by the
 * standard spacer.
 */
@Composable
fun TitleTextWhite(text: String) {
    Text(
        text = text,
        color = ExtendedTheme.colors.titleColour,
        style = ExtendedTheme.typographies.topBarTitleText
    )
    VerticalSpacer(height = dimensionResource(R.dimen.spacer_dp_8))
}

/**
 * Same style as TitleTextWhite, but coloured with toolbarTextColour.
 */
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
                fontSize: TextUnit = TextUnit.Unspecified,
                font: Font? = null,
                mode: ColorMode? = null,
                modifier: Modifier = Modifier) {

    var style = ExtendedTheme.typographies.summaryText
    // Color and font family always replace the theme's summary values. Font size is kept unless a
    // specific fontSize is passed, since Unspecified means the theme size is used.
    style = style.copy(
        color = color,
        fontSize = if(fontSize != TextUnit.Unspecified) fontSize else style.fontSize,
        fontFamily = latoFamily
    )

    // Only a style is passed here, so every visible attribute comes from getTextStyle. The font
    // and mode can still replace the colour, size, family and weight prepared above, and the
    // theme's other summaryText attributes are not carried over.
    Text(
        text = text,
        modifier = modifier,
        style = getTextStyle(font, mode, style.fontFamily, style.fontSize, style.fontWeight,
            style.color, Utils.isDarkMode(ExtendedTheme.selectedTheme, isSystemInDarkTheme()))
    )
    VerticalSpacer(height = dimensionResource(R.dimen.spacer_dp_8))
}

@Composable
fun Components2Text(
    text: String,
    color: Color = ExtendedTheme.colors.headlineColour,
    weight: FontWeight = FontWeight.Normal,
    visible: Boolean = false,
    fontSize: TextUnit = 16.sp,
    modifier: Modifier = Modifier,
) {
    // The theme's components2Text size is the starting point of the shrink loop below, whatever
    // fontSize is passed.
    val components2Text = ExtendedTheme.typographies.components2Text
    // Keyed on the theme size and the text, so a new string starts again from the full theme size
    // instead of keeping a size shrunk for an earlier string.
    var fontSizeVal by remember(components2Text.fontSize, text) { mutableStateOf(components2Text.fontSize) }
    // Starts as the inverse of visible: visible = true hides the text and runs the shrink loop,
    // while the default false shows it at once at full size. Both values reset when the theme font
    // size or the text changes.
    var visibleVisibleVal by remember(components2Text.fontSize, text) { mutableStateOf(visible.not()) }

    // Alpha 0 hides the text while it is being measured and shrunk, but it still takes its full
    // layout space.
    Text(
        text = text,
        modifier = modifier
            .alpha(if (visibleVisibleVal) 1f else 0f),
        // Shrink the font until the text fits on one line, then reveal it
        onTextLayout = {
            if (!visibleVisibleVal) {
                // Each layout that wraps cuts the size to 95%. Writing the state recomposes the
                // text and lays it out again. For example, 20sp goes to 19sp and then 18.05sp, and
                // so on, and the loop ends only when a layout reports a single line.
                if (it.lineCount > 1) {
                    fontSizeVal *= .95f
                } else {
                    // Once one line fits, the text is revealed, and later layouts skip the branch,
                    // so the size stays fixed until a key of the remember calls changes.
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

/**
 * Text in the theme's components3Text style with an explicit colour, size and family from
 * getLatoFamily. showSpacer set to false drops the trailing 8dp gap.
 */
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

/**
 * Text in the components4Text style with an overridable colour, always followed by the standard
 * spacer.
 */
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
    VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
}


/**
 * Headline built by copying the theme's headLine style with the given colour, weight and family.
 * The size falls back to the theme size when it is Unspecified. The result is then passed through
 * getTextStyle so that the font and mode can override it, and spacerHeight sets the gap after it.
 */
@Composable
fun HeadLine(
    text: String,
    color: Color = ExtendedTheme.colors.headlineColour,
    textAlign: TextAlign? = null,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight = FontWeight.Black,
    fontFamily: FontFamily = getLatoFamily(),
    modifier: Modifier = Modifier,
    font: Font? = null,
    mode: ColorMode? = null,
    spacerHeight: Dp = dimensionResource(R.dimen.spacer_dp_8)
) {
    val headLine = ExtendedTheme.typographies.headLine
    headLine.copy(
        color = color,
        fontSize = if (fontSize != TextUnit.Unspecified) fontSize else headLine.fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily
    ).let { style ->
        Text(
            text = text,
            modifier = modifier,
            textAlign = textAlign,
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

// Headline with an optional coloured rule drawn above it and spacers above and below.
@Composable
fun HeadLine2(
    text: String,
    fontSize: TextUnit = 17.sp,
    fontWeight: FontWeight = FontWeight.Bold,
    family: FontFamily? = latoFamily,
    color: Color? = null,
    modifier: Modifier = Modifier,
    showLine: Boolean = true,
    font: Font? = null,
    mode: ColorMode? = null,
    topSpacer: Dp = dimensionResource(R.dimen.spacer_dp_8),
    bottomSpacer: Dp = dimensionResource(R.dimen.spacer_dp_8)
) {

    // The text colour always starts from headline2Colour. The color parameter is used only for the
    // rule drawn above the text, unless a ColorMode replaces this colour in getTextStyle.
    val style = TextStyle(
        color = ExtendedTheme.colors.headline2Colour,
        fontSize = fontSize,
        fontWeight = fontWeight,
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
    // The top spacer comes before the padded box, so with the rule shown the gap above the text is
    // topSpacer plus the padding below.
    VerticalSpacer(topSpacer)

    val lineWeight = 4.dp
    val linePaddingTop = 4.dp
    // With showLine, the outer box gets 8dp of top padding, a 4dp gap plus the 4dp stroke. The
    // inner box adds another 4dp, so the text starts 4dp below the top of the area where the
    // Canvas draws its line at y = 0.
    val paddingTop = if (showLine) linePaddingTop + lineWeight else 0.dp
    val boxModifier = if (showLine) modifier.padding(top = paddingTop) else modifier

    Box(
        modifier = boxModifier
    ) {
        Box(
            modifier = if (showLine) Modifier.padding(top = linePaddingTop) else Modifier
        ) {
            val lineWidth = remember { mutableStateOf(0f) }
            // Splitting on a single space leaves the first word. For example, "Top stories today"
            // gives "Top". A string that starts with a space gives an empty first word.
            val firstWord = text.split(" ").firstOrNull() ?: ""
            // Because the first word is a prefix, this keeps the leading space. "Top stories
            // today" gives " stories today". With an empty first word, substringAfter returns the
            // whole text, so the rendered string always matches text.
            val remainingText = text.substringAfter(firstWord, "")
            // The "firstWord" annotation marks the range of the first word inside the annotated
            // string and does not change how it is drawn.
            val annotatedText = buildAnnotatedString {
                pushStringAnnotation(tag = "firstWord", annotation = firstWord)
                append(firstWord)
                pop()
                append(remainingText)
            }

            // On each layout the right edge of the bounding box at the start of the word at offset
            // 0 goes into lineWidth. The empty-text guard skips these offset queries, because
            // offset 0 has no character to measure.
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
            // matchParentSize makes the Canvas cover the outer box's content, the area below the
            // 8dp padding, without changing the box's measured size.
            Canvas(
                modifier = Modifier
                    .matchParentSize(),
            ) {
                // The rule is a fixed 64dp long whatever the text width. It uses the caller's
                // colour, or red when none is given.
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
    // bottomSpacer separates this headline from whatever follows it.
    VerticalSpacer(bottomSpacer)
}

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
    // The base colour is the theme's peltaToBlue. The size, weight and family come from the
    // parameters, and all of them remain open to override by the font and mode in getTextStyle.
    val textStyle = TextStyle(
        color = ExtendedTheme.colors.peltaToBlue,
        fontSize = fontSize,
        fontWeight = weight,
        fontFamily = fontFamily
    )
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
    VerticalSpacer(height = dimensionResource(id = R.dimen.spacer_dp_8))
    // The box aligns the text to its top-start corner, and the caller's modifier is applied to the
    // box rather than to the text.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        val width = remember { mutableStateOf(0f) }
        // Same first-word split as HeadLine2. "More to read" gives "More" and " to read".
        val first = text.split(" ").firstOrNull() ?: ""
        val rest = text.substringAfter(first, "")
        // run here only returns the annotated string that buildAnnotatedString produces inside the
        // box scope.
        val formattedText = this.run {
            buildAnnotatedString {
                    pushStringAnnotation(tag = "firstWord", annotation = first)
                    append(first)
                    pop()
                    append(rest)

            }
        }
        // Text gets a bare Modifier, so sizing and padding from the caller act on the surrounding
        // box.
        Text(modifier = Modifier,
            text = formattedText,
            onTextLayout = { textLayoutResult ->
                if (text.isEmpty()) return@Text
                // Right edge of the character at the start of the first word
                width.value = textLayoutResult.getBoundingBox(
                    textLayoutResult.getWordBoundary(0).start,
                ).right
            },
            style = style
        )
    }
    VerticalSpacer(height = dimensionResource(id = R.dimen.spacer_dp_8))
}

/**
 * Headline in the theme's headLine2 style with a fixed short red bar over it, placed between two
 * standard spacers.
 */
@Composable
fun LargeHeadLine2(text: String) {
    VerticalSpacer(height = dimensionResource(id = R.dimen.spacer_dp_8))
    Box( contentAlignment = Alignment.TopStart) {
        val width = remember { mutableStateOf(0f) }
        val headline2 = ExtendedTheme.typographies.headLine2
        val peltaToBlue = ExtendedTheme.colors.headline2Colour

        // The width recorded is the right edge of the fourth character, or of the last one for
        // shorter text. "Hi" gives offset 1. The empty-text guard avoids offset -1.
        Text(
            modifier = Modifier,
            text = text,
            color = peltaToBlue,
            onTextLayout = { textLayoutResult ->
                if (text.isEmpty()) return@Text
                width.value = textLayoutResult.getBoundingBox(
                    Math.min(4, text.length) - 1
                ).right
            },
            style = headline2
        )
        // The bar is drawn at a negative y of 4dp with a 4dp stroke, so it spans about 6dp to 2dp
        // above the box's top, inside the leading 8dp spacer.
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
    VerticalSpacer(height = dimensionResource(id = R.dimen.spacer_dp_8))
}

/**
 * Headline built on the theme's headLine3 style. The fontSize default of 16sp always replaces the
 * theme size, because there is no Unspecified fallback. The weight is set on Text directly instead
 * of going through getTextStyle. onTextLayout receives the laid-out width in pixels.
 */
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

    val textStyle = getTextStyle(font,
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
    VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
}

/**
 * Headline built on the theme's headLine4 style. The size always comes from the theme, because
 * there is no size parameter, while the colour, weight (400 by default) and family are replaced
 * before getTextStyle applies the font and mode.
 */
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
    var style = ExtendedTheme.typographies.headLine4
    style = style.copy(
        color = color,
        fontWeight = fontWeight,
        fontFamily = fontFamily
    )

    val textStyle = getTextStyle(font,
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

/**
 * Text coloured from the blue_peltato_core colour resource. The size, weight and family come from
 * the parameters, and the theme's peltaToBlueText style supplies the rest.
 */
@Composable
fun PeltaToBlueText(
    text: String,
    fontFamily: FontFamily = latoFamily,
    fontSize: TextUnit = 16.sp,
    fontWeight: FontWeight = FontWeight(400)
) {
    val blueText = ExtendedTheme.typographies.peltaToBlueText
    // Color(colorResource(...).value) rewraps the same packed colour value that the resource
    // lookup returns.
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
    // The base link style is highlightedText with the link colour, size, Normal weight, Lato
    // family and an underline. The font and mode may then replace its family, size, weight and
    // colour.
    val style = ExtendedTheme.typographies.highlightedText.copy(
        color = linkTextColor,
        fontSize = textFontSize,
        fontWeight = FontWeight.Normal,
        fontFamily = latoFamily,
        textDecoration = TextDecoration.Underline
    )

    // getTextStyle builds a new TextStyle from only the family, size, weight and colour, which is
    // why the decorations are applied again afterwards.
    var textStyle = getTextStyle(
        textHeaderFont,
        fontColorMode,
        style.fontFamily,
        style.fontSize,
        style.fontWeight,
        style.color,
        Utils.isDarkMode(ExtendedTheme.selectedTheme, isSystemInDarkTheme())
    )

    // The resolved style may drop the decoration, so re-apply the underline; italic is applied when
    // requested.
    textStyle = textStyle.copy(textDecoration = TextDecoration.Underline)
    if (isItalic) {
        textStyle = textStyle.copy(fontStyle = FontStyle.Italic)
    }

    // The click area covers only the text and the caller's modifier. The spacer below is not
    // clickable.
    Text(
        text = text,
        modifier = modifier.clickable { linkPressed() },
        style = textStyle
    )

    VerticalSpacer(spacerHeight)
}

@Composable
fun TextMenu(text: String,
             color: Color = ExtendedTheme.colors.toolbarTextColour,
             fontWeight: FontWeight = FontWeight(700),
             modifier: Modifier = Modifier,
             alignment: TextAlign? = null) {

    // Explicit colour, weight and family take precedence over the same fields in the typography
    // style; a null alignment leaves the style's alignment.
    Text(text = text, modifier = modifier, color = color,
        fontWeight = fontWeight, fontFamily = latoFamily,
        textAlign = alignment, style = ExtendedTheme.typographies.textMenu)

    // Standard 8dp gap after the menu text.
    VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))

}

/**
 * Text in the theme's cardText style. The explicit colour, the weight (900 by default) and the
 * Lato family take precedence, and a null alignment keeps the style's alignment.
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

/**
 * Header text built by copying settingsHeaderText with the given colour and family. An Unspecified
 * textSize keeps the theme size, and a null alignment keeps the alignment from the copied style.
 */
@Composable
fun SettingsHeaderText(
    text: String,
    textColor: Color = ExtendedTheme.colors.titleColour,
    textAlignment: TextAlign? = null,
    textSize: TextUnit = TextUnit.Unspecified,
    fontFamily: FontFamily = latoFamily
) {
    val settingsHeaderText = ExtendedTheme.typographies.settingsHeaderText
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

/**
 * Text in the settingsButtonText style with an explicit colour and the Lato family, followed by
 * the standard spacer.
 */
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

    VerticalSpacer(height = dimensionResource(id = R.dimen.spacer_dp_8))
}

/**
 * Large text in the peltaToLargeText style. The caller's modifier applies to the text only, not to
 * the spacer after it.
 */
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

    VerticalSpacer(height = dimensionResource(id = R.dimen.spacer_dp_8))
}

/**
 * Text in the selectedTabText style. After each layout, its width in pixels goes to
 * textLayoutResult, for example so that an indicator can be sized to match the tab label.
 */
@Composable
fun SelectedTabText(
    text: String,
    color: Color = ExtendedTheme.colors.highlightedColour,
    modifier: Modifier = Modifier,
    textLayoutResult: (Int) -> Unit
) {
    val selectedTabText = ExtendedTheme.typographies.selectedTabText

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

    VerticalSpacer(height = dimensionResource(id = R.dimen.spacer_dp_8))
}

/**
 * Text in the components2Text style with weight W400 and the Lato family, emitted with no spacer.
 * The default colour is read from LocalExtendedColors.
 */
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

/**
 * Centred text in the components3Text style with a fixed gray colour, an 18sp line height and
 * weight W400. No spacer follows it.
 */
@Composable
fun AdvertisementText(text: String, modifier: Modifier = Modifier) {
    val components3Text = ExtendedTheme.typographies.components3Text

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

/**
 * Caption in the components3Text style. The colour, line height (14sp by default) and weight W400
 * are set on Text over the style. No spacer follows it.
 */
@Composable
fun ArticleCaptionText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = LocalExtendedColors.current.summaryTextColor,
    fontSize: TextUnit = 14.sp,
    lineHeight: TextUnit = 14.sp
) {
    val components3Text = ExtendedTheme.typographies.components3Text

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

/**
 * Centred text whose base style is built only from the parameters and the Lato family, then passed
 * through getTextStyle so that the font and mode can override it. No spacer follows it.
 */
@Composable
fun ButtonText(
    text: String,
    textColor: Color = LocalExtendedColors.current.textAlwaysLight,
    fontWeight: FontWeight = FontWeight.Normal,
    fontSize: TextUnit = 16.sp,
    font: Font? = null,
    mode: ColorMode? = null,
    modifier: Modifier = Modifier
) {
    val selectedTheme = ExtendedTheme.selectedTheme
    val s = TextStyle(color = textColor, fontSize = fontSize, fontWeight = fontWeight, fontFamily = latoFamily)
    val style = getTextStyle(font, mode, s.fontFamily, s.fontSize, s.fontWeight, s.color, Utils.isDarkMode(selectedTheme, isSystemInDarkTheme()))

    Text(text = text, modifier = modifier, textAlign = TextAlign.Center, style = style)
}

/**
 * No style is passed, so anything not set here comes from the ambient text style. The wrapping,
 * maxLines and overflow parameters pass straight to Text, and the font and mode are not used.
 */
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
    Text(text = buttonText, modifier = modifier, color = color, fontSize = fontSize,
        fontWeight = weight, fontFamily = latoFamily, textAlign = TextAlign.Center,
        overflow = overflow, softWrap = softWrap, maxLines = maxLines)
}

/**
 * Text whose size and colour come from the caller, in the Lato family, with Bold as the default
 * weight. All of them pass through getTextStyle so that the font and mode can override them.
 */
@Composable
fun HeadingTitleText(text: String, fontSize: TextUnit, fontWeight: FontWeight = FontWeight.Bold, lineHeight: TextUnit, color: Color = LocalExtendedColors.current.titleColour,
                     modifier: Modifier = Modifier, font: Font? = null, mode: ColorMode? = null,
                     textAlign: TextAlign? = null) {
    val selectedTheme = ExtendedTheme.selectedTheme
    val s = TextStyle(color = color, fontSize = fontSize, fontWeight = fontWeight, fontFamily = latoFamily)
    val style = getTextStyle(font, mode, s.fontFamily, s.fontSize, s.fontWeight, s.color, Utils.isDarkMode(selectedTheme, isSystemInDarkTheme()))

    // A null textAlign leaves the alignment to the style returned by getTextStyle.
    Text(text = text, modifier = modifier, style = style, textAlign = textAlign)
}

/**
 * Text in the highlightedText style. The explicit colour, the weight (900 by default), the Lato
 * family and the alignment take precedence over the style.
 */
@Composable
fun TextToolBarMenu(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = ExtendedTheme.colors.toolbarTextColour,
    fontWeight: FontWeight = FontWeight(900),
    fontSize: TextUnit = 16.sp,
    align: TextAlign? = null,
) {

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
    // Computed on every call. This value is used only when darkTheme is null, so a non-null
    // darkTheme forces the colour mode's light or dark variant.
    val dark = Utils.isDarkMode(
        ExtendedTheme.selectedTheme,
        isSystemInDarkTheme()
    )
    // Only the family, size and weight are taken from defaultStyle. The colour is the color
    // parameter, and any other attribute of defaultStyle is not carried into the result.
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

/**
 * Card text built from the cardText family, size and weight with the summaryTextColor colour, all
 * of them open to override by the font and mode. It is followed by the standard spacer.
 */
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
    VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
}

/**
 * Resolves a TextStyle in which each field of the Font or ColorMode, when present, wins over the
 * matching fallback passed in. For example, a font of size 18 and weight 700 over a 16sp Normal
 * fallback gives 18sp and W700. A null font and mode give just the fallback values. Only the
 * colour, size, weight, family and line height are set, and the line height is set only for a
 * custom family.
 */
fun getTextStyle(
    font: Font?,
    mode: ColorMode?,
    fontFamily: FontFamily?,
    fontSize: TextUnit?,
    fontWeight: FontWeight?,
    color: Color?,
    isDark: Boolean
): TextStyle {
    // A null font gives no custom family, and then the fallback family is used and no line height
    // is set.
    val customFamily = font?.getFont()
    // A size of 0 means no custom size
    val customFontSize = font?.size.takeIf { it != 0 }
    // A font weight, when present, must lie in 1..1000, the range that FontWeight accepts.
    val customFontWeight = font?.weight?.let { FontWeight(it) }
    // A failure while resolving the mode's colour is caught and yields null, so the fallback
    // colour is used instead of the error spreading into composition.
    val customColor = mode?.let {
        try {
            it.toColor(isDark)
        } catch (e: Exception) {
            null
        }
    }

    // Unspecified is the last resort for the colour and size, so Text can fall back to its own
    // colour and the style it inherits.
    return TextStyle(
        color = customColor ?: color ?: Color.Unspecified,
        fontSize = customFontSize?.sp ?: fontSize ?: TextUnit.Unspecified,
        fontWeight = customFontWeight ?: fontWeight,
        fontFamily = customFamily ?: fontFamily,
        lineHeight = if (customFamily != null) {
            // The line height follows the custom size when there is one, otherwise the fallback
            // size truncated to an Int, so 14.5sp gives 14. If neither exists, the NaN inside
            // Unspecified becomes 0 through toInt.
            customFamily.getLineHeight(
                customFontSize ?: fontSize?.value?.toInt() ?: TextUnit.Unspecified.value.toInt()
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
    // highlightedText supplies the remaining attributes. The explicit colour, size and Lato family
    // take precedence over it, and with softWrap off, text that does not fit ends in an ellipsis.
    val textStyle = ExtendedTheme.typographies.highlightedText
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
