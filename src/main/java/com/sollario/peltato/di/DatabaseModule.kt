/*
 * Hilt module in the singleton component that builds the one Room database named "peltato-android"
 * and hands out its DAOs and a single RecentlyVisitedRepository. Each DAO provider takes that
 * shared database, so all DAOs work against the same database instance.
 */
package com.sollario.peltato.di

import android.content.Context
import androidx.room.Room
import com.sollario.peltato.db.AppDatabase
import com.sollario.peltato.db.ArticleContentDao
import com.sollario.peltato.db.BookmarkDao
import com.sollario.peltato.db.DownloadedVideosDao
import com.sollario.peltato.db.RecentlyVisitedRepository
import com.sollario.peltato.db.RecentlyVisitedSectionDao
import com.sollario.peltato.db.migrations.MIGRATION_3_4
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * Upgrading from version 3 runs MIGRATION_3_4; when Room finds no registered migration path
     * between two versions, fallbackToDestructiveMigration drops and recreates the tables, so
     * stored data is lost.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(
            context,
            AppDatabase::class.java,
            "peltato-android"
        )
            .addMigrations(MIGRATION_3_4)
            .fallbackToDestructiveMigration(true)
            .build()

    /**
     * The DAO providers have no scope, so Hilt may call them on each injection, but every call
     * reads from the singleton database.
     */
    @Provides
    fun provideArticleContentDao(db: AppDatabase): ArticleContentDao = db.articleContentDao()

    @Provides
    fun provideDownloadedVideosDao(db: AppDatabase): DownloadedVideosDao = db.downloadedVideosDao()

    @Provides
    fun provideBookmarkedItemsDao(db: AppDatabase): BookmarkDao = db.bookmarkDao()

    @Provides
    fun provideRecentlyVisitedSectionDao(db: AppDatabase): RecentlyVisitedSectionDao = db.recentlyVisitedSectionDao()

    /**
     * Scoped as a singleton so every consumer shares one repository built on the recently-visited
     * DAO.
     */
    @Provides
    @Singleton
    fun provideRecentlyVisitedRepository(
        dao: RecentlyVisitedSectionDao
    ): RecentlyVisitedRepository = RecentlyVisitedRepository(dao)
}
