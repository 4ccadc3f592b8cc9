/*
 * Wires the bookmarks screen into type-safe Compose navigation. The empty serializable
 * BookmarkPage class is the route key: navigateToBookmark pushes it, and composable<BookmarkPage>
 * matches it. bookmarkRoute passes the article and player callbacks straight to BookmarksScreen as
 * cardPressed and openPlayer.
 */
package com.sollario.peltato.datalayer.model

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.ui.screen.BookmarksScreen
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import kotlinx.serialization.Serializable

@Serializable
class BookmarkPage

/**
 * The empty default builder adds no navigation options, such as popUpTo or launchSingleTop.
 */
fun NavHostController.navigateToBookmark(builder: NavOptionsBuilder.() -> Unit = {}) {
    navigate(BookmarkPage(), builder)
}

/**
 * innerPadding defaults to zero, so callers without scaffold insets can leave it out.
 */
fun NavGraphBuilder.bookmarkRoute(
    navController: NavHostController,
    innerPadding: PaddingValues = PaddingValues(0.dp),
    sectionFrontViewModel: SectionFrontViewModel,
    navigateToArticle: (Int, String, CardType, String?, Boolean) -> Unit,
    navigateToPlayer: (BrightcoveFullScreenPlayerNavigation) -> Unit
) {
    composable<BookmarkPage> {
        BookmarksScreen(
            navController,
            innerPadding,
            sectionFrontViewModel,
            cardPressed = navigateToArticle,
            openPlayer = navigateToPlayer
        )
    }
}
