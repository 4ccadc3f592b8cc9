package com.sollario.peltato.ui.composables.cards

import androidx.compose.runtime.DisposableEffectResult

import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * Stops the inline video card's video on dispose if it is the one currently playing.
 */
class InlineVideoCardDisposable(
    private val sectionFrontViewModel: SectionFrontViewModel,
    private val card: Card
) : DisposableEffectResult {
    override fun dispose() {
        val bookmarks = sectionFrontViewModel.bookmarks
        // Falls back to eTag, then to an empty string, when the card has no id.
        val id = card.id ?: card.eTag ?: ""

        // Stops playback only if this card's video is the one playing, so other cards keep theirs.
        if(sectionFrontViewModel.isVideoPlaying(id)) {
            sectionFrontViewModel.stopCurrentVideo()
        }
    }
}
