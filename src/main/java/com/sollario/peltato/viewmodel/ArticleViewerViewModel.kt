/*
 * Holds the state and actions behind the article viewer screen, for both feed articles and
 * reader-edition articles. The main state is a StateFlow of ArticleContentUiState whose articles
 * list has one ArticleLayoutUiState per page. It is filled by one of several entry paths: a card
 * pager (processIncomingCards, then onPageChanged downloading each page and its neighbours), a
 * single URL (processIndividualArticle), an already parsed reader article (processReaderArticle)
 * or a stored bookmark card with layered fallbacks (processBookmarkCard). Tracking calls set
 * currentPageShareModel, and getCard and sharePressed later match the card to share against it.
 * Reader articles use a separate list state, an HTML cache per page and a cached advert URL.
 */
package com.sollario.peltato.viewmodel

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.model.Byline
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.datalayer.model.RelatedVideo
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.article.AudioData
import com.sollario.peltato.datalayer.model.article.ContentBody
import com.sollario.peltato.datalayer.model.article.ImageData
import com.sollario.peltato.datalayer.model.article.ImageGalleryModel
import com.sollario.peltato.datalayer.model.article.NewsContent
import com.sollario.peltato.datalayer.model.article.getOmnitureModel
import com.sollario.peltato.datalayer.model.article.toImageData
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.sectionfront.ActionIcons
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.GameLink
import com.sollario.peltato.datalayer.model.sectionfront.Headline
import com.sollario.peltato.datalayer.model.sectionfront.Image
import com.sollario.peltato.datalayer.model.sectionfront.Name
import com.sollario.peltato.datalayer.model.sectionfront.SectionAdvertModel
import com.sollario.peltato.datalayer.model.sectionfront.Summary
import com.sollario.peltato.datalayer.model.sectionfront.TimeToRead
import com.sollario.peltato.datalayer.model.sectionfront.Title
import com.sollario.peltato.datalayer.model.sectionfront.Video
import com.sollario.peltato.db.ArticleContentRepository
import com.sollario.peltato.domain.usecase.GetArticleLayoutUseCase
import com.sollario.peltato.domain.usecase.GetSectionAdUnit
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.navigation.navobject.navigateToArticleViewer
import com.sollario.peltato.newsdayv6.models.ImageModel
import com.sollario.peltato.newsdayv6.models.ReaderArticleModel
import com.sollario.peltato.newsdayv6.models.ShareData
import com.sollario.peltato.reader.ReaderDownloadHelper
import com.sollario.peltato.reader.ReaderListeners
import com.sollario.peltato.reader.ui.data.LastVisitedEdition
import com.sollario.peltato.reader.ui.data.ReaderDataHolder
import com.sollario.peltato.tracking.MatherTracking
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.tracking.OmnitureSource
import com.sollario.peltato.tracking.OmnitureTracking
import com.sollario.peltato.tracking.ParselyTracking
import com.sollario.peltato.utilities.PeltatoEnums
import com.sollario.peltato.utilities.Utils
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.NetworkUtils
import java.lang.reflect.Type
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import com.google.gson.reflect.TypeToken

/**
 * Hilt-injected view model. DataLayer serves raw JSON, article layouts and game models. The use
 * case turns a Card into an ArticleLayout. ViewmodelUtil performs sharing. The repository returns
 * stored article content by eTag, and GetSectionAdUnit resolves the advert model for a section.
 */
@HiltViewModel
class ArticleViewerViewModel @Inject constructor(
    val dataLayer: DataLayer,
    private val getArticleLayoutUseCase: GetArticleLayoutUseCase,
    val viewModelUtil: ViewmodelUtil,
    private val repository: ArticleContentRepository,
    private val getSectionAdUnit: GetSectionAdUnit
) : ViewModel() {


    private val TAG: String = "ArticleViewerViewModel"

    /**
     * List of card data for the current section
     */
    private var cards: List<Card> = listOf()

    /**
     * Starts as Empty. processIndividualArticle, processReaderArticle and processBookmarkCard
     * replace it whole. Other paths patch it through update, so changes made by concurrent page
     * downloads are not lost.
     */
    private val _articleContentUiState: MutableStateFlow<ArticleContentUiState> =
        MutableStateFlow(ArticleContentUiState.Empty)
    val articleContentUiState: StateFlow<ArticleContentUiState> =
        _articleContentUiState.asStateFlow()

    /**
     * Stays null until processReaderArticleStubs runs, so callers can tell "not loaded" (null)
     * apart from "nothing found" (an empty list).
     */
    private val _readerArticleListState = MutableStateFlow<List<ReaderArticleModel?>?>(null)
    val readerArticleListState: StateFlow<List<ReaderArticleModel?>?> = _readerArticleListState
    /**
     * Cache for getAdvertsUrl. Once it is set, that method returns it for every article without
     * rebuilding.
     */
    var readerAdUrl: String? = null
    /**
     * Null until getAdUnitForSection publishes a model. A failed or empty lookup leaves the
     * previous value in place.
     */
    private val _adUnitState = MutableStateFlow<SectionAdvertModel?>(null)
    val adUnitState: StateFlow<SectionAdvertModel?> = _adUnitState.asStateFlow()

    /**
     * Slider value for changing article text
     */
    var sliderPosition by mutableIntStateOf(0)

    /**
     * Toggle meter blocker view to existing article viewer
     */
    var isMeteringBlockerVisible by mutableStateOf(false)

    /**
     * Share data of the current page
     */
    var currentPageShareModel by mutableStateOf<ShareData?>(null)

    /**
     * Used for Reader articles
     */
    var htmlCache: SnapshotStateMap<Int, String> = mutableStateMapOf()

    /**
     * Referrer handed to Parsely. trackParsely overwrites it with each tracked article's share
     * link, so the next page view reports the previous article as its referrer.
     */
    var previousVisitedRefUrl: String? = ""

    /**
     * Controls whether trackReaderArticlesPageView records the last visited edition and page. It
     * is read once when the view model is created.
     */
    var allowedReturnBackToArticle = true

    init {
        // The preference defaults to true when it has never been written, so the last visit is
        // saved unless the user turned it off.
        allowedReturnBackToArticle =
            ReaderPreferences.getUserPrefs().getBoolean("return_reader_article_changed", true);
    }

    /**
     * Process card model(s)
     */
    fun processIncomingCards(
        cardList: List<Card>,
        card_id: String,
        cardType: CardType,
        startIndex: Int
    ) {
        // Stored before the state update because downloadArticleForPage looks up the card by page
        // index in this field, not in the UI state.
        cards = cardList
        // Carousel callers pass their own start index. Every other card type derives it from
        // card_id below.
        var startIndex = startIndex
        if (cardType != CardType.CAROUSEL) {
            // indexOfFirst gives -1 when no card has this id. The max(0, …) calls below then clamp
            // it, so an unknown id opens page 0.
            startIndex = cardList.indexOfFirst { it.id == card_id }
        }
        // One loading placeholder per card keeps the articles list index-aligned with cards.
        // updateArticleOnPage and downloadArticleForPage rely on that alignment.
        _articleContentUiState.update { state ->
            state.copy(
                type = ArticleNavType.NORMAL,
                currentPage = max(0, startIndex),
                articles = cardList.map { ArticleLayoutUiState(isLoading = true, article = null) },
                cards = cardList,
                startIndex = max(0, startIndex)
            )
        }

        // Starts loading the opening page and its immediate neighbours.
        onPageChanged(max(0, startIndex))
    }

    /**
     * Runs on the IO dispatcher. The current page is downloaded first within this coroutine, and
     * only after that suspend call returns are the neighbours launched as child coroutines.
     * Example with 3 cards: page 0 loads 0, then 1. Page 2 loads 2, then 1, because the next-page
     * check 2 <= 3 - 2 fails.
     */
    fun onPageChanged(page: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            _articleContentUiState.update {
                it.copy(currentPage = page)
            }

            // A page that is already loaded or already fetching returns at once, so swiping back
            // and forth does not refetch.
            downloadArticleForPage(page)

            if (page >= 1) {
                launch {
                    downloadArticleForPage(page - 1)
                }
            }

            // cards.size - 2 is the last index that still has a following page. For an empty card
            // list the bound is -2, so nothing extra is launched.
            if (page <= cards.size - 2) {
                launch {
                    downloadArticleForPage(page + 1)
                }
            }
        }
    }

    /**
     * Loads one page's layout into the UI state. An index past the articles list yields a null
     * state, and the card lookup below then returns. The isFetching flag set before the network
     * call makes overlapping requests for the same page return early.
     */
    suspend fun downloadArticleForPage(page: Int) {
        val currentUiState = _articleContentUiState.value.articles.getOrNull(page)
        //Ignore if content already loaded OR if content is currently fetching
        if (currentUiState?.article != null) {
            // A loaded article is kept as is. A page that previously failed has a null article and
            // no fetch flag, so it is retried on the next visit.
            return
        }
        if (currentUiState?.isFetching == true) {
            return
        }
        //Get current card, if available fetch article
        val card = cards.getOrNull(page) ?: return

        //Update current article loading state
        updateArticleOnPage(page) {
            // Marked as fetching before the suspend call below, so a neighbour download triggered
            // meanwhile for this page sees the flag and returns.
            it.copy(isLoading = true, isFetching = true)
        }

        // On success the layout replaces the placeholder. On failure, exceptionOrNull feeds the
        // error branch, which stores the exception message, or an empty string when there is none,
        // and clears both flags.
        getArticleLayoutUseCase.invoke(card).onSuccess { layout ->
            updateArticleOnPage(page) {
                it.copy(isLoading = false, article = layout, isFetching = false)
            }
        }.exceptionOrNull()?.let { throwable ->
            updateArticleOnPage(page) {
                it.copy(isLoading = false, article = null, error = throwable.message ?: "", isFetching = false)
            }
        }
    }

    /**
     * Replaces only the item at index page, using the supplied transform, and leaves the others
     * untouched. A page outside the list leaves the list unchanged. update retries the transform
     * if another coroutine changed the state in between.
     */
    private fun updateArticleOnPage(
        page: Int,
        article: ((ArticleLayoutUiState) -> ArticleLayoutUiState)
    ) {
        _articleContentUiState.update { state ->
            val updatedArticles = state.articles.mapIndexed { index, item ->
                if (index == page) {
                    article.invoke(item)
                } else item
            }
            state.copy(
                articles = updatedArticles
            )
        }
    }

    /**
     * readerArticles is a key into ReaderDataHolder, not the data itself. Anything other than an
     * ArrayList under that key gives an empty list. The cast does not check element types. Any
     * exception is printed and swallowed, leaving the earlier list and slider position as they
     * were.
     */
    fun processReaderArticleStubs(readerArticles: String) {
        try {
            val data = ReaderDataHolder.getInstance().getData(readerArticles)
            if (data != null && data is ArrayList<*>) {
                _readerArticleListState.value = data as ArrayList<ReaderArticleModel?>
            } else {
                _readerArticleListState.value = listOf()
            }

            //Set slider position
            sliderPosition = ReaderPreferences.getUserPrefs().getInt("reader_font_size", 0)
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Returns null only while the list is not loaded. The index has to lie inside the loaded list.
     */
    fun getReaderArticleFromIndex(cardIndex: Int): ReaderArticleModel? {
        return readerArticleListState.value?.get(cardIndex)
    }

    /**
     * Picks the first non-empty path in the order large, normal, small. It returns an empty string
     * for a null image or when all three are empty.
     */
    fun getArticleImageUrl(image: ImageModel? = null): String {
        if (image != null) {
            if (!TextUtils.isEmpty(image.image_path_large)) {
                return image.image_path_large
            } else if (!TextUtils.isEmpty(image.image_path)) {
                return image.image_path
            } else if (!TextUtils.isEmpty(image.image_path_small)) {
                return image.image_path_small
            }
        }
        return ""
    }

    fun formatHtml(
        context: Context,
        data: ReaderArticleModel?,
        currentPage: Int
    ) {
        // Skips work when this page already has cached HTML or there is no article, so each page's
        // template is loaded at most once per view model.
        if (!htmlCache.containsKey(currentPage) && data != null) {
            val isTablet = DeviceUtils.isTablet(context)
            // Tablets get their own template asset. The same device check is passed to the
            // listener along with the article, the view model and the page index.
            val url: String = if (isTablet) "article_tablet.html" else "article.html"
            val internalListener = FormatHtmlInternalListener(kotlin.jvm.internal.Ref.ObjectRef(), data, context, isTablet, this, currentPage)
            Utils.loadAssetTextAsString(
                context,
                url,
                internalListener
            )
        }
    }

    /**
     * Shows a slider with range 0 to 4 that starts at the saved sliderPosition. The chosen value
     * is applied only when the user lifts the finger, and it is stored under the reader_font_size
     * key that processReaderArticleStubs reads. Any failure is reported to ReaderManager instead
     * of being thrown.
     */
    fun invokeTextSizeDialog(context: Context) {
        try {
            val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_textresize, null)
            val sliderTextSize = dialogView.findViewById<View?>(R.id.sliderTextSize) as SeekBar

            sliderTextSize.incrementProgressBy(2)
            sliderTextSize.max = 4
            sliderTextSize.progress = sliderPosition
            sliderTextSize.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                // Holds the latest progress seen while dragging. onStopTrackingTouch publishes it.
                var progressChangedValue: Int = 0

                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (progress == 0) {
                        progressChangedValue = 0
                    } else {
                        progressChangedValue = progress
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // Updating the snapshot-backed sliderPosition lets composables that read it
                    // pick up the new size.
                    sliderPosition = progressChangedValue
                    val edit: SharedPreferences.Editor =
                        ReaderPreferences.getUserPrefs().edit()
                    edit.putInt("reader_font_size", progressChangedValue)
                    // commit writes synchronously, so the value is on disk before this callback
                    // returns.
                    edit.commit()
                }
            })

            // Cancelable, so tapping outside closes it. The dismiss listener does nothing.
            AlertDialog.Builder(context).setCancelable(true).setView(dialogView)
                .setOnDismissListener(
                    DialogInterface.OnDismissListener {}).create().show()
        } catch (ex: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
    }

    /**
     * Returns the cached URL when one exists. Otherwise, for a non-null article, it builds the
     * advert URL from string resources: {DEVICE} in the ad unit template becomes androidtab or
     * android, and fixed query parameters are appended. data is only checked for null and none of
     * its fields enter the URL, so all reader articles share the one cached result. A null article
     * with no cache gives an empty string.
     */
    fun getAdvertsUrl(context: Context, data: ReaderArticleModel?): String {
        if (!readerAdUrl.isNullOrEmpty()) {
            return readerAdUrl!!
        } else if (data != null) {
            val isTablet = DeviceUtils.isTablet(context)
            var reloadableAdUnit: String = context.getString(R.string.ad_unit_id_storywindow)

            //Set specific variables
            if (isTablet) {
                reloadableAdUnit = reloadableAdUnit.replace("{DEVICE}", "androidtab")
            } else {
                reloadableAdUnit = reloadableAdUnit.replace("{DEVICE}", "android")
            }

            val updatedAdUrl = context.getString(R.string.urls_peltato_avert_live)
            val builder = Uri.parse(updatedAdUrl)
                .buildUpon()
                .appendQueryParameter("width", "300")
                .appendQueryParameter("height", "250")
                .appendQueryParameter("unit", reloadableAdUnit)
                .appendQueryParameter("refresh", "15")
                .appendQueryParameter("refresh_max", "20")
                .appendQueryParameter("targeting", "as1")
                .appendQueryParameter("sub_type", "subscriber")
                .appendQueryParameter("page_type", "Article")
                .appendQueryParameter("version", "new")
            // Tablets and phones take their prebid value from different string resources.
            if (isTablet) {
                builder.appendQueryParameter(
                    "prebid",
                    context.getString(R.string.ad_prebid_tablet)
                )
            } else {
                builder.appendQueryParameter(
                    "prebid",
                    context.getString(R.string.new_ad_prebid)
                )
            }
            // The builder is built twice, and both calls give the same string. The cached value is
            // what later calls return.
            readerAdUrl = builder.build().toString()
            return builder.build().toString()
        }
        return ""
    }

    /**
     * Serialises a reader article's images into an ImageGalleryModel JSON string. It returns null
     * when the image list is null or empty. Each entry uses image_path, or image_path_large when
     * image_path is empty.
     */
    fun getArticleImages(data: ReaderArticleModel?): String? {
        if (data?.imageList != null && data.imageList!!.isNotEmpty()) {
            val imageList = java.util.ArrayList<ImageData>()
            for (imageModel: ImageModel in if (data.imageList != null) data.imageList!! else listOf()) {
                val imagePath =
                    if (!TextUtils.isEmpty(imageModel.image_path)) imageModel.image_path else imageModel.image_path_large
                val caption = imageModel.caption
                val credit = imageModel.credit

                imageList.add(
                    ImageData(
                        imagePath,
                        caption,
                        credit
                    )
                )
            }

            // Null header fields become empty strings so the gallery JSON always has them as
            // strings.
            val title = if (data.title != null) data.title!! else ""
            val shareLink = if (data.shareLink != null) data.shareLink!! else ""
            val id = if (data.id != null) data.id!! else ""
            // gallerySize is sent as text, for example "3" for three images.
            val size = if (data.imageList != null) data.imageList!!.size.toString() else ""
            val omniture: OmnitureModel? = if (data.omniture != null) data.omniture else null
            val imageModel = ImageGalleryModel(
                title,
                shareLink,
                id,
                size,
                omniture,
                imageList
            )
            return Gson().toJson(imageModel)
        }
        return null
    }

    /**
     * Builds gallery JSON for an article layout plus the index to open at. It returns null when
     * content is null or no image is found. The image source is chosen in three steps: a body item
     * whose imagePath equals url, then the content.images list, then the single content.image.
     */
    fun getArticleImages(data: ArticleLayout?, url: String?): Pair<String, Int?>? {
        var articleImages: kotlin.Pair<String, Int?>? = null
        var selectedImageIndex: Int = 0
        val imageList = java.util.ArrayList<ImageData>()
        val content = data?.content
        content?.let {
            // A body match yields a one-image gallery opened at index 0, even when content.images
            // lists more.
            if (!url.isNullOrEmpty()) {
                content.body?.firstOrNull { it.imagePath == url }?.let { body ->
                    imageList.add(body.toImageData())
                }
            }

            if (imageList.isEmpty()) {
                val images = content.images
                if (!images.isNullOrEmpty()) {
                    imageList.addAll(images)

                    if (!url.isNullOrEmpty()) {
                        // Example: images [a, b, c] with url b gives index 1. An unknown url gives
                        // -1, which is reset to 0 below.
                        selectedImageIndex = imageList.indexOfFirst { imageData ->
                            imageData.imagePath == url
                        }
                        if (selectedImageIndex == -1){
                            selectedImageIndex = 0
                        }
                    }
                } else {
                    content.image?.let {
                        imageList.add(it)
                    }
                }
            }

            if (imageList.isNotEmpty()) {
                // startIndex is written into the JSON and also returned as the pair's second
                // value.
                val model = ImageGalleryModel(
                    title = content.headline ?: "",
                    shareLink = content.shareLink ?: "",
                    id = content.id ?: "",
                    gallerySize = imageList.size.toString(),
                    pagedata = content.pagedata,
                    images = imageList,
                    startIndex = selectedImageIndex
                )
                articleImages = kotlin.Pair(
                    first = Gson().toJson(model),
                    second = selectedImageIndex
                )
            }
        }

        return articleImages
    }



    /**
     * Opens a reader article's related video. It requires a non-empty link and a ReaderEdition
     * stored under dbid_edition; otherwise it does nothing. A progress dialog is shown with width
     * 600 while ReaderDownloadHelper downloads the video stubs. The dialog and the navigate
     * callback go to VideoDownloadListener.
     */
    fun navigateToVideo(
        context: Context,
        data: ReaderArticleModel?,
        navigate: (BrightcoveFullScreenPlayerNavigation) -> Unit
    ) {
        if (data != null && data.relatedVideo != null && !data.relatedVideo!!.link.isNullOrEmpty()) {
            // A fixed device query string is appended to the link before the download.
            val videoStubUrl = data.relatedVideo!!.link + "?device=androidphone-a5"
            val edition = ReaderDataHolder.getInstance().getData("dbid_edition")

            if (edition is ReaderEdition) {
                val dialogView =
                    LayoutInflater.from(context).inflate(R.layout.progress_loading, null)
                val alertDialogBuilder: AlertDialog.Builder =
                    AlertDialog.Builder(context).setCancelable(true).setView(dialogView)

                alertDialogBuilder.setCancelable(true)
                val alertDialog = alertDialogBuilder.create()
                alertDialog.show()
                val window: Window? = alertDialog.getWindow()
                // The width of 600 is passed straight to setLayout. The height wraps its content.
                window?.setLayout(600, WindowManager.LayoutParams.WRAP_CONTENT)

                //Download required bundle
                val readerDownloadHelper: ReaderDownloadHelper = ReaderDownloadHelper()
                readerDownloadHelper.downloadIndividualReaderStubs(
                    context,
                    videoStubUrl,
                    edition,
                    data.page,
                    data.omniture.contenttype ?: "",
                    VideoDownloadListener(alertDialog, navigate)
                )
            }
        }
    }

    /**
     * Delegates to UserProfile, which decides the access level from the layout.
     */
    fun getFreeArticlesCreditLimit(data: ArticleLayout?): PeltatoEnums.ContentAccessLevel {
        return UserProfile.checkFreeCreditRepository(data)
    }

    /**
     * Delegates the credit bookkeeping to UserProfile, which is given the context.
     */
    fun updateArticlesCreditLimit(context: Context, data: ArticleLayout?) {
        UserProfile.updateFreeCreditRepository(context, data);
    }

    /**
     * Only layouts with pagedata are tracked in Omniture and Mather. The share model is set on
     * that same path, so getCard and sharePressed see the current page. trackParsely runs for any
     * layout and itself ignores null.
     */
    fun trackArticlesPageView(context: Context, data: ArticleLayout?, fromDeeplink: Boolean = false) {
        //Track page view
        if (data != null && data.content != null && data.content?.pagedata != null) {
            val pagedata = data.content?.pagedata!!

            currentPageShareModel = ShareData(
                headline = data.content?.headline ?: "",
                shareLink = data.content?.shareLink ?: "",
                omnitureModel = pagedata,
                etag = data.content?.eTag
            )

            val extra = LinkedHashMap<String, String>()
            var source = OmnitureSource.App
            // Deep-link opens are reported with the Push source and an alert referrer. All other
            // opens use the App source.
            if(fromDeeplink) {
                source = OmnitureSource.Push
                extra["contentReferrer"] = "alert"
            }

            //Track free articles remaining
            if (!UserProfile.isLoggedIn()) {
                // Sent only for logged-out users, as the text of the maximum minus the used count.
                // For example, a maximum of 10 with 3 used sends "7".
                extra["freeArticlesRemaining"] =
                    (UserProfile.FREECREDIT_MAXIMUM - UserProfile.mFreeCreditCnt).toString()
            }

            OmnitureTracking.trackState(pagedata.pageName, pagedata, source, extra)
            trackMatherArticlePageView(context, pagedata)
        }

        //Track Parsely
        trackParsely(data)
    }

    /**
     * readerArticle is passed into the Mather data setup, so reader and feed articles can be told
     * apart.
     */
    fun trackMatherArticlePageView(context: Context, omnitureModel: OmnitureModel, readerArticle: Boolean = false) {
        //Track Mather
        MatherTracking.trackPageView(
            context, MatherTracking.setupArticleDataForTracking(omnitureModel, readerArticle)
        )
    }

    /**
     * Ends the previous engagement before starting one for this article. The page view uses the
     * old previousVisitedRefUrl as referrer, and only then is it overwritten. Example: viewing A
     * then B reports A's link as B's referrer. A null share link is tracked as an empty string but
     * is stored as null.
     */
    fun trackParsely(data: ArticleLayout?) {
        if (data != null) {
            ParselyTracking.stopEngagement()

            val shareLink = data.content?.shareLink
            val shareUrl = shareLink ?: ""
            ParselyTracking.trackPageView(shareUrl, previousVisitedRefUrl ?: "", buildMap {
                put("section", data.content?.sectionName.orEmpty())
                put("thumbUrl", data.content?.imagePath.orEmpty())
                put("title", data.content?.headline.orEmpty())
            })
            ParselyTracking.startEngagement(shareUrl, previousVisitedRefUrl ?: "")

            //Set previous visited url
            previousVisitedRefUrl = shareLink
        }
    }

    /**
     * Tracks a metering block for the article. When pagedata exists, it sets the share model and
     * sends an actionShown Omniture action with fixed meter extras. It then always runs Parsely
     * tracking and a Mather block/stop event with the current offers.
     */
    fun trackActionShown(context: Context, data: ArticleLayout?) {
        if (data != null) {
            //Track Omniture Action Shown
            if(data.content?.pagedata != null) {
                val pagedata = data.content?.pagedata!!

                this.currentPageShareModel = ShareData(
                    data.content?.headline ?: "",
                    data.content?.shareLink ?: "",
                    pagedata,
                    data.content?.eTag
                )

                val source = OmnitureSource.App
                val extra = LinkedHashMap<String, String>()
                try {
                    extra["actionShown"] = true.toString()
                    extra["actionName"] = "hard meter 7"
                    extra["meterLevel"] = "metered"
                    extra["conversation name"] = "all users"
                    extra["pageName"] = pagedata.pageName ?: ""
                    // contentDirectory is the last non-empty segment of hier split on colons. For
                    // example, "news:local:" drops its trailing empty piece and yields "local".
                    pagedata.hier?.let { _hier ->
                        val hierArray =
                            _hier.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                        hierArray.lastOrNull { it.isNotEmpty() }?.let { finalHierValue ->
                            extra["contentDirectory"] = finalHierValue
                        }
                    }
                } catch (ex: java.lang.Exception) {
                    // A failure while collecting extras is only logged. The action is still sent
                    // with whatever extras were added before the failure.
                    Log.d("ActionShown", "issue with collecting extras")
                }

                OmnitureTracking.trackAction(
                    actionName = "actionShown",
                    omnitureModel = pagedata,
                    omnitureSource = source,
                    extras = extra
                )
            }

            //Track Parsely
            trackParsely(data)

            //Track mather stop event on metering
            val eventData: MutableMap<String, Any?> = mutableMapOf()
            eventData["category"] = "block"
            eventData["action"] = "stop"
            eventData["offersMultiple"] = MatherTracking.setOffers()
            MatherTracking.trackEvent(context, eventData)
        }
    }

    /**
     * Tracks a reader article view. When allowed, it stores the edition id and page as the last
     * visit. When omniture data exists, it sets the share model with a null eTag and sends
     * StoryWindow and Mather page views.
     */
    fun trackReaderArticlesPageView(context: Context, data: ReaderArticleModel?) {
        if (data != null) {
            if(allowedReturnBackToArticle) {
                ReaderDataHolder.getInstance().saveData(
                    ReaderDataHolder.lastViewEditionKey,
                    LastVisitedEdition(data.eid, data.page)
                )
            }
            val omniture: OmnitureModel? = data.omniture
            if (omniture != null) {
                currentPageShareModel = ShareData(
                    data.headline ?: "",
                    data.shareLink ?: "",
                    omniture,
                    null
                )

                OmnitureTracking.trackState(
                    omniture.pageName,
                    omniture,
                    OmnitureSource.StoryWindow
                )

                //Track Mather
                trackMatherArticlePageView(context, omniture, true)
            }
        }
    }

    /**
     * Thin pass-through to OmnitureTracking, with optional extra key/value pairs.
     */
    fun trackWeblink(
        webPageUrl: String,
        omniture: OmnitureModel?,
        omnitureSource: OmnitureSource,
        moreExtras: MutableMap<String, String>? = null
    ) {
        OmnitureTracking.trackWebLink(webPageUrl, omniture, omnitureSource, moreExtras)
    }

    /**
     * Loads a single article by URL on the IO dispatcher. It first replaces the state with one
     * loading page, typed DEEPLINK or INDIVIDUAL, and empty cards. After the fetch, that one page
     * gets either the parsed layout or an error message.
     */
    fun processIndividualArticle(individualArticle: IndividualArticle) {
        viewModelScope.launch(Dispatchers.IO) {
            val articleNavType = if(individualArticle.isFromDeepLink) ArticleNavType.DEEPLINK else ArticleNavType.INDIVIDUAL
            _articleContentUiState.value =
                ArticleContentUiState(
                    articles = listOf(ArticleLayoutUiState(isLoading = true, article = null)),
                    startIndex = 0,
                    cards = listOf(),
                    currentPage = 0,
                    type = articleNavType
                )

            val deferredResult = dataLayer.fetchJson(individualArticle.url)
            // Suspends until the Deferred from fetchJson completes, then inspects its Result.
            var result = deferredResult.await()

            val throwable = result.exceptionOrNull()
            if (throwable == null) {
                val element = result.getOrNull()
                var data: ArticleLayout? = null
                try {
                    // A parse failure, or a null element tripping the !! operator, is caught and
                    // logged, leaving data null. That null is reported further down as a fixed
                    // error string.
                    data = Gson().fromJson(element!!, ArticleLayout::class.java)
                } catch (ex: Exception) {
                    Log.e(TAG, "processIndividualArticle:", ex)
                }

                _articleContentUiState.update { articleModel ->
                    var updatedData = data
                    // For inline player types, the content id and contentType are replaced with
                    // the values from the request, so the page is keyed to the item that was
                    // opened.
                    if (individualArticle.type == CardType.INLINE_PLAYER_HORIZONTAL.value || individualArticle.type == CardType.INLINE_PLAYER_VERTICAL.value) {
                        updatedData = data?.copy(
                            content = data.content?.copy(
                                id = individualArticle.id,
                                contentType = individualArticle.type
                            )
                        )
                    }
                    var error: String? = null
                    if (data == null) {
                        error = "some error occurred while loading article"
                    }
                    articleModel.copy(
                        articles = listOf(ArticleLayoutUiState(isLoading = false, article = updatedData, error = error)),
                    )
                }

            } else {
                // A fetch failure stores the exception message. The message may be null.
                _articleContentUiState.update { state ->
                    state.copy(
                        articles = listOf(ArticleLayoutUiState(isLoading = false, article = null, error = throwable.message)),
                    )
                }
            }
        }
    }


    /**
     * Shows a progress dialog, fetches the updated article at the resource URL prefix plus
     * updateTag, and reshapes the first item into ArticleLayout form. It then navigates to the
     * article viewer with that JSON as a string. It runs in viewModelScope on the scope's default
     * dispatcher because the dialog and navigation touch the UI.
     */
    fun getReaderUpdatedArticle(context: Context, updateTag: String, navController: NavHostController) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.progress_loading, null)
        val alertDialogBuilder = AlertDialog.Builder(context).setCancelable(true).setView(dialogView)

        alertDialogBuilder.setCancelable(true)
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
        val window = alertDialog.window
        window?.setLayout(600, WindowManager.LayoutParams.WRAP_CONTENT)

        // Download ReaderUpdated article
        val url = context.resources.getString(R.string.urls_view_updated_article_prefix) + updateTag
        viewModelScope.launch {
            val deferredResult = dataLayer.fetchJson(url)
            var result = deferredResult.await()
            val throwable = result.exceptionOrNull()
            if (throwable == null) {
                val element = result.getOrNull()
                if (element != null) {
                    // The dialog is dismissed before parsing, so a parse failure below only logs
                    // and leaves the user on the current screen.
                    alertDialog.dismiss()
                    try {
                        val jsonObj =
                            element.asJsonObject.get("content").asJsonArray[0].asJsonObject.get("items").asJsonArray[0].asJsonObject
                        // A plain byline value is wrapped as {"line": value}, which is the nested
                        // byline.line form that ArticleLayout expects. Example: "byline":"X"
                        // becomes "byline":{"line":"X"}.
                        if (jsonObj.has("byline")) {
                            val byLine = jsonObj.get("byline")
                            jsonObj.remove("byline")
                            val bylineObj = JsonObject()
                            bylineObj.add("line", byLine)
                            jsonObj.add("byline", bylineObj)
                        }
                        if (jsonObj.has("newsLabel")) {
                            jsonObj.remove("newsLabel")
                        }
                        // Wrapping the item under "content" gives the top-level shape that
                        // getUpdatedTagArticle later parses as ArticleLayout.
                        val newObj = JsonObject()
                        newObj.add("content", jsonObj)
                        Log.d(TAG, "ReaderUpdatedArticle: content loaded $url")
                        navController.navigateToArticleViewer(
                            0,
                            "",
                            CardType.ARTICLE,
                            updatedArticleData = newObj.toString()
                        )

                    } catch (ex: java.lang.Exception) {
                        Log.e(TAG, "ReaderUpdatedArticle:", ex)
                    }
                } else {
                    alertDialog.dismiss()
                    Utils.showMessage(context, "Article not found, Please try again")
                }
            } else {
                // A failed fetch only logs and closes the dialog. No message is shown, unlike the
                // empty-body case above.
                Log.e(TAG, "ReaderUpdatedArticle:", throwable)
                alertDialog.dismiss()
            }
        }
    }


    /**
     * Parses the JSON string that getReaderUpdatedArticle passes through navigation. It returns
     * null for a null string or a parse failure.
     */
    fun getUpdatedTagArticle(updateTagArticleData: String?): ArticleLayout? {
        var data: ArticleLayout? = null

        try {
            if (updateTagArticleData != null) {
                data = Gson().fromJson(updateTagArticleData, ArticleLayout::class.java)
            }
        } catch (ex: java.lang.Exception) {
            Log.e(TAG, "processDeepLink:", ex)
        }
        return data
    }

    /**
     * Shows an already parsed layout as a single, fully loaded page of type READER, with no
     * network fetch.
     */
    fun processReaderArticle(articleLayout: ArticleLayout) {
        _articleContentUiState.value = ArticleContentUiState(type = ArticleNavType.READER, startIndex = 0, articles = listOf(ArticleLayoutUiState(isLoading = false, article = articleLayout)), cards = listOf(), currentPage = 0)
    }

    /**
     * Runs on IO and returns null on a failed Result or any thrown exception, logging each case.
     */
    suspend fun fetchGameModel(url: String): GameLink? {
        return withContext(Dispatchers.IO) {
            try {
                val deferredResult = dataLayer.fetchGameModel(url, false)
                val result = deferredResult.await()

                when (val throwable = result.exceptionOrNull()) {
                    null -> {
                        result.getOrNull()
                    }
                    else -> {
                        Log.e(TAG, "fetchSportsScores failure: ", throwable)
                        null
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "fetchSportsScores exception: ", e)
                null
            }
        }
    }

    /**
     * Finds the card to share. It matches the share model's etag against each card's eTag or
     * contentId in the private cards list. With no match, it builds a card from the article loaded
     * on the current page. It returns null when neither exists.
     */
    fun getCard(): Card? {
        // Try to find the card by eTag or contentId match
        var card = cards.find {
            // currentPageShareModel is set by the tracking methods, so this match follows
            // whichever page was tracked last.
            it.eTag == currentPageShareModel?.etag || it.contentId == currentPageShareModel?.etag
        }

        // Fallback: If no card found but we have the current article, create a card from it
        if (card == null) {
            val currentArticle = _articleContentUiState.value.articles.getOrNull(
                _articleContentUiState.value.currentPage
            )?.article

            if (currentArticle != null) {
                Log.d(TAG, "getCard: No existing card found, creating card from current article")
                card = createCardFromArticleLayout(currentArticle)
            }
        }

        return card
    }

    /**
     * Shares the current card through ViewmodelUtil, passing the repository and this view model's
     * scope. When no card can be found or built, it only logs a warning.
     */
    fun sharePressed() {
        // Get the card to share
        var card = getCard()

        // If still no card, try creating from current article state
        if (card == null) {
            val currentArticle = _articleContentUiState.value.articles.getOrNull(
                _articleContentUiState.value.currentPage
            )?.article

            if (currentArticle != null) {
                Log.d(TAG, "sharePressed: No existing card found, creating card from current article")
                card = createCardFromArticleLayout(currentArticle)
            }
        }

        if (card != null) {
            Log.d(TAG, "sharePressed: Sharing card with id=${card.id}")
            viewModelUtil.shareItem(card, repository = repository, viewModelScope)
        } else {
            Log.w(TAG, "sharePressed: No card available to share")
        }
    }

    /**
     * Returns the layout, or null on a failed Result, a null value or any exception. Every case is
     * logged.
     */
    suspend fun fetchArticleLayout(url: String): ArticleLayout? {
        return withContext(Dispatchers.IO) {
            try {
                val deferredResult = dataLayer.fetchArticleLayout(url, true)
                val result = deferredResult.await()

                when (val throwable = result.exceptionOrNull()) {
                    null -> {
                        val article = result.getOrNull()
                        if (article == null) {
                            Log.e(TAG, "fetchArticleLayout article was null")
                        }
                        article
                    }
                    else -> {
                        Log.e(TAG, "fetchArticleLayout exception: ", throwable)
                        null
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "fetchArticleLayout exception: ", e)
                null
            }
        }
    }

    /**
     * Looks up audio data, offline first. It parses the first stored article with this eTag (a
     * null eTag is searched as an empty string) and returns its audio when both content and audio
     * exist. Otherwise it fetches the feed URL when the device is online. In both paths the
     * audio's Omniture model gets the share link, or pagedata's pageurl, as its pageurl, and the
     * article's access level is attached.
     */
    suspend fun getAudioDataForArticleFromCardETag(context: Context, eTag: String?, feedUrl: String?): AudioData? {
        return withContext(Dispatchers.IO) {
            try {
                val etag = eTag ?: ""
                val articleContent = repository.getArticlesByEtag(etag).firstOrNull()
                if (articleContent != null) {
                    val type: Type = object : TypeToken<ArticleLayout>() {}.type
                    decompress(articleContent.content, type)?.let { layout ->
                        val content = layout.content
                        val audio = content?.audio
                        if (content != null && audio != null) {
                            val access = content.access
                            val omnitureModel = audio.getOmnitureModel(content.pagedata)
                            val omnitureModelVal = omnitureModel?.let { oModel ->
                                val pageUrl = content.shareLink ?: content.pagedata?.pageurl
                                oModel.copy(pageurl = pageUrl)
                            }
                            // return@withContext exits here with the stored audio. A stored
                            // article without audio falls through to the network path.
                            return@withContext audio.copy(pageData = omnitureModelVal, contentAccess = access)
                        }
                    }
                }

                // Offline, with nothing usable stored, the result is null without any request
                // being made.
                if (NetworkUtils.isConnected(context)) {
                    // A null feedUrl is requested as an empty string.
                    val deferredResult = dataLayer.fetchArticleLayout(feedUrl ?: "", true)
                    val result = deferredResult.await()

                    when (val throwable = result.exceptionOrNull()) {
                        null -> {
                            val layout = result.getOrNull()
                            when {
                                layout == null -> {
                                    Log.e(TAG, "getAudioDataForArticleFromCardETag article was null")
                                    null
                                }
                                else -> {
                                    val content = layout.content
                                    val audio = content?.audio
                                    if (content != null && audio != null) {
                                        val access = content.access
                                        val omnitureModel = audio.getOmnitureModel(content.pagedata)
                                        val omnitureModelVal = omnitureModel?.let { oModel ->
                                            val pageUrl = content.shareLink ?: content.pagedata?.pageurl
                                            oModel.copy(pageurl = pageUrl)
                                        }
                                        audio.copy(pageData = omnitureModelVal, contentAccess = access)
                                    } else {
                                        null
                                    }
                                }
                            }
                        }
                        else -> {
                            Log.e(TAG, "getAudioDataForArticleFromCardETag exception: ", throwable)
                            null
                        }
                    }
                } else {
                    Log.e(TAG, "getAudioDataForArticleFromCardETag :- No Internet connection")
                    null
                }
            } catch (e: Exception) {
                Log.e(TAG, "getAudioDataForArticleFromCardETag exception: ", e)
                null
            }
        }
    }

    /**
     * Turns the stored bytes into a String (Kotlin decodes it as UTF-8) and parses it with Gson
     * into the given type. Any exception gives null.
     */
    private fun decompress(data: ByteArray, type: java.lang.reflect.Type): ArticleLayout? {
        return try {
            Gson().fromJson(String(data), type)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Null arguments become an empty string or empty map before the call, and the DataLayer Result
     * is returned unchanged.
     */
    suspend fun signupNewsletter(
        email: String?,
        signupAction: String?,
        parameters: Map<String, String>?
    ): Result<Boolean> {
        return dataLayer.signupNewsletter(email = email.orEmpty(), signupAction = signupAction.orEmpty(), parameters = parameters.orEmpty())
    }

    /**
     * Builds a RelatedVideo from article content, or returns null for null content. The headline
     * fills both title and headline, and a missing duration is formatted as 0. isVerticalVideo is
     * true only for the vertical inline player type.
     */
    fun getRelatedVideo(content: NewsContent?): RelatedVideo? {
        content?.let {
            return RelatedVideo(
                title = content.headline, headline = content.headline, preroll = null, loop = null,
                link = content.link,
                downloadable = content.downloadable,
                brightCoveRefId = content.brightCoveRefId,
                brightcoveId = content.brightCoveAssetId,
                shareLink = content.shareLink,
                caption = content.caption,
                formattedDuration = formatTime(content.duration ?: 0L),
                omnitureModel = content.pagedata,
                isVerticalVideo = content.contentType == CardType.INLINE_PLAYER_VERTICAL.value
            )
        }

        return null
    }

    fun getAdUnitForSection(sectionId: String?) {
        // With no section id, the home advert model is published at once without a lookup.
        if (sectionId == null){
            _adUnitState.value = SectionAdvertModel(
                adLocation = "home"
            )
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            // A null lookup result leaves the previous advert state in place.
            getSectionAdUnit.invoke(sectionId)?.let {
                _adUnitState.value = it
            }
        }
    }

    /**
     * Create a Card object from ArticleLayout
     */
    fun createCardFromArticleLayout(
        articleLayout: ArticleLayout,
        cardType: CardType = CardType.ARTICLE
    ): Card {
        // Converts a layout into a Card so it can be shared or matched. The body list is stored as
        // JSON in the card content, and createContentBodyFromCard reads that back. A null body
        // serialises to the text "null", which later parses back to no body.
        val content = articleLayout.content

        // Serialize the article body into the card content
        val serializedStoredContent = Gson().toJson(content?.body)

        // The id fills both id and contentId, and time fills both time and timeToRead, so later
        // lookups by either field succeed. downloadable is kept in parameters under the key that
        // createArticleLayoutFromCard reads.
        return Card(
            id = content?.id,
            contentId = content?.id,
            content = serializedStoredContent,
            more = content?.more,
            summary = content?.description?.let {
                // The description becomes the summary with a default ColorMode.
                Summary(
                    color = ColorMode(),
                    text = it
                )
            },
            headline = content?.headline?.let {
                // The headline also fills title below, so readers of either field get the same
                // text.
                Headline(it)
            },
            time = content?.time?.let { TimeToRead(it) },
            timeToRead = content?.time?.let { TimeToRead(it) },
            type = content?.contentType,
            duration = content?.duration?.toString(),
            image = content?.image?.let { img ->
                Image(
                    img.caption,
                    img.credit,
                    img.imagePath,
                    img.imagePathLarge,
                    img.imagePathSmall,
                    img.type,
                    img.animation,
                    null,
                    null
                )
            },
            video = content?.relatedVideo?.let { relatedVideo ->
                Video(
                    content?.duration?.toString() ?: "0",
                    relatedVideo.link,
                    content?.image?.imagePath ?: relatedVideo.link,
                    relatedVideo.formattedDuration,
                    relatedVideo.displayDuration
                )
            },
            title = content?.headline?.let {
                // Same headline text as the headline field above.
                Title(it)
            },
            name = content?.byline?.line?.let {
                // Only the byline line is carried over. The other two name fields stay null.
                Name(it, null, null)
            },
            actionIcons = listOf(
                ActionIcons("bookmark", ColorMode("#8F8F8F", "#8F8F8F")),
                ActionIcons("share", ColorMode("#8F8F8F", "#8F8F8F")),
            ),
            eTag = content?.eTag,
            action = Action(content?.id, content?.link, content?.contentType),
            parameters = content?.downloadable?.let { mapOf("downloadable" to it) },
            brightCoveVideoId = content?.brightCoveAssetId ?: content?.relatedVideo?.brightcoveId,
            omnitureModel = content?.pagedata,
            live = content?.live ?: false,
            relatedVideo = content?.relatedVideo
        )
    }

    /**
     * Create a Card from the current article
     */
    fun getCurrentArticleAsCard(cardType: CardType = CardType.ARTICLE): Card? {
        // Returns null when the current page has no loaded article, for example while it is still
        // loading or after an error.
        val currentArticle = _articleContentUiState.value.articles.getOrNull(
            _articleContentUiState.value.currentPage
        )?.article ?: return null
        
        return createCardFromArticleLayout(currentArticle, cardType)
    }

    /**
     * Create ArticleLayout from a Card object for display
     */
    fun createArticleLayoutFromCard(card: Card): ArticleLayout {
        // Rebuilds a layout from a card for display, used as the last bookmark fallback. The
        // NewsContent arguments are positional, so their order must follow its constructor. Each
        // field prefers one card field and falls back to a second: headline or title, time or
        // timeToRead, id or contentId, link or the action's feedUrl, type or the action's type.
        val content = NewsContent(
            card.eTag,
            card.headline?.text ?: card.title?.text,
            card.time?.text ?: card.timeToRead?.text,
            card.method,
            null,
            card.id ?: card.contentId,
            card.link,
            card.link ?: card.action?.feedUrl,
            card.type ?: card.action?.type,
            card.name?.text?.let { Byline(it, null) },
            card.location,
            null,
            card.subtitle,
            null,
            null,
            null,
            null,
            createContentBodyFromCard(card)?.toMutableList(),
            card.omnitureModel,
            card.parameters?.get("downloadable"),
            null,
            card.brightCoveVideoId,
            null,
            card.duration?.toLongOrNull(),
            card.image?.caption,
            card.image?.let { img ->
                ImageData(
                    img.imagePath,
                    img.caption,
                    img.credit,
                    img.type,
                    img.imagePathLarge,
                    img.imagePathSmall
                )
            },
            card.relatedVideo ?: card.video?.let { video ->
                RelatedVideo(
                    title = card.title?.text ?: "", headline = card.headline?.text ?: "", preroll = null, loop = null,
                    link = video.videoPath,
                    downloadable = card.parameters?.get("downloadable") ?: "false",
                    brightCoveRefId = null,
                    brightcoveId = card.brightCoveVideoId,
                    shareLink = card.link,
                    caption = card.image?.caption,
                    displayDuration = video.displayDuration,
                    formattedDuration = video.formattedDuration,
                    omnitureModel = card.omnitureModel
                )
            },
            card.labels,
            card.summary?.text,
            null,
            null,
            card.live,
            card.more,
            null
        )
        
        // The layout wraps only this content. Every other layout field keeps its default.
        return ArticleLayout(content)
    }

    /**
     * Reads the card's content back into body items. It returns null when content is null. If the
     * content is not a valid body list, it builds up to three items instead: summary text, the
     * main image and the video, at positions 1, 2 and 3. When none of those exist, the result is
     * null.
     */
    private fun createContentBodyFromCard(card: Card): List<com.sollario.peltato.datalayer.model.article.ContentBody>? {
        // First try to deserialize the content field if it exists and is valid JSON
        if (card.content != null) {
            try {
                Log.d(TAG, "createContentBodyFromCard: Deserializing content from card")
                // A TypeToken keeps the List element type, so Gson builds ContentBody objects
                // rather than maps.
                val contentBodyListType: Type = object : TypeToken<List<ContentBody>>() {}.type
                val contentBodyList = Gson().fromJson<List<com.sollario.peltato.datalayer.model.article.ContentBody>?>(card.content, contentBodyListType)
                Log.d(TAG, "createContentBodyFromCard: Successfully deserialized ${contentBodyList?.size ?: 0} content bodies")
                return contentBodyList
            } catch (e: Exception) {
                Log.e(TAG, "createContentBodyFromCard: Failed to deserialize content", e)
                // If deserialization fails, create a simple content body from summary, image and video
                Log.d(TAG, "createContentBodyFromCard: Using fallback content creation")
                val contentBodies = mutableListOf<com.sollario.peltato.datalayer.model.article.ContentBody>()
                
                // Add summary as text content if available
                card.summary?.text?.let { summaryText ->
                    contentBodies.add(
                        com.sollario.peltato.datalayer.model.article.ContentBody(
                            type = "text",
                            text = summaryText,
                            pos = "1"
                        )
                    )
                }
                
                // Add main image if available
                card.image?.let { img ->
                    contentBodies.add(
                        com.sollario.peltato.datalayer.model.article.ContentBody(
                            type = "image",
                            pos = "2",
                            imagePath = img.imagePath,
                            imagePathLarge = img.imagePathLarge,
                            imagePathSmall = img.imagePathSmall,
                            credit = img.credit,
                            caption = img.caption
                        )
                    )
                }
                
                // Add video if available
                card.video?.let { video ->
                    contentBodies.add(
                        com.sollario.peltato.datalayer.model.article.ContentBody(
                            type = "video",
                            pos = "3",
                            videoPath = video.videoPath,
                            caption = card.image?.caption,
                            downloadable = card.parameters?.get("downloadable"),
                            brightcoveId = card.brightCoveVideoId
                        )
                    )
                }
                
                // An empty fallback list is returned as null, so the article then has no body
                // items at all.
                return if (contentBodies.isNotEmpty()) contentBodies else null
            }
        }
        
        return null
    }

    /**
     * Opens a stored bookmark card, trying three sources in order. First the article layout use
     * case, then a direct fetch of the action's feedUrl, and finally a layout built from the card
     * itself. Every path ends by replacing the single page with a loaded, non-fetching state.
     */
    fun processBookmarkCard(card: Card) {
        Log.d(TAG, "processBookmarkCard: Starting with card id=${card.id}, action.type=${card.action?.type}")
        Log.d(TAG, "processBookmarkCard: Card action.feedUrl=${card.action?.feedUrl}")
        Log.d(TAG, "processBookmarkCard: Card action.content=${card.action?.content}")
        Log.d(TAG, "processBookmarkCard: Card eTag=${card.eTag}")
        
        // The state's cards list holds only this card. The private cards field read by getCard and
        // downloadArticleForPage keeps whatever processIncomingCards last set, and getCard's
        // fallback builds a card from the loaded article.
        _articleContentUiState.value = ArticleContentUiState(
            articles = listOf(ArticleLayoutUiState(isLoading = true, article = null, isFetching = true)),
            startIndex = 0,
            cards = listOf(card), // Add the card to the cards list so getCard() can find it
            currentPage = 0,
            type = ArticleNavType.INDIVIDUAL
        )
        
        // All three sources run on IO, one after another, inside this coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            Log.d(TAG, "processBookmarkCard: Using getArticleLayoutUseCase for stored card")
            
            // Try the getArticleLayoutUseCase first
            getArticleLayoutUseCase.invoke(card)
                .onSuccess { articleLayout ->
                    Log.d(TAG, "processBookmarkCard: Successfully loaded article layout from database")
                    Log.d(TAG, "processBookmarkCard: Article headline=${articleLayout.content?.headline}")
                    
                    _articleContentUiState.update { state ->
                        state.copy(
                            articles = listOf(ArticleLayoutUiState(isLoading = false, article = 
                                if (card.type == CardType.INLINE_PLAYER_HORIZONTAL.value || card.type == CardType.INLINE_PLAYER_VERTICAL.value) {
                                    // Inline player cards get their own id and type stamped onto
                                    // the content, as processIndividualArticle does for its
                                    // request. The URL and card fallbacks below do not do this.
                                    articleLayout.copy(
                                        content = articleLayout.content?.copy(
                                            id = card.id,
                                            contentType = card.type
                                        )
                                    )
                                } else articleLayout,
                                isFetching = false
                            )),
                        )
                    }
                }
                .onFailure { exception ->
                    Log.e(TAG, "processBookmarkCard: Failed to load from database, using fallback", exception)
                    
                    // Fallback: try direct URL fetch if we have a feedUrl
                    val feedUrl = card.action?.feedUrl
                    // Without a feedUrl the direct fetch is skipped and the card conversion is
                    // used.
                    if (!feedUrl.isNullOrEmpty()) {
                        Log.d(TAG, "processBookmarkCard: Trying direct URL fetch as fallback")
                        
                        try {
                            val deferredResult = dataLayer.fetchJson(feedUrl)
                            val result = deferredResult.await()
                            
                            // Success here only means the fetch worked. A JSON that does not parse
                            // still goes to the card conversion.
                            result.onSuccess { element ->
                                val articleLayout = try {
                                    Gson().fromJson(element, ArticleLayout::class.java)
                                } catch (parseEx: Exception) {
                                    Log.e(TAG, "processBookmarkCard: Failed to parse JSON", parseEx)
                                    null
                                }
                                
                                if (articleLayout != null) {
                                    Log.d(TAG, "processBookmarkCard: Successfully fetched via URL fallback")
                                    _articleContentUiState.update { state ->
                                        state.copy(
                                            articles = listOf(ArticleLayoutUiState(isLoading = false, article = articleLayout, isFetching = false))
                                        )
                                    }
                                } else {
                                    // Final fallback: create from card data
                                    Log.e(TAG, "processBookmarkCard: Failed to parse ArticleLayout, using final fallback")
                                    useFinalFallback(card)
                                }
                            }.onFailure { fetchException ->
                                Log.e(TAG, "processBookmarkCard: URL fetch failed, using final fallback", fetchException)
                                // Final fallback: create from card data  
                                useFinalFallback(card)
                            }
                        } catch (urlException: Exception) {
                            // Catches anything thrown by the fetch itself, so every failure still
                            // ends in the card conversion.
                            Log.e(TAG, "processBookmarkCard: Exception during URL fetch, using final fallback", urlException)
                            useFinalFallback(card)
                        }
                    } else {
                        Log.e(TAG, "processBookmarkCard: No feedUrl available, using final fallback")
                        useFinalFallback(card)
                    }
                }
        }
    }
    
    /**
     * Last resort for bookmarks. It builds the page only from the data stored on the card, with no
     * network or database access, so the viewer always leaves the loading state.
     */
    private suspend fun useFinalFallback(card: Card) {
        Log.d(TAG, "processBookmarkCard: Using final Card-to-ArticleLayout conversion fallback")
        val articleLayout = createArticleLayoutFromCard(card)
        _articleContentUiState.update { state ->
            state.copy(
                articles = listOf(ArticleLayoutUiState(isLoading = false, article = articleLayout, isFetching = false))
            )
        }
    }
}
