/*
 * Checks SearchViewModel built on SearchQueryUseCase, PeltaToRepositoryImpl and a DownloadManager
 * over an in-memory Room database, all fed by one class-wide stub server. resultsFor starts a
 * search, then polls searchUiState until it holds a Success whose query equals the one asked.
 * Because of that check, a result left over from an earlier query is never taken as the answer.
 * The test fetches the navigation feed first, then expects one article for a word the server holds
 * and none for a word it lacks.
 */
package com.sollario.peltato.viewmodel

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.PeltaToRepositoryImpl
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.api.NetworkModule
import com.sollario.peltato.db.AppDatabase
import com.sollario.peltato.db.ArticleContentRepository
import com.sollario.peltato.domain.usecase.SearchQueryUseCase
import com.sollario.peltato.utilities.DownloadManager
import com.sollario.peltato.utilities.Resource
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The search screen's results: the articles of the stub server that hold the query, none for a word it lacks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SearchViewModelTest {
    companion object {
        private lateinit var server: StubServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StubServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val dataLayer = DataLayer(context, server.api(context, NetworkModule.provideCache(context)))
    /**
     * allowMainThreadQueries lets the DAO run on the test thread. Each test instance gets a fresh
     * in-memory database, which cleanUp closes.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    private val viewModel = SearchViewModel(
        SearchQueryUseCase(PeltaToRepositoryImpl(DownloadManager(dataLayer, ArticleContentRepository(db.articleContentDao())), dataLayer))
    )

    @After
    fun cleanUp() = db.close()

    /**
     * Returns null after ten seconds without a matching result, so a timeout fails the equality
     * check by comparing a list with null. A card with no id maps to an empty string.
     */
    private fun resultsFor(query: String): List<String>? {
        viewModel.search(query)
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            val state = viewModel.searchUiState.value
            if (state is Resource.Success && state.data.query == query) return state.data.cards.map { it.id.orEmpty() }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun searchShowsTheMatchingArticlesAndNoneForAnUnknownWord() {
        // Awaits the Deferred, so the navigation feed has been fetched before any search starts.
        runBlocking { dataLayer.fetchNavFeed().await() }
        assertEquals(listOf("b1"), resultsFor("bakery"))
        assertEquals(emptyList<String>(), resultsFor("zebra"))
        // The view model records the last query even when the search found nothing.
        assertEquals("zebra", viewModel.lastPerformedSearchQuery)
    }
}
