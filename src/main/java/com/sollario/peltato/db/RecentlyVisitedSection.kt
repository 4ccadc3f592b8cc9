/*
 * Room row for one recently visited section, keyed by sectionId so each section appears once;
 * visited_at holds epoch milliseconds and orders the list, and the subsection columns are null
 * when no subsection was given.
 */
package com.sollario.peltato.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "recently_visited_sections")
data class RecentlyVisitedSection(
    @PrimaryKey
    val sectionId: String,

    @ColumnInfo(name = "section_name")
    val sectionName: String,

    @ColumnInfo(name = "visited_at")
    val visitedAt: Long = System.currentTimeMillis(),

    @ColumnInfo(name = "subsection_id")
    val subsectionId: String? = null,

    @ColumnInfo(name = "subsection_name")
    val subsectionName: String? = null
)
