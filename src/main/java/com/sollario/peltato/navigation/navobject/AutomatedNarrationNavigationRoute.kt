/*
 * Opens the automated narration screen and registers it in a navigation graph. Both sides use the
 * AutomatedNarrationNavigation type, which is how navigate finds the composable registered here.
 */
package com.sollario.peltato.navigation.navobject

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import com.sollario.peltato.ui.screen.AutomatedNarrationScreen
import com.sollario.peltato.viewmodel.MainViewModel

fun NavHostController.navigateToAutomatedNarrationScreen(builder: NavOptionsBuilder.() -> Unit = {}) {
    // Navigates with a new instance holding the default id. The caller's builder sets nav options
    // such as popUpTo.
    this.navigate(AutomatedNarrationNavigation(), builder)
}

fun NavGraphBuilder.automatedNarrationRoute(
    navController: NavHostController,
    mainViewModel: MainViewModel
) {
    this.composable<AutomatedNarrationNavigation> {
        AutomatedNarrationScreen(
            navController,
            mainViewModel
        )
    }
}
