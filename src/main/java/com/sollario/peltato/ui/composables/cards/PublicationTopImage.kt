/*
 * Renders a section-front card as a full-width image with a button under it that shows the card's
 * title. A connectivity flag is kept in remembered state: it starts from NetworkUtils.isConnected
 * and is then updated by the NetworkConnectivity callback. The flag goes into the image request's
 * memory cache key, so a change in connection state builds a request under a different key.
 * Tapping the button posts an ActionEvent with the card link to ActionEventBus, but only when the
 * link is present.
 */
package com.sollario.peltato.ui.composables.cards

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.sollario.peltato.R
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.getImagePath
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.ButtonText
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.NetworkConnectivity
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.utilities.NetworkUtils

/**
 * Takes one Card. Its image path feeds the image request, its link feeds the button action, and
 * its title supplies the button label.
 */
@Composable
fun PublicationTopImageCard(sectionFrontViewModel: SectionFrontViewModel, card: Card){
    val context = LocalContext.current;

    // remember keeps the flag across recompositions. The initial value is read once, on first
    // composition. After that, only the callback below changes it.
    var hasNetworkConnection by remember { mutableStateOf(NetworkUtils.isConnected(context)) }
    // Any status other than ConnectionState.Available sets the flag to false. Because the flag is
    // part of the image cache key, a change here makes the next request use a different key.
    NetworkConnectivity{ status ->
        hasNetworkConnection = status is ConnectionState.Available
    }

    Box(modifier = Modifier
        .fillMaxWidth()
        .background(color = LocalExtendedColors.current.screenBackgroundColor),
        contentAlignment = Alignment.TopStart) {
        // The image box inside is sized from the screen width, not from the padding resources
        // here. Its height is (screenWidthDp − 36 dp) × 1.2, so a 400 dp wide screen gives 364 ×
        // 1.2 = 436.8 dp.
        Column(
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.side_padding_24_dp),
                    top = dimensionResource(R.dimen.side_padding_18_dp),
                    end = dimensionResource(R.dimen.side_padding_24_dp),
                    bottom = dimensionResource(R.dimen.side_padding_18_dp)
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            //Image Section
            Box(
                Modifier
                    .fillMaxWidth()
                    .height((LocalConfiguration.current.screenWidthDp.dp - 36.dp) * 1.2f),
                contentAlignment = Alignment.TopStart
            ) {
                // Cache key includes the connection state so the image reloads once the network returns
                val request =
                    ImageRequest.Builder(context).data(card.getImagePath()).memoryCacheKey("${card.getImagePath()}_${hasNetworkConnection}").build()
                // ContentScale.Crop fills the whole box and trims whatever does not match the
                // box's aspect ratio. If loading fails, the themed no_image drawable is shown
                // instead. The positioning callback logs the laid-out size at verbose level each
                // time it fires.
                AsyncImage(
                    model = request,
                    contentDescription = "",
                    error = UiUtil.themedPainterResource(R.drawable.no_image),
                    modifier = Modifier
                        .fillMaxSize()
                        .onGloballyPositioned { coordinate ->
                            Log.v("IMAGE SIZE", coordinate.size.toString())
                        },
                    contentScale = ContentScale.Crop,
                )
            }
            // Separates the image from the full-width button below it.
            VerticalSpacer(dimensionResource(R.dimen.spacer_dp_16))
            // The label falls back to an empty string when the title or its text is null. The
            // title's font and color mode are passed through as they are, including null.
            Button(
                colors = ButtonColors(
                    containerColor = ExtendedTheme.colors.highlightedColour,
                    contentColor = ExtendedTheme.colors.highlightedColour,
                    disabledContainerColor = ExtendedTheme.colors.highlightedColour,
                    disabledContentColor = ExtendedTheme.colors.highlightedColour
                ),
                onClick = {
                          if(card.link.isNullOrEmpty().not()){
                              // Sent only for a non-null, non-empty link, under the event name
                              // readerArticleUrl with the link stored at key webviewurl. With no
                              // link, a tap does nothing.
                              ActionEventBus.sendActionEvent(ActionEvent(
                                  "readerArticleUrl", mutableMapOf("webviewurl" to card.link)))
                          }

                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(R.dimen.button_height_large_dp_50)),
                content = {
                    ButtonText(
                        text = card.title?.text ?: "",
                        fontWeight = FontWeight.Normal,
                        fontSize = 20.sp,
                        font = card.title?.font,
                        mode = card.title?.color,
                    )
                }
            )
        }
    }
}

@PreviewWithBackground
@Composable
fun PreviewPublicationTopImageCard(){

}
