/*
 * Draws a full-width accent-coloured strip that shows a card's title next to a rounded, tappable
 * pill. Tapping the pill turns the card's destinations into JSON with Gson and posts them on
 * ActionEventBus as an "eatInDestinations" action event, under the parameter key
 * "eat-in-destination". The composable reads only the Card passed in and keeps no state of its
 * own; a preview renders it with a default Card.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.google.gson.Gson
import com.sollario.peltato.R
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.ui.composables.components.Components2Text
import com.sollario.peltato.ui.composables.components.HeadLine
import com.sollario.peltato.ui.composables.components.HorizontalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme

@Composable
fun EatInCard(
    card: Card,
    label: String = "Select Destination"
) {

    Row (
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
        modifier = Modifier
            .fillMaxWidth()
            .background(color = ExtendedTheme.colors.accentColour1)
            .padding(
                start = dimensionResource(R.dimen.side_padding_16_dp),
                end = dimensionResource(R.dimen.side_padding_16_dp),
                top = dimensionResource(R.dimen.spacer_dp_12),
                bottom = dimensionResource(R.dimen.spacer_dp_12)
            )
    ){
        // A null title gives an empty headline instead of a failure, and its font and colour mode
        // then pass through as null.
        HeadLine(
            text = card.title?.text ?: "",
            color = ExtendedTheme.colors.textAlwaysDark,
            fontSize = 20.sp,
            textAlign = TextAlign.Center,
            font = card.title?.font,
            mode = card.title?.color
        )

        HorizontalSpacer(dimensionResource(id = R.dimen.spacer_dp_12))

        // Modifier order matters here: clip comes before background so the accent fill takes the
        // 30 dp rounded shape, and the inner 4/2 dp padding follows background so that padding is
        // drawn in the pill colour. Because clickable comes after that padding, the tap area is
        // the region inside it.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .wrapContentWidth()
                .padding(dimensionResource(id = R.dimen.dp_0))
                .clip(
                    RoundedCornerShape(
                        dimensionResource(id = R.dimen.rounded_corner_dp_30)
                    )
                )
                .background(color = ExtendedTheme.colors.accentColour2)
                .padding(
                    start = dimensionResource(id = R.dimen.dp_4),
                    top = dimensionResource(id = R.dimen.dp_2),
                    end = dimensionResource(id = R.dimen.dp_4),
                    bottom = dimensionResource(id = R.dimen.dp_2)
                )
                .clickable {
                    // Destinations are sent as a JSON string in the event parameters
                    val params = LinkedHashMap<String, String>()
                    // Gson writes the JSON text null when destinations is null, so the parameter
                    // is always present for listeners to read.
                    params["eat-in-destination"] = Gson().toJson(card.destinations)!!
                    // Listeners match on the event name and decode the JSON from the parameter key
                    // set above.
                    ActionEventBus.sendActionEvent(
                        ActionEvent("eatInDestinations", params, null)
                    )
                }
        ) {
            Components2Text(
                label,
                ExtendedTheme.colors.textAlwaysDark,
                visible = true,
                modifier = Modifier.padding(
                    horizontal = dimensionResource(R.dimen.dp_8),
                    vertical = dimensionResource(R.dimen.dp_4),
                )
            )
        }


    }

}

@Composable
@Preview
fun PreviewEatInCard() {
    // A default Card has no title, so the preview shows an empty headline beside the default
    // "Select Destination" pill.
    EatInCard(
        Card()
    )
}
