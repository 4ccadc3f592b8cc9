/*
 * Defines a type-safe navigation destination for the article viewer and the call that opens it. A
 * caller builds an ArticleViewNavigation through navigateToArticleViewer, the navigation library
 * encodes it into the route, and articleViewerRoute rebuilds it with toRoute when the destination
 * is composed. The destination shows a Scaffold whose collapsing top bar and body share one
 * ArticleViewerViewModel. Optional bookmark card JSON is parsed here and, for article-like action
 * types, handed to that view model before ArticleViewer renders the card list from MainViewModel,
 * starting at the given index.
 */
package com.sollario.peltato.navigation.navobject

import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.enums.CardType
import kotlinx.serialization.Serializable
import android.util.Log
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.systemBars
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.google.gson.Gson
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.navigation.IndividualArticleNavType
import com.sollario.peltato.ui.composables.topbars.HeadlineArticleTopActionBar
import com.sollario.peltato.ui.screen.ArticleViewer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.viewmodel.ArticleViewerViewModel
import com.sollario.peltato.viewmodel.BookmarksViewModel
import com.sollario.peltato.viewmodel.LoginViewModel
import com.sollario.peltato.viewmodel.MainViewModel
import kotlin.reflect.typeOf

/**
 * Each property of this route object becomes a navigation argument, and it is serializable so the
 * navigation library can encode it. Only cardIndex and cardId are required; the rest default to an
 * ARTICLE card with no extra data. IndividualArticle is not a built-in argument type, so the
 * destination registers a custom NavType for it.
 */
@Serializable
data class ArticleViewNavigation(
    val cardIndex: Int,
    val cardId: String,
    val cardType: CardType = CardType.ARTICLE,
    val individualArticle: IndividualArticle? = null,
    val updatedArticleData: String? = null,
    val sectionId: String? = null,
    val bookmarkCardData: String? = null
)

/**
 * Builds the route object from the arguments and navigates to it. builder defaults to no options,
 * but it is not the last parameter, so it cannot be given as a trailing lambda and must be passed
 * by name or by position.
 */
fun NavHostController.navigateToArticleViewer(
        cardIndex: Int,
        cardId: String,
        cardType: CardType = CardType.ARTICLE,
        individualArticle: IndividualArticle? = null,
        updatedArticleData: String? = null,
        builder: NavOptionsBuilder.() -> Unit = {},
        sectionId: String? = null,
        bookmarkCardData: String? = null,
) {
    this.navigate(
            ArticleViewNavigation(
                    cardIndex = cardIndex,
                    cardId = cardId,
                    cardType = cardType,
                    individualArticle = individualArticle,
                    updatedArticleData = updatedArticleData,
                    sectionId = sectionId,
                    bookmarkCardData = bookmarkCardData,
            ),
            builder,
    )
}

/**
 * The main and login view models and the full-screen callback come from the caller when the graph
 * is built, so every entry of this destination uses those same objects. The article and bookmark
 * view models are created per back stack entry below.
 */
fun NavGraphBuilder.articleViewerRoute(
        navController: NavHostController,
        mainViewModel: MainViewModel,
        loginViewModel: LoginViewModel,
        navigateToFullScreen:
                (BrightcoveFullScreenPlayerNavigation) -> Unit,
) {
        // The typeMap tells the library to read and write the nullable IndividualArticle argument
        // through IndividualArticleNavType; without it that property could not be carried in the
        // route.
        composable<ArticleViewNavigation>(
                typeMap = mapOf(typeOf<IndividualArticle?>() to IndividualArticleNavType),
        ) { backStackEntry ->
                val navigation = backStackEntry.toRoute<ArticleViewNavigation>()
                // This is null when no back-press dispatcher owner is provided, and in that case
                // the top bar's navigation button does nothing.
                val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
                // Inside a navigation composable, hiltViewModel scopes both view models to this
                // back stack entry, so they live as long as the entry and are cleared when it is
                // popped.
                val viewModel: ArticleViewerViewModel = hiltViewModel()
                val bookmarksViewModel: BookmarksViewModel = hiltViewModel()
                // With this behavior the top bar hides as the content scrolls up and returns on
                // any downward scroll; the Scaffold's nestedScroll modifier feeds it the body's
                // scroll events.
                val topAppBarState = TopAppBarDefaults.enterAlwaysScrollBehavior()
                // The remembered lambdas in the top bar keep the same callback instances across
                // recompositions for as long as their keys, the view model and the dispatcher,
                // stay the same.
                Scaffold(
                        modifier =
                                Modifier.fillMaxSize().nestedScroll(
                                        topAppBarState.nestedScrollConnection
                                ),
                        topBar = {
                                HeadlineArticleTopActionBar(
                                        articleViewerViewModel = viewModel,
                                        isMeterBlockerVisible =
                                                viewModel.isMeteringBlockerVisible,
                                        scrollBehavior = topAppBarState,
                                        onSharePressed = remember(viewModel) {
                                                { viewModel.sharePressed() }
                                        },
                                        navigationPressed = remember(dispatcher) {
                                                { dispatcher?.onBackPressed() }
                                        },
                                        bookmarksViewModel = bookmarksViewModel,
                                )
                        },
                        content = { innerPadding ->
                                val startPadding =
                                        WindowInsets.systemBars
                                                .asPaddingValues()
                                                .calculateTopPadding()
                                Box(
                                        Modifier.padding(innerPadding)
                                                .background(ExtendedTheme.colors.backgroundColour),
                                ) {
                                        Column() {
                                                Log.d("Viwer", "nav: " + navigation.cardIndex)

                                                // Parses the optional bookmark card JSON with Gson.
                                                // A null string gives null, and malformed JSON is
                                                // logged and also gives null. The parsing sits in
                                                // the composition body, so it repeats on every
                                                // recomposition of this Column.
                                                val bookmarkCard =
                                                        navigation.bookmarkCardData?.let {
                                                                jsonString ->
                                                                Log.d("ArticleViewNavigation", "Processing bookmark card data: $jsonString")
                                                                try {
                                                                        val gson = Gson()
                                                                        val parsedCard = gson.fromJson(jsonString, Card::class.java)
                                                                        Log.d("ArticleViewNavigation", "Successfully parsed bookmark card: id=${parsedCard.id}, action.type=${parsedCard.action?.type}")
                                                                        parsedCard
                                                                } catch (e: Exception) {
                                                                        Log.e("ArticleViewer", "Failed to parse bookmark card", e)
                                                                        null
                                                                }
                                                        }

                                                // Only bookmark cards with an article-like action type are processed.
                                                val actionType = bookmarkCard?.action?.type
                                                // A null card or a null action makes actionType
                                                // null, which matches none of the four strings, so
                                                // the code only logs. Reaching the else branch means
                                                // actionType was one of them, which implies
                                                // bookmarkCard is non-null. For example, type
                                                // "video_article" reaches processBookmarkCard, while
                                                // "gallery" is only logged.
                                                if (actionType != "article" &&
                                                                actionType != "video_article" &&
                                                                actionType != "inlinePlayerVertical" &&
                                                                actionType != "inlinePlayerHorizontal"
                                                ) {
                                                        Log.d(
                                                                "ArticleViewNavigation",
                                                                "Bookmark card is null or not article type: $actionType",
                                                        )
                                                } else {
                                                        Log.d(
                                                                "ArticleViewNavigation",
                                                                "Processing bookmark card with article action type",
                                                        )
                                                        // LaunchedEffect is keyed on the parsed card, so
                                                        // processBookmarkCard runs once for a key and runs
                                                        // again only when a recomposition yields a card that
                                                        // compares unequal to the previous one.
                                                        bookmarkCard?.let { card ->
                                                                LaunchedEffect(card) {
                                                                        viewModel.processBookmarkCard(card)
                                                                }
                                                        }
                                                }

                                                // Passes the section cards held by MainViewModel
                                                // with cardIndex as the starting position, plus the
                                                // card id and card type from the route. The
                                                // full-screen callback is wrapped so a null
                                                // navigation target is dropped rather than
                                                // forwarded. getUpdatedTagArticle turns the optional
                                                // updatedArticleData string into the value passed as
                                                // updatedArticleLayout.
                                                ArticleViewer(
                                                        navController = navController,
                                                        articleViewerViewModel = viewModel,
                                                        startIndex = navigation.cardIndex,
                                                        cardList = mainViewModel.getArticleSectionCards(),
                                                        card_id = navigation.cardId,
                                                        cardType = navigation.cardType,
                                                        loginViewModel = loginViewModel,
                                                        individualArticle =
                                                                navigation.individualArticle,
                                                        navigateToFullScreen = { it?.let(navigateToFullScreen) },
                                                        updatedArticleLayout =
                                                                viewModel.getUpdatedTagArticle(
                                                                        navigation.updatedArticleData,
                                                                ),
                                                        sectionId = navigation.sectionId,
                                                )
                                        } // end column
                                }
                        },
                )
        }
}
