/*
 * Holds the state of a vertically swiped full-screen video playlist. It loads a playlist for a
 * starting video through a use case, turns each card-and-article pair into a VideoDataUiState, and
 * publishes the list with a start position as a Resource in a StateFlow. The two navigation
 * methods read that same Success state, may drop a VV landing page card from the list, republish
 * it and return the page index the caller should show. They change nothing until loadData has
 * produced Success. Section tracking data is loaded separately into a plain mutable property.
 */
package com.sollario.peltato.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollario.peltato.datalayer.model.sectionfront.getImagePath
import com.sollario.peltato.datalayer.model.sectionfront.getOmnitureModel
import com.sollario.peltato.domain.CardAndArticle
import com.sollario.peltato.domain.usecase.GetPlaylistForVideoId
import com.sollario.peltato.domain.usecase.GetSectionPageData
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.utilities.Resource
import com.sollario.peltato.utilities.toOmnitureModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class SwipeUpFullScreenViewModel @Inject constructor(
    private val getPlaylistForVideoId: GetPlaylistForVideoId,
    private val sectionPageDataUseCase: GetSectionPageData
): ViewModel() {
    /**
     * Written only when the section lookup returns a non-null model, so a failed or empty lookup
     * keeps the earlier value; it is a plain property and is not observed through a flow.
     */
    var sectionPageData: OmnitureModel? = null
    /**
     * Starts as Loading; the navigation methods below replace it only while it holds Success.
     */
    private val _swipeUpScreenUiState = MutableStateFlow<Resource<SwipeUpFullScreenUiState>>(Resource.Loading())
    val swipeUpScreenUiState: StateFlow<Resource<SwipeUpFullScreenUiState>> = _swipeUpScreenUiState.asStateFlow()
    fun loadData(videoId: String, videoData: String? = null, isTVFront: Boolean = false) {
        // Once a playlist has loaded, later calls are ignored, even with a different videoId; a
        // Loading or Error state lets the load run again.
        if (swipeUpScreenUiState.value is Resource.Success) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            // Resets to Loading so that a retry after an Error shows progress again.
            _swipeUpScreenUiState.update { Resource.Loading() }
            val result = getPlaylistForVideoId(videoId, isTVFront)
            result.fold(
                onFailure = {
                    _swipeUpScreenUiState.value = Resource.Error(it.message ?: "")
                    return@launch
                },
                onSuccess = { playlist->
                    val index = playlist.indexOfFirst { videoId.contains(it.card.id.toString()) }
                    val uiPlaylist: List<VideoDataUiState> = playlist.map {
                        // The caller's videoData is attached as tracking origin only to cards
                        // whose article eTag is tag_paper_video; every other card gets null.
                        val origin = if (it.articleContentDetails?.content?.eTag == "tag_paper_video") videoData else null
                        it.toUiState(origin)
                    }
                    _swipeUpScreenUiState.update {
                        // The start position is the first card whose id appears inside videoId;
                        // when none matches, indexOfFirst gives -1 and maxOf clamps it to 0, so
                        // the first card is shown.
                        Resource.Success(
                            SwipeUpFullScreenUiState(
                                playlist = uiPlaylist,
                                clickVideoPosition = maxOf(0, index)
                            )
                        )
                    }
                }
            )
        }
    }

    /**
     * Builds one UI item from a card and its optional article details, taking each field from the
     * article where present and falling back to the card or to an empty or false default.
     */
    private fun CardAndArticle.toUiState(contentOrigin: String?): VideoDataUiState {
        val articleContentDetails = this.articleContentDetails
        val details = articleContentDetails?.content
        val card = this.card
        // The card's own brightcove id wins; only without one is the article's available video id
        // used, and then an empty string.
        val brightCoveId = card.video?.brightcoveId
            ?: articleContentDetails?.getAvailableBrightCoveVideoId() ?: ""
        // Also prefers the card's brightcove id, so the article's verticalBrightcoveId is used
        // only when the card has no video id.
        val verticalBrightcoveId = card.video?.brightcoveId
            ?: details?.verticalBrightcoveId ?: ""
        val headline = details?.headline ?: ""
        val isVertical = details?.isVerticalVideo() ?: false
        val downloadable = articleContentDetails?.isAvailableVideoDownloadable() ?: false
        // Tracking data exists only for cards with a video; the article, when present, is folded
        // in together with the origin passed from loadData.
        val omnitureModel = card.video?.let {
            it.getOmnitureModel(
                articlePageData = articleContentDetails?.let { articleDetails ->
                    articleDetails.toOmnitureModel(contentOrigin)
                }
            )
        }
        val eTag = details?.eTag ?: ""
        val articleId = details?.id ?: ""
        val readArticle = details?.readArticle ?: emptyList()
        // For live and the thumbnail, article values win over card values.
        val live = details?.live ?: card.live
        val image = details?.image?.image_path ?: card.getImagePath()

        return VideoDataUiState(
            videoId = brightCoveId,
            verticalVideoAssetId = verticalBrightcoveId,
            videoTitle = headline,
            isVerticalVideo = isVertical,
            isDownloadable = downloadable,
            omnitureModel = omnitureModel,
            eTag = eTag,
            contentId = articleId,
            readArticle = readArticle,
            card = card,
            live = live,
            thumbnailUrl = image
        )
    }

    /**
     * A null sectionId starts nothing; otherwise the lookup runs on IO and its result lands in
     * sectionPageData later, so a read right after this call may still see the old value.
     */
    fun getSectionPageData(sectionId: String?) {
        sectionId?.let {
            viewModelScope.launch(Dispatchers.IO) {
                val model = sectionPageDataUseCase(it)
                model?.let { data ->
                    sectionPageData = data
                }
            }
        }
    }

    /**
     * Works out the page to show when the user swipes back from currentPageIndex, removing a VV
     * landing page card that would otherwise be stepped back onto from a normal card; any state
     * other than Success returns the index unchanged.
     */
    fun navigateToPreviousWithVVLandingPageRemoval(currentPageIndex: Int): Int {
        val currentUi = _swipeUpScreenUiState.value
        return when (currentUi) {
            is Resource.Success -> {
                val playlist = currentUi.data.playlist

                if (currentPageIndex > 0 && currentPageIndex < playlist.size) {
                    val currentCard = playlist[currentPageIndex]
                    val targetIndex = currentPageIndex - 1
                    val prevCard = playlist[targetIndex]
                    val currentIsVVLanding = currentCard.card.type == CardType.VV_LANDING_PAGE.value
                    val prevIsVVLanding = prevCard.card.type == CardType.VV_LANDING_PAGE.value
                    // Removal happens only when moving from a normal card back onto a landing
                    // card; two landing cards in a row, or a landing card stepping back onto a
                    // normal card, just move one page back.
                    val targetCardAfterRemoval = if (!currentIsVVLanding && prevIsVVLanding) {
                        // Remove the target card from the playlist
                        val newPlaylist = playlist.filterIndexed { index, _ -> index != targetIndex }
                        // Adjust index after removal
                        val adjustedIndex = if (targetIndex == 0) {
                            // The removed card was first, so going back wraps to the last card of
                            // the shorter list; e.g. size 5, current 1: index 0 is removed, 4
                            // cards remain and 3 is returned.
                            newPlaylist.size - 1
                        } else {
                            // Cards before the removed one keep their positions, so going back
                            // skips the landing page; e.g. current 3, landing at 2: index 2 is
                            // removed and 1 is returned, the same card that was at 1.
                            targetIndex - 1
                        }
                        _swipeUpScreenUiState.update {
                            Resource.Success(
                                SwipeUpFullScreenUiState(
                                    playlist = newPlaylist,
                                    clickVideoPosition = adjustedIndex
                                )
                            )
                        }
                        // The returned index matches the clickVideoPosition just published.
                        adjustedIndex
                    } else {
                        targetIndex
                    }
                    targetCardAfterRemoval
                } else {
                    // Handle boundary navigation
                    val nextIndex = if (currentPageIndex == 0) playlist.size - 1 else currentPageIndex
                    // At index 0, going back wraps to the last card; an index at or past the end,
                    // or a negative one, comes back as it is.
                    nextIndex
                }
            }

            else -> {
                currentPageIndex
            }
        }
    }

    /**
     * Called when leaving a VV landing page forward: if the card at currentPageIndex is a landing
     * page, it is removed, the shorter list is published and the new position is returned;
     * otherwise the index comes back unchanged.
     */
    fun continueFromVVLandingPage(currentPageIndex: Int): Int {
        val currentUi = _swipeUpScreenUiState.value
        return when (currentUi) {
            is Resource.Success -> {
                val playlist = currentUi.data.playlist

                if (currentPageIndex >= 0 && currentPageIndex < playlist.size) {
                    val currentCard = playlist[currentPageIndex]

                    if (currentCard.card.type == CardType.VV_LANDING_PAGE.value) {
                        val newPlaylist = playlist.filterIndexed { index, _ -> index != currentPageIndex }

                        // Adjust index after removal
                        val newIndex = if (currentPageIndex < playlist.size - 1) {
                            // The next card slides into the removed slot, so the same index now
                            // shows it; e.g. size 4, current 1: the card from index 2 is now at 1.
                            currentPageIndex
                        } else {
                            // The landing page was the last card, so playback wraps to the first
                            // card.
                            0
                        }

                        _swipeUpScreenUiState.update {
                            Resource.Success(
                                SwipeUpFullScreenUiState(
                                    playlist = newPlaylist,
                                    clickVideoPosition = newIndex
                                )
                            )
                        }
                        newIndex
                    } else {
                        currentPageIndex
                    }
                } else {
                    currentPageIndex
                }
            }

            else -> currentPageIndex
        }
    }
}
