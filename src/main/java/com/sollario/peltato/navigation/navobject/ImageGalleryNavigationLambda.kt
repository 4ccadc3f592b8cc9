/*
 * Shows the image gallery destination in two ways. One is a lambda that receives the
 * NavBackStackEntry. The other is a composable that takes the entry from LocalViewModelStoreOwner.
 * Both decode ImageGalleryNavigation and pass the image list and start index to ImageGallery.
 */
package com.sollario.peltato.navigation.navobject

import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import com.sollario.peltato.ui.screen.ImageGallery

internal val imageGalleryNavigationLambda: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val navigation = it.toRoute<ImageGalleryNavigation>()
    ImageGallery(navigation.imageList, navigation.startIndex)
}

/** The gallery route's screen: its route read from the destination's back stack entry, drawn as above. */
@Composable
internal fun PeltatoImageGalleryScreen() {
    // The cast only succeeds inside a navigation destination, where the view model store owner is
    // the back stack entry. Anywhere else it throws ClassCastException.
    val navigation = (LocalViewModelStoreOwner.current as NavBackStackEntry).toRoute<ImageGalleryNavigation>()
    ImageGallery(navigation.imageList, navigation.startIndex)
}
