/*
 * Shows the TV front screen by building a section with id "TV_FRONT" from the nav feed's tab whose
 * action content is "tv", asking the shared section front view model to load it, and drawing the
 * spinner, card or error state found under that same key in the view model's sectionUiState map. A
 * lifecycle observer reloads the section on resume unless the view model says it has already
 * loaded since the last resume, and clears that flag on pause. A separate collector on
 * ActionEventBus turns "view" events that carry a tvSeries action into navigation to the series
 * screen. Card button presses go to the article view or the global web view through the callbacks
 * passed in.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.enums.ThemeType
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.nav.Section
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.navigation.LocalSectionFrontViewModel
import com.sollario.peltato.navigation.navobject.TVNavigation
import com.sollario.peltato.navigation.navobject.navigateToTVSeries
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.viewmodel.TvScreenViewModel

@Composable
fun TVFrontScreen(
    innerPadding: PaddingValues, route: TVNavigation, navController: NavHostController,
    navigateToArticleView: (rowIndex: Int, collectionId: String, cardType: CardType, articleStartWith: IndividualArticle?) -> Unit?,
    navigateToGlobalView: (link: String) -> Unit,
    model: TvScreenViewModel = hiltViewModel(),
) {

    // State reads and loads below all use this composition-local view model, not the injected
    // model parameter.
    val viewModel = LocalSectionFrontViewModel.current

    val uiState by viewModel.sectionUiState.collectAsStateWithLifecycle()
    val owner = LocalLifecycleOwner.current
    var currentSection by remember { mutableStateOf<Section?>(null) }
    // Remembered so the same observer instance that is added in the DisposableEffect is the one
    // removed on dispose.
    val observer = remember {
        LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // Resume reloads only when the flag is false and a "TV_FRONT" entry already
                    // exists in uiState; otherwise it does nothing.
                    if (!viewModel.getHasLoadedSinceResume()) {
                        uiState["TV_FRONT"]?.section?.let { sec ->
                            viewModel.updateSectionCards(sec)
                            viewModel.enqueueSectionAndPrioritize(sec)
                        }
                    }
                }
                Lifecycle.Event.ON_PAUSE -> {
                    // Clearing the flag here lets the next resume reload the section, unless
                    // something sets the flag back to true in between.
                    viewModel.setHasLoadedSinceResume(false)
                }
                else -> {}
            }
        }
    }

    /**
     * Load the TV front section whenever the route's feed changes
     */
    LaunchedEffect(route.feed) {
        // Find the tab bar entry whose action points to the TV content
        val tvTab = viewModel.dataLayer.navFeed?.tabBar?.find {
            (it.action?.content == "tv")
        }

        // Create a Section object for the TV front
        val homeSection = Section(
            id = "TV_FRONT",
            title = tvTab?.title,
            feedUrl = tvTab?.action?.feedUrl
        )

        // Load the section data
        viewModel.updateSectionCards(homeSection)

        // Enqueue section for priority loading
        viewModel.enqueueSectionAndPrioritize(homeSection)

        // Load section page data
        viewModel.getSectionPageData(homeSection.id)

        currentSection = homeSection
    }
    // Keyed on owner, so a new lifecycle owner gets the observer registered and the old owner has
    // it removed.
    DisposableEffect(owner) {
        owner.lifecycle.addObserver(observer); onDispose { owner.lifecycle.removeObserver(observer) }
    }


    /**
     * Listen for action events
     */
    LaunchedEffect(true) {
        // collect suspends for as long as the screen stays in composition; the constant key starts
        // it once, and leaving composition cancels it.
        ActionEventBus.actionEvents().collect { event ->
            when (event.event) {
                "view" -> {
                    if (event.params.containsKey("action")) {
                        // The value stored under "action" must be an Action, or this cast throws.
                        val action = event.params["action"] as Action
                        // Only tvSeries actions with non-empty content navigate; any other action
                        // under a "view" event is ignored.
                        if (action.type == "tvSeries" && !action.content.isNullOrEmpty()) {
                            navController.navigateToTVSeries(action.content)
                        }
                    }
                }
                else -> {
                    Log.d("NavigationBar", "Unhandled event: ${event.event}")
                }
            }
        }
    }

    // The screen is always drawn with the dark theme, whatever theme the rest of the app uses.
    ExtendedTheme(ThemeType.DARK) {
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .background(ExtendedTheme.colors.screenBackgroundColor),
            contentAlignment = Alignment.TopStart
        ) {
            // Until the view model stores a "TV_FRONT" entry, the box stays empty and not even the
            // spinner shows.
            uiState["TV_FRONT"]?.let { ui ->
                when {
                    // Loading is checked first, so cards that are already loaded are replaced by
                    // the spinner while a reload runs.
                    ui.isLoading -> {
                        Box(Modifier.matchParentSize(), contentAlignment = Alignment.Center) {
                             CircularProgressIndicator(modifier = Modifier
                                    .size(20.dp)
                                    .align(Alignment.Center), strokeWidth = 3.dp, strokeCap = StrokeCap.Round, color = Color.White )
                        }
                    }
                    // With loading finished and no cards, the when falls through to the error
                    // text.
                    ui.cards.isNotEmpty() -> {
                        SectionTvCardScreen(
                            sectionTvUiState = ui,
                            sectionFrontViewModel = viewModel,
                            handledActionButtonLinkPressed = { _, action -> when(action.type) {
                                "videoArticle", "view" -> {
                                    // Articles open with row index 0, an empty collection id and
                                    // the article built from the pressed action.
                                    val collection = IndividualArticle.fromAction(action)
                                    navigateToArticleView.invoke(0, "",
                                        CardType.ARTICLE, collection)
                                }
                                "url", "weblink" -> {
                                    // Blank links are skipped; action types other than the four
                                    // handled here do nothing.
                                    if (!action.content.isNullOrBlank()) {
                                        navigateToGlobalView.invoke(action.content)
                                    }
                                }
                            } })
                    }
                    else -> {
                        Box(Modifier.matchParentSize(), contentAlignment = Alignment.Center) {
                            Text("Could not retrieve TV content at this time.")
                        }
                    }
                }
            }
        }
    }
}
