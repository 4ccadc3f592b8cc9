package com.sollario.peltato.ui.screen

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.webkit.WebView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.navigation.NavigationManager
import com.sollario.peltato.navigation.navobject.globalWebViewRoute
import com.sollario.peltato.navigation.navobject.imageGalleryRoute
import com.sollario.peltato.newsdayv6.models.ImageModel
import com.sollario.peltato.newsdayv6.models.ReaderArticleModel
import com.sollario.peltato.reader.ui.data.ReaderDataHolder
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.navigation.compose.rememberNavController
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.BrightCoveVideoHelper
import com.sollario.peltato.components.reader.manager.PeltatoReaderManager
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.PeltaToRepositoryImpl
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.api.NetworkModule
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.db.AppDatabase
import com.sollario.peltato.db.ArticleContentRepository
import com.sollario.peltato.db.DownloadedVideosRepository
import com.sollario.peltato.domain.usecase.GetArticleLayoutUseCase
import com.sollario.peltato.domain.usecase.GetSectionAdUnit
import com.sollario.peltato.domain.usecase.InitCardLoadingUseCase
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.utils.LocalMainViewModel
import com.sollario.peltato.utilities.DownloadManager
import com.sollario.peltato.viewmodel.ArticleViewerViewModel
import com.sollario.peltato.viewmodel.LoginViewModel
import com.sollario.peltato.viewmodel.MainViewModel
import com.sollario.peltato.viewmodel.ViewmodelUtil
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Reading an article from a section's cards: the meter's blocker, the text size; a reader-edition article and its
 *  photo gallery; a link in the in-app browser (a tapped card's article, from the home screen: MainActivityTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // PeltatoApplication sets process-wide singletons once per sandbox; this test starts only what it needs
class ArticleViewerTest {
    companion object {
        private lateinit var server: StubServerProcess
        private const val STORIES = "test-edition-stories"

        @BeforeClass @JvmStatic
        fun startServer() { server = StubServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    @get:Rule
    val compose = createEmptyComposeRule()
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val activity = controller.get()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val dataLayer = DataLayer(app, server.api(app, NetworkModule.provideCache(app)))
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
    private val articles = ArticleContentRepository(db.articleContentDao())
    private val repository = PeltaToRepositoryImpl(DownloadManager(dataLayer, articles), dataLayer)

    private fun viewModel(): ArticleViewerViewModel {
        if (ReaderManagerInstance.getInstance() == null) PeltatoReaderManager(app) // as MyApplication makes it at start
        return ArticleViewerViewModel(dataLayer, GetArticleLayoutUseCase(repository), ViewmodelUtil(), articles, GetSectionAdUnit(repository))
    }

    @After
    fun cleanUp() {
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        // the in-memory database stays open: a view model's write still under way would fail on a closed one later
        listOf(STORIES, ReaderDataHolder.lastViewEditionKey).forEach { ReaderDataHolder.getInstance().removeData(it) } // a reader page view saves its edition
    }

    /** Opens the news section's card [cardId] as a card tap does, and waits until [text] shows. */
    private fun open(cardId: String, text: String): ArticleViewerViewModel {
        val cards = runBlocking {
            dataLayer.fetchNavFeed().await()
            repository.getSectionCards(dataLayer.navFeed!!.sections!!.first { it.id == "news" }).getOrThrow()
        }
        val viewModel = viewModel()
        val login = LoginViewModel(BrightCoveVideoHelper(app, DownloadedVideosRepository(db.downloadedVideosDao())), dataLayer)
        val main = MainViewModel(InitCardLoadingUseCase(repository), dataLayer)
        activity.setContent {
            CompositionLocalProvider(LocalMainViewModel provides main) {
                ExtendedTheme {
                    ArticleViewer(rememberNavController(), viewModel, 0, cards, cardId, CardType.ARTICLE, login, navigateToFullScreen = {})
                }
            }
        }
        waitFor { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        return viewModel
    }

    /** The loading spinners animate without end, so the clock is stepped by hand. */
    private fun waitFor(condition: () -> Boolean) {
        compose.mainClock.autoAdvance = false
        repeat(300) {
            if (condition()) return
            compose.mainClock.advanceTimeBy(50)
            Thread.sleep(20)
        }
        fail("timed out")
    }

    @Test
    fun afterTheFreeArticlesTheBlockerReplacesTheArticle() {
        UserProfile.mFreeCreditRepository = arrayListOf("s1", "s2", "b2")
        UserProfile.mFreeCreditCnt = 3
        try {
            val viewModel = open("n3", "You have read all your free articles")
            assertTrue(viewModel.isMeteringBlockerVisible)
            compose.onNodeWithText("Subscribe to keep reading").assertExists() // the nav feed's paywall header
            assertTrue(compose.onAllNodesWithText("Ferry schedule changes for the holidays").fetchSemanticsNodes().isEmpty())
        } finally {
            UserProfile.mFreeCreditRepository = arrayListOf()
            UserProfile.mFreeCreditCnt = 0
        }
    }

    @Test
    fun theChosenTextSizeIsSavedAndTheNextReaderArticleStartsAtIt() {
        val viewModel = viewModel()
        viewModel.invokeTextSizeDialog(activity)
        val slider = ShadowDialog.getLatestDialog().findViewById<SeekBar>(com.sollario.peltato.R.id.sliderTextSize)
        val listener = shadowOf(slider).onSeekBarChangeListener
        listener.onProgressChanged(slider, 3, true)
        listener.onStopTrackingTouch(slider)
        assertEquals(3, viewModel.sliderPosition)
        assertEquals(3, ReaderPreferences.getUserPrefs().getInt("reader_font_size", 0))
        assertEquals(3, viewModel().apply { processReaderArticleStubs("none") }.sliderPosition)
        ShadowDialog.getLatestDialog().dismiss()
    }

    private fun webView(): WebView? = activity.window.decorView.let { root ->
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(root)
    }

    /** Three stories of a paper as the reader's media loader keeps them; the first with two photos. */
    private fun readerStories(): String = STORIES.also { key ->
        ReaderDataHolder.getInstance().saveData(key, ArrayList((1..3).map { page ->
            ReaderArticleModel().apply {
                headline = "Story on page $page"; content = "The text of the story on page $page."; this.page = page
                if (page == 1) imageList = ArrayList(listOf("Harbor at dawn", "Ferry at dusk").mapIndexed { i, caption ->
                    ImageModel().apply { image_path = "http://127.0.0.1:${server.port}/photo$i.jpg"; this.caption = caption }
                }).also { image = it[0] }
            }
        }))
    }

    @Test
    fun aReaderArticleOpensAtItsPlaceAndNextShowsTheFollowingStory() {
        val key = readerStories()
        val model = viewModel()
        activity.setContent { ExtendedTheme { ReaderArticleViewer(rememberNavController(), model, 1, key) {} } }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Article 2 of 3").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Story on page 2").assertExists()
        compose.waitUntil(10_000) { webView()?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }?.contains("The text of the story on page 2.") == true }

        compose.onNodeWithText("Next").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Article 3 of 3").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aReaderArticlesPhotoOpensTheGalleryOfItsPhotos() {
        val key = readerStories()
        val model = viewModel()
        lateinit var nav: NavHostController
        activity.setContent {
            nav = rememberNavController()
            ExtendedTheme { NavHost(nav, "reader") { composable("reader") { ReaderArticleViewer(nav, model, 0, key) {} }; imageGalleryRoute() } }
        }
        compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasContentDescription("") and hasClickAction())[0].performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("1/2").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Harbor at dawn").assertExists()
    }

    @Test
    fun aLinkActionOpensItsPageInTheInAppBrowser() {
        lateinit var nav: NavHostController
        activity.setContent {
            nav = rememberNavController()
            ExtendedTheme { NavHost(nav, "front") { composable("front") {}; globalWebViewRoute() } }
        }
        val page = "http://127.0.0.1:${server.port}/games"
        compose.waitForIdle()
        NavigationManager.navigate(Action(page, null, "url"), nav, nav, null)
        compose.waitUntil(10_000) { webView()?.let { shadowOf(it).lastLoadedUrl } != null }
        val loaded = shadowOf(webView()).lastLoadedUrl
        assertTrue(loaded, loaded.startsWith("$page?otConsentString=") && loaded.endsWith("&platform=android"))
    }
}
