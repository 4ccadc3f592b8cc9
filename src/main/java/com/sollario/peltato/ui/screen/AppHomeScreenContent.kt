/*
 * Draws the navigation drawer sheet and sends its taps to the section-front host, the main host,
 * the privacy dialog or the view model. Opening and closing the drawer are suspend calls, so the
 * back handler and the item callbacks run them in the passed scope, and the landscape video case
 * runs them in an effect. Menu actions record sectionTitle in OmnitureTracking.mAppLink before
 * NavigationManager handles them. Section items make sure the feed page is showing and then tell
 * the view model which section to open.
 */
package com.sollario.peltato.ui.screen

import android.app.Activity
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavHostController
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.consent.OneTrustInstance
import com.sollario.peltato.datalayer.model.EditionsPage
import com.sollario.peltato.datalayer.model.FeedPage
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.datalayer.model.navigateToFeed
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.navigation.NavigationManager
import com.sollario.peltato.tracking.OmnitureTracking
import com.sollario.peltato.ui.composables.PeltaToNavDrawer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun AppHomeScreenContent(
    originalDensity: Density,
    isTablet: Boolean,
    requiredContainerWidth: Dp,
    hideTopBottomBarVideoPlayer: Boolean,
    context: Context,
    drawerState: DrawerState,
    scope: CoroutineScope,
    sectionFrontViewModel: SectionFrontViewModel,
    sectionFrontNavigation: NavHostController,
    activity: Activity?,
    mainNavController: NavHostController
) {
    // The sheet and its children use originalDensity instead of the density provided by the
    // surrounding screen.
    CompositionLocalProvider(LocalDensity provides originalDensity) {
        // On phones the sheet is pinned to requiredContainerWidth, and on tablets it keeps the
        // default drawer width.
        ModalDrawerSheet(
            modifier = if (!isTablet) Modifier.width(requiredContainerWidth) else Modifier,
            drawerContainerColor = ExtendedTheme.colors.containerColor
        ) {
            // Close the drawer while the video player hides the bars in landscape
            if (hideTopBottomBarVideoPlayer && UiUtil.isLandscape(context)) {
                // Keyed on Unit, this runs once each time the condition turns true and enters
                // composition, not on every recomposition while it stays true.
                LaunchedEffect(Unit) {
                    drawerState.close()
                }
            }

            // Add back handler to close drawer on back press
            BackHandler(enabled = drawerState.isOpen) {
                // The handler only takes over back presses while the drawer is open, so otherwise
                // back keeps its normal behaviour.
                scope.launch {
                    drawerState.close()
                }
            }

            PeltaToNavDrawer(
                sectionFrontViewModel = sectionFrontViewModel,
                closeDraw = {
                    scope.launch {
                        drawerState.close()
                    }
                },
                navItemPressed = { menuAction, sectionTitle ->
                    scope.launch {
                        // Settings, url, watchlist and saved actions keep the drawer open, and all
                        // others close it. For example, content "app_settings" contains
                        // "settings", so open() is called.
                        if (
                            menuAction.content?.contains("settings") == true
                            || menuAction.type == "url" || menuAction.content == "watchlist" || menuAction.content == "saved"
                        ) {
                            drawerState.open()
                        } else {
                            drawerState.close()
                        }

                        // The route is null when the section-front host has no destination yet,
                        // which skips the editions check below.
                        val currentPage = sectionFrontNavigation.currentDestination?.route

                        if (
                            currentPage != null &&
                            currentPage.contains(EditionsPage::class.simpleName.toString()) &&
                            menuAction.content?.contains("paper") == true &&
                            UserProfile.isLoggedIn()
                        ) {

                            // A logged-in user who is already on the editions page and taps a
                            // "paper" item gets only the drawer change. There is no navigation and
                            // no tracking update.
                            return@launch
                        }

                        // With a null activity the privacy manager is not shown, and mAppLink is
                        // left unchanged.
                        if (menuAction.content == "onetrust") {
                            // Handle OneTrust
                            activity?.let { OneTrustInstance.oneTrustProvider.showPrivacyManager(it) }
                        } else {
                            OmnitureTracking.mAppLink = sectionTitle
                            NavigationManager.navigate(
                                menuAction,
                                mainNavController,
                                sectionFrontNavigation,
                                sectionTitle
                            )
                        }
                    }

                },
                onItemClicked = { sectionTitle, apiId ->
                    scope.launch {
                        // A null route also counts as not being on the feed, so the host navigates
                        // to the feed. The mAppLink assignment and setSectionToOpen run right
                        // after this launch and do not wait for it. mAppLink takes apiId when it
                        // is non-null, and sectionTitle otherwise.
                        if (sectionFrontNavigation.currentDestination?.route?.contains(FeedPage::class.simpleName.toString()) != true) {
                            sectionFrontNavigation.navigateToFeed()
                        }
                        drawerState.close()
                    }

                    OmnitureTracking.mAppLink = apiId ?: sectionTitle
                    sectionFrontViewModel.setSectionToOpen(sectionTitle, apiId)
                },
                )
        }
    }

}
