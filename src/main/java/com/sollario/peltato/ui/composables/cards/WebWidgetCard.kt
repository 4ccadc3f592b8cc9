/*
 * Shows HTML card content as themed, clickable text by hosting a classic TextView inside Compose.
 * Theme colours are read during composition and turned into ARGB ints for the View API.
 * Utils.parseCardHtmlContext builds the styled text, and its link callback forwards each tapped
 * URL to onUrlClick. When content is null, the Column stays empty and no TextView is created.
 */
package com.sollario.peltato.ui.composables.cards

import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.widget.TextView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import com.sollario.peltato.R
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.utilities.Utils

@Composable
fun WebWidgetCard(
    content: String? = null,
    htmlUrl: String?,
    onUrlClick: (url: String) -> Unit = {},
) {

    Column(modifier = Modifier
        .fillMaxWidth().clip(RectangleShape)) {
        // The View API takes plain int colours, so both theme colours are converted with toArgb
        // before the update block uses them.
        val titleColour = LocalExtendedColors.current.titleColour.toArgb()
        val link = LocalExtendedColors.current.linkColor.toArgb()

        // Only null skips the view; an empty string still creates a TextView, which then shows no
        // text.
        if (content != null) {

            // The view is created once in factory; update applies the content and theme colours
            // and reapplies them whenever they change.
            AndroidView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dimensionResource(R.dimen.side_padding_16_dp)),
                factory = { context ->
                    TextView(context).apply {
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f) // Set text size
                        // Without a LinkMovementMethod, the TextView draws link spans but does not
                        // deliver taps to them.
                        movementMethod = LinkMovementMethod.getInstance() // Make links clickable
                    }
                },
                update = { textView ->
                    textView.text = Utils.parseCardHtmlContext(content, link) {
                        // Each URL the parser reports is passed unchanged to the caller, whose
                        // default handler ignores it.
                        onUrlClick(it)
                    }
                    textView.setTextColor(titleColour)
                }
            )
        }
    }
}

@Preview(showSystemUi = false)
@Composable
private fun PreviewWebWidgetCard() {
    // The preview passes empty strings, so it creates the TextView with no visible text.
    WebWidgetCard("","") {}
}
