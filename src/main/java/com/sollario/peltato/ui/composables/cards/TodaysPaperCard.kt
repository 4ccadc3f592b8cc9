/*
 * Renders a section-front promotion for today's paper: a coloured heading line, a title line, and
 * two tappable edition cover thumbnails side by side. The id of the main publication's first
 * edition is read from the view model's data layer. A LaunchedEffect asks the view model to load
 * covers for that id, and the composable collects the view model's editionCovers map, so the
 * thumbnails appear once that state is filled. A connectivity observer keeps an online flag that
 * is folded into each image's memory cache key. Tapping a cover posts a "paper" view event on
 * ActionEventBus with that cover's edition guid and page.
 */
package com.sollario.peltato.ui.composables.cards

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.sollario.peltato.R
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.PeltaToText
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.NetworkConnectivity
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.utilities.NetworkUtils

/**
 * line1 and line2 default to string resources; line2 is only shown when the card has no title text
 * of its own.
 */
@Composable
fun TodaysPaperCard(
    sectionFrontViewModel: SectionFrontViewModel,
    card: Card,
    line1: String = stringResource(id = R.string.card_todaysPaper_line1),
    line2: String = stringResource(id = R.string.card_todaysPaper_line2)
) {

    val context = LocalContext.current

    val isDarkMode = Utils.isDarkMode(ExtendedTheme.selectedTheme, isSystemInDarkTheme())

    // This is null when there is no main publication or it has no editions, which leaves coverList
    // null and both thumbnails without data.
    val editionGuid = sectionFrontViewModel.dataLayer.mainPublication?.editions?.firstOrNull()?.id

    // Edition Covers
    val editionCovers by sectionFrontViewModel.editionCovers.collectAsState()
    // This is null until covers for this edition are in the map, so the first frames draw the
    // fallback images.
    val coverList = editionCovers[editionGuid]

    // Image Fallback
    val fallbackPainter = when (isDarkMode) {
        true -> R.drawable.ic_low_internet_dark
        false -> R.drawable.ic_low_internet_light
    }.let {
        painterResource(id = it)
    }

    // Tablet Check
    val isTablet = context.resources.getBoolean(R.bool.is_tablet)

    // Is Device Online
    var isOnline by remember { mutableStateOf(NetworkUtils.isConnected(context)) }

    NetworkConnectivity {
        // Any state other than Available counts as offline.
        isOnline = it is ConnectionState.Available
    }

    // Keyed on editionGuid, so this runs on entry into composition and again whenever the edition
    // changes.
    LaunchedEffect(editionGuid) {
        // The smart cast lets the non-empty guid go straight to the fetch; a null or empty guid
        // skips loading, and the covers stay missing.
        if (!editionGuid.isNullOrEmpty()) {
            sectionFrontViewModel.getEditionCovers(context, editionGuid)
        } else {
            Log.e("TodaysPaperCard", "Edition Guid is null")
        }
    }

    Column(
        modifier = Modifier
            .background(if (isDarkMode) ExtendedTheme.colors.backgroundColour else ExtendedTheme.colors.peltaToLightGrey),
        verticalArrangement = Arrangement.SpaceAround,
        horizontalAlignment = Alignment.Start
    ) {
        // A full-width blue rule across the top of the card.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.dp_2))
                .background(color = LocalExtendedColors.current.peltaToBlue)
        )

        VerticalSpacer(height = dimensionResource(R.dimen.spacer_dp_24))

        Column(
            modifier = Modifier.padding(
                start = dimensionResource(R.dimen.side_padding_24_dp),
                end = dimensionResource(R.dimen.side_padding_24_dp)
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // Line 1
            val readLabel = card.labels?.firstOrNull { it.text == "Read" }
            // The elvis in each branch binds inside that branch, so dark mode uses the "Read"
            // label's dark colour or else "#F71020", and light mode uses its light colour or else
            // "#BF012D"; with no "Read" label at all, the fixed colour for the current theme is
            // used. The chosen string goes to android.graphics.Color.parseColor, so label colours
            // must be in a form it accepts, such as "#RRGGBB".
            val line1Color = if (isDarkMode) readLabel?.color?.dark ?: "#F71020" else readLabel?.color?.light
                ?: "#BF012D"

            PeltaToText(
                text = line1,
                font = null,
                mode = null,
                color = Color(android.graphics.Color.parseColor(line1Color)),
                defaultStyle = ExtendedTheme.typographies.todaysPaperText2Style,
            )

            VerticalSpacer(height = dimensionResource(R.dimen.spacer_dp_2))

            // Line 2
            PeltaToText(
                text = card.title?.text ?: line2,
                font = card.title?.font,
                mode = card.title?.color,
                color = ExtendedTheme.colors.headlineColour,
                defaultStyle = ExtendedTheme.typographies.todaysPaperText2Style,
            )

            VerticalSpacer(height = dimensionResource(R.dimen.spacer_dp_8))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(
                    dimensionResource(id = R.dimen.side_padding_16_dp)
                ),
                verticalAlignment = Alignment.Top
            ) {
                // Both thumbnails share this fixed size and background, so the two slots stay the
                // same size whether or not an image has loaded.
                val imageModifier = Modifier
                    .background(ExtendedTheme.colors.lowInternetImageBackground)
                    .width(dimensionResource(R.dimen.edition_cover_width))
                    .height(dimensionResource(R.dimen.edition_cover_height))

                // Left Edition Cover
                Column(
                    modifier = Modifier.weight(0.5f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = if (isTablet) Alignment.End else Alignment.Start
                ) {
                    // getOrNull keeps a list with fewer than two covers from failing; the empty
                    // slot gets null data and shows the fallback.
                    val cover = coverList?.getOrNull(0)
                    AsyncImage(
                        ImageRequest.Builder(context)
                            .data(cover?.cover)
                            .memoryCacheKey("${cover?.cover}_$isOnline")
                            .build(),
                        contentScale = ContentScale.Fit,
                        contentDescription = null,
                        modifier = imageModifier
                            .clickableSingle {
                                // The event is sent even when cover is null, in which case both
                                // params are put as null.
                                ActionEventBus.sendActionEvent(
                                    ActionEvent(
                                        event = "paper",
                                        params = mutableMapOf<String, Any?>().apply {
                                            put("EDITION_GUID", cover?.editionGuid)
                                            put("PAGE_NUM", cover?.page)
                                        },
                                        type = "view"
                                    )
                                )
                            },
                        error = fallbackPainter,
                    )
                }

                // Right Edition Cover
                Column(
                    modifier = Modifier.weight(0.5f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = if (isTablet) Alignment.Start else Alignment.End
                ) {
                    // The second cover feeds the right-hand slot with the same request, cache-key
                    // and click handling as the left one.
                    val cover = coverList?.getOrNull(1)
                    AsyncImage(
                        ImageRequest.Builder(context)
                            .data(cover?.cover)
                            .memoryCacheKey("${cover?.cover}_$isOnline")
                            .build(),
                        contentScale = ContentScale.Fit,
                        contentDescription = null,
                        modifier = imageModifier
                            .clickableSingle {
                                ActionEventBus.sendActionEvent(
                                    ActionEvent(
                                        event = "paper",
                                        params = mutableMapOf<String, Any?>().apply {
                                            put("EDITION_GUID", cover?.editionGuid)
                                            put("PAGE_NUM", cover?.page)
                                        },
                                        type = "view"
                                    )
                                )
                            },
                        error = fallbackPainter,
                    )
                }
            }

        }

        // The bottom spacer matches the 24dp top spacing below the blue rule.
        VerticalSpacer(height = dimensionResource(R.dimen.spacer_dp_24))
    }
}

@PreviewLightDark
@Composable
private fun PreviewTodayPaperCard() {
    Card()
}
