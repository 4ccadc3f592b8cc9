/*
 * Rewrites each fetched cover's cover string by swapping its edition guid for a converted guid,
 * and appends the results to the caller's list. It then publishes that list under editionGuid in
 * the view model's cover map. Covers are processed one at a time, each awaiting its conversion, so
 * the output keeps the input order.
 */
package com.sollario.peltato.viewmodel

import android.content.Context
import com.sollario.peltato.datalayer.model.EditionCover

/**
 * Process results of editionCover fetch api call
 */
internal suspend fun SectionFrontViewModel.processEditionCoverResult(
    covers: List<EditionCover>,
    editionGuid: String,
    editionCover: ArrayList<EditionCover>,
    context: Context
) {
    // Convert edition guids
    covers.forEach { cover ->
        dataLayer.fetchConvertedEditionGuid(
            context = context,
            editionGuid = cover.editionGuid
        ).await().onSuccess { convertedGuid ->
            editionCover.add(
                cover.copy(cover =
                    cover.cover.replace(
                        oldValue = cover.editionGuid,
                        newValue = convertedGuid))
            )

        }.onFailure {
            // If conversion fails, the requested editionGuid is used instead. For example, cover
            // "a/x1/b" with guid "x1" and editionGuid "e9" becomes "a/e9/b".
            editionCover.add(
                cover.copy(cover =
                    cover.cover.replace(
                        oldValue = cover.editionGuid,
                        newValue = editionGuid))
            )
        }
    }

    // This replaces any existing entry for editionGuid and leaves the other editions' entries
    // unchanged.
    val updatedCovers = _editionCovers.value.toMutableMap().apply {
        this[editionGuid] = editionCover
    }
    // A fresh HashMap is assigned rather than mutating the current map in place.
    _editionCovers.value = HashMap(updatedCovers)
}
