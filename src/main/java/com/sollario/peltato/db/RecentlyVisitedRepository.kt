/*
 * Wraps RecentlyVisitedSectionDao to record visited sections with a timestamp, read them newest
 * first, and trim the table to a size the caller gives after each insert.
 */
package com.sollario.peltato.db

import kotlinx.coroutines.flow.Flow
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RecentlyVisitedRepository @Inject constructor(
    private val recentlyVisitedDao: RecentlyVisitedSectionDao
) {

    fun getRecentlyVisitedSections(limit: Int): Flow<List<RecentlyVisitedSection>> {
        return recentlyVisitedDao.getRecentlyVisitedSections(limit)
    }

    /**
     * Because sectionId is the primary key and inserts replace, revisiting a section moves it to
     * the top with a fresh visitedAt and the latest subsection. Inserting before trimming makes
     * the new row count within the limit: with limit 3, after four distinct visits the earliest
     * one is deleted.
     */
    suspend fun addRecentlyVisitedSection(sectionId: String, sectionName: String, subsectionId: String? = null, subsectionName: String? = null, limit: Int) {
        val section = RecentlyVisitedSection(
            sectionId = sectionId,
            sectionName = sectionName,
            visitedAt = System.currentTimeMillis(),
            subsectionId = subsectionId,
            subsectionName = subsectionName
        )

        // Insert the new section
        recentlyVisitedDao.insertRecentlyVisitedSection(section)

        // Enforce the limit - remove oldest entries beyond the limit
        recentlyVisitedDao.limitRecentlyVisited(limit)
    }

    suspend fun removeRecentlyVisitedSection(sectionId: String) {
        recentlyVisitedDao.removeRecentlyVisitedSection(sectionId)
    }

    suspend fun clearAllRecentlyVisited() {
        recentlyVisitedDao.clearAllRecentlyVisited()
    }

    suspend fun getRecentlyVisitedSectionsList(limit: Int): List<RecentlyVisitedSection> {
        return recentlyVisitedDao.getRecentlyVisitedSectionsList(limit)
    }
}
