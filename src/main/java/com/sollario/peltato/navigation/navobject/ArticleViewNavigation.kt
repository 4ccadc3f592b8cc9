package com.sollario.peltato.navigation.navobject

import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.enums.CardType
import kotlinx.serialization.Serializable

/**
 * Only cardIndex and cardId are required; every other field has a default, and cardType defaults
 * to ARTICLE.
 */
@Serializable
data class ArticleViewNavigation(
    val cardIndex: Int,
    val cardId: String,
    val cardType: CardType = CardType.ARTICLE,
    val individualArticle: IndividualArticle? = null,
    val updatedArticleData: String? = null,
    val sectionId: String? = null,
    val bookmarkCardData: String? = null
)
