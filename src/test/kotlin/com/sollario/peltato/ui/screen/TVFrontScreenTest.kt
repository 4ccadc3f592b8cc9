package com.sollario.peltato.ui.screen

import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.navigation.compose.rememberNavController
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.compose.NavHost
import com.sollario.peltato.BrightCoveVideoHelper
import com.sollario.peltato.db.DownloadedVideosRepository
import com.sollario.peltato.domain.usecase.GetArticleContentDetailsUseCase
import com.sollario.peltato.hilt.LocalBrightCoveVideoHelper
import com.sollario.peltato.navigation.navobject.tvRoute
import com.sollario.peltato.navigation.navobject.tvSeriesRoute
import com.sollario.peltato.viewmodel.SeriesScreenViewModel
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.PeltaToRepositoryImpl
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.api.NetworkModule
import com.sollario.peltato.db.AppDatabase
import com.sollario.peltato.db.ArticleContentRepository
import com.sollario.peltato.domain.usecase.GetTvSectionCardsUseCase
import com.sollario.peltato.navigation.LocalNavController
import com.sollario.peltato.navigation.LocalSectionFrontViewModel
import com.sollario.peltato.navigation.navobject.TVNavigation
import com.sollario.peltato.utilities.DownloadManager
import com.sollario.peltato.viewmodel.TvScreenViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The TV front: the nav feed's TV tab names its feed, whose cards the screen shows; its series cards open their series. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TVFrontScreenTest {
    companion object {
        private lateinit var server: StubServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StubServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    /** The app's start (the series player wants its Hilt application) binds the audio player's session service, which
     *  Robolectric answers with no component: that fails first, before the screen. */
    @get:Rule(order = 0)
    val appStart = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() = repeat(3) { runCatching { shadowOf(Looper.getMainLooper()).idle() } }.also { base.evaluate() }
        }
    }

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()
    private val controller by lazy { Robolectric.buildActivity(ComponentActivity::class.java).setup() }

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    private val dataLayer = DataLayer(context, server.api(context, NetworkModule.provideCache(context)))
    private val repository = PeltaToRepositoryImpl(DownloadManager(dataLayer, ArticleContentRepository(db.articleContentDao())), dataLayer)
    private val viewModel = sectionFrontViewModel(db, dataLayer, repository)

    @After
    fun cleanUp() {
        controller.pause().stop().destroy()
        // the screen's pause observer writes compose state: its apply notice is posted on the main looper, which the
        // sandbox's reset would drop, leaving Compose's UI dispatcher "scheduled" and later compose tests never idle
        shadowOf(Looper.getMainLooper()).idle()
        db.close()
    }

    @Test
    fun theTvTabsFeedShowsItsCards() {
        runBlocking { dataLayer.fetchNavFeed().await() }
        controller.get().setContent {
            CompositionLocalProvider(LocalSectionFrontViewModel provides viewModel) {
                TVFrontScreen(PaddingValues(), TVNavigation("", "view"), rememberNavController(), { _, _, _, _ -> }, {},
                    TvScreenViewModel(GetTvSectionCardsUseCase(repository)))
            }
        }
        // stubs/server: the TV tab's feed holds a card for each video article
        compose.waitUntil(30_000) { compose.onAllNodes(hasText("Harbor Bay ferry returns for the season")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Millbrook high school takes the title").assertExists()
    }

    /** The TV series job: a series card of the TV front's carousel opens, through the program's TV and series routes,
     *  the series screen with that series' episodes. */
    @Test
    fun aSeriesCardOpensItsSeriesScreen() {
        runBlocking { dataLayer.fetchNavFeed().await() }
        // the routes' screens take their view models (hiltViewModel) from this owner
        val owner = object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() }
        val models = ViewModelProvider(owner, viewModelFactory {
            initializer { TvScreenViewModel(GetTvSectionCardsUseCase(repository)) }
            initializer { SeriesScreenViewModel(GetTvSectionCardsUseCase(repository), GetArticleContentDetailsUseCase(repository)) }
        })
        models[TvScreenViewModel::class.java]
        models[SeriesScreenViewModel::class.java]
        controller.get().setContent {
            CompositionLocalProvider(LocalSectionFrontViewModel provides viewModel,
                LocalBrightCoveVideoHelper provides BrightCoveVideoHelper(context, DownloadedVideosRepository(db.downloadedVideosDao()))) {
                val nav = rememberNavController()
                CompositionLocalProvider(LocalNavController provides nav) { // as MainNavHost provides its own
                    NavHost(nav, TVNavigation("", "view")) {
                        tvRoute(nav, nav, owner, PaddingValues(), {})
                        tvSeriesRoute(nav, viewModel, owner, PaddingValues(), {})
                    }
                }
            }
        }
        compose.waitUntil(30_000) { compose.onAllNodes(hasText("Millbrook high school takes the title")).fetchSemanticsNodes().isNotEmpty() }
        // the front's carousel (stubs/server: the series that the video articles name) draws its series cards in a row
        compose.onNode(hasClickAction() and hasParent(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))).performClick()
        // the series screen: its name over its episodes (v1 and v3 name the series, v2 does not)
        compose.waitUntil(30_000) { compose.onAllNodes(hasText("Around the Harbor")).fetchSemanticsNodes().isNotEmpty() }
        compose.waitUntil(30_000) { compose.onAllNodes(hasText("Millbrook high school takes the title")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("North Point lighthouse restoration, up close").assertExists()
        owner.viewModelStore.clear()
    }
}
