/*
 * Room migration from schema version 3 to 4 that adds the downloaded_video table, keyed by
 * videoId, with non-null content and section ids.
 */
package com.sollario.peltato.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // IF NOT EXISTS keeps this step from failing when the table is already present.
        database.execSQL(
            """
            CREATE TABLE IF NOT EXISTS downloaded_video (
                videoId TEXT NOT NULL,
                contentId TEXT NOT NULL,
                sectionId TEXT NOT NULL,
                PRIMARY KEY(videoId)
            )
            """.trimIndent()
        )
    }
}
