package com.sollario.peltato.viewmodel

import android.app.Application
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.api.NetworkModule
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.db.AppDatabase
import com.sollario.peltato.db.ArticleContentRepository
import com.sollario.peltato.db.BookmarkRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The saved list: a bookmarked article is listed with its card and removed from it; a bookmark toggled off removes that article only. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookmarksViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val server = StubServerProcess()
    private val dataLayer = DataLayer(context, server.api(context, NetworkModule.provideCache(context)))
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    private val bookmarks = BookmarkRepository(db.bookmarkDao())

    @After
    fun cleanUp() { db.close(); server.stop() }

    private fun viewModel() = BookmarksViewModel(bookmarks, ArticleContentRepository(db.articleContentDao()), dataLayer)

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) { assertTrue("timed out: ${saved()}", System.currentTimeMillis() < end); shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    private fun saved() = runBlocking { bookmarks.getAllBookmarks().map { it.articleId }.sorted() }

    @Test
    fun aSavedArticleIsListedAndRemoved() {
        viewModel().bookmarkItem(Card(id = "n1", content = "Council approves budget"))
        waitUntil { saved() == listOf("n1") }

        val list = viewModel()
        waitUntil { list.bookmarkedArticles.value.isNotEmpty() }
        assertEquals("Council approves budget", list.bookmarkedArticles.value.single().card.content)
        list.removeBookmark(list.bookmarkedArticles.value.single().bookmark)
        waitUntil { list.bookmarkedArticles.value.isEmpty() }
        assertEquals(emptyList<String>(), saved())
        // the card shows as not bookmarked any more
        assertEquals(emptyList<String>(), list.bookmarks.value.map { it.articleId })
    }

    @Test
    fun togglingAJustSavedArticleOffRemovesThatArticleOnly() {
        // a stored bookmark shows when the model's first load has landed (landing later, it would overwrite the toggles)
        runBlocking { bookmarks.addBookmark("a0", "{}") }
        val model = viewModel()
        waitUntil { model.bookmarks.value.isNotEmpty() }
        fun toggle(id: String) {
            model.bookmarkItem(Card(id = id))
            // twice, 100 ms apart: the two can meet before the view model's last step (re-reading the stored rows) lands
            repeat(2) { Thread.sleep(100); waitUntil { model.bookmarks.value.toSet() == runBlocking { bookmarks.getAllBookmarks() }.toSet() } }
        }
        listOf("a1", "a2", "a1", "a3").forEach { toggle(it) }
        assertEquals(listOf("a0", "a2", "a3"), saved())

        toggle("a3")
        assertEquals(listOf("a0", "a2"), saved())
    }
}
