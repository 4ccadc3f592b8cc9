/*
 * Pairs a section-front card with its article content details, which may be null.
 */
package com.sollario.peltato.domain

import com.sollario.peltato.datalayer.model.ArticleContentDetails
import com.sollario.peltato.datalayer.model.sectionfront.Card

data class CardAndArticle(
    val card: Card,
    val articleContentDetails: ArticleContentDetails?
)
