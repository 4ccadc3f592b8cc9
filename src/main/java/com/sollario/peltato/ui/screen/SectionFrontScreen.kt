/*
 * Renders a section front as an optional scrollable tab row above a pager of cards, driven by the
 * tab state and per-section UI state flows of SectionFrontViewModel. Every card tap goes first to
 * onCardAction, which handles type-specific cases and otherwise falls back to onCardPressed, which
 * routes by action type to article navigation, URL opening or the full-screen player. A lifecycle
 * observer refreshes and enqueues the selected section on resume unless the view model reports a
 * load since the last pause. Effects also forward share requests to the share sheet and consume a
 * result left in the back stack entry's saved state.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.util.UnstableApi
import androidx.navigation.NavHostController
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.nav.Section
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.Game
import com.sollario.peltato.datalayer.model.sectionfront.toVideoObjectString
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.ui.utils.LocalMainViewModel
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.peltato.viewmodel.ViewmodelUtil

/**
 * Holds no navigation logic of its own: it only picks which caller-supplied callback to invoke and
 * with what arguments. cardPressed gets a non-null IndividualArticle only for the
 * MORE_ON_THIS_TOPIC_ARTICLE path, and null in every other call.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class, UnstableApi::class)
@Composable
fun SectionFrontScreen(
    innerPadding: PaddingValues,
    topAppBarState: TopAppBarState,
    sectionFrontViewModel: SectionFrontViewModel,
    cardPressed: (index: Int, cardId: String, cardType: CardType, sectionId: String, article: IndividualArticle?) -> Unit,
    openUrl: (url: String?) -> Unit,
    openPlayer: (nav: BrightcoveFullScreenPlayerNavigation?) -> Unit,
    navController: NavHostController,
) {
    // Get MainViewModel from CompositionLocal
    val mainViewModel = LocalMainViewModel.current

    // Collect the result from savedStateHandle
    val result = navController.currentBackStackEntry
        ?.savedStateHandle?.get<Pair<String, String>>("key")

    // Both flows are collected with lifecycle awareness, so collection stops while the screen is
    // below STARTED; sectionUiState is looked up by section id further down.
    val sectionTabState by sectionFrontViewModel.sectionTabState.collectAsStateWithLifecycle()
    val sectionUiState by sectionFrontViewModel.sectionUiState.collectAsStateWithLifecycle()


    val lifecycleOwner = LocalLifecycleOwner.current
    // Get context inside Composable
    val context = LocalContext.current

    sectionFrontViewModel.viewmodelUtil.shareData.collectAsStateWithLifecycle(initialValue = null)

    // Keyed on a constant, so the "headlines" event is sent once each time this screen enters
    // composition, not on recomposition.
    LaunchedEffect(true) {
        ActionEventBus.sendActionEvent(ActionEvent("headlines"))
    }

    LaunchedEffect(Unit) {
        // Keyed on Unit, so one collector runs for as long as the screen is composed and is
        // cancelled when it leaves. Each emission passes its url and omniture value, with an empty
        // string and null for the other two arguments.
        sectionFrontViewModel.viewmodelUtil.shareData.collect { data ->
            // Open the share sheet for each emitted share request
            ViewmodelUtil.openShare(
                context,
                data.url,
                "",
                null,
                data.omniture
            )
        }
    }

    // Observe lifecycle events
    val lifecycleObserver = remember {
        // Remembered without keys, so a single observer instance is reused across recompositions
        // and is never added twice.
        LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // This flag is cleared on ON_PAUSE, so each resume that follows a pause gets this
                // check again.
                if (!sectionFrontViewModel.getHasLoadedSinceResume()) {
                    // Reads the flow's value directly rather than the collected state, so it sees
                    // the selection current at resume time.
                    val currentSection = sectionFrontViewModel.sectionTabState.value.currentSelectedSection
                    if (currentSection != null) {
                        // Refresh the section only if its state is missing or still loading
                        val state = sectionUiState[currentSection.id]
                        // For example, if the section already has a state whose isLoading is
                        // false, no refresh happens, but the two enqueue calls below still run.
                        if (state == null || state.isLoading) {
                            sectionFrontViewModel.onPullToRefresh(currentSection)
                        }
                        // The current section is enqueued and prioritized before its neighbours,
                        // so it is queued ahead of them.
                        sectionFrontViewModel.enqueueSectionAndPrioritize(currentSection)
                        sectionFrontViewModel.enqueueAdjacentSectionOf(currentSection)
                    }
                }
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                sectionFrontViewModel.setHasLoadedSinceResume(false) // Reset for next resume
            }
        }
    }

    // Lifecycle-aware DisposableEffect
    DisposableEffect(lifecycleOwner) {
        // Keyed on the lifecycle owner: if the owner changes, the observer is removed from the old
        // lifecycle and added to the new one. A newly added observer is brought up to the
        // lifecycle's current state, so adding it to an already resumed screen delivers ON_RESUME
        // at once.
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        }
    }

    // The result is read with a plain get during composition, so a new value is only noticed on a
    // later recomposition; the effect reruns whenever that pair changes.
    LaunchedEffect(result) {
        result?.let {
            // Handle the result and clear it
            navController.currentBackStackEntry
                ?.savedStateHandle?.remove<Pair<String, String>>("key")
            // Called after the key is removed, so later compositions read null and the same result
            // is not handled twice.
            sectionFrontViewModel.findItem(it)
        }
        // The bookmarks value itself is not used here
        sectionFrontViewModel.bookmarks
    }

    // Share onCardPressed as a reusable lambda
    val onCardPressed: (Int, Card) -> Unit =
        onCardPressed@{ index, pressedCard ->
            when (pressedCard.action?.type) {
                "view", "videoArticle" -> {
                    // With no selected section, the tap is ignored entirely here, unlike the video
                    // branch below, which falls back to an empty id.
                    val sectionId = sectionTabState.currentSelectedSection?.id ?: return@onCardPressed
                    // Cards with this id skip the section's card list. They become an
                    // IndividualArticle directly and are passed with index 0 and an empty card id.
                    if (pressedCard.id != "MORE_ON_THIS_TOPIC_ARTICLE") {
                        // The cards are stored on MainViewModel inside the callback before
                        // cardPressed runs. A null or unrecognised card type is reported as
                        // ARTICLE.
                        sectionFrontViewModel.getCardsForSectionAsJson(sectionId) { articleCardsJson ->
                            mainViewModel.setArticleSectionCards(articleCardsJson)
                            cardPressed(
                                index,
                                pressedCard.id ?: "",
                                CardType.fromValue(pressedCard.type ?: "") ?: CardType.ARTICLE,
                                sectionId,
                                null
                            )
                        }
                    } else {
                        val individualArticle = IndividualArticle.fromCard(pressedCard)
                        cardPressed(
                            0,
                            "",
                            CardType.ARTICLE,
                            sectionId,
                            individualArticle
                        )
                    }
                }

                "url", "weblink", "videoWeblink" -> {
                    // Nothing happens when the action has no content.
                    pressedCard.action?.content?.let { url -> openUrl(url) }
                }

                // Matched against the action type, whereas onCardAction matches the same enum
                // against the card type.
                CardType.ARTICLE_VIDEO.value -> {
                    pressedCard.action?.feedUrl?.let { feedUrl ->
                        val sectionId = sectionTabState.currentSelectedSection?.id ?: ""
                        openPlayer(
                            BrightcoveFullScreenPlayerNavigation.fromFeedUrl(
                                feedUrl = feedUrl,
                                sectionId = sectionId,
                                videoData = pressedCard.toVideoObjectString()
                            )
                        )
                    }
                }

            }
        }

    // Share onCardAction as a reusable lambda
    val onCardAction =
        { index: Int, pressedCard: Card, pressedCardId: String ->
            val foundAction = when (pressedCard.type) {
                // Returns true only when an eTag exists and ndtvDataAvailable is exactly true. A
                // null or false flag returns false, which sends the tap to onCardPressed.
                CardType.PELTATO_TV.value -> {
                    val eTag = pressedCard.eTag
                    val ndtvDataAvailable = sectionFrontViewModel.ndtvDataAvailable.value
                    if ((eTag != null && ndtvDataAvailable == true)) {
                        val sectionId = sectionTabState.currentSelectedSection?.id.orEmpty()
                        openPlayer(
                            BrightcoveFullScreenPlayerNavigation.fromETag(
                                eTag = eTag,
                                sectionId = sectionId
                            )
                        )
                        true
                    } else {
                        false
                    }
                }

                // The tapped nested card is located by pressedCardId, and its action, not the
                // carousel's, decides the route.
                CardType.CAROUSEL.value -> {
                    val selectedAction =
                        pressedCard.nestedCards?.find { it.id == pressedCardId }?.action
                    val sectionId = sectionTabState.currentSelectedSection?.id ?: ""

                    when (selectedAction?.type) {
                        "videoArticle", "view" -> {
                            sectionFrontViewModel.getCardsForSectionAsJson(sectionId) { articleCardsJson ->
                                mainViewModel.setArticleSectionCards(articleCardsJson)
                                // The index is the nested card's position in the supplied list;
                                // indexOf yields -1 when it is absent. The carousel's own id and
                                // type are what get passed on.
                                val newIndex = articleCardsJson.indexOf(
                                    pressedCard.nestedCards?.find { it.id == pressedCardId }
                                )
                                cardPressed(
                                    newIndex,
                                    pressedCard.id ?: "",
                                    CardType.fromValue(pressedCard.type ?: "") ?: CardType.ARTICLE,
                                    sectionId,
                                    null
                                )
                            }
                            // Reported as handled at once, even though cardPressed only runs
                            // later, when the callback fires.
                            true
                        }

                        "weblink", "videoWeblink", "url" -> {
                            // Handled only when the nested action carries content; otherwise the
                            // tap falls through to onCardPressed.
                            selectedAction?.content?.let { url ->
                                openUrl(url)
                                true
                            } ?: false
                        }

                        else -> false
                    }
                }

                CardType.INLINE_PLAYER_VERTICAL.value,
                CardType.INLINE_PLAYER_HORIZONTAL.value -> {
                    // Card type alone is not enough: the action type must also name an inline
                    // player, or false sends the tap to onCardPressed's action-type routing.
                    val isSupported = pressedCard.action?.type == "inlinePlayerVertical" ||
                            pressedCard.action?.type == "inlinePlayerHorizontal"

                    if (isSupported) {
                        val sectionId = sectionTabState.currentSelectedSection?.id ?: ""
                        sectionFrontViewModel.getCardsForSectionAsJson(sectionId) { articleCardsJson ->
                            mainViewModel.setArticleSectionCards(articleCardsJson)
                            cardPressed(
                                index,
                                pressedCard.id ?: "",
                                CardType.fromValue(pressedCard.type ?: "") ?: CardType.ARTICLE,
                                sectionId,
                                null
                            )
                        }
                    }

                    isSupported
                }

                // Always returns true, so a card with no feedUrl does nothing and never reaches
                // the fallback.
                CardType.STANDALONE_PLAYER_VERTICAL.value -> {
                    pressedCard.action?.feedUrl?.let { feedUrl ->
                        val sectionId =
                            sectionTabState.currentSelectedSection?.id ?: ""
                        openPlayer(
                            BrightcoveFullScreenPlayerNavigation.fromFeedUrl(
                                feedUrl = feedUrl,
                                sectionId = sectionId
                            )
                        )
                    }
                    true
                }

                // For example, an action type of "view" with an empty feedUrl returns false, and
                // onCardPressed then treats it as an ordinary "view" card.
                CardType.LINK_IMAGE.value -> {
                    val actionType = pressedCard.action?.type
                    val feedUrl = pressedCard.action?.feedUrl
                    if (actionType == "view" && !feedUrl.isNullOrEmpty()) {
                        // Uses the three-argument findItem, which passes the current section and
                        // the card along with the id and feed URL pair.
                        sectionFrontViewModel.findItem(
                            Pair(pressedCard.id ?: "", pressedCard.action?.feedUrl),
                            sectionTabState.currentSelectedSection,
                            pressedCard
                        )
                        true
                    } else false
                }

                CardType.SEND_TIPS.value -> {
                    // Returns false only when there is no link, so onCardPressed then handles
                    // this card.
                    pressedCard.link?.let { url ->
                        openUrl(url)
                        true
                    } ?: false
                }

                else -> false
            }

            // Fallback
            if (!foundAction) {
                // Unknown card types and every case above that returned false end up here, with
                // the original index.
                onCardPressed(index, pressedCard)
            }
        }

    val onTabClick =
        { index: Int ->
            sectionFrontViewModel.onTabClick(index)
        }

    // A section with no feedUrl does nothing.
    val onWeblinkSection =
        { section: Section ->
            section.feedUrl?.let { url ->
                openUrl(url)
            }
        }

    // A game without a link does nothing.
    val onGameClick =
        { index: Int, gamePressed: Game ->
            gamePressed.link?.let { url ->
                openUrl(url)
            }
        }

    // Action types other than "url" and "weblink" are ignored. A null content is passed on as an
    // empty string.
    val onActionClick =
        { card: Card, action: Action ->
            if (action.type == "url" || action.type == "weblink") {
                openUrl(action.content ?: "")
            }
        }

    Column(modifier = Modifier.padding(innerPadding)) {
        // The tab row is hidden when no section is selected or its swipe flag is not true.
        if (sectionTabState.currentSelectedSection?.swipe == true) {
            CustomScrollableTabRow(
                topAppBarState = topAppBarState,
                tabs = sectionTabState.topNavSections,
                selectedTabIndex = sectionTabState.selectedTabIndex,
                onTabClick = { index ->
                    onTabClick.invoke(index)
                },
                onWeblinkClick = { section ->
                    onWeblinkSection.invoke(section)
                }
            )
        }
        // All card taps coming from the pager enter through onCardAction, so its type-specific
        // handling always runs before the onCardPressed fallback.
        SectionPager(
            sectionFrontViewModel = sectionFrontViewModel,
            sectionCardPress = { index, pressedCard, pressedCardId ->
                onCardAction.invoke(index, pressedCard, pressedCardId)
            },
            onGameClicked = { card, game ->
                onGameClick.invoke(card, game)
            },
            handledActionButtonLinkPressed = { card, action ->
                onActionClick.invoke(card, action)
            },
        )
    }
}
