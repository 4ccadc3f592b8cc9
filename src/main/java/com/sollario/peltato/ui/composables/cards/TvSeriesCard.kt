/*
 * Renders one section-front card as a fixed-height tile that shows the card's image over a grey
 * backdrop from the extended theme colours. Tapping the tile builds an Action from the card's id
 * and type and publishes it as a "view" event on the shared ActionEventBus, so navigation is
 * handled by whatever listens on that bus rather than here.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.SectionFrontImage
import com.sollario.peltato.viewmodel.SectionFrontViewModel

@Composable
fun TvSeriesCard(
    sectionFrontViewModel: SectionFrontViewModel,
    card: Card,
) {
    val colors = LocalExtendedColors.current

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(300.dp)
            .padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 16.dp)
            .background(colors.alwaysGrayColor)
            .clickable {
                val eventMap = mutableMapOf<String, Any>()
                // The Action travels in the event map under the key "action", with an empty string
                // as its middle argument.
                eventMap["action"] = Action(card.id, "", card.type)
                ActionEventBus.sendActionEvent(ActionEvent("view", eventMap))
            },
    ) {
        // ContentScale.Fit keeps the whole image visible without cropping, so the grey background
        // can show around it; the play button is suppressed for this card type.
        SectionFrontImage(
            card = card,
            modifier = Modifier
                .fillMaxSize()
                .aspectRatio(9f / 16f),
            contentDescription = "",
            contentScale = ContentScale.Fit,
            hidePlayBtn = true
        )
    }
}

@Preview(showSystemUi = false)
@Composable
private fun PreviewTvSeriesCard() {
}
