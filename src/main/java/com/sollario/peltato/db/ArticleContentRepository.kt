/*
 * Wraps ArticleContentDao so article JSON is stored compressed and read back plain. insertArticle
 * compresses before writing, and the three lookups decompress each row into a copy whose content
 * is the JSON as UTF-8 bytes. getAllArticles passes straight through, so its content stays
 * compressed.
 */
package com.sollario.peltato.db

import com.sollario.peltato.utilities.CompressionUtils
import javax.inject.Inject

class ArticleContentRepository @Inject constructor(
    private val articleDao: ArticleContentDao
) {

    suspend fun getAllArticles(): List<ArticleContent> {
        return articleDao.getAllArticles()
    }

    /**
     * Returns the entity as written, with compressed content; an existing row with the same eTag
     * and articleId is replaced.
     */
    suspend fun insertArticle(articleId: String, eTag: String, rawJson: String): ArticleContent {
        val compressed = CompressionUtils.compress(rawJson)
        val article = ArticleContent(
            eTag = eTag,
            articleId = articleId,
            content = compressed
        )

        articleDao.insertArticle(article)
        return article
    }

    suspend fun deleteArticle(article: ArticleContent) {
        articleDao.deleteArticle(article)
    }

    /**
     * Yields an empty list when nothing matches; each row becomes a copy, so stored rows stay
     * compressed.
     */
    suspend fun getArticlesById(articleId: String): List<ArticleContent> {
        return articleDao.getArticlesById(articleId).map { article ->
            val decompressedBytes = CompressionUtils.decompress(article.content)
            val rawJson = decompressedBytes.toByteArray(Charsets.UTF_8)
            article.copy(content = rawJson)
        }
    }

    suspend fun getArticlesByEtag(etag: String): List<ArticleContent> {
        return articleDao.getArticlesByEtag(etag).map { article ->
            val decompressedBytes = CompressionUtils.decompress(article.content)
            val rawJson = decompressedBytes.toByteArray(Charsets.UTF_8)
            article.copy(content = rawJson)
        }
    }

    /**
     * Returns null when no row has both keys.
     */
    suspend fun getArticleByIdAndEtag(articleId: String, etag: String): ArticleContent? {
        val article = articleDao.getArticleByIdAndEtag(articleId, etag)
        if (article != null) {
            val decompressedBytes = CompressionUtils.decompress(article.content)
            val rawJson = decompressedBytes.toByteArray(Charsets.UTF_8)
            return article.copy(content = rawJson)
        }

        return null
    }
}
