/*
 * Keeps per-section queues of card feed links, downloads each link's JSON under caps on total and
 * background fetches, and caches the results in memory and, when they carry an eTag, in the
 * article repository. Callers add links through updateCardLinkQueue, which drops duplicate URLs,
 * links already stored and links in flight, then publishes the new queue list. Two collectors set
 * up in init call processDownloadQueues: one when the queues first gain links, and one whenever
 * the set of active downloads changes. That method moves links from the queues to the active set
 * and starts fetchNewContent, whose completion calls removeActiveDownload and so triggers the next
 * round. Every change to the flows runs in a coroutine on the shared pool while holding one Mutex,
 * so the public mutators return before their change is applied.
 */
package com.sollario.peltato.utilities

import android.util.Log
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.db.ArticleContentRepository
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * One shared instance under injection; all queue, download and cache state below lives only in
 * memory for its lifetime.
 */
@Singleton
class CardQueueManager @Inject constructor(
    private val dataLayer: DataLayer,
    private val repository: ArticleContentRepository
) {
    /**
     * fetchNewContent launches every fetch as a child of this job, so cancelQueue and clearQueue
     * reach only the fetches, not the collectors or the locked update coroutines running in
     * queueScope.
     */
    private val queueJob = SupervisorJob()
    private val queueScope = CoroutineScope(Executors.newFixedThreadPool(CARD_QUEUE_THREAD_POOL_SIZE).asCoroutineDispatcher())

    /**
     * Guards the read-copy-write of every flow below. The Mutex is not reentrant, so work that
     * needs it from inside a locked block is launched as a new coroutine that waits until the
     * current holder releases it.
     */
    private val lock = Mutex()

    /**
     * List order is processing priority: foreground sections are put at the front, background ones
     * keep their place or go to the end.
     */
    private val _cardLinkQueues = MutableStateFlow<List<CardLinkQueue>>(emptyList())
    val cardLinkQueues: StateFlow<List<CardLinkQueue>> = _cardLinkQueues.asStateFlow()

    private val _activeDownloads = MutableStateFlow<Set<LinkToDownload>>(emptySet())
    val activeDownloads: StateFlow<Set<LinkToDownload>> = _activeDownloads.asStateFlow()

    /**
     * Keyed by the link URL and holding the raw content bytes; it is filled both from the
     * repository and from finished fetches.
     */
    private val _downloadedContent = MutableStateFlow<Map<String, ByteArray>>(emptyMap())
    val downloadedContent: StateFlow<Map<String, ByteArray>> = _downloadedContent.asStateFlow()


    private var isDebug = false

    /**
     * Compared against the caps in processDownloadQueues. Both are raised there and lowered in
     * removeActiveDownload only when the link is still in the active set, which keeps each count
     * in step with that set.
     */
    private val backgroundDownloadsCount = AtomicInteger(0)
    private val downloadsCount = AtomicInteger(0)

    fun cancelQueue() {
        queueJob.cancelChildren()
    }

    /**
     * Waits for the cancelled fetches to finish before resetting. A fetch's removeActiveDownload
     * that runs after the reset finds its link absent and leaves the counters at zero. The
     * downloaded content cache is kept.
     */
    fun clearQueue() {
        queueScope.launch {
            lock.withLock {
                cancelQueue()
                queueJob.children.forEach { it.join() }
                _cardLinkQueues.value = emptyList()
                _activeDownloads.value = mutableSetOf()
                backgroundDownloadsCount.set(0)
                downloadsCount.set(0)
            }
        }
    }

    init {
        queueScope.launch {
            // Only react when the queues go from having no links to having some
            cardLinkQueues.scan(Pair(false, false)) { previousQueue, newList ->
                val hasNewLinks = newList.any { queue -> queue.links.isNotEmpty() }
                // Worked example: lists whose link counts are [0], then [2], then [1] give
                // (false,false), (true,true) and (true,false), so only the second starts
                // processing. The seed pair is emitted too and is filtered out.
                val isNewQueue = !previousQueue.first && hasNewLinks
                Pair(hasNewLinks, isNewQueue)
            }
                .filter { queue -> queue.second }
                .collectLatest {
                    // processDownloadQueues only launches work and returns, so the cancellation
                    // done by collectLatest has nothing left to stop.
                    if (isDebug) Log.d(TAG, "processDownloadQueues for queue start")
                    processDownloadQueues()
                }
        }

        // Each change to the active set, once 50 ms pass without another change, reruns processing
        // so freed slots get filled; bursts of add and remove collapse into one pass.
        queueScope.launch {
            activeDownloads
                .debounce(50)
                .collectLatest {
                    if (isDebug) Log.d(TAG, "processDownloadQueues to continue, active downloads: ${_activeDownloads.value.size}")
                    processDownloadQueues()
                }
        }
    }

    /**
     * Merges links into the queue for sectionId, creating the queue if needed. forceRefresh skips
     * the repository lookup, so stored articles are fetched again.
     */
    fun updateCardLinkQueue(
        sectionId: String,
        sectionName: String? = null,
        newLinks: List<LinkToDownload> = emptyList(),
        backgroundDownload: Boolean = false,
        forceRefresh: Boolean = false
    ) {

        queueScope.launch {
            lock.withLock {

                val newLinksToAdd = newLinks.distinctBy { link -> link.link }

                val currentQueues = _cardLinkQueues.value.toMutableList()
                val sectionIndex = currentQueues.indexOfFirst { q -> q.sectionId == sectionId }
                val currentDownloads = _activeDownloads.value.toList()
                var changes = true

                if (sectionIndex > -1) {

                    if (isDebug) Log.d(TAG, "Updating queue for section: $sectionName with ${newLinksToAdd.size} links. background: $backgroundDownload")

                    val currentQueue = currentQueues[sectionIndex]

                    // The merged queue is foreground if either the call or the existing queue is
                    // foreground, so an existing foreground queue stays foreground when refreshed
                    // with backgroundDownload = true.
                    val queueIsForegrounded = !backgroundDownload || !currentQueue.backgroundDownload

                    // Existing links come first, so their order is kept and a repeated URL keeps
                    // its older entry.
                    var linksToAdd = (currentQueue.links + newLinksToAdd).distinctBy { link -> link.link }

                    if (!forceRefresh) {
                        // Each match also has its stored content copied into downloadedContent, so
                        // a link is dropped from the queue only once its content is already
                        // readable.
                        val foundInDb = getDownloadedArticleLinks(linksToAdd)
                        linksToAdd = linksToAdd.filter { found -> !foundInDb.contains(found) }
                    }

                    // In-flight links are matched by URL, and every remaining link takes the
                    // queue's background flag so the caps are counted by the queue's current mode.
                    val linksNotBeingDownloaded = linksToAdd
                        .filter { link -> currentDownloads.none { active -> active.link == link.link } }
                        .map { link -> link.copy(backgroundDownload = !queueIsForegrounded)}

                    val updatedQueue = currentQueue.copy(
                        links = linksNotBeingDownloaded,
                        backgroundDownload = !queueIsForegrounded
                    )

                    // When nothing changed the list is not re-emitted and no collector wakes.
                    if (updatedQueue != currentQueue) {
                        currentQueues.removeAt(sectionIndex)
                        // Example: a queue at index 3 of 5 leaves 4 after removal; if background
                        // it returns to min(3, 4) = 3, otherwise it moves to index 0.
                        val indexToAdd = if (updatedQueue.backgroundDownload) minOf(sectionIndex, currentQueues.size) else 0
                        if (isDebug) Log.d(TAG, "Updating queue: ${updatedQueue.sectionName} at $indexToAdd (old pos: $sectionIndex), background: ${updatedQueue.backgroundDownload}, forceRefresh: $forceRefresh")
                        currentQueues.add(indexToAdd, updatedQueue)
                    } else changes = false

                } else if (newLinksToAdd.isEmpty()) {
                    // An unknown section with no links still gets an empty queue, appended at the
                    // end, so later calls for it take the merge path above.
                    val newEmptyQueue = CardLinkQueue(
                        sectionId,
                        sectionName,
                        emptyList(),
                        backgroundDownload
                    )
                    currentQueues.add(currentQueues.size, newEmptyQueue)
                    if (isDebug) Log.d(TAG, "Adding empty queue: $sectionName with ${newLinksToAdd.size} links.")
                } else {
                    if (isDebug) Log.d(TAG, "Adding new queue: $sectionName with ${newLinksToAdd.size} links. background: $backgroundDownload, forceRefresh: $forceRefresh")
                    // Shadows the outer list with the copy filtered against the repository.
                    val newLinksToAdd = if (!forceRefresh) {
                        val foundInDb = getDownloadedArticleLinks(newLinksToAdd)
                        newLinksToAdd.filter { found -> !foundInDb.contains(found) }
                    } else newLinksToAdd

                    val linksToAdd =
                        newLinksToAdd.filter { link -> currentDownloads.none { active -> active.link == link.link } }
                            .map { link ->
                                if (backgroundDownload) link.copy(backgroundDownload = true)
                                else link
                            }

                    val newQueue =
                        CardLinkQueue(sectionId, sectionName, linksToAdd, backgroundDownload)
                    // New foreground queues go first and new background queues go last.
                    val orderIndex = if (!backgroundDownload) 0 else currentQueues.size
                    currentQueues.add(orderIndex, newQueue)
                }

                // Publishing a list that now holds links where none were before wakes the first
                // collector in init.
                if (changes) _cardLinkQueues.value = currentQueues.toList()

            }
        }
    }

    /**
     * Runs one repository query per link in sequence while the caller holds the lock; only the
     * first stored article per eTag is used.
     */
    private suspend fun getDownloadedArticleLinks(linksToAdd: List<LinkToDownload>): List<LinkToDownload> {
        val idsFound = mutableListOf<LinkToDownload>()
        linksToAdd.forEach { link ->
            val found = repository.getArticlesByEtag(link.cardETag)
            if (found.isNotEmpty()) {
                val newMap = _downloadedContent.value.toMutableMap()
                newMap[link.link] = found[0].content
                if (isDebug) Log.d(TAG, "Article found in DB: ${link.link}")
                // Written once per found link, each time as a fresh map so StateFlow sees a new
                // value.
                _downloadedContent.value = newMap
                idsFound.add(link)
            }
        }
        if (isDebug) Log.d(TAG, "Card cache updated with DB, cache size: ${_downloadedContent.value.size}")
        return idsFound
    }

    private fun processDownloadQueues() {

        queueScope.launch {
            lock.withLock {
                val queues = _cardLinkQueues.value.toMutableList()

                // A stable split: foreground queues keep their relative order and all run before
                // any background queue.
                val queuesIndexForeGround = queues.filter { queue -> !queue.backgroundDownload }
                val queuesIndexBackground = queues.filter { queue -> queue.backgroundDownload }

                val orderQueuesForProcessing = queuesIndexForeGround + queuesIndexBackground

                orderQueuesForProcessing.forEach { queue ->

                    val validLinks = queue.links.filter { link -> !_activeDownloads.value.contains(link) }

                    // return@forEach skips only the current link, so once the total reaches 8 the
                    // remaining links are still visited but none start. Example: with 4 background
                    // and 6 total active, a background link is skipped while a foreground link
                    // still starts and raises the total to 7.
                    validLinks.forEach { link ->

                        if (downloadsCount.get() >= MAX_CONCURRENT_DOWNLOADS) return@forEach
                        if (link.backgroundDownload) {
                            if (backgroundDownloadsCount.get() >= MAX_BACKGROUND_DOWNLOADS) return@forEach
                            backgroundDownloadsCount.incrementAndGet()
                        }

                        downloadsCount.incrementAndGet()
                        // This launches a coroutine that waits for the lock, so the queue entry is
                        // removed only after this pass ends; meanwhile the active set check keeps
                        // the link from starting twice.
                        removeFromQueue(queue.sectionId, link)
                        // Emitting the grown set also feeds the debounced collector, which
                        // schedules another pass.
                        _activeDownloads.value = _activeDownloads.value.toMutableSet().apply {
                            add(link)
                        }
                        if (isDebug) {
                            Log.d(TAG, "processDownloadQueues: ${link.link} - downloadsCount: ${downloadsCount.get()}, backgroundDownloadsCount ${backgroundDownloadsCount.get()} - ${queue.sectionName} - ${queue.sectionId} ${Thread.currentThread().id}")
                        }
                        // The fetch runs in its own coroutine, so the loop goes on without waiting
                        // for it.
                        fetchNewContent(queue, link)
                    }
                }
            }
        }
    }

    /**
     * Removes the first entry equal to the link; an unknown section does nothing. The section's
     * queue stays in the list even when it becomes empty.
     */
    fun removeFromQueue(sectionId: String, linkToDownload: LinkToDownload) {
        queueScope.launch {
            lock.withLock {
                val queues = _cardLinkQueues.value.toMutableList()
                val sectionQueueIndex = queues.indexOfFirst { it.sectionId == sectionId }

                if (sectionQueueIndex != -1) {
                    val queue = queues[sectionQueueIndex]
                    val updatedLinks = queue.links.toMutableList().apply {
                        remove(linkToDownload)
                    }
                    queues[sectionQueueIndex] = queue.copy(links = updatedLinks)
                    _cardLinkQueues.value = queues.toList()
                }
            }
        }
    }

    /**
     * Counters drop only when the link is still active, so a second call for the same link cannot
     * lower them twice.
     */
    fun removeActiveDownload(link: LinkToDownload) {
        queueScope.launch {
            lock.withLock {
                if (_activeDownloads.value.contains(link)) {
                    if (link.backgroundDownload)
                        backgroundDownloadsCount.decrementAndGet()
                    downloadsCount.decrementAndGet()
                }
                // Removing an absent link yields an equal set, which StateFlow does not emit
                // again.
                _activeDownloads.value = _activeDownloads.value.toMutableSet().apply { remove(link) }
                if (isDebug) Log.d(TAG, "Remove active download: ${link.link} -  downloadsCount: ${downloadsCount.get()}, backgroundDownloadsCount ${backgroundDownloadsCount.get()}, background: ${link.backgroundDownload}")
            }
        }

    }

    /**
     * Drops the section's queue by id whatever links it holds. The warning checks the queue object
     * passed in, not the current stored one, and any links it still had are discarded.
     */
    fun removeEmptyQueue(queue: CardLinkQueue) {
        queueScope.launch {
            lock.withLock {
                val currentQueue = _cardLinkQueues.value

                val newQueue = currentQueue.filter { q -> q.sectionId != queue.sectionId }

                if (currentQueue.size != newQueue.size)
                    _cardLinkQueues.value = newQueue

                if (queue.links.isNotEmpty()) {
                    Log.w(TAG, "removeEmptyQueue: SECTION WAS NOT EMPTY ${queue.sectionName} - ${queue.sectionId}")
                }

                if (isDebug) Log.d(TAG, "Removed empty queue: ${queue.sectionName} - downloadsCount: ${downloadsCount.get()}, backgroundDownloadsCount ${backgroundDownloadsCount.get()}, ${queue.sectionId}")
            }
        }
    }

    /**
     * Every path through this fetch, including cancellation, which arrives as an Exception, calls
     * removeActiveDownload exactly once, so the slot is always released.
     */
    private fun fetchNewContent(section: CardLinkQueue, cardLink: LinkToDownload) {
        queueScope.launch(queueJob) {
            try {
                val logMsg = if (cardLink.backgroundDownload) "Background fetch" else "Fetch"
                if (isDebug) Log.d(TAG, "$logMsg started for card link: ${cardLink.link} from ${section.sectionName} - ${section.sectionId}" )

                val result = dataLayer.fetchJson(cardLink.link).await()

                if (result.isSuccess) {
                    val json = result.getOrNull()
                    // The slot is freed before the content is stored, so the next pass can start
                    // while caching is still queued for the lock.
                    removeActiveDownload(cardLink)

                    if (json != null) {
                        if (isDebug) Log.d(TAG, "$logMsg completed for card link: ${cardLink.link} from ${section.sectionName} - ${section.sectionId}")

                        // The parsed JSON is turned back into text for caching and storage.
                        handleDownloadedContent(cardLink, json.toString())
                    } else {
                        Log.e(TAG, "$logMsg failed - JSON was empty - for card link: ${cardLink}  from ${section.sectionName} - ${section.sectionId}")
                    }
                }
                else {
                    removeActiveDownload(cardLink)
                    Log.e(TAG, "$logMsg failed for card link: ${cardLink.link} from ${section.sectionName} - ${section.sectionId}")
                }

            } catch (e: Exception) {
                removeActiveDownload(cardLink)
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns null when the link has no cached content; bytes are decoded as UTF-8, the same
     * encoding toByteArray uses when caching.
     */
    fun getDownloadedData(link: String): String? {
        return _downloadedContent.value[link]?.toString(Charsets.UTF_8)
    }

    private fun handleDownloadedContent(cardLink: LinkToDownload, content: String) {
        queueScope.launch {
            lock.withLock {
                if (content.isNotEmpty()) {

                    val updatedMap = _downloadedContent.value.toMutableMap()
                    updatedMap[cardLink.link] = content.toByteArray()
                    _downloadedContent.value = updatedMap

                    // Only content with an eTag is persisted, because the repository lookup above
                    // is by eTag.
                    if (cardLink.cardETag.isNotEmpty()) {
                        // A separate scope, not a child of queueJob, so cancelQueue and clearQueue
                        // do not stop a storage write already started.
                        CoroutineScope(Dispatchers.IO).launch {
                            repository.insertArticle(cardLink.cardId, cardLink.cardETag, content)
                        }
                    }

                    if (isDebug) Log.d(TAG, "Article added to card cache: ${cardLink.link}, cache size: ${_downloadedContent.value.size}")

                } else {
                    Log.w(TAG, "Received empty content for: ${cardLink.link}")
                }

            }
        }
    }

    /**
     * Builds links from cards without touching any shared state; duplicates are left for
     * updateCardLinkQueue to remove.
     */
    fun extractLinks(
        allCards: List<Card>,
        backgroundDownload: Boolean
    ): ArrayList<LinkToDownload> {

        val links = ArrayList<LinkToDownload>()

        val rootCards: List<LinkToDownload> = allCards
            .mapNotNull { card ->
                card?.action?.feedUrl?.let { url ->
                    LinkToDownload(
                        card.id ?: "",
                        card.eTag ?: "", url, backgroundDownload
                    )
                }
            }
        // Nesting is followed two levels down; cards nested deeper are not collected.
        val level1Nested = allCards
            .filter { !it?.nestedCards.isNullOrEmpty() }
            .flatMap { it?.nestedCards ?: emptyList() }
        val level2Nested = level1Nested
            .filter { !it?.nestedCards.isNullOrEmpty() }
            .flatMap { it?.nestedCards ?: emptyList() }

        val allNestedCards = level1Nested + level2Nested
        val nestedCards: List<LinkToDownload> = allNestedCards
            .mapNotNull { card ->
                card?.action?.feedUrl?.let { url ->
                    LinkToDownload(
                        card.id ?: "",
                        card.eTag ?: "", url, backgroundDownload
                    )
                }
            }

        // Links from more articles get an empty eTag, so their content stays in memory only.
        val moreArticles = allCards
            .flatMap { it?.more?.articles ?: emptyList() }
        val moreCards: List<LinkToDownload> = moreArticles
            .mapNotNull { article ->
                article?.action?.feedUrl?.let { url ->
                    LinkToDownload(
                        article.id ?: "",
                        "", url, backgroundDownload
                    )
                }
            }

        // Order is root cards, then nested cards, then more articles, which sets their order in
        // the queue.
        val allCardLinks = rootCards + nestedCards + moreCards

        links.addAll(allCardLinks)

        return links
    }

    companion object {
        private const val TAG = "CardQueueManager"
        /**
         * The pool has more threads than the download cap.
         */
        private const val CARD_QUEUE_THREAD_POOL_SIZE = 10
        private const val MAX_CONCURRENT_DOWNLOADS = 8
        /**
         * A sub-cap inside MAX_CONCURRENT_DOWNLOADS: background links count toward both limits.
         */
        private const val MAX_BACKGROUND_DOWNLOADS = 4
    }
}
