/*
 * Draws a section-front header card as a padded column over the screen background: an optional
 * theme-dependent image, then an optional headline and summary. A connectivity flag starts from a
 * one-time check and is then kept current by the NetworkConnectivity callback. Each change of the
 * flag recomposes the card, and the flag is part of the image's memory cache key.
 */
package com.sollario.peltato.ui.composables.cards

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.getImagePath
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.composables.components.HeadLine
import com.sollario.peltato.ui.composables.components.SectionHeaderCardText
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.NetworkConnectivity
import com.sollario.peltato.utilities.Utils
import com.sollario.utilities.NetworkUtils

@Composable
fun SectionHeaderCard(card: Card) {
    // Combines the app's selected theme with the system dark setting, and the result picks which
    // image path getImagePath returns.
    val isDarkMode = Utils.isDarkMode(ExtendedTheme.selectedTheme, isSystemInDarkTheme())
    val context = LocalContext.current
    // remember keeps the flag across recompositions so the initial synchronous check runs once;
    // afterwards only the callback updates it, and any state other than Available counts as
    // offline.
    var hasNetworkConnection by remember { mutableStateOf(NetworkUtils.isConnected(context)) }
    NetworkConnectivity { connection ->
        hasNetworkConnection = connection is ConnectionState.Available
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(LocalExtendedColors.current.screenBackgroundColor),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.padding(dimensionResource(R.dimen.dp_16)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            val imagePath = card.getImagePath(isDarkMode)
            // An empty path skips both the image and its spacer, so no gap is left above the
            // headline.
            if (imagePath.isNotEmpty()) {
                // The cache key pairs the path with the connectivity flag, e.g. "a.png" becomes
                // "a.png_false" offline and "a.png_true" online, so regaining a connection looks
                // up a separate cache entry instead of reusing the offline result; a fractional
                // imageHeight is truncated, e.g. 120.7 gives 120.dp.
                AsyncImage(
                    model = coil3.request.ImageRequest.Builder(context)
                        .data(imagePath)
                        .memoryCacheKey(
                            "${imagePath}_$hasNetworkConnection"
                        )
                        .build(),
                    contentDescription = "",
                    // When image height is provided, use it; otherwise use the standard size
                    modifier = Modifier
                        .height(
                            card.imageHeight?.let { height -> height.toInt().dp }
                                ?: dimensionResource(R.dimen.image_size_65_dp)
                        )
                        .sizeIn(maxWidth = dimensionResource(R.dimen.image_size_328_dp)),
                    error = UiUtil.themedPainterResource(R.drawable.no_image)
                )
                // The spacer sits inside the image branch, so it appears only when an image is
                // drawn.
                VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
            }
            // The headline appears only when its text is non-null and non-empty, always at 20sp.
            card.headline?.text?.takeIf { it.isNotEmpty() }?.let {
                HeadLine(
                    it,
                    fontSize = 20.sp,
                )
            }
            // The summary's own font and colour values are passed through unchanged; null values
            // are left for SectionHeaderCardText to handle.
            card.summary?.text?.takeIf { it.isNotEmpty() }?.let {
                SectionHeaderCardText(
                    text = it,
                    font = card.summary?.font,
                    mode = card.summary?.color
                )
            }
        }
    }
}
