package com.sollario.peltato.activities.reader

import android.content.Intent
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.MyApplication
import com.sollario.peltato.MyDataHolder
import com.sollario.peltato.activities.LegacyStubServer
import com.sollario.peltato.components.reader.manager.PeltatoReaderManager
import com.sollario.peltato.models.ReaderArticleModel
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.fragment.reader.PSReader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The older app's paper screen against the stub server: it opens the edition asked for, and goes to the page of the article read last. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class)
class Activity_PSReaderTest {

    private val app: MyApplication = ApplicationProvider.getApplicationContext()

    private fun waitFor(condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25))
            if (condition()) return
            Thread.sleep(25)
        }
    }

    @Test
    fun theEditionOpensAtItsPageAndAfterAnArticleTheReaderIsAtThatArticlesPage() = LegacyStubServer().use {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.sollario.peltato.androidx-startup")
        PeltatoReaderManager(app) // what MyApplication.init makes in a fresh process (an earlier test's is still held)
        app.init()
        var verdict: Boolean? = null
        ReaderManagerInstance.getInstance().init(app, "YOUR_READER_SDK_KEY") { verdict = it }
        waitFor { verdict != null }

        // as MyApplication.loadPaper hands it the edition and the page
        val intent = Intent(app, Activity_PSReader::class.java).putExtra("editionguid", "ed-2026-12-14").putExtra("page_num", 1)
        val controller = Robolectric.buildActivity(Activity_PSReader::class.java, intent).setup()
        fun reader() = controller.get().supportFragmentManager.findFragmentByTag("arg_reader_fragment") as PSReader<*>?
        waitFor { reader()?.currentPageNum == 1 }
        assertEquals("ed-2026-12-14", reader()!!.pageCollection.id)

        // What opening an article of page 2 leaves behind: the edition's article list and the article read last.
        val articles = ReaderManagerInstance.getInstance().endpointManager.getPopupListEndpoint(reader()!!.pageCollection).toString()
        MyDataHolder.getInstance().saveData(articles, arrayListOf(ReaderArticleModel().apply { guid = "ed-2026-12-14-a2"; page = 2 }))
        MyDataHolder.getInstance().saveData("dbid_returnarticleguid", "ed-2026-12-14-a2")
        app.mEditionArticleOpened = true
        controller.pause().resume()
        waitFor { reader()?.currentPageNum == 2 }
        assertEquals(2, reader()!!.currentPageNum)
    }
}
