/*
 * Shows a card as a centered column with a 16:9 image above a bold, centered title, and reloads
 * the image when connectivity changes. The connection flag starts from a one-time check, and the
 * NetworkConnectivity callback then updates it. The flag is part of the image's memory-cache key,
 * so a change in state gives a new key and a new request rather than reuse of the entry cached
 * under the other state.
 */
package com.sollario.peltato.ui.composables.cards

import android.util.Log

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage
import coil3.request.ImageRequest

import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.getImagePath
import com.sollario.peltato.ui.composables.components.TitleText
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.NetworkConnectivity
import com.sollario.utilities.NetworkUtils

@Composable
fun LinkTopImageCard(modifier: Modifier,card: Card) {
    val context = LocalContext.current
    // remember keeps the flag across recompositions, so the NetworkUtils check runs only on first
    // composition and the callback takes over afterwards.
    var hasNetworkConnection by remember { mutableStateOf(NetworkUtils.isConnected(context)) }

    // Any state other than Available, not only a lost connection, sets the flag to false.
    NetworkConnectivity { newState ->
        hasNetworkConnection = when (newState) {
            is ConnectionState.Available -> true
            else -> false
        }
    }
    Column(
        modifier = modifier.fillMaxSize().onGloballyPositioned {
            // Logs only the laid-out height, in pixels, each time the column is positioned.
            Log.d("Width&Height", "drawn size is " + it.size.height)
        },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AsyncImage(
            ImageRequest.Builder(context)
                .data(card.getImagePath())
                .memoryCacheKey(card.getImagePath() + "_" + hasNetworkConnection)
                .build(),
            null,Modifier.fillMaxWidth().aspectRatio(16 / 9f, true),
            error = UiUtil.themedPainterResource(R.drawable.no_image),
            contentScale = ContentScale.Fit)
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacer_dp_4)))
        TitleText(
            text = card.title?.text ?: "",
            fontSize = 20.sp,
            modifier = Modifier,
            fontWeight = FontWeight.Bold,
            font = card.title?.font,
            mode = card.title?.color,
            align = TextAlign.Center)
    }
}


@Preview(device = Devices.PIXEL)
@Composable
private fun PreviewLinkTopImageCard() {
    Card()
}
