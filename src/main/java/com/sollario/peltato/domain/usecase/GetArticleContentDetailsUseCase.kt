package com.sollario.peltato.domain.usecase

import com.sollario.peltato.datalayer.model.ArticleContentDetails
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.domain.PeltaToRepository
import javax.inject.Inject

/**
 * Resolves the [ArticleContentDetails] for a [Card] through the repository.
 *
 * ### Usage (call from coroutine)
 * ```kotlin
 * getArticleContentDetailsUseCase.invoke(card)
 *     .onSuccess { details -> /* update UI */ }
 *     .onFailure { error -> /* handle error */ }
 * ```
 */
class GetArticleContentDetailsUseCase @Inject constructor(private val repository: PeltaToRepository) {

    /**
     * Passes the card through unchanged. Cards without an eTag are not filtered here, so the
     * repository alone decides how they are handled.
     */
    suspend operator fun invoke(card: Card): Result<ArticleContentDetails> {
        //TODO do we require opening cards that do not have etags?
        return repository.getArticleContentDetails(card)
    }
}
