package com.sollario.peltato.ui.screen

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.sectionfront.Game
import com.sollario.peltato.ui.screen.login.PeltatoMeterBlockerView
import com.sollario.peltato.utilities.PeltatoEnums
import com.sollario.peltato.viewmodel.ArticleViewerViewModel
import com.sollario.peltato.viewmodel.LoginViewModel

/**
 * Composes the article, or the metering blocker when a partial-access user has no credit left for it.
 * @param articleViewerViewModel ArticleViewerViewModel
 * @param loginViewModel LoginViewModel
 * @param navController NavHostController
 * @param page Int
 * @param layout ArticleLayout
 * @param state PagerState? - Defaults to null.
 * @param onImageClicked Function1<String, Unit> - Function to handle image clicks
 * @param onViewArticleClicked Function2<String, IndividualArticle, Unit> - article to load inline
 */
@Composable
fun ArticleContent(
    articleViewerViewModel: ArticleViewerViewModel,
    loginViewModel: LoginViewModel,
    navController: NavHostController,
    page: Int,
    layout: ArticleLayout,
    state: PagerState? = null,
    onImageClicked: (String) -> Unit,
    onLinkClicked: (String) -> Unit,
    onAudioLearnMoreLinkClicked: (String) -> Unit,
    onGameClicked: (pageIndex: Int, game: Game) -> Unit,
    onViewArticleClicked: (articleId: String, article: IndividualArticle) -> Unit
) {
    val context = LocalContext.current

    // Collected as state so a change of access level recomposes and re-evaluates the blocker.
    val userAccessLevel by UserProfile.userAccessLevel.collectAsState()
    // Metering applies only to partial-access users while the paywall is closed; everyone else
    // falls through to the full article.
    if (userAccessLevel == PeltatoEnums.UserAccessLevel.PARTIALACCESS && !UserProfile.isPaywallOpen()) {
        when (articleViewerViewModel.getFreeArticlesCreditLimit(layout)) {
            PeltatoEnums.ContentAccessLevel.LIMITED_DENIED -> {
                // Only the page the pager is currently showing sets the blocker flag, so other
                // composed pages cannot overwrite it; with no pager state the flag is left
                // untouched.
                if (state != null) {
                    if (page == state.currentPage) articleViewerViewModel.setMeteringBlockerVisible(true)
                }

                // The blocker is tracked only for the current page, and never when there is no
                // pager state.
                if (state != null && page == state.currentPage) articleViewerViewModel.trackActionShown(
                    context,
                    layout
                )
                PeltatoMeterBlockerView(navController, loginViewModel)
            }

            // Restricted and preview content get the same blocker as an exhausted free-article
            // credit.
            PeltatoEnums.ContentAccessLevel.RESTRICTED, PeltatoEnums.ContentAccessLevel.PREVIEW -> {
                if (state != null) {
                    if (page == state.currentPage) articleViewerViewModel.setMeteringBlockerVisible(true)
                }

                if (state != null && page == state.currentPage) articleViewerViewModel.trackActionShown(
                    context,
                    layout
                )
                PeltatoMeterBlockerView(navController, loginViewModel)
            }

            PeltatoEnums.ContentAccessLevel.FULL -> {
                if (state != null) {
                    if (page == state.currentPage) articleViewerViewModel.setMeteringBlockerVisible(false)
                }

                ArticlePage(
                    articleViewerViewModel,
                    page,
                    layout,
                    state,
                    onImageClicked,
                    onGameClicked,
                    onLinkClicked,
                    onAudioLearnMoreLinkClicked,
                    onViewArticleClicked
                )
            }

            else -> {
                // Any other access level records this layout against the credit limit before
                // showing the article. This call sits directly in composition, so it runs on every
                // recomposition of this branch.
                articleViewerViewModel.updateArticlesCreditLimit(LocalContext.current, layout)
                if (state != null) {
                    if (page == state.currentPage) articleViewerViewModel.setMeteringBlockerVisible(false)
                }
                ArticlePage(
                    articleViewerViewModel,
                    page,
                    layout,
                    state,
                    onImageClicked,
                    onGameClicked,
                    onLinkClicked,
                    onAudioLearnMoreLinkClicked,
                    onViewArticleClicked
                )

            }
        }
    } else {
        // Same rule as above: only the current page clears the blocker flag.
        if (state != null) {
            if (page == state.currentPage) articleViewerViewModel.setMeteringBlockerVisible(false)
        }
        ArticlePage(
            articleViewerViewModel,
            page,
            layout,
            state,
            onImageClicked,
            onGameClicked,
            onLinkClicked,
            onAudioLearnMoreLinkClicked,
            onViewArticleClicked
        )
    }
}
