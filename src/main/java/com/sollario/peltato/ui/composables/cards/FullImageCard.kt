/*
 * Shows a section-front card as a full-width, cropped image whose box is sized to the loaded
 * image's aspect ratio, and passes the index and card to cardPress when tapped. The image path
 * prefers a theme-specific variant. The image load's success callback updates a remembered ratio.
 * A connectivity flag feeds the memory cache key.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.getImagePath
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.NetworkConnectivity
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.utilities.NetworkUtils

@Composable
fun FullImageCard(
    card: Card,
    index: Int,
    cardPress: (Int, Card) -> Unit,
) {
    val isDarkThemeEnabled = isSystemInDarkTheme()
    val isDarkTheme = Utils.isDarkMode(ExtendedTheme.selectedTheme, isDarkThemeEnabled)
    // Falls back to the path from getImagePath() without a theme argument; if that is also empty,
    // the composable returns without drawing anything.
    val imagePath = card.getImagePath(isDarkTheme)
        .ifEmpty { card.getImagePath() }
        .ifEmpty { return }
    val context = LocalContext.current
    // Keyed on imagePath, so a new image starts again from 16:9 until its own size is known.
    val imageRatio = remember(imagePath) { mutableFloatStateOf(16f / 9f) }

    // Starts from a one-off connectivity check, then follows the NetworkConnectivity status
    // callback.
    var hasNetworkConnection by remember { mutableStateOf(NetworkUtils.isConnected(context)) }
    NetworkConnectivity { status ->
        when (status) {
            is ConnectionState.Available -> hasNetworkConnection = true
            else -> hasNetworkConnection = false
        }
    }

    // Any padding side missing from the card's styling becomes 0 dp.
    Box(Modifier
        .padding(
            start = ((card.styling?.itemPadding?.left
                ?: 0)).dp,
            top = ((card.styling?.itemPadding?.top ?: 0)).dp,
            end = ((card.styling?.itemPadding?.right ?: 0)).dp,
            bottom = ((card.styling?.itemPadding?.bottom
                ?: 0)).dp
        )
        .fillMaxWidth()
        .aspectRatio(imageRatio.floatValue)
        .background(color = LocalExtendedColors.current.screenBackgroundColor)
        .clickableSingle { cardPress.invoke(index,card) }
    ) {
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(imagePath)
                .memoryCacheKey("${imagePath}_${hasNetworkConnection}")
                .build(),
            contentDescription = null,
            modifier = Modifier
                .matchParentSize(),
            contentScale = ContentScale.Crop,
            error = UiUtil.themedPainterResource(R.drawable.no_image),
            onSuccess = { successState ->
                val drawable = successState.result.image
                if (drawable.width > 0 && drawable.height > 0) {
                    // A 1200×800 image gives 1.5, so the Box height becomes its width divided by
                    // 1.5; zero sizes are skipped to avoid dividing by zero.
                    imageRatio.floatValue = drawable.width.toFloat() / drawable.height.toFloat()
                }
            }
        )
    }
}
