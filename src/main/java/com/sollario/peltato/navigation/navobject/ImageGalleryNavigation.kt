/*
 * Defines a serializable route holding an image list string and start index, plus helpers to
 * navigate to it and to register its destination in a navigation graph.
 */
package com.sollario.peltato.navigation.navobject

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import kotlinx.serialization.Serializable

@Serializable
data class ImageGalleryNavigation(
    val imageList: String,
    val startIndex: Int = 0
)

/**
 * startIndex defaults to 0, so callers that omit it open at the first entry, and builder defaults
 * to no extra navigation options.
 */
fun NavHostController.navigateToImageGallery(
    imageList: String,
    startIndex: Int = 0,
    builder: NavOptionsBuilder.() -> Unit = {},
) = navigate(
    ImageGalleryNavigation(
        imageList = imageList,
        startIndex = startIndex
    ),
    builder = builder
)

fun NavGraphBuilder.imageGalleryRoute() {
    composable<ImageGalleryNavigation> {
        PeltatoImageGalleryScreen()
    }
}
