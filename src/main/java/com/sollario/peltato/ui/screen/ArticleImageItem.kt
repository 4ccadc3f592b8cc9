/*
 * Draws one image entry of the article list as an ArticleImageCard with start and end padding. The
 * entry is fetched by index, its orientation is checked, and missing width or height values are
 * replaced by fixed defaults before the card is built.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.sollario.peltato.datalayer.model.article.ImageData
import com.sollario.peltato.datalayer.model.article.isVerticalImage
import com.sollario.peltato.ui.composables.cards.ArticleImageCard

internal class ArticleImageItem(
    private val items: List<ImageData>,
    private val startEndPadding: Dp,
    private val onImageClicked: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val image = items[index]
        // Orientation comes from the image data itself, before any fallback size is applied.
        val isVerticalImg = image.isVerticalImage()
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = startEndPadding, end = startEndPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // Fallback dimensions when the image carries no size information
            val mWidth = image.width ?: 959
            // Each dimension falls back on its own, so an image with a width of 800 and no height
            // is drawn as 800 by 1280.
            val mHeight = image.height ?: 1280
            ArticleImageCard(
                image.caption,
                image.imageTitle,
                image.credit,
                null,
                image.imagePath, true, isVerticalImg, mWidth, mHeight, onImageClicked
            )
        }
    }
}
