package com.sollario.peltato.ui.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.nav.Setting
import com.sollario.peltato.utilities.handleSettingsAction
import com.sollario.peltato.viewmodel.SettingsViewModel
import kotlinx.coroutines.launch

/**
 * Composable function for displaying a portrait-oriented settings page.
 *
 * @param navController The navigation controller for managing navigation between composables.
 * @param settingsViewModel The view model for managing settings data and interactions.
 * @param backAwayFromSettings Callback function to handle navigation back from settings.
 * @param handleAction Callback function to handle specific actions within the settings.
 * @param updateTitle Callback function to update the title of the screen.
 */
@Composable
fun PortraitSettingsPage(
    navController: NavHostController,
    isTablet: Boolean,
    settingsSections : List<Setting>,
    settingsViewModel: SettingsViewModel,
    backAwayFromSettings: () -> Unit,
    handleAction: (Action) -> Unit,
    updateTitle: (String) -> Unit,
    isLogoutVisible: Boolean = false
) {

    /**
     * Pager state for managing the horizontal pager (settings list and detail view).
     */
    val pagerState = rememberPagerState(
        pageCount = { 2 }
    )

    /**
     * Coroutine scope for launching coroutines within the composable.
     */
    val scope = rememberCoroutineScope()

    /**
     * Stores the current route of the settings list.
     */
    var curRoute = rememberSaveable { mutableStateOf("") }

    /**
     * Gets the current context for accessing resources and launching intents.
     */
    val context = LocalContext.current

    /**
     * Handles back navigation within the settings flow.
     */
    BackHandler {
        // A non-empty route means the detail page is open; back returns to the list first and
        // leaves settings only from the list.
        if(curRoute.value.isNotEmpty()){
            // The scroll suspends until the animation ends, so the route is cleared only
            // afterwards and the detail page keeps its content while sliding out.
            scope.launch {
                pagerState.animateScrollToPage(0)
                curRoute.value = ""
                updateTitle("Settings")
            }
        }else{
            backAwayFromSettings()
        }
    }

    /**
     * The main pager component for displaying the settings list and detail view.
     */
    HorizontalPager(
        state = pagerState,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
    ) { page ->
        when (page) {
            0 -> { // Settings List
                Settings(curRoute.value, showMyProfile = isLogoutVisible) {
                    /**
                     * Handles click events on settings items.
                     */
                    if(it.type == "view"){
                        // These three contents run an action through handleSettingsAction and stay
                        // on the list; any other content opens as a detail route.
                        when (it.content) {
                            "ratePeltatoApp", "sendFeedback", "sharePeltatoApp" -> {
                                handleSettingsAction(context,it.content)
                            }
                            else -> {
                                // A null content becomes "", which the back handler reads as being
                                // on the list, so back then leaves settings instead of returning
                                // to the list. The route is set before scrolling so the detail
                                // page has it when shown.
                                curRoute.value = it.content ?: ""
                                scope.launch {
                                    // Scroll to the detail view page
                                    pagerState.animateScrollToPage(1)
                                }
                            }
                        }
                    }else{
                        // Items whose type is not "view" go to the caller's handleAction.
                        handleAction.invoke(it)
                    }
                }
            }

            1 -> { // Detail View
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    SettingScreenToShow(navController,settingsViewModel,isTablet, curRoute.value, updateTitle)
                }
            }
        }
    }

    /**
     * Updates the title whenever the current page changes.
     */
    LaunchedEffect(pagerState.currentPage) {
        // Only page 0 resets the title here; for page 1, updateTitle is handed to
        // SettingScreenToShow.
        if(pagerState.currentPage == 0){
            updateTitle("Settings")
        }
    }
}
