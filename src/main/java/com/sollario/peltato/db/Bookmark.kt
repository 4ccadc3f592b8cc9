package com.sollario.peltato.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An index of 0 lets Room assign a new key, so each insert adds a row.
 */
@Entity(tableName = "bookmarks")
data class Bookmark(
    @PrimaryKey(autoGenerate = true)
    val index: Int = 0,

    val articleId: String, // equals ArticleContent.articleId

    val cardContent: String, // content of a card json

    val bookmarkedAt: Long = System.currentTimeMillis() // timestamp used for ordering
)
