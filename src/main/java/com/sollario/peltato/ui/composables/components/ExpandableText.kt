/*
 * Shows text clamped to a set number of lines that the user can tap to expand or collapse, with
 * the height change animated. Three remembered state values drive it: the expanded flag, whether
 * tapping is enabled, and a character index saved from layout. Tapping only becomes possible after
 * a layout of the collapsed text reports visual overflow. From then on, each tap flips the
 * expanded flag, which either lifts the line limit to Int.MAX_VALUE or restores maxLines.
 */
package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.animation.animateContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.latoFamily

@Composable
fun ExpandableText(
    modifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    text: String,
    maxLines: Int = 2,
    textAlign: TextAlign = TextAlign.Start,
    fontSize: TextUnit,
    fontWeight: FontWeight = FontWeight.Bold,
) {
    var isExpanded by remember { mutableStateOf(value = false) }
    // Starts false, so text that fits within maxLines never reacts to taps. Only the layout
    // callback sets it, and nothing here resets it to false.
    var isClickable by remember { mutableStateOf(value = false) }
    var lastCharIndex by remember { mutableStateOf(value = 0) }

    // The clickable modifier is placed before the caller's modifier, so the tap area also covers
    // any padding or size the caller adds.
    Box(
        modifier = Modifier.clickable(enabled = isClickable) {
            isExpanded = !isExpanded
        }.then(modifier)
    ) {
        val animatedModifier = textModifier
            .fillMaxWidth()
            .animateContentSize()

        val textToDisplay: AnnotatedString = buildAnnotatedString {
            if (isClickable) {
                if (isExpanded) {
                    append(text)
                } else {
                    append(text)
                }
            } else {
                append(text)
            }
        }

        // The layout callback is remembered per maxLines. It reads isExpanded through the
        // delegated state object, so it sees the current value without being recreated on each
        // toggle.
        Text(
            modifier = animatedModifier,
            text = textToDisplay,
            color = LocalExtendedColors.current.textAlwaysLight,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = latoFamily,
            textAlign = textAlign,
            overflow = TextOverflow.Ellipsis,
            maxLines = if (isExpanded) Int.MAX_VALUE else maxLines,
            onTextLayout = remember(maxLines) {
                { textLayoutResult: TextLayoutResult ->
                    // Once the collapsed text overflows, allow toggling and remember where the last visible line ends
                    if (!isExpanded && textLayoutResult.hasVisualOverflow) {
                        isClickable = true
                        lastCharIndex = textLayoutResult.getLineEnd(maxLines - 1)
                    }
                }
            },
        )
    }
}
