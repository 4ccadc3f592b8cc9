/*
 * Screen content for the global web view destination. It decodes GlobalWebViewNavigation from the
 * back stack entry and shows its url, link title and consent flag.
 */
package com.sollario.peltato.navigation.navobject

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import com.sollario.peltato.ui.screen.GlobalAppWebView

internal val globalWebViewNavigationLambda: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val navigation = it.toRoute<GlobalWebViewNavigation>()
    GlobalAppWebView(navigation.url, navigation.linkTitle, navigation.addConsentString)
}
