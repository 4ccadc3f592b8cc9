/*
 * Keeps an in-memory copy of section fronts, their flattened cards and search results, fetched
 * through DataLayer and handed to DownloadManager for background card downloads. Each section
 * front is stored with an expiry five minutes after it was fetched. Callers either get cached
 * cards or trigger a refresh when the entry is missing, expired or forced. Fetches are shared per
 * feed URL so concurrent callers await one download. An eTag index maps card eTags to the section
 * id or search query they came from, and eTag lookup and video playlists both read from these
 * caches.
 */
package com.sollario.peltato.datalayer

import android.util.Log
import com.sollario.peltato.datalayer.model.ArticleContentDetails
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.nav.Section
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.Content
import com.sollario.peltato.datalayer.model.sectionfront.ScoresModel
import com.sollario.peltato.datalayer.model.sectionfront.SectionAdvertModel
import com.sollario.peltato.datalayer.model.sectionfront.SectionFront
import com.sollario.peltato.datalayer.model.sectionfront.buildVerticalVideoLandingPageCard
import com.sollario.peltato.datalayer.model.sectionfront.getArticleForWebLink
import com.sollario.peltato.datalayer.model.sectionfront.getArticlePlaceholderCard
import com.sollario.peltato.datalayer.model.sectionfront.getOmnitureModel
import com.sollario.peltato.domain.CardAndArticle
import com.sollario.peltato.domain.PeltaToRepository
import com.sollario.peltato.enums.CardType.ARTICLE_VIDEO
import com.sollario.peltato.enums.CardType.CAROUSEL
import com.sollario.peltato.enums.CardType.HEADER
import com.sollario.peltato.enums.CardType.SECTION_SCROLLER
import com.sollario.peltato.enums.CardType.SECTION_SCROLLER_SECTION
import com.sollario.peltato.enums.CardType.TV_CAROUSEL
import com.sollario.peltato.enums.CardType.TV_FRONT_VIDEO_PLAYER
import com.sollario.peltato.enums.CardType.TV_TOP_MEDIA
import com.sollario.peltato.enums.CardType.VERTICAL_VIDEO
import com.sollario.peltato.enums.CardType.VV_LANDING_PAGE
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.utilities.DownloadManager
import com.sollario.peltato.utilities.splitFrom
import com.sollario.peltato.utilities.toOmnitureModel
import java.time.Duration
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Deferred

/**
 * Holds all cache state for the process as a singleton. Every map is a ConcurrentHashMap, so
 * iteration order over sections is not defined, and "first matching section" in the scans below
 * depends on that order.
 */
@Singleton
class PeltaToRepositoryImpl @Inject constructor(
    private val downloadManager: DownloadManager,
    private val dataLayer: DataLayer
): PeltaToRepository {

    /**
     * Once set to true it is never reset here, so the full startup download in initCardLoading
     * runs at most once per instance.
     */
    private val cartLoadingStarted = AtomicBoolean(false)

    /**
     * Section id to its parsed front plus the instant after which it counts as expired. A missing
     * entry is treated the same as an expired one.
     */
    private val sectionFrontCache = ConcurrentHashMap<SectionId, Pair<SectionFront, Instant>>()
    /**
     * Section id to the flat list of top-level cards pulled out of that section's front. It is
     * replaced whole on each successful download.
     */
    private val sectionCardsCache = ConcurrentHashMap<SectionId, List<Card>>()
    /**
     * Keyed by the raw search query string, with no expiry, so a repeated query is answered from
     * memory until the process ends.
     */
    private val searchCache = ConcurrentHashMap<SectionId, List<Card>>()
    /**
     * eTag to the section id or search query whose card list held a top-level card with that eTag.
     * A later write for the same eTag overwrites the earlier key.
     */
    private val card = ConcurrentHashMap<ETag, SectionId>()

    /**
     * Pending section-front downloads keyed by feed URL rather than section id, so two sections
     * sharing a URL share one fetch.
     */
    private val inFlight = ConcurrentHashMap<SectionId, Deferred<Result<SectionFront?>>>()

    companion object{
        const val TAG = "PeltaToRepositoryImpl"
        // With this value, a front stored at 12:00 counts as expired from just after 12:05.
        private val CACHE_EXPIRES_DURATION = Duration.ofMinutes(5)
        const val TV_SECTION_KEY = "TV_FRONT"
    }

    override suspend fun initCardLoading(){
        // The flag is read and then set in two steps. A second call that arrives after the set
        // returns without doing anything.
        if (cartLoadingStarted.get()) return
        cartLoadingStarted.set(true)
        // The TV section is built from the tab-bar entry whose action content is "tv". If no such
        // tab exists, title and feedUrl are null, and downloadCardsForSection then returns an
        // empty list for it.
        val tvTab = dataLayer.navFeed?.tabBar?.firstOrNull { it.action?.content == "tv" }
        val tvSection = Section(
            id = TV_SECTION_KEY,
            title = tvTab?.title,
            feedUrl = tvTab?.action?.feedUrl
        )

        val sections = dataLayer.navFeed?.sections ?: emptyList()
        // filter out weblinks
        val nonWebsiteSections = sections.filterNot { it.type == "weblink" }

        // The web-link-free sections are split by splitFrom(2), and the TV section is placed
        // between the two parts. This fixes the order in which sections are downloaded and
        // enqueued.
        val sectionsParts = nonWebsiteSections.splitFrom(2)
        val sectionFrontList = (
                sectionsParts.first
                        .plus(tvSection)
                        .plus(sectionsParts.second))

        //Start downloading sections
        sectionFrontList.forEach {
            // Each section is fetched in turn, suspending until its front is downloaded. Its cards
            // are then prepared with forceRefresh = true regardless of cache age, and a section
            // with no feed URL is still enqueued with an empty card list.
            val cards = downloadCardsForSection(it)
            val section = downloadManager.prepareSection(
                id = it.id ?: "",
                cards = cards, forceRefresh = true)
            downloadManager.enqueueSection(section)
        }
    }

    override suspend fun enqueueSection(currentSection: Section, forceRefresh: Boolean) {
        // Nothing is enqueued when the cached front is still fresh and no refresh was forced.
        val updated = updateSectionCardsIfExpired(currentSection, forceRefresh)
        if (updated) {
            val cards = sectionCardsCache[currentSection.id] ?: emptyList()
            val section = downloadManager.prepareSection(
                id = currentSection.id ?: "",
                cards = cards, forceRefresh = forceRefresh)
            downloadManager.enqueueSection(section)
        }
    }

    /**
     * Always returns success. A failed download simply leaves the card list as the cached one, or
     * empty.
     */
    override suspend fun getSectionCards(
        section: Section, forceFetch: Boolean
    ): Result<List<Card>> {
        updateSectionCardsIfExpired(section, forceFetch)

        val updatedCards = mutableListOf<Card>()

        // update TV video cards with downloaded article info
        val cards = sectionCardsCache[section.id] ?: emptyList()
        // Only TV front video player and TV top media cards are enriched. Their article content is
        // downloaded one card at a time, and every other card is passed through unchanged.
        cards.forEach { card ->
            if (card.type == TV_FRONT_VIDEO_PLAYER.value || card.type == TV_TOP_MEDIA.value) {
                val articleContent = getArticleContentDetails(card).getOrNull()

                // The article's available Brightcove id is used unless it is empty, in which case
                // the content's vertical Brightcove id is used. A Brightcove id already on the
                // card's video object wins over both.
                val brightcoveId = articleContent?.getAvailableBrightCoveVideoId()?.ifEmpty {
                    articleContent.content?.verticalBrightcoveId
                }

                val streamLive = articleContent?.content?.live == true

                // When card.video is null, the copied card gets a null omnitureModel even if the
                // article produced one. live is true only when the article content explicitly says
                // so.
                val omnitureModel = articleContent?.toOmnitureModel(contentOriginPass = null)

                updatedCards.add(
                    card.copy(
                        brightCoveVideoId = card.video?.brightcoveId ?: brightcoveId,
                        omnitureModel = card.video?.getOmnitureModel(omnitureModel),
                        live = streamLive
                    )
                )
            }else{
                updatedCards.add(card)
            }
        }

        return Result.success(updatedCards)
    }

    /**
     * Refreshes the front if needed, then returns only the ScoresModel entries of its content.
     * Cards extracted from Content entries are ignored here.
     */
    override suspend fun getScoresSection(section: Section, forceFetch: Boolean): Result<List<ScoresModel>> {
        updateSectionCardsIfExpired(section, forceFetch)
        return Result.success(
            (sectionFrontCache[section.id]?.first
                ?.content
                ?.filterIsInstance<ScoresModel>()) ?: emptyList())
    }

    /**
     * Rebuilds the same TV section as initCardLoading, so it reads and writes the cache entry
     * under TV_SECTION_KEY.
     */
    override suspend fun getTvSectionCards(forceFetch: Boolean): Result<List<Card>> {
        val tvTab = dataLayer.navFeed?.tabBar?.firstOrNull { it.action?.content == "tv" }
        val tvSection = Section(
            id = TV_SECTION_KEY,
            title = tvTab?.title,
            feedUrl = tvTab?.action?.feedUrl
        )
        return getSectionCards(tvSection, forceFetch)
    }

    /**
     * Downloads the layout for one card. Cards whose action type is "url" always succeed, even
     * when nothing was downloaded, because a web-link article is built from the card itself.
     */
    override suspend fun getArticleLayout(card: Card): Result<ArticleLayout> {
        val cardData = downloadManager.downloadCardOnTheFly<ArticleLayout>(card = card, isArticle = true)

        if (cardData != null) {
            // With downloaded data, the web-link article also carries the downloaded content.
            return if(card.action?.type == "url") {
                Result.success(
                    card.getArticleForWebLink(
                        content = cardData.content
                    )
                )
            }else{
                // For video web links, missing access defaults to "full" and the content type is
                // forced to article video. The card's title overrides the headline, and the card's
                // labels replace a missing or empty news label.
                if (card.action?.type == "videoWeblink") {
                    val itemContent = cardData.content?.let { content ->
                        content.copy(
                            access = content.access ?: "full",
                            contentType = ARTICLE_VIDEO.value,
                            headline = card.title?.text ?: content.headline,
                            newsLabel = content.newsLabel?.ifEmpty { null } ?: card.labels,

                            //Add placeholder card for video
                            placeholderArticleCard = card.getArticlePlaceholderCard(),

                            //Add audio if available, if not use what's on the card
                            audio = content.audio ?: card.audio
                        )
                    }
                    return Result.success(cardData.copy(content = itemContent))
                } else {
                    Result.success(cardData)
                }
            }

        } else{
            // Without downloaded data, only "url" cards can still produce an article. Every other
            // action type fails.
            return if (card.action?.type == "url") {
                Result.success(card.getArticleForWebLink())
            } else {
                return Result.failure(Exception("Card not found"))
            }
        }

    }

    /**
     * The fields taken from the downloaded content are copied up onto the top-level result.
     */
    override suspend fun getArticleContentDetails(card: Card): Result<ArticleContentDetails> {
        val article = downloadManager.downloadCardOnTheFly<ArticleContentDetails>(card = card)
        return if (article == null) {
            Result.failure(Exception("Card not found"))
        } else{
            val eTag = article.content?.eTag
            // The content id is parsed as an int when it is numeric and also kept as a string in
            // articleId. For example, "4821" gives id 4821 and articleId "4821", while "abc" gives
            // id null and articleId "abc".
            val id = article.content?.id?.toIntOrNull()
            val sectionName = article.content?.id
            Result.success(article.copy(id = id,
                eTag = eTag,
                articleId = sectionName
            ))
        }
    }

    /**
     * Always succeeds. Individual entries may be null, and getPlaylistForVideoId depends on the
     * positions matching the input list.
     */
    override suspend fun getArticleContentDetails(card: List<Card>): Result<List<ArticleContentDetails?>> {
        return Result.success(downloadManager.downloadCardsOnTheFly<ArticleContentDetails>(cards = card))
    }

    override suspend fun prioritizeSection(sectionId: String) {
        downloadManager.prioritizeSection(sectionId = sectionId)
    }

    /**
     * Same flow as enqueueSection, but the prepared section is passed to immediateEnqueueSection.
     * The initializer's section.id still reads the parameter, because the local val is not in
     * scope inside its own initializer.
     */
    override suspend fun prioritizeOrEnqueueSection(section: Section, forceRefresh: Boolean) {
        val updated = updateSectionCardsIfExpired(section, forceRefresh)
        if (updated) {
            val cards = sectionCardsCache[section.id] ?: emptyList()
            val section = downloadManager.prepareSection(
                id = section.id ?: "",
                cards = cards, forceRefresh = forceRefresh)
            downloadManager.immediateEnqueueSection(section)
        }
    }


    /**
     * Searches recursively through nested cards. Only top-level eTags are indexed, so nested eTags
     * are reached through the fallback scans.
     */
    override suspend fun getCardByETag(eTag: String): Result<Card> {
        // Fast path: use (eTag -> sectionId) map to jump straight to the right bucket
        val sectionId = card[eTag]
        // A hit in a non-empty bucket is final: a miss there returns failure without trying the
        // other sections. An eTag indexed from a search points at a query key that is absent from
        // sectionCardsCache, so it falls through to the scans below.
        sectionId?.let { sectionCardsCache[it] }?.let { cards ->
            if (cards.isNotEmpty()) {
                cards.firstNotNullOfOrNull { root ->
                    searchCardForETag(root, eTag)
                }?.let { return Result.success(it) }
                return Result.failure(Exception("Card not found"))
            }
        }

        // Fallback: scan all sections
        for ( (_, cards) in sectionCardsCache) {
            // Each section's cards are searched depth-first, in map iteration order.
            cards.firstNotNullOfOrNull { root ->
                searchCardForETag(root, eTag)
            }?.let { return Result.success(it) }
        }

        // Fallback: scan all search results
        for ((_, cards) in searchCache) {
            // Search results are checked only after every section has been scanned.
            cards.firstNotNullOfOrNull { root ->
                searchCardForETag(root, eTag)
            }?.let { return Result.success(it) }
        }

        return Result.failure(Exception("Card not found"))
    }

    /**
     * A cached query is returned without a network call. A fresh query is always fetched with
     * forceRefresh = true.
     */
    override suspend fun search(query: String): Result<List<Card>> {
        //check if searchcache has query
        searchCache[query]?.let { return Result.success(it) }

        val result = dataLayer.fetchSearchResults(query = query, forceRefresh = true).await()
        val searchSection = result.getOrNull()

        // A fetch error is returned as is. A success with a null body is turned into its own
        // failure.
        result.exceptionOrNull()?.let { return Result.failure(it) }

        if (searchSection == null) return Result.failure(Exception("Search result if empty"))

        // The result cards are stored under the query and indexed by eTag under the query, so
        // getCardByETag's fallback can find them.
        val searchCards = extractCardsFromSectionFrom(searchSection)

        //cache search cards
        searchCache[query] = searchCards

        //put any unique eTags from search results into card map
        updateCardsAndGet(query, searchCards)

        return Result.success(searchCards)
    }

    /**
     * Builds the playlist in stages. Each later stage runs only if the earlier ones added nothing,
     * and all stages scan cached cards only, with no fetch.
     */
    override suspend fun getPlaylistForVideoId(
        videoId: String,
        isTVFront: Boolean
    ): Result<List<CardAndArticle>> {
        val playlistCards = mutableListOf<Card>()

        if(!isTVFront) {
            // For a non-TV front, the first carousel, TV carousel or section scroller whose direct
            // nested cards contain the video id supplies the playlist.
            outer@ for ((_, cardsSection) in sectionCardsCache) {

                //Carousel list
                val carousels = cardsSection.filter {
                    it.type == TV_CAROUSEL.value
                            || it.type == CAROUSEL.value
                            || it.type == SECTION_SCROLLER.value
                }

                for (card in carousels) {

                    val playlist = card.nestedCards?.filterNotNull()?.filter { it.id == videoId }
                    if (!playlist.isNullOrEmpty()) {
                        // The whole carousel is streamed, not just the matching card. Nested cards
                        // whose action type is "view" or "url" are dropped, while cards with no
                        // action are kept.
                        val cardsToStream = card.nestedCards
                            ?.filter {
                                it.action?.type != "view"
                                        && it.action?.type != "url"
                            } ?: emptyList()

                        playlistCards.addAll(cardsToStream)
                        break@outer
                    }else if (card.type == SECTION_SCROLLER.value) {
                        // Check SECTION_SCROLLER nested SECTION_SCROLLER_SECTION items
                        val found = findAndAddPlaylistFromSectionScroller(card, videoId, playlistCards)
                        // For a section scroller whose own nested cards do not match, the search
                        // goes one level deeper into its section-scroller sections.
                        if (found) break@outer
                    }
                }
            }
        }else{
            // On the TV front, videoId is not used. Every TV carousel led by a vertical video
            // contributes all its nested cards, and there is no break, so several carousels can be
            // concatenated.
            sectionCardsCache[TV_SECTION_KEY]?.let { tvCards ->
                tvCards.forEachIndexed { index, card ->
                    if(card.type == TV_CAROUSEL.value
                        && card.nestedCards?.firstOrNull()?.type == VERTICAL_VIDEO.value
                        ){

                        //Include the header card placed before the carousel
                        if (index > 0 && tvCards.size > index - 1) {
                            // A HEADER card directly before such a carousel is turned into a
                            // vertical-video landing-page card and placed ahead of the carousel's
                            // items.
                            val headerCard = tvCards[index - 1]
                            if (headerCard.type == HEADER.value) {
                                playlistCards.add(headerCard.buildVerticalVideoLandingPageCard())
                            }
                        }

                        val cardsToStream = card.nestedCards?.takeIf { it.isNotEmpty() }
                        if(cardsToStream != null) playlistCards.addAll(cardsToStream)
                    }
                }
            }
        }

        //fallback to any section that contains the videoId nested within
        if(playlistCards.isEmpty()) {
            for ((_, cardsSection) in sectionCardsCache) {
                // First fallback: looks two levels down. Top-level cards with no nested list add a
                // null placeholder so they are skipped, and a second-level card whose nested cards
                // contain the id supplies its full nested list, unfiltered.
                val card = cardsSection
                    .flatMap { (it.nestedCards ?: listOf(null)) }
                    .find { parent -> parent?.nestedCards?.any { it.id == videoId } == true }

                val playlist = card?.nestedCards
                if (playlist != null && playlist.isNotEmpty()) {
                    playlistCards.addAll(playlist)
                    break
                }
            }
        }

        if(playlistCards.isEmpty()) {
            // Second fallback flattens each top-level card to its nested cards, or to itself when
            // it has none, and looks for the video id directly.
            for ((_, cardsSection) in sectionCardsCache) {
                // 1) flatten nested cards
                val allCards = cardsSection.flatMap { (it.nestedCards ?: listOf(it)) }

                // 2) find the card with this videoId
                val card = allCards.firstOrNull { it?.id == videoId } ?: continue

                // For a vertical video, the playlist is only the matching entries of the first
                // CAROUSEL led by a vertical video. If no such carousel matches, the loop moves on
                // to the next section instead of stopping.
                if (card.type == VERTICAL_VIDEO.value) {
                    // 3) grab all CAROUSEL cards holding vertical videos
                    val carousels = cardsSection
                        .filter { it.type == CAROUSEL.value
                                && it.nestedCards?.firstOrNull()?.type == VERTICAL_VIDEO.value
                        }
                    val playlist = carousels
                        .firstNotNullOfOrNull { carousel ->
                            carousel.nestedCards
                                ?.filter { it.id == videoId }
                                ?.takeIf { it.isNotEmpty() }
                        }
                    if (playlist != null) {
                        playlistCards.addAll(playlist)
                        break
                    }
                }else {
                    // A match that is not a vertical video becomes a one-card playlist.
                    playlistCards.add(card)
                    break
                }
            }
        }

        // All article details are fetched in one call, even when the playlist is empty.
        val articleResult = getArticleContentDetails(playlistCards)

        if(articleResult.isFailure) return Result.failure(
            articleResult.exceptionOrNull() ?: Exception("failed to get article details")
        )

        val cardAndArticle = articleResult.getOrThrow()

        // zip pairs cards and articles by position and stops at the shorter list.
        val playlist = playlistCards.zip(cardAndArticle).mapNotNull {
            val card = it.first
            val article = it.second
            // Landing-page cards are kept even without an article, since they come from a header
            // rather than a video.
            if(card.type == VV_LANDING_PAGE.value) {
                return@mapNotNull CardAndArticle(
                    card = card,
                    articleContentDetails = article
                )
            }

            // Any other card whose article could not be downloaded is dropped from the playlist.
            if(article == null) null
            else
                CardAndArticle(
                    card = card,
                    articleContentDetails = article
                )
        }

        return Result.success(playlist)
    }

    /**
     * Returns true whenever a download was attempted, including when the feed URL is empty or the
     * fetch failed. In that case nothing is cached, so the next call attempts again.
     */
    private suspend fun updateSectionCardsIfExpired(section: Section, forceFetch: Boolean): Boolean {
        val existingSection = sectionFrontCache[section.id]
        // A missing entry gives null, and null != false is true, so uncached sections are treated
        // as expired.
        val shouldUpdateCache = existingSection?.second?.checkIfExpired() != false || forceFetch
        /*check if section fronts and cards need updating
        * nullable used incase section fronts are deleted from its map
        * */
        if (!shouldUpdateCache) return false
        downloadCardsForSection(section)
        return true
    }

    /**
     * Always fetches with forceFetch = true. The expiry check happens earlier, in
     * updateSectionCardsIfExpired.
     */
    private suspend fun downloadCardsForSection(section: Section): List<Card>{
        if(section.feedUrl.isNullOrEmpty()) return emptyList()
        // On a failed or null result, both caches keep their previous contents and an empty list
        // is returned.
        val sectionFront = downloadSectionFrontWithSync(sectionUrl = section.feedUrl, forceFetch = true).getOrNull() ?: return emptyList()
        // The front is stored first with a new expiry, then the card list and eTag index are
        // rebuilt from the same front. A null section id is stored under the empty string.
        updateSectionFrontsMap(sectionId = section.id ?: "", newSectionFront = sectionFront)

        // Update & return
        return updateSectionsCardAndGet(sectionId = section.id ?: "",
            sectionFront = sectionFront)
    }

    //Keep Same call while downloading prevent
    //Multiple threads from fetching same sections
    private suspend fun downloadSectionFrontWithSync(
        sectionUrl: String, forceFetch: Boolean
    ): Result<SectionFront?> {

        // A caller that finds a pending download awaits the same Deferred and gets the same Result
        // as the caller that started it.
        inFlight[sectionUrl]?.let {
            Log.d(TAG, "section is already downloading present: $sectionUrl")
            return it.await()
        }


        Log.d(TAG, "section is not present: $sectionUrl")

        // The Deferred returned here is awaited below. The map entry for it is added only after
        // the completion handler is registered.
        val download = dataLayer.fetchSectionFront(url = sectionUrl, forceRefresh = forceFetch)

        // Removes the URL entry once the download finishes, successfully or not, so later calls
        // start a new fetch.
        download.invokeOnCompletion {
            runCatching {
                Log.d(TAG, "download completed: $sectionUrl")
                inFlight.remove(sectionUrl)
            }
        }

        inFlight[sectionUrl] = download

        return download.await()
    }

    /**
     * Replaces the section's card list whole and indexes its top-level eTags under the section id.
     */
    private fun updateSectionsCardAndGet(sectionId: String, sectionFront: SectionFront): List<Card>{
        val allCards = extractCardsFromSectionFrom(sectionFront)

        // Update sectionId -> Cards map
        sectionCardsCache[sectionId] = allCards

        //put any eTags from the section cards into card map
        updateCardsAndGet(sectionId, allCards)

        // Return cards
       return allCards
    }

    private fun updateCardsAndGet(sectionId: String, cards: List<Card>): List<Card>{
        // Cards without an eTag are skipped. Only the top-level cards in the list are indexed, not
        // their nested cards.
        val etags = cards.mapNotNull { it.eTag }
        // Update etag -> sectionId map
        etags.forEach { card[it] = sectionId }
        return cards
    }

    /**
     * Flattens front content to entries, then to columns, then to cards. Score entries and null
     * lists or cards contribute nothing, and a front with null content yields an empty list.
     */
    private fun extractCardsFromSectionFrom(sectionFront: SectionFront): List<Card> {
        val cards =  sectionFront.content?.flatMap { item ->
            when (item) {
                is Content -> item.items
                is ScoresModel -> listOf()
            } ?: listOf()
        }?.flatMap { item ->
            item.columns ?: emptyList()
        }?.flatMap { item ->
            item.cards ?: emptyList()
        }?.mapNotNull { it } ?: emptyList()

        return cards
    }

    private fun updateSectionFrontsMap(sectionId: String, newSectionFront: SectionFront) {
        // Storing a front always resets its expiry to five minutes from now.
        sectionFrontCache[sectionId] = Pair(newSectionFront, calculateExpiryTime())
    }

    /**
     * Both caching call sites use the default five-minute window.
     */
    private fun calculateExpiryTime(
        extendBy: Duration = CACHE_EXPIRES_DURATION
    ) = Instant.now().plus(extendBy)

    /**
     * Strictly after, so the instant of expiry itself still counts as valid.
     */
    private fun Instant.checkIfExpired(): Boolean {
       return Instant.now().isAfter(this)
    }

    /**
     * Depth-first: the card is checked before its nested cards, and the first match in list order
     * wins.
     */
    private fun searchCardForETag(card: Card, eTag: String): Card? {
        if (card.eTag == eTag) return card
        return card.nestedCards
            ?.takeIf { it.isNotEmpty() }
            ?.firstNotNullOfOrNull { searchCardForETag(it, eTag) }
    }

    override suspend fun getPageDataForSection(sectionId: SectionId): OmnitureModel?{
        return sectionFrontCache[sectionId]?.first?.pagedata
    }

    /**
     * When the section is not cached, every field is null except adSection, which defaults to
     * "home". The same default applies when a cached front has no adSection.
     */
    override suspend fun getAdUnitForSection(sectionId: SectionId): SectionAdvertModel {
        val section = sectionFrontCache[sectionId]?.first
        return SectionAdvertModel(
            adzone = section?.adzone,
            adslot = section?.adslot,
            prebid = section?.prebid,
            adSection = section?.adSection ?: "home",
            adSubSection = section?.adSubSection,
            adKeywords = section?.adKeywords,
            adPageType = section?.adPageType,
            isTesting = section?.isTesting,
            pos = section?.pos
        )
    }

    /**
     * Clears TV section cached data.
     * The data can be re-fetched when the TV section is needed again via getTvSectionCards().
     */
    override suspend fun clearTvSectionData() {
        // The eTag index and any pending download for the TV feed are left in place. Lookups of TV
        // eTags then find no bucket and fall back to the full scans.
        sectionFrontCache.remove(TV_SECTION_KEY)
        sectionCardsCache.remove(TV_SECTION_KEY)
        Log.d(TAG, "Cleared TV section data from cache")
    }

    /**
     * Finds and adds playlist items from a SECTION_SCROLLER card's nested SECTION_SCROLLER_SECTION items.
     * Returns true if the playlist was found and added.
     */
    private fun findAndAddPlaylistFromSectionScroller(
        sectionScrollerCard: Card,
        videoId: String,
        playlistCards: MutableList<Card>
    ): Boolean {
        // Returns false when the scroller has no nested cards. Sections without nested cards are
        // skipped.
        val sectionScrollerSections = sectionScrollerCard.nestedCards
            ?.filter { it.type == SECTION_SCROLLER_SECTION.value } ?: return false

        for (sectionScrollerSection in sectionScrollerSections) {
            val carousels = sectionScrollerSection.nestedCards
                ?.filter { it.type == CAROUSEL.value } ?: continue

            for (carousel in carousels) {
                val playlist = carousel.nestedCards?.filter { it.id == videoId }
                if (!playlist.isNullOrEmpty()) {
                    // Uses the same rule as the top-level carousel case: the whole carousel is
                    // streamed without its "view" and "url" action cards, and the search stops at
                    // the first carousel containing the id.
                    val cardsToStream = carousel.nestedCards
                        ?.filter {
                            it.action?.type != "view"
                                && it.action?.type != "url"
                        } ?: emptyList()
                    playlistCards.addAll(cardsToStream)
                    return true
                }
            }
        }
        return false
    }
}
