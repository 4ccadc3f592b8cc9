/*
 * Wraps the article body as a lazy list item whose padding depends on device type and orientation,
 * and delegates the drawing to RenderArticleData.
 */
package com.sollario.peltato.ui.screen

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.sollario.peltato.newsdayv6.models.ReaderArticleModel
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.viewmodel.ArticleViewerViewModel

/**
 * Captures everything the item needs, so content can be handed to a lazy list with no further
 * parameters; page goes to RenderArticleData unchanged.
 */
internal class ReaderArticlePageContentItem(
    private val isTablet: Boolean,
    private val navController: NavHostController,
    private val data: ReaderArticleModel?,
    private val articleViewerViewModel: ArticleViewerViewModel,
    private val page: Int
) {
    // Lazy list item showing the article body.
    val content: @Composable LazyItemScope.() -> Unit = {
        // Only tablets in landscape keep extra room at the bottom.
        val isLandscape = if (isTablet) {
            // Reading LocalConfiguration makes a tablet item recompose on rotation, which switches
            // the bottom padding between 0.dp and 50.dp.
            LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        } else {
            false
        }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = if (isTablet) 0.dp else 12.dp,
                    top = 0.dp,
                    end = if (isTablet) 0.dp else 12.dp,
                    bottom = if (isLandscape) 50.dp else 0.dp
                )
                .background(ExtendedTheme.colors.readerPopoverBackground),
            contentAlignment = Alignment.TopStart,
            propagateMinConstraints = false
        ) {
            // Padding comes before background in the Box's modifier chain, so the popover colour
            // fills only the inset area: a phone leaves 12.dp uncoloured on each side, and a
            // landscape tablet leaves a 50.dp uncoloured strip below.
            RenderArticleData(navController, data, articleViewerViewModel, page, isTablet)
        }
    }
}
