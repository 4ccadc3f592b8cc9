/*
 * Shows the user's bookmarked articles and routes taps on them to the matching viewer. The list
 * comes from the state of BookmarksViewModel. On first composition, one effect asks
 * SectionFrontViewModel to get bookmarks and record the screen view, and a second effect listens
 * for share events for the whole time the screen is shown. Each tap is routed by the card's action
 * type: the article viewer receives the serialized card, the global web view receives the action
 * content, or the cardPressed callback fires after MainViewModel is given the card. The bookmark
 * icon removes the entry, and an empty list shows placeholder text instead.
 */
package com.sollario.peltato.ui.screen

import android.util.Log
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.google.gson.Gson
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.navigation.navobject.navigateToArticleViewer
import com.sollario.peltato.navigation.navobject.navigateToGlobalWebView
import com.sollario.peltato.ui.composables.cards.ArticleRightMediaCard
import com.sollario.peltato.ui.composables.components.HeadLine
import com.sollario.peltato.ui.composables.topbars.SettingsTopActionBar
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.utils.LocalMainViewModel
import com.sollario.peltato.ui.workSansFamily
import com.sollario.peltato.viewmodel.BookmarksViewModel
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.peltato.viewmodel.ViewmodelUtil

/**
 * A bookmark screen that shows the users bookmarks they have saves
 **/
@Composable
fun BookmarksScreen(navController: NavController, values: PaddingValues = PaddingValues(0.dp),
                    sectionFrontViewModel: SectionFrontViewModel, viewModel: BookmarksViewModel = hiltViewModel(),
                    cardPressed: (articlePosition: Int, eTag: String, cardType: CardType, contentOverride: String?, openWebView: Boolean) -> Unit,
                    openPlayer: (BrightcoveFullScreenPlayerNavigation) -> Unit) {
    // The context is read here, during composition, because the share call below runs inside a
    // coroutine, where LocalContext cannot be read.
    val context = LocalContext.current
    // Only the "videoArticle" and "view" tap branch uses this view model, to hand over the single
    // tapped card.
    val mainViewModel = LocalMainViewModel.current
    // This is null when no dispatcher owner is in the composition, and then the top bar's back
    // arrow does nothing.
    val backDispatcher =
        LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // We collect the bookmarked articles
    val bookmarkedArticles by viewModel.bookmarkedArticles.collectAsState()

    /**
     * Here we load the bookmarks and track the screen when first opening this screen
     **/
    LaunchedEffect(key1 = true) {
        // The key is the constant true, so this block runs once when the screen enters composition
        // and not on recomposition. The tracking call below runs only after this call returns.
        sectionFrontViewModel.getBookmarks()
        // Tracking is recorded once per entry into the screen, in the same coroutine as the load
        // above.
        sectionFrontViewModel.trackSavedBookmarkScreen()
    }

    /**
     * We return the share event to this screen and pass over to the share for the action to execute
     **/
    LaunchedEffect(Unit) {
        // The collect call suspends for as long as the screen stays composed, which is why it has
        // its own effect instead of blocking the one above. Each emitted item opens the share
        // sheet with its url and omniture values, passing an empty string and null for the other
        // two arguments.
        sectionFrontViewModel.viewmodelUtil.shareData.collect { data ->
            ViewmodelUtil.openShare(context, data.url, "", null, data.omniture)
        }
    }

    //We set the top bar for this screen to show a title on the top bar
    Scaffold(topBar = {
        SettingsTopActionBar(
            title = "Saved",
            isLogoutVisible = false,
            backPressed = {
                backDispatcher?.onBackPressed()
            },
            onLogoutClicked = { },
            containerColor = ExtendedTheme.colors.containerColor,
            scrolledContainerColor = ExtendedTheme.colors.containerColor,
            navigationIconContentColor = ExtendedTheme.colors.iconsColour,
            titleContentColor = ExtendedTheme.colors.titleColour,
            actionIconContentColor = ExtendedTheme.colors.iconsColour
        )
    }) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = ExtendedTheme.colors.screenBackgroundColor)
        ) {

            //Check if we have any articles to show on the screen
            if (bookmarkedArticles.isNotEmpty()) {
                //Provide the list of articles in a list format and apply the padding from the scaffold
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                ) {
                    // The position is used only in the log line. Every navigation below passes
                    // index 0 because each one carries just this card.
                    itemsIndexed(bookmarkedArticles) { position, item ->
                        Log.d("BookmarksScreen", "Rendering card at index $position: ${item.card}")
                        // The whole card is the tap target, and a card whose action is null
                        // ignores taps.
                        Box(modifier = Modifier
                            .clickable {
                                // Taps are routed as follows: inline player types and
                                // "article"/"video_article" go to the article viewer,
                                // "url"/"videoWeblink"/"weblink" open action.content in the web
                                // view, "videoArticle"/"view" go through cardPressed, and any
                                // other type is ignored.
                                item.card.action?.let { action ->
                                    when (action.type) {
                                        "inlinePlayerHorizontal", "inlinePlayerVertical" -> {
                                            // The card itself is serialized to JSON and passed as
                                            // bookmarkCardData, so the viewer receives the card's
                                            // data with the route. When the card has no id, cardId
                                            // becomes an empty string.
                                            val gsonVal = Gson()
                                            // This serializes the original item.card, not the
                                            // display copy made further down, so the card keeps
                                            // its own type.
                                            val gsonStr = gsonVal.toJson(item.card)
                                            (navController as NavHostController).navigateToArticleViewer(
                                                cardIndex = 0,
                                                cardId = item.card.id ?: "",
                                                cardType = CardType.ARTICLE,
                                                bookmarkCardData = gsonStr
                                            )
                                        }
                                        "url", "videoWeblink", "weblink" -> {
                                            //Open global webview
                                            (navController as NavHostController).navigateToGlobalWebView(url = action.content)
                                        }

                                        "videoArticle", "article", "view", "video_article" -> {
                                            // Within this branch, only "videoArticle" and "view"
                                            // take this path. For example, action.type "view" sets
                                            // the section cards and calls cardPressed, while
                                            // "article" falls through to the else and the article
                                            // viewer.
                                            if (action.type != "article" && action.type != "video_article") {
                                                // The section cards are replaced with a one-card
                                                // list, which matches the index 0 passed to
                                                // cardPressed on the next line.
                                                mainViewModel.setArticleSectionCards(listOf(item.card))
                                                // The arguments are position 0, the card id or an
                                                // empty string, type ARTICLE, no content override,
                                                // and openWebView set to true.
                                                cardPressed(
                                                    0,
                                                    item.card.id ?: "",
                                                    CardType.ARTICLE,
                                                    null,
                                                    true
                                                )
                                            } else {
                                                // This is the same JSON handoff as the inline player
                                                // branch, used for plain "article" and
                                                // "video_article" actions.
                                                val gsonVal = Gson()
                                                val gsonStr = gsonVal.toJson(item.card)
                                                (navController as NavHostController).navigateToArticleViewer(
                                                    cardIndex = 0,
                                                    cardId = item.card.id ?: "",
                                                    cardType = CardType.ARTICLE,
                                                    bookmarkCardData = gsonStr
                                                )
                                            }
                                        }

                                        else -> {
                                            //Do nothing
                                        }
                                    }
                                }
                            }) {
                            //Show individual article items and override the card type to appear as a right media card
                            val card = item.card.copy(type = CardType.ARTICLE_RIGHT_MEDIA.value)
                            // Removing a bookmark passes item.bookmark, not the card, to
                            // BookmarksViewModel. An image tap opens the full screen player only
                            // when the eTag is not empty, and alwaysShowActions keeps the bookmark
                            // control visible on every row.
                            ArticleRightMediaCard(
                                card = card,
                                onBookmarkClick = {
                                    viewModel.removeBookmark(bookmark = item.bookmark)
                                },
                                onImageClick = { eTag ->
                                    if (eTag.isNotEmpty()) openPlayer(
                                        BrightcoveFullScreenPlayerNavigation.fromETag(
                                            eTag
                                        )
                                    )
                                },
                                alwaysShowActions = true

                            )
                        }
                    }
                }
            } else {
                //We only have no articles to show the user at this point in time, so we prompt them so accordingly in this screen
                Box(
                    Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // This text appears whenever the collected list is empty. There is no separate
                    // loading state, so the same text shows until the list holds items.
                    HeadLine(
                        text = "Nothing to show here",
                        fontSize = 20.sp,
                        fontFamily = workSansFamily,
                        modifier = Modifier.padding(start = 12.dp, bottom = 8.dp),

                        )
                }
            }
        }
    }
}
