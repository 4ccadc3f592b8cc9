package com.sollario.peltato.ui.screen

import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.PeltaToRepositoryImpl
import com.sollario.peltato.datalayer.SelectedTownsRepository
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.api.NetworkModule
import com.sollario.peltato.datalayer.model.nav.Section
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.Title
import com.sollario.peltato.db.AppDatabase
import com.sollario.peltato.db.ArticleContentRepository
import com.sollario.peltato.db.BookmarkRepository
import com.sollario.peltato.db.RecentlyVisitedRepository
import com.sollario.peltato.domain.usecase.ClearTvSectionDataUseCase
import com.sollario.peltato.domain.usecase.EnqueueSectionsUseCase
import com.sollario.peltato.domain.usecase.GetScoresSectionUseCase
import com.sollario.peltato.domain.usecase.GetSectionCardsUseCase
import com.sollario.peltato.domain.usecase.GetSectionPageData
import com.sollario.peltato.domain.usecase.PrioritizeOrEnqueueSectionUseCase
import com.sollario.peltato.navigation.LocalSectionFrontViewModel
import com.sollario.peltato.ui.composables.cards.SubheadBigCard
import com.sollario.peltato.utilities.DownloadManager
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.peltato.viewmodel.SectionUiState
import com.sollario.peltato.viewmodel.ViewmodelUtil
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** How a section front's SectionCardScreen and CardsList draw cards by type and a scores or empty section (a section's cards from the home screen: MainActivityTest). */
// Native graphics: a sandbox of its own, so the compositions that other tests leave behind stay out of this one.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class SectionFrontCardsTest {
    companion object {
        private lateinit var server: StubServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StubServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    @get:Rule
    val compose = createEmptyComposeRule()
    private val controller by lazy { Robolectric.buildActivity(ComponentActivity::class.java).setup() }
    private val activity by lazy { controller.get() }

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    private val dataLayer = DataLayer(context, server.api(context, NetworkModule.provideCache(context)))
    private val viewModel: SectionFrontViewModel = run {
        runBlocking { dataLayer.fetchNavFeed().await() }
        sectionFrontViewModel(db, dataLayer)
    }

    @After
    fun cleanUp() {
        // the activity and its composition go, and the main looper runs their pending work before the next test
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        db.close()
    }

    private fun show(state: () -> SectionUiState?) = activity.setContent {
        CompositionLocalProvider(LocalSectionFrontViewModel provides viewModel) {
            SectionCardScreen(
                sectionFrontViewModel = viewModel, sectionUiState = state(), onPullToRefresh = {},
                cardPressed = { _, _, _ -> }, onGameClicked = { _, _ -> }, handledActionButtonLinkPressed = { _, _ -> }
            )
        }
    }

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    private fun card(type: String?, title: String) = Card(id = title, type = type, title = Title(text = title))

    @Test
    fun cardTypesScoresSectionsAndEmptySections() {
        val news = Section(id = "news", title = "News", type = "section")
        var state by mutableStateOf(SectionUiState(false, listOf(card("newsBox", "Box story"), card("madeUpType", "Unknown story"), card("articleTextOnly", "Text story")), news))
        show { state }
        // a type the app knows but the front does not draw shows its type name; a type the app does not know shows nothing
        waitForText("Text story")
        compose.onNodeWithText("newsBox").assertExists()
        compose.onNodeWithText("Unknown story").assertDoesNotExist()
        // a scores section shows the scores board (empty here), not its cards
        state = state.copy(section = news.copy(type = "scores"))
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Text story")).fetchSemanticsNodes().isEmpty() }
        // a loaded section without cards says so
        state = SectionUiState(false, emptyList(), news)
        waitForText("No articles for this section")
    }

    /** The big subhead card shows its lead in bold before its body in normal weight. */
    @Test
    fun theBigSubheadCardShowsItsLeadInBold() {
        activity.setContent { SubheadBigCard(title = "Wedding Venue", lead = "Five things: ", body = "her humour.") }
        waitForText("Five things: her humour.")
        val text = compose.onNodeWithText("Five things: her humour.").fetchSemanticsNode().config[SemanticsProperties.Text].first()
        assertEquals(listOf(FontWeight.Bold to "Five things: ", FontWeight.Normal to "her humour."),
            text.spanStyles.map { it.item.fontWeight to text.text.substring(it.start, it.end) })
    }
}

/** The section front's view model on [db] and [dataLayer], for the tests of the screens that read it. */
internal fun sectionFrontViewModel(db: AppDatabase, dataLayer: DataLayer, repository: PeltaToRepositoryImpl =
    PeltaToRepositoryImpl(DownloadManager(dataLayer, ArticleContentRepository(db.articleContentDao())), dataLayer)) = SectionFrontViewModel(
    ArticleContentRepository(db.articleContentDao()), dataLayer, BookmarkRepository(db.bookmarkDao()), RecentlyVisitedRepository(db.recentlyVisitedSectionDao()),
    ViewmodelUtil(), GetSectionCardsUseCase(repository), GetScoresSectionUseCase(repository),
    PrioritizeOrEnqueueSectionUseCase(repository), EnqueueSectionsUseCase(repository), GetSectionPageData(repository),
    SelectedTownsRepository(), ClearTvSectionDataUseCase(repository)
)
