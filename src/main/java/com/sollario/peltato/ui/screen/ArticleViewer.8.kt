package com.sollario.peltato.ui.screen

import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.widget.TextView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.Byline
import com.sollario.peltato.datalayer.model.article.AudioData
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.ui.composables.components.HeadLine2
import com.sollario.peltato.ui.composables.components.UnderlineLinkText
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.viewmodel.ViewmodelUtil

/**
 * Shows the audio card's HTML text in a classic TextView so that its links stay clickable.
 */
@Composable
private fun AudioListeningCard(
    audioState: MutableState<AudioData>,
    linkColor: Color,
    textColor: Color,
    onLinkClick: (String) -> Unit,
) {
    Column {
        val audio by audioState
        val html = audio.description.orEmpty()
        // TextView takes packed ARGB ints rather than Compose colours.
        val linkArgb = linkColor.toArgb()
        val textArgb = textColor.toArgb()
        AndroidView(
            factory = { context ->
                TextView(context).apply {
                    // The factory runs once when the view is created, so the text, colours and
                    // size are set from the values captured at that time.
                    text = Utils.parseCardHtmlContext(html, linkArgb, { url -> onLinkClick(url) }, false)
                    setTextColor(textArgb)
                    // COMPLEX_UNIT_SP makes the 10 size follow the user's font scale, like Compose
                    // sp.
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                    // Without LinkMovementMethod the TextView does not route taps to the link
                    // spans, and the links would not react.
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }
        )
    }
}

/**
 * Byline headline followed by one share link per non-empty e-mail address.
 */
@Composable
internal fun ArticleBylineCard(
    byline: Byline?,
    emailSshareTitle: String? = null,
    link: String? = null,
    model: OmnitureModel? = null,
    horizontalPadding: Dp = 80.dp
) {
    if (byline == null) return

    // A null or empty line shows no headline.
    val line = byline.line?.takeIf { it.isNotEmpty() }
    if (line != null) {
        HeadLine2(
            text = fromHtmlCompat(line).toString(),
            fontSize = 14.sp,
            modifier = Modifier.padding(horizontal = horizontalPadding),
            isCentered = false,
            bottomPadding = 0.dp,
        )
    }

    // The context is read here because composition locals cannot be read inside the onClick
    // lambda.
    val context = LocalContext.current
    val emails = byline.emails
    if (emails != null) {
        for (address in emails) {
            // Null and empty addresses are skipped without leaving a blank row.
            val email = address?.takeIf { it.isNotEmpty() } ?: continue
            // Null or empty links fall back to "(No link available)" in the shared text.
            UnderlineLinkText(
                text = email,
                color = ExtendedTheme.colors.peltaToBlue,
                modifier = Modifier.padding(horizontal = horizontalPadding),
                onClick = { ViewmodelUtil.openShare(context, "Article link: \n${link?.takeIf { it.isNotEmpty() } ?: "(No link available)"}", emailSshareTitle, email, model) },
                fontSize = 14.sp,
                bottomPadding = dimensionResource(R.dimen.dp_6),
            )
        }
    }
}
