/*
 * Exercises the app's Room database through its repositories: bookmarks, recently visited sections
 * and downloaded videos. JUnit builds a new instance for each test, so each one gets a fresh
 * in-memory database, closed in @After. Suspend repository calls run inside runBlocking on the
 * test thread; the LiveData listing is observed and waited for with StartProgram.waitFor.
 */
package com.sollario.peltato.db

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.StartProgram.Companion.waitFor
import com.sollario.peltato.datalayer.model.sectionfront.Card
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The lists kept on the device, through the committed AppDatabase_Impl and its DAOs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // PeltatoApplication sets process-wide singletons (Airship, IAP) once per sandbox; this test starts only what it needs
class AppDatabaseTest {
    /**
     * Robolectric runs the test on the main thread, where Room rejects queries unless this is
     * allowed.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    @Test
    fun bookmarksAreAddedListedAndRemoved() = runBlocking {
        val repository = BookmarkRepository(db.bookmarkDao())
        repository.addBookmark("a1", "{\"id\":\"a1\"}")
        repository.addBookmark("a2", "{\"id\":\"a2\"}")
        val saved = repository.getAllBookmarks()
        assertEquals(setOf("a1", "a2"), saved.map { it.articleId }.toSet())

        // Removal takes the stored row returned by getAllBookmarks, not just an article id.
        repository.removeBookmark(saved.first { it.articleId == "a1" })
        assertEquals(listOf("a2"), repository.getAllBookmarks().map { it.articleId })
    }

    @Test
    fun recentlyVisitedKeepsTheNewestUpToTheLimit() = runBlocking {
        val repository = RecentlyVisitedRepository(db.recentlyVisitedSectionDao())
        for (id in listOf("news", "sports", "news", "business")) {
            // With limit 2: news, then sports; news again becomes newest; business pushes out
            // sports, leaving business then news. The sleep spaces out the inserts so their order
            // doesn't rest on equal times.
            repository.addRecentlyVisitedSection(id, id.uppercase(), limit = 2)
            Thread.sleep(5)
        }
        // Asking for ten returns only two rows, showing the trim happened when each section was
        // added.
        assertEquals(listOf("business", "news"), repository.getRecentlyVisitedSectionsList(10).map { it.sectionId })
    }

    @Test
    fun downloadedVideoCardComesBackFromItsCompressedRow() = runBlocking {
        val repository = DownloadedVideosRepository(db.downloadedVideosDao())
        // The Card goes in as a compressed row; getCardFromDownload rebuilds it, and the eTag
        // checks the round trip.
        repository.insertDownloadedVideo("v1", "c1", Card(id = "c1", eTag = "e1", type = "video"))

        val row = repository.getDownloadById("v1").single()
        assertEquals("e1", repository.getCardFromDownload(row).eTag)

        repository.deleteDownloadedVideo("v1")
        assertTrue(repository.getDownloadById("v1").isEmpty())
    }

    @Test
    fun everyDownloadedVideoIsListed() {
        val repository = DownloadedVideosRepository(db.downloadedVideosDao())
        runBlocking { for (i in 1..31) repository.insertDownloadedVideo("v$i", "c$i", Card(id = "c$i", type = "video")) }
        var listed: List<DownloadedVideo>? = null
        // The observer sets listed when LiveData delivers a value; waitFor steps until then.
        repository.getAllDownloads().observeForever { listed = it }
        waitFor { listed != null }
        assertEquals(31, listed!!.size)
    }
}
