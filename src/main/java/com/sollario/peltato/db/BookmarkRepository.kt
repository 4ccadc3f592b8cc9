/*
 * Single shared wrapper over BookmarkDao. addBookmark builds a Bookmark with index 0, so Room
 * assigns a fresh key and the current time is stamped; adding the same articleId twice yields two
 * rows.
 */
package com.sollario.peltato.db

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BookmarkRepository @Inject constructor(
    private val bookmarkDao: BookmarkDao
) {

    suspend fun addBookmark(articleId: String, cardContentJson: String) {
        val bookmark = Bookmark(
            articleId = articleId,
            cardContent = cardContentJson
        )
        bookmarkDao.insertBookmark(bookmark)
    }

    suspend fun removeBookmark(bookmark: Bookmark) {
        bookmarkDao.deleteBookmark(bookmark)
    }

    suspend fun getAllBookmarks(): List<Bookmark> {
        return bookmarkDao.getAllBookmarks()
    }

    suspend fun getBookmarkedArticles(): List<BookmarkedArticle> {
        return bookmarkDao.getBookmarkedArticles()
    }
}
