/*
 * Draws the top app bar of the article viewer, with a back control on the left and, unless the
 * meter blocker is visible, bookmark and share icons on the right. It collects the viewer's
 * content state and the bookmark list as Compose state, so the bar recomposes when the current
 * page or the bookmarks change. The current item is taken from cards when there are any, otherwise
 * from articles, both indexed by currentPage. The same choice is made for the bookmark icon and
 * for the bookmark tap, so both refer to the same item.
 */
package com.sollario.peltato.ui.composables.topbars

import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.sollario.peltato.R
import com.sollario.peltato.ui.composables.components.TextMenu
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.peltato.viewmodel.ArticleViewerViewModel
import com.sollario.peltato.viewmodel.BookmarksViewModel

/**
 * isMeterBlockerVisible switches the background colour and removes the action icons, while
 * scrollBehavior is passed unchanged to the app bar.
 */
@Composable
fun HeadlineArticleTopActionBar(
    articleViewerViewModel: ArticleViewerViewModel,
    isMeterBlockerVisible: Boolean = false,
    scrollBehavior: TopAppBarScrollBehavior,
    onSharePressed: () -> Unit = {},
    navigationPressed: () -> Unit,
    bookmarksViewModel: BookmarksViewModel
) {
    // The delegated read unwraps the state and subscribes this composable, so any new
    // articleContentUiState emission re-runs the whole body.
    val state by articleViewerViewModel.articleContentUiState.collectAsState()
    val bookmarks = bookmarksViewModel.bookmarks.collectAsState()
    Log.d("HeadlineArticleTopActionBar", "currentPage ${state.currentPage}")
    // isBookmarked holds the matching bookmark or null, not a Boolean; any non-null result counts
    // as bookmarked. Cards take priority, so articles are consulted only when the card list is
    // empty.
    val isBookmarked = if (state.cards.isNotEmpty()) {
        // getOrNull keeps an out-of-range currentPage from throwing, and the elvis fallback then
        // becomes the id used for the match.
        val currentArticleId = state.cards.getOrNull(state.currentPage)?.id ?: ""
        bookmarks.value.firstOrNull{ it.articleId == currentArticleId }
    } else{
        // Any null link in article, content or id falls through to the same fallback id.
        val currentArticleId = state.articles.getOrNull(state.currentPage)?.article?.content?.id ?: ""
        bookmarks.value.firstOrNull{ it.articleId == currentArticleId }
    }
    Log.d("HeadlineArticleTopActionBar", "isBookmarked ${isBookmarked}")
    val appBarPadding =
        dimensionResource(R.dimen.top_bar_edge_padding)
    // With the blocker visible the bar uses the login-screen colour instead of the normal
    // container colour.
    val backgroundColor =
        if (isMeterBlockerVisible) ExtendedTheme.colors.loginScreenActionBarBackground else ExtendedTheme.colors.containerColor
    // containerColor and scrolledContainerColor get the same value, so scrolling under
    // scrollBehavior does not change the bar's colour.
    CenterAlignedTopAppBar(
        title = {},
        navigationIcon = {
            Row(
                modifier = Modifier
                    .padding(start = appBarPadding)
                    .clickableSingle{ navigationPressed() },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The arrow drawable is rotated 180 degrees to point back, and the negative offset
                // moves it 10dp toward the start edge.
                Icon(
                    painter = painterResource(id = R.drawable.arrow),
                    contentDescription = "Back",
                    modifier = Modifier
                        .offset(x = (-10).dp)
                        .size(dimensionResource(id = R.dimen.top_bar_nav_icon_size))
                        .padding(dimensionResource(id = R.dimen.top_bar_nav_back_padding))
                        .rotate(180f),
                    tint = ExtendedTheme.colors.toolbarTextColour
                )
                // The label is shifted 15dp, 5dp more than the icon's 10dp, which narrows the gap
                // between arrow and text by 5dp.
                TextMenu(
                    "BACK",
                    ExtendedTheme.colors.toolbarTextColour,
                    modifier = Modifier.offset(x = (-15).dp)
                )
            }
        },
        actions = {
            if (!isMeterBlockerVisible) {
                // The actions slot renders this row only when no meter blocker is shown, so
                // neither bookmark nor share can be tapped while it is visible.
                Row(
                    modifier = Modifier.padding(
                        start = appBarPadding,
                        end = appBarPadding
                    ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The drawable is chosen from isBookmarked, which is computed during
                    // composition, so it updates once the bookmarks flow emits a new list.
                    Icon(
                        painter = painterResource(if(isBookmarked != null) R.drawable.bookmarked else R.drawable.bookmark_icon),
                        contentDescription = "Share",
                        modifier = Modifier
                            .padding(top = 2.dp, end = 20.dp)
                            .size(
                                width = dimensionResource(R.dimen.action_icon_width),
                                height = dimensionResource(R.dimen.action_icon_height)
                            ).clickable{
                                  // The cards-first order matches the isBookmarked lookup above. A
                                  // card is passed as-is with false, while an article layout is
                                  // first converted with createCardFromArticleLayout and passed
                                  // with true.
                                  if(!state.cards.isEmpty()) {
                                      // If currentPage lies outside the card list, the tap does
                                      // nothing.
                                      state.cards.getOrNull(state.currentPage)?.let{ card ->
                                          bookmarksViewModel.bookmarkItem(card, false)
                                      }
                                  } else{
                                      // The tap is also ignored when the page is out of range or
                                      // its article is null.
                                      state.articles.getOrNull(state.currentPage)?.article?.let { articleLayout ->
                                          bookmarksViewModel.bookmarkItem(articleViewerViewModel.createCardFromArticleLayout(articleLayout), true)
                                      }
                                  }
                            },
                        tint = ExtendedTheme.colors.toolbarTextColour
                    )
                    // Tapping only invokes onSharePressed, whose default is an empty lambda.
                    Icon(
                        painter = painterResource(id = R.drawable.share_icon),
                        contentDescription = "Share",
                        modifier = Modifier
                            .padding(start = 14.dp, end = 4.dp)
                            .size(
                                width = dimensionResource(R.dimen.action_icon_width),
                                height = dimensionResource(R.dimen.action_icon_height)
                            )
                            .clickable{ onSharePressed() },
                        tint = ExtendedTheme.colors.toolbarTextColour
                    )
                }
            }
        },
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = backgroundColor,
            scrolledContainerColor = backgroundColor,
            navigationIconContentColor = ExtendedTheme.colors.iconsColour,
            titleContentColor = ExtendedTheme.colors.titleColour,
            actionIconContentColor = ExtendedTheme.colors.iconsColour,
        ),
        scrollBehavior = scrollBehavior
    )
}
