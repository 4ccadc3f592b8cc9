/*
 * Picks the settings sub-screen to compose from the showScreen key and reports its title through
 * setTitle on every composition. The alerts screen sends its actions to NavigationManager with the
 * same controller, while the login key navigates away instead of drawing anything.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController

import com.sollario.peltato.navigation.NavigationManager
import com.sollario.peltato.navigation.navobject.navigateToLoginOnBoarding
import com.sollario.peltato.ui.screen.login.MyProfileView
import com.sollario.peltato.viewmodel.SettingsViewModel

@Composable
fun SettingScreenToShow(
    navController: NavHostController,
    settingsViewModel: SettingsViewModel,
    isLoggedIn: Boolean,
    showScreen: String?,
    setTitle: (String) -> Unit,
) {
    // A null or unmatched key composes nothing and sets no title here.
    when (showScreen) {
        "myProfile" -> {
            MyProfileView()
            setTitle("My Profile")
        }
        "alerts" -> {
            NotificationSettingsScreen(
                viewModel = settingsViewModel,
                onAction = { action ->
                    NavigationManager.navigate(action, navController, navController, null)
                }
            )
            setTitle("Alerts")
        }
        "textSize" -> {
            TextSettingsScreen()
            setTitle("Text size")
        }
        "displayTheme" -> {
            ThemeSettingsScreen()
            setTitle("Display theme")
        }
        "loginOrSubscribe" -> {
            // Keyed on showScreen, so it runs once while this branch stays composed; popping first
            // replaces the current entry with login onboarding instead of stacking on it.
            LaunchedEffect(showScreen) {
                navController.popBackStack()
                navController.navigateToLoginOnBoarding()
            }
        }
    }
    // Runs after the when, so for a logged-in user this is the last title set in each composition.
    if (isLoggedIn)
        setTitle("Settings")
}
