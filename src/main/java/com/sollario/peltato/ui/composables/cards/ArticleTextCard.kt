/*
 * Renders article HTML in two ways. ArticleTextCard hosts a platform TextView in a padded Compose
 * Box and fills it with text from Utils.parseCardHtmlContext, in bold theme colours. HtmlText
 * converts HTML into a Compose AnnotatedString and turns each URLSpan into a styled, clickable
 * link opened through the current UriHandler.
 */
package com.sollario.peltato.ui.composables.cards

import android.graphics.Typeface
import android.text.style.URLSpan
import android.util.TypedValue
import android.widget.TextView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import com.sollario.peltato.R
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.utilities.Utils

@Composable
fun ArticleTextCard(
    article: String?, size:TextUnit = 20.sp
) {
    // adding the text view
    val textColor = LocalExtendedColors.current.titleColour.toArgb()
    // Theme colours are converted to ARGB Ints because the TextView and the HTML parser call take
    // Int colours.
    val linkColor = LocalExtendedColors.current.linkColor.toArgb()
    Box(
        modifier = Modifier.padding(
            dimensionResource(id = R.dimen.side_padding_16_dp)
        )
    ) {
        // When article is null, only the empty padded Box is composed.
        if (article != null) {
            // The factory runs only when the view is first created; the update block applies
            // article, size and the colours to this TextView on each recomposition.
            AndroidView(factory = { context ->
                TextView(context)
            }, update = { textView ->
                textView.apply {
                    // The HTML is parsed again on every update pass, with the theme link colour
                    // passed in.
                    val html = Utils.parseCardHtmlContext(article, linkColor)
                    text = html
                    setTextColor(textColor)
                    // size.value is the raw number of the TextUnit, so 20.sp becomes 20 scaled
                    // pixels here.
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, size.value) // Consistent with Compose size
                    // Passing the view's current typeface keeps its family and changes only the
                    // style to bold.
                    setTypeface(typeface, Typeface.BOLD)
                }
            })
        }
    }

}


@Composable
fun HtmlText(
    html: String,
    linkColor: Color = Color.Blue,
    textColor: Color = Color.Green,
    textSize: TextUnit = 11.sp,
    fontWeight: FontWeight = FontWeight.Normal,
) {
    val uriHandler = LocalUriHandler.current

    // Keyed only on html, so a change to linkColor or textSize alone reuses the cached string.
    val annotatedString = remember(html) {
        // toString drops all formatting, but the plain text keeps the same character offsets as
        // spanned, so link start and end positions carry over directly.
        val spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val builder = AnnotatedString.Builder()
        builder.append(spanned.toString())

        // Find all links in the HTML
        spanned.getSpans(0, spanned.length, URLSpan::class.java).forEach { span ->
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)
            val url = span.url

            // Links are always SemiBold and underlined, whatever fontWeight the caller passes.
            builder.addStyle(
                SpanStyle(
                    color = linkColor,
                    fontSize = textSize,
                    fontWeight = FontWeight.SemiBold,
                    textDecoration = TextDecoration.Underline
                ),
                start,
                end
            )

            // Properly handle the click event using the new LinkAnnotation API
            builder.addLink(
                LinkAnnotation.Url(
                    url = url,
                    linkInteractionListener = LinkInteractionListener { uriHandler.openUri(url) }
                ),
                start,
                end
            )
        }

        builder.toAnnotatedString()
    }

    // The base style covers the whole text, and the link SpanStyles override its colour and weight
    // within link ranges.
    Text(
        text = annotatedString,
        style = TextStyle(color = textColor, fontSize = textSize, fontWeight = fontWeight),
    )
}
