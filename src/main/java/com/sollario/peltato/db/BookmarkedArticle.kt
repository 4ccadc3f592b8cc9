/*
 * Joins a bookmark to article_content by articleId; content is null when no row matches.
 */
package com.sollario.peltato.db

import androidx.room.Embedded
import androidx.room.Relation

data class BookmarkedArticle(
    @Embedded val bookmark: Bookmark,

    @Relation(
        parentColumn = "articleId",
        entityColumn = "articleId"
    )
    val content: ArticleContent?
)
