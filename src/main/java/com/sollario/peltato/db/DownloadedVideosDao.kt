/*
 * Room access to downloaded_videos. getAllDownloads is not suspending and returns LiveData that
 * Room refreshes when the table changes, while the other lookups are one-shot suspend calls;
 * getDownloadByETag filters on contentId despite its parameter name.
 */
package com.sollario.peltato.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface DownloadedVideosDao {

    /**
     * An existing row with the same videoId and contentId is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDownload(article: DownloadedVideo): Long

    @Delete
    suspend fun deleteDownload(article: DownloadedVideo)

    // Get all download entries
    @Query("SELECT * FROM downloaded_videos")
    fun getAllDownloads(): LiveData<List<DownloadedVideo>>

    // Get all downloads by videoId
    @Query("SELECT * FROM downloaded_videos WHERE videoId = :videoId")
    suspend fun getDownloadById(videoId: String): List<DownloadedVideo>

    // Get all downloads by content id
    @Query("SELECT * FROM downloaded_videos WHERE contentId = :eTag")
    suspend fun getDownloadByETag(eTag: String): List<DownloadedVideo>

    @Query("DELETE FROM downloaded_videos")
    suspend fun deleteAll()
}
