/*
 * Draws the header row of a section-front card: the left side shows either the card's logo image
 * or its title in the short-bar color, and the right side, only when there is no image, shows a
 * "more in" link or a "see more" link. Connectivity is tracked in composable state and folded into
 * the image's memory-cache key, so images loaded online and offline are cached under separate
 * keys. Tapping "more in" stores the card's data in the view model, navigates, then reports the
 * tabs to the caller. Tapping "see more" posts an action event carrying the URL of the section
 * that matches the carousel selection.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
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
import com.sollario.peltato.datalayer.model.sectionfront.MoreInTab
import com.sollario.peltato.datalayer.model.sectionfront.getImagePath
import com.sollario.peltato.navigation.LocalNavController
import com.sollario.peltato.navigation.LocalSectionFrontViewModel
import com.sollario.peltato.navigation.navobject.navigateToMoreIn
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.workSansFamily
import com.sollario.peltato.ui.composables.components.HeadLine2
import com.sollario.peltato.ui.composables.components.MoreThingsText
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.NetworkConnectivity
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.utilities.NetworkUtils

/**
 * The moreInPressed callback receives the card's more-in tabs and runs after navigation has been
 * started; blackBackground swaps the themed background for solid black.
 */
@Composable
fun Header(
    sectionFrontViewModel: SectionFrontViewModel,
    card: Card,
    blackBackground: Boolean = false,
    moreInPressed: (tabs: List<MoreInTab>) -> Unit,
) {
    val context = LocalContext.current

    // Combines the app's selected theme with the system setting; the result picks both the title
    // color variant and the image path variant.
    val isDarkMode = Utils.isDarkMode(
        ExtendedTheme.selectedTheme,
        isSystemInDarkTheme()
    )
    // Tablets get a narrower logo width fraction and cap than phones.
    val isTablet = context.resources.getBoolean(R.bool.is_tablet)

    // Seeded once from the current connectivity; later changes arrive only through the callback
    // below.
    var hasNetworkConnection  by remember {
        mutableStateOf(
            NetworkUtils.isConnected(context)
        )
    }

    // Any state other than Available counts as offline; flipping the flag recomposes and changes
    // the image cache key.
    NetworkConnectivity { connectionState ->
        hasNetworkConnection = connectionState is ConnectionState.Available
    }

    // Collected as state so the see-more link reappears or disappears when the carousel selection
    // changes; this reads the view model passed as a parameter, not the composition-local one.
    val selectedSection = sectionFrontViewModel.carouselSelectedSection.collectAsState()

    // Null when the card has no short bar or no color, which lets the default below apply.
    val colorShortText = when (isDarkMode) {
        true -> card.shortBar?.color?.dark
        else -> card.shortBar?.color?.light
    }

    // "#FF0000" is passed as the default color for the title text.
    val colorShortTextInt = Utils.toColorIntOrDefault(
        colorShortText,
        "#FF0000"
    )

    val paddingVertical = dimensionResource(R.dimen.dp_10)
    // Content height is 40dp plus top and bottom padding; if the padding resource is 10dp, each
    // box is 60dp tall.
    val rowHeight = 40.dp + (paddingVertical * 2)

    // SpaceBetween pushes the link box to the end while the weighted title box fills the rest.
    Row(
        modifier = Modifier
            .background(if (blackBackground) Color.Black else  ExtendedTheme.colors.trendingIconBackgroundColor)
            .fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        //Title
        Box(
            modifier = Modifier
                .weight(1f)
                .height(rowHeight)
                .padding(
                    horizontal = dimensionResource(id = R.dimen.side_padding_16_dp),
                    vertical = paddingVertical
                ),
            contentAlignment = Alignment.CenterStart
        ) {
            // When an image is present, the right-side links are skipped entirely (see the
            // matching check below).
            if(card.image != null) {
                // Phones get 70% width capped at 300dp, tablets 40% capped at 200dp, both 40dp
                // tall. The cache key is the image path plus "_true" or "_false", so a reconnect
                // looks up a different entry instead of the one from the offline load.
                AsyncImage(
                    modifier = (if (isTablet) Modifier.fillMaxWidth(0.4f).widthIn(max = 200.dp) else Modifier.fillMaxWidth(0.7f).widthIn(max = 300.dp)).height(40.dp),
                    contentDescription = null,
                    alignment = Alignment.CenterStart,
                    contentScale = ContentScale.Fit,
                    model = ImageRequest.Builder(context)
                        .data(card.getImagePath(isDarkMode)).memoryCacheKey(card.getImagePath(isDarkMode) + "_" + hasNetworkConnection).build(),
                    error = UiUtil.themedPainterResource(id = R.drawable.no_image)
                )
            } else {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Weighted to take the remaining width; a missing title renders as empty text
                    // in the short-bar color.
                    HeadLine2(
                        modifier = Modifier.weight(1f),
                        text = card.title?.text ?: "",
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                        family = workSansFamily,
                        color = Color(colorShortTextInt),
                        font = card.title?.font,
                        mode = card.title?.color,
                        topSpacer = 0.dp,
                        bottomSpacer = 0.dp
                    )
                }
            }
        }

        // Links are offered only for text headers, never beside a logo image.
        if(card.image == null) {
            val navController = LocalNavController.current
            // Shadows the parameter inside this block, so setMoreInData goes to the instance
            // provided through the composition local.
            val sectionFrontViewModel = LocalSectionFrontViewModel.current

            // A more-in link takes precedence; see-more is considered only when moreIn is null.
            if (card.moreIn != null) {
                Box(
                    modifier = Modifier
                        .height(rowHeight)
                        .padding(
                            horizontal = dimensionResource(id = R.dimen.side_padding_16_dp),
                            vertical = paddingVertical
                        ),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    Row(
                        modifier = Modifier.clickable {
                            // Data is stored before navigating so the destination can read it from
                            // the shared view model, and only then is the caller notified with the
                            // tabs.
                            sectionFrontViewModel.setMoreInData(card.moreIn)
                            navController.navigateToMoreIn()
                            moreInPressed(card.moreIn.tabs)
                        },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // Disabled so the text itself takes no clicks; the surrounding row's
                        // clickable handles the tap.
                        MoreThingsText(
                            text = card.moreIn.text ?: "",
                            font = card.moreIn.font,
                            mode = card.moreIn.color,
                            enabled = false
                        )

                        Image(
                            painter = painterResource(id = R.drawable.arrow),
                            contentDescription = "Add or Remove",
                            modifier = Modifier
                                .rotate(0f)
                                .size(16.dp),
                            colorFilter = ColorFilter.tint(ExtendedTheme.colors.peltaToBlue)
                        )
                    }
                }
            } else if (card.seeMore != null) {
                // Renders nothing unless a carousel section is selected and seeMore.sections holds
                // an entry with the same id; for example, selected id 5 with sections ids 3 and 5
                // uses the second entry.
                selectedSection.value?.let { selected ->
                    card.seeMore.sections?.firstOrNull {
                        it.id == selected.id
                    }?.let { sectionItem ->
                        Box(
                            modifier = Modifier
                                .height(rowHeight)
                                .padding(
                                    horizontal = dimensionResource(id = R.dimen.side_padding_16_dp),
                                    vertical = paddingVertical
                                )
                                .clickableSingle {
                                    // Sends a readerArticleUrl event whose webviewurl parameter is
                                    // the section's action, or an empty string when the action is
                                    // null.
                                    ActionEventBus.sendActionEvent(
                                        ActionEvent(
                                            event = "readerArticleUrl",
                                            params = mutableMapOf("webviewurl" to (sectionItem.action ?: "")),
                                            null
                                        )
                                    )
                                },
                            contentAlignment = Alignment.CenterEnd
                        ) {
                            // Falls back to the label "See More" when the card supplies no text.
                            MoreThingsText(
                                text = card.seeMore.text ?: "See More",
                                font = card.seeMore.font,
                                mode = card.seeMore.color,
                                enabled = false
                            )
                        }
                    }
                }
            }
        }
    }
}
