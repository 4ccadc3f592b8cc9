/*
 * Turns each ActionEvent collected from a flow into one UI effect, chosen by the event's name
 * string: a route on the main nav controller, a full-screen video callback, a device-browser URL,
 * a popup flag or the privacy manager. Each branch pulls its inputs out of the event's params map
 * by fixed keys and casts them to the types that branch expects. Unknown names fall through to
 * NavigationManager, but only for "view" and "url" action types. State shared with the host is the
 * account-popup MutableState it writes and the view model's navFeed it reads. Events are handled
 * one at a time in emit, and each is independent of the previous one.
 */
package com.sollario.peltato.ui.screen

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.google.gson.Gson
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.consent.OneTrustInstance
import com.sollario.peltato.datalayer.model.ArticleContentDetails
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.enums.PageType
import com.sollario.peltato.iap.IAPInstance
import com.sollario.peltato.navigation.NavigationManager
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.navigation.navobject.SwipeUpFullScreenNavigation
import com.sollario.peltato.navigation.navobject.navigateToArticleViewer
import com.sollario.peltato.navigation.navobject.navigateToEatInDestination
import com.sollario.peltato.navigation.navobject.navigateToGlobalWebView
import com.sollario.peltato.navigation.navobject.navigateToImageGallery
import com.sollario.peltato.navigation.navobject.navigateToLoginView
import com.sollario.peltato.navigation.navobject.navigateToPaywallScreen
import com.sollario.peltato.navigation.navobject.navigateToReaderArticleViewer
import com.sollario.peltato.utilities.Consts
import com.sollario.peltato.utilities.openUrlInDeviceBrowser
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * This class is a FlowCollector that collects ActionEvents and navigates to different screens
 * based on the event type. It also handles video playback and article viewing.
 *
 * @param mainNavController NavHostController for the main navigation.
 * @param navigateToFullScreen Function to navigate to full screen Brightcove player.
 * @param activity The current activity.
 * @param navigatedToFullScreenSwipeUp Function to navigate to full screen with swipe up effect.
 * @param sectionFrontViewModel ViewModel for the current section front.
 * @param sectionFrontNavigation NavHostController for the current section front navigation.
 * @param context The current context.
 * @param openAccountActionPopup State to control the visibility of the account action popup.
 */

internal class ActionEventCollector(
    private val mainNavController: NavHostController,
    private val navigateToFullScreen: (BrightcoveFullScreenPlayerNavigation) -> Unit,
    private val activity: Activity?,
    private val navigatedToFullScreenSwipeUp: (SwipeUpFullScreenNavigation) -> Unit,
    private val sectionFrontViewModel: SectionFrontViewModel,
    private val sectionFrontNavigation: NavHostController,
    private val context: Context,
    private val openAccountActionPopup: MutableState<Boolean>
) : FlowCollector<ActionEvent> {
    /**
     * Override the emit method from FlowCollector.
     * This method handles different types of action events.
     *
     * @param action The ActionEvent to handle.
     */
    override suspend fun emit(action: ActionEvent) {
        // Matching is on exact, case-sensitive strings, so "Login" and "login" are different
        // events, and an unmatched name reaches the else branch.
        when (action.event) {
            "nativeArticleView" -> {
                // These hard casts require every key to be present with exactly this type; a
                // missing key or a different type throws here before any navigation happens.
                val cardIndex = action.params["cardIndex"] as Int
                val cardId = action.params["cardId"] as String
                val cardType = action.params["cardType"] as CardType
                val sectionId = action.params["sectionId"] as String
                // Only the article is optional: the safe cast gives null when it is absent or of
                // another type, and the viewer receives that null.
                val articleContent =
                    (action.params["individualArticle"] as? IndividualArticle)

                mainNavController.navigateToArticleViewer(
                    cardIndex = cardIndex,
                    cardId = cardId,
                    cardType = cardType,
                    individualArticle = articleContent,
                    sectionId = sectionId
                )
            }

            "eatInDestinations" -> {
                // Whatever object sits under the key is passed on as its string form; a missing
                // key becomes the text "null".
                val eatInObjectJson: String = action.params["eat-in-destination"].toString()

                mainNavController.navigateToEatInDestination(
                    destinations = eatInObjectJson)

            }

            "videoPlayerSwipeUpFrontScreen" -> {
                // Without an "action" entry the event is ignored; with one, it must be an Action
                // or the cast throws.
                if (action.params.containsKey("action")) {
                    val event = action.params["action"] as Action
                    // The page type falls back to TV_FRONT when "from" is missing or is not a
                    // PageType.
                    val pageType = action.params["from"] as? PageType ?: PageType.TV_FRONT
                    val playableContent: String? = event.content
                    // Null or empty content means nothing is played and no callback runs.
                    if (!playableContent.isNullOrEmpty()) {
                        val sectionId = action.params["sectionId"] as? String
                        val videoObjDet = SwipeUpFullScreenNavigation(
                            playableContent,
                            pageType,
                            sectionId = sectionId,
                        )
                        navigatedToFullScreenSwipeUp(videoObjDet)
                    }
                }
            }

            "videoPlayerFullScreen" -> {
                // Mirrors the swipe-up branch, but here the player info is built from the card
                // rather than from the action's content.
                if (action.params.containsKey("action")) {
                    val event = action.params["action"] as Action
                    val card = action.params["videoCardData"] as? Card
                    val playableContent = event.content
                    // Both conditions must hold: content on the action and a Card under
                    // "videoCardData"; either missing drops the event.
                    if (!playableContent.isNullOrEmpty() && card != null) {
                        val sectionId = action.params["sectionId"] as? String
                        // The action's content is only checked, not passed; the player is built
                        // from the card plus the optional section id.
                        val videoObjDet = BrightcoveFullScreenPlayerNavigation.fromCard(
                            card,
                            sectionId = sectionId
                        )
                        navigateToFullScreen(videoObjDet)
                    }
                }
            }

            "account" -> {
                // When "account" event is triggered, check user login status and navigate accordingly
                val account = sectionFrontViewModel.navFeed?.account
                // With no navFeed or no account block, the event does nothing.
                if (account != null) {
                    if (UserProfile.isLoggedIn()) {
                        // Logged-in store subscribers get the in-app popup by flipping the shared
                        // state flag, while other logged-in users are sent to the logged-in URL.
                        if (IAPInstance.getInstance().isUserSubscribedThroughStore(context)) {
                            openAccountActionPopup.value = true
                        } else {
                            // A null or empty URL skips opening the browser, so nothing visible
                            // happens.
                            account.loggedInUrl.takeIf { !it.isNullOrEmpty() }?.also {
                                openUrlInDeviceBrowser(context, it)
                            }
                        }
                    } else {
                        // Logged-out users go to the logged-out URL under the same null-or-empty
                        // rule.
                        account.loggedOutUrl.takeIf { !it.isNullOrEmpty() }?.also {
                            openUrlInDeviceBrowser(context, it)
                        }
                    }
                }
            }

            "readerArticle" -> {
                // True only when "stuborigin" is present and equal to Consts.StubOrigin.Reader.
                val shouldBreakingNewsOpenFirst =
                    action.params.containsKey("stuborigin") && action.params["stuborigin"] == Consts.StubOrigin.Reader
                // The position may arrive in any type whose string form is an integer: 3 or "3"
                // both become 3 later, and a missing key gives 0.
                val cardIndex = if (action.params.containsKey("stubposition"))
                    action.params["stubposition"] else 0
                // A missing article key yields an empty string; a present value of any type is
                // used as its string form.
                val articleId: String = if (action.params.containsKey("dbid_article"))
                    action.params["dbid_article"].toString() else ""

                // The toString().toInt() round trip throws NumberFormatException if the position's
                // text is not an integer, for example "2.5".
                mainNavController.navigateToReaderArticleViewer(
                    cardIndex = cardIndex.toString().toInt(),
                    readerArticles = articleId,
                    isFromReader = shouldBreakingNewsOpenFirst
                )
            }

            "readerArticleUrl" -> {
                // The URL must be present as a String; otherwise the cast throws.
                val url = action.params["webviewurl"] as String
                mainNavController.navigateToGlobalWebView(
                    url = url
                )
            }

            "Login" -> {
                // Defaults the view type to "Login" when the key is absent.
                val loginViewType =
                    if (action.params.containsKey("LoginViewType")) action.params["LoginViewType"].toString() else "Login"
                mainNavController.navigateToLoginView(loginViewType)
            }

            "readerArticleVideoObject" -> {
                // The raw value is treated as JSON text describing the video.
                val playableContent = action.params["dbid_video"].toString()
                val gson = Gson()

                // Gson throws JsonSyntaxException here if the text is not valid JSON, so malformed
                // input stops the branch before navigation.
                val videoObjDet = gson.fromJson(
                    playableContent,
                    ArticleContentDetails::class.java
                )
                // The player info is built from the same raw JSON text, tagged with the "Reader"
                // origin.
                val videoNavInfo = BrightcoveFullScreenPlayerNavigation.fromArticleContent(
                    playableContent,
                    contentOrigin = "Reader"
                )
                navigateToFullScreen(videoNavInfo)
            }

            "readerArticleImageObject" -> {
                // A missing or non-String image id drops the event without navigating.
                val imageId = action.params["dbid_image"] as? String
                if (imageId != null) {
                    mainNavController.navigateToImageGallery(imageId)
                }
            }

            "paywallBlockerScreen" -> {
                // Reads the same "LoginViewType" key as the login branch, but defaults to
                // "PaywallBlockerScreen".
                val paywallViewType =
                    if (action.params.containsKey("LoginViewType")) action.params["LoginViewType"].toString() else "PaywallBlockerScreen"

                mainNavController.navigateToPaywallScreen(paywallViewType)
            }

            "onetrust" -> {
                // The privacy manager needs an Activity; when none was supplied, the event is
                // silently ignored.
                activity?.run {
                    OneTrustInstance.oneTrustProvider
                        .showPrivacyManager(this)
                }
            }

            else -> {
                // Only "view" and "url" types are forwarded; every other unmatched event is
                // dropped.
                if (action.type == "view" || action.type == "url") {
                    NavigationManager.navigate(
                        action = action,
                        mainNavController = mainNavController,
                        sectionFrontNavigation = sectionFrontNavigation
                    )
                }
            }
        }
    }
}
