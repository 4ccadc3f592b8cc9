/*
 * Renders a section-front card styled as an Instagram post: a logo header, a profile row with
 * fixed account text, the card's image, a caption and a full-width button. Network availability is
 * kept in remembered state. It starts from NetworkUtils.isConnected and is updated by the
 * NetworkConnectivity callback, and it feeds into the image's memory cache key. Tapping the button
 * sends the card's link as a "readerArticleUrl" action on ActionEventBus, so whoever listens on
 * the bus handles navigation. InstagramText gives every text line on the card the same font, size
 * and alignment.
 */
package com.sollario.peltato.ui.composables.cards

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.sollario.peltato.R
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.getImagePath
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.composables.components.ButtonText
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.NetworkConnectivity
import com.sollario.utilities.NetworkUtils

/**
 * Only the image path, link and title are read from card; the logos, account name, location and
 * caption are the same for every card.
 */
@Composable
fun InstagramCard(card: Card) {
    val context = LocalContext.current
    // remember seeds the flag once, at first composition, from NetworkUtils.isConnected. After
    // that only the NetworkConnectivity callback changes it, and any state other than
    // ConnectionState.Available sets it to false.
    var hasNetworkConnection by remember {
        mutableStateOf(
            NetworkUtils.isConnected(
                context
            )
        )
    }

    // Monitor network changes
    NetworkConnectivity {
        // Update the network connection status based on the connection state
        hasNetworkConnection = it is ConnectionState.Available
    }
    // The outer box paints the screen background across the full width. The column inside adds
    // side and vertical padding from dimension resources and centers its children horizontally.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(LocalExtendedColors.current.screenBackgroundColor),
        contentAlignment = Alignment.TopStart
    ) {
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

            // Reading LocalConfiguration during composition means a change in screen width, such
            // as rotation, recomposes the card and recomputes imageSize.
            val configuration = LocalConfiguration.current

            // Screen width minus the side paddings; the card is 1.2 times as tall
            val imageSize = configuration.screenWidthDp.dp - 36.dp
            // Only the height uses imageSize; the width comes from fillMaxWidth inside the padded
            // column. For example, a 360dp-wide screen gives imageSize 324dp, so this box is
            // 388.8dp tall whatever the padding actually is.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(LocalExtendedColors.current.instagramCardBackground)
                    .height(imageSize * 1.2f),
                contentAlignment = Alignment.TopStart
            ) {
                // After the logo and profile row, AsyncImage uses fillMaxSize with Crop to take
                // the space left in the fixed-height box. Its memory cache key joins the image
                // path with the network flag, as in "path_true" versus "path_false". When
                // connectivity flips, the key changes and Coil looks up a separate cache entry
                // instead of reusing the one made under the other state. A failed load shows the
                // themed no_image painter, and every layout pass logs the laid-out size.
                Column(
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(R.dimen.dp_8),
                            top = dimensionResource(R.dimen.dp_4),
                            end = dimensionResource(R.dimen.dp_8),
                            bottom = dimensionResource(R.dimen.dp_8)
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // align(CenterHorizontally) overrides the column's Start alignment for this
                    // logo alone. Because padding comes after size, it insets the drawing inside
                    // the fixed width and height instead of enlarging the image.
                    Image(
                        painterResource(R.drawable.ic_instagram),
                        contentDescription = "insta",
                        modifier = Modifier
                            .size(
                                width = dimensionResource(R.dimen.image_size_130_dp),
                                height = dimensionResource(R.dimen.image_size_50_dp)
                            ).padding(
                                end = dimensionResource(R.dimen.dp_4)
                            ).align(Alignment.CenterHorizontally)
                    )
                    Row(modifier = Modifier.padding(
                        start = dimensionResource(com.sollario.peltato.R.dimen.dp_8),
                        bottom = dimensionResource(com.sollario.peltato.R.dimen.dp_8)
                    ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top) {
                        // Modifier order matters here: the white circle is drawn first, then clip
                        // limits later drawing to the circle, then the end padding insets the
                        // image within it. ContentScale.Inside only shrinks the drawable and never
                        // enlarges it.
                        Image(painterResource(R.drawable.ic_feedme_double),
                            contentDescription = "insta foodclub",
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.image_size_50_dp))
                                .background(
                                    color = Color.White,
                                    shape = CircleShape
                                )
                                .clip(shape = CircleShape).padding(end = dimensionResource(
                                    R.dimen.dp_1
                                )),
                            contentScale = ContentScale.Inside
                            )
                        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.dp_12)))
                        //View Texts
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ){
                            // The account name is a fixed string and ExtraBold by default, while
                            // the location line below it passes FontWeight.Normal.
                            InstagramText("examplefoodclub")
                            InstagramText("Long Island, NY", weight = FontWeight.Normal)
                        }

                    }
                    //Load the image:
                    ImageRequest.Builder(context)
                        .data(card.getImagePath())
                        .crossfade(true)
                        .memoryCacheKey("${card.getImagePath()}_${hasNetworkConnection.toString()}")
                        .build().let { imageRequest ->
                            AsyncImage(
                                model = imageRequest,
                                contentDescription = "",
                                modifier = Modifier
                                    .fillMaxSize()
                                    .onGloballyPositioned { coordinates ->
                                        Log.v("IMAGE SIZE", coordinates.size.toString())
                                    },
                                error = UiUtil.themedPainterResource(R.drawable.no_image),
                                contentScale = ContentScale.Crop
                            )
                        }
                }
            }

            //Texts:
            InstagramText("Follow us on Instagram to see what the Food Club staff is eating!",
                LocalExtendedColors.current.summaryColour,
                FontWeight.Normal)

            // Vertical Spacer
            VerticalSpacer(height = dimensionResource(R.dimen.spacer_dp_16))

            // remember keyed on card keeps the same lambda across recompositions until an unequal
            // card is passed. The link is therefore read from the card in effect when the lambda
            // was built.
            val onClick = remember(card) {
                {
                    // A null or empty link makes the click a no-op. The button is still enabled
                    // and still shows its ripple.
                    if (!card.link.isNullOrEmpty()) {
                        // The event carries the action name "readerArticleUrl" and a one-entry map
                        // under "webviewurl", with null as its third argument. Any listener on the
                        // bus must match these exact strings.
                        ActionEventBus.sendActionEvent(
                            ActionEvent(
                                "readerArticleUrl",
                                mutableMapOf(
                                    "webviewurl" to (card.link)
                                ),
                                null
                            )
                        )
                    }
                }
            }

            // All four colors are the same highlight colour, so the button looks the same when
            // disabled. Content color equals container color, so the title's color is passed
            // separately to ButtonText through mode.
            Button(
                onClick = onClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(com.sollario.peltato.R.dimen.button_height_large_dp_50)),
                colors = ButtonColors(
                    containerColor = ExtendedTheme.colors.highlightedColour,
                    contentColor = ExtendedTheme.colors.highlightedColour,
                    disabledContainerColor = ExtendedTheme.colors.highlightedColour,
                    disabledContentColor = ExtendedTheme.colors.highlightedColour,
                )
            ) {
                // A card with no title gives an empty label, and font and mode are passed as null
                // in that case.
                ButtonText(
                    text = card.title?.text ?: "",
                    fontWeight = FontWeight.Normal,
                    fontSize = 20.sp,
                    font = card.title?.font,
                    mode = card.title?.color
                )
            }
        }
    }
}
/**
 * fillMaxWidth together with TextAlign.Start left-aligns the text even inside the card's
 * center-aligned column, as with the caption. By default the text is black and ExtraBold, at 16sp
 * in Lato.
 */
@Composable
fun InstagramText(text:String, color: Color = Color.Black, weight: FontWeight = FontWeight.ExtraBold) {
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth(),
        color = color,
        fontSize = 16.sp,
        fontFamily = latoFamily,
        fontWeight = weight,
        textAlign = TextAlign.Start
    )
}
