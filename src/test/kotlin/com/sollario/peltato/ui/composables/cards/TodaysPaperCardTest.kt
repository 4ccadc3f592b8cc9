package com.sollario.peltato.ui.composables.cards

import com.sollario.peltato.ui.screen.sectionFrontViewModel
import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.StartProgram
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.PeltaToRepositoryImpl
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.api.NetworkModule
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.waitForMainLooper
import com.sollario.peltato.db.AppDatabase
import com.sollario.peltato.db.ArticleContentRepository
import com.sollario.peltato.reader.manager.PeltatoReaderManager
import com.sollario.peltato.utilities.DownloadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** Today's paper card: the covers of the main publication's latest edition, from the stub server; a tapped cover asks for the paper at its edition. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TodaysPaperCardTest {
    companion object {
        private lateinit var server: StubServerProcess

        // The reader SDK and the covers address name the stub server at 127.0.0.1:8089: routed to the test's server.
        @BeforeClass @JvmStatic
        fun startServer() {
            StartProgram.routeTheAppToTheStubServer()
            server = StartProgram.startStubServer()
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            StartProgram.stopStubServer(server)
            StartProgram.restoreRouting()
        }
    }

    @get:Rule
    val compose = createEmptyComposeRule()
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
    private val dataLayer = DataLayer(app, server.api(app, NetworkModule.provideCache(app)))
    private val repository = PeltaToRepositoryImpl(DownloadManager(dataLayer, ArticleContentRepository(db.articleContentDao())), dataLayer)
    private val viewModel = sectionFrontViewModel(db, dataLayer, repository)

    @After
    fun cleanUp() {
        controller.get().setContent {} // ends the card's composition (a destroyed activity's window keeps composing)
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle() // no Compose dispatch left queued for the next test
        db.close()
    }

    @Test
    fun aTappedCoverAsksForThePaperAtItsEdition() {
        // the reader started as the app starts it; the splash fetches the main publication
        var verdict: Boolean? = null
        PeltatoReaderManager(app).init(app, "YOUR_READER_SDK_KEY") { verdict = it }
        waitForMainLooper { verdict != null }
        runBlocking { dataLayer.fetchMainPublication().await().getOrThrow() }

        controller.get().setContent { TodaysPaperCard(viewModel, Card(id = "paper", type = "todaysPaper")) }
        // stubs/server/data/editions.json: the latest edition's publication has two covers, today's first
        compose.waitForIdle()
        waitForMainLooper { viewModel.editionCovers.value["ed-2026-12-15"]?.size == 2 }
        val events = java.util.Collections.synchronizedList(mutableListOf<ActionEvent>())
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { ActionEventBus.actionEvents().collect { events += it } }
        compose.onAllNodes(hasClickAction())[1].performClick()
        compose.waitUntil(5_000) { events.any { it.event == "paper" } }
        collector.cancel()
        val paper = events.first { it.event == "paper" }
        assertEquals("ed-2026-12-14" to 1, paper.params["EDITION_GUID"] to paper.params["PAGE_NUM"])
    }
}
