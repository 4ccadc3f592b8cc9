/*
 * Turns ActionEvent values collected from a flow into navigation for the article viewer. The event
 * name picks the branch. The login and paywall branches call navController with a view type taken
 * from the params or a default. The full-screen video branch builds a
 * BrightcoveFullScreenPlayerNavigation and passes it to navigateToFullScreen. sectionId goes into
 * every full-screen navigation object.
 */
package com.sollario.peltato.ui.screen

import androidx.navigation.NavHostController
import com.google.gson.Gson
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.article.ArticleViewerVideoData
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.navigation.navobject.navigateToLoginView
import com.sollario.peltato.navigation.navobject.navigateToPaywallScreen
import com.sollario.peltato.tracking.OmnitureModel
import kotlinx.coroutines.flow.FlowCollector

internal class ArticleViewerActionEventCollector(
    private val sectionId: String,
    private val navigateToFullScreen: (BrightcoveFullScreenPlayerNavigation) -> Unit,
    private val navController: NavHostController
) : FlowCollector<ActionEvent> {

    /**
     * Event names that match no branch fall through the when and do nothing.
     */
    override suspend fun emit(actionEvent: ActionEvent) {
        when (actionEvent.event) {
            "Login" -> {
                val loginViewType = if (actionEvent.params.containsKey("LoginViewType")) {
                    // A key that is present with a null value gives the text "null" from toString,
                    // not the "Login" default.
                    actionEvent.params["LoginViewType"].toString()
                } else "Login"
                navController.navigateToLoginView(loginViewType)
            }
            "articleVideoPlayerFullScreen" -> {
                if (actionEvent.params.containsKey("action")) {
                    // This cast is unchecked, so an "action" value of another type throws
                    // ClassCastException. The params below use safe casts and become null when
                    // they are missing or of another type.
                    val action = actionEvent.params["action"] as Action
                    val videoData = actionEvent.params["videoData"] as? ArticleViewerVideoData
                    val omnitureModel = actionEvent.params["omnitureModel"] as? OmnitureModel
                    val articleLayout = actionEvent.params["articleLayout"] as? ArticleLayout
                    val card = (actionEvent.params["videoCardData"] as? Card)
                    val feedUrl =  actionEvent.params["FEED_URL"] as? String
                    val account = action.content
                    // A null or empty action.content ends handling before any navigation object is
                    // built, even when a card, layout or feed URL is present.
                    if (account.isNullOrEmpty()) return

                    // Sources are tried in a fixed order: card, then the article layout serialized
                    // to JSON, then the feed URL, then the video fallback. For example, an event
                    // with both a card and a feed URL navigates from the card.
                    val navObject = when {
                        card != null -> {
                            BrightcoveFullScreenPlayerNavigation.fromCard(
                                card = card,
                                sectionId = sectionId
                            )
                        }
                        articleLayout != null -> {
                            BrightcoveFullScreenPlayerNavigation.fromArticleLayout(
                                articleLayout = Gson().toJson(articleLayout),
                                sectionId = sectionId
                            )
                        }
                        feedUrl != null -> {
                            BrightcoveFullScreenPlayerNavigation.fromFeedUrl(
                                feedUrl = feedUrl,
                                sectionId = sectionId
                            )
                        }
                        else -> {
                            // The fallback uses action.content as the eTag. Missing videoData
                            // gives an empty id and title, and Gson serializes omnitureModel even
                            // when it is null.
                            BrightcoveFullScreenPlayerNavigation.fromVideoId(
                                eTag = account,
                                videoId = videoData?.videoId ?: "",
                                videoTitle = videoData?.videoTitle ?: "",
                                omnitureModel = Gson().toJson(omnitureModel),
                                sectionId = sectionId
                            )
                        }
                    }
                    navigateToFullScreen.invoke(navObject)
                }
            }
            "paywallBlockerScreen" -> {
                // The paywall branch reads the same "LoginViewType" key and defaults to
                // "PaywallBlockerScreen".
                val paywallType = if (actionEvent.params.containsKey("LoginViewType")) {
                    actionEvent.params["LoginViewType"].toString()
                } else "PaywallBlockerScreen"
                navController.navigateToPaywallScreen(paywallType)
            }
        }
    }
}
