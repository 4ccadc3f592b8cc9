/*
 * Builds the watch list by merging the BrightCove download queue with the finished downloads from
 * the repository, and publishes the result as a Resource through a read-only StateFlow. The init
 * block starts this collection on viewModelScope with Dispatchers.IO, so the list is rebuilt
 * whenever either source emits. The screen can also remove a video and send an analytics page
 * view.
 */
package com.sollario.peltato.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.sollario.peltato.BrightCoveVideoHelper
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.db.DownloadedVideosRepository
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.tracking.OmnitureSource
import com.sollario.peltato.tracking.OmnitureTracking
import com.sollario.peltato.utilities.Resource
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class WatchListViewModel @Inject constructor(private val downloadedVideosRepository: DownloadedVideosRepository, private val brightCoveVideoHelper: BrightCoveVideoHelper) : ViewModel() {
    /**
     * Starts as Loading and stays so until both sources have emitted once.
     */
    private val _watchList = MutableStateFlow<Resource<WatchListState>>(Resource.Loading())
    val watchList: StateFlow<Resource<WatchListState>> = _watchList.asStateFlow()

    init {
        // Merges the pending download queue with the finished downloads into one list
        viewModelScope.launch(Dispatchers.IO) {
            val downloadedVideos = downloadedVideosRepository.getAllDownloads().asFlow()
            // combine waits for a first value from each flow, then any later emission from either
            // rebuilds the whole list. Pending entries come first, so 2 queued and 3 downloaded
            // videos give 5 cards with the queued ones at indices 0 and 1.
            brightCoveVideoHelper.getDownloadingQueue().combine(downloadedVideos){ pendingDownloads, downloads ->
                _watchList.update { Resource.Loading() }
                val pendingDownloadsCardState = pendingDownloads.map { queueDownload ->
                    CardState(videoId = queueDownload.video.id, card = queueDownload.card)
                }
                val downloadedVideosCardState = downloads.map { videoDownload ->
                    val retrievedCard = downloadedVideosRepository.getCardFromDownload(videoDownload) ?: Card()
                    CardState(videoId = videoDownload.videoId, card = retrievedCard)
                }
                pendingDownloadsCardState.plus(downloadedVideosCardState)
            }.collect { cards ->
                _watchList.update { Resource.Success(WatchListState(cards)) }
            }
        }
    }

    fun deleteVideo(videoId: String){
        viewModelScope.launch(Dispatchers.IO) {
            // Finished downloads have their files deleted; any other id is treated as an
            // in-progress download and cancelled.
            if (brightCoveVideoHelper.isVideoDownloaded(videoId)) {
                brightCoveVideoHelper.deleteDownloadedVideo(videoId)
            } else {
                brightCoveVideoHelper.cancelDownload(videoId)
            }
        }
    }

    fun trackWatchListScreen(){
        val omnitureModel = OmnitureModel(
            channelName = "saved",
            pageName = "saved",
            pageTitle = "saved",
            prop6 = "saved",
            eVar16 = "peltato:saved",
            prop59 = "saved - peltato:saved",
            prop60 = "saved"
        )

        // Set on the shared tracking object before trackState is called, so it holds this screen's
        // value when the event is sent.
        OmnitureTracking.mAppLinkPage = "watchlist"
        OmnitureTracking.trackState(omnitureModel.pageName, omnitureModel, OmnitureSource.App, OmnitureTracking.getAppLinkExtras())
    }
}
