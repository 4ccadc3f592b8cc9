/*
 * Declares the Room database over four tables at schema version 8; Room generates the
 * implementation, and each abstract getter returns the DAO for one table.
 */
package com.sollario.peltato.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [
        ArticleContent::class,
        RecentlyVisitedSection::class,
        Bookmark::class,
        DownloadedVideo::class
    ],
    version = 8,
)
abstract class AppDatabase: RoomDatabase() {
    abstract fun articleContentDao(): ArticleContentDao
    abstract fun recentlyVisitedSectionDao(): RecentlyVisitedSectionDao
    abstract fun bookmarkDao(): BookmarkDao
    abstract fun downloadedVideosDao(): DownloadedVideosDao
}
