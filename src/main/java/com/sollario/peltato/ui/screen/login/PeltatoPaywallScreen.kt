/*
 * Shows a paywall screen. A Scaffold puts a login action bar above PeltatoMeterBlockerView, and
 * the bar's back button hands off to the activity's back-press dispatcher. The navigation
 * controller, view model and view type are passed straight through to the blocker view.
 */
package com.sollario.peltato.ui.screen.login

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.sollario.peltato.ui.composables.topbars.LoginActionBar
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.viewmodel.LoginViewModel

/**
 * When no model is given, hiltViewModel supplies a LoginViewModel scoped to the nearest
 * ViewModelStoreOwner.
 */
@Composable
fun PeltatoPaywallScreen(
    navController: NavHostController,
    model: LoginViewModel = hiltViewModel(),
    viewType: String? = null
) {

    // This is null when no dispatcher owner is provided, so the safe call makes the back button do
    // nothing.
    val onBackDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // The nestedScroll modifier below feeds this behaviour the scroll events from the content.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            LoginActionBar(
                onClickBack = {
                    onBackDispatcher?.onBackPressed()
                }
            )
        }
    ) { padding ->

            val statusBarHeight = WindowInsets.systemBars.asPaddingValues().calculateTopPadding()

            // Padding comes before background, so the theme colour fills only the area inside the
            // Scaffold's insets, below the top bar.
            Box(
                modifier = Modifier
                    .padding(padding)
                    .background(
                        color = ExtendedTheme.colors.backgroundColour,
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                PeltatoMeterBlockerView(
                    navController = navController,
                    model = model,
                    viewType = viewType
                )
            }

    }
}
