/*
 * Exposes the repository's playlist lookup for a video as an injectable object that callers invoke
 * like a function, from a coroutine.
 */
package com.sollario.peltato.domain.usecase

import com.sollario.peltato.domain.CardAndArticle
import com.sollario.peltato.domain.PeltaToRepository
import javax.inject.Inject

class GetPlaylistForVideoId @Inject constructor(
    private val repository: PeltaToRepository
) {
    /**
     * isTVFront defaults to false, so non-TV callers can pass only the video ID.
     */
    suspend operator fun invoke(videoId: String, isTVFront: Boolean = false): Result<List<CardAndArticle>> =
        repository.getPlaylistForVideoId(videoId, isTVFront)
}
