/*
 * Renders the settings screen, starts loading settings, and listens on the action event bus for
 * consent and web-link events. Taps on settings items go through onRouteChanged. Three "view"
 * contents go to handleSettingsAction, other "view" contents set route, and non-view actions
 * become ActionEvents posted to the bus for the collector to handle. R.bool.is_tablet picks a
 * two-pane layout or a portrait page. Logout is a two-step path: confirming the dialog sets
 * logoutUser, and a second effect keyed on that flag performs the logout and navigation.
 */
package com.sollario.peltato.ui.screen

import androidx.activity.compose.LocalActivity
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.sollario.peltato.R
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.consent.OneTrustInstance
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.iap.IAPInstance
import com.sollario.peltato.navigation.navobject.navigateToGlobalWebView
import com.sollario.peltato.navigation.navobject.navigateToLoginOnBoarding
import com.sollario.peltato.ui.audioplayer.AudioPlayerManager
import com.sollario.peltato.ui.composables.components.TextMenu
import com.sollario.peltato.ui.composables.topbars.SettingsTopActionBar
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.handleSettingsAction
import com.sollario.peltato.viewmodel.LoginViewModel
import com.sollario.peltato.viewmodel.SettingsViewModel

/**
 * Hosts the settings UI for one navigation destination. Both view models default to Hilt-provided
 * instances, and navController is used both for web views and for leaving the screen after logout.
 */
@Composable
fun SettingsScreen(settingsViewModel: SettingsViewModel = hiltViewModel(), navController: NavHostController, loginModel: LoginViewModel = hiltViewModel())
{
    val currentContext = LocalContext.current
    val currentActivity = LocalActivity.current
    val settingsState = settingsViewModel.settings.value
    // Survives configuration changes through rememberSaveable. An empty string means no detail is
    // selected, so the tablet detail pane stays blank.
    var route by rememberSaveable { mutableStateOf("") }
    // Only remembered, so it resets to "Settings" when the screen is recreated. Any other value
    // hides the logout button through isLogoutVisible.
    var title by remember { mutableStateOf("Settings") }
    val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    var openLogoutAlertDialog by remember { mutableStateOf(false) }
    var logoutUser by remember { mutableStateOf(false) }

    // Keyed on a constant, so it runs once while the screen stays composed. Loading and tracking
    // run first because collect suspends for the rest of the effect's life.
    LaunchedEffect(true) {
        settingsViewModel.loadSettings()
        settingsViewModel.trackSettingScreenEvent()
        ActionEventBus.actionEvents().collect {
            // The event field is checked before the type field, so an "onetrust" event never
            // reaches the URL branch even if its type is "url".
            if(it.event == "onetrust")
            {
                // With no hosting activity, the privacy manager is not shown and the event is
                // ignored.
                currentActivity?.let {
                    OneTrustInstance.oneTrustProvider.showPrivacyManager(it)
                }
            }
            else if(it.type=="url" || it.type=="weblink")
            {
                // The safe cast makes a non-String URI behave like a missing one, and both null
                // and empty values skip navigation.
                val uri = it.params["URI"] as? String
                if (!uri.isNullOrEmpty())
                {
                    navController.navigateToGlobalWebView(uri)
                }
            }
        }
    }

    // fromAction can return null, and actions it cannot map are dropped without being sent.
    val executeAction: (Action) -> Unit = { action: Action ->
        ActionEvent.fromAction(action)?.let {
            ActionEventBus.sendActionEvent(it)
        }
    }

    // Recomputed on every composition. It is true only when the user is logged in, the title is
    // the root "Settings", and the store reports no subscription. For example, a logged-in store
    // subscriber gets false and sees no logout button.
    var isLogoutVisible = UserProfile.isLoggedIn() && title == "Settings" && !IAPInstance.getInstance().isUserSubscribedThroughStore(currentContext)
    // A resource boolean, so the layout choice follows the device configuration rather than
    // runtime window size.
    val isLarge = currentContext.resources.getBoolean(R.bool.is_tablet)

    Scaffold(
        modifier = Modifier
            .fillMaxSize(),
        topBar = {
            SettingsTopActionBar(
                title,
                isLogoutVisible,
                backPressed = { dispatcher?.onBackPressed() },
                onLogoutClicked = { openLogoutAlertDialog = true })
        },
    ) { innerPadding ->

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(ExtendedTheme.colors.backgroundColour)
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {

            // "view" actions either open an app-level flow or switch the detail pane; others go to the event bus
            val onRouteChanged: (it : Action) -> Unit = {
                if(it.type == "view")
                {
                    // These three contents open app-level flows and leave route unchanged. Any
                    // other content, including null (stored as ""), replaces route.
                    when(it.content)
                    {
                        "ratePeltatoApp"->{
                            handleSettingsAction(currentContext, it.content)
                        }
                        "sendFeedback"->{
                            handleSettingsAction(currentContext, it.content)
                        }
                        "sharePeltatoApp"->{
                            handleSettingsAction(currentContext, it.content)
                        }
                        else-> {
                            route = it.content ?: ""
                        }
                    }
                }
                else
                {
                    executeAction(it)
                }
            }

            // Tablet layout: the list takes 0.4 of the width and the detail pane takes 0.6, with a
            // 4dp divider between them.
            if (isLarge) {
                Row(
                    Modifier
                        .fillMaxSize(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .weight(0.4f),
                        contentAlignment = Alignment.TopStart
                    )
                    {
                        // showMyProfile uses the same flag as the logout button, so both appear
                        // and disappear together.
                        Settings(route, showMyProfile = isLogoutVisible, itemPressed = onRouteChanged)
                    }

                    Spacer(
                        modifier = Modifier
                            .width(4.dp)
                            .fillMaxHeight()
                            .background(ExtendedTheme.colors.dividerColour)
                    )

                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .weight(0.6f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The detail pane stays empty until a "view" item sets a non-empty route.
                        if(route.isNotEmpty()) {
                            SettingScreenToShow(navController, settingsViewModel, isLarge, route) {

                            }
                        }
                    }
                }

            }
            else {
                // The portrait branch receives executeAction directly, not onRouteChanged, and
                // reports title changes back through updateTitle. Going back pops only when a
                // previous back stack entry exists, so the last destination is never popped.
                PortraitSettingsPage(
                    navController = navController,
                    isLarge,
                    settingsState,
                    settingsViewModel,
                    backAwayFromSettings = { if(navController.previousBackStackEntry != null) { navController.popBackStack() } },
                    executeAction,
                    updateTitle = { title = it },
                    isLogoutVisible
                )
            }
        }
    }

    // The dialog is composed outside the Scaffold and shows only while the flag is true.
    // Dismissing it just clears the flag.
    if (openLogoutAlertDialog)
    {
        ShowLogoutDialog(
            onDismissRequest = { openLogoutAlertDialog = false },
            onConfirmation = { openLogoutAlertDialog = false
                logoutUser = true
            }
        )
    }

    // logoutUser is set only by confirming the dialog and is not cleared here. The effect is keyed
    // on it, so the logout runs once when it becomes true rather than on every composition pass.
    LaunchedEffect(logoutUser) {
        // The effect also runs once with false on first composition, and this guard makes that
        // pass do nothing.
        if(logoutUser)
        {
            // Logout happens before audio is stopped and before navigation to login onboarding, so
            // the onboarding flow starts after the session has ended.
            loginModel.logoutUser(currentContext)
            isLogoutVisible = false
            AudioPlayerManager.stopAudioPlayback()
            navController.navigateToLoginOnBoarding()
        }
    }
}

/**
 * Confirmation dialog with title and message text from string resources, using weight 900 for the
 * header and 400 for the body. Each button and its inner TextMenu invoke the same callback, so a
 * tap on either reaches the caller's handler.
 */
@Composable
fun ShowLogoutDialog(onDismissRequest: () -> Unit, onConfirmation: () -> Unit) {
    val currentContext = LocalContext.current
    val containerColour = ExtendedTheme.colors.loginPageBackground
    AlertDialog(
        onDismissRequest = { onDismissRequest() },
        confirmButton = { TextButton(onClick = { onConfirmation() },
            content = { TextMenu("OK", color = ExtendedTheme.colors.titleColour, fontWeight = FontWeight(400), modifier = Modifier.clickable(onClick = onConfirmation)) }) },
        dismissButton = { TextButton(onClick = { onDismissRequest() },
            content = { TextMenu("Cancel", color = ExtendedTheme.colors.titleColour, fontWeight = FontWeight(400), modifier = Modifier.clickable(onClick = onDismissRequest)) }) },
        text = {
            TextMenu(text = currentContext.resources.getString(R.string.logout_confirm_message), color = ExtendedTheme.colors.titleColour, fontWeight = FontWeight(400))
        },
        title = {
            TextMenu(text = currentContext.resources.getString(R.string.logout_confirm_header), color = ExtendedTheme.colors.titleColour, fontWeight = FontWeight(900))
        },
        containerColor = containerColour,
    )
}
