/*
 * Defines a serializable search destination with no arguments, a helper that navigates to it, and
 * a graph builder that binds it to the search screen. The builder takes view models, padding and
 * navigation callbacks from its caller and passes them on to SearchScreen. The screen then starts
 * article, web view and player navigation through those lambdas.
 */
package com.sollario.peltato.datalayer.model

import kotlinx.serialization.Serializable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.ui.screen.SearchScreen
import com.sollario.peltato.viewmodel.SearchViewModel
import com.sollario.peltato.viewmodel.SectionFrontViewModel

@Serializable
class SearchPage

fun NavHostController.navigateToSearch(
    builder: NavOptionsBuilder.() -> Unit = {}
) = navigate(SearchPage(), builder)

fun NavGraphBuilder.searchRoute(
    sectionFrontViewModel: SectionFrontViewModel,
    innerPadding: PaddingValues = PaddingValues(0.dp),
    searchViewModel: SearchViewModel,
    navigateToArticle: (Int, String, CardType, String?, Boolean) -> Unit,
    navigateToGlobalWebView: (String?) -> Unit,
    navigateToPlayer: (BrightcoveFullScreenPlayerNavigation) -> Unit,
    navController: NavHostController,
) {
    composable<SearchPage> {
        // openPlayer is wrapped so that a null player argument is dropped and only non-null values
        // reach navigateToPlayer.
        SearchScreen(
            sectionFrontViewModel = sectionFrontViewModel,
            values = innerPadding,
            searchViewModel = searchViewModel,
            cardPressed = navigateToArticle,
            openUrl = navigateToGlobalWebView,
            openPlayer = { it?.let(navigateToPlayer) },
            navController = navController
        )
    }
}
