/*
 * Stores and reads downloaded videos through DownloadedVideosDao, keeping each Card as Gson JSON
 * compressed by CompressionUtils. insertDownloadedVideo serializes and then compresses the Card.
 * getCardFromDownload reverses those steps with the same gson instance, so the two paths must stay
 * in step.
 */
package com.sollario.peltato.db

import androidx.lifecycle.LiveData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.utilities.CompressionUtils
import com.sollario.peltato.utilities.IgnoreFailureTypeAdapterFactory
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadedVideosRepository @Inject constructor(
    private val downloadedVideosDao: DownloadedVideosDao,
) {
    /**
     * Shared by insert and read so that writing and parsing use the same adapter factory; changing
     * it also changes how rows already stored are parsed.
     */
    private var gson: Gson = GsonBuilder()
        .registerTypeAdapterFactory(IgnoreFailureTypeAdapterFactory())
        .create()

    fun getAllDownloads(): LiveData<List<DownloadedVideo>> {
        return downloadedVideosDao.getAllDownloads()
    }

    fun getCardFromDownload(downloadedVideo: DownloadedVideo): Card {
        val decompressedJson = CompressionUtils.decompress(downloadedVideo.cardJson)
        return gson.fromJson(decompressedJson, Card::class.java)
    }

    suspend fun insertDownloadedVideo(videoId : String, contentId : String, card: Card) {
        val cardJson = gson.toJson(card)
        val compressedJson = CompressionUtils.compress(cardJson)
        downloadedVideosDao.insertDownload(article = DownloadedVideo(videoId = videoId, contentId = contentId, cardJson = compressedJson))
    }

    suspend fun deleteDownloadedVideo( videoId: String) {
        downloadedVideosDao.deleteDownload(DownloadedVideo(videoId = videoId, contentId = "", cardJson = byteArrayOf()))
    }

    /**
     * Returns the first row the DAO yields for the eTag, or null when none match.
     */
    suspend fun getDownloadedVideoByETag(eTag: String): DownloadedVideo? {
        return downloadedVideosDao.getDownloadByETag(eTag).firstOrNull()
    }

    suspend fun deleteAll() {
        downloadedVideosDao.deleteAll()
    }

    suspend fun getDownloadById(videoId: String): List<DownloadedVideo> {
        return downloadedVideosDao.getDownloadById(videoId)
    }
}
