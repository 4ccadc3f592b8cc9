package com.sollario.peltato.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ArticleContentDao {

    /**
     * A row with the same eTag and articleId is replaced. The returned Long is the SQLite rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertArticle(article: ArticleContent): Long

    /**
     * Rows are matched by eTag and articleId only, so content need not match.
     */
    @Delete
    suspend fun deleteArticle(article: ArticleContent)

    // Get all ArticleContent entries
    @Query("SELECT * FROM article_content")
    suspend fun getAllArticles(): List<ArticleContent>

    // Get all ArticleContent entries by articleId
    @Query("SELECT * FROM article_content WHERE articleId = :articleId")
    suspend fun getArticlesById(articleId: String): List<ArticleContent>

    // Get all ArticleContent entries by eTag
    @Query("SELECT * FROM article_content WHERE eTag = :etag")
    suspend fun getArticlesByEtag(etag: String): List<ArticleContent>

    // Get the ArticleContent entry matching eTag and articleId
    @Query("SELECT * FROM article_content WHERE eTag = :etag AND articleId = :articleId LIMIT 1")
    suspend fun getArticleByIdAndEtag(articleId:String, etag: String): ArticleContent?
}
