/*
 * Stores one article_content row per eTag and articleId pair.
 */
package com.sollario.peltato.db

import androidx.room.Entity

@Entity(
    tableName = "article_content",
    primaryKeys = ["eTag", "articleId"]
)
data class ArticleContent(
    val eTag: String,
    val articleId: String,
    val content: ByteArray
)
