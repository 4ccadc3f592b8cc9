/*
 * Connects EditionsPage to Compose navigation: navigateToEditions builds the route object and
 * navigates to it, and editionRoute registers the destination that decodes the back stack entry
 * into EditionsPage and hands it to Page.
 */
@file:JvmName("EditionsPageKt")

package com.sollario.peltato.datalayer.model

import androidx.compose.foundation.layout.PaddingValues
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.sollario.peltato.ui.screen.Page

/**
 * pageNum defaults to 0, not null, which matches the route's own default.
 */
fun NavHostController.navigateToEditions(editionGuid: String? = null, pageNum:Int? = 0, articleGuid:String? = null, builder: NavOptionsBuilder.() -> Unit = {}) {
    navigate(EditionsPage(editionGuid, pageNum, articleGuid), builder)
}
fun NavGraphBuilder.editionRoute(fragmentManager: FragmentManager, innerPadding: PaddingValues) {
    composable<EditionsPage> { backStackEntry ->
        val editionsPage: EditionsPage = backStackEntry.toRoute()
        Page(innerPadding,fragmentManager, editionsPage)
    }
}
