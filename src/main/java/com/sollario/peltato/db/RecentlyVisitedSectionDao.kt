/*
 * Room queries over recently_visited_sections; the read and trim queries order by visited_at
 * descending, so the newest visits come first.
 */
package com.sollario.peltato.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface RecentlyVisitedSectionDao {

    /**
     * Same query as getRecentlyVisitedSectionsList, but as a Flow that Room runs again whenever
     * the table changes.
     */
    @Query("SELECT * FROM recently_visited_sections ORDER BY visited_at DESC LIMIT :limit")
    fun getRecentlyVisitedSections(limit: Int): Flow<List<RecentlyVisitedSection>>

    /**
     * REPLACE turns a repeat visit to the same sectionId into an overwrite instead of a conflict
     * error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecentlyVisitedSection(section: RecentlyVisitedSection)

    @Query("DELETE FROM recently_visited_sections WHERE sectionId = :sectionId")
    suspend fun removeRecentlyVisitedSection(sectionId: String)

    /**
     * Keeps the maxItems newest rows by deleting every sectionId outside that top set; with
     * maxItems 0 the subquery is empty and the whole table is cleared.
     */
    @Query("DELETE FROM recently_visited_sections WHERE sectionId NOT IN (SELECT sectionId FROM recently_visited_sections ORDER BY visited_at DESC LIMIT :maxItems)")
    suspend fun limitRecentlyVisited(maxItems: Int)

    @Query("DELETE FROM recently_visited_sections")
    suspend fun clearAllRecentlyVisited()

    @Query("SELECT * FROM recently_visited_sections ORDER BY visited_at DESC LIMIT :limit")
    suspend fun getRecentlyVisitedSectionsList(limit: Int): List<RecentlyVisitedSection>

    @Query("SELECT COUNT(*) FROM recently_visited_sections")
    suspend fun getCount(): Int
}
