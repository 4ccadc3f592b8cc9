/*
 * Adds the towns search destination to navigation: navigateToMyTownsSearch navigates to a new
 * MyTownsSearchPage, and myTownsSearchRoute draws it as a Scaffold with the top bar and search
 * screen.
 */
package com.sollario.peltato.datalayer.model

import androidx.compose.material.Scaffold
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import com.sollario.peltato.ui.composables.topbars.MyTownsTopActionBar
import com.sollario.peltato.ui.screen.MyTownsSearchScreen
import com.sollario.peltato.viewmodel.SectionFrontViewModel

internal fun NavHostController.navigateToMyTownsSearch(builder: NavOptionsBuilder.() -> Unit = {})
= navigate(MyTownsSearchPage(), builder)

/**
 * Both callbacks default to no-ops, and the view model comes from the caller rather than being
 * created for this destination.
 */
internal fun NavGraphBuilder.myTownsSearchRoute(sectionFrontViewModel: SectionFrontViewModel,
                                                onTownSelected: (Town) -> Unit = {},
                                              backPressed: () -> Unit = {}) =
    composable<MyTownsSearchPage> {
        // The Scaffold's inner padding is passed to the screen so its content clears the top bar.
        Scaffold(
            topBar = {
                MyTownsTopActionBar({ backPressed() })
            },
            content = { innerPaddings ->
                MyTownsSearchScreen(innerPaddings,sectionFrontViewModel,onTownSelected)
            }
        )
    }
