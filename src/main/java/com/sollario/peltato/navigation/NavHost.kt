/*
 * Builds the nested navigation host that switches between section screens: feed, edition, TV,
 * items, news, web, content feed, alerts, search and TV series. Two controllers are used.
 * navController drives this host's own destinations, while mainNavController receives the
 * article-viewer and web-view navigations issued by the shared callbacks. The callbacks are built
 * here and handed to each route builder, so screens call them instead of touching a controller
 * directly. The section-front view model is read from LocalSectionFrontViewModel, and the current
 * ViewModelStoreOwner is passed to both TV routes.
 */
package com.sollario.peltato.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.TopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.sollario.peltato.datalayer.model.FeedPage
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.datalayer.model.alertRoute
import com.sollario.peltato.datalayer.model.editionRoute
import com.sollario.peltato.datalayer.model.feedPage
import com.sollario.peltato.datalayer.model.itemsRoute
import com.sollario.peltato.datalayer.model.newsRoute
import com.sollario.peltato.datalayer.model.searchRoute
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.navigation.navobject.contentFeedRoute
import com.sollario.peltato.navigation.navobject.navigateToArticleViewer
import com.sollario.peltato.navigation.navobject.navigateToGlobalWebView
import com.sollario.peltato.navigation.navobject.tvRoute
import com.sollario.peltato.navigation.navobject.tvSeriesRoute
import com.sollario.peltato.navigation.navobject.webRoute
import com.sollario.peltato.viewmodel.SearchViewModel
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * Reading this where no provider sits above throws IllegalStateException, so a
 * CompositionLocalProvider must supply the controller first. Because it is static, replacing the
 * value recomposes the whole provided subtree rather than tracking individual reads.
 */
val LocalNavController = staticCompositionLocalOf<NavHostController>
  {
      throw IllegalStateException("NavController not provided")
  }

@Composable
fun MyAppNavHost(
    values: PaddingValues = PaddingValues(0.dp),
    mainNavController: NavHostController,
    navController: NavHostController,
    topAppBarState: TopAppBarState,
    fragmentManager: FragmentManager,
    searchViewModel: SearchViewModel,
    navigateToFullScreen: (navigation: BrightcoveFullScreenPlayerNavigation) -> Unit

) {

    val sectionFrontViewModel: SectionFrontViewModel =
        LocalSectionFrontViewModel.current
    // checkNotNull throws IllegalStateException when the composition has no ViewModelStoreOwner;
    // the owner found here is the one tvRoute and tvSeriesRoute receive.
    val currentNavViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current)

    // Used by contentFeedRoute and searchRoute, this opens the article viewer on mainNavController
    // with the card's position, id and type, so no section id or preloaded article reaches the
    // viewer on this path.
    val navigateToArticle:
        (
            itemPosition: Int,
            collectionItemId: String,
            cardType: CardType,
            pagerKey: String?,
            isGestureBased: Boolean,
        ) -> Unit = { itemPosition, collectionItemId, cardType, pagerKey, isGestureBased ->
            mainNavController.navigateToArticleViewer(
                cardIndex =  itemPosition,
                cardId = collectionItemId,
                cardType =  cardType,

            )
        }

    // Used by the feed page, this also forwards the already loaded article, which may be null, and
    // passes pagerKey as the section id; for example, pagerKey "x" opens the viewer with sectionId
    // "x".
    val navigateToArticleWithObject:
        (
            itemPosition: Int,
            collectionItemId: String,
            cardType: CardType,
            pagerKey: String?,
            article: IndividualArticle?,
        ) -> Unit = { itemPosition, collectionItemId, cardType, pagerKey, article ->
            mainNavController.navigateToArticleViewer(
                cardIndex =  itemPosition,
                cardId = collectionItemId,
                cardType =  cardType,
                individualArticle = article,
                sectionId = pagerKey)
        }

    // Every route's web links open on mainNavController, and a null url is handed unchanged to
    // navigateToGlobalWebView.
    val navigateToWebView: (url: String?) -> Unit = { url ->
        mainNavController.navigateToGlobalWebView(url = url)
    }

    val startDestination = FeedPage("")

    // The host is bound to navController, so the routes below are destinations of this graph,
    // while the callbacks above navigate through mainNavController instead.
    NavHost(navController = navController, startDestination = startDestination) {

            feedPage(
                mainNavController = mainNavController,
                sectionFrontViewModel = sectionFrontViewModel,
                innerPadding = values,
                navigateToArticle =  navigateToArticleWithObject,
                navigateToGlobalWebView = navigateToWebView,
                navigateToPlayer = navigateToFullScreen,
                topAppBarState = topAppBarState,
            )

            editionRoute(innerPadding = values, fragmentManager = fragmentManager)
            tvRoute(
                mainNavController = mainNavController,
                navController = navController,
                viewModelStoreOwner = currentNavViewModelStoreOwner,
                innerPadding = values,
                navigateToGlobalWebView = navigateToWebView
            )
            itemsRoute()
            newsRoute()
            webRoute(innerPadding = values)
            contentFeedRoute(
                sectionFrontViewModel =  sectionFrontViewModel,
                navigateToArticle =  navigateToArticle,
                navigateToGlobalWebView = navigateToWebView,
                navigateToPlayer = navigateToFullScreen,
                innerPadding = values,
            )

            // Alert actions go to NavigationManager.navigate, which receives both controllers and
            // null as its last argument.
            alertRoute(
                innerPadding = values,
                navigateWithAction = { action -> NavigationManager.navigate(action,mainNavController, navController, null)}
            )

            //handle search
            searchRoute(sectionFrontViewModel, innerPadding = values,  searchViewModel,   navigateToArticle, navigateToWebView,navigateToFullScreen,  navController)

            //handle tv series page
            tvSeriesRoute(
                navController = mainNavController,
                sectionFrontViewModel = sectionFrontViewModel,
                viewModelStoreOwner = currentNavViewModelStoreOwner,
                innerPadding = values,
                navigateToGlobalWebView = navigateToWebView
            )

        }



}
