/*
 * Keeps the screen state for a pager of news sections and drives section loading, back navigation,
 * favourites, bookmarks, towns and video or audio requests. The init block derives three section
 * lists from the nav feed into SectionTabState and then opens tab 0. Opening a tab goes through
 * onPageChange, which enqueues the section, fetches its cards into the per-section SectionUiState
 * map, preloads its neighbours and records tracking and a recent visit. The navigation calls
 * setSectionToOpen, findItem and onTabClick rewrite SectionTabState, and the title-based ones and
 * onTabClick first push the section being left onto a bounded history that
 * navigateToPreviousSection pops. Most work runs in viewModelScope coroutines, with use-case and
 * repository calls often on Dispatchers.IO and UI callbacks switched back to Dispatchers.Main.
 */
package com.sollario.peltato.viewmodel

import com.sollario.peltato.viewmodel.processEditionCoverResult as processEditionCoverResultTask
import com.sollario.peltato.viewmodel.saveFavoriteItems as saveFavoriteItemsTask
import com.sollario.peltato.viewmodel.enqueueAdjacentSectionOf as enqueueAdjacentSectionOfTask
import com.sollario.peltato.viewmodel.addToRecentlyVisited as addToRecentlyVisitedTask
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.SelectedTownsRepository
import com.sollario.peltato.datalayer.model.EditionCover
import com.sollario.peltato.datalayer.model.FavoriteItem
import com.sollario.peltato.datalayer.model.Town
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.article.NewsContent
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.nav.NavigationFeed
import com.sollario.peltato.datalayer.model.nav.Section
import com.sollario.peltato.datalayer.model.nav.TabBar
import com.sollario.peltato.datalayer.model.sectionfront.ActionIcons
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.Headline
import com.sollario.peltato.datalayer.model.sectionfront.Image
import com.sollario.peltato.datalayer.model.sectionfront.MoreIn
import com.sollario.peltato.datalayer.model.sectionfront.MoreInTab
import com.sollario.peltato.datalayer.model.sectionfront.Name
import com.sollario.peltato.datalayer.model.sectionfront.ScoresModel
import com.sollario.peltato.datalayer.model.sectionfront.ScrollerSection
import com.sollario.peltato.datalayer.model.sectionfront.Summary
import com.sollario.peltato.datalayer.model.sectionfront.TimeToRead
import com.sollario.peltato.datalayer.model.sectionfront.Title
import com.sollario.peltato.datalayer.model.sectionfront.Video
import com.sollario.peltato.datalayer.model.sectionfront.getOmnitureModel
import com.sollario.peltato.db.ArticleContentRepository
import com.sollario.peltato.db.Bookmark
import com.sollario.peltato.db.BookmarkRepository
import com.sollario.peltato.db.RecentlyVisitedRepository
import com.sollario.peltato.db.RecentlyVisitedSection
import com.sollario.peltato.domain.usecase.ClearTvSectionDataUseCase
import com.sollario.peltato.domain.usecase.EnqueueSectionsUseCase
import com.sollario.peltato.domain.usecase.GetScoresSectionUseCase
import com.sollario.peltato.domain.usecase.GetSectionCardsUseCase
import com.sollario.peltato.domain.usecase.GetSectionPageData
import com.sollario.peltato.domain.usecase.PrioritizeOrEnqueueSectionUseCase
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.enums.SectionType
import com.sollario.peltato.newsdayv6.models.WeatherModel
import com.sollario.peltato.storage.StorageRepo
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.tracking.OmnitureSource
import com.sollario.peltato.tracking.OmnitureTracking
import com.sollario.peltato.tracking.ParselyTracking
import com.sollario.peltato.utilities.Utils
import com.sollario.utilities.NetworkUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.lang.reflect.Type
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilt supplies every constructor dependency. The properties marked internal can be read by other
 * code in the same module, such as the aliased extension tasks this class calls.
 */
@HiltViewModel
class SectionFrontViewModel @Inject constructor(
    internal val repository: ArticleContentRepository,
    val dataLayer: DataLayer,
    private val bookmarkRepository: BookmarkRepository,
    internal val recentlyVisitedRepository: RecentlyVisitedRepository,
    val viewmodelUtil: ViewmodelUtil,
    val getCardsForSection: GetSectionCardsUseCase,
    val getScoresForSection: GetScoresSectionUseCase,
    val prioritizeOrEnqueueSectionUseCase: PrioritizeOrEnqueueSectionUseCase,
    val enqueueSectionsUseCase: EnqueueSectionsUseCase,
    val sectionPageDataUseCase: GetSectionPageData,
    private val selectedTownsRepository: SelectedTownsRepository,
    private val clearTvSectionDataUseCase: ClearTvSectionDataUseCase,
) : ViewModel() {
    companion object {
        /**
         * Used as the log tag for every Log call in this class.
         */
        const val TAG = "SectionFrontViewModel"
    }

    /**
     * Copied from dataLayer.navFeed in init. It is a public var, so other code may replace it
     * after construction.
     */
    var navFeed: NavigationFeed? = null
    /**
     * Compose MutableState rather than a flow. enqueueSectionAndPrioritize sets it to true each
     * time, and only setHasLoadedSinceResume can set it back to false.
     */
    private var hasLoadedSinceResume: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Written by isArticleDataFoundByeTag: true when a stored article matches the card's eTag, and
     * false when none does.
     */
    var ndtvDataAvailable = MutableStateFlow(false)
    /**
     * Re-entry guard for navigateToPreviousSection. It is set at the start of that method and
     * cleared in its finally block.
     */
    private var isNavigatingToPreviousSection = false

    /**
     * Keyed by section id, with a null id stored under the key produced by orEmpty. Each value
     * bundles the loading flag, cards, section and score items for one pager page. The map is
     * replaced, never mutated, so collectors see each change.
     */
    private val _sectionUiState = MutableStateFlow<Map<String, SectionUiState>>(mutableMapOf())
    val sectionUiState: StateFlow<Map<String, SectionUiState>> = _sectionUiState.asStateFlow()
    /**
     * Declared without an initializer because its value depends on the nav-feed processing in
     * init. Kotlin requires both this field and sectionTabState to be assigned there before the
     * object is used.
     */
    private val _sectionTabState: MutableStateFlow<SectionTabState>

    val sectionTabState: StateFlow<SectionTabState>

    /**
     * Back-stack of sections the user left, oldest first and newest last. addToSectionHistory caps
     * it at 20 entries.
     */
    private val _sectionHistory = MutableStateFlow<List<SectionHistoryItem>>(emptyList())
    val sectionHistory: StateFlow<List<SectionHistoryItem>> = _sectionHistory.asStateFlow()

    /**
     * The order of this list matters because moveItem reorders it. placeItemInFav toggles entries,
     * loadFavoriteItems replaces the list from stored JSON, and nothing reaches storage until
     * saveFavoriteItems runs.
     */
    internal val _favoriteItems = MutableStateFlow<List<FavoriteItem>>(emptyList())
    val favoriteItems: StateFlow<List<FavoriteItem>> = _favoriteItems

    /**
     * Maps a section title to its expanded flag. A missing key counts as false in
     * updateShowAllState.
     */
    private val _showAllStates = MutableStateFlow<Map<String, Boolean>>(emptyMap())
    val showAllStates: StateFlow<Map<String, Boolean>> = _showAllStates

    /**
     * Holds the last value passed to setMoreInData.
     */
    var tempMoreInData: MoreIn? = null
    /**
     * The last non-null OmnitureModel returned by sectionPageDataUseCase. It is written from an IO
     * coroutine by trackOmniture or getSectionPageData.
     */
    var sectionPageData: OmnitureModel? = null
    /**
     * Referrer for the next ParselyTracking page view. It starts empty, and trackParsely sends it
     * and then replaces it with the current section's URL, so each view points back to the
     * previous one.
     */
    var previousVisitedRefUrl: String? = ""
    /**
     * Seeded once in init from the nav feed's quickLinks. It is nullable because the feed value
     * may be null.
     */
    private val _quickLinks = MutableStateFlow<List<TabBar>?>(emptyList())
    val quickLinks: StateFlow<List<TabBar>?> = _quickLinks

    // Selected towns from repository
    val selectedTowns: StateFlow<List<Town>> = selectedTownsRepository.selectedTowns

    /**
     * Keyed by edition guid. It is internal, so code elsewhere in the module can write into it.
     */
    internal val _editionCovers = MutableStateFlow(HashMap<String, List<EditionCover>>())
    val editionCovers: StateFlow<HashMap<String, List<EditionCover>>> = _editionCovers

    // Local state for bookmarks
    private val _bookmarks = MutableStateFlow<List<Bookmark>>(emptyList())
    /**
     * A cached snapshot that only getBookmarks refreshes. isBookmarked reads this cache rather
     * than the database, so it reflects a change only after a reload.
     */
    val bookmarks: StateFlow<List<Bookmark>> = _bookmarks

    // Recently Visited Sections state
    internal val _recentlyVisitedSections = MutableStateFlow<List<RecentlyVisitedSection>>(emptyList())
    /**
     * Filled by RecentlyVisitedSectionsCollector from the repository flow that
     * loadRecentlyVisitedSections starts.
     */
    val recentlyVisitedSections: StateFlow<List<RecentlyVisitedSection>> = _recentlyVisitedSections

    //Configuration for the recently visited sections count from nav feed
    var recentlyVisitedItemCount = 5

    // Carousel tab state management
    private val _carouselTabStates = MutableStateFlow<Map<String, Int>>(emptyMap())

    // Carousel selected section state
    private val _carouselSelectedSection = MutableStateFlow<ScrollerSection?>(null)
    /**
     * Read-only view of the ScrollerSection last passed to setCarouselSelectedSection. It is null
     * until that first call.
     */
    val carouselSelectedSection: StateFlow<ScrollerSection?> =
        _carouselSelectedSection.asStateFlow()

    // WebView touch state for preventing pager conflicts
    private val _webViewTouchState = MutableStateFlow(false)
    /**
     * Read-only view of the flag that setWebViewTouchState writes.
     */
    val webViewTouchState: StateFlow<Boolean> = _webViewTouchState

    /**
     * Set WebView touch state for pager coordination
     */
    fun setWebViewTouchState(isTouched: Boolean) {
        _webViewTouchState.value = isTouched
    }

    // Reactive state for currently playing video ID
    private val _currentPlayingVideoId = MutableStateFlow<String?>(null)
    /**
     * Holds at most one id. Setting a new id replaces the old one, so isVideoPlaying is true for
     * only one video at a time.
     */
    val currentPlayingVideoId: StateFlow<String?> = _currentPlayingVideoId

    /**
     * Copied from dataLayer.weatherData at the end of init and not refreshed anywhere in this
     * class.
     */
    var weatherMap: WeatherModel? = null


    /**
     * The order of steps matters here. _sectionTabState and sectionTabState must be assigned
     * before the coroutine that calls onPageChange reads them. recentlyVisitedItemCount must also
     * be set before loadRecentlyVisitedSections reads it.
     */
    init {
        // Build the section tabs from the nav feed
        val topNavSections = dataLayer.navFeed?.topNavSections.orEmpty().filter { it.id != null }
            .ifEmpty {
                // Fallback when the feed has no top-nav sections with an id: the swipeable
                // sections with an id are used instead. For example, if topNavSections is empty
                // and sections holds A (swipe=false) and B (swipe=null), only B is kept.
                dataLayer.navFeed?.sections
                    .orEmpty().filter { it.swipe != false }.filter { it.id != null }
            }

        // allSections drops weblink entries, compared case-insensitively, and forces swipe=true on
        // the rest. It is searched first when a section is looked up by title.
        val allSections = topNavSections.filter { it.type?.lowercase() != "weblink" }.map {
            it.copy(swipe = true)
        }
        // Unlike allSections, this list keeps weblinks but marks them swipe=false, so it keeps the
        // full top-nav order.
        val topSectionsWithSwipeValue = topNavSections.map {
            it.copy(swipe = it.type?.lowercase() != "weblink")
        }
        // sections holds every feed section and is the list the pager indexes. A section is
        // swipeable only when topNavSections is non-empty, its id appears there and it is not a
        // weblink. For example, with top-nav ids {news, sports}, an "opinion" section gets
        // swipe=false, while a weblink subsection of "sports" also gets swipe=false.
        val sections = dataLayer.navFeed?.sections.orEmpty().map { section ->
            val isSectionMatched = topNavSections.find { it.id == section.id }
            section.copy(
                swipe = topNavSections.isNotEmpty() && isSectionMatched != null && section.type?.lowercase() != "weblink",
                subsections = section.subsections?.map { sub ->
                    val isMatched = topNavSections.isNotEmpty() && isSectionMatched != null
                    // Null subsection entries stay null. A subsection inherits its parent's
                    // top-nav match and loses swipe only when it is itself a weblink.
                    sub?.copy(swipe = isMatched && sub.type?.lowercase() != "weblink")
                },
            )
        }
        // Starts on the first tab. The value -1 means no subsection is selected, and
        // nonSwappableSection keeps its default.
        _sectionTabState = MutableStateFlow(
            SectionTabState(
                selectedTabIndex = 0,
                selectedSubsectionTabIndex = -1,
                allSections = allSections,
                topNavSections = topSectionsWithSwipeValue,
                sections = sections
            )
        )
        sectionTabState = _sectionTabState.asStateFlow()

        // Preload the quick links from main feed.
        _quickLinks.value = dataLayer.navFeed?.quickLinks

        // Save the nav feed.
        navFeed = dataLayer.navFeed
        // Falls back to 5 when the feed gives no count. loadRecentlyVisitedSections, called a few
        // lines below, uses this value as the query limit.
        recentlyVisitedItemCount = navFeed?.recentlyVisitedItemCount ?: 5

        // initialSectionsTask runs inside a coroutine launched in viewModelScope, so it is tied to
        // this view model's lifetime.
        viewModelScope.launch { initialSectionsTask() }

        // Load bookmarks when ViewModel is created
        getBookmarks()

        // Load recently visited sections from repository
        loadRecentlyVisitedSections()

        // This is a single read. Later weather updates in dataLayer are not copied into weatherMap
        // by this class.
        weatherMap = dataLayer.weatherData

    }

    // The first tab opens with its cards as the home screen starts; the pager loads the others as they are shown.
    private fun initialSectionsTask() {
        // With no sections there is nothing to open. onPageChange(0) would also do nothing in that
        // case, because getOrNull(0) returns null.
        if (sectionTabState.value.sections.isNotEmpty()) onPageChange(0)
    }

    // Load bookmarks from repository
    fun getBookmarks() {
        viewModelScope.launch {
            // The whole list is replaced with the repository result. bookmarkItem calls this
            // method after every toggle so that isBookmarked stays current.
            _bookmarks.value = bookmarkRepository.getAllBookmarks()
        }
    }

    // Load recently visited sections from repository
    private fun loadRecentlyVisitedSections() {
        viewModelScope.launch {
            try {
                Log.d(TAG, "Starting to load recently visited sections")
                // collect suspends for as long as the repository flow emits. The limit is read
                // only once, so a later change to recentlyVisitedItemCount does not re-query. An
                // exception ends the collection and is only logged.
                recentlyVisitedRepository.getRecentlyVisitedSections(recentlyVisitedItemCount)
                    .collect(RecentlyVisitedSectionsCollector(this@SectionFrontViewModel))
            } catch (e: Exception) {
                Log.e(TAG, "Error loading recently visited sections", e)
            }
        }
    }

    // Add section to recently visited
    fun addToRecentlyVisited(section: Section, subsection: Section? = null) {
        viewModelScope.launch {
            // The aliased import is needed because a call to addToRecentlyVisited here would
            // resolve to this member function, which takes precedence over the extension of the
            // same name, and would recurse forever.
            addToRecentlyVisitedTask(section, subsection);
        }
    }

    /**
     * Sends a fixed page-state record for the saved-items screen. mAppLinkPage is assigned before
     * trackState and getAppLinkExtras are called.
     */
    fun trackSavedBookmarkScreen() {
        val omnitureModel = OmnitureModel(
            pageName = "saved",
            evar14 = "saved",
            evar15 = "saved",
            channel = "examplenews:saved",
            hier1 = "saved - examplenews:saved",
            prop3 = "saved",
            eVar1 = "saved"
        )
        OmnitureTracking.mAppLinkPage = "Saved"
        OmnitureTracking.trackState(
            omnitureModel.pageName,
            omnitureModel,
            OmnitureSource.App,
            OmnitureTracking.getAppLinkExtras()
        )
    }

    /**
     * Same fixed-record pattern as trackSavedBookmarkScreen. The optional screenName only
     * overrides mAppLinkPage, falling back to the default search label.
     */
    fun trackSearchScreen(screenName: String? = null) {
        val omnitureModel = OmnitureModel(
            pageName = "search",
            evar14 = "search",
            evar15 = "search",
            channel = "examplenews:search",
            hier1 = "search - examplenews:search",
            prop3 = "search",
            eVar1 = "search"
        )
        OmnitureTracking.mAppLinkPage = screenName ?: "Search ExampleNews"
        OmnitureTracking.trackState(
            omnitureModel.pageName,
            omnitureModel,
            OmnitureSource.App,
            OmnitureTracking.getAppLinkExtras()
        )
    }

    /**
     * Enqueue a section and give it priority
     */
    fun enqueueSectionAndPrioritize(section: Section, forceRefresh: Boolean = false) {
        // The flag is set synchronously, before the coroutine starts, so getHasLoadedSinceResume
        // returns true as soon as this call returns.
        setHasLoadedSinceResume(true)
        viewModelScope.launch(Dispatchers.IO) {
            // forceRefresh is passed through unchanged. onPullToRefresh is the caller here that
            // passes true.
            prioritizeOrEnqueueSectionUseCase(section, forceRefresh)
        }
    }

    /**
     * Resolves a target by title and optional subtitle and records the section being left in
     * history. "My Towns" with a known city opens a pseudo town section. A swipeable target is
     * selected by its pager index, and any other target is shown as nonSwappableSection.
     */
    fun setSectionToOpen(title: String, subTitle: String?) {
        Log.d(TAG, "setSectionToOpen called: title=$title, subTitle=$subTitle")
        // The current section is captured before the state update, so history records the section
        // being left rather than the target.
        val currentSection = getCurrentSection()
        _sectionTabState.update { currentState ->
            // Special handling for any selected town
            if (title == "My Towns" && !subTitle.isNullOrEmpty()) {
                val town = selectedTowns.value.find { it.city == subTitle }
                if (town != null) {
                    // Create a pseudo Section for the town
                    val townSection = Section(
                        feedUrl = town.link.orEmpty(),
                        id = "town_${town.city}",
                        swipe = false,
                        title = town.city.orEmpty(),
                        type = "town"
                    )
                    // Add to section history
                    addToSectionHistory(currentSection, title, subTitle)
                    // Add to recently visited
                    addToRecentlyVisited(townSection, null)
                    // Enqueue the town section
                    enqueueSectionAndPrioritize(townSection, false)
                    return@update currentState.copy(
                        nonSwappableSection = townSection
                    )
                }
            }

            // Check if it's a main section
            var foundSection =
                currentState.allSections.find { section -> section.title == title }
            if (foundSection == null) {
                foundSection = currentState.sections.find { section -> section.title == title }
            }
            // Check if it's a subsection
            val foundSubSection = foundSection?.subsections?.find { sub ->
                !subTitle.isNullOrEmpty() && sub?.title == subTitle
            }
            // History is written even when no section matches the title. Only a found section is
            // added to recently visited.
            addToSectionHistory(currentSection, title, subTitle)
            if(foundSection != null)
                addToRecentlyVisited(foundSection, foundSubSection)
            // A null swipe counts as swipeable, and so does a missing section. For an unknown
            // title, indexOf(null) gives -1, so selectedTabIndex becomes -1 and subsection -1.
            if (foundSection?.swipe != false && foundSubSection?.swipe != false) {
                val section = currentState.sections.find { section -> section.id == foundSection?.id }
                val sectionIndex = currentState.sections.indexOf(section)
                // The subsection index is taken from the found section's own subsection list. It
                // is -1 when no subsection matched or the section is not in the pager list.
                val subSectionIndex =
                    if (section != null && foundSection != null) foundSection.subsections?.indexOf(
                        foundSubSection
                    ) ?: -1 else -1
                return@update currentState.copy(
                    selectedTabIndex = sectionIndex,
                    selectedSubsectionTabIndex = subSectionIndex,
                    nonSwappableSection = null
                )
            }
            // A non-swipeable target is shown on its own, and a matched subsection is preferred
            // over its parent section.
            currentState.copy(
                nonSwappableSection = foundSubSection ?: foundSection
            )
        }
    }

    /**
     * Preload adjacent sections relative to the current section by enqueuing them.
     */
    fun enqueueAdjacentSectionOf(selectedSection: Section) {
        // The neighbours come from the pager list. indexOf uses equals, so a section not in the
        // list gives index -1: the left neighbour is then null and the right one is the first
        // section.
        val sections = sectionTabState.value.sections
        if (sections.isNotEmpty()) {
            val index = sections.indexOf(selectedSection)
            val leftSection = sections.getOrNull(index - 1)
            val rightSection = sections.getOrNull(index + 1)
            viewModelScope.launch(Dispatchers.IO) {
                enqueueAdjacentSectionOfTask(leftSection, rightSection);
            }
            // Logs the two neighbour titles, either of which may be null at the ends of the list.
            Log.d(TAG, "Preload sections: ${leftSection?.title} & ${rightSection?.title}")
        }
    }

    /**
     * Ignores an out-of-range index. For a valid page it selects the tab and clears the
     * subsection, then enqueues the section, loads its cards, preloads its neighbours, tracks the
     * view and records the visit.
     */
    fun onPageChange(pageIndex: Int) {
        val selectedSection = sectionTabState.value.sections.getOrNull(pageIndex)
        if (selectedSection != null) {
            _sectionTabState.update {
                it.copy(
                    selectedTabIndex = pageIndex,
                    selectedSubsectionTabIndex = -1
                )
            }
            enqueueSectionAndPrioritize(selectedSection)
            updateSectionCards(selectedSection)
            enqueueAdjacentSectionOf(selectedSection)
            // Track page view with Parsely
            trackParsely(selectedSection)
            // Add to recently visited
            addToRecentlyVisited(selectedSection, null)
        }
    }

    /**
     * Track page view with Parsely analytics
     */
    private fun trackParsely(section: Section) {
        // The engagement session of the previous page is stopped before the new page view is
        // tracked.
        ParselyTracking.stopEngagement()
        // Derives the tracked URL from feedUrl by removing the fixed app-feed path fragment. A
        // null feedUrl results in an empty URL being tracked.
        val canonicalUrl = section.feedUrl?.replace("api/app/2025/androidphone/", "")
            ?.replace("/[^/]*$", "")
        // Only one trailing slash is removed, so "x/news/" becomes "x/news".
        val finalUrl = if (canonicalUrl?.endsWith("/") == true) {
            canonicalUrl.dropLast(1)
        } else {
            canonicalUrl
        }
        ParselyTracking.trackPageView(
            url = finalUrl ?: "",
            urlRef = previousVisitedRefUrl ?: "",
            metaData = mapOf("link" to finalUrl.orEmpty(), "section" to section.title.orEmpty(), "title" to section.title.orEmpty())
        )
        ParselyTracking.startEngagement(finalUrl ?: "", previousVisitedRefUrl ?: "")
        // The next tracked page will use this URL as its referrer.
        previousVisitedRefUrl = finalUrl
    }

    /**
     * Does nothing for a null section, a null id or a null use-case result. Otherwise it sets
     * mAppLink, sends the state, sets mAppLinkPage to the title or to mAppLink, and caches the
     * model in sectionPageData.
     */
    fun trackOmniture(section: Section?) {
        if (section != null) {
            section.id?.let { sectionId ->
                viewModelScope.launch(Dispatchers.IO) {
                    val sectionPageData = sectionPageDataUseCase(sectionId)
                    sectionPageData?.let {
                        OmnitureTracking.mAppLink = section.title
                        OmnitureTracking.trackState(
                            it.pageName,
                            it,
                            OmnitureSource.App,
                            OmnitureTracking.getAppLinkExtras()
                        )
                        OmnitureTracking.mAppLinkPage = section.title ?: OmnitureTracking.mAppLink
                        this@SectionFrontViewModel.sectionPageData = it
                    }
                }
            }
        }
    }

    /**
     * Same lookup as trackOmniture but without sending any tracking, so it only refreshes the
     * sectionPageData cache.
     */
    fun getSectionPageData(sectionId: String?) {
        if (sectionId != null) {
            viewModelScope.launch(Dispatchers.IO) {
                val sectionPageData = sectionPageDataUseCase(sectionId)
                sectionPageData?.let {
                    this@SectionFrontViewModel.sectionPageData = it
                }
            }
        }
    }

    /**
     * Toggles an item keyed by the sectionName and subSectionName pair. If a match exists, every
     * match is removed; otherwise the item is appended at the end. The result is held in memory
     * until saveFavoriteItems persists it.
     */
    fun placeItemInFav(favoriteItem: FavoriteItem) {
        val currentList = _favoriteItems.value.toMutableList()
        val existingItem = currentList.find {
            it.sectionName == favoriteItem.sectionName && it.subSectionName == favoriteItem.subSectionName
        }
        if (existingItem != null) {
            currentList.removeIf { it.sectionName == favoriteItem.sectionName && it.subSectionName == favoriteItem.subSectionName }
            println("Item removed: ${favoriteItem.sectionName} / ${favoriteItem.subSectionName}")
        } else {
            currentList.add(favoriteItem)
            println("Item added: ${favoriteItem.sectionName} / ${favoriteItem.subSectionName}")
        }
        // A fresh list is assigned because MutableStateFlow emits only when the new value is not
        // equal to the old one, so mutating the old list in place would go unseen.
        _favoriteItems.value = currentList
    }

    /**
     * Each call starts another collection of the stored JSON, and every emission replaces the
     * whole favourites list. A parse error in onEach reaches catch, which hands it to
     * onFavoriteItemsLoadError and ends that collection.
     */
    fun loadFavoriteItems(context: Context) {
        val storageRepo = StorageRepo(context)
        storageRepo.storageManager.favoriteItemsFlow
            .onEach { jsonString ->
                val type = object : TypeToken<List<FavoriteItem>>() {}.type
                val favList: List<FavoriteItem> = Gson().fromJson(jsonString, type)
                _favoriteItems.value = favList.toList()
            }
            .catch { throwable ->
                onFavoriteItemsLoadError(throwable);
            }
            .launchIn(viewModelScope)
    }
    /**
     * Same pattern as loadFavoriteItems, but for the title-to-expanded map. Errors go to
     * onShowAllStatesLoadError.
     */
    fun loadShowAllStates(context: Context) {
        val storageRepo = StorageRepo(context)
        storageRepo.storageManager.showAllStateFlow
            .onEach { jsonString ->
                val type = object : TypeToken<Map<String, Boolean>>() {}.type
                val statesMap: Map<String, Boolean> = Gson().fromJson(jsonString, type)
                _showAllStates.value = statesMap.toMap()
            }
            .catch { throwable ->
                onShowAllStatesLoadError(throwable);
            }
            .launchIn(viewModelScope)
    }

    // Toggles whether all cards or only a collapsed set are shown for a section
    fun updateShowAllState(sectionTitle: String) {
        // On the first call for a title the missing entry reads as false, so the title becomes
        // true. The next call flips it back to false.
        val currentStates = _showAllStates.value.toMutableMap()
        val currentState = currentStates[sectionTitle] ?: false
        currentStates[sectionTitle] = !currentState
        _showAllStates.value = currentStates
    }

    /**
     * The JSON is built inside the coroutine, so it captures the map as it is when the coroutine
     * runs. Failures are logged as warnings.
     */
    fun saveShowAllState(context: Context) {
        val storageRepo = StorageRepo(context)
        // Use a coroutine to save the states
        viewModelScope.launch {
            try {
                val jsonString = Gson().toJson(_showAllStates.value)
                storageRepo.storageManager.saveShowAllState(jsonString)
            } catch (e: Exception) {
                // Log error but don't crash
                Log.w(TAG, "Failed to save show all states: ${e.message}")
            }
        }
    }

    /**
     * Looks the section up by id alone and returns a flattened list of Card objects rather than
     * JSON. A failed fetch or null result yields an empty list. The callback always runs on the
     * main thread.
     */
    fun getCardsForSectionAsJson(id: String, onCardLoaded: (List<Card>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val allCards = getCardsForSection(
                section = Section(
                    id = id
                )
            ).getOrNull()

            val flattenedCards = allCards?.let { cards ->
                mutableListOf<Card>().also { result ->
                    collectCardsRecursively(result, cards)
                }
            } ?: emptyList()

            withContext(Dispatchers.Main) {
                onCardLoaded(flattenedCards)
            }
        }
    }

    /**
     * Recursively collect cards from nested structures
     */
    private fun collectCardsRecursively(result: MutableList<Card>, cards: List<Card?>) {
        // Walks the cards depth-first, adding a parent before its nested cards and skipping nulls.
        // Nested cards are searched even when their parent is rejected. Example: a rejected
        // carousel holding an article card with action "view" contributes only that article.
        cards.filterNotNull().forEach { card ->
            val allowedTypes =
                card.type?.contains("article", ignoreCase = true) == true
                        || card.type?.equals("peltatoTV", ignoreCase = true) == true
                        || hasInlinePlayerCardType(card)
                        || card.type == CardType.FULL_SIZE_IMAGE.value
            // Action types must match exactly, including case. The accepted set is the six listed
            // types plus "inlinePlayerHorizontal", which the predicate checks on every pass. A
            // card with no action is never kept.
            val allowedAction = listOf(
                "view",
                "videoArticle",
                "video",
                "url",
                "videoWeblink",
                "inlinePlayerVertical"
            ).any { type ->
                card.action?.type == type || card.action?.type == "inlinePlayerHorizontal"
            }
            if (allowedTypes && allowedAction) {
                result.add(card)
            }
            card.nestedCards?.let { nested ->
                collectCardsRecursively(result, nested)
            }
        }
    }

    /**
     * Check if card has inline player type
     */
    fun hasInlinePlayerCardType(card: Card): Boolean {
        // True only for the vertical inline, horizontal inline and vertical standalone player card
        // types.
        return card.type == CardType.INLINE_PLAYER_VERTICAL.value || card.type == CardType.INLINE_PLAYER_HORIZONTAL.value || card.type == CardType.STANDALONE_PLAYER_VERTICAL.value
    }


    fun saveFavoriteItems(context: Context) {
        viewModelScope.launch {
            // The aliased import avoids recursion: inside the class, a plain call to
            // saveFavoriteItems would resolve to this member function.
            saveFavoriteItemsTask(context)
        }
    }

    /**
     * Moves one item and shifts the others. For example, moving from 0 to 2 in [A, B, C] gives [B,
     * C, A]. An out-of-range index leaves the order unchanged, and the equal list then causes no
     * emission.
     */
    fun moveItem(from: Int, to: Int) {
        val currentList = _favoriteItems.value.toMutableList()
        if (from in currentList.indices && to in currentList.indices) {
            val item = currentList.removeAt(from)
            currentList.add(to, item)
        }
        _favoriteItems.value = currentList
    }

    /**
     * History and recently visited are updated only when the clicked section differs from the
     * current one by equals. The selection is written even for an index with no section.
     */
    fun onTabClick(clickIndex: Int) {
        val currentSection = getCurrentSection()
        val newSection = sectionTabState.value.sections.getOrNull(clickIndex)
        if (currentSection != newSection) {
            addToSectionHistory(currentSection, newSection?.title, null)
            // Add to recently visited
            if (newSection != null) {
                addToRecentlyVisited(newSection, null)
            }
        }
        _sectionTabState.update {
            it.copy(
                selectedTabIndex = clickIndex,
                selectedSubsectionTabIndex = -1,
                nonSwappableSection = null
            )
        }
    }

    // Fetch the edition covers for the given edition guid
    fun getEditionCovers(context: Context, editionGuid: String) {
        viewModelScope.launch {
            // Waits for the deferred fetch. A failed result is ignored and leaves editionCovers
            // unchanged.
            val result = dataLayer.fetchEditionCovers(context, editionGuid).await()
            result.onSuccess { covers ->
                processEditionCoverResult(context, editionGuid, covers)
            }
        }
    }

    /**
     * An empty sources list is created and passed to the aliased task together with the covers and
     * guid.
     */
    fun processEditionCoverResult(context: Context, editionGuid: String, covers: List<EditionCover>) {
        val sources = ArrayList<EditionCover>()
        viewModelScope.launch {
            processEditionCoverResultTask(covers, editionGuid, sources, context);
        }

    }

    // Function to get article data locally based on eTag for No Internet
    fun isArticleDataFoundByeTag(context: Context, card: Card) {
        // Cards without an eTag are skipped. If a stored article matches the eTag, the flag
        // becomes true. Otherwise the flag becomes false, and when online with a non-empty action
        // feedUrl the assets call is enqueued asynchronously with ArticleFoundCallback, which
        // receives this view model and the card.
        if (card.eTag != null) {
            viewModelScope.launch {
                val articleByeTag = repository.getArticlesByEtag(card.eTag)
                if (articleByeTag.getOrNull(0) == null) {
                    ndtvDataAvailable.value = false
                    if (NetworkUtils.isConnected(context)) {
                        if (card.action != null && card.action?.feedUrl != null &&
                            card.action?.feedUrl?.isNotEmpty()!!
                        ) {
                            val api = dataLayer.api
                            val call = api.getAssets(card.action?.feedUrl.orEmpty())
                            call.enqueue(ArticleFoundCallback(
                                viewModel = this@SectionFrontViewModel,
                                card = card
                            ))
                        }
                    }
                } else {
                    ndtvDataAvailable.value = true
                }
            }

        }
    }

    /**
     * A null section is ignored. The cards are reloaded with forceFetch before the section is
     * re-enqueued with forceRefresh, and both steps run asynchronously.
     */
    fun onPullToRefresh(section: Section?) {
        if (section == null) return
        updateSectionCards(section, true)
        // Re-enqueue the section with a forced refresh
        enqueueSectionAndPrioritize(section, true)
    }

    fun updateSectionCards(section: Section, forceFetch: Boolean = false) {
        // Marks the section as loading, waits 50 ms and then fetches. Scores sections use the
        // scores use case and every other type uses the cards use case.
        viewModelScope.launch(Dispatchers.IO) {
            // Set loading state
            updateSectionUiState(section, isLoading = true, null, null)
            // 50ms delay before fetching
            delay(50L)
            // Fetch cards using use case
            if(section.type != SectionType.SCORES.value) {
                // On failure getOrNull is null, and updateSectionUiState keeps the previous cards,
                // so the page only leaves its loading state.
                val result = getCardsForSection(section, forceFetch)
                if (result.exceptionOrNull() != null) {
                    Log.d(TAG, "onPullToRefresh: Failed to update cards for section")
                }
                // Update UI state
                updateSectionUiState(section, isLoading = false, result.getOrNull(), null)
            }else{
                // The scores branch always clears the cards to an empty list. On failure it keeps
                // the previous score items, because null is passed for them.
                val result = getScoresForSection(section, forceFetch)
                if(result.exceptionOrNull() != null){
                    Log.d(TAG, "onPullToRefresh: Failed to update scores for section")
                }
                    updateSectionUiState(section, isLoading = false, emptyList(), result.getOrNull())
            }
        }
    }

    /**
     * Merges into any existing state: a null argument keeps the stored value. A new entry treats a
     * null isLoading as false and null cards as empty. For example, an entry holding 3 cards that
     * is updated with cards=null and isLoading=false keeps its 3 cards.
     */
    private fun updateSectionUiState(section: Section, isLoading: Boolean? = null, cards: List<Card>? = null, scoreItems: List<ScoresModel>? = null) {
        _sectionUiState.update { map ->
            val currentState = map[section.id]
            val newState = if (currentState == null) {
                SectionUiState(isLoading == true, cards ?: emptyList(), section, scoreItems)
            } else {
                SectionUiState(
                    isLoading ?: currentState.isLoading,
                    cards ?: currentState.cards,
                    section,
                    scoreItems ?: currentState.scoreItems
                )
            }
            // The map is copied so the StateFlow receives a new instance. The id key uses orEmpty,
            // so a section with a null id is stored under the key produced by orEmpty.
            map.toMutableMap().apply {
                this[section.id.orEmpty()] = newState
            }
        }
    }


    fun setMoreInData(dataToSet: MoreIn?) {
        tempMoreInData = dataToSet
    }


    /**
     * The pair's first value is the id and its second is the feed URL. The search covers the pager
     * sections, then allSections, each with its subsections. When nothing matches, a swipe=false
     * "other" section titled from the card is enqueued and opened standalone under
     * currentParentSection.
     */
    fun findItem(feedUrl: Pair<String, String?>?, currentParentSection: Section? = null, card: Card? = null) {
        var feedUrlToFind = feedUrl?.second
        val idToFind = feedUrl?.first
        
        // First, try to find a match in top sections and their subsections
        if (openMatchingSection(sectionTabState.value.sections, feedUrlToFind, idToFind)) return
        // Check all sections and their subsections
        if (openMatchingSection(sectionTabState.value.allSections, feedUrlToFind, idToFind)) return
        // Create a fake section for the "Other" tab
        val fakeSection = Section(
            id = idToFind,
            feedUrl = feedUrlToFind.orEmpty(),
            title = card?.title?.text.orEmpty(),
            type = "other",
            swipe = false
        )
        enqueueSectionAndPrioritize(fakeSection)
        // Because fakeSection has swipe=false, the Section overload stores it as
        // nonSwappableSection instead of changing the tab index.
        setSectionToOpen(currentParentSection, fakeSection)
    }

    // Opens the first section, or subsection of a section, matching the feed url or id
    private fun openMatchingSection(sections: List<Section>, feedUrlToFind: String?, idToFind: String?): Boolean {
        // Each section is checked before its subsections, and the first match wins. A feed URL
        // match needs a non-null URL, and an id match needs a non-empty id. A top-level match
        // passes an empty subtitle so that no subsection is selected.
        for (section in sections) {
            if ((feedUrlToFind != null && section.feedUrl == feedUrlToFind) || (idToFind.isNullOrEmpty().not() && section.id == idToFind)) {
                enqueueSectionAndPrioritize(section)
                setSectionToOpen(section.title.orEmpty(), "")
                return true
            }
            val subsection = findSubsection(section, feedUrlToFind, idToFind)
            if (subsection != null) {
                // Found matching subsection
                val parentTitle = section.title.orEmpty()
                val subSectionTitle = subsection.title.orEmpty()
                enqueueSectionAndPrioritize(subsection)
                setSectionToOpen(parentTitle, subSectionTitle)
                return true
            }
        }
        return false
    }

    /**
     * Returns null when the section or its subsection list is null. The match rules are the same
     * as in openMatchingSection.
     */
    private fun findSubsection(matchedSection: Section?, feedUrlToFind: String?, idToFind: String?): Section? {
        val subsections = matchedSection?.subsections ?: return null
        return subsections.find { sub ->
            (feedUrlToFind != null && sub?.feedUrl == feedUrlToFind) || (idToFind.isNullOrEmpty().not() && sub?.id == idToFind)
        }
    }

    /**
     * Unlike the title overload, this one writes no history, adds no recently-visited entry and
     * has no town handling. A swipeable pair is selected by the parent's id in the pager list, and
     * anything else is shown standalone, preferring the subsection.
     */
    fun setSectionToOpen(parentSection: Section? = null, subSection: Section? = null) {
        _sectionTabState.update { currentState ->
            // Swipeable sections are selected by their index in the pager
            if(parentSection?.swipe != false && subSection?.swipe != false) {
                val section = currentState.sections.find { section -> section.id == parentSection?.id }
                val sectionIndex = currentState.sections.indexOf(section)
                val subSectionIndex =
                    if (section != null && parentSection != null) parentSection.subsections?.indexOf(
                        subSection
                    ) ?: -1 else -1
                return@update currentState.copy(
                    selectedTabIndex = sectionIndex,
                    selectedSubsectionTabIndex = subSectionIndex,
                    nonSwappableSection = null
                )
            }
            currentState.copy(
                nonSwappableSection = subSection ?: parentSection
            )
        }
    }

    /**
     * Matches the card id against articleId in the cached bookmark list only, not in the database.
     */
    fun isBookmarked(card: Card): Boolean {
        return bookmarks.value.find { it.articleId == card.id } != null
    }

    // Toggles the bookmark and reloads bookmarks afterwards
    suspend fun bookmarkItem(card: Card) {
        // Removes the cached bookmark if one exists, or else stores the card serialized with Gson;
        // a card with a null id is never added. The reload started afterwards runs asynchronously,
        // so bookmarks may lag briefly.
        val isSaved = isBookmarked(card)
        if (isSaved) {
            val bookmark = bookmarks.value.find { it.articleId == card.id }
            bookmark?.let { bookmarkRepository.removeBookmark(it) }
        } else {
            val cardJson = Gson().toJson(card)
            card.id?.let { bookmarkRepository.addBookmark(it, cardJson) }
        }
        // Reload bookmarks after any change
        getBookmarks()
    }

    /**
     * Bookmark toggle that doesn't reload bookmarks from database
     */
    suspend fun bookmarkItemSilently(card: Card) {
        // Toggles the same way as bookmarkItem but leaves the cache untouched. isBookmarked keeps
        // reporting the old state until getBookmarks runs.
        val isSaved = isBookmarked(card)
        if (isSaved) {
            val bookmark = bookmarks.value.find { it.articleId == card.id }
            bookmark?.let { bookmarkRepository.removeBookmark(it) }
        } else {
            val cardJson = Gson().toJson(card)
            card.id?.let { bookmarkRepository.addBookmark(it, cardJson) }
        }
    }

    fun shareItem(card: Card) {
        // Hands the card, the article repository and this scope to viewmodelUtil.shareItem.
        viewmodelUtil.shareItem(card, repository, viewModelScope)
    }

    /**
     * Reads currentSelectedSection from the latest SectionTabState.
     */
    fun getCurrentSection(): Section? {
        return sectionTabState.value.currentSelectedSection.let {
            it
        }
    }

    /**
     * Returns the title of the selected section, which is null when there is no selection or no
     * title.
     */
    fun getCurrentSectionName(): String? {
        return sectionTabState.value.currentSelectedSection?.title.let {
            it
        }
    }

    /**
     * Check if the current section is the same as the given tab
     */
    fun isCurrentSelectedSection(tab: MoreInTab): Boolean {
        // Matches when either the id or the feed URL is equal. Two null ids also count as equal,
        // and no current section gives false.
        val currentSection = getCurrentSection()
        return currentSection?.let {
            (it.id == tab.id || it.feedUrl == tab.feedUrl)
        } ?: false
    }

    /**
     * Reads the Compose state flag that enqueueSectionAndPrioritize sets.
     */
    fun getHasLoadedSinceResume(): Boolean{
        return hasLoadedSinceResume.value
    }

    /**
     * The only place in this class where the flag can be set to false.
     */
    fun setHasLoadedSinceResume(value: Boolean){
        hasLoadedSinceResume.value = value
    }

    /**
     * Clear TV section data when leaving TV section
     */
    fun clearTvSectionData() {
        // Removes the "TV_FRONT" entry from the UI map before calling the use case. Any exception
        // from either step is logged instead of thrown.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Clear TV section data from state
                _sectionUiState.update { currentState ->
                    currentState.toMutableMap().apply { remove("TV_FRONT") }
                }
                
                // Clear the remaining TV section data using use case
                clearTvSectionDataUseCase()
                
                Log.d(TAG, "Cleared TV section data")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to clear TV section data: ${e.message}")
            }
        }
    }

    /**
     * Signup for newsletter using the data layer
     */
    suspend fun signupNewsletter(
        email: String,
        signupAction: String?,
        parameters: Map<String, String>?
    ): Result<Boolean> {
        // A null signupAction is sent as an empty string and null parameters as an empty map.
        return dataLayer.signupNewsletter(email, signupAction.orEmpty(), parameters.orEmpty())
    }

    /**
     * Load selected towns from repository
     */
    fun loadSelectedTowns(context: Context) {
        // Asks the repository to load the stored towns. selectedTowns follows the repository's
        // flow, so the result appears there.
        viewModelScope.launch {
            selectedTownsRepository.loadSelectedTowns(context)
        }
    }
    
    /**
     * Add a town to selected towns
     */
    fun addSelectedTown(context: Context, town: Town) {
        viewModelScope.launch {
            // Adds the town through the repository, in a coroutine tied to this view model's
            // lifetime.
            selectedTownsRepository.addSelectedTown(context, town)
        }
    }
    
    /**
     * Remove a town from selected towns
     */
    fun removeSelectedTown(context: Context, town: Town) {
        viewModelScope.launch {
            // Removes the town through the repository.
            selectedTownsRepository.removeSelectedTown(context, town)
            // Also remove from recently visited sections data
            recentlyVisitedRepository.removeRecentlyVisitedSection("town_${town.city}")
        }
    }
    
    /**
     * Check if a town is selected
     */
    fun isSelectedTown(town: Town): Boolean {
        // Delegates the check to the repository.
        return selectedTownsRepository.isSelectedTown(town)
    }

    private fun addToSectionHistory(currentSection: Section?, targetTitle: String?, targetSubTitle: String?) {
        // Records the section being left, with its selected subsection title. Nothing is recorded
        // when there is no current section or it has no title.
        if (currentSection != null && !currentSection.title.isNullOrEmpty()) {
            val currentSectionItem = SectionHistoryItem(
                section = currentSection,
                title = currentSection.title,
                subTitle = getCurrentSubsectionTitle()
            )

            _sectionHistory.update { currentHistory ->
                val newHistory = currentHistory.toMutableList()
                val prev = newHistory.lastOrNull()
                // Consecutive entries with the same id collapse into one. For example, leaving
                // "News" twice in a row stores "News" once.
                if (prev?.section?.id!= currentSection.id) {
                    newHistory.add(currentSectionItem)
                    // Beyond 20 entries the oldest one, at index 0, is dropped.
                    if (newHistory.size > 20) { // Keep at most 20 entries
                        newHistory.removeAt(0)
                    }
                }

                newHistory
            }
        }
    }

    /**
     * Returns false when the history is empty or a call is already in progress. Otherwise it pops
     * the newest entry and opens it by title and subtitle. The navigation writes no history, so
     * going back does not re-push the section being left.
     */
    fun navigateToPreviousSection(): Boolean {
        if (isNavigatingToPreviousSection) return false
        isNavigatingToPreviousSection = true
        
        try {
            val history = _sectionHistory.value
            if (history.isEmpty()) return false
            
            val previousItem = history.last()
            _sectionHistory.update { currentHistory ->
                currentHistory.dropLast(1)
            }
            
            // Navigate without adding to history
            navigateToSectionWithoutHistory(previousItem.title, previousItem.subTitle)
            return true
        } finally {
            isNavigatingToPreviousSection = false
        }
    }

    /**
     * Mirrors the title overload of setSectionToOpen without history or recently-visited writes. A
     * town target is still enqueued.
     */
    private fun navigateToSectionWithoutHistory(title: String?, subTitle: String?) {
        _sectionTabState.update { currentState ->
            // Special handling for any selected town
            if (title == "My Towns" && !subTitle.isNullOrEmpty()) {
                val town = selectedTowns.value.find { it.city == subTitle }
                if (town != null) {
                    // Create a pseudo Section for the town
                    val townSection = Section(
                        feedUrl = town.link.orEmpty(),
                        id = "town_${town.city}",
                        swipe = false,
                        title = town.city.orEmpty(),
                        type = "town"
                    )
                    // Enqueue the town section
                    enqueueSectionAndPrioritize(townSection, false)
                    return@update currentState.copy(
                        nonSwappableSection = townSection
                    )
                }
            }

            // Check if it's a main section
            var foundSection = currentState.allSections.find { section -> section.title == title }
            if (foundSection == null) {
                foundSection = currentState.sections.find { section -> section.title == title }
            }
            // Check if it's a subsection
            val foundSubSection = foundSection?.subsections?.find { sub ->
                !subTitle.isNullOrEmpty() && sub?.title == subTitle
            }
            if (foundSection?.swipe != false && foundSubSection?.swipe != false) {
                val section = currentState.sections.find { section -> section.id == foundSection?.id }
                val sectionIndex = currentState.sections.indexOf(section)
                val subSectionIndex =
                    if (section != null && foundSection != null) foundSection.subsections?.indexOf(
                        foundSubSection
                    ) ?: -1 else -1
                return@update currentState.copy(
                    selectedTabIndex = sectionIndex,
                    selectedSubsectionTabIndex = subSectionIndex,
                    nonSwappableSection = null
                )
            }
            currentState.copy(
                nonSwappableSection = foundSubSection ?: foundSection
            )
        }
    }

    /**
     * Empties the back-stack, so hasPreviousSection returns false and navigateToPreviousSection
     * returns false until new entries are added.
     */
    fun clearSectionHistory() {
        _sectionHistory.update { emptyList() }
    }

    /**
     * True while at least one entry remains for navigateToPreviousSection to pop.
     */
    fun hasPreviousSection(): Boolean {
        return _sectionHistory.value.isNotEmpty()
    }

    /**
     * Returns the title of the selected subsection of the current section. An index of -1, an
     * index out of range or missing subsections give null.
     */
    private fun getCurrentSubsectionTitle(): String? {
        val state = sectionTabState.value
        return if (state.selectedSubsectionTabIndex >= 0 && state.currentSelectedSection?.subsections != null) {
            state.currentSelectedSection?.subsections?.getOrNull(state.selectedSubsectionTabIndex)?.title
        } else {
            null
        }
    }

    /**
     * Returns null for a carousel whose tab was never set.
     */
    fun getCarouselTabIndex(carouselId: String): Int? {
        return _carouselTabStates.value[carouselId]
    }

    /**
     * Stores the tab index per carousel id in a new map, overwriting any previous value for that
     * id.
     */
    fun setCarouselTabIndex(carouselId: String, tabIndex: Int) {
        _carouselTabStates.update { currentState ->
            val newState = currentState.toMutableMap()
            newState[carouselId] = tabIndex
            newState
        }
    }

    /**
     * Returns the current value without subscribing to changes.
     */
    fun getCarouselSelectedSection(): ScrollerSection? {
        return _carouselSelectedSection.value
    }

    /**
     * The value is passed through unchanged, and null clears the selection.
     */
    fun setCarouselSelectedSection(selectedSection: ScrollerSection?) {
        _carouselSelectedSection.value = selectedSection
    }

    // Download video data from feedUrl to build the card
    fun downloadVideoData(card: Card, onDataLoaded: (Card?) -> Unit) {
        // Without a feed URL the callback receives null at once, on the caller's thread.
        val feedUrl = card.action?.feedUrl ?: run {
            onDataLoaded(null)
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            // The response text is parsed into an ArticleLayout. With content present, the
            // callback gets a card built from it and the coroutine ends. A success without
            // content, or a failure, delivers null on the main thread.
            val result = dataLayer.fetchJson(feedUrl).await()
            result.onSuccess { response ->
                val articleLayout = parseArticle(response.toString())
                articleLayout?.content?.let { content ->
                    val videoCard = getCardFromArticleLayout(content, card)
                    withContext(Dispatchers.Main) {
                        onDataLoaded(videoCard)
                    }
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    onDataLoaded(null)
                }

            }
            if (result.isFailure) {
                withContext(Dispatchers.Main) {
                    onDataLoaded(null)
                }
            }

        }
    }

    // Start playing a video within this section
    fun setCurrentPlayingVideo(videoId: String) {
        // Replaces any other playing id, so only this video reports as playing.
        _currentPlayingVideoId.value = videoId
    }

    // Stop any currently playing video
    fun stopCurrentVideo() {
        // Clears the id, so isVideoPlaying returns false for every video.
        _currentPlayingVideoId.value = null
    }

    // Check if a specific video is playing
    fun isVideoPlaying(videoId: String): Boolean {
        // Compares against the single current id, so a null id never matches.
        return _currentPlayingVideoId.value == videoId
    }

    // Clear all video playback when navigating away from sections
    fun clearAllVideoPlayback() {
        // Clears the single playing id, the same as stopCurrentVideo.
        _currentPlayingVideoId.value = null
    }

    /**
     * When offline it only shows a message. An empty URL is logged and ignored. Otherwise a stored
     * article matching the eTag is used with its feed URL passed along; if none is stored, the
     * feed is fetched and parsed and the player opens without a feed URL.
     */
    fun playAudio(context: Context, audioFeedUrl: String, eTag: String?) {
        if (NetworkUtils.isConnected(context)) {

            val feedUrl = if (audioFeedUrl.length > 0) {
                audioFeedUrl
            } else {
                null
            }
            if (feedUrl == null) {
                Log.e(TAG, "In playAudio:- audioFeedUrl is empty")
                return
            } else {
                viewModelScope.launch(Dispatchers.IO) {
                    // A null eTag is looked up as an empty string.
                    val articleByEtag = repository.getArticlesByEtag(eTag ?: "")
                    if (articleByEtag.getOrNull(0) == null) {
                        val result = dataLayer.fetchJson(feedUrl).await()
                        result.onSuccess { response ->
                            val articleLayout = parseArticle(response.toString())
                            openAudioPlayer(articleLayout)
                        }
                        if (result.isFailure) {
                            withContext(Dispatchers.Main) {
                                // A failed fetch is logged on the main thread, and no player
                                // opens.
                                logAudioFetchFailure();
                            }
                        }
                    } else {
                        val article = articleByEtag.first()
                        val type = object : TypeToken<ArticleLayout>() {}.type
                        // The stored content bytes are decoded as UTF-8 JSON into an
                        // ArticleLayout.
                        val articleLayout = decompress(article.content, type)
                        openAudioPlayer(articleLayout, feedUrl)
                    }
                }
            }
        } else {
            Utils.showMessage(context, "No Internet Connection")
        }
    }

    // Opens the audio player on the main thread for the article content
    suspend fun openAudioPlayer(articleContent: ArticleLayout?, feedUrl: String? = null) {
        // A missing layout or content is logged and the player is not opened.
        val content = articleContent?.content
        if (content == null) {
            Log.e(TAG, "In playAudio:- audio article is null")
            return
        }
        // openArticleAudio runs on the main thread. A null result from it is logged after
        // returning.
        val result = withContext(Dispatchers.Main) {
            openArticleAudio(this@SectionFrontViewModel, content, feedUrl)
        }
        if (result == null) {
            Log.e(TAG, "In playAudio:- audio article is null")
        }
    }


    /**
     * Decodes the bytes as UTF-8 text and parses them with Gson without any decompression step.
     * Any exception yields null.
     */
    private fun decompress(compressedData: ByteArray, type: Type): ArticleLayout? {
        var result: ArticleLayout? = null

        result = try {
            val jsonString = String(compressedData, Charsets.UTF_8)
            Gson().fromJson(jsonString, type)
        } catch (e: Exception) {
            null
        }
        return result
    }

    internal fun parseArticle(jsonString: String): ArticleLayout? {
        // Unlike decompress, this catches nothing, so a Gson parse exception propagates to the
        // caller.
        return Gson().fromJson(jsonString, ArticleLayout::class.java)
    }

    /**
     * Maps article content to a card whose id and second positional field both come from
     * content.id. timeToRead and time are both built from content.time, and the card gets fixed
     * grey bookmark and share icons. Video data prefers the passed card's video over
     * content.relatedVideo.
     */
    fun getCardFromArticleLayout(content: NewsContent, card: Card? = null): Card {
        return Card(
            content.id,
            content.id,
            eTag = content.eTag,
            type = content.contentType,
            more = content.more,
            live = content.live,
            link = content.shareLink,
            summary = content.description?.let { Summary(ColorMode(), text = it) },
            headline = content.headline?.let { Headline(it) },
            timeToRead = content.time?.let { TimeToRead(it) },
            time = content.time?.let { TimeToRead(it) },
            duration = content.duration?.toString(),
            image = content.image?.let { Image(it.caption, it.credit, it.imagePath, it.imagePathLarge, it.imagePathSmall, it.type, null, null, null) },
            title = content.headline?.let { Title(it) },
            name = content.byline?.line?.let { Name(it, null, null) },
            actionIcons = listOf(
                ActionIcons(
                    "bookmark",
                    color = ColorMode("#8F8F8F", "#8F8F8F")
                ),
                ActionIcons(
                    "share",
                    color = ColorMode("#8F8F8F", "#8F8F8F")
                )
            ),
            action = Action(
                content = content.id,
                feedUrl = content.shareLink,
                type = content.contentType,
            ),
            video = card?.video ?: content.relatedVideo?.let { video->
                Video(
                    duration = content.duration?.toString() ?: "0",
                    videoThumb = content.image?.imagePath ?: video.link,
                    formattedDuration = video.formattedDuration,
                    displayDuration = video.displayDuration,
                    videoPath = video.link
                )
            },
            brightCoveVideoId = card?.video?.brightcoveId ?: content.brightCoveAssetId ?: content.relatedVideo?.brightcoveId,
            omnitureModel = if (card != null && card.video != null) {
                // An omniture model is built only when the passed card has a video. It draws on
                // the related video's model, or on pagedata when that is null.
                card.video.getOmnitureModel(
                    content.relatedVideo?.omnitureModel ?: content.pagedata
                )
            }else {
                null
            },
            parameters = content.downloadable?.let { mapOf("downloadable" to it) },
        )
    }
}
