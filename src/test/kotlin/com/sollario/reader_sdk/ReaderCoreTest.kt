/*
 * Exercises the reader SDK under Robolectric: its XML and JSON parsers, the bookmark and content
 * managers, a Room migration from version 14, DAO behaviour when a delete fails, and the page
 * fragment's printing and view teardown. Many tests build a ReaderManager first and discard it;
 * the gallery test instead clears ReaderManagerInstance so it runs with none. Database work runs
 * on a plain thread that is joined, because Room rejects queries on the main thread unless they
 * are allowed. Callback results are awaited with CountDownLatch, for at most ten seconds each.
 */
package com.sollario.reader_sdk

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.peltato.readerui.downloads.PeltatoMediaObjectsCoordsParser
import com.peltato.readerui.downloads.PeltatoReaderPublicationParser
import com.sollario.reader_sdk.activity.gallery.ImageGalleryActivity
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.content.PSContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageGroup
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.ReaderPage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticle
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticleStub
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.db.ContentDatabase
import com.sollario.reader_sdk.component.parser.content.ReaderEditionParser
import com.sollario.reader_sdk.component.parser.content.ReaderPublicationParser
import com.sollario.reader_sdk.fragment.page.PageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Runs with a plain Application, so only what each test builds is running.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReaderCoreTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun editionListXmlGivesTheServersEditions() {
        // Built and discarded before the parser runs.
        ReaderManager(app)
        val xml = """<editions>
            <edition editionguid="ed-2" date="12/14/2026" name="Monday" pages="3" lastmodified="12/14/2026 06:00:00 AM" pubname="Daily" pubGUID="pub-daily"/>
            <edition editionguid="ed-1" date="12/13/2026" name="Sunday" pages="2" lastmodified="12/13/2026 06:00:00 AM" pubname="Daily" pubGUID="pub-daily"/>
            </editions>"""
        // The expected edition order is the order the XML lists them in.
        val publication = PeltatoReaderPublicationParser(Bundle()).parse(xml)
        assertEquals(listOf("ed-2", "ed-1"), publication.editions.map { it.editionGuid })
        assertEquals(3, publication.editions[0].pageCount)
        // lastmodified becomes a number that can be compared across editions; the first edition's
        // value is the later one.
        assertTrue(publication.editions[0].lastModified > publication.editions[1].lastModified)
    }

    @Test
    fun editionJsonKeepsAnAfternoonLastModified() {
        ReaderManager(app)
        val edition = ReaderEditionParser("ed-1").parse("""{"editionGuid": "ed-1", "lastmodified": "14/12/2026 03:30:00 PM"}""")
        // The expected value is parsed in the default time zone, so the 12-hour PM time has to
        // come out as the same instant as 15:30 on a 24-hour clock.
        assertEquals(SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).parse("14/12/2026 15:30")!!.time, edition.lastModified)
    }

    @Test
    fun publicationWithAnUnreadableTimestampKeepsItsLatestEdition() {
        ReaderManager(app)
        // The timestamp is not in a form the parser reads, yet the edition guid is still kept,
        // lower-cased as the assertion shows.
        val publication = ReaderPublicationParser(Bundle()).parse("""{"publicationGuid": "pub-daily", "lastModified": "2026-12-14T15:30:00", "isLive": true, "editionGuid": "ED-2"}""")
        assertEquals("ed-2", publication.latestEditionGuid)
        assertTrue(publication.isLive)
    }

    @Test
    fun articleLocationsOfAPageCarryThatPagesNumber() {
        ReaderManager(app)
        val coords = PeltatoMediaObjectsCoordsParser(Bundle()).parse("""{"page": 3, "articlelocations": [{"xpos": 10}, {"xpos": 20}]}""")
        // Each entry in articlelocations takes the page number given once at the top level, so two
        // entries give 3 twice.
        assertEquals(listOf(3, 3), coords.locations.map { it.pageNumber })
    }

    @Test
    fun bookmarkedPageIsListedAndRemoved() {
        val manager = ReaderManager(app)
        val page = ReaderPage().apply { id = "p2"; editionGuid = "ed-1"; pageNum = 2 }
        // The page row has to exist before it is bookmarked by page number and edition. The thread
        // is joined, so the row is written before the bookmark call.
        Thread { ContentDatabase.create(app).readerPageDao.upsertPage(page) }.apply { start(); join() }
        val added = CountDownLatch(1)
        // The bookmark calls answer through a callback, and the latch turns that into a bounded
        // wait. failed does not count down, so a failure shows up as a timeout.
        manager.bookmarkManager.addBookmark(2, "ed-1", false, object : IContentManager.IContentListener<BaseReaderPage> {
            override fun deliverContent(content: BaseReaderPage?) = added.countDown()
            override fun failed(ex: ContentException?) {}
        })
        assertTrue(added.await(10, TimeUnit.SECONDS))
        assertEquals(listOf("p2"), bookmarks(manager))
        val removed = CountDownLatch(1)
        manager.bookmarkManager.removeBookmark(2, "ed-1", false, object : IContentManager.IContentListener<BaseReaderPage> {
            override fun deliverContent(content: BaseReaderPage?) = removed.countDown()
            override fun failed(ex: ContentException?) {}
        })
        assertTrue(removed.await(10, TimeUnit.SECONDS))
        assertEquals(emptyList<String>(), bookmarks(manager))
    }

    @Test
    fun sectionsKeepTheirEditionWhenTheDatabaseIsUpgradedFromVersion14() {
        var logos = listOf<String>()
        // Everything runs on one worker thread. The database is created at its current version,
        // altered back to the old schema, marked as version 14, closed, and reopened so that Room
        // runs its migrations from 14 upward.
        Thread {
            val old = ContentDatabase.create(app)
            old.openHelper.writableDatabase.apply {
                // back to the version-14 layout: later columns gone, TemplateSection as the 6 to 7 migration made it
                mapOf("TemplateArticle" to "shortDescription authoremail authorCredit", "PopupPage" to "customArticleId",
                    "TemplatePage" to "customArticleId external interactive disableDoubleTap disableLoadInAdvance isPage0 advertType",
                    "ReaderEdition" to "downloadTime", "TemplateEdition" to "downloadTime")
                    .forEach { (table, columns) -> columns.split(" ").forEach { execSQL("ALTER TABLE $table DROP COLUMN $it") } }
                execSQL("DROP TABLE TemplateSection")
                // TemplateSection is rebuilt with the old columns and one row in edition ed-1,
                // which the migrations have to carry through.
                execSQL("CREATE TABLE TemplateSection (name TEXT NOT NULL, adverts TEXT, colour TEXT, editionGuid TEXT, sectionGuid TEXT, logoUrl TEXT, PRIMARY KEY(name))")
                execSQL("INSERT INTO TemplateSection VALUES ('News', '[]', 'red', 'ed-1', 's-1', 'https://l/news.png')")
                // Sets SQLite's user_version, which is what makes the reopen treat the file as
                // version 14.
                version = 14
            }
            old.close()
            // Looking the section up by edition guid shows that the row kept both its edition and
            // its logo URL.
            logos = ContentDatabase.create(app).templateSectionDao.getTemplateSectionsByEditionGuid("ed-1").map { it.logoUrl }
        }.apply { start(); join() }
        assertEquals(listOf("https://l/news.png"), logos)
    }

    @Test
    fun templatePageDeletionThatFailsKeepsItsArticlesAndIsReported() {
        var failed = false
        var articles = listOf<String>()
        Thread {
            val db = ContentDatabase.create(app)
            db.templateArticleDao.insert(TemplateArticle().apply { articleGuid = "a1" })
            db.templatePageDao.insert(TemplatePage().apply { id = "t1"; editionGuid = "ed-1"; this.articles = listOf(TemplateArticleStub().apply { articleGuid = "a1" }) })
            // The page DAO is given the article DAO, so deleting a page can reach that page's
            // articles.
            db.templatePageDao.articleDao = db.templateArticleDao
            // the page rows cannot be deleted, as when the disk is full
            db.openHelper.writableDatabase.execSQL("CREATE TRIGGER keepPages BEFORE DELETE ON TemplatePage BEGIN SELECT RAISE(ABORT, 'full'); END")
            // The trigger aborts any delete of TemplatePage rows, so deletePages throws.
            // runCatching records the throw, because an exception left on this thread would never
            // reach the test.
            failed = runCatching { db.templatePageDao.deletePages("ed-1", null, null, 0) }.isFailure
            articles = db.templateArticleDao.getArticles(listOf("a1")).map { it.articleGuid }
        }.apply { start(); join() }
        // Both checks are needed: if the articles were removed before the failing page delete, a1
        // would be gone even though the call still failed.
        assertTrue(failed)
        assertEquals(listOf("a1"), articles)
    }

    @Test
    fun editionListOfSomeGuidsHoldsOnlyThoseEditions() {
        val manager = ReaderManager(app)
        // Two editions are stored, and only ed-2 is asked for below.
        Thread { ContentDatabase.create(app).readerEditionDao.insert(listOf(ReaderEdition().apply { id = "ed-1" }, ReaderEdition().apply { id = "ed-2" })) }.apply { start(); join() }
        val done = CountDownLatch(1)
        var ids = listOf<String>()
        manager.contentManager.getEditionListFromDb(listOf("ed-2"), false, object : IContentManager.IContentListListener<List<IContent>> {
            override fun deliverContent(content: List<IContent>?) {
                ids = content.orEmpty().map { it.id }
                done.countDown()
            }
            // A failure also releases the latch but leaves ids empty, so the equality check fails
            // instead of the wait.
            override fun failed(ex: ContentException?) = done.countDown()
        }, null)
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertEquals(listOf("ed-2"), ids)
    }

    @Test
    fun galleryAndPageRecreatedBeforeAnyReaderManagerDoNotCrash() {
        // the reader's OPEN_GALLERY action can start it
        assertNotNull(app.packageManager.resolveActivity(Intent(app, ImageGalleryActivity::class.java), 0))
        // The current instance is saved here and restored in finally, so later tests in the
        // process still find it.
        val running = ReaderManagerInstance.getInstance()
        ReaderManagerInstance.setInstance(null)
        try {
            // setup runs create, start and resume. With no manager present, the gallery finishes
            // itself instead of throwing.
            val gallery = Robolectric.buildActivity(ImageGalleryActivity::class.java).setup().get()
            assertTrue(gallery.isFinishing)
            // a page that the pager rebuilds stays empty
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            // The arguments are the ones the pager would restore after recreation; they name a
            // page id with no manager to load it.
            val page = PageFragment().apply { arguments = bundleOf("arg_contentId" to "p2") }
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
            assertNull(page.content)
        } finally {
            ReaderManagerInstance.setInstance(running)
        }
    }

    /** Keeps the adapter that a print hands over. */
    @Implements(PrintManager::class)
    class PrintCapture {
        /**
         * Stands in for PrintManager.print in the test that lists this shadow. It keeps the
         * adapter and returns no job, so the test can drive the adapter's write itself.
         */
        @Implementation
        fun print(name: String?, adapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? = null.also { printed = adapter }

        /**
         * Static so the test can read what the shadow instance stored; the value stays set after
         * the test ends.
         */
        companion object { var printed: PrintDocumentAdapter? = null }
    }

    @Test
    @Config(shadows = [PrintCapture::class])
    fun pageGroupPrintsItsLeftPageWhicheverArrivesFirstAndDestroysItsViewsWhenReloadedOrDestroyed() {
        // Page content requests are held by page id instead of being answered, which lets the test
        // choose the order of delivery.
        val held = mutableMapOf<String, IContentManager.IContentListener<IContent>>()
        // The manager is not kept; the held map filling up shows that the fragment's requests went
        // through the overridden content manager.
        object : ReaderManager(app) {
            override fun getNewContentManager(readerManager: IReaderManager) = object : PSContentManager(readerManager) {
                override fun getPageContent(page: BaseReaderPage, listener: IContentManager.IContentListener<IContent>) { held[page.id] = listener }
            }
        }
        val group = PageGroup(ReaderPage().apply { id = "p2"; pageNum = 2 }, ReaderPage().apply { id = "p3"; pageNum = 3 })
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PageFragment.newInstance(group)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The right page p3 answers before the left page p2, yet printing still has to output the
        // left page's bytes.
        held.getValue("p3").deliverContent(ByteContent(null, "right".toByteArray()))
        held.getValue("p2").deliverContent(ByteContent(null, "left".toByteArray()))
        fragment.printPage()
        val file = File(app.cacheDir, "printed.pdf")
        // onWrite is called directly with a descriptor on a cache file. The callback is empty
        // because the outcome is read from the file.
        PrintCapture.printed!!.onWrite(arrayOf(PageRange.ALL_PAGES), ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_WRITE_ONLY),
            CancellationSignal(), object : PrintDocumentAdapter.WriteResultCallback() {})
        assertEquals("left", file.readText())

        // A copy of the current views, because update may change what the list holds.
        val shown = fragment.pageViews.toList()
        // Updating with the same group clears the document of every view shown so far.
        fragment.update(group)
        assertTrue(shown.all { it.doc == null })
        // Answering every held listener again fills the new views; removing the fragment must then
        // clear both of them.
        held.values.forEach { it.deliverContent(ByteContent(null, "again".toByteArray())) }
        val reloaded = fragment.pageViews.filter { it.doc != null }
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertTrue(reloaded.size == 2 && reloaded.all { it.doc == null })
    }

    /**
     * Collects the ids of all bookmarked pages. It returns an empty list on failure or timeout,
     * since the latch result is not checked.
     */
    private fun bookmarks(manager: ReaderManager): List<String> {
        val done = CountDownLatch(1)
        var ids = listOf<String>()
        manager.bookmarkManager.getAllBookmarks(ContentOptions(), object : IContentManager.IContentListListener<List<BaseReaderPage>> {
            override fun deliverContent(content: List<BaseReaderPage>?) {
                ids = content.orEmpty().map { it.id }
                done.countDown()
            }
            override fun failed(ex: ContentException?) = done.countDown()
        })
        done.await(10, TimeUnit.SECONDS)
        return ids
    }
}
