/*
 * Logs a laid-out element's size in pixels, converted to a Size, at verbose level.
 */
package com.sollario.peltato.ui.screen

import android.util.Log
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.toSize

/**
 * Logs the measured media size
 */
internal object CarouselMediaSizeLogger : (LayoutCoordinates) -> Unit {
    override fun invoke(coords: LayoutCoordinates) {
        Log.v("SAM K SIZE MEDIA", coords.size.toSize().toString())
    }
}
