/*
 * Shows a single video card inside a full-width column on the screen background, forwarding card
 * clicks to the caller and showing a toast once when the column first appears.
 */
package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.ui.composables.cards.VideoCard
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.viewmodel.SectionFrontViewModel

@Composable
fun TVCarousel(sectionFrontViewModel: SectionFrontViewModel, card: Card, onVideoClicked: (String) -> Unit) {

    Column (
        modifier = Modifier.fillMaxWidth()
            .background(ExtendedTheme.colors.screenBackgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        // The context is read here, during composition, because LocalContext.current is a
        // composable read and cannot run inside the effect's coroutine.
        val context = LocalContext.current
        // Run as an effect keyed on Unit, so it runs once when this column enters composition and
        // not again on recomposition.
        LaunchedEffect(Unit) {
            Utils.showToast(context, "from Tv Carousel")
        }
        // The view model and card pass through unchanged, and the trailing lambda forwards the
        // String that VideoCard reports to onVideoClicked.
        VideoCard(
            sectionFrontViewModel = sectionFrontViewModel, card = card, modifier = Modifier
        ) { onVideoClicked(it) }
    }
}

@Composable
@Preview(showSystemUi = true)
fun PreviewTVCarousel() {
}
