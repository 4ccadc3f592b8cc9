/*
 * Exercises DataLayer, the API service the stub server builds, and PeltaToRepositoryImpl against a
 * stub content server started once for the whole class. Each test instance builds its own cache,
 * DataLayer and in-memory Room database, and the database is closed after the test. The repository
 * wraps a DownloadManager that stores articles in that database. Tests that look up sections first
 * fetch the nav feed, because the section list is read from dataLayer.navFeed. runBlocking lets
 * each test await its results before asserting.
 */
package com.sollario.peltato.datalayer

import android.content.Context
import android.net.ConnectivityManager
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.api.NetworkModule
import com.sollario.peltato.datalayer.model.article.AudioData
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.nav.Section
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.db.AppDatabase
import com.sollario.peltato.db.ArticleContentRepository
import com.sollario.peltato.utilities.DownloadManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.awaitResponse

/** The data layer's jobs against the stub content server, through DataLayer, its API service and the repository. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // PeltatoApplication sets process-wide singletons (Airship, IAP) once per sandbox; this test starts only what it needs
class DataLayerTest {
    companion object {
        private lateinit var server: StubServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StubServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The same cache object goes into the API, which lets tests read its network and hit counts.
     */
    private val cache = NetworkModule.provideCache(context)
    private val dataLayer = DataLayer(context, server.api(context, cache))
    /**
     * Main-thread queries are allowed because DAO calls run on the test thread. Being in memory,
     * every test starts with an empty database.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    private val repository = PeltaToRepositoryImpl(DownloadManager(dataLayer, ArticleContentRepository(db.articleContentDao())), dataLayer)

    @After
    fun cleanUp() = db.close()

    @Test
    fun navAndAlertFeedsComeFromTheServer() = runBlocking {
        assertTrue(dataLayer.fetchNavFeed().await().isSuccess)
        // Section ids must come back in the server's order.
        assertEquals(listOf("news", "sports", "business", "features", "my_towns"), dataLayer.navFeed?.topNavSections?.map { it.id })
        assertTrue(dataLayer.fetchAlertsFeed().await().isSuccess)
        assertEquals(listOf("breaking_news", "sports", "weather"), dataLayer.alertFeed?.callout?.segments?.map { it.segment })
    }

    @Test
    fun sectionCardsAreKeptFiveMinutesUnlessRefreshIsForced() = runBlocking {
        dataLayer.fetchNavFeed().await()
        val news = dataLayer.navFeed!!.sections!!.first { it.id == "news" }
        assertEquals(listOf("n1", "n2", "n3", "news-videos", "todays-paper"), repository.getSectionCards(news).getOrThrow().map { it.id })
        // This baseline follows the first, fetching call. A plain repeat within five minutes must
        // leave it unchanged, and a forced call must raise it by exactly one.
        val fetched = cache.networkCount()

        repository.getSectionCards(news)
        assertEquals(fetched, cache.networkCount())
        repository.getSectionCards(news, forceFetch = true)
        assertEquals(fetched + 1, cache.networkCount())

        // the HTTP cache answers a second plain fetch of the same front; a forced one goes to the server
        val url = news.feedUrl!!
        // This first fetch fills the HTTP cache for the front's URL.
        dataLayer.fetchSectionFront(url).await()
        val hits = cache.hitCount()
        dataLayer.fetchSectionFront(url).await()
        // With hits at h, the second plain fetch is answered by the cache and makes h + 1.
        assertEquals(hits + 1, cache.hitCount())
        dataLayer.fetchSectionFront(url, forceRefresh = true).await()
        // The forced fetch skips the cache, so the count stays at h + 1.
        assertEquals(hits + 1, cache.hitCount())
    }

    @Test
    fun offlineFetchesAnswerFromTheCacheOnly() = runBlocking {
        dataLayer.fetchNavFeed().await()
        val sections = dataLayer.navFeed!!.sections!!
        assertTrue(dataLayer.fetchSectionFront(sections[0].feedUrl!!).await().isSuccess)

        // A null active network makes the connectivity manager report the device as offline.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // The first section's front was fetched online just above, so offline it still answers
        // from the cache. The card id is read through content, items, columns and cards.
        assertEquals("n1", dataLayer.fetchSectionFront(sections[0].feedUrl!!).await().getOrThrow()?.let { front ->
            (front.content!!.first() as com.sollario.peltato.datalayer.model.sectionfront.Content).items!![0].columns!![0].cards!![0]?.id
        })
        // The second section's front was never fetched, so offline there is nothing to answer with
        // and the result is a failure.
        assertTrue(dataLayer.fetchSectionFront(sections[1].feedUrl!!).await().isFailure)
    }

    @Test
    fun articleLayoutIsDownloadedForACard() = runBlocking {
        dataLayer.fetchNavFeed().await()
        // Takes the first card of the business section's front.
        val card = repository.getSectionCards(dataLayer.navFeed!!.sections!!.first { it.id == "business" }).getOrThrow().first()
        val layout = repository.getArticleLayout(card).getOrThrow()
        assertEquals("Bakery opens a second shop downtown", layout.content?.headline)
        assertEquals(listOf("articleText", "articleSignUpWidget"), layout.content?.body?.map { it.type })
    }

    @Test
    fun aCardsAudioFeedIsNotStoredInPlaceOfItsArticle() {
        // The card has both an article feed and an audio feed, and both sit under eTag e1.
        val card = Card(id = "n1", eTag = "e1", action = Action(null, "/api/app/article/n1", "article"), audio = AudioData(feedUrl = "/api/app/audio-article/n1"))
        val links = DownloadManager(dataLayer, ArticleContentRepository(db.articleContentDao())).prepareSection("news", listOf(card)).links
        // Filtering on e1 keeps only this card's links. The single URL must be the article's, so
        // the audio feed never takes the article's place.
        assertEquals(listOf("/api/app/article/n1"), links.filter { it.eTag == "e1" }.map { it.feedUrl })
    }

    @Test
    fun aCarouselWithoutCardsIsPassedOverWhenAVideosPlaylistIsBuilt() = runBlocking {
        // the fronts' cards as the repository keeps them: the TV front's, and a section's that holds a vertical video
        @Suppress("UNCHECKED_CAST")
        val fronts = PeltaToRepositoryImpl::class.java.getDeclaredField("sectionCardsCache").apply { isAccessible = true }.get(repository) as MutableMap<String, List<Card>>
        // A TV carousel whose nestedCards list is empty.
        val noCards = Card(id = "no-cards", type = CardType.TV_CAROUSEL.value, nestedCards = emptyList())
        // Reflection reaches the repository's private sectionCardsCache. This line plants the
        // empty carousel under the TV front's key.
        fronts[PeltaToRepositoryImpl.TV_SECTION_KEY] = listOf(noCards)
        // Success here means building the playlist steps over the carousel that has no cards
        // instead of failing.
        assertTrue(repository.getPlaylistForVideoId("v1", isTVFront = true).isSuccess)
        // copy changes only the type, giving a plain carousel with no cards next to a vertical
        // video.
        fronts["features"] = listOf(Card(id = "f-vertical", type = CardType.VERTICAL_VIDEO.value), noCards.copy(type = CardType.CAROUSEL.value))
        assertTrue(repository.getPlaylistForVideoId("f-vertical", isTVFront = false).isSuccess)
    }

    @Test
    fun searchListsOnlyTheArticlesThatHoldTheQuery() = runBlocking {
        dataLayer.fetchNavFeed().await()
        // Each query matches exactly one article. A query that matches nothing gives an empty
        // list, not a failure.
        assertEquals(listOf("n1"), repository.search("library budget").getOrThrow().map { it.id })
        assertEquals(listOf("s1"), repository.search("county").getOrThrow().map { it.id })
        assertEquals(emptyList<String>(), repository.search("zebra").getOrThrow().map { it.id })
    }

    @Test
    fun profileOfAnAccountAndNoneForAnUnknownAddress() = runBlocking {
        // The profile URL resource holds an {EMAIL} placeholder, which is replaced by the address.
        val profileUrl = context.getString(R.string.urls_profile)
        assertEquals("Robin", dataLayer.api.downloadProfile(profileUrl.replace("{EMAIL}", "reader@peltato.example")).awaitResponse().body()?.firstName)
        // An address with no account gets HTTP 404 rather than an empty body.
        assertEquals(404, dataLayer.api.downloadProfile(profileUrl.replace("{EMAIL}", "nobody@peltato.example")).awaitResponse().code())
    }

    @Test
    fun townsWeatherAndNewsletterSignUp() = runBlocking {
        assertTrue(dataLayer.fetchTownsFeed().await().isSuccess)
        assertEquals("Harbor Bay", dataLayer.townsFeed?.content?.first()?.city)
        assertTrue(dataLayer.fetchWeatherData().await().isSuccess)
        assertEquals("41", dataLayer.weatherData?.currentWeatherModel?.temp)

        // The sign-up URL is built from the server's actual port.
        val signup = "http://127.0.0.1:${server.port}/api/app/newsletter"
        assertTrue(dataLayer.signupNewsletter("reader@peltato.example", signup, mapOf("list" to "business-weekly", "source" to "app")).isSuccess)
        assertTrue(dataLayer.signupNewsletter("reader@peltato.example", signup, mapOf("list" to "no-such-list", "source" to "app")).isFailure)
        // getOrNull is null both for a failure and for a success that carries null, so this
        // accepts either outcome.
        assertNull(dataLayer.signupNewsletter("reader@peltato.example", signup, emptyMap()).getOrNull())
    }

    @Test
    fun pickedTownsFromTheFeedAreKeptOnTheDevice() = runBlocking {
        dataLayer.fetchTownsFeed().await()
        // Destructuring takes the feed's first two towns.
        val (harbor, mill) = dataLayer.townsFeed!!.content!!
        val picked = SelectedTownsRepository()
        picked.addSelectedTown(context, harbor)
        picked.addSelectedTown(context, mill)
        // Harbor Bay is added a second time and Mill is then removed. The reloaded list holding
        // Harbor Bay once shows that the repeated add left a single entry and that the removal was
        // stored.
        picked.addSelectedTown(context, harbor)
        picked.removeSelectedTown(context, mill)

        // A new repository loaded from the context proves the choices were kept on the device, not
        // just in memory.
        val reloaded = SelectedTownsRepository().apply { loadSelectedTowns(context) }
        assertEquals(listOf("Harbor Bay"), reloaded.selectedTowns.value.map { it.city })
    }

    @Test
    fun editionCoversAndGuidConversionThroughTheReaderSdk() = runBlocking {
        // The instance is not kept. It is only constructed before the reader SDK calls below.
        com.sollario.reader_sdk.ReaderManager(context as android.app.Application)
        // the reader SDK fetches the resources' addresses itself: read them with the test server's port
        val onServer = object : android.content.ContextWrapper(context) {
            val res = object : android.content.res.Resources(context.assets, context.resources.displayMetrics, context.resources.configuration) {
                // Every string read by id has ":8089/" swapped for the test server's port. Strings
                // without that text come back unchanged.
                override fun getString(id: Int) = context.getString(id).replace(":8089/", ":${server.port}/")
            }
            override fun getResources() = res
        }
        val covers = dataLayer.fetchEditionCovers(onServer, "ed-2026-12-15").await().getOrThrow()
        assertEquals(listOf("ed-2026-12-15", "ed-2026-12-14"), covers.map { it.editionGuid })
        // The default direction turns a web guid into an edition guid, and desktopToApp = false
        // reverses it. A guid the server does not know is returned as it is.
        assertEquals("ed-2026-12-14", dataLayer.fetchConvertedEditionGuid(onServer, "web-2026-12-14").await().getOrThrow())
        assertEquals("web-2026-12-14", dataLayer.fetchConvertedEditionGuid(onServer, "ed-2026-12-14", desktopToApp = false).await().getOrThrow())
        assertEquals("unknown-guid", dataLayer.fetchConvertedEditionGuid(onServer, "unknown-guid").await().getOrThrow())
    }

    @Test
    fun startupPrefetchStoresEverySectionsArticles() = runBlocking {
        dataLayer.fetchNavFeed().await()
        val articles = ArticleContentRepository(db.articleContentDao())
        // initCardLoading starts the prefetch and returns without waiting for it.
        repository.initCardLoading()
        // Polls up to 400 times at 50 ms, about 20 seconds, until 18 articles are stored.
        // return@repeat only skips the sleep, and the remaining passes check again and return at
        // once.
        repeat(400) {
            if (articles.getAllArticles().size >= 18) return@repeat
            Thread.sleep(50)
        }
        // the sections' articles, the TV tab's videos and what the features section's cards link to (its videos, the search and section feeds)
        assertEquals(setOf("n1", "n2", "n3", "s1", "s2", "b1", "b2", "v1", "v2", "v3", "f-search-ferry", "f-search-harbor", "f-trending-sports",
            "f-trending-business", "f-vertical", "f-inline", "f-inline-vertical", "f-standalone"), articles.getAllArticles().map { it.articleId }.toSet())
    }
}
