package com.sollario.reader_sdk

import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.peltato.readerui.downloads.PeltatoMediaObjectsCoordsParser
import com.peltato.readerui.downloads.PeltatoReaderPublicationParser
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.activity.gallery.ImageGalleryActivity
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.ReaderPage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticle
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticleStub
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.db.ContentDatabase
import com.sollario.reader_sdk.component.parser.content.ReaderEditionParser
import com.sollario.reader_sdk.component.parser.content.ReaderPublicationParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReaderCoreTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun editionListXmlGivesTheServersEditions() {
        ReaderManager(app)
        val xml = """<editions>
            <edition editionguid="ed-2" date="12/14/2026" name="Monday" pages="3" lastmodified="12/14/2026 06:00:00 AM" pubname="Daily" pubGUID="pub-daily"/>
            <edition editionguid="ed-1" date="12/13/2026" name="Sunday" pages="2" lastmodified="12/13/2026 06:00:00 AM" pubname="Daily" pubGUID="pub-daily"/>
            </editions>"""
        val publication = PeltatoReaderPublicationParser(Bundle()).parse(xml)
        assertEquals(listOf("ed-2", "ed-1"), publication.editions.map { it.editionGuid })
        assertEquals(3, publication.editions[0].pageCount)
        assertTrue(publication.editions[0].lastModified > publication.editions[1].lastModified)
    }

    @Test
    fun editionJsonKeepsAnAfternoonLastModified() {
        ReaderManager(app)
        val edition = ReaderEditionParser("ed-1").parse("""{"editionGuid": "ed-1", "lastmodified": "14/12/2026 03:30:00 PM"}""")
        assertEquals(SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).parse("14/12/2026 15:30")!!.time, edition.lastModified)
    }

    @Test
    fun publicationWithAnUnreadableTimestampKeepsItsLatestEdition() {
        ReaderManager(app)
        val publication = ReaderPublicationParser(Bundle()).parse("""{"publicationGuid": "pub-daily", "lastModified": "2026-12-14T15:30:00", "isLive": true, "editionGuid": "ED-2"}""")
        assertEquals("ed-2", publication.latestEditionGuid)
        assertTrue(publication.isLive)
    }

    @Test
    fun articleLocationsOfAPageCarryThatPagesNumber() {
        ReaderManager(app)
        val coords = PeltatoMediaObjectsCoordsParser(Bundle()).parse("""{"page": 3, "articlelocations": [{"xpos": 10}, {"xpos": 20}]}""")
        assertEquals(listOf(3, 3), coords.locations.map { it.pageNumber })
    }

    @Test
    fun bookmarkedPageIsListedAndRemoved() {
        val manager = ReaderManager(app)
        val page = ReaderPage().apply { id = "p2"; editionGuid = "ed-1"; pageNum = 2 }
        Thread { ContentDatabase.create(app).readerPageDao.upsertPage(page) }.apply { start(); join() }
        val added = CountDownLatch(1)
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
        Thread {
            val old = ContentDatabase.create(app)
            old.openHelper.writableDatabase.apply {
                // back to the version-14 layout: later columns gone, TemplateSection as the 6 to 7 migration made it
                mapOf("TemplateArticle" to "shortDescription authoremail authorCredit", "PopupPage" to "customArticleId",
                    "TemplatePage" to "customArticleId external interactive disableDoubleTap disableLoadInAdvance isPage0 advertType",
                    "ReaderEdition" to "downloadTime", "TemplateEdition" to "downloadTime")
                    .forEach { (table, columns) -> columns.split(" ").forEach { execSQL("ALTER TABLE $table DROP COLUMN $it") } }
                execSQL("DROP TABLE TemplateSection")
                execSQL("CREATE TABLE TemplateSection (name TEXT NOT NULL, adverts TEXT, colour TEXT, editionGuid TEXT, sectionGuid TEXT, logoUrl TEXT, PRIMARY KEY(name))")
                execSQL("INSERT INTO TemplateSection VALUES ('News', '[]', 'red', 'ed-1', 's-1', 'https://l/news.png')")
                version = 14
            }
            old.close()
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
            db.templatePageDao.articleDao = db.templateArticleDao
            // the page rows cannot be deleted, as when the disk is full
            db.openHelper.writableDatabase.execSQL("CREATE TRIGGER keepPages BEFORE DELETE ON TemplatePage BEGIN SELECT RAISE(ABORT, 'full'); END")
            failed = runCatching { db.templatePageDao.deletePages("ed-1", null, null, 0) }.isFailure
            articles = db.templateArticleDao.getArticles(listOf("a1")).map { it.articleGuid }
        }.apply { start(); join() }
        assertTrue(failed)
        assertEquals(listOf("a1"), articles)
    }

    @Test
    fun editionListOfSomeGuidsHoldsOnlyThoseEditions() {
        val manager = ReaderManager(app)
        Thread { ContentDatabase.create(app).readerEditionDao.insert(listOf(ReaderEdition().apply { id = "ed-1" }, ReaderEdition().apply { id = "ed-2" })) }.apply { start(); join() }
        val done = CountDownLatch(1)
        var ids = listOf<String>()
        manager.contentManager.getEditionListFromDb(listOf("ed-2"), false, object : IContentManager.IContentListListener<List<IContent>> {
            override fun deliverContent(content: List<IContent>?) {
                ids = content.orEmpty().map { it.id }
                done.countDown()
            }
            override fun failed(ex: ContentException?) = done.countDown()
        }, null)
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertEquals(listOf("ed-2"), ids)
    }

    @Test
    fun galleryRecreatedBeforeAnyReaderManagerClosesInsteadOfCrashing() {
        // the reader's OPEN_GALLERY action can start it
        assertNotNull(app.packageManager.resolveActivity(Intent(app, ImageGalleryActivity::class.java), 0))
        val running = ReaderManagerInstance.getInstance()
        ReaderManagerInstance.setInstance(null)
        try {
            assertTrue(Robolectric.buildActivity(ImageGalleryActivity::class.java).setup().get().isFinishing)
        } finally {
            ReaderManagerInstance.setInstance(running)
        }
    }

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
