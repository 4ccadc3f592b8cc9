package com.sollario.peltato.ui.screen

import android.app.Application
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.PeltaToRepositoryImpl
import com.sollario.peltato.datalayer.SelectedTownsRepository
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.api.NetworkModule
import com.sollario.peltato.datalayer.waitForMainLooper
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.db.AppDatabase
import com.sollario.peltato.db.ArticleContentRepository
import com.sollario.peltato.db.BookmarkRepository
import com.sollario.peltato.db.RecentlyVisitedRepository
import com.sollario.peltato.domain.usecase.ClearTvSectionDataUseCase
import com.sollario.peltato.domain.usecase.EnqueueSectionsUseCase
import com.sollario.peltato.domain.usecase.GetScoresSectionUseCase
import com.sollario.peltato.domain.usecase.GetSectionCardsUseCase
import com.sollario.peltato.domain.usecase.GetSectionPageData
import com.sollario.peltato.domain.usecase.InitCardLoadingUseCase
import com.sollario.peltato.domain.usecase.PrioritizeOrEnqueueSectionUseCase
import com.sollario.peltato.navigation.IndividualArticleNavType
import com.sollario.peltato.navigation.LocalSectionFrontViewModel
import com.sollario.peltato.navigation.navobject.ArticleViewNavigation
import com.sollario.peltato.navigation.navobject.navigateToArticleViewer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.utils.LocalMainViewModel
import com.sollario.peltato.utilities.DownloadManager
import com.sollario.peltato.viewmodel.BookmarksViewModel
import com.sollario.peltato.viewmodel.MainViewModel
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.peltato.viewmodel.ViewmodelUtil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.reflect.typeOf

/** The saved list screen: a saved card of the stub server is listed, and a tap opens it in the article viewer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookmarksScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val server = StubServerProcess()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()

    @After
    fun cleanUp() { controller.pause().stop().destroy(); shadowOf(Looper.getMainLooper()).idle(); db.close(); server.stop() }

    @Test
    fun aSavedArticleIsListedAndATapOpensItInTheArticleViewer() {
        val dataLayer = DataLayer(context, server.api(context, NetworkModule.provideCache(context)))
        val articles = ArticleContentRepository(db.articleContentDao())
        val repository = PeltaToRepositoryImpl(DownloadManager(dataLayer, articles), dataLayer)
        val bookmarks = BookmarkRepository(db.bookmarkDao())
        val card = runBlocking {
            dataLayer.fetchNavFeed().await()
            repository.getSectionCards(dataLayer.navFeed!!.sections!!.first { it.id == "news" }).getOrThrow()
        }.first { it.id == "n1" }
        BookmarksViewModel(bookmarks, articles, dataLayer).bookmarkItem(card)
        waitForMainLooper { runBlocking { bookmarks.getAllBookmarks() }.isNotEmpty() }
        val saved = BookmarksViewModel(bookmarks, articles, dataLayer) // the saved list as it opens
        val front = SectionFrontViewModel(
            articles, dataLayer, bookmarks, RecentlyVisitedRepository(db.recentlyVisitedSectionDao()),
            ViewmodelUtil(), GetSectionCardsUseCase(repository), GetScoresSectionUseCase(repository),
            PrioritizeOrEnqueueSectionUseCase(repository), EnqueueSectionsUseCase(repository), GetSectionPageData(repository),
            SelectedTownsRepository(), ClearTvSectionDataUseCase(repository)
        )
        val main = MainViewModel(InitCardLoadingUseCase(repository), dataLayer)
        lateinit var nav: NavHostController
        controller.get().setContent {
            nav = rememberNavController()
            CompositionLocalProvider(LocalMainViewModel provides main, LocalSectionFrontViewModel provides front) {
                ExtendedTheme {
                    NavHost(nav, "saved") {
                        composable("saved") { BookmarksScreen(nav, sectionFrontViewModel = front, viewModel = saved, cardPressed = { index, id, type, _, _ -> nav.navigateToArticleViewer(index, id, type) }, openPlayer = {}) } // as MainNavHost opens it
                        composable<ArticleViewNavigation>(typeMap = mapOf(typeOf<IndividualArticle?>() to IndividualArticleNavType)) {
                            Text("Article viewer: " + it.toRoute<ArticleViewNavigation>().cardId)
                        }
                    }
                }
            }
        }
        val headline = "Village board approves new library budget"
        compose.waitUntil(10_000) { compose.onAllNodesWithText(headline).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(headline).performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Article viewer: n1").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(listOf("n1"), main.getArticleSectionCards()?.map { it.id }) // the viewer's pages: the saved card
    }
}
