/*
 * Shows a tips prompt card whose text comes from the card data, with fixed fallback strings.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.runtime.Composable
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.ui.composables.components.MessageTextCard
import androidx.compose.ui.tooling.preview.Preview

/**
 * The title and subtitle fall back to the defaults separately when null, while the image always
 * comes from imageRes.
 */
@Composable
fun SendUsTipsCard(
    card: Card,
    title: String = "Send us your tips!",
    subtitle: String = "Let us know what's going on in your community",
    imageRes: Int = R.drawable.img_chat_box_square
) {
    // Use card's data if available, otherwise use the default parameters
    MessageTextCard(
        titleText = card.title?.text ?: title,
        subText = card.subtitle ?: subtitle,
        imageId = imageRes
    )
}

@Preview
@Composable
private fun PreviewSendUsTipsCard() {
    SendUsTipsCard(card = Card())
}
