/*
 * Draws the home screen's bottom tab bar from the current list of tabs and turns each tab press
 * into navigation. The tab list comes from a State, so it is read again on each recomposition, and
 * a null list is drawn as an empty bar. The press handler sends "view" actions to in-app screens
 * on the section-front controller and then posts an ActionEvent on the bus. It sends "url" actions
 * to the web screen instead. The main controller is used only to stack the login screen over the
 * paper editions.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.datalayer.model.navigateToAlert
import com.sollario.peltato.datalayer.model.navigateToEditions
import com.sollario.peltato.datalayer.model.navigateToFeed
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.nav.TabBar
import com.sollario.peltato.navigation.navobject.navigateToContentFeed
import com.sollario.peltato.navigation.navobject.navigateToLoginView
import com.sollario.peltato.navigation.navobject.navigateToTv
import com.sollario.peltato.navigation.navobject.navigateToWeb
import com.sollario.peltato.reader.ui.data.ReaderDataHolder
import com.sollario.peltato.ui.composables.BottomNavBar

/**
 * Used as a composable lambda: callers build an instance and call it, as the wrapper in
 * AppHomeBottomBarWrapperContent does.
 */
internal class AppHomeBottomBarContent(
    private val isTablet: Boolean,
    private val sectionFrontNavigation: NavHostController,
    private val mainNavController: NavHostController,
    private val bottomAppBar: State<List<TabBar>?>
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
            // The images and the tabs both come from bottomAppBar.value, so a null list gives an
            // empty list for both; the tablet flag is passed as narrow.
            BottomNavBar(
                narrow = isTablet,
                images = bottomAppBar.value?.map { tabBar -> getImageToDraw(tabBar) }
                    ?: emptyList(),
                sectionFrontNavigation = sectionFrontNavigation,
                bottomTabList = bottomAppBar.value ?: emptyList(),
                navPressed = { index: Int, action: Action ->
                    when (action.type) {
                        "view" -> {
                            // A content value that matches none of these branches opens no screen,
                            // but still falls through to the event below. For "tv", a null feedUrl
                            // becomes an empty string; for "feed", feedUrl is passed on even if it
                            // is null.
                            when (action.content) {
                                "alerts" -> sectionFrontNavigation.navigateToAlert("FromBottomBarTab")
                                "headlines" -> sectionFrontNavigation.navigateToFeed()
                                "tv" -> sectionFrontNavigation.navigateToTv(action.feedUrl ?: "", action.type)
                                "feed" -> sectionFrontNavigation.navigateToContentFeed(action.feedUrl, "bottomBar")
                                "paper" -> {
                                    // The last-viewed edition entry is cleared before every paper
                                    // navigation, whatever the login state.
                                    ReaderDataHolder.getInstance().removeData(ReaderDataHolder.lastViewEditionKey)
                                    // Login is shown only when the user is signed out and the
                                    // paywall is not open. Editions are pushed first on the
                                    // section-front controller and login second on the main
                                    // controller, so login appears on top of the editions.
                                    if (!UserProfile.isLoggedIn() && !UserProfile.isPaywallOpen) {
                                        sectionFrontNavigation.navigateToEditions()
                                        mainNavController.navigateToLoginView("paperLogin")
                                    } else {
                                        sectionFrontNavigation.navigateToEditions()
                                    }
                                }
                            }
                            // Posted after every "view" press, matched or not; a null content is
                            // sent as "".
                            val event = ActionEvent(action.content ?: "")
                            ActionEventBus.sendActionEvent(event)

                        }

                        "url" -> {
                            // A "url" action opens its content on the web screen with
                            // launchSingleTop and restoreState set to true; any action type other
                            // than "view" or "url" does nothing.
                            sectionFrontNavigation.navigateToWeb(action.content) { launchSingleTop=true;restoreState=true }
                        }
                    }
                }
            )
    }
}
