/*
 * Shows an article picture across the full width, with a row beneath it that puts the optional
 * title and caption in nine tenths of the row beside a 24 dp icon in the last tenth. The URL goes
 * both to LandscapeMediaItemHolder and to Coil, which loads it again as the icon's painter. Clicks
 * from the holder reach onImageClicked only when they carry a non-null string.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.rememberAsyncImagePainter

import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.ArticleCaptionText
import com.sollario.peltato.ui.composables.components.LandscapeMediaItemHolder

/**
 * Every input except the callback defaults to null, so a caller can pass only onImageClicked.
 */
@Composable
fun ArticleImageGallery(
    title: String? = null,
    caption: String? = null,
    imageUrl: String? = null,
    onImageClicked: (String) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The holder receives the gallery's picture and the click callback; title and caption are
        // not passed to it, and its selections go straight to onImageClicked.
        LandscapeMediaItemHolder ( imagePath = imageUrl, itemClicked = { it?.let(onImageClicked) } )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.9f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Title and caption
                title?.let {
                    // An empty title is skipped as well as a null one, so no blank 20 sp line
                    // takes up height above the caption.
                    if (title.isNotEmpty()) {
                        Text(
                            text = title,
                            modifier = Modifier.fillMaxWidth(),
                            color = LocalExtendedColors.current.titleColour,
                            fontSize = 20.sp,
                        )
                    }
                }
                // The caption follows the same rule: it is drawn only when it is non-null and
                // non-empty.
                caption?.let { text ->
                    if (text.isNotEmpty()) {
                        ArticleCaptionText(
                            text = text, modifier = Modifier.fillMaxWidth(),
                        )
                    }
                }
            }
            // The 0.1f weight pairs with the 0.9f text column. The empty contentDescription gives
            // the icon no spoken label.
            Icon(
                painter = rememberAsyncImagePainter(imageUrl),
                contentDescription = "",
                modifier = Modifier
                    .size(24.dp)
                    .weight(0.1f),
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewArticleImageGallery() {
    // Because only the callback is passed here, the title and caption do not show, and the holder
    // and icon get a null URL.
    ArticleImageGallery( onImageClicked = {})
}
