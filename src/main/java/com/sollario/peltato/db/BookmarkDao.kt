/*
 * Room queries for the bookmarks table; getAllBookmarks orders newest first by bookmarkedAt, while
 * getBookmarkedArticles has no ORDER BY and loads each bookmark with its article_content row
 * inside one transaction.
 */
package com.sollario.peltato.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface BookmarkDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBookmark(bookmark: Bookmark)

    @Delete
    suspend fun deleteBookmark(bookmark: Bookmark)

    @Query("SELECT * FROM bookmarks ORDER BY bookmarkedAt DESC")
    suspend fun getAllBookmarks(): List<Bookmark>

    @Transaction
    @Query("SELECT * FROM bookmarks")
    suspend fun getBookmarkedArticles(): List<BookmarkedArticle>
}
