/*
 * Renders a card as an optional bold title above a horizontal row of tappable icons, one per
 * nested card, each loaded with Coil from the dark or light icon chosen by the resolved theme. A
 * remembered connectivity flag is seeded by a synchronous check, updated from the
 * NetworkConnectivity callback and folded into every image's memory cache key. A nested scroll
 * connection reads the row's list state to decide how much horizontal scroll it claims.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage
import coil3.request.ImageRequest

import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.workSansFamily
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.NetworkConnectivity
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.utilities.NetworkUtils

@Composable
fun TrendingIconCard(
    card: Card,
    cardClicked: (index: Int, card: Card) -> Unit
) {
    val selectedTheme = ExtendedTheme.selectedTheme
    val darkMode = Utils.isDarkMode(selectedTheme, isSystemInDarkTheme())
    val context = LocalContext.current

    // Remembered so it survives recomposition; the synchronous seed gives the first frame a value
    // before any connectivity callback arrives.
    var hasNetworkConnection by remember {
        mutableStateOf(NetworkUtils.isConnected(context))
    }
    // Shared by the LazyRow and the scroll connection, which reads canScrollForward and
    // canScrollBackward from it.
    val listState = rememberLazyListState()

    // Keeps horizontal scrolling from reaching the parent once the row is at either end.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Negative x is movement toward the row's end. For example, with available.x = -30
                // at the last item, canScrollForward is false, so Offset(-30, 0) claims the whole
                // delta before the row sees it. While the row can still move, Zero lets the row
                // scroll normally. The y component is never claimed, so vertical deltas pass
                // through.
                return if (available.x < 0) {
                    if (listState.canScrollForward) Offset.Zero else Offset(available.x, 0f)
                } else if (available.x > 0) {
                    if (listState.canScrollBackward) Offset.Zero else Offset(available.x, 0f)
                } else {
                    Offset.Zero
                }
            }

            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // Any horizontal remainder after the row has scrolled is claimed here. For
                // example, if the row used 20 of 50, available.x = 30 is returned and none travels
                // further up. Vertical leftovers are returned as 0.
                return if (available.x == 0f) {
                    Offset.Zero
                } else
                    Offset(available.x, 0f)
            }
        }
    }

    // A change to the flag recomposes the card and alters each cache key. Cache lookups then miss
    // entries stored under the other connectivity state, so the icons load again.
    NetworkConnectivity { connectionState ->
        hasNetworkConnection = connectionState is ConnectionState.Available
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = LocalExtendedColors.current.trendingIconBackgroundColor
            )
    ) {
        // A null or empty title skips the header entirely, so the row starts at the top of the
        // column.
        card.title?.text?.ifEmpty { null }?.let {
            Text(
                text = it,
                modifier = Modifier.padding(dimensionResource(R.dimen.side_padding_16_dp)),
                color = LocalExtendedColors.current.titleColour,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = workSansFamily
            )
        }
        LazyRow(
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.dp_4),
                    top = dimensionResource(R.dimen.dp_16),
                    bottom = dimensionResource(R.dimen.dp_16)
                )
                .nestedScroll(
                    nestedScrollConnection
                ),
            state = listState,
            userScrollEnabled = true
        ) {
            val nestedCards = card.nestedCards
            // Null nestedCards yields zero items. The index both looks up the nested card and is
            // handed to cardClicked.
            items(nestedCards?.size ?: 0) { index ->
                card.nestedCards?.get(index)?.let {
                    // Holds the light icon when darkMode is false. It is null when the nested card
                    // has no image.
                    val iconDark = it.image?.let { image ->
                        if (darkMode) image.iconDark else image.iconLight
                    }
                    Box(
                        modifier = Modifier
                            .padding(horizontal = dimensionResource(R.dimen.dp_12))
                            .height(dimensionResource(R.dimen.dp_64))
                            .clickableSingle {
                                cardClicked(index, it)
                            }
                    ) {
                        // The key appends the flag, for example "icon.png_true" or
                        // "icon.png_false". A null icon builds "null_true" because of Kotlin's
                        // nullable string plus. Failed or null data shows the themed grey logo.
                        AsyncImage(
                            model = ImageRequest.Builder(context).data(iconDark)
                                .memoryCacheKey(iconDark + "_${hasNetworkConnection}")
                                .build(),
                            contentDescription = "",
                            modifier = Modifier.fillMaxSize(),
                            error = UiUtil.themedPainterResource(R.drawable.peltato_logo_grey),
                            contentScale = ContentScale.Fit
                        )
                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun PreviewSportsNewsUI() {
    // Uses a default-constructed Card and a no-op click handler.
    val card = Card()
    TrendingIconCard(card) { _, _ -> }
}
