/*
 * Turns section cards into feed links and stores each link's downloaded JSON in the article
 * repository, either in background section batches or on demand for single cards. enqueueSection
 * takes one of five section permits and runs downloadSection, which fetches up to five links at
 * once. prioritizeSection and immediateEnqueueSection first cancel one running section and park
 * its unfinished links in pausedSections; a paused section is enqueued again when another section
 * finishes normally. The on-demand methods return a stored copy when the card id is in
 * downloadedCards, and otherwise fetch, store and parse with Gson. downloadedCards is shared by
 * both paths and is filled from the repository at startup.
 */
package com.sollario.peltato.utilities

import com.sollario.peltato.datalayer.model.sectionfront.Article
import com.sollario.peltato.datalayer.model.sectionfront.Card
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.model.ArticleContentDetails
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.db.ArticleContent
import com.sollario.peltato.db.ArticleContentRepository
import java.lang.reflect.Type
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock

/**
 * Gives a link only for a card with a non-empty action feed URL whose action type is not "post" in
 * any letter case; a call written as toLink() with no argument resolves to this zero-parameter
 * overload, not to the defaulted one below.
 */
fun Card.toLink(): Link? = if (action?.feedUrl.isNullOrEmpty().not() && action?.type.equals("post", true).not()) {
    Link(id.orEmpty(), eTag.orEmpty(), action!!.feedUrl)
} else null

/**
 * With isAudioLink true only the audio feed URL is used, still under the card's id and eTag;
 * otherwise the rule is the same as in the overload above.
 */
fun Card.toLink(isAudioLink: Boolean = false): Link? = if (isAudioLink) {
    if (audio?.feedUrl.isNullOrEmpty().not()) Link(id.orEmpty(), eTag.orEmpty(), audio!!.feedUrl)
    else null
} else if (action?.feedUrl.isNullOrEmpty().not() && action?.type.equals("post", true).not()) {
    Link(id.orEmpty(), eTag.orEmpty(), action!!.feedUrl)
} else null

/**
 * The article id fills both the id and the eTag slots of the Link.
 */
fun Article.toLink(): Link? = if (action?.feedUrl.isNullOrEmpty().not())
    Link(id.orEmpty(), id.orEmpty(), action!!.feedUrl)
else null

@Singleton
class DownloadManager @Inject constructor(
    private val dataLayer: DataLayer,
    private val repository: ArticleContentRepository
) {
    /**
     * Runs section queueing and downloads; the SupervisorJob keeps one failed child from
     * cancelling its siblings.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Separate scope whose context the on-demand card methods run in, apart from the section jobs.
     */
    private val immediateDownloadScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * At most five sections download at once; with five links per section, section jobs can have
     * up to 25 fetches in flight.
     */
    private val sectionSemaphore = Semaphore(5) // Max concurrent sections
    private val priorityMutex = Mutex()         // Prioritized section handling

    /**
     * Maps a section id to its running job; an entry leaves on completion or when
     * pauseOneActiveSection takes it.
     */
    private val activeSectionJobs = ConcurrentHashMap<String, Job>()
    /**
     * Holds states of sections that have a permit and are running; pausedSections holds states
     * taken out by pauseOneActiveSection, with their links trimmed to the unfinished ones.
     */
    private val currentSectionStates = ConcurrentHashMap<String, SectionDownloadState>()
    private val pausedSections = ConcurrentHashMap<String, SectionDownloadState>()
    /**
     * Card ids known to have stored content; every download path reads it to skip a card or to
     * serve it from the repository.
     */
    private val downloadedCards = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    private val gson: Gson = GsonBuilder().registerTypeAdapterFactory(IgnoreFailureTypeAdapterFactory())
        .create()

    /**
     * The load runs asynchronously, so until it finishes, stored ids not yet added count as not
     * downloaded and get fetched again.
     */
    init {
        scope.launch(Dispatchers.IO) {
            downloadedCards.addAll(repository.getAllArticles().map { it.articleId })
        }
    }

    companion object{
        const val TAG = "DownloadManager"
    }

    /**
     * Builds the section from every link extractLinks finds in the cards; nothing is downloaded
     * until the section is enqueued.
     */
    fun prepareSection(id: String, cards: List<Card>, forceRefresh: Boolean = false) = DownloadableSection(
        id = id,
        links = extractLinks(allCards = cards, sectionId = id),
        forceRefresh = forceRefresh
    )

    /**
     * Returns at once; the work runs in scope and may wait on sectionSemaphore.
     */
    fun enqueueSection(section: DownloadableSection) {
        scope.launch {
            // Completed ids come from a current state first and a paused one second, so a resumed
            // section skips cards already done.
            val previousState = currentSectionStates[section.id] ?: pausedSections[section.id]
            val completed = previousState?.completedCardIds ?: emptySet()

            val filteredSection = DownloadableSection(
                section.id,
                section.links.filter { it.id !in completed },
                section.forceRefresh
            )

            // The permit is acquired before the state is recorded, so a section still waiting for
            // a permit has no entry in currentSectionStates.
            sectionSemaphore.acquire()
            val state = SectionDownloadState(filteredSection)
            currentSectionStates[section.id] = state

            // The steps after downloadSection run only when it returns normally; a cancelled job
            // skips them, and the paused state stays in place.
            val job = launch {
                Log.d(TAG,"enqueueSection: Started downloading section: ${section.id}")
                downloadSection(state)
                Log.d(TAG,"enqueueSection: Finished section: ${section.id}")
                currentSectionStates.remove(section.id)
                resumePausedSectionsIfAny()
            }
            activeSectionJobs[section.id] = job
            // Runs on normal completion, failure and cancellation alike, so the section permit is
            // returned in each case.
            job.invokeOnCompletion {
                activeSectionJobs.remove(section.id)
                sectionSemaphore.release()
            }
        }
    }

    /**
     * coroutineScope waits for every link coroutine; ids already in downloadedCards are marked
     * completed first and are not fetched.
     */
    private suspend fun downloadSection(state: SectionDownloadState) = coroutineScope {
        state.section.links.map { it.id }.filter { it in downloadedCards }.let {
            state.completedCardIds.addAll(it)
        }
        // Caps each section at five concurrent fetches; every launched link coroutine waits here
        // for a permit.
        val localSemaphore = Semaphore(5)
        state.section.links.filterNot { it.id in state.completedCardIds }.forEach { link ->
            launch {
                localSemaphore.acquire()
                try {
                    val content = downloadContent(link, state.section.forceRefresh)
                    insertArticle(link, content)
                    // Only a card whose content was fetched counts as completed.
                    if (!content.isNullOrEmpty()) state.completedCardIds.add(link.id)
                } catch (e: CancellationException) {
                    // a cancelled card download is dropped silently
                } catch (e: Exception) {
                    // Other failures are only printed; the card stays out of completedCardIds, so
                    // it is tried again if the section is enqueued again.
                    println("❌ Error downloading link ${link.id}: ${e.message}")
                } finally {
                    localSemaphore.release()
                }
            }
        }
    }

    /**
     * Runs in immediateDownloadScope's context; isArticle makes ArticleLayout the Gson target type
     * instead of ArticleContentDetails.
     */
    suspend fun <T> downloadCardOnTheFly(card: Card, isArticle: Boolean = false): T? {
        return withContext(immediateDownloadScope.coroutineContext) {
            val type = if (isArticle) object : TypeToken<ArticleLayout?>() {}.type else object : TypeToken<ArticleContentDetails>() {}.type
            if (card.id in downloadedCards) {
                // The cache is looked up by eTag and then narrowed to this card's id; without a
                // match the method falls through to a fresh download.
                val db = repository.getArticlesByEtag(card.eTag ?: "")
                val cached = db.firstOrNull { it.articleId == card.id }
                if (cached != null) return@withContext decompress(cached.content, type)
            }
            // Yields null when the card has no action link; a failed fetch gives null content,
            // which is neither stored nor parsed into a value.
            card.toLink()?.let { link ->
                val content = downloadContent(link)
                insertArticle(link, content)
                parseArticle<T>(content, type)
            }
        }
    }

    /**
     * Same flow as downloadCardOnTheFly, except that the stored copy is looked up by card id and
     * the first row is used.
     */
    suspend fun <T> downloadCardOnTheFlyByCardId(card: Card, isArticle: Boolean = false): T? {
        return withContext(immediateDownloadScope.coroutineContext) {
            val type =
                if (isArticle) object : TypeToken<ArticleLayout?>() {}.type else object : TypeToken<ArticleContentDetails>() {}.type
            if (card.id in downloadedCards) {
                val db = repository.getArticlesById(card.id ?: "")
                val cached = db.firstOrNull()
                if (cached != null) return@withContext decompress(cached.content, type)
            }
            card.toLink()?.let { link ->
                val content = downloadContent(link)
                insertArticle(link, content)
                parseArticle<T>(content, type)
            }
        }
    }

    /**
     * Fetches all cards in parallel; the results keep the input order, with null for any card that
     * had no link or failed to download or parse.
     */
    suspend fun <T> downloadCardsOnTheFly(cards: List<Card>, isArticle: Boolean = false): List<T?> {
        return withContext(immediateDownloadScope.coroutineContext) {
            cards.map { card ->
                async { downloadCardOnTheFlyByCardId<T>(card, isArticle) }
            }.awaitAll()
        }
    }

    // Section priority methods
    fun prioritizeSection(sectionId: String) {
        // The mutex keeps two priority requests from pausing and enqueuing at the same time.
        scope.launch {
            priorityMutex.withLock {
                pauseOneActiveSection()
                // When the section has a current state, the paused branch is skipped even if the
                // section is already running; only a section without a running job is enqueued
                // again.
                currentSectionStates[sectionId]?.section?.let {
                    if (!activeSectionJobs.containsKey(sectionId)) enqueueSection(it)
                } ?: pausedSections.remove(sectionId)?.section?.let {
                    enqueueSection(it)
                }
            }
        }
    }

    /**
     * Makes room by pausing one running section, then queues this one; the new section still waits
     * on sectionSemaphore if no permit is free.
     */
    fun immediateEnqueueSection(section: DownloadableSection) {
        scope.launch {
            priorityMutex.withLock {
                pauseOneActiveSection()
                enqueueSection(section)
            }
        }
    }

    private fun pauseOneActiveSection() {
        // Takes whichever key comes first in the map's iteration order, which does not follow
        // start order.
        val toPause = activeSectionJobs.keys.toList().firstOrNull() ?: return
        val job = activeSectionJobs.remove(toPause) ?: return
        // Cancelling the job fires its invokeOnCompletion handler, which returns that section's
        // permit.
        job.cancel()
        currentSectionStates.remove(toPause)?.let { state ->
            val updatedSection = DownloadableSection(
                toPause,
                state.section.links.filter { it.id !in state.completedCardIds },
                state.section.forceRefresh
            )
            // Keeps the completed ids next to the trimmed links, so a later enqueue can skip those
            // cards.
            pausedSections[toPause] = SectionDownloadState(updatedSection, state.completedCardIds)
        }
    }

    /**
     * Resumes only one paused section for each section that finishes, chosen by map iteration
     * order.
     */
    private fun resumePausedSectionsIfAny() {
        if (pausedSections.isNotEmpty()) {
            val entry = pausedSections.entries.first()
            val id = entry.key
            val state = entry.value
            pausedSections.remove(id)
            enqueueSection(state.section)
        }
    }

    // Utility: download + store
    private suspend fun downloadContent(link: Link, forceRefresh: Boolean = false): String? {
        return try {
            // Awaits the data layer's result; getOrThrow turns a failed result into an exception.
            val result = dataLayer.fetchJson(link.feedUrl, forceRefresh).await()
            // Any failure other than cancellation is caught below and turned into null.
            val jsonElement = result.getOrThrow() // if the call fails, exception is thrown
            jsonElement?.toString() ?: throw Exception("Response is empty")
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the caller still stops this coroutine, rather than being
            // reported as a failed fetch.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private suspend fun insertArticle(link: Link, content: String?): ArticleContent? {
        // Null or empty content is not stored, and the id is not marked as downloaded.
        if (content.isNullOrEmpty()) return null
        return withContext(Dispatchers.IO) {
            // Marks the id as downloaded along with storing the JSON under the link's id and eTag.
            downloadedCards.add(link.id)
            repository.insertArticle(link.id, link.eTag, content)
        }
    }

    // Utility: parse + decompress
    private fun <T> parseArticle(jsonString: String?, type: Type): T? {
        // A parse exception is printed and turned into null, so callers see null for bad JSON.
        return try {
            gson.fromJson(jsonString, type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Decodes the stored bytes with the platform default charset and parses the text; no gzip step
     * happens here, and any failure yields null.
     */
    internal fun <T> decompress(data: ByteArray, type: Type): T? = try {
        parseArticle(String(data), type)
    } catch (e: Exception) {
        null
    }

    // LINK HELPER
    private fun extractLinks(allCards: List<Card?>, sectionId: String = ""): List<Link> {
        // get nested cards, two levels deep, into a link list
        val nestedCardsLinks = allCards
            .filter { !it?.nestedCards.isNullOrEmpty() }
            .flatMap { it?.nestedCards ?: emptyList() }
            .let { it + it
                .filter { !it?.nestedCards.isNullOrEmpty() }
                .flatMap { it?.nestedCards ?: emptyList() }
            }
            .mapNotNull { it?.toLink() }.also {
                // The list holds the first-level nested cards followed by those cards' own nested
                // cards; deeper levels are not reached.
                Log.d(TAG, "extractLinks: nestedCardsLinks for $sectionId $it")
            }

        // get more articles into a link list
        val moreArticleLinks = allCards
            .flatMap { it?.more?.articles ?: emptyList() }
            .mapNotNull { it?.toLink() }
            .also {
                Log.d(TAG, "extractLinks: moreArticleLinks for $sectionId $it")
            }

        // get articleAudios, of cards whose article is not stored: both would take the card's id and eTag
        val articleAudios = allCards
                .filter { it != null && it.audio?.feedUrl?.isNotEmpty() == true && it.audio?.feedUrl != it.action?.feedUrl && it.action?.type != "videoWeblink" && it.toLink() == null }
                .mapNotNull { it?.toLink(isAudioLink = true) }
                .also {
                    // Example: a card with action type "post" and an audio feed URL has no action
                    // link, so it gets a single audio link under its own id and eTag.
                    Log.d(TAG, "extractLinks: articleAudioLinks for $sectionId $it")
                }

        // get all cards
        val allCardLinks = allCards
            .mapNotNull { it?.toLink() }
            .also {
                Log.d(TAG, "extractLinks: allCardLinks for $sectionId $it")
            }

        // Links come in this order: top-level cards, nested cards, more-articles, then audio;
        // duplicates across the groups are not removed.
        return allCardLinks +
                nestedCardsLinks +
                moreArticleLinks +
                articleAudios
    }
}
