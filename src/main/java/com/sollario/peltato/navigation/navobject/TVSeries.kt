/*
 * Defines the TVSeries route, which carries a single id, a helper that navigates to it, and a
 * graph builder that registers its destination. The destination slides horizontally on push and
 * pop, provides the supplied ViewModelStoreOwner to the composition, decodes the id and shows
 * TVSeriesScreen with the passed SectionFrontViewModel. Card clicks open the article viewer on the
 * same navController that was passed in.
 */
package com.sollario.peltato.navigation.navobject

import kotlinx.serialization.Serializable
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavHostController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.ui.screen.TVSeriesScreen
import com.sollario.peltato.viewmodel.SectionFrontViewModel

@Serializable
data class TVSeries(val id: String)

/**
 * Returns whatever navigate returns; with the default empty builder no extra navigation options
 * are applied.
 */
fun NavHostController.navigateToTVSeries(
    id: String,
    builder: NavOptionsBuilder.() -> Unit = {},
) = navigate(route = TVSeries(id), builder)

fun NavGraphBuilder.tvSeriesRoute(
    navController: NavHostController,
    sectionFrontViewModel: SectionFrontViewModel,
    viewModelStoreOwner: ViewModelStoreOwner,
    innerPadding: PaddingValues,
    navigateToGlobalWebView: (String?) -> Unit,
) {
    // Each transition lasts 400 ms. On push the new screen enters from the right, so with a 1080
    // px width its offset runs from 1080 to 0, while the old screen leaves toward -1080; popping
    // mirrors both directions.
    composable<TVSeries>(
        enterTransition = { slideInHorizontally(tween(400)) { full -> full } },
        exitTransition = { slideOutHorizontally(tween(400)) { full -> -full } },
        popEnterTransition = { slideInHorizontally(tween(400)) { full -> -full } },
        popExitTransition = { slideOutHorizontally(tween(400)) { full -> full } },
    ) {
        // View models requested inside resolve against this owner instead of the back stack entry,
        // so they are scoped to that owner rather than to this destination.
        CompositionLocalProvider(LocalViewModelStoreOwner provides viewModelStoreOwner) {
            val tvSeries = it.toRoute<TVSeries>()

            // Every card opens as an article at position 0, whatever its own position and type
            val onCardClick: (Int, String, CardType, IndividualArticle?) -> Unit =
                remember(navController) {
                    { _, cardId, cardType, staticArticle ->
                        navController.navigateToArticleViewer(
                            cardIndex = 0,
                            cardId = cardId,
                            cardType = CardType.ARTICLE,
                            individualArticle = staticArticle
                        )
                    }
                }

            // navigateToGlobalView takes a nullable String here and is forwarded unchanged.
            TVSeriesScreen(
                innerPadding,
                sectionFrontViewModel,
                route = tvSeries,
                navigateToArticleView = onCardClick,
                navigateToGlobalView = navigateToGlobalWebView
            )
        }
    }
}
