package com.sollario.peltato.domain.usecase

import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.db.DownloadedVideosRepository
import com.sollario.peltato.domain.PeltaToRepository
import javax.inject.Inject

/**
 * Resolves a [Card] by its [eTag]:
 *
 * - when `isFromDownload` is `true`, from the downloaded videos, failing with
 *   "Video not found" if there is no such video or no card can be built from it;
 * - otherwise through [PeltaToRepository.getCardByETag].
 */
class GetCardByETagUseCase @Inject constructor(
    private val repository: PeltaToRepository,
    private val downloadedVideosRepository: DownloadedVideosRepository
) {

    suspend operator fun invoke(eTag: String, isFromDownload: Boolean): Result<Card> {
        if (!isFromDownload) {
            // Non-download lookups return the repository's Result as is.
            return repository.getCardByETag(eTag)
        } else {
            // A missing download fails at once and never falls back to the network lookup.
            val video =
                downloadedVideosRepository.getDownloadedVideoByETag(eTag) ?: return Result.failure(
                    Exception("Video not found")
                )
            // Both failures carry the same message, so callers cannot tell a missing video from a
            // card that could not be built.
            return downloadedVideosRepository.getCardFromDownload(video)?.let {
                Result.success(it)
            } ?: Result.failure(Exception("Video not found"))
        }
    }
}
