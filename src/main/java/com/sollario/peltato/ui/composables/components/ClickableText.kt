/*
 * Shows Compose text in which some spans are tappable links, taken from markdown-style links, from
 * HTML-style markup, or from one literal substring. Each composable builds an AnnotatedString in
 * which every link range gets an underline style and a "URL" string annotation. Text writes its
 * latest layout into remembered state. A tap handler turns the tap position into a character
 * offset through that layout and passes the annotation found there to onClick. Taps that land
 * before the first layout do nothing, because the state is still null.
 */
package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.utilities.Utils

@Composable
fun ClickableTextMD(
    fullText: String,
    linkText: String = "",
    color: Color = LocalExtendedColors.current.summaryColour, // base/plain text color
    onClick: (String) -> Unit
) {
    // Holds the latest layout from onTextLayout and is remembered across recompositions, so the
    // tap handler can map pixels to character offsets.
    val layoutResultState = remember { mutableStateOf<TextLayoutResult?>(null) }

    // The markdown branch is chosen only when this extraction returns a non-empty result;
    // otherwise the literal linkText route is used.
    val hasLinks = Utils.ExtractAllUrlsFromMarkdown(fullText).isNotEmpty()

    val annotatedText = buildAnnotatedString {
        if (hasLinks) {
            // Parse markdown
            val (plainText, parsedLinks) = Utils.parseMarkdownLinks(fullText)
            append(plainText.toString())
            // The start and end indexes of each link apply to the appended plainText, not to
            // fullText.
            parsedLinks.forEach { link ->
                addStyle(
                    style = SpanStyle(
                        color = color,
                        textDecoration = TextDecoration.Underline
                    ),
                    start = link.startIndex,
                    end = link.endIndex
                )
                addStringAnnotation(
                    tag = "URL",
                    annotation = link.url,
                    start = link.startIndex,
                    end = link.endIndex
                )
            }
        } else {
            // No markdown, just plain text
            append(fullText)
            // Only the first occurrence is linked. For example, fullText "Read terms and terms"
            // with linkText "terms" gives start 5 and end 10.
            if (linkText.isNotEmpty() && fullText.contains(linkText)) {
                val start = fullText.indexOf(linkText)
                val end = start + linkText.length
                addStyle(
                    style = SpanStyle(
                        color = color,
                        textDecoration = TextDecoration.Underline
                    ),
                    start = start,
                    end = end
                )
                // The annotation carries linkText itself, so onClick receives the visible phrase
                // rather than a URL.
                addStringAnnotation(
                    tag = "URL",
                    annotation = linkText,
                    start = start,
                    end = end
                )
            }
        }
    }

    Text(
        text = annotatedText,
        modifier = Modifier.pointerInput(annotatedText, onClick) {
            detectTapGestures { offset ->
                layoutResultState.value?.let { layoutResult ->
                    val position = layoutResult.getOffsetForPosition(offset)
                    // The query range is a single offset; if link ranges overlap, the first
                    // annotation returned wins.
                    annotatedText.getStringAnnotations("URL", position, position)
                        .firstOrNull()?.let { annotation ->
                            onClick(annotation.item)
                        }
                }
            }
        },
        color = color, // base text color
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = latoFamily, // Lato as default
        onTextLayout = { layoutResultState.value = it }
    )
}



/**
 * A sample with a single markdown link, whose onClick ignores taps.
 */
@Composable
fun PreviewText(
    modifier: Modifier = Modifier
) {
    ClickableTextMD(
        fullText = "By clicking Sign up, you agree with our [privacy policy](https://example.com).",
        onClick = { }
    )
}

/**
 * Same tap-to-annotation flow as ClickableTextMD, but the input is always parsed as HTML. Links
 * take highlightColor while the rest of the text uses color.
 */
@Composable
fun ClickableTextHTML(
    fullText: String,
    color: Color = LocalExtendedColors.current.summaryColour,
    highlightColor: Color = LocalExtendedColors.current.highlightedColour,
    fontSize: TextUnit = 16.sp,
    fontWeight: FontWeight = FontWeight.Normal,
    fontFamily: FontFamily = latoFamily,
    modifier: Modifier = Modifier,
    onClick: (String) -> Unit
) {
    val layoutResultState = remember { mutableStateOf<TextLayoutResult?>(null) }

    val (plainText, links) = Utils.parseHtmlLinks(fullText)

    val annotatedText = buildAnnotatedString {
        append(plainText)

        links.forEach { link ->
            addStyle(
                style = SpanStyle(color = highlightColor, textDecoration = TextDecoration.Underline),
                start = link.startIndex,
                end = link.endIndex
            )
            addStringAnnotation(tag = "URL", annotation = link.url, start = link.startIndex, end = link.endIndex)
        }
    }

    Text(
        text = annotatedText,
        modifier = modifier.pointerInput(annotatedText, onClick) {
            detectTapGestures { offset ->
                layoutResultState.value?.let { layoutResult ->
                    val position = layoutResult.getOffsetForPosition(offset)
                    annotatedText.getStringAnnotations("URL", position, position).firstOrNull()?.let { annotation ->
                        onClick(annotation.item)
                    }
                }
            }
        },
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        onTextLayout = { layoutResultState.value = it }
    )
}
