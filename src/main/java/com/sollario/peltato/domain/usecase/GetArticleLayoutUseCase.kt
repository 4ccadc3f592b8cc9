package com.sollario.peltato.domain.usecase

import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.domain.PeltaToRepository
import javax.inject.Inject

/**
 * Resolves the [ArticleLayout] for a [Card].
 *
 * The content of the article is fetched separately by [GetArticleContentDetailsUseCase].
 *
 * ### Usage (call from coroutine)
 * ```kotlin
 * getArticleLayoutUseCase.invoke(card)
 *     .onSuccess { layout -> /* update UI */ }
 * ```
 */
class GetArticleLayoutUseCase @Inject constructor(private val repository: PeltaToRepository) {

    /**
     * Layout and content are separate requests. A screen needing both runs this and
     * GetArticleContentDetailsUseCase, and either can fail on its own.
     */
    suspend operator fun invoke(card: Card): Result<ArticleLayout> {
        return repository.getArticleLayout(card)
    }
}
