/*
 * Logs a warning with the throwable's message when favorite items fail to load.
 */
package com.sollario.peltato.viewmodel

import android.util.Log

fun onFavoriteItemsLoadError(e: Throwable) {
    Log.w(
        "SectionFrontViewModel",
        "Failed to load fav items: ${e.message}")
}
