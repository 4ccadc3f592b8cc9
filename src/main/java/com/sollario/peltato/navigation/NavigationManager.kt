/*
 * Turns an incoming action into a navigation step on one of two NavHostControllers. A raw Action
 * is first converted to an ActionEvent. The event's type then picks one path: open a URL in the
 * global web view, go to a screen chosen by the event string, or pop the section-front back stack.
 * Any other type is ignored. Screen changes are split between the main controller and the
 * section-front controller, and some cases also post an event on ActionEventBus. NavigationManager
 * keeps no state of its own, so calls can arrive in any order.
 */
package com.sollario.peltato.navigation

import androidx.navigation.NavHostController
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.navigateToAlert
import com.sollario.peltato.datalayer.model.navigateToBookmark
import com.sollario.peltato.datalayer.model.navigateToEditions
import com.sollario.peltato.datalayer.model.navigateToFeed
import com.sollario.peltato.datalayer.model.navigateToMyTownsSearch
import com.sollario.peltato.datalayer.model.navigateToSearch
import com.sollario.peltato.navigation.NavigationRoutes.ACCOUNT_SETTINGS
import com.sollario.peltato.navigation.NavigationRoutes.CONTENT_FEED
import com.sollario.peltato.navigation.NavigationRoutes.CONTENT_FEED_NAV_TYPE_QUICK_LINK
import com.sollario.peltato.navigation.NavigationRoutes.LOGIN_VIEW_PAPER
import com.sollario.peltato.navigation.NavigationRoutes.SCREEN_BOOKMARK
import com.sollario.peltato.navigation.NavigationRoutes.SCREEN_HEADLINES
import com.sollario.peltato.navigation.NavigationRoutes.SCREEN_NOTIFICATION_SETTINGS
import com.sollario.peltato.navigation.NavigationRoutes.SCREEN_PAPER
import com.sollario.peltato.navigation.NavigationRoutes.SCREEN_SEARCH
import com.sollario.peltato.navigation.NavigationRoutes.SCREEN_SEARCH_MY_TOWNS
import com.sollario.peltato.navigation.NavigationRoutes.SCREEN_SETTINGS
import com.sollario.peltato.navigation.NavigationRoutes.SCREEN_TV
import com.sollario.peltato.navigation.NavigationRoutes.SCREEN_TV_SERIES
import com.sollario.peltato.navigation.NavigationRoutes.URL_TYPE
import com.sollario.peltato.navigation.NavigationRoutes.VIEW_TYPE
import com.sollario.peltato.navigation.NavigationRoutes.WATCHLIST
import com.sollario.peltato.navigation.navobject.navigateToContentFeed
import com.sollario.peltato.navigation.navobject.navigateToGlobalWebView
import com.sollario.peltato.navigation.navobject.navigateToLoginView
import com.sollario.peltato.navigation.navobject.navigateToSettings
import com.sollario.peltato.navigation.navobject.navigateToTv
import com.sollario.peltato.navigation.navobject.navigateToTVSeries
import com.sollario.peltato.navigation.navobject.navigateToWatchList
import com.sollario.peltato.reader.ui.data.ReaderDataHolder

/**
 * Centralized navigation manager that handles all deeplink/navigation actions.
 */
object NavigationManager {
    
    /**
     * Entry point for raw Actions. linkTitle is only used when the converted event turns out to be
     * a URL action.
     */
    fun navigate(
        action: Action,
        mainNavController: NavHostController,
        sectionFrontNavigation: NavHostController,
        linkTitle: String?
    ) {
        val actionEvent = ActionEvent.fromAction(action)
        // Actions that ActionEvent.fromAction cannot map come back as null and are dropped without
        // navigating or raising an error.
        if (actionEvent == null) return
        navigate(actionEvent, mainNavController, sectionFrontNavigation, linkTitle)
    }

    /**
     * Dispatches on action.type first and then, for view actions, on action.event. Both are
     * compared to NavigationRoutes strings by exact, case-sensitive equality, and an unmatched
     * type or view event does nothing.
     */
    fun navigate(
        action: ActionEvent,
        mainNavController: NavHostController,
        sectionFrontNavigation: NavHostController,
        linkTitle: String? = null
    ) {
        // The target URI is read once for all branches. It is null when the "URI" key is missing
        // or holds a non-String value. Only the URL, TV and content-feed branches use it.
        val hyperLink = action.params["URI"] as? String
        when(action.type) {
            URL_TYPE ->{
                mainNavController.navigateToGlobalWebView(
                    url = hyperLink,
                    linkTitle = linkTitle,
                ) {
                    // launchSingleTop stops repeated link taps from stacking copies of the web
                    // view on top of the back stack. restoreState brings back any state saved for
                    // that destination.
                    launchSingleTop = true
                    restoreState = true
                }
            }

            VIEW_TYPE -> {
                when(action.event) {
                    SCREEN_NOTIFICATION_SETTINGS -> {
                        sectionFrontNavigation.navigateToAlert()
                    }
                    ACCOUNT_SETTINGS -> {
                        // Account settings is not navigated to here. Instead, a new event carrying
                        // only the event name and empty params is posted on ActionEventBus for a
                        // listener to handle.
                        ActionEventBus.sendActionEvent(ActionEvent(action.event, mutableMapOf(), null))
                    }
                    SCREEN_SEARCH -> {
                        sectionFrontNavigation.navigateToSearch()
                    }
                    
                    // Unlike plain search, which uses the section-front controller, My Towns
                    // search is pushed on the main controller.
                    SCREEN_SEARCH_MY_TOWNS -> {
                        mainNavController.navigateToMyTownsSearch()
                    }

                    WATCHLIST -> {
                        mainNavController.navigateToWatchList {
                            launchSingleTop = true
                            restoreState = true
                        }
                    }

                    SCREEN_HEADLINES -> {
                        sectionFrontNavigation.navigateToFeed()
                    }
                    SCREEN_TV -> {
                        // A missing URI is passed as an empty feed string rather than null.
                        sectionFrontNavigation.navigateToTv(
                            feed = hyperLink ?: "",
                            feedId = action.type.orEmpty()
                        )
                    }
                    CONTENT_FEED -> {
                        // A feed opened this way is tagged with the quick-link nav type, and
                        // feedUrl may be null.
                        sectionFrontNavigation.navigateToContentFeed(
                            feedUrl = hyperLink,
                            navType = CONTENT_FEED_NAV_TYPE_QUICK_LINK
                        )
                    }
                    SCREEN_PAPER -> {
                        // Clears the last-viewed edition entry in ReaderDataHolder before any
                        // edition navigation happens.
                        ReaderDataHolder.getInstance().removeData(ReaderDataHolder.lastViewEditionKey)
                        val editionGuid = action.params["EDITION_GUID"] as? String
                        // The cast is a safe cast, so a page number sent as a String or Long
                        // yields null instead of throwing.
                        val pageNumber = action.params["PAGE_NUM"] as? Int
                        val popUpId = action.params["POPUP_ID"] as? String
                        
                        // Users who are not logged in and have no paywall open still get the
                        // editions screen on the section-front controller, and a paper login view
                        // is then opened on the main controller. Logged-in users, and any case
                        // with the paywall open, only get the editions screen.
                        if (!UserProfile.isLoggedIn() && !UserProfile.isPaywallOpen) {
                            sectionFrontNavigation.navigateToEditions(
                                editionGuid = editionGuid,
                                pageNum = pageNumber,
                                articleGuid = popUpId
                            )
                            mainNavController.navigateToLoginView(
                                viewType = LOGIN_VIEW_PAPER
                            )
                        } else {
                            sectionFrontNavigation.navigateToEditions(
                                editionGuid = editionGuid,
                                pageNum = pageNumber,
                                articleGuid = popUpId
                            )
                        }

                        // This event is posted after both branches, whether or not login was
                        // requested, with only the event name set.
                        ActionEventBus.sendActionEvent(
                            ActionEvent(
                                event = SCREEN_PAPER,
                            )
                        )
                    }
                    SCREEN_BOOKMARK -> {
                        mainNavController.navigateToBookmark()
                    }
                    SCREEN_TV_SERIES -> {
                        // The event string itself, which is always SCREEN_TV_SERIES in this
                        // branch, is passed as the argument.
                        sectionFrontNavigation.navigateToTVSeries(
                            action.event
                        )
                    }
                    SCREEN_SETTINGS -> {
                        // As with the watchlist, single-top and state restore stop duplicate
                        // settings entries and keep saved state. The argument is always the
                        // SCREEN_SETTINGS string.
                        mainNavController.navigateToSettings(action.event) {
                            launchSingleTop = true
                            restoreState = true
                        }
                    }
                }
            }

            "back" -> sectionFrontNavigation.popBackStack() // Action.GoBack
            else -> { }
        }
    }

}
