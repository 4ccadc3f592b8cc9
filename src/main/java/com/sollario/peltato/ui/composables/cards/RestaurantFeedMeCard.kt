/*
 * Draws a card as a horizontally scrolling row of rounded buttons, one for each nested card,
 * labelled with the nested card's title text. Tapping a button whose nested action has type "url"
 * posts a "readerArticleUrl" event on the shared action bus, carrying the action content as the
 * webview URL. Actions of any other type do nothing. A vertical spacer follows the shadowed
 * column.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.sollario.peltato.R
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.CustomButton
import com.sollario.peltato.ui.composables.components.HorizontalSpacer
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme

/**
 * Callers receive two siblings: the column, then a spacer. Their placement depends on the parent
 * layout.
 */
@Composable
fun RestaurantFeedMeCard(
    card: Card
) {
    // There is no end padding, so the row can scroll right up to the screen edge, while the first
    // button still starts 16 dp in.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(elevation = dimensionResource(R.dimen.card_elevation_0_5_dp))
            .background(LocalExtendedColors.current.screenBackgroundColor)
            .padding(
                start = dimensionResource(R.dimen.side_padding_16_dp),
                top = dimensionResource(R.dimen.side_padding_16_dp),
                bottom = dimensionResource(R.dimen.side_padding_16_dp),
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LazyRow(
        ) {
            // A null nestedCards list is treated as empty, which leaves only the padded, shadowed
            // column with no buttons.
            itemsIndexed(
                card.nestedCards ?: emptyList<Card>()
            ) { index, nestedCard ->
                CustomButton(
                    modifier = Modifier
                        .padding(dimensionResource(R.dimen.dp_4)),
                    buttonText = nestedCard.title?.text ?: "",
                    containerColor = ExtendedTheme.colors.highlightedColour,
                    height = dimensionResource(R.dimen.button_height_medium_dp_40),
                    textColor = LocalExtendedColors.current.textAlwaysLight,
                    textFontSize = 16.sp,
                    cornerRadius = dimensionResource(R.dimen.rounded_corner_dp_25),
                    fontWeight = FontWeight.Normal,
                    onClick = remember(nestedCard) {
                        {
                            // The click lambda is remembered per nested card, so it is rebuilt
                            // only when that card changes. A null action or a non-"url" type is
                            // silently ignored.
                            nestedCard.action?.let { action ->
                                if (action.type == "url") {
                                    // A null content still sends the event, with an empty string
                                    // under "webviewurl".
                                    val params = mutableMapOf<String, String>().apply {
                                        put("webviewurl", action.content ?: "")
                                    }
                                    ActionEventBus.sendActionEvent(
                                        ActionEvent(
                                            "readerArticleUrl",
                                            params,
                                            null
                                        )
                                    )
                                }
                            }
                        }
                    }
                )
                // The spacer also follows the last button, so the row ends with extra trailing
                // space.
                HorizontalSpacer(width = dimensionResource(R.dimen.spacer_dp_2))
            }
        }
    }

    // This sits outside the column, so it adds 8 dp below the shadow rather than inside the card.
    VerticalSpacer(height = dimensionResource(R.dimen.dp_8))
}

/**
 * Previews the card built from Card's no-argument constructor.
 */
@Composable
@Preview(showBackground = true)
private fun PreviewRestaurantFeedMeCard() {
    RestaurantFeedMeCard(
        card = Card()
    )
}
