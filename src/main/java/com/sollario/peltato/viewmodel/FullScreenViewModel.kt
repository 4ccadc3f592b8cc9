/*
 * Turns a full-screen player navigation object into one Resource of VideoDataUiState that the
 * screen observes through fullScreenUiState. loadData picks one of six loaders by the navigation's
 * data type. The two article loaders parse JSON on the calling thread, and the other four launch
 * on the IO dispatcher and call use cases or the data layer. Each loader writes its outcome into
 * the same state flow, so whichever write lands last is what the screen sees; reset puts it back
 * to Loading. Section tracking data is fetched on its own into sectionPageData and is not part of
 * the flow.
 */
package com.sollario.peltato.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.model.ArticleContentDetails
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.Video
import com.sollario.peltato.datalayer.model.sectionfront.getImagePath
import com.sollario.peltato.datalayer.model.sectionfront.getOmnitureModel
import com.sollario.peltato.domain.usecase.GetArticleContentDetailsUseCase
import com.sollario.peltato.domain.usecase.GetCardByETagUseCase
import com.sollario.peltato.domain.usecase.GetSectionPageData
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.utilities.IgnoreFailureTypeAdapterFactory
import com.sollario.peltato.utilities.Resource
import com.sollario.peltato.utilities.toCard
import com.sollario.peltato.utilities.toOmnitureModel
import com.sollario.peltato.utilities.toTitle
import com.sollario.peltato.utilities.toVideoCard
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class FullScreenViewModel @Inject constructor(
    private val getArticleContentDetailsUseCase: GetArticleContentDetailsUseCase,
    private val getCardByETagUseCase: GetCardByETagUseCase,
    private val sectionPageDataUseCase: GetSectionPageData,
    private val dataLayer: DataLayer
) : ViewModel() {

    /**
     * Stays null until getSectionPageData gets a non-null result; it is assigned from an IO
     * coroutine, and a null result leaves the earlier value in place.
     */
    var sectionPageData: OmnitureModel? = null
    /**
     * Every JSON parse in this class goes through this instance, which registers
     * IgnoreFailureTypeAdapterFactory, except the Video parse in downloadDataFromFeedUrl, which
     * uses a plain Gson.
     */
    private var gson = GsonBuilder().registerTypeAdapterFactory(IgnoreFailureTypeAdapterFactory()).create()

    /**
     * Starts as Loading and is changed only through update calls in this class; observers get the
     * read-only view below.
     */
    private val _fullScreenUiState = MutableStateFlow<Resource<VideoDataUiState>>(Resource.Loading())
    val fullScreenUiState: StateFlow<Resource<VideoDataUiState>> = _fullScreenUiState.asStateFlow()

    /**
     * A null sectionId does nothing and no coroutine is launched.
     */
    fun getSectionPageData(sectionId: String?) {
        sectionId?.let {
            viewModelScope.launch(Dispatchers.IO) {
                sectionPageDataUseCase.invoke(sectionId)?.let { sectionPageData ->
                    this@FullScreenViewModel.sectionPageData = sectionPageData
                }
            }
        }
    }

    /**
     * Covers all six data types, and each branch only hands the whole navigation object to its
     * loader.
     */
    fun loadData(nav: BrightcoveFullScreenPlayerNavigation) {
        when (nav.getDataType()) {
            com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation.DataType.ETAG -> {
                getDataFromETag(nav)
            }

            com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation.DataType.CARD -> {
                getDataFromCard(nav)
            }

            com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation.DataType.FEED_URL -> {
                downloadDataFromFeedUrl(nav)
            }

            com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation.DataType.ARTICLE_CONTENT -> {
                processArticleContent(nav)
            }

            com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation.DataType.VIDEO_ID -> {
                processVideoId(nav)
            }

            com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation.DataType.ARTICLE_LAYOUT -> {
                processArticleLayout(nav)
            }
        }
    }

    /**
     * Runs synchronously, and the card shown is derived from the article itself through toCard. If
     * parsing yields null, for example because videoData is null, the state is left as it was.
     */
    fun processArticleContent(nav: BrightcoveFullScreenPlayerNavigation) {
        val articleDetail = parseArticle(nav.videoData)
        if (articleDetail != null) {
            _fullScreenUiState.update {
                Resource.Success(toUiState(articleDetail, nav.contentOrigin, articleDetail.toCard()))
            }
        }
    }

    /**
     * Follows the same flow as processArticleContent but uses the layout overload of toUiState,
     * falling back to an empty Card when toVideoCard gives null.
     */
    fun processArticleLayout(nav: BrightcoveFullScreenPlayerNavigation) {
        val articleDetail = parseArticleLayout(nav.videoData)
        if (articleDetail != null) {
            _fullScreenUiState.update {
                Resource.Success(toUiState(articleDetail, nav.contentOrigin, articleDetail.toVideoCard() ?: Card() ))
            }
        }
    }

    /**
     * On failure the Error carries the message already held by the current state, or an empty
     * string, rather than anything taken from the failed result. On success the fetched card goes
     * through loadArticle in the same coroutine.
     */
    fun getDataFromETag(nav: BrightcoveFullScreenPlayerNavigation)  {
        viewModelScope.launch(Dispatchers.IO) {
            val cardResult = getCardByETagUseCase.invoke(eTag = nav.eTag, isFromDownload = nav.isFromDownload)
            if (cardResult.isFailure) {
                _fullScreenUiState.update { currentState ->
                    Resource.Error(currentState.message ?: "")
                }
                return@launch
            } else {
                loadArticle(cardResult.getOrThrow(), nav.contentOrigin)
            }
        }
    }

    /**
     * A thrown parse error and a null parse both turn into the same "cannot process card" Error.
     */
    fun getDataFromCard(nav: BrightcoveFullScreenPlayerNavigation) {
        viewModelScope.launch(Dispatchers.IO) {
            val card = runCatching {
                gson.fromJson(nav.cardData, Card::class.java)
            }.getOrNull()
            if (card == null) {
                _fullScreenUiState.update { currentState ->
                    Resource.Error("cannot process card")
                }
                return@launch
            }

            // A null action or null feedUrl makes isNullOrEmpty true, so only a non-empty feedUrl
            // fetches the article. A card with feedUrl "" is instead shown from its own fields,
            // with no tracking model and as non-vertical and non-downloadable.
            if (card.action?.feedUrl.isNullOrEmpty() == false) {
                loadArticle(card, nav.contentOrigin)
            } else {
                _fullScreenUiState.update { currentState ->
                    Resource.Success(
                        VideoDataUiState(
                            videoId = card.brightCoveVideoId ?: "",
                            verticalVideoAssetId = "",
                            videoTitle = card.title?.text ?: "",
                            eTag = card.eTag ?: "",
                            contentId = card.contentId ?: "",
                            readArticle = emptyList(),
                            card = card,
                            isVerticalVideo = false,
                            isDownloadable = false,
                            omnitureModel = null,
                            thumbnailUrl = card.getImagePath()
                        )
                    )
                }
            }
        }
    }

    /**
     * Observers see Loading again until the next loader writes.
     */
    fun reset() {
        _fullScreenUiState.update { currentState ->
            Resource.Loading() // Reset to initial loading state
        }
    }

    /**
     * Gson returns null for a null string, which is the null case the callers check for.
     */
    private fun parseArticle(jsonString: String?): ArticleContentDetails? {
        return gson.fromJson(jsonString, ArticleContentDetails::class.java)
    }

    private fun parseArticleLayout(jsonString: String?): ArticleLayout? {
        return gson.fromJson(jsonString, ArticleLayout::class.java)
    }

    /**
     * The video id prefers the card's video brightcoveId, then the article's available id, then
     * "". Live prefers the article content's value and falls back to card.live. The tracking model
     * is built only through card.video, so a card without a video gives a null omnitureModel.
     */
    private fun toUiState(
        articleData: ArticleContentDetails, contentOrigin:String?, card: Card
    ): VideoDataUiState {
        return VideoDataUiState(
            videoId = card.video?.brightcoveId ?: articleData.getAvailableBrightCoveVideoId() ?: "",
            videoTitle = articleData.content?.headline ?: "",
            verticalVideoAssetId = articleData.getVerticalBrightCoveVideoId(card = card),
            isVerticalVideo = articleData.isVerticalVideo(card = card),
            isDownloadable = articleData.isAvailableVideoDownloadable(),
            omnitureModel = card.video?.getOmnitureModel(articleData.toOmnitureModel(contentOrigin)),
            eTag = articleData.content?.eTag ?: "",
            contentId = articleData.content?.id ?: "",
            readArticle =  articleData.content?.readArticle ?: emptyList(),
            live = articleData.content?.live ?: card.live,
            card = card,
            thumbnailUrl = card.getImagePath()
        )
    }

    /**
     * Unlike the article overload, the video id comes only from the layout, the tracking model
     * comes straight from the layout, and no live value is passed.
     */
    private fun toUiState(
        articleLayoutData: ArticleLayout, contentOrigin:String?, card: Card
    ): VideoDataUiState {
        return VideoDataUiState(
            videoId = articleLayoutData.getAvailableBrightCoveVideoId() ?: "",
            videoTitle = articleLayoutData.content?.headline ?: "",
            verticalVideoAssetId = articleLayoutData.getVerticalBrightCoveVideoId(),
            isVerticalVideo = articleLayoutData.isVerticalVideo(),
            isDownloadable = articleLayoutData.isAvailableVideoDownloadable(),
            omnitureModel = articleLayoutData.toOmnitureModel(contentOrigin),
            eTag = articleLayoutData.content?.eTag ?: "",
            contentId = articleLayoutData.content?.id ?: "",
            readArticle =  articleLayoutData.content?.readArticle ?: emptyList(),
            card = card,
            thumbnailUrl = card.getImagePath()
        )
    }

    /**
     * Runs inside the caller's IO coroutine. On success the state holds the fetched article
     * together with the card it was looked up by. On failure it follows the same rule as the ETAG
     * path: it keeps the current state's message, or uses "".
     */
    private suspend fun loadArticle(card: Card, contentOrigin: String?) {
        val articleDetailsResult = getArticleContentDetailsUseCase.invoke(card)
        if (articleDetailsResult.isFailure) {
            _fullScreenUiState.update { currentState ->
                Resource.Error(currentState.message ?: "")
            }
        } else {
            _fullScreenUiState.update { currentState ->
                Resource.Success(
                    toUiState(articleDetailsResult.getOrThrow(), contentOrigin, card)
                )
            }
        }
    }

    /**
     * Builds a stand-alone Card from the navigation's loose fields. The video id doubles as the
     * content id, and videoData is read as a tracking model instead of article JSON.
     */
    fun processVideoId(nav: BrightcoveFullScreenPlayerNavigation) {
        viewModelScope.launch(Dispatchers.IO) {
            val eTag = nav.eTag
            val videoId = nav.videoId ?: ""
            val videoTitle = nav.videoTile ?: ""

            // Only the card title falls back to "Title". With videoTile null, the card gets a
            // title made from "Title" while the state's videoTitle stays "".
            val title = videoTitle.ifEmpty { "Title" }.toTitle()

            val action = Action(
                content = null, feedUrl = nav.feedUrl, type = "videoArticle"
            )

            val card = Card(
                brightCoveVideoId = videoId, contentId = videoId, title = title, action = action, eTag = eTag
            )
            // Unparseable tracking JSON becomes null instead of failing the screen.
            val omnitureModel = runCatching {
                gson.fromJson(nav.videoData, OmnitureModel::class.java)
            }.getOrNull()

            _fullScreenUiState.update { currentState ->
                Resource.Success(
                    VideoDataUiState(
                        videoId = videoId, verticalVideoAssetId = "", isVerticalVideo = false, videoTitle = videoTitle, eTag = eTag, contentId = videoId, isDownloadable = false, readArticle = emptyList(), card = card, omnitureModel = omnitureModel, thumbnailUrl = card.getImagePath()
                    )
                )
            }
        }
    }

    /**
     * A null or empty feedUrl returns without writing, so the state stays as it was, such as
     * Loading.
     */
    fun downloadDataFromFeedUrl(nav: BrightcoveFullScreenPlayerNavigation) {
        if (nav.feedUrl.isNullOrEmpty()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            // Suspends until the fetch finishes, and the JSON result is turned back into a string
            // so the shared parser can read it as article details.
            val result = dataLayer.fetchJson(nav.feedUrl).await()
            if (result.isSuccess) {
                val results = result.getOrThrow().toString()
                val articleData = parseArticle(results)
                if (articleData == null) {
                    _fullScreenUiState.update { currentState ->
                        Resource.Error("cannot process article")
                    }
                } else {
                    // A null videoData gives a null video without error. A parse exception sets
                    // "cannot process video" and stops the coroutine before any Success is
                    // written.
                    val video = runCatching {
                        nav.videoData?.let { Gson().fromJson(it, Video::class.java) }
                    }.getOrElse {
                        _fullScreenUiState.update { currentState ->
                            Resource.Error("cannot process video")
                        }
                        return@launch
                    }
                    _fullScreenUiState.update { currentState ->
                        Resource.Success(
                            toUiState(articleData, nav.contentOrigin, articleData.toCard(video))
                        )
                    }
                }
            } else {
                // A failed download always reports this fixed message, whatever the cause.
                _fullScreenUiState.update { currentState ->
                    Resource.Error(
                        "some error occurred when downloading video data"
                    )
                }
            }
        }
    }

}
