package com.sollario.peltato.viewmodel

import com.sollario.peltato.datalayer.model.sectionfront.Card

/**
 * Data class representing the state of a card in the UI.
 * It encapsulates the video ID and the associated Card object.
 *
 * @property videoId The ID of the video associated with the card.
 * @property card The Card object containing the card's data.
 */
data class CardState(
    val videoId: String, // The ID of the video for the card.
    val card: Card // The Card object containing the card's data.
)
